/*
 * Runs a nine-page swipe tutorial that leads to IntroActivity, or goes straight to IntroActivity
 * when the saved tutorial flag in CCUtil is already true. onCreate checks that flag and inflates
 * the layout. setViewPager then attaches the adapter and a page listener that moves the dot
 * indicator and nudges the touch-blocked background HorizontalScrollView a few pixels per scroll
 * step. The checkbox on the last page writes the same flag that onCreate reads, so ticking it
 * makes later launches skip the tutorial. mContext is assigned first in onCreate because the
 * adapter inflates and resolves resources through it.
 */
package com.allavia.ccplanner1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.allavia.ccplanner1.util.CCUtil;

public class TutorialActivity extends Activity {
	
	private Context mContext;
	private HorizontalScrollView mScrollView;
	private ViewPager mViewPager;
	private TutorialPagerAdapter mViewPagerAdapter;
	/**
	 * Pixel offset from the previous onPageScrolled call, compared with mCurrentOffSet to tell
	 * which way the pager is moving.
	 */
	private int mPreviousOffSet = 0; 
	private int mCurrentOffSet = 0; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// A true flag means the do-not-show box was ticked on the last page earlier, so the intro
		// opens with a fade and this activity finishes.
		if (CCUtil.getIsTutorialShow(mContext) == true) {
			Intent i = new Intent();
			i.setClass(mContext, IntroActivity.class); 
			startActivity(i);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			finish();
		}
		
		setContentView(R.layout.activity_tutorial);
		mScrollView = ((HorizontalScrollView) findViewById(R.id.scrollview));
		// The background only scrolls along with the pager, never by touch
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return true;
			}
		});
		// setViewPager also calls updatePagerDot(0), so the first dot is highlighted before any
		// swipe.
		setViewPager();
		setBlogLinkButton();
	}

	private void setBlogLinkButton() {
		findViewById(R.id.move_to_guide_blog).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "http://planner-guide.example/2014/03/planner-for-clash-clan_4118.html";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});
	}
	
	/**
	 * Highlights the dot at position and dims only its immediate neighbours, and dots further away
	 * keep whatever drawable they had. For position 3, dot3 becomes white while dot2 and dot4 get
	 * the translucent drawable, and a position outside 0 to 8 changes nothing.
	 */
	private void updatePagerDot(int position) {
		ImageView dot0 = (ImageView)findViewById(R.id.pager_dot_0);
		ImageView dot1 = (ImageView)findViewById(R.id.pager_dot_1);
		ImageView dot2 = (ImageView)findViewById(R.id.pager_dot_2);
		ImageView dot3 = (ImageView)findViewById(R.id.pager_dot_3);
		ImageView dot4 = (ImageView)findViewById(R.id.pager_dot_4);
		ImageView dot5 = (ImageView)findViewById(R.id.pager_dot_5);
		ImageView dot6 = (ImageView)findViewById(R.id.pager_dot_6);
		ImageView dot7 = (ImageView)findViewById(R.id.pager_dot_7);
		ImageView dot8 = (ImageView)findViewById(R.id.pager_dot_8);
		
		// The first and last pages have only one neighbour, so those branches set two dots instead
		// of three.
		if(position == 0) {
			dot0.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white));
			dot1.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white_alpha));
		} else if(position == 1) {
			dot0.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white_alpha));
			dot1.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white));
			dot2.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white_alpha));
		} else if(position == 2) {
			dot1.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white_alpha));
			dot2.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white));
			dot3.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white_alpha));
		} else if(position == 3) {
			dot2.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white_alpha));
			dot3.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white));
			dot4.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white_alpha));
		} else if(position == 4) {
			dot3.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white_alpha));
			dot4.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white));
			dot5.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white_alpha));
		} else if(position == 5) {
			dot4.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white_alpha));
			dot5.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white));
			dot6.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white_alpha));
		} else if(position == 6) {
			dot5.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white_alpha));
			dot6.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white));
			dot7.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white_alpha));
		} else if(position == 7) {
			dot6.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white_alpha));
			dot7.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white));
			dot8.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white_alpha));
		} else if(position == 8) {
			dot7.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white_alpha));
			dot8.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white));
		}
	}
	
	/**
	 * Builds each page on demand: page 0 is the welcome page, pages 1 to 7 share one layout filled
	 * from resources, and page 8 holds the do-not-show checkbox. The page View itself is returned
	 * as the key object, which is why isViewFromObject compares by identity.
	 */
	private class TutorialPagerAdapter extends PagerAdapter {

		/**
		 * The context argument is ignored, and inflation and resource lookups go through the outer
		 * mContext.
		 */
		public TutorialPagerAdapter(Context context) {
		}

		@Override
		public int getCount() {
			// Must stay in step with the nine pager_dot views and with updatePagerDot, which
			// handles positions 0 to 8.
			return 9;
		}

		@Override
		public Object instantiateItem(View pager, final int position) {
			View view;
			LayoutInflater inflater = LayoutInflater.from(mContext);
			if(position == 0) {
				view = inflater.inflate(R.layout.view_tutorial_page_0, null);
				TextView tv = (TextView)view.findViewById(R.id.start_button);
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent();
			    		i.setClass(mContext, IntroActivity.class); 
			    		startActivity(i);
			    		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			    		finish();
					}
				});
			} else if(1 <= position && position <= 7) {
				view = inflater.inflate(R.layout.view_tutorial_page_1, null);
				// The image name is built from the position, so page 3 loads drawable tutorial_3.
				// The text comes from guide_text at index position-1, so page 1 uses element 0 and
				// the array needs at least seven entries.
				String resourceName = "tutorial_"+String.valueOf(position);
				ImageView iv = (ImageView) view.findViewById(R.id.tutorial_image);
				iv.setImageResource(getResources().getIdentifier(resourceName, "drawable", mContext.getPackageName()));
				TextView tv = (TextView) view.findViewById(R.id.tutorial_text);
				tv.setText(getResources().getStringArray(R.array.guide_text)[position-1]);
			} else {
				view = inflater.inflate(R.layout.view_tutorial_page_2, null);
				// Declared final so the click listener below can read its checked state when the
				// button is tapped.
				final CheckBox cb = (CheckBox)view.findViewById(R.id.do_not_show);
				TextView tv = (TextView)view.findViewById(R.id.start_button);
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only a checked box writes the flag, and leaving it unchecked stores
						// nothing, so the tutorial appears again next launch unless the flag was
						// stored earlier.
						if (cb.isChecked() == true) {
				    		CCUtil.setIsTutorialShow(getApplicationContext(), true);
				    	}
			    		Intent i = new Intent();
			    		i.setClass(mContext, IntroActivity.class); 
			    		startActivity(i);
			    		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			    		finish();
					}
				});
			}
			((ViewPager) pager).addView(view);
			return view;
		}
		
		@Override
		public void destroyItem(View pager, int position, Object view) {
			((ViewPager) pager).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}
		
	}
	
	private void setViewPager() {
		mViewPager = (ViewPager)findViewById(R.id.view_pager);
		mViewPagerAdapter = new TutorialPagerAdapter(mContext);
		mViewPager.setAdapter(mViewPagerAdapter);
		updatePagerDot(0);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updatePagerDot(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// positionOffsetPixels is how far the current page has slid off screen, and the
				// background moves only when it differs from the last callback by more than 5
				// pixels.
				mCurrentOffSet = positionOffsetPixels;
				int scrollFactor = 0;
				
				// Move the background a few pixels in the paging direction
		        if (Math.abs(mCurrentOffSet-mPreviousOffSet) > 5) {
		        	// Example: previous 100 and current 108 differ by 8, so the background scrolls
		        	// 3 pixels right. Previous 108 and current 100 scroll it 3 left, while
		        	// previous 100 and current 103 move nothing.
		        	if(mCurrentOffSet>mPreviousOffSet) {
		        		scrollFactor = 3;
		        	} else if(mCurrentOffSet<mPreviousOffSet) {
		        		scrollFactor = -3;
		        	}
		        	int currentScrollX = mScrollView.getScrollX();
		        	mScrollView.scrollTo(currentScrollX+scrollFactor, 0);
		        }
		        // Stored on every callback, even when nothing scrolled, so a drag whose steps
		        // never exceed 5 pixels leaves the background still.
		        mPreviousOffSet = mCurrentOffSet;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
			
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
