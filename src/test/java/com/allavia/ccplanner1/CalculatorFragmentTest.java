/*
 * Drives the calculator screen that MainActivity shows at start. Row counts are checked against
 * the seed database, and a row's level is picked from a dialog. Next saves the levels and opens
 * alarm registration. The town hall picker reloads the rows on a raise and leaves the stored level
 * unchanged for a lower or equal pick.
 */
package com.allavia.ccplanner1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.allavia.ccplanner1.data.CCUserBuildingLevel;
import com.allavia.ccplanner1.database.CCDatabaseHandler;
import com.allavia.ccplanner1.database.CCDatabaseOpenHelperTest;
import com.allavia.ccplanner1.util.CCUtil;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalculatorFragmentTest {

	private MainActivity mActivity;

	/**
	 * Without the ALARM extra, MainActivity shows the calculator, whose rows come from the town
	 * hall level stored first.
	 */
	private ListView startCalculator(int townHallLevel) {
		CCUtil.setTownhallLevel(RuntimeEnvironment.getApplication(), townHallLevel);
		mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) currentFragment().getView().findViewById(R.id.listview);
	}

	private Fragment currentFragment() {
		return mActivity.getFragmentManager().findFragmentById(R.id.content_frame);
	}

	/**
	 * Sums the per-level counts in column lv<N> for buildings unlocked at that level, leaving out
	 * the town hall and walls; the calculator lists one row per counted building.
	 */
	private int allowedBuildingCount(int townHallLevel) {
		return CCDatabaseOpenHelperTest.queryInt(mActivity, "select sum(lv" + townHallLevel + ") from cc_building where name not in ('town_hall', 'wall')"
				+ " and name in (select name from cc where townhall_lv_req <= " + townHallLevel + ")");
	}

	private String shownLevel(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.selected_building_level)).getText().toString();
	}

	/**
	 * Idles before reading the latest dialog so it has been shown, and again after clicking so the
	 * pick is applied.
	 */
	private AlertDialog pickFromLatestDialog(int index) {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(index);
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	private void pickTownHallLevel(int level) {
		currentFragment().getView().findViewById(R.id.select_town_hall_level_layout).performClick();
		// Town hall items start at level 1, so level N sits at index N minus 1.
		pickFromLatestDialog(level - 1);
	}

	@Test
	public void editedLevelsAreSavedAndNextOpensAlarmRegistration() {
		ListView list = startCalculator(5);
		assertEquals(allowedBuildingCount(5), list.getAdapter().getCount());
		CCUserBuildingLevel building = (CCUserBuildingLevel) list.getAdapter().getItem(2);
		assertEquals("0", shownLevel(list, 2));

		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		// Level items start at 0, so the max level is at index max and the dialog holds max plus
		// one items; for example, 0 to 4 gives 5.
		AlertDialog dialog = pickFromLatestDialog(building.getMaxLevel());

		assertEquals(CCDatabaseOpenHelperTest.queryInt(mActivity, "select max(max_lv) from cc where townhall_lv_req <= 5 and name = ?", building.getBuildingName()) + 1,
				dialog.getListView().getCount());
		assertEquals(String.valueOf(building.getMaxLevel()), shownLevel(list, 2));

		currentFragment().getView().findViewById(R.id.next_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		ArrayList<CCUserBuildingLevel> saved = new CCDatabaseHandler(mActivity).getAllCCUserData();
		// All rows are saved in list order, so index 2 in storage is the edited row.
		assertEquals(list.getAdapter().getCount(), saved.size());
		assertEquals(building.getBuildingName(), saved.get(2).getBuildingName());
		assertEquals(building.getMaxLevel(), saved.get(2).getUserLevel());
		assertTrue(CCUtil.getIsUserDataSaved(mActivity));
		assertTrue(currentFragment() instanceof AlarmRegistrationListFragment);
	}

	@Test
	public void townHallLevelUpReloadsWithSavedLevelsAndLowerOrSameLevelKeepsIt() {
		ListView list = startCalculator(3);
		CCDatabaseHandler handler = new CCDatabaseHandler(mActivity);
		ArrayList<CCUserBuildingLevel> savedLevels = handler.getCCDataByTownHallLevel(3);
		CCUserBuildingLevel savedBuilding = savedLevels.get(0);
		savedBuilding.setUserLevel(2);
		handler.insertCCUserData(savedLevels);

		// Raising the town hall asks for confirmation. After it, the list grows to the level 4
		// count and keeps the saved level 2 for that building.
		pickTownHallLevel(4);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(4, CCUtil.getTownhallLevel(mActivity));
		assertEquals(allowedBuildingCount(4), list.getAdapter().getCount());
		int row = 0;
		while (!savedBuilding.getBuildingName().equals(((CCUserBuildingLevel) list.getAdapter().getItem(row)).getBuildingName())) {
			row++;
		}
		assertEquals("2", shownLevel(list, row));

		// A lower pick shows a dialog titled with that level and leaves the stored level at 4.
		pickTownHallLevel(2);
		assertEquals(mActivity.getString(R.string.town_hall) + " " + mActivity.getString(R.string.level) + " 2",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(4, CCUtil.getTownhallLevel(mActivity));

		// Picking the current level shows the selected_level_is_same toast.
		pickTownHallLevel(4);
		assertEquals(mActivity.getString(R.string.selected_level_is_same), ShadowToast.getTextOfLatestToast());
	}
}
