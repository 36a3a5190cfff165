/*
 * Checks the upgrade list reached through the calculator's next button. Saved levels cannon 2 and
 * barracks 3 must show as rows for their next level, with cost and build time taken from the seed
 * data. Tapping a row opens the registration dialog for that building and level.
 */
package com.allavia.ccplanner1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.allavia.ccplanner1.data.CCBuildingData;
import com.allavia.ccplanner1.data.CCUserBuildingLevel;
import com.allavia.ccplanner1.database.CCDatabaseHandler;
import com.allavia.ccplanner1.util.CCUtil;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmRegistrationListFragmentTest {

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void rowsShowNextLevelCostAndTimeAndTappingOneOpensItsAlarmDialog() {
		Context context = RuntimeEnvironment.getApplication();
		CCUtil.setTownhallLevel(context, 3);
		CCDatabaseHandler handler = new CCDatabaseHandler(context);
		// Starts from the town hall 3 seed rows and raises the first cannon and the first
		// barracks; the rest keep their seed levels.
		ArrayList<CCUserBuildingLevel> levels = handler.getCCDataByTownHallLevel(3);
		for (CCUserBuildingLevel level : levels) {
			if (level.getBuildingName().equals("cannon")) {
				level.setUserLevel(2);
				break;
			}
		}
		for (CCUserBuildingLevel level : levels) {
			if (level.getBuildingName().equals("barracks")) {
				level.setUserLevel(3);
				break;
			}
		}
		handler.insertCCUserData(levels);
		CCUtil.setIsUserDataSaved(context);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		// The calculator's next button saves the levels and moves on to the upgrade list, as the
		// calculator case also shows.
		activity.findViewById(R.id.next_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.content_frame);
		assertTrue(fragment instanceof AlarmRegistrationListFragment);
		ListView list = (ListView) fragment.getView().findViewById(R.id.listview);
		ListAdapter adapter = list.getAdapter();
		// There is one row per saved building, and a saved level shows as the next one, so cannon
		// 2 appears as cannon 3 and barracks 3 as barracks 4.
		assertEquals(levels.size(), adapter.getCount());
		int cannonPosition = -1;
		int barracksPosition = -1;
		// Rows are searched by name and next level, because their order is not asserted.
		for (int i = 0; i < adapter.getCount(); i++) {
			CCBuildingData data = (CCBuildingData) adapter.getItem(i);
			if (data.getName().equals("cannon") && data.getLv() == 3) {
				cannonPosition = i;
			}
			if (data.getName().equals("barracks") && data.getLv() == 4) {
				barracksPosition = i;
			}
		}
		// Seed row barracks level 4: 240 minutes, between level 3's 120 and level 5's 600.
		assertEquals("4 hours", text(adapter.getView(barracksPosition, null, list), R.id.building_time));
		// Seed row cannon level 3: 4000 gold, 45 minutes.
		View row = adapter.getView(cannonPosition, null, list);
		assertEquals("Cannon", text(row, R.id.building_name));
		assertEquals("Cost: 4,000 Gold", text(row, R.id.building_resource));
		assertEquals("45 minutes", text(row, R.id.building_time));

		// The tapped row's dialog is shown under tag "hye" and names the building with the tapped
		// level.
		list.performItemClick(row, cannonPosition, cannonPosition);
		shadowOf(Looper.getMainLooper()).idle();

		DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("hye");
		assertTrue(dialog instanceof AlarmRegistrationDialogFragment);
		assertEquals("Cannon Level 3", text(dialog.getDialog().getWindow().getDecorView(), R.id.alarm_registration_item_building_name_lv));
	}
}
