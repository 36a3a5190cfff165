/*
 * Lists the user's saved upgrade entries, read from CCDatabaseHandler.getAllUpgradeInfo, and opens
 * AlarmRegistrationDialogFragment to set an alarm. The alarm can be for a tapped building, or for
 * clan-war preparation or battle day through two buttons. The list is loaded when the view is
 * created and reloaded on every onResume, so entries changed while the screen was away appear on
 * return. The adapter reads the fragment's list field instead of its own copy, which lets the
 * reload swap in a new list. If an alarm of a war type already exists, the user must confirm
 * before that dialog opens.
 */
package com.allavia.ccplanner1;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.allavia.ccplanner1.alarm.AlarmControl;
import com.allavia.ccplanner1.alarm.data.ClanWarAlarmModel;
import com.allavia.ccplanner1.data.CCBuildingData;
import com.allavia.ccplanner1.database.CCDatabaseHandler;
import com.allavia.ccplanner1.database.CCDatabaseInfo;
import com.allavia.ccplanner1.util.CCUtil;

import java.util.ArrayList;
import java.util.List;

public class AlarmRegistrationListFragment extends Fragment{
	
	private ListView mListView;
	private BuildingListAdapter mListAdapter;
	/**
	 * Filled by setListData and replaced by refreshListView; the adapter's count, items and rows
	 * all come from this field, so it must be set before the adapter is first asked for its size.
	 */
	private ArrayList<CCBuildingData> mUserBuildingDataArrayList = null;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.fragment_alarm_registration_list, container, false);
		
		setListView(rootView.findViewById(R.id.listview), rootView.findViewById(R.id.empty_view));
		
		LinearLayout preparationBtn = (LinearLayout) rootView.findViewById(R.id.preparation_day_dialog_btn);
		preparationBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// When a preparing-day alarm already exists, the renew_alarm prompt appears first;
				// only Confirm goes on to the dialog, while Cancel closes the prompt and nothing
				// opens.
				if (AlarmControl.isExistClanWarType(getActivity(), ClanWarAlarmModel.TYPE_PREPARING_DAY)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					
					// Not cancelable, so back or an outside tap cannot dismiss the prompt; the
					// user has to pick one of the two buttons.
					builder.setMessage(R.string.renew_alarm)
							.setCancelable(false)
							.setPositiveButton(getActivity().getString(R.string.confirm), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id)
								{
									showPreparationDialog();
								}
							}).setNegativeButton(getActivity().getString(R.string.cancel), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id)
								{
									dialog.cancel();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					showPreparationDialog();
				}
			}
		});
		
		LinearLayout battleBtn = (LinearLayout) rootView.findViewById(R.id.battle_day_dialog_btn);
		battleBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// Same confirm-first flow as the preparation button, checked against the war-day
				// type.
				if (AlarmControl.isExistClanWarType(getActivity(), ClanWarAlarmModel.TYPE_WAR_DAY)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					
					builder.setMessage(R.string.renew_alarm)
							.setCancelable(false)
							.setPositiveButton(getActivity().getString(R.string.confirm), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id)
								{
									showBattleDialog();
								}
							}).setNegativeButton(getActivity().getString(R.string.cancel), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id)
								{
									dialog.cancel();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					showBattleDialog();
				}
			}
		});
		
		return rootView;
	}
	
	private void showPreparationDialog() {
		AlarmRegistrationDialogFragment ardf = new AlarmRegistrationDialogFragment();
		// No building is passed. The type here and in showBattleDialog is the only difference
		// between the two dialogs; both share the tag "hye".
		ardf.setData(null, AlarmRegistrationDialogFragment.TYPE_PREPARATION_DAY);
		FragmentManager fm = this.getActivity().getFragmentManager();
		ardf.show(fm, "hye");
	}
	
	private void showBattleDialog() {
		AlarmRegistrationDialogFragment ardf = new AlarmRegistrationDialogFragment();
		ardf.setData(null, AlarmRegistrationDialogFragment.TYPE_BATTLE_DAY);
		FragmentManager fm = this.getActivity().getFragmentManager();
		ardf.show(fm, "hye");
	}
	
	/**
	 * The data is loaded before the adapter is built, because setAdapter makes the list ask
	 * getCount at once and that reads the field. The empty view shows whenever the count is zero.
	 */
	private void setListView(View listview, View emptyView)
	{
		setListData();
		mListAdapter = new BuildingListAdapter(this.getActivity(), R.layout.view_user_buiding_data_list_item, mUserBuildingDataArrayList);
		mListView = (ListView) listview;
		mListView.setAdapter(mListAdapter);
		// A transparent cache color hint stops the list from painting a solid background behind
		// rows while scrolling.
		mListView.setCacheColorHint(0x00000000);
		mListView.setEmptyView(emptyView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// position indexes straight into the field, matching what the adapter shows
				// because getItem reads the same list.
				CCBuildingData data = mUserBuildingDataArrayList.get(position);
				
				AlarmRegistrationDialogFragment ardf = new AlarmRegistrationDialogFragment();
				// The one-argument setData passes the tapped building, unlike the war buttons,
				// which pass null with a type.
				ardf.setData(data);
				FragmentManager fm = getActivity().getFragmentManager();
				ardf.show(fm, "hye");
			}
		});
	}
	
	private void setListData() {
		CCDatabaseHandler h = new CCDatabaseHandler(getActivity());
		mUserBuildingDataArrayList = h.getAllUpgradeInfo();
	}

	/**
	 * getCount and getItem read the fragment's field instead of the list given to the constructor.
	 * After refreshListView assigns a new list, the superclass still holds the old, cleared one,
	 * so these overrides are what make the new rows appear.
	 */
	private class BuildingListAdapter extends ArrayAdapter<CCBuildingData> {
		
		public BuildingListAdapter(Context context, int textViewResourceId, List<CCBuildingData> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public int getCount()
		{
			return mUserBuildingDataArrayList.size();
		}

		@Override
		public CCBuildingData getItem(int position)
		{
			return mUserBuildingDataArrayList.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_user_buiding_data_list_item, null);
			
			CCBuildingData data = mUserBuildingDataArrayList.get(position);
			
			TextView buildingName = (TextView) view.findViewById(R.id.building_name);
			buildingName.setText(CCUtil.getStringFromResource(getActivity(), data.getName()));
			
			// Starts empty, so any resource type other than gold, elixir or dark elixir gives a
			// cost line with no unit name; otherwise the line is the resource_cost label, the
			// formatted amount and the unit, joined by spaces.
			String resource_type = "";
			if (data.getResource_type() == CCDatabaseInfo.ResourceType.GOLD) {
				resource_type = getResources().getString(R.string.gold);
			} else if (data.getResource_type() == CCDatabaseInfo.ResourceType.ELIXIR) {
				resource_type = getResources().getString(R.string.elixir);
			} else if (data.getResource_type() == CCDatabaseInfo.ResourceType.DARK_ELIXIR) {
				resource_type = getResources().getString(R.string.dark_elixir);
			}
			TextView buildingResource = (TextView) CoCViewHolder.get(view, R.id.building_resource);
			buildingResource.setText(getResources().getString(R.string.resource_cost) + " " + CCUtil.convertToDecimalFormat(data.getResource_req()) + " " + resource_type);
			
			long requiredTime = data.getTime_req();
			TextView buildingTime = (TextView) view.findViewById(R.id.building_time);
			buildingTime.setText(CCUtil.convertTimeFormatWithResource(getActivity(), requiredTime));
			
			ImageView ivBuilding = (ImageView) view.findViewById(R.id.selected_building_image);
			// getIdentifier looks up a drawable in this package by the stored file name and
			// returns 0 when no such drawable exists.
			ivBuilding.setImageResource(getResources().getIdentifier(data.getImage_file_name(), "drawable", getActivity().getPackageName()));
			
			TextView selectedLevel = (TextView) view.findViewById(R.id.selected_building_level);
			selectedLevel.setText(getResources().getString(R.string.next) + " " + getResources().getString(R.string.level) + " : " + String.valueOf(data.getLv()));
			
			TextView selectedMaxlevel = (TextView) view.findViewById(R.id.selected_building_max_level);
			selectedMaxlevel.setText(getResources().getString(R.string.max) + " " + getResources().getString(R.string.level) + " : " + String.valueOf(data.getMaxLv()));
			
			return view;
		}
		
	}
	
	/**
	 * Clearing the old list also empties the superclass adapter's copy, since it is the same
	 * object, while the overrides read the newly assigned field; notifyDataSetChanged then makes
	 * the ListView ask for the count again and rebuild its rows.
	 */
	private void refreshListView() {
		CCDatabaseHandler h = new CCDatabaseHandler(getActivity());
		mUserBuildingDataArrayList.clear();
		mUserBuildingDataArrayList = h.getAllUpgradeInfo();
		mListAdapter.notifyDataSetChanged();
		mListView.invalidate();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// onResume also runs after onCreateView on first display, so the database is read twice
		// then; later resumes pick up entries changed elsewhere.
		refreshListView();
	}
}
