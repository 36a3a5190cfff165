/*
 * Lets the user record a level for each building at the chosen town hall level, then hands that
 * list on to the alarm screen. The fragment keeps one in-memory list, and BuildingListAdapter
 * reads that field directly, so each load assigns a new list to the field and then notifies the
 * adapter. onResume fills the list once per fragment instance: from saved user data when the saved
 * flag is set, otherwise from the defaults for the stored town hall level. The town hall picker
 * either reloads the list for a higher level after confirmation or only previews maximum levels,
 * and the next button writes the list to the database before switching fragments.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.allavia.ccplanner1.data.CCUserBuildingLevel;
import com.allavia.ccplanner1.database.CCDatabaseHandler;
import com.allavia.ccplanner1.util.CCUtil;

import java.util.ArrayList;
import java.util.List;

public class CalculatorFragment extends Fragment {

	/**
	 * Used as the back stack entry name when moving on to the alarm list.
	 */
	public static String TAG = "CalculatorFragment";
	
	/** 타운홀 레벨 */
	private int mTownHallLevel = 1;
	
	/** 유저 빌딩 레벨 데이터  어레이 */
	private ArrayList<CCUserBuildingLevel> mUserBuildingLevelDataArrayList = new ArrayList<CCUserBuildingLevel>();
	
	/** 건물 레벨 리스트 */
	private ListView mListView;
	
	/** 빌딩 레벨 리스트 어댑터 */
	private BuildingListAdapter mListAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_calculator,
				container, false);
		
		// 현재 선택된 타운홀 레벨 정보를 얻어온다.
		mTownHallLevel = CCUtil.getTownhallLevel(getActivity());
		
		// 버튼 셋팅
		setTownHallSelectButton(rootView.findViewById(R.id.select_town_hall_level_layout));
		// 리스트뷰 및 비어있을때 뷰 셋팅 
		setListView(rootView.findViewById(R.id.listview), rootView.findViewById(R.id.empty_view));
		// 다음으로 하기 버튼 셋팅
		setNextButton(rootView.findViewById(R.id.next_button));
		
		return rootView;
	}

	/**
	 * 다음 프래그먼트로 넘어가는 버튼 셋팅
	 * @param nextButton
	 */
	private void setNextButton(View nextButton) {
		// The saved flag is set before the insert, so a later refresh in a new fragment instance
		// loads the user's rows instead of the town hall defaults.
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 유저 데이터 저장함
				CCUtil.setIsUserDataSaved(getActivity());
				// 데이터 베이스에 저장함
				CCDatabaseHandler h = new CCDatabaseHandler(getActivity());
				h.insertCCUserData(mUserBuildingLevelDataArrayList);
				
				// 다음 프래그먼트로 이동
				Fragment fragment = new AlarmRegistrationListFragment();
				FragmentManager fragmentManager = getFragmentManager();
				// Adding to the back stack keeps this fragment instance, and with it the edited
				// list, for when the user comes back.
				fragmentManager.beginTransaction().replace(
						R.id.content_frame, fragment).addToBackStack(TAG).commit();
			}
		});
	}

	/**
	 * 빌딩 레벨 리스트 셋팅
	 * @param listview
	 * @param emptyView
	 */
	private void setListView(View listview, View emptyView) {
		// The adapter is given the current list, but its count, items and rows all come from the
		// field, so later reassignments of the field still show up.
		mListAdapter = new BuildingListAdapter(getActivity(), R.layout.view_user_buiding_level_list_item, mUserBuildingLevelDataArrayList);
		
		mListView = (ListView)listview;
		mListView.setAdapter(mListAdapter);
		// A transparent cache color hint keeps the list background from turning solid while
		// scrolling.
		mListView.setCacheColorHint(0x00000000); 
		mListView.setEmptyView(emptyView);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				
				CCUserBuildingLevel data = mUserBuildingLevelDataArrayList.get(position);
				
				// There is one choice per level from 0 to the maximum inclusive. For a maximum of
				// 5 the dialog lists "0" through "5", so a choice's position equals its level.
				String[] listItem = new String[data.getMaxLevel() + 1];
				for(int i=0; i<listItem.length; i++) {
					listItem[i] = String.valueOf(i);
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(CCUtil.getStringFromResource(getActivity(), mUserBuildingLevelDataArrayList.get(position).getBuildingName()));
				
				int userLevel = mUserBuildingLevelDataArrayList.get(position).getUserLevel();
				// The current level is pre-checked, which relies on it lying between 0 and the
				// maximum.
				builder.setSingleChoiceItems(listItem, userLevel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int whichButton) {
						/** User Selected Item  */
						
						mUserBuildingLevelDataArrayList.get(position).setUserLevel(((AlertDialog)dialog).getListView().getCheckedItemPosition());
						
						// 리스트 뷰를 무효화함
						// The checked position stored above is the chosen level itself. Refreshing
						// redraws the row with its new value.
						mListAdapter.notifyDataSetChanged();
						mListView.invalidate();
						
						dialog.dismiss();
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
			
		});
	}
	
	/**
	 * 리스트 데이터 셋팅
	 */
	@SuppressWarnings("unused")
	private void setListData() {
		// Loads only the town hall defaults, ignores the saved flag, and does not notify the
		// adapter.
		CCDatabaseHandler h = new CCDatabaseHandler(getActivity());
		mUserBuildingLevelDataArrayList = h.getCCDataByTownHallLevel(mTownHallLevel);
	}

	/**
	 * 리스트 뷰를 새로고침함
	 */
	private void refreshListView() {
		CCDatabaseHandler h = new CCDatabaseHandler(getActivity());
		
		// Clearing first empties the list the adapter was constructed with, before the field is
		// pointed at the new one.
		mUserBuildingLevelDataArrayList.clear();
		// 저장된 유저 데이터가 있으면 그것을, 없으면 타운홀 레벨 기본 데이터를 불러옴
		if(CCUtil.getIsUserDataSaved(getActivity())) {
			mUserBuildingLevelDataArrayList = h.getAllCCUserData();
		} else {
			mUserBuildingLevelDataArrayList = h.getCCDataByTownHallLevel(mTownHallLevel);
		}
		
		// 리스트 뷰를 무효화함
		// The same adapter is reused, because its count and items come from the reassigned field.
		mListAdapter.notifyDataSetChanged();
		mListView.invalidate();
	}
	
	/**
	 * 타운홀 버튼 설정 리스너
	 * 
	 * @param rootView
	 */
	private void setTownHallSelectButton(View rootView) {
		rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setTitle(R.string.town_hall);

				// Converts the 1-based level to the dialog's 0-based index, so level 5 checks the
				// entry at index 4. A level of 0 falls back to the first entry.
				int selected = mTownHallLevel != 0 ? mTownHallLevel - 1 : 0;
				builder.setSingleChoiceItems(getResources().getStringArray(
						R.array.town_hall_level), selected,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Turns the index back into a level: picking index 2 means level
								// 3.
								final int selectedTownhallLevel = whichButton+ 1;
								
								// There are three outcomes. The same level only shows a toast, a
								// higher level asks before replacing the data, and a lower level
								// only previews that level's maxima without changing anything.
								if (mTownHallLevel == selectedTownhallLevel) {
									Toast.makeText(
											getActivity(),
											getResources().getString(
													R.string.selected_level_is_same),
											Toast.LENGTH_SHORT).show();
									dialog.dismiss();
								} else if (mTownHallLevel < selectedTownhallLevel) {
									/** 레벨 업을 하는 경우 모든 정보를 새로 불러옴. 그러나 다시 확인함*/
									AlertDialog.Builder builder = new AlertDialog.Builder(
											getActivity());
									builder.setTitle(null);
									String message = String.format(getResources()
											.getString(R.string.selected_level_again_question),
											selectedTownhallLevel);
									builder.setMessage(message);

									builder.setPositiveButton(
											getResources().getString(R.string.confirm),
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// The field, the stored preference and the header
													// are updated before reloading, so the query uses
													// the new level.
													mTownHallLevel = selectedTownhallLevel;
													CCUtil.setTownhallLevel(getActivity(), selectedTownhallLevel);
													setSelectedTownHallLevel(selectedTownhallLevel);
													
													// 데이터를 새로 불러옴
													CCDatabaseHandler h = new CCDatabaseHandler(getActivity());
													// The rows for the new level come from the database,
													// so in-memory edits that were never inserted are
													// dropped.
													mUserBuildingLevelDataArrayList.clear();
													mUserBuildingLevelDataArrayList = h.getCCDataByTownHallLevelWithCCUser(mTownHallLevel);
													
													// 리스트 뷰를 무효화함
													mListAdapter.notifyDataSetChanged();
													mListView.invalidate();
												}
											});
									builder.setNegativeButton(
											getResources().getString(R.string.cancel),
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Declining the level change still shows that
													// level's maximum levels for reference.
													showTemporaryListDialog(selectedTownhallLevel);

												}
											});
									builder.show();
									// The level list closes as soon as the confirmation opens,
									// leaving only the confirmation on screen.
									dialog.dismiss();
								} else if (mTownHallLevel > selectedTownhallLevel) {
									showTemporaryListDialog(selectedTownhallLevel);
									dialog.dismiss();
								}
							}
						});
				AlertDialog dialog = builder.create();
				dialog.show();
			}

		});

		TextView tvLevel = (TextView) rootView.findViewById(R.id.selected_town_hall_level);
		// The header starts with the first level entry and the town_hall1 image. onResume then
		// calls setSelectedTownHallLevel with the stored level, which overwrites both.
		tvLevel.setText(getResources().getStringArray(R.array.town_hall_level)[0]);
		
		String resourceName = "town_hall1";
		ImageView ivTownHall = (ImageView)rootView.findViewById(R.id.selected_town_hall_image);
		// getIdentifier looks the drawable up by name at runtime and returns 0 when no such
		// resource exists.
		ivTownHall.setImageResource(getResources().getIdentifier(resourceName, "drawable", getActivity().getPackageName()));
	}

	/**
	 * 아래 위의 중복된 코드를 줄이기 위한 Temporary list dialog
	 * @param selectedTownhallLevel
	 */
	private void showTemporaryListDialog(int selectedTownhallLevel) {
		/** 선택한 타운홀 레벨의 최대 레벨 정보를 Temporary List Dialog로 보여줌 */
		// Loads a separate list for the preview dialog, leaving the fragment's editable list
		// untouched.
		CCDatabaseHandler h = new CCDatabaseHandler(getActivity());
		ArrayList<CCUserBuildingLevel> arrayList = h.getCCDataByTownHallLevel(selectedTownhallLevel);
		
		ListView listview = new ListView(getActivity());
		listview.setFocusable(false);
		listview.setAdapter(new TempBuildingListAdapter(getActivity(), R.layout.view_user_buiding_temp_level_list_item, arrayList));
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(listview);
		builder.setTitle(getResources().getString(R.string.town_hall) + " " + getResources().getString(R.string.level) + " " + selectedTownhallLevel);
		builder.setPositiveButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	/** 최대 맥스레벨 */
	private class TempBuildingListAdapter extends ArrayAdapter<CCUserBuildingLevel> {
		private ArrayList<CCUserBuildingLevel> mList;
		public TempBuildingListAdapter(Context context, int textViewResourceId,
				ArrayList<CCUserBuildingLevel> list) {
			super(context, textViewResourceId, list);
			this.mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public CCUserBuildingLevel getItem(int position) {
			return mList.get(position);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_user_buiding_temp_level_list_item, null);
			CCUserBuildingLevel data = mList.get(position);
			
			TextView buildingName = (TextView)view.findViewById(R.id.building_name);
			buildingName.setText(CCUtil.getStringFromResource(getActivity(), data.getBuildingName()));
			
			TextView selectedBuildingLevel = (TextView)view.findViewById(R.id.selected_building_level);
			selectedBuildingLevel.setText(getResources().getString(R.string.max) + " " + getResources().getString(R.string.level) + " : " + String.valueOf(data.getMaxLevel()));
			
			int level = data.getMaxLevel();
			// The image name is the building name with the maximum level appended, so a maximum of
			// 8 looks up the name followed by "8".
			String resourceName = data.getBuildingName() + String.valueOf(level);
			
			ImageView ivBuilding = (ImageView)view.findViewById(R.id.selected_building_image);
			ivBuilding.setImageResource(getResources().getIdentifier(resourceName, "drawable", getActivity().getPackageName()));
			
			return view;
		}
	}
	
	/** 
	 * 선택된 타운홀 레벨을 화면에 설정함 
	 * @param id
	 * */
	private void setSelectedTownHallLevel(int id) {
		// Expects a 1-based level: 3 selects array entry 2 and the image "town_hall3". The image
		// name uses mTownHallLevel rather than the argument, so callers set the field first, as
		// both callers here do. getView() means this only works once onCreateView has returned a
		// view.
		TextView tvLevel = (TextView) getView().findViewById(R.id.selected_town_hall_level);
		tvLevel.setText(getResources().getStringArray(R.array.town_hall_level)[id-1]);
		
		String resourceName = "town_hall" + mTownHallLevel;
		
		ImageView ivTownHall = (ImageView)getView().findViewById(R.id.selected_town_hall_image);
		ivTownHall.setImageResource(getResources().getIdentifier(resourceName, "drawable", getActivity().getPackageName()));
	}
	
	/** Arrayadapter */
	private class BuildingListAdapter extends ArrayAdapter<CCUserBuildingLevel> {
		public BuildingListAdapter(Context context, int textViewResourceId,
				List<CCUserBuildingLevel> objects) {
			super(context, textViewResourceId, objects);
		}
		
		@Override
		public int getCount() {
			return mUserBuildingLevelDataArrayList.size();
		}

		@Override
		public CCUserBuildingLevel getItem(int position) {
			return mUserBuildingLevelDataArrayList.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.view_user_buiding_level_list_item, null);
			CCUserBuildingLevel data = mUserBuildingLevelDataArrayList.get(position);
			
			TextView buildingName = (TextView)CoCViewHolder.get(view, R.id.building_name);
			TextView selectedBuildingLevel = (TextView)CoCViewHolder.get(view, R.id.selected_building_level);
			
			buildingName.setText(CCUtil.getStringFromResource(getActivity(), data.getBuildingName()));
			selectedBuildingLevel.setText(String.valueOf(data.getUserLevel()));
			
			// A level of 0 is shown with the level 1 image while its text still reads 0. Other
			// levels use their own number, so 4 appends "4" to the building name.
			int level = data.getUserLevel() == 0 ? 1 : data.getUserLevel();
			String resourceName = data.getBuildingName() + String.valueOf(level);
			
			ImageView ivBuilding = (ImageView) view.findViewById(R.id.selected_building_image);
			ivBuilding.setImageResource(getResources().getIdentifier(
					resourceName, "drawable", getActivity().getPackageName()));
			
			return view;
		}
	}

	/**
	 * Survives view recreation because the fragment instance is kept on the back stack, so the
	 * list is loaded from the database only once per instance.
	 */
	private boolean isFirstStart = true;
	
	@Override
	public void onResume() {
		super.onResume();
		
		// 앱이 처음 시작될 때만 생성함
		if(isFirstStart) {
			refreshListView();
			isFirstStart = false;
		}
		
		// Runs on every resume, so the header and image always match mTownHallLevel after
		// onCreateView has reset them to level 1.
		setSelectedTownHallLevel(mTownHallLevel);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
