/*
 * Shows a non-cancelable spinner, records the app open with Parse analytics, and opens
 * MainActivity two seconds later. On the first start it first asks for a town hall level in a
 * dialog that cannot be dismissed. It stores that level, clears the first-start flag, and only
 * then starts the delayed switch. Back presses are ignored, and onDestroy drops any pending posted
 * tasks.
 */
package com.allavia.ccplanner1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.allavia.ccplanner1.util.CCUtil;
import com.parse.ParseAnalytics;

public class IntroActivity extends Activity {
	private Context mContext;
	private ProgressDialog mProgressDialog;
	private Handler mHandler = new Handler();
	private String NOTICE = "DB \ud14c\uc774\ube14 \uc218\uc815\ud588\uc73c\ub2c8 DB \ucd08\uae30\ud654 \ub610\ub294 \uc571\uc744 \uc7ac\uc124\uce58 \ud574\uc8fc\uc138\uc694~ ";
	private int NOTICE_INDEX = 2;
	private String NOTICE_LAST_MESSAGE = " \n\n \ub2e4\uc2dc\uc548\ubcf4\uae30 NO";
	private boolean SHOW_NOTICE = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		
		mContext = this;
		ParseAnalytics.trackAppOpened(getIntent());
		
		setProgressDialog();
		mProgressDialog.show();
		prepareStart();
	}
	
	/** 
	 * 앱을 시작하기 전에 준비하는 과정
	 * */
	private void prepareStart() {
		if(CCUtil.getIsAppFirstStart(mContext)) {
			// Posting defers the level dialog until onCreate has returned and the spinner is on
			// screen.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// 타운홀 레벨을 설정함.
					setTownhallLevel();
				}
			});
		} else {
			startMainActivity();
		}
	}

	/** 2초 이후 메인 액티비티를 시작함 */
	private void startMainActivity() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mProgressDialog.dismiss();

				Intent intent = new Intent();	
				intent.setClass(mContext, MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				// Finishing removes the intro from the task, so pressing back in MainActivity does
				// not return here.
				finish();
			}
		}, 2000);
	}
	
	/**
	 * 타운홀 레벨을 설정함
	 */
	private void setTownhallLevel() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// Cannot be cancelled, so a level must be picked before the app goes on.
		builder.setCancelable(false);
		builder.setTitle(getResources().getString(R.string.select_town_hall_level));
		
		builder.setItems(R.array.town_hall_level,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// 선택된 타운홀 레벨 정보를 저장함
						CCUtil.setTownhallLevel(mContext, which + 1);
						CCUtil.setIsAppFirstStart(mContext);
						
						dialog.dismiss();
						
						startMainActivity();
					}
				});
		builder.show();
	}
	
	/**
	 * 프로그레스 다이얼로그 설정함.<br>
	 * 캔슬할 수 없도록 함
	 */
	private void setProgressDialog() {
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(getResources().getString(R.string.please_wait));
		mProgressDialog.setCancelable(false);
	}
	
	/**
	 * A recreated intro posts its own tasks, so this instance's pending ones are dropped, and its
	 * dialog is closed while its window still exists.
	 */
	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		mProgressDialog.dismiss();
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// DO NOTHING
	}
}
