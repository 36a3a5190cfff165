/*
 * Loads the stored alarms, then swaps fragments into content_frame: on first creation the
 * calculator or the alarm list, later whichever screen the options menu picks. Menu screens go on
 * the back stack, while reset empties the back stack and puts in a fresh calculator without adding
 * it to the stack.
 */
package com.allavia.ccplanner1;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.allavia.ccplanner1.alarm.data.AlarmList;
import com.allavia.ccplanner1.database.CCDatabaseHandler;
import com.allavia.ccplanner1.util.CCUtil;
import com.allavia.ccplanner1.video.VideoTabsFragment;

/**
 * Hosts the app's screens in content_frame: the calculator, or the alarm list when opened from an
 * alarm notification. The options menu opens the other screens.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Saving an alarm writes the whole in-memory list, so the stored alarms are loaded first.
		AlarmList.getInstance().loadPreferenceToAlarmList(this);
		
		// After recreation the fragment manager restores the shown fragment, so replacing it again
		// would throw away the restored screen and its state.
		if (savedInstanceState == null) {
			// The alarm receivers set "ALARM" on the notification's intent.
			Fragment fragment = getIntent().getBooleanExtra("ALARM", false) ? new AlarmListFragment() : new CalculatorFragment();
			getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_calculator:
			showFragment(new CalculatorFragment(), null);
			return true;
		case R.id.menu_alarm_list:
			showFragment(new AlarmListFragment(), null);
			return true;
		case R.id.menu_videos:
			showFragment(new VideoTabsFragment(), null);
			return true;
		case R.id.menu_tutorial:
			showFragment(new TutorialFragment(), null);
			return true;
		case R.id.menu_alarm_time:
			// AlarmRegistrationFragment's Back handler pops back to "bb".
			showFragment(new AlarmRegistrationFragment(), "bb");
			return true;
		case R.id.menu_reset:
			// Clears the saved levels, so the calculator and the next launch start over.
			new CCDatabaseHandler(this).cleanCCUserTable();
			CCUtil.clearIsUserDataSaved(this);
			CCUtil.clearIsAppFirstStart(this);
			// Popping with a null name and INCLUSIVE empties the whole back stack, so Back cannot
			// return to a screen that still shows the cleared levels.
			getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			getFragmentManager().beginTransaction().replace(R.id.content_frame, new CalculatorFragment()).commit();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Each menu screen is added to the back stack, so Back returns to the previous screen;
	 * backStackName lets a later popBackStack by name come back to this entry.
	 */
	private void showFragment(Fragment fragment, String backStackName) {
		getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
				.addToBackStack(backStackName).commit();
	}
}
