/*
 * Robolectric tests of database upgrades. createOldDatabase builds cc_cal.db at an older schema
 * version and removes the clan castle level 6 row, so its reappearance shows that an upgrade step
 * ran. Opening the database through CCDatabaseHandler then brings it up to the current version,
 * and queryInt reads the file directly to check the upgraded rows. The tests cover upgrades from
 * version 2 and from version 1, the latter also needing the later steps.
 */
package com.allavia.ccplanner1.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.allavia.ccplanner1.util.CCUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CCDatabaseOpenHelperTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	private SQLiteDatabase createOldDatabase(int version) {
		// Passing the old version number to the helper makes it create a database stamped at that
		// version.
		SQLiteDatabase db = new CCDatabaseOpenHelper(mContext, "cc_cal.db", null, version, null).getWritableDatabase();
		db.execSQL("delete from cc where name = 'clan_castle' and lv = 6");
		return db;
	}

	/** The first column of the query's first row, read from the app's database file. */
	public static int queryInt(Context context, String sql, String... args) {
		// Reading the file directly in read-only mode checks what was written to disk, without
		// going through the app's helper.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("cc_cal.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = db.rawQuery(sql, args);
		cursor.moveToFirst();
		// A count(*) query always yields one row, so moveToFirst's result can go unchecked here.
		int value = cursor.getInt(0);
		cursor.close();
		db.close();
		return value;
	}

	private void openWithApp() {
		// Called only to make the app open the database; the returned data is ignored.
		new CCDatabaseHandler(mContext).getAllCCUserData();
	}

	@Test
	public void versionTwoGetsClanCastleLevelSixAndKeepsUserLevels() {
		CCUtil.setTownhallLevel(mContext, 10);
		SQLiteDatabase db = createOldDatabase(2);
		// Stored with max_lv 5, so the expected max_lv 6 with lv still 5 shows that the upgrade
		// raises the cap but keeps the user's level.
		db.execSQL("insert into cc_user (id, name, lv, max_lv) values (0, 'clan_castle', 5, 5)");
		db.close();

		openWithApp();

		assertEquals(1, queryInt(mContext, "select count(*) from cc where name = 'clan_castle' and lv = 6 and townhall_lv_req = 10"));
		assertEquals(1, queryInt(mContext, "select count(*) from cc_user where name = 'clan_castle' and lv = 5 and max_lv = 6"));
	}

	@Test
	public void versionOneGetsDarkElixirDrillFixAndLaterFixes() {
		SQLiteDatabase db = createOldDatabase(1);
		// Plants the values 8 and 3, which the upgrade must change to 9 and 6.
		db.execSQL("update cc set townhall_lv_req = 8, max_lv = 3 where name = 'dark_elixir_drill' and lv = 4");
		db.close();

		openWithApp();

		assertEquals(1, queryInt(mContext, "select count(*) from cc where name = 'dark_elixir_drill' and lv = 4 and townhall_lv_req = 9 and max_lv = 6"));
		// Starting from version 1 must also apply the later clan castle step, so the upgrade steps
		// run cumulatively.
		assertEquals(1, queryInt(mContext, "select count(*) from cc where name = 'clan_castle' and lv = 6"));
	}
}
