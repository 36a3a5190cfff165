/*
 * Builds and maintains an SQLite database of per-level upgrade data for a fixed list of buildings,
 * on top of Android's SQLiteOpenHelper. On first creation, onCreate keeps the database in mDB, and
 * initDatabase drops and recreates the cc, cc_user and cc_building tables. It then fills
 * cc_building with one row of ten level values per building, and cc with one row per building
 * level, each batch in its own transaction. Upgrades from version 1 or 2 never recreate tables:
 * they rewrite or add single cc rows in place and adjust matching cc_user rows, working on the
 * database handed to onUpgrade. This class creates cc_user empty and only ever updates it.
 */
package com.allavia.ccplanner1.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.allavia.ccplanner1.util.CCUtil;

/**
 * Implementing CCDatabaseInfo is what lets CCColumn and CCUserColumn be named unqualified below;
 * each column's SQL name comes from its getString().
 */
public class CCDatabaseOpenHelper extends SQLiteOpenHelper implements CCDatabaseInfo {
	/**
	 * Set only in onCreate, so initDatabase, createDBTables, dropDBTables and the insert helpers
	 * depend on onCreate having run on this instance first; the upgrade path uses its db parameter
	 * instead.
	 */
	private SQLiteDatabase mDB;
	/**
	 * Kept from the constructor so fixVersion2DB can read the stored town hall level during an
	 * upgrade, when onCreate has not run.
	 */
	private Context mContext;
	
	/**
	 * All arguments go straight to SQLiteOpenHelper; version is what decides whether onCreate or
	 * onUpgrade runs when the database is first opened.
	 */
	public CCDatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
		super(context, name, factory, version, errorHandler);
		mContext = context;
	}

	/**
	 * Runs only when no database file exists yet, so initDatabase here always starts from an empty
	 * schema; the drops inside it are then no-ops.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		mDB = db;
		initDatabase();
	}

	/**
	 * Only the cc and cc_user data is patched; tables are never dropped, so rows in cc_user
	 * survive an upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each older version also applies the fixes of the later versions
		switch(oldVersion) {
		// No break after this case on purpose: a version 1 database gets fixVersion1DB and then
		// falls into fixVersion2DB, so it ends up in the same state as a version 2 database after
		// its upgrade.
		case 1:
			fixVersion1DB(db);
		// A version 2 database enters here and gets only the clan_castle fix; any other old
		// version matches default and is left unchanged.
		case 2:
			fixVersion2DB(db);
		default :break;
		}
	}
	
	/**
	 * "if exists" keeps the drops from failing on a database where the tables were never created.
	 */
	protected static final String DROP_CC_DB = "drop table if exists cc";
	protected static final String DROP_CC_USER_DB = "drop table if exists cc_user";
	protected static final String DROP_CC_BUILDING_DB = "drop table if exists cc_building";
	
	/**
	 * Each column name is taken from CCColumn, so the keys in insertCCData and makeCCContentValues
	 * match these columns. Only _id is generated; every other column comes from the insert
	 * helpers.
	 */
	protected static final String CREATE_CC_DB = "create table cc" +
			 "(" + CCDatabaseInfo.CCColumn._id.getString() + " integer primary key autoincrement," + 
			 CCDatabaseInfo.CCColumn.name.getString() + " text," +
			 CCDatabaseInfo.CCColumn.townhall_lv_req.getString() + " integer," + 
			 CCDatabaseInfo.CCColumn.lv.getString() + " integer," + 
			 CCDatabaseInfo.CCColumn.max_lv.getString() + " integer,"+ 
			 CCDatabaseInfo.CCColumn.time_req.getString() + " integer,"+ 
			 CCDatabaseInfo.CCColumn.resource_type.getString() + " integer,"+ 
			 CCDatabaseInfo.CCColumn.resource_req.getString() + " integer," + 
			 CCDatabaseInfo.CCColumn.building_type.getString() + " integer," +
			 CCDatabaseInfo.CCColumn.image_file_name.getString() + " text" +
			 ");"; 
	
	/**
	 * No key column: rows are told apart only by name. The ten lvN columns are filled by position
	 * from insertBuildingData's array.
	 */
	protected static final String CREATE_CC_BUILDING_DB = "create table cc_building" +
			 "(" + 
			 CCDatabaseInfo.CCBuildingColumn.name.getString() + " text," +
			 CCDatabaseInfo.CCBuildingColumn.lv1.getString() + " integer," + 
			 CCDatabaseInfo.CCBuildingColumn.lv2.getString() + " integer," + 
			 CCDatabaseInfo.CCBuildingColumn.lv3.getString() + " integer,"+ 
			 CCDatabaseInfo.CCBuildingColumn.lv4.getString() + " integer,"+ 
			 CCDatabaseInfo.CCBuildingColumn.lv5.getString() + " integer,"+ 
			 CCDatabaseInfo.CCBuildingColumn.lv6.getString() + " integer," + 
			 CCDatabaseInfo.CCBuildingColumn.lv7.getString() + " integer," +
			 CCDatabaseInfo.CCBuildingColumn.lv8.getString() + " integer," +
			 CCDatabaseInfo.CCBuildingColumn.lv9.getString() + " integer," +
			 CCDatabaseInfo.CCBuildingColumn.lv10.getString() + " integer" +
			 ");"; 
	
	/**
	 * _id here is a plain integer with no primary key or autoincrement, so uniqueness is not
	 * enforced by the table.
	 */
	protected static final String CREATE_CC_USER_DB = "create table cc_user" +
			 "(" + CCDatabaseInfo.CCUserColumn._id.getString() + " integer," + 
			 CCDatabaseInfo.CCUserColumn.name.getString() + " text," +
			 CCDatabaseInfo.CCUserColumn.lv.getString() + " integer,"+ 
			 CCDatabaseInfo.CCUserColumn.max_lv.getString() + " integer" +
			 ");"; 

	
	/**
	 * Public, but it relies on mDB set in onCreate. Because it drops cc_user too, any call after
	 * users have stored rows discards them.
	 */
	public void initDatabase(){
		// Dropping first lets a second call rebuild from scratch instead of failing on "create
		// table" for a table that already exists.
		dropDBTables();
		
		// The tables must exist before the two fill steps insert into them.
		createDBTables();
		
		// cc_building and cc are filled independently; each fill commits or rolls back on its own.
		initBuildingDB();
		initCCDB();
	}
	
	/**
	 * Plain execSQL with no transaction of its own; a failing statement throws out to the caller
	 * and leaves the earlier tables created.
	 */
	public void createDBTables() {
		mDB.execSQL(CREATE_CC_DB);
		mDB.execSQL(CREATE_CC_USER_DB);
		mDB.execSQL(CREATE_CC_BUILDING_DB);
	}
	
	/**
	 * Order does not matter here, since no table references another.
	 */
	public void dropDBTables(){
		mDB.execSQL(DROP_CC_DB);
		mDB.execSQL(DROP_CC_USER_DB);
		mDB.execSQL(DROP_CC_BUILDING_DB);
	}
	
	/**
	 * Expects lvs to hold at least ten values: lvs[0] goes to lv1 and lvs[9] to lv10, and a
	 * shorter array throws ArrayIndexOutOfBoundsException. The keys are built literally as "name"
	 * and "lv1".."lv10", not from CCBuildingColumn, so they must stay equal to the column names in
	 * CREATE_CC_BUILDING_DB.
	 */
	private long insertBuildingData(String name , int[] lvs) {
		ContentValues args = new ContentValues();
		args.put("name", name);
	
		for(int i = 0; i < 10; i++){
			args.put("lv" + (i+1), lvs[i]);
		}
		// SQLiteDatabase.insert returns the new row id, or -1 when the row could not be inserted.
		return mDB.insert("cc_building", null, args);
	}
	
	/**
	 * Puts each argument under its CCColumn name and inserts one cc row; _id is left out so SQLite
	 * assigns it. The mapping is repeated in makeCCContentValues, and the two must stay in step.
	 */
	private long insertCCData(String name , int townhall_lv_req, int lv, int max_lv, int time_req, int resource_type, int resource_req, int building_type, String image_file_name) {
			ContentValues args = new ContentValues();
			args.put(CCColumn.name.getString(), name);
			args.put(CCColumn.townhall_lv_req.getString(), townhall_lv_req);
			args.put(CCColumn.lv.getString(), lv);
			args.put(CCColumn.max_lv.getString(), max_lv);
			args.put(CCColumn.time_req.getString(), time_req);
			args.put(CCColumn.resource_type.getString(), resource_type);
			args.put(CCColumn.resource_req.getString(), resource_req);
			args.put(CCColumn.building_type.getString(), building_type);
			args.put(CCColumn.image_file_name.getString(), image_file_name);
			return mDB.insert("cc", null, args);
	}
	
	/**
	 * One transaction for all building rows: either every row in the batch is committed, or none
	 * is.
	 */
	private void initBuildingDB() {
		int[] lvs;
		
		// The exception is swallowed, so onCreate continues to initCCDB even when this batch
		// fails.
		try {
			mDB.beginTransaction();
			// Each array is read by position into lv1..lv10. For example, town_hall's {1,...,10}
			// puts 1 in lv1 and 10 in lv10, and cannon's array puts 2 in lv1 and 6 in lv10.
			lvs = new int[]{1,2,3,4,5,6,7,8,9,10};
			insertBuildingData("town_hall", lvs);
			lvs = new int[]{2,2,2,2,3,3,5,5,5,6};
			insertBuildingData("cannon", lvs);
			lvs = new int[]{0,1,1,2,3,3,4,5,6,7};
			insertBuildingData("archer_tower", lvs);
			lvs = new int[]{0,0,1,1,1,2,3,3,3,3};
			insertBuildingData("mortar", lvs);
			lvs = new int[]{0,0,0,1,1,1,2,3,4,4};
			insertBuildingData("air_defense", lvs);
			lvs = new int[]{0,0,0,0,1,2,2,3,4,4};
			insertBuildingData("wizard_tower", lvs);
			lvs = new int[]{0,0,0,0,0,0,2,3,4,4};
			insertBuildingData("hidden_tesla", lvs);
			lvs = new int[]{0,0,0,0,0,0,0,0,2,3};
			insertBuildingData("xbow", lvs);
			lvs = new int[]{0,0,0,0,0,0,0,0,0,2};
			insertBuildingData("inferno", lvs);
			// Values here go far above the other rows (up to 250), so readers of cc_building
			// cannot assume small numbers.
			lvs = new int[]{0,25,50,75,100,125,175,225,250,250};
			insertBuildingData("wall", lvs);
			lvs = new int[]{0,0,2,2,4,4,6,6,6,6};
			insertBuildingData("bomb", lvs);
			lvs = new int[]{0,0,0,2,2,4,4,6,6,6};
			insertBuildingData("spring_trap", lvs);
			lvs = new int[]{0,0,0,0,0,1,2,3,4,5};
			insertBuildingData("biant_bomb", lvs);
			lvs = new int[]{0,0,0,0,2,2,2,4,4,5};
			insertBuildingData("air_bomb", lvs);
			lvs = new int[]{0,0,0,0,0,0,1,2,4,5};
			insertBuildingData("seeking_air_mine", lvs);
			lvs = new int[]{1,2,3,4,5,6,6,6,6,7};
			insertBuildingData("gold_mine", lvs);
			lvs = new int[]{1,1,2,2,2,2,2,3,4,4};
			insertBuildingData("gold_storage", lvs);
			lvs = new int[]{1,2,3,4,5,6,6,6,6,7};
			insertBuildingData("elixir_collector", lvs);
			lvs = new int[]{1,1,2,2,2,2,2,3,4,4};
			insertBuildingData("elixir_storage", lvs);
			lvs = new int[]{0,0,0,0,0,0,0,1,2,3};
			insertBuildingData("dark_elixir_drill", lvs);
			lvs = new int[]{0,0,0,0,0,0,1,1,1,1};
			insertBuildingData("dark_elixir_storage", lvs);
			lvs = new int[]{1,1,2,2,3,3,4,4,4,4};
			insertBuildingData("army_camp", lvs);
			lvs = new int[]{1,2,2,3,3,3,4,4,4,4};
			insertBuildingData("barracks", lvs);
			lvs = new int[]{0,0,0,0,0,0,1,2,2,2};
			insertBuildingData("dark_barracks", lvs);
			lvs = new int[]{0,0,1,1,1,1,1,1,1,1};
			insertBuildingData("laboratory", lvs);
			lvs = new int[]{0,0,0,0,1,1,1,1,1,1};
			insertBuildingData("spell_factory", lvs);
			lvs = new int[]{0,0,0,0,0,0,1,1,1,1};
			insertBuildingData("babarian_king_altar", lvs);
			lvs = new int[]{0,0,0,0,0,0,0,0,1,1};
			insertBuildingData("archer_queenaltar", lvs);
			lvs = new int[]{1,1,1,1,1,1,1,1,1,1};
			insertBuildingData("clan_castle", lvs);
			// Reached only if no SQLiteException was thrown above; without it, endTransaction
			// discards every insert in the batch.
			mDB.setTransactionSuccessful();
		} catch(SQLiteException e){
			
		} finally {
			// Always runs, so the transaction opened above is closed on both the success and the
			// exception path.
			mDB.endTransaction();
		}
	}
	
	/**
	 * Same all-or-nothing transaction pattern as initBuildingDB. Each building is listed as a
	 * level 0 row followed by one row per level, with arguments in insertCCData order: name,
	 * townhall_lv_req, lv, max_lv, time_req, resource_type, resource_req, building_type,
	 * image_file_name.
	 */
	private void initCCDB(){
		try {
			mDB.beginTransaction();
			
			// The level 0 row has zero requirement, time and cost, and no image name; only max_lv
			// and building_type carry data, copied from the building's first real level.
			insertCCData("archer_tower", 0,0,2,0,0,0,0,"");
			// time_req is written as minutes times 60*1000, i.e. milliseconds: here 15*60*1000 =
			// 900000. The largest value used, 20160*60*1000 = 1209600000, still fits in an int.
			insertCCData("archer_tower", 2,1,2,15*60*1000,0,1000,0, "archer_tower1");
			insertCCData("archer_tower", 2,2,2,30*60*1000,0,2000,0, "archer_tower2");
			insertCCData("archer_tower", 3,3,3,45*60*1000,0,5000,0, "archer_tower3");
			insertCCData("archer_tower", 4,4,4,240*60*1000,0,20000,0, "archer_tower4");
			// Rows that share a townhall_lv_req share one max_lv: archer_tower levels 5 and 6 both
			// need 5 and both hold 6. This is the pattern fixVersion1DB restores for
			// dark_elixir_drill.
			insertCCData("archer_tower", 5,5,6,720*60*1000,0,80000,0, "archer_tower5");
			insertCCData("archer_tower", 5,6,6,1440*60*1000,0,180000,0, "archer_tower6");
			insertCCData("archer_tower", 6,7,7,2880*60*1000,0,360000,0, "archer_tower7");
			insertCCData("archer_tower", 7,8,8,4320*60*1000,0,720000,0, "archer_tower8");
			insertCCData("archer_tower", 8,9,10,5760*60*1000,0,1500000,0, "archer_tower9");
			insertCCData("archer_tower", 8,10,10,7200*60*1000,0,2500000,0, "archer_tower10");
			insertCCData("archer_tower", 9,11,11,8640*60*1000,0,5000000,0, "archer_tower11");
			insertCCData("archer_tower", 10,12,12,10080*60*1000,0,7500000,0, "archer_tower12");
			
			insertCCData("air_defense", 0,0,2,0,0,0,0,"");
			insertCCData("air_defense", 4,1,2,300*60*1000,0,22500,0, "air_defense1");
			insertCCData("air_defense", 4,2,2,1440*60*1000,0,90000,0, "air_defense2");
			insertCCData("air_defense", 5,3,3,4320*60*1000,0,270000,0, "air_defense3");
			insertCCData("air_defense", 6,4,4,7200*60*1000,0,540000,0, "air_defense4");
			insertCCData("air_defense", 7,5,5,8640*60*1000,0,1080000,0, "air_defense5");
			insertCCData("air_defense", 8,6,6,11520*60*1000,0,2160000,0, "air_defense6");
			insertCCData("air_defense", 9,7,7,14400*60*1000,0,4320000,0, "air_defense7");
			insertCCData("air_defense", 10,8,8,17280*60*1000,0,7560000,0, "air_defense8");
			
			// building_type is a constant per building. It is 0 for the defensive rows, 1 for the
			// mines, collectors, drills and storages, 2 for army_camp, barracks, dark_barracks,
			// laboratory and spell_factory, and 3 for clan_castle and town_hall.
			insertCCData("army_camp", 0,0,1,0,0,0,2,"");
			insertCCData("army_camp", 1,1,1,5*60*1000,1,250,2, "army_camp1");
			insertCCData("army_camp", 2,2,2,60*60*1000,1,2500,2, "army_camp2");
			insertCCData("army_camp", 3,3,3,180*60*1000,1,10000,2, "army_camp3");
			insertCCData("army_camp", 4,4,4,480*60*1000,1,100000,2, "army_camp4");
			insertCCData("army_camp", 5,5,5,1440*60*1000,1,250000,2, "army_camp5");
			insertCCData("army_camp", 6,6,6,4320*60*1000,1,750000,2, "army_camp6");
			insertCCData("army_camp", 9,7,7,7200*60*1000,1,2250000,2, "army_camp7");
			insertCCData("army_camp", 10,8,8,14400*60*1000,1,6750000,2, "army_camp8");
			
			insertCCData("barracks", 0,0,3,0,0,0,2,"");
			insertCCData("barracks", 1,1,3,1*60*1000,1,200,2, "barracks1");
			insertCCData("barracks", 1,2,3,15*60*1000,1,1000,2, "barracks2");
			insertCCData("barracks", 1,3,3,120*60*1000,1,2500,2, "barracks3");
			insertCCData("barracks", 2,4,4,240*60*1000,1,5000,2, "barracks4");
			insertCCData("barracks", 3,5,5,600*60*1000,1,10000,2, "barracks5");
			insertCCData("barracks", 4,6,6,960*60*1000,1,80000,2, "barracks6");
			insertCCData("barracks", 5,7,7,1440*60*1000,1,240000,2, "barracks7");
			insertCCData("barracks", 6,8,8,2880*60*1000,1,700000,2, "barracks8");
			insertCCData("barracks", 7,9,9,5760*60*1000,1,1500000,2, "barracks9");
			insertCCData("barracks", 8,10,10,8640*60*1000,1,2000000,2, "barracks10");
			
			insertCCData("cannon", 0,0,2,0,0,0,0,"");
			insertCCData("cannon", 1,1,2,1*60*1000,0,250,0, "cannon1");
			insertCCData("cannon", 1,2,2,15*60*1000,0,1000,0, "cannon2");
			insertCCData("cannon", 2,3,3,45*60*1000,0,4000,0, "cannon3");
			insertCCData("cannon", 3,4,4,120*60*1000,0,16000,0, "cannon4");
			insertCCData("cannon", 4,5,5,360*60*1000,0,50000,0, "cannon5");
			insertCCData("cannon", 5,6,6,720*60*1000,0,100000,0, "cannon6");
			insertCCData("cannon", 6,7,7,1440*60*1000,0,200000,0, "cannon7");
			insertCCData("cannon", 7,8,8,2880*60*1000,0,400000,0, "cannon8");
			insertCCData("cannon", 8,9,10,4320*60*1000,0,800000,0, "cannon9");
			insertCCData("cannon", 8,10,10,5760*60*1000,0,1600000,0, "cannon10");
			insertCCData("cannon", 9,11,11,7200*60*1000,0,3200000,0, "cannon11");
			insertCCData("cannon", 10,12,12,8640*60*1000,0,3400000,0, "cannon12");
			
			insertCCData("clan_castle", 0,0,1,0,0,0,3,"");
			// Level 1 has a time_req of 0 while still costing 40000. Level 5 uses 10080*60*1000 =
			// 604800000 and level 6 uses 20160*60*1000 = 1209600000, the same values fixVersion2DB
			// writes into upgraded databases.
			insertCCData("clan_castle", 3,1,1,0,0,40000,3, "clan_castle1");
			insertCCData("clan_castle", 4,2,2,360*60*1000,0,100000,3, "clan_castle2");
			insertCCData("clan_castle", 6,3,3,1440*60*1000,0,800000,3, "clan_castle3");
			insertCCData("clan_castle", 8,4,4,2880*60*1000,0,1800000,3, "clan_castle4");
			insertCCData("clan_castle", 9,5,5,10080*60*1000,0,5000000,3, "clan_castle5");
			insertCCData("clan_castle", 10,6,6,20160*60*1000,0,7000000,3, "clan_castle6");
			
			insertCCData("dark_barracks", 0,0,2,0,0,0,2,"");
			insertCCData("dark_barracks", 7,1,2,4320*60*1000,1,750000,2, "dark_barracks1");
			insertCCData("dark_barracks", 7,2,2,7200*60*1000,1,1250000,2, "dark_barracks2");
			insertCCData("dark_barracks", 8,3,4,8640*60*1000,1,1750000,2, "dark_barracks3");
			insertCCData("dark_barracks", 8,4,4,10080*60*1000,1,2250000,2, "dark_barracks4");
			insertCCData("dark_barracks", 9,5,5,11520*60*1000,1,2750000,2, "dark_barracks5");
			
			insertCCData("dark_elixir_drill", 0,0,3,0,0,0,1,"");
			insertCCData("dark_elixir_drill", 8,1,3,1440*60*1000,1,600000,1, "dark_elixir_drill1");
			insertCCData("dark_elixir_drill", 8,2,3,2880*60*1000,1,1200000,1, "dark_elixir_drill2");
			insertCCData("dark_elixir_drill", 8,3,3,4320*60*1000,1,1800000,1, "dark_elixir_drill3");
			insertCCData("dark_elixir_drill", 9,4,6,5760*60*1000,1,2400000,1, "dark_elixir_drill4");
			insertCCData("dark_elixir_drill", 9,5,6,7200*60*1000,1,3000000,1, "dark_elixir_drill5");
			insertCCData("dark_elixir_drill", 9,6,6,8640*60*1000,1,3600000,1, "dark_elixir_drill6");
			
			insertCCData("dark_elixir_storage", 0,0,2,0,0,0,1,"");
			insertCCData("dark_elixir_storage", 7,1,2,1440*60*1000,1,600000,1, "dark_elixir_storage1");
			insertCCData("dark_elixir_storage", 7,2,2,2880*60*1000,1,1200000,1, "dark_elixir_storage2");
			insertCCData("dark_elixir_storage", 8,3,4,4320*60*1000,1,1800000,1, "dark_elixir_storage3");
			insertCCData("dark_elixir_storage", 8,4,4,5760*60*1000,1,2400000,1, "dark_elixir_storage4");
			insertCCData("dark_elixir_storage", 9,5,6,7200*60*1000,1,3000000,1, "dark_elixir_storage5");
			insertCCData("dark_elixir_storage", 9,6,6,8640*60*1000,1,3600000,1, "dark_elixir_storage6");
			
			insertCCData("elixir_collector", 0,0,2,0,0,0,1,"");
			insertCCData("elixir_collector", 1,1,2,1*60*1000,0,150,1, "elixir_collector1");
			insertCCData("elixir_collector", 1,2,2,5*60*1000,0,300,1, "elixir_collector2");
			insertCCData("elixir_collector", 2,3,4,15*60*1000,0,700,1, "elixir_collector3");
			insertCCData("elixir_collector", 2,4,4,60*60*1000,0,1400,1, "elixir_collector4");
			insertCCData("elixir_collector", 3,5,6,120*60*1000,0,3500,1, "elixir_collector5");
			insertCCData("elixir_collector", 3,6,6,360*60*1000,0,7000,1, "elixir_collector6");
			insertCCData("elixir_collector", 4,7,8,720*60*1000,0,14000,1, "elixir_collector7");
			insertCCData("elixir_collector", 4,8,8,1440*60*1000,0,28000,1, "elixir_collector8");
			insertCCData("elixir_collector", 5,9,10,2880*60*1000,0,56000,1, "elixir_collector9");
			insertCCData("elixir_collector", 5,10,10,4320*60*1000,0,84000,1, "elixir_collector10");
			insertCCData("elixir_collector", 7,11,11,5760*60*1000,0,168000,1, "elixir_collector11");
			
			insertCCData("elixir_storage", 0,0,1,0,0,0,1,"");
			insertCCData("elixir_storage", 1,1,1,15*60*1000,0,300,1, "elixir_storage1");
			insertCCData("elixir_storage", 2,2,3,30*60*1000,0,750,1, "elixir_storage2");
			insertCCData("elixir_storage", 2,3,3,60*60*1000,0,1500,1, "elixir_storage3");
			insertCCData("elixir_storage", 3,4,6,120*60*1000,0,3000,1, "elixir_storage4");
			insertCCData("elixir_storage", 3,5,6,180*60*1000,0,6000,1, "elixir_storage5");
			insertCCData("elixir_storage", 3,6,6,240*60*1000,0,12000,1, "elixir_storage6");
			insertCCData("elixir_storage", 4,7,8,360*60*1000,0,25000,1, "elixir_storage7");
			insertCCData("elixir_storage", 4,8,8,480*60*1000,0,50000,1, "elixir_storage8");
			insertCCData("elixir_storage", 5,9,9,720*60*1000,0,100000,1, "elixir_storage9");
			insertCCData("elixir_storage", 6,10,10,1440*60*1000,0,250000,1, "elixir_storage10");
			insertCCData("elixir_storage", 7,11,11,2880*60*1000,0,500000,1, "elixir_storage11");
			
			insertCCData("gold_mine", 0,0,2,0,0,0,1,"");
			insertCCData("gold_mine", 1,1,2,1*60*1000,1,150,1, "gold_mine1");
			insertCCData("gold_mine", 1,2,2,5*60*1000,1,300,1, "gold_mine2");
			insertCCData("gold_mine", 2,3,4,15*60*1000,1,700,1, "gold_mine3");
			insertCCData("gold_mine", 2,4,4,60*60*1000,1,1400,1, "gold_mine4");
			insertCCData("gold_mine", 3,5,6,120*60*1000,1,3000,1, "gold_mine5");
			insertCCData("gold_mine", 3,6,6,360*60*1000,1,7000,1, "gold_mine6");
			insertCCData("gold_mine", 4,7,8,720*60*1000,1,14000,1, "gold_mine7");
			insertCCData("gold_mine", 4,8,8,1440*60*1000,1,28000,1, "gold_mine8");
			insertCCData("gold_mine", 5,9,10,2880*60*1000,1,56000,1, "gold_mine9");
			insertCCData("gold_mine", 5,10,10,4320*60*1000,1,84000,1, "gold_mine10");
			insertCCData("gold_mine", 7,11,11,5760*60*1000,1,168000,1, "gold_mine11");
			
			insertCCData("gold_storage", 0,0,1,0,0,0,1,"");
			insertCCData("gold_storage", 1,1,1,15*60*1000,1,300,1, "gold_storage1");
			insertCCData("gold_storage", 2,2,3,30*60*1000,1,750,1, "gold_storage2");
			insertCCData("gold_storage", 2,3,3,60*60*1000,1,1500,1, "gold_storage3");
			insertCCData("gold_storage", 3,4,6,120*60*1000,1,3000,1, "gold_storage4");
			insertCCData("gold_storage", 3,5,6,180*60*1000,1,6000,1, "gold_storage5");
			insertCCData("gold_storage", 3,6,6,240*60*1000,1,12000,1, "gold_storage6");
			insertCCData("gold_storage", 4,7,8,360*60*1000,1,25000,1, "gold_storage7");
			insertCCData("gold_storage", 4,8,8,480*60*1000,1,50000,1, "gold_storage8");
			insertCCData("gold_storage", 5,9,9,720*60*1000,1,100000,1, "gold_storage9");
			insertCCData("gold_storage", 6,10,10,1440*60*1000,1,250000,1, "gold_storage10");
			insertCCData("gold_storage", 7,11,11,2880*60*1000,1,500000,1, "gold_storage11");
			
			// hidden_tesla, inferno and xbow start at higher townhall_lv_req values (7, 10 and 9),
			// so their first rows appear only for higher requirements.
			insertCCData("hidden_tesla", 0,0,3,0,0,0,0,"");
			insertCCData("hidden_tesla", 7,1,3,2880*60*1000,0,1000000,0, "hidden_tesla1");
			insertCCData("hidden_tesla", 7,2,3,5760*60*1000,0,1250000,0, "hidden_tesla2");
			insertCCData("hidden_tesla", 7,3,3,8640*60*1000,0,1500000,0, "hidden_tesla3");
			insertCCData("hidden_tesla", 8,4,6,11520*60*1000,0,2000000,0, "hidden_tesla4");
			insertCCData("hidden_tesla", 8,5,6,14400*60*1000,0,2500000,0, "hidden_tesla5");
			insertCCData("hidden_tesla", 8,6,6,17280*60*1000,0,3000000,0, "hidden_tesla6");
			insertCCData("hidden_tesla", 9,7,7,20160*60*1000,0,3500000,0, "hidden_tesla7");
			
			insertCCData("inferno", 0,0,3,0,0,0,0,"");
			insertCCData("inferno", 10,1,3,10080*60*1000,0,5000000,0, "inferno1");
			insertCCData("inferno", 10,2,3,14400*60*1000,0,6500000,0, "inferno2");
			insertCCData("inferno", 10,3,3,20160*60*1000,0,8000000,0, "inferno3");
			
			insertCCData("laboratory", 0,0,1,0,0,0,2,"");
			insertCCData("laboratory", 3,1,1,30*60*1000,1,25000,2, "laboratory1");
			insertCCData("laboratory", 4,2,2,300*60*1000,1,50000,2, "laboratory2");
			insertCCData("laboratory", 5,3,3,720*60*1000,1,90000,2, "laboratory3");
			insertCCData("laboratory", 6,4,4,1440*60*1000,1,270000,2, "laboratory4");
			insertCCData("laboratory", 7,5,5,2880*60*1000,1,500000,2, "laboratory5");
			insertCCData("laboratory", 8,6,6,5760*60*1000,1,1000000,2, "laboratory6");
			insertCCData("laboratory", 9,7,7,7200*60*1000,1,2500000,2, "laboratory7");
			insertCCData("laboratory", 10,8,8,8640*60*1000,1,4000000,2, "laboratory8");
			
			insertCCData("mortar", 0,0,1,0,0,0,0,"");
			insertCCData("mortar", 3,1,1,480*60*1000,0,8000,0, "mortar1");
			insertCCData("mortar", 4,2,2,720*60*1000,0,32000,0, "mortar2");
			insertCCData("mortar", 5,3,3,1440*60*1000,0,120000,0, "mortar3");
			insertCCData("mortar", 6,4,4,2880*60*1000,0,400000,0, "mortar4");
			insertCCData("mortar", 7,5,5,5760*60*1000,0,800000,0, "mortar5");
			insertCCData("mortar", 8,6,6,7200*60*1000,0,1600000,0, "mortar6");
			insertCCData("mortar", 9,7,7,10080*60*1000,0,3200000,0, "mortar7");
			insertCCData("mortar", 10,8,8,14400*60*1000,0,6400000,0, "mortar8");
			
			insertCCData("spell_factory", 0,0,1,0,0,0,2,"");
			insertCCData("spell_factory", 5,1,1,1440*60*1000,1,200000,2, "spell_factory1");
			insertCCData("spell_factory", 6,2,2,2880*60*1000,1,400000,2, "spell_factory2");
			insertCCData("spell_factory", 7,3,3,5760*60*1000,1,800000,2, "spell_factory3");
			insertCCData("spell_factory", 9,4,4,7200*60*1000,1,1600000,2, "spell_factory4");
			insertCCData("spell_factory", 10,5,5,8640*60*1000,1,3200000,2, "spell_factory5");
			
			insertCCData("town_hall", 0,0,1,0,0,0,3,"");
			// The first town_hall level is free and instant: time, resource type and cost are all
			// 0.
			insertCCData("town_hall", 1,1,1,0,0,0,3, "town_hall1");
			insertCCData("town_hall", 2,2,2,5*60*1000,0,1000,3, "town_hall2");
			insertCCData("town_hall", 3,3,3,180*60*1000,0,4000,3, "town_hall3");
			insertCCData("town_hall", 4,4,4,1440*60*1000,0,25000,3, "town_hall4");
			insertCCData("town_hall", 5,5,5,2880*60*1000,0,150000,3, "town_hall5");
			insertCCData("town_hall", 6,6,6,5760*60*1000,0,750000,3, "town_hall6");
			insertCCData("town_hall", 7,7,7,8640*60*1000,0,1200000,3, "town_hall7");
			insertCCData("town_hall", 8,8,8,11520*60*1000,0,2000000,3, "town_hall8");
			insertCCData("town_hall", 9,9,9,14400*60*1000,0,3000000,3, "town_hall9");
			insertCCData("town_hall", 10,10,10,20160*60*1000,0,4000000,3, "town_hall10");
			
			insertCCData("wall", 0,0,2,0,0,0,0,"");
			// Every wall level has time_req 0; only resource_req grows, from 200 up to 4000000.
			insertCCData("wall", 2,1,2,0,0,200,0, "wall1");
			insertCCData("wall", 2,2,2,0,0,1000,0, "wall2");
			insertCCData("wall", 3,3,3,0,0,5000,0, "wall3");
			insertCCData("wall", 4,4,4,0,0,10000,0, "wall4");
			insertCCData("wall", 5,5,5,0,0,30000,0, "wall5");
			insertCCData("wall", 6,6,6,0,0,75000,0, "wall6");
			insertCCData("wall", 7,7,7,0,0,200000,0, "wall7");
			insertCCData("wall", 8,8,8,0,0,500000,0, "wall8");
			insertCCData("wall", 9,9,10,0,0,1000000,0, "wall9");
			insertCCData("wall", 9,10,10,0,0,3000000,0, "wall10");
			insertCCData("wall", 10,11,11,0,0,4000000,0, "wall11");
			
			insertCCData("wizard_tower", 0,0,2,0,0,0,0,"");
			insertCCData("wizard_tower", 5,1,2,720*60*1000,0,180000,0, "wizard_tower1");
			insertCCData("wizard_tower", 5,2,2,1440*60*1000,0,360000,0, "wizard_tower2");
			insertCCData("wizard_tower", 6,3,3,2880*60*1000,0,720000,0, "wizard_tower3");
			insertCCData("wizard_tower", 7,4,4,4320*60*1000,0,1280000,0, "wizard_tower4");
			insertCCData("wizard_tower", 8,5,6,5760*60*1000,0,1960000,0, "wizard_tower5");
			insertCCData("wizard_tower", 8,6,6,7200*60*1000,0,2680000,0, "wizard_tower6");
			insertCCData("wizard_tower", 9,7,7,10080*60*1000,0,5360000,0, "wizard_tower7");
			insertCCData("wizard_tower", 10,8,8,14400*60*1000,0,6480000,0, "wizard_tower8");
			
			insertCCData("xbow", 0,0,3,0,0,0,0,"");
			insertCCData("xbow", 9,1,3,10080*60*1000,0,3000000,0, "xbow1");
			insertCCData("xbow", 9,2,3,14400*60*1000,0,5000000,0, "xbow2");
			insertCCData("xbow", 9,3,3,20160*60*1000,0,7000000,0, "xbow3");
			insertCCData("xbow", 10,4,4,20160*60*1000,0,8000000,0, "xbow4");
			
			
			// Marks the whole cc batch as committed; an SQLiteException skips this line, and
			// endTransaction then rolls back every row inserted above.
			mDB.setTransactionSuccessful();
			
		} catch(SQLiteException e){
			
		} finally {
			mDB.endTransaction();
		}
		
	}

	/**
	 * Same column mapping as insertCCData, but it returns the values instead of inserting them, so
	 * the upgrade code can pass them to update. Because name is included, an update with these
	 * values rewrites every column of the matched rows except _id.
	 */
	private ContentValues makeCCContentValues(String name , int townhall_lv_req, int lv, int max_lv, int time_req, int resource_type, int resource_req, int building_type, String image_file_name) {
			ContentValues args = new ContentValues();
			args.put(CCColumn.name.getString(), name);
			args.put(CCColumn.townhall_lv_req.getString(), townhall_lv_req);
			args.put(CCColumn.lv.getString(), lv);
			args.put(CCColumn.max_lv.getString(), max_lv);
			args.put(CCColumn.time_req.getString(), time_req);
			args.put(CCColumn.resource_type.getString(), resource_type);
			args.put(CCColumn.resource_req.getString(), resource_req);
			args.put(CCColumn.building_type.getString(), building_type);
			args.put(CCColumn.image_file_name.getString(), image_file_name);
			return args;
	}
	
	
	/**
	 * Brings the dark_elixir_drill rows and the dark_elixir_storage level 5 row up to the values
	 * initCCDB now inserts. cc rows are matched by name and time_req, and cc_user rows by name and
	 * lv. Each step overwrites the whole cc row, then sets max_lv on the user rows of that name
	 * and level.
	 */
	private void fixVersion1DB(SQLiteDatabase db) {
		ContentValues args;
		
		// Matching on time_req "0" selects the level 0 row. For this building, only that row has a
		// time of 0.
		args = makeCCContentValues("dark_elixir_drill", 0,0,3,0,0,0,1,"");
		// The bound arguments are strings. Because the column is declared integer, SQLite converts
		// "0" and the later millisecond strings to numbers before comparing, so the rows do match.
		db.update("cc", args, CCColumn.name.getString() + " = ? AND " + 
                CCColumn.time_req.getString() + " = ?", new String[]{"dark_elixir_drill", "0"});
		args = new ContentValues();
		// A fresh ContentValues holds only max_lv, so the user row's other columns are kept.
		args.put(CCUserColumn.max_lv.getString(), 3);
		db.update("cc_user", args, CCUserColumn.name.getString() + " = ? AND " + 
                CCUserColumn.lv.getString() + " = ?", new String[]{"dark_elixir_drill", "0"});
		
		// 86400000 equals 1440*60*1000, the level 1 time in initCCDB. The other keys follow the
		// same rule: 172800000, 259200000, 345600000 and 432000000 are 2880, 4320, 5760 and 7200
		// minutes.
		args = makeCCContentValues("dark_elixir_drill", 8,1,3,86400000,1,600000,1, "dark_elixir_drill1");
		db.update("cc", args, CCColumn.name.getString() + " = ? AND " + 
                CCColumn.time_req.getString() + " = ?", new String[]{"dark_elixir_drill", "86400000"});
		args = new ContentValues();
		args.put(CCUserColumn.max_lv.getString(), 3);
		db.update("cc_user", args, CCUserColumn.name.getString() + " = ? AND " + 
                CCUserColumn.lv.getString() + " = ?", new String[]{"dark_elixir_drill", "1"});
		
		args = makeCCContentValues("dark_elixir_drill", 8,2,3,172800000,1,1200000,1, "dark_elixir_drill2");
		db.update("cc", args, CCColumn.name.getString() + " = ? AND " + 
                CCColumn.time_req.getString() + " = ?", new String[]{"dark_elixir_drill", "172800000"});
		args = new ContentValues();
		args.put(CCUserColumn.max_lv.getString(), 3);
		db.update("cc_user", args, CCUserColumn.name.getString() + " = ? AND " + 
                CCUserColumn.lv.getString() + " = ?", new String[]{"dark_elixir_drill", "2"});
		
		args = makeCCContentValues("dark_elixir_drill", 8,3,3,259200000,1,1800000,1, "dark_elixir_drill3");
		db.update("cc", args, CCColumn.name.getString() + " = ? AND " + 
                CCColumn.time_req.getString() + " = ?", new String[]{"dark_elixir_drill", "259200000"});
		args = new ContentValues();
		args.put(CCUserColumn.max_lv.getString(), 3);
		db.update("cc_user", args, CCUserColumn.name.getString() + " = ? AND " + 
                CCUserColumn.lv.getString() + " = ?", new String[]{"dark_elixir_drill", "3"});
		
		args = makeCCContentValues("dark_elixir_drill", 9,4,6,345600000,1,2400000,1, "dark_elixir_drill4");
		db.update("cc", args, CCColumn.name.getString() + " = ? AND " + 
                CCColumn.time_req.getString() + " = ?", new String[]{"dark_elixir_drill", "345600000"});
		args = new ContentValues();
		args.put(CCUserColumn.max_lv.getString(), 3);
		args.put(CCUserColumn.lv.getString(), 1);
		db.update("cc_user", args, CCUserColumn.name.getString() + " = ? AND " + 
                CCUserColumn.lv.getString() + " = ?", new String[]{"dark_elixir_drill", "4"});
		
		args = makeCCContentValues("dark_elixir_drill", 9,5,6,432000000,1,3000000,1, "dark_elixir_drill5");
		db.update("cc", args, CCColumn.name.getString() + " = ? AND " + 
                CCColumn.time_req.getString() + " = ?", new String[]{"dark_elixir_drill", "432000000"});
		args = new ContentValues();
		args.put(CCUserColumn.max_lv.getString(), 6);
		db.update("cc_user", args, CCUserColumn.name.getString() + " = ? AND " + 
                CCUserColumn.lv.getString() + " = ?", new String[]{"dark_elixir_drill", "5"});
		
		
		// Only level 5 of dark_elixir_storage is rewritten, matched by its 7200-minute time of
		// 432000000 ms.
		args = makeCCContentValues("dark_elixir_storage", 9,5,6,432000000,1,3000000,1, "dark_elixir_storage5");
		db.update("cc", args, CCColumn.name.getString() + " = ? AND " + 
                CCColumn.time_req.getString() + " = ?", new String[]{"dark_elixir_storage", "432000000"});
		args = new ContentValues();
		args.put(CCUserColumn.max_lv.getString(), 6);
		db.update("cc_user", args, CCUserColumn.name.getString() + " = ? AND " + 
                CCUserColumn.lv.getString() + " = ?", new String[]{"dark_elixir_storage", "5"});
		
		
	}

	
	
	/**
	 * Fixes clan_castle level 5, adds level 6, and for users whose stored town hall level is 10,
	 * raises a stored clan_castle max_lv from 5 to 6. Unlike fixVersion1DB, the cc row here is
	 * matched by name and lv.
	 */
	private void fixVersion2DB(SQLiteDatabase db) {
		// 604800000 is 10080*60*1000, the same level 5 time initCCDB uses.
		db.update("cc", makeCCContentValues("clan_castle", 9, 5, 5, 604800000, 0, 5000000, 3, "clan_castle5"), 
				CCColumn.name.getString() + " = ? AND " + CCColumn.lv.getString() + " = ?", new String[] {"clan_castle", "5"});
		
		// Built by hand with the same values that makeCCContentValues would give for clan_castle
		// level 6, then inserted as a new row with no check for an existing one.
		ContentValues cc = new ContentValues();
		cc.put(CCColumn.name.getString(), "clan_castle");
		cc.put(CCColumn.townhall_lv_req.getString(), 10);
		cc.put(CCColumn.lv.getString(), 6);
		cc.put(CCColumn.max_lv.getString(), 6);
		// 14*24*60*60*1000 = 1209600000 ms, equal to the 20160*60*1000 used for this level in
		// initCCDB, and within int range.
		cc.put(CCColumn.time_req.getString(), 14*24*60*60*1000);
		cc.put(CCColumn.resource_type.getString(), 0);
		cc.put(CCColumn.resource_req.getString(), 7000000);
		cc.put(CCColumn.building_type.getString(), 3);
		cc.put(CCColumn.image_file_name.getString(), "clan_castle6");
		
		// No _id is supplied, so the autoincrement key gives the new row the next id after the
		// existing ones.
		db.insert("cc", null, cc);
		
		// The town hall level is read through mContext, not from this database. Users below level
		// 10 keep max_lv 5.
		if(CCUtil.getTownhallLevel(mContext) == 10) {
			// The same ContentValues is reused; clear() removes the nine cc columns so only max_lv
			// is written to cc_user.
			cc.clear();
			cc.put(CCUserColumn.max_lv.getString(), 6);
			// Matching on max_lv = 5, not on lv, changes every clan_castle user row still capped
			// at 5 and leaves rows with other caps alone.
			db.update("cc_user", cc, 
					CCUserColumn.name.getString() + " = ? AND " + CCUserColumn.max_lv.getString() + " = ?", new String[] {"clan_castle", "5"});
		}
	}
}
