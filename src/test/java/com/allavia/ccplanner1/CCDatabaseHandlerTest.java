/*
 * Checks CCDatabaseHandler against the seeded database: the town hall limit, how saved user levels
 * are matched to building entries, and what it returns once the user table is gone.
 */
package com.allavia.ccplanner1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.allavia.ccplanner1.data.CCUserBuildingLevel;
import com.allavia.ccplanner1.database.CCDatabaseHandler;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CCDatabaseHandlerTest {

	private final CCDatabaseHandler mHandler = new CCDatabaseHandler(RuntimeEnvironment.getApplication());

	@Test
	public void townHallLevelAboveTenGivesNoList() {
		assertNull(mHandler.getCCDataByTownHallLevel(11));
	}

	@Test
	public void savedLevelsFillSameNamedEntriesInOrderOneEach() {
		// Two saved cannon rows meet three town hall 5 cannon entries. They fill the first two in
		// order, 4 then 6, and the third gets 0.
		mHandler.insertCCUserData(new ArrayList<CCUserBuildingLevel>(Arrays.asList(
				new CCUserBuildingLevel(0, "cannon", 4, 6), new CCUserBuildingLevel(0, "cannon", 6, 6))));

		ArrayList<Integer> cannonLevels = new ArrayList<Integer>();
		for (CCUserBuildingLevel building : mHandler.getCCDataByTownHallLevelWithCCUser(5)) {
			if ("cannon".equals(building.getBuildingName())) {
				cannonLevels.add(building.getUserLevel());
			}
		}

		assertEquals(Arrays.asList(4, 6, 0), cannonLevels);
	}

	@Test
	public void failedUserTableQueriesReturnInsteadOfThrowing() {
		// Opening the database through the handler first makes its file exist, so it can be opened
		// directly to drop cc_user.
		mHandler.getAllCCUserData();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("cc_cal.db").getPath(), null, 0);
		db.execSQL("drop table cc_user");
		db.close();

		assertTrue(mHandler.getAllCCUserData().isEmpty());
		assertNull(mHandler.getAllUpgradeInfo());
	}
}
