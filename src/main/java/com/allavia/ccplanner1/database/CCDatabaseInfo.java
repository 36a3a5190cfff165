/*
 * Names the three tables and the columns used in the SQL that CCDatabaseHandler builds, plus enums
 * mapping building and resource types to integer codes and display names. Each column enum gives a
 * bare column name through getString and a table-qualified one through getColumnName. cc_user and
 * the name column of cc_building reuse the cc names, so the same column name appears in more than
 * one table when they are joined.
 */
package com.allavia.ccplanner1.database;

import android.util.SparseArray;

public interface CCDatabaseInfo {
	static final String CC_TABLE_NAME_CC = "cc";
	static final String CC_TABLE_NAME_CC_USER = "cc_user";
	static final String CC_TABLE_NAME_CC_BUILDING = "cc_building";

	static enum BuildingType {
		DEFENSIVE(0, "Defensive"), RESOURCE(1, "Resource"), ARMY(2, "Army"), OTHER(3, "Other");

		private int mType;
		private String mBuildingType;

		private BuildingType(int type, String buildType) {
			mType = type;
			mBuildingType = buildType;
		}

		public int getInt() {
			return mType;
		}

		public String getString() {
			return mBuildingType;
		}
	}

	static enum ResourceType {
		GOLD(0, "Gold"), ELIXIR(1, "Elixir"), DARK_ELIXIR(2, "Dark Elixir"), BUILDER(3, "Builder");

		private int mType;
		private String mResourceName;

		private ResourceType(int type, String resourceName) {
			mType = type;
			mResourceName = resourceName;
		}

		public int getInt() {
			return mType;
		}

		public String getString() {
			return mResourceName;
		}

		/**
		 * Looks up the type by its integer code and builds the code map on first use; a code with
		 * no matching type returns null, as SparseArray.get does for missing keys.
		 */
		public static CCDatabaseInfo.ResourceType getResource(int resource) {
			if (resourceMap == null) {
				initMapping();
			}

			return resourceMap.get(resource);
		}

		private static void initMapping() {
			resourceMap = new SparseArray<ResourceType>();
			for (ResourceType type : values()) {
				resourceMap.put(type.getInt(), type);
			}
		}

		private static SparseArray<ResourceType> resourceMap;
	}

	static enum CCColumn {
		/**
		 * _id maps to the column id, so the SQL uses id while the Java code refers to _id.
		 */
		_id("id"), name("name"), townhall_lv_req("townhall_lv_req"), lv("lv"), max_lv("max_lv"), time_req("time_req"), resource_type(
				"resource_type"), resource_req("resource_req"), building_type("building_type"), image_file_name(
				"image_file_name");

		private String mColumn;

		private CCColumn(String strColumn) {
			mColumn = strColumn;
		}

		public String getString() {
			return mColumn;
		}

		public String getColumnName() {
			return CC_TABLE_NAME_CC + "." + mColumn;
		}
	}

	static enum CCBuildingColumn {
		/**
		 * lv1 to lv10 hold the per-town-hall-level counts, which is why the handler refuses town
		 * hall levels above 10.
		 */
		name(CCColumn.name.getString()), lv1("lv1"), lv2("lv2"), lv3("lv3"), lv4("lv4"), lv5("lv5"), lv6("lv6"), lv7(
				"lv7"), lv8("lv8"), lv9("lv9"), lv10("lv10");

		private String mColumn;

		private CCBuildingColumn(String strColumn) {
			mColumn = strColumn;
		}

		public String getString() {
			return mColumn;
		}

		public String getColumnName() {
			return CC_TABLE_NAME_CC_BUILDING + "." + mColumn;
		}
	}

	static enum CCUserColumn {
		_id(CCColumn._id.getString()), name(CCColumn.name.getString()), lv(CCColumn.lv.getString()), max_lv(
				CCColumn.max_lv.getString());

		private String mColumn;

		private CCUserColumn(String strColumn) {
			mColumn = strColumn;
		}

		public String getString() {
			return mColumn;
		}

		public String getColumnName() {
			return CC_TABLE_NAME_CC_USER + "." + mColumn;
		}
	}
}
