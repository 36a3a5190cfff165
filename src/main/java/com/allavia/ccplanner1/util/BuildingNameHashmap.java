/*
 * Builds, once per process, a map from each building name stored in the database to the entry at
 * the same position in the building_name string array, and hands it out through a lazily created
 * shared instance.
 */
package com.allavia.ccplanner1.util;

import android.content.Context;

import com.allavia.ccplanner1.R;
import com.allavia.ccplanner1.database.CCDatabaseHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class BuildingNameHashmap {
	
	private HashMap<String, String> mHashMap;
	private static BuildingNameHashmap sBuildingNameHashMap = null;
	
	private Context mContext;
	
	private BuildingNameHashmap(Context context ) {
	   mContext = context;
	   build();
	}
	   
	private void build() {
		mHashMap = new HashMap<String, String>();
	    
		CCDatabaseHandler databaseHandler = new CCDatabaseHandler(mContext);
	    ArrayList<String> buildingList = databaseHandler.getAllBuildingName();
	    
	    for(int i = 0; i < buildingList.size(); i++) {
	    	// Pairing is by index only, so the string array needs at least as many entries as the
	    	// database returns names, in matching order.
	    	mHashMap.put(buildingList.get(i), mContext.getResources().getStringArray(R.array.building_name)[i]);
	    }
	}
	
	public static BuildingNameHashmap getInstance(Context c) {
		if(sBuildingNameHashMap == null) {
			sBuildingNameHashMap = new BuildingNameHashmap(c.getApplicationContext());
		}
		
	    return sBuildingNameHashMap;
    }
	
	public HashMap<String, String> getHashMap() {
		return mHashMap;
	}

	public void releaseInstance() {
		sBuildingNameHashMap = null; 
	}
}
