/*
 * Robolectric tests that drive MainActivity only through its options menu and check which fragment
 * ends up in content_frame. The select helper fakes a menu pick, drains the main looper so the
 * queued fragment transaction runs, and then reads whatever fragment now fills the frame. One test
 * walks through the tutorial, alarm-time and video screens, including the video tab host. The
 * other stores user levels and flags, resets them through the menu, and expects an empty store, a
 * cleared back stack and a rebuilt calculator list.
 */
package com.allavia.ccplanner1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TabHost;

import com.allavia.ccplanner1.data.CCUserBuildingLevel;
import com.allavia.ccplanner1.database.CCDatabaseHandler;
import com.allavia.ccplanner1.util.CCUtil;
import com.allavia.ccplanner1.video.VideoTabsFragment;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity mActivity;

	private Fragment select(int menuId) {
		mActivity.onOptionsItemSelected(new RoboMenuItem(menuId));
		// Fragment transactions are committed asynchronously, so without this idle the lookup
		// below would still return the previous fragment.
		shadowOf(Looper.getMainLooper()).idle();
		return mActivity.getFragmentManager().findFragmentById(R.id.content_frame);
	}

	@Test
	public void menuOpensTutorialVideosAndAlarmTimeScreens() {
		mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(mActivity.getFragmentManager().findFragmentById(R.id.content_frame) instanceof CalculatorFragment);

		assertTrue(select(R.id.menu_tutorial) instanceof TutorialFragment);
		assertTrue(select(R.id.menu_alarm_time) instanceof AlarmRegistrationFragment);
		// The tutorial pick pushed entry 0, so the alarm-time transaction is the second back-stack
		// entry and must carry the name "bb".
		assertEquals("bb", mActivity.getFragmentManager().getBackStackEntryAt(1).getName());

		Fragment videos = select(R.id.menu_videos);
		assertTrue(videos instanceof VideoTabsFragment);
		TabHost tabHost = (TabHost) videos.getView().findViewById(android.R.id.tabhost);
		assertEquals("Uploaded Videos", tabHost.getCurrentTabTag());
		tabHost.setCurrentTab(1);
		assertEquals("Single Play Videos", tabHost.getCurrentTabTag());
		// Switching tabs only queues the tab's list fragment; idling attaches it so it can be
		// found by id.
		shadowOf(Looper.getMainLooper()).idle();
		ListView singlePlay = (ListView) mActivity.getFragmentManager().findFragmentById(R.id.tab_single_play_video_list).getView().findViewById(android.R.id.list);
		assertEquals(3, singlePlay.getAdapter().getCount());
		Fragment uploaded = mActivity.getFragmentManager().findFragmentById(R.id.tab_uploaded_video_list);
		tabHost.setCurrentTab(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Returning to tab 0 must reuse the uploaded-videos fragment instance instead of replacing
		// it.
		assertSame(uploaded, mActivity.getFragmentManager().findFragmentById(R.id.tab_uploaded_video_list));
	}

	@Test
	public void resetEmptiesSavedLevelsAndAsksTownHallAgain() {
		// Set before the activity is built so start-up already sees town hall level 3.
		CCUtil.setTownhallLevel(RuntimeEnvironment.getApplication(), 3);
		mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
		CCDatabaseHandler handler = new CCDatabaseHandler(mActivity);
		ArrayList<CCUserBuildingLevel> levels = handler.getCCDataByTownHallLevel(3);
		levels.get(0).setUserLevel(2);
		handler.insertCCUserData(levels);
		CCUtil.setIsUserDataSaved(mActivity);
		CCUtil.setIsAppFirstStart(mActivity);
		// Pushes a back-stack entry, so the later count of 0 proves that reset clears the stack
		// rather than just adding to it.
		select(R.id.menu_alarm_list);

		Fragment calculator = select(R.id.menu_reset);
		assertEquals(0, mActivity.getFragmentManager().getBackStackEntryCount());

		assertTrue(calculator instanceof CalculatorFragment);
		assertTrue(handler.getAllCCUserData().isEmpty());
		ListView list = (ListView) calculator.getView().findViewById(R.id.listview);
		assertEquals(levels.size(), list.getAdapter().getCount());
		assertEquals(0, ((CCUserBuildingLevel) list.getAdapter().getItem(0)).getUserLevel());
		assertTrue(CCUtil.getIsAppFirstStart(mActivity));
		// With nothing left on the back stack, Back has no fragment to pop and finishes the
		// activity.
		mActivity.onBackPressed();
		assertTrue(mActivity.isFinishing());
	}
}
