/*
 * Reads and writes the planner's building tables in a local SQLite database through
 * CCDatabaseOpenHelper, opening a writable handle in each data method and closing it before
 * returning. The cc table holds per-level building data, cc_building holds per-town-hall counts of
 * each building, and cc_user holds the levels the user has saved. getCCDataByTownHallLevel expands
 * those counts into one entry per building copy, getCCDataByTownHallLevelWithCCUser fills those
 * entries with saved levels, and getAllUpgradeInfo joins saved levels with the next level's data.
 * Several read paths swallow SQLiteException and return whatever was collected so far.
 */
package com.allavia.ccplanner1.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.allavia.ccplanner1.data.CCBuildingData;
import com.allavia.ccplanner1.data.CCUserBuildingLevel;
import com.allavia.ccplanner1.util.CCUtil;

import java.util.ArrayList;

public class CCDatabaseHandler implements CCDatabaseInfo {
	private Context mContext;
	private CCDatabaseOpenHelper mDBHelper;
	private final String DB_NAME = "cc_cal.db";
	private final int DB_VERSION = 3;

	public CCDatabaseHandler(Context context) {
		mContext = context;
		// Passing a custom handler replaces the platform's default corruption handling with this
		// callback, so corruption is not acted on here.
		mDBHelper = new CCDatabaseOpenHelper(mContext, DB_NAME, null, DB_VERSION, new DatabaseErrorHandler() {
			public void onCorruption(SQLiteDatabase db) {

			}
		});
	}

	private SQLiteDatabase getDatabase() {
		return mDBHelper.getWritableDatabase();
	}

	private void closeDatabase(SQLiteDatabase db) {
		if (db != null) {
			db.close();
		}
	}

	/**
	 * Returns every saved cc_user row except town_hall and wall, as id, name, level and max level;
	 * on SQLiteException it returns the rows read before the failure, or an empty list.
	 */
	public ArrayList<CCUserBuildingLevel> getAllCCUserData() {
		ArrayList<CCUserBuildingLevel> ccUserBuildingLevels = new ArrayList<CCUserBuildingLevel>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getDatabase();
			// Columns are selected with table-qualified names such as cc_user.id, but the indexes
			// below are looked up by bare names such as id.
			final String[] columns = { CCUserColumn._id.getColumnName(), CCUserColumn.name.getColumnName(),
					CCUserColumn.lv.getColumnName(), CCUserColumn.max_lv.getColumnName() };

			cursor = db.query(CC_TABLE_NAME_CC_USER, columns, null, null, null, null, null);
			// On an empty table moveToFirst leaves the cursor after the last row, so the loop runs
			// zero times and an empty list is returned.
			cursor.moveToFirst();

			final int IDINDEX = cursor.getColumnIndex(CCUserColumn._id.getString());
			final int NAMEINDEX = cursor.getColumnIndex(CCUserColumn.name.getString());
			final int CURRENTLV = cursor.getColumnIndex(CCUserColumn.lv.getString());
			final int MAXLV = cursor.getColumnIndex(CCUserColumn.max_lv.getString());
			while (!cursor.isAfterLast()) {
				int id = cursor.getInt(IDINDEX);
				String buildingName = cursor.getString(NAMEINDEX);
				int userLevel = cursor.getInt(CURRENTLV);
				int maxLevel = cursor.getInt(MAXLV);
				if ("town_hall".equals(buildingName) == false
						&& "wall".equals(buildingName) == false) {
					ccUserBuildingLevels.add(new CCUserBuildingLevel(id, buildingName, userLevel, maxLevel));
				}
				cursor.moveToNext();
			}
		} catch (SQLiteException e) {

		} finally {
			// Cursor and database are released on both the success and the failure path.
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase(db);
		}
		return ccUserBuildingLevels;
	}

	/**
	 * Returns null when townhallLevel is above 10, because cc_building only has count columns lv1
	 * to lv10; otherwise returns one entry per building copy allowed at that level.
	 */
	public ArrayList<CCUserBuildingLevel> getCCDataByTownHallLevel(int townhallLevel) {
		ArrayList<CCUserBuildingLevel> ccUserBuildingLevels = null;
		if (townhallLevel <= 10) {
			SQLiteDatabase db = getDatabase();
			final StringBuilder sb = new StringBuilder();
			sb.append("select ");
			sb.append("cc.").append(CCColumn._id.getString()).append(", ");
			sb.append("cc.").append(CCColumn.name.toString()).append(", ");
			// Grouping by name with max(max_lv) collapses the per-level cc rows to one row per
			// building, carrying the highest max_lv among the rows allowed at this town hall
			// level.
			sb.append("max(cc.").append(CCColumn.max_lv.toString()).append(") as max_lv, ");
			// Selects the count column for this level; for townhallLevel 5 this appends
			// cc_building.lv5, which toArrayList reads as result column 3.
			sb.append(" cc_building.").append("lv").append(townhallLevel);
			sb.append(" from cc,cc_building");
			sb.append(" where ");
			sb.append(CCColumn.townhall_lv_req.getString()).append(" <= ").append(townhallLevel);
			sb.append(" and ");
			sb.append("cc.").append(CCColumn.name.getString()).append(" = cc_building.").append(CCColumn.name.getString());
			sb.append(" group by cc.").append(CCColumn.name.getString());
			Cursor cursor = db.rawQuery(sb.toString(), null);
			// toArrayList closes the cursor, so it is not closed again here.
			ccUserBuildingLevels = toArrayList(cursor);
			closeDatabase(db);
		}
		return ccUserBuildingLevels;
	}

	/**
	 * Merges saved levels into the town-hall entries: each saved row goes to the first entry with
	 * the same name whose user level is still 0, so two saved cannons fill two separate cannon
	 * entries in list order. Saved rows with no free matching entry are dropped, and entries with
	 * no saved row keep their constructed level.
	 */
	public ArrayList<CCUserBuildingLevel> getCCDataByTownHallLevelWithCCUser(int townhallLevel) {
		SQLiteDatabase db = getDatabase();
		ArrayList<CCUserBuildingLevel> ccUserLevels = getAllCCUserData();
		ArrayList<CCUserBuildingLevel> ccLevels = getCCDataByTownHallLevel(townhallLevel);

		for (int i = 0; i < ccUserLevels.size(); i++) {
			CCUserBuildingLevel ccUser = ccUserLevels.get(i);
			for (int j = 0; j < ccLevels.size(); j++) {
				CCUserBuildingLevel cc = ccLevels.get(j);
				if (ccUser.getBuildingName().equals(cc.getBuildingName())) {
					if (cc.getUserLevel() == 0) {
						cc.setUserLevel(ccUser.getUserLevel());
						// Stopping here keeps one saved row from filling several copies of the
						// same building.
						break;
					}
				}
			}
		}

		closeDatabase(db);

		return ccLevels;

	}

	/**
	 * Replaces the whole cc_user table with the given list, so an empty list leaves the table
	 * empty. The entry ids are not written; each inserted row gets whatever id the table assigns.
	 */
	public void insertCCUserData(ArrayList<CCUserBuildingLevel> ccArrayList) {
		SQLiteDatabase db = getDatabase();
		db.beginTransaction();
		db.execSQL("delete from cc_user");
		for (CCUserBuildingLevel ccUserBuildingLevel : ccArrayList) {
			final ContentValues cv = new ContentValues();
			cv.put(CCUserColumn.name.getString(), ccUserBuildingLevel.getBuildingName());
			cv.put(CCUserColumn.lv.getString(), ccUserBuildingLevel.getUserLevel());
			cv.put(CCUserColumn.max_lv.getString(), ccUserBuildingLevel.getMaxLevel());
			db.insert(CC_TABLE_NAME_CC_USER, null, cv);
		}
		// Marking success before endTransaction is what makes the delete and the inserts commit
		// together rather than roll back.
		db.setTransactionSuccessful();
		db.endTransaction();
		closeDatabase(db);
	}

	/**
	 * Returns the distinct building names in cc, sorted ascending; the name is result column 0,
	 * which toBuildingNameArrayList reads.
	 */
	public ArrayList<String> getAllBuildingName() {
		SQLiteDatabase db = getDatabase();
		final StringBuilder sb = new StringBuilder();
		sb.append("select distinct ");
		sb.append(CCColumn.name.getString());
		sb.append(" from cc order by ");
		sb.append(CCColumn.name.getString());
		sb.append(" asc");
		Cursor cursor = db.rawQuery(sb.toString(), null);
		ArrayList<String> buildingName = toBuildingNameArrayList(cursor);
		closeDatabase(db);
		return buildingName;
	}

	/**
	 * Lists, for each saved building, the cc row one level above its saved level, limited to rows
	 * whose town hall requirement does not exceed the level from CCUtil. For example, a cannon
	 * saved at lv 3 pairs with the cannon row at lv 4, and a building already at its top level has
	 * no such row and is left out. Returns null if the query throws before the list is created.
	 */
	public ArrayList<CCBuildingData> getAllUpgradeInfo() {
		SQLiteDatabase db = getDatabase();
		Cursor cursor = null;
		ArrayList<CCBuildingData> ccBuildingDatas = null;
		final StringBuilder sb = new StringBuilder();
		sb.append("select * ");
		sb.append(" from cc, cc_user");
		sb.append(" where ");
		sb.append("cc.").append(CCColumn.lv.getString());
		sb.append(" = ");
		sb.append("(");
		sb.append("cc_user.").append(CCUserColumn.lv.getString());
		sb.append(" + ");
		sb.append("1");
		sb.append(") and ");
		sb.append("cc.").append(CCColumn.name.getString());
		sb.append(" = ");
		sb.append("cc_user.").append(CCUserColumn.name.getString());
		try {
			cursor = db.rawQuery(sb.toString(), null);
			cursor.moveToFirst();
			ccBuildingDatas = new ArrayList<CCBuildingData>();
			final int IMAGEFILENAMEINDEX = cursor.getColumnIndex(CCColumn.image_file_name.getString());
			final int NAMEINDEX = cursor.getColumnIndex(CCColumn.name.getString());
			final int RESOURCEREQINDEX = cursor.getColumnIndex(CCColumn.resource_req.getString());
			final int RESOURCETYPEINDEX = cursor.getColumnIndex(CCColumn.resource_type.getString());
			final int TIMEREQINDEX = cursor.getColumnIndex(CCColumn.time_req.getString());
			final int TOWNHALLLVREQINDEX = cursor.getColumnIndex(CCColumn.townhall_lv_req.getString());
			// select * carries an lv column from both cc and cc_user, so lv is read by the fixed
			// position 3 rather than by name.
			final int LVINDEX = 3;
			final int MAXLVINDEX = cursor.getColumnIndex(CCColumn.max_lv.getString());
			// Iterates by row count instead of isAfterLast; the moveToFirst call above positions
			// the cursor on the first row.
			for (int i = 0; i < cursor.getCount(); i++) {
				CCBuildingData ccBuildingData = new CCBuildingData();
				ccBuildingData.setImage_file_name(cursor.getString(IMAGEFILENAMEINDEX));
				ccBuildingData.setName(cursor.getString(NAMEINDEX));
				ccBuildingData.setResource_req(cursor.getInt(RESOURCEREQINDEX));
				// A resource code with no matching ResourceType becomes null through getResource.
				ccBuildingData.setResource_type(CCDatabaseInfo.ResourceType.getResource(cursor
						.getInt(RESOURCETYPEINDEX)));
				ccBuildingData.setTime_req(cursor.getInt(TIMEREQINDEX));
				ccBuildingData.setTownhall_lv_req(cursor.getInt(TOWNHALLLVREQINDEX));
				ccBuildingData.setLv(cursor.getInt(LVINDEX));
				ccBuildingData.setMaxLv(cursor.getInt(MAXLVINDEX));

				if (ccBuildingData.getTownhall_lv_req() <= CCUtil.getTownhallLevel(mContext)) {
					ccBuildingDatas.add(ccBuildingData);
				}
				cursor.moveToNext();
			}
		} catch (SQLiteException e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		closeDatabase(db);
		return ccBuildingDatas;
	}

	/**
	 * Deletes every cc_user row and returns true, or returns false when an SQLException is thrown.
	 */
	public boolean cleanCCUserTable() {
		boolean result = false;
		try {
			SQLiteDatabase db = getDatabase();
			db.execSQL("delete from cc_user");
			getAllCCUserData();
			closeDatabase(db);
			result = true;
		} catch (SQLException e) {
			result = false;
		}
		return result;
	}

	/**
	 * Expands each grouped row into count copies, where count is the cc_building level column at
	 * position 3. A building whose count is 2 yields two entries with the same id, name and max
	 * level, and a count of 0 yields none. town_hall and wall are skipped, and the cursor is
	 * always closed, so callers must not reuse it.
	 */
	private ArrayList<CCUserBuildingLevel> toArrayList(Cursor cursor) {
		ArrayList<CCUserBuildingLevel> arrayList = new ArrayList<CCUserBuildingLevel>();
		try {
			cursor.moveToFirst();
			final int IDINDEX = cursor.getColumnIndex(CCColumn._id.getString());
			final int NAMEINDEX = cursor.getColumnIndex(CCColumn.name.getString());
			final int MAXLVINDEX = cursor.getColumnIndex(CCColumn.max_lv.getString());
			while (!cursor.isAfterLast()) {
				final int count = cursor.getInt(3);
				int id = cursor.getInt(IDINDEX);
				String buildingName = cursor.getString(NAMEINDEX);
				int maxLevel = cursor.getInt(MAXLVINDEX);
				for (int i = 0; i < count; i++) {
					if ("town_hall".equals(buildingName) == false
							&& "wall".equals(buildingName) == false) {
						arrayList.add(new CCUserBuildingLevel(id, buildingName, maxLevel));
					}
				}
				cursor.moveToNext();
			}
		} catch (SQLiteException e) {

		} finally {
			cursor.close();
		}
		return arrayList;
	}

	/**
	 * Collects the first column of every row and closes the cursor in every case.
	 */
	private ArrayList<String> toBuildingNameArrayList(Cursor cursor) {
		ArrayList<String> arrayList = new ArrayList<String>();
		try {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				arrayList.add(cursor.getString(0));
				cursor.moveToNext();
			}
		} catch (SQLiteException e) {

		} finally {
			cursor.close();
		}
		return arrayList;
	}
}
