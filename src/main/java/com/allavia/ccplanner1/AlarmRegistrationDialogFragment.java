/*
 * Lets the user pick a countdown in days, hours and minutes and choose reminder offsets from six
 * check boxes, then registers a building-upgrade alarm or a clan war preparation or battle alarm
 * through AlarmControl. setData must run before the dialog resumes, because onResume reads the
 * type and building data to fill the header and to choose which offset table backs the check
 * boxes. Each picker change recomputes the total in milliseconds and enables only offsets shorter
 * than it. The positive button then validates the selection, joins the checked offsets into a
 * slash-separated string, registers the alarm and swaps in AlarmListFragment.
 */
package com.allavia.ccplanner1;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.allavia.ccplanner1.alarm.AlarmControl;
import com.allavia.ccplanner1.alarm.data.AlarmList;
import com.allavia.ccplanner1.alarm.data.AlarmModel;
import com.allavia.ccplanner1.alarm.data.ClanWarAlarmModel;
import com.allavia.ccplanner1.data.CCBuildingData;
import com.allavia.ccplanner1.database.CCDatabaseInfo;
import com.allavia.ccplanner1.util.CCUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class AlarmRegistrationDialogFragment extends DialogFragment {

	static final String TAG = AlarmRegistrationDialogFragment.class.getSimpleName();
	
	/**
	 * One entry per check box; both offset tables in initCheckBox and both label arrays are
	 * indexed up to this count.
	 */
	static final int NUMBER_OF_ALARMS = 6;
	/**
	 * Cap on stored building alarms, enforced by isMaxAlarm before a building alarm is registered.
	 */
	static final int NUMBER_OF_MAX_ALARMS = 5;
	static final int NUMBER_OF_MAX_ALARMS_FOR_CLAN_WARS = 2;
	/**
	 * Passed as the minutes argument to CCUtil.convertDateStringToMs, so the offset tables, which
	 * count minutes, are multiplied by this unit's length in milliseconds.
	 */
	static final String TIME_UNIT = "1";	// minute
	
	static final int TYPE_BUILD_PLANNER = 0;
	static final int TYPE_PREPARATION_DAY = 1;
	static final int TYPE_BATTLE_DAY = 2;
	
	private CheckBox[] mCheckBoxAlarms = new CheckBox[NUMBER_OF_ALARMS];
	/**
	 * Maps each check box to its offset in TIME_UNITs; initCheckBox refills it on every resume,
	 * overwriting the same keys.
	 */
	private HashMap<CheckBox, Integer> mCheckBoxMap = new HashMap<CheckBox, Integer>();
	
	private ScrollView mScrollView;
	
	private View mView;
	
	private CCBuildingData mBuildingData;

	private int mDialogType = TYPE_BUILD_PLANNER;

	/**
	 * Mirror the picker values so that any one listener can rebuild the full duration from all
	 * three fields.
	 */
	private int mDayValue = 0;
	private int mHourValue = 0;
	private int mMinuteValue = 0;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		mView = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog_alarm_registration, null);
		
		NumberPicker dayPicker = (NumberPicker) mView.findViewById(R.id.day_picker);
		NumberPicker hourPicker = (NumberPicker) mView.findViewById(R.id.hour_picker);
		NumberPicker minutePicker = (NumberPicker) mView.findViewById(R.id.minute_picker);
		
		dayPicker.setMaxValue(60);
		hourPicker.setMaxValue(24);
		minutePicker.setMaxValue(60);
		
		dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		
		// Each of the three listeners stores its new value and re-evaluates which offsets fit
		// inside the new total; they rely on initCheckBox having filled mCheckBoxAlarms in
		// onResume before the user can touch a picker.
		dayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				mDayValue = newVal;
				enableCheckBoxUnderThan(CCUtil.convertDateStringToMs(String.valueOf(mDayValue), String.valueOf(mHourValue), String.valueOf(mMinuteValue)));
			}
		});
		
		hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				mHourValue = newVal;
				enableCheckBoxUnderThan(CCUtil.convertDateStringToMs(String.valueOf(mDayValue), String.valueOf(mHourValue), String.valueOf(mMinuteValue)));
			}
		});
		
		minutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				mMinuteValue = newVal;
				enableCheckBoxUnderThan(CCUtil.convertDateStringToMs(String.valueOf(mDayValue), String.valueOf(mHourValue), String.valueOf(mMinuteValue)));
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(mView);
		builder.setTitle(R.string.alarm_registration);
		builder.setNegativeButton(R.string.cancel, null);
		builder.setPositiveButton(R.string.registration,
				new DialogInterface.OnClickListener() {			
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Counts only boxes that are both enabled and checked, the same filter
						// buildAlarmsToString uses, so registration never receives a null alarms
						// string.
						if (isMarkedCheckBox() == false) {
							Toast.makeText(getActivity(), R.string.marked_alarm_empty, Toast.LENGTH_LONG).show();
							return;
						}

						// Building data takes priority; setData forces TYPE_BUILD_PLANNER whenever
						// it is non-null.
						if (mBuildingData != null && mDialogType == TYPE_BUILD_PLANNER) {
							// check for max index
							if (isMaxAlarm()) {
								Toast.makeText(getActivity(), R.string.max_alarm, Toast.LENGTH_LONG).show();
							} else {
								registerAlarmForBuilding();
							}
						} else if (mDialogType == TYPE_PREPARATION_DAY) {							
							registerAlarmForPreparation();
						} else if (mDialogType == TYPE_BATTLE_DAY) {
							registerAlarmForBattle();
						}
					}
				});
		
		mScrollView = (ScrollView) mView.findViewById(R.id.scroll_view_layout);
		
		return builder.create();
	}
	
	/**
	 * The picked duration is stored as a millisecond string alongside the building's level, name,
	 * resource and image so the alarm can be shown and fired later.
	 */
	private void registerAlarmForBuilding() {
		long dateTimeStamp = CCUtil.convertDateStringToMs(String.valueOf(mDayValue), String.valueOf(mHourValue), String.valueOf(mMinuteValue));
		
		String alarms = buildAlarmsToString();
			
		AlarmModel alarmModel = new AlarmModel(
				String.valueOf(mBuildingData.getLv()),
				mBuildingData.getName(),
				mBuildingData.getResource_type().getString(),
				String.valueOf(mBuildingData.getResource_req()),
				String.valueOf(dateTimeStamp),
				mBuildingData.getImage_file_name(),
				alarms
				);
		
		AlarmControl.setAlarm(getActivity(), alarmModel);
		
		createAlarmList();		
	}
	
	/**
	 * Preparation and battle registration differ only in their label and ClanWarAlarmModel type
	 * constant.
	 */
	private void registerAlarmForPreparation() {
		long dateTimeStamp = CCUtil.convertDateStringToMs(String.valueOf(mDayValue), String.valueOf(mHourValue), String.valueOf(mMinuteValue));
		
		String alarms = buildAlarmsToString();
		
		ClanWarAlarmModel clanWarAlarmModel = new ClanWarAlarmModel(String.valueOf(dateTimeStamp),
				"preparation",
				alarms,
				ClanWarAlarmModel.TYPE_PREPARING_DAY);
				
		AlarmControl.setClanWarAlarm(getActivity(), clanWarAlarmModel);
		
		createAlarmList();	
	}
	
	private void registerAlarmForBattle() {
		long dateTimeStamp = CCUtil.convertDateStringToMs(String.valueOf(mDayValue), String.valueOf(mHourValue), String.valueOf(mMinuteValue));
		
		String alarms = buildAlarmsToString();
		
		ClanWarAlarmModel clanWarAlarmModel = new ClanWarAlarmModel(String.valueOf(dateTimeStamp),
				"battle",
				alarms,
				ClanWarAlarmModel.TYPE_WAR_DAY);
				
		AlarmControl.setClanWarAlarm(getActivity(), clanWarAlarmModel);
		
		createAlarmList();
	}
	
	private void createAlarmList() {
		// Runs after every successful registration, then replaces the activity's content_frame
		// with the alarm list, pushed under TAG so the back key returns to the previous screen.
		Toast.makeText(getActivity(), R.string.success_alarm_registration, Toast.LENGTH_LONG).show();
		
		// show alarm list 
		AlarmListFragment alarmListFragment = new AlarmListFragment();
		getFragmentManager().beginTransaction()
		.replace(R.id.content_frame, alarmListFragment)
		.addToBackStack(TAG)
		.commit();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Must run before any picker callback, since enableCheckBoxUnderThan reads the boxes and
		// their offsets.
		initCheckBox();
		
		// Only the layout matching the dialog type is made visible and filled; the building branch
		// shows image, name with level, cost and build time.
		if (mBuildingData != null && mDialogType == TYPE_BUILD_PLANNER) {
			LinearLayout layout = (LinearLayout) mView.findViewById(R.id.layout_for_build_planner);
			layout.setVisibility(View.VISIBLE);
			
			ImageView iv = (ImageView) mView.findViewById(R.id.alarm_registration_item_buildingImage);
			
			try {
				// The image is looked up by file name among the app's drawables; if that lookup
				// throws NullPointerException, the image is cleared instead.
				iv.setImageResource(getResources().getIdentifier(mBuildingData.getImage_file_name(), "drawable", getActivity().getPackageName()));
			} catch (NullPointerException e) {
				iv.setImageBitmap(null);
			}
			
			TextView tv = (TextView) mView.findViewById(R.id.alarm_registration_item_building_name_lv);
			tv.setText(CCUtil.getStringFromResource(getActivity(), mBuildingData.getName()) + " " + getResources().getString(R.string.level) + " " + mBuildingData.getLv());
			
			tv = (TextView) mView.findViewById(R.id.alarm_registration_item_resourceCost);

			String resource_type = "";
			
			// A resource type matching none of the three branches leaves the unit text empty.
			if (mBuildingData.getResource_type() == CCDatabaseInfo.ResourceType.GOLD) {
				resource_type = getResources().getString(R.string.gold);
			} else if (mBuildingData.getResource_type() == CCDatabaseInfo.ResourceType.ELIXIR) {
				resource_type = getResources().getString(R.string.elixir);
			} else if (mBuildingData.getResource_type() == CCDatabaseInfo.ResourceType.DARK_ELIXIR) {
				resource_type = getResources().getString(R.string.dark_elixir);
			}

			tv.setText(CCUtil.convertToDecimalFormat(mBuildingData.getResource_req()) + " " + resource_type);
			
			tv = (TextView) mView.findViewById(R.id.alarm_registration_item_completeTime);
			tv.setText(CCUtil.convertTimeFormatWithResource(getActivity(), CCUtil.convertMSToDateString(mBuildingData.getTime_req())));
		} else if (mDialogType == TYPE_PREPARATION_DAY) {
			TextView tv = (TextView) mView.findViewById(R.id.first_label);
			tv.setText(getResources().getString(R.string.preparation_day));
			
			LinearLayout layout = (LinearLayout) mView.findViewById(R.id.layout_for_preparation_day);
			layout.setVisibility(View.VISIBLE);
			
			tv = (TextView) mView.findViewById(R.id.second_label);
			tv.setText(getResources().getString(R.string.time_setting));
			
		} else if (mDialogType == TYPE_BATTLE_DAY) {
			TextView tv = (TextView) mView.findViewById(R.id.first_label);
			tv.setText(getResources().getString(R.string.battle_day));
			
			LinearLayout layout = (LinearLayout) mView.findViewById(R.id.layout_for_battle_day);
			layout.setVisibility(View.VISIBLE);
			
			tv = (TextView) mView.findViewById(R.id.second_label);
			tv.setText(getResources().getString(R.string.time_setting));
		}
		
		// animation effect
		mScrollView.post(new Runnable() {
		    public void run() {
		    	mScrollView.scrollTo(0, mScrollView.getBottom());
		    	
		    	Handler h = new Handler();
		    	h.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mScrollView.smoothScrollTo(0, 0);
					}
				}, 1000);
		    }
		});
	}
	
	public void setData(CCBuildingData buildingData) {
		setData(buildingData, TYPE_BUILD_PLANNER);
	}
	
	/**
	 * A non-null building overrides the requested type; null keeps the given type, so clan war
	 * dialogs must pass null.
	 */
	public void setData(CCBuildingData buildingData, int type) {
		mBuildingData = buildingData;
		
		if (buildingData != null) {
			mDialogType = TYPE_BUILD_PLANNER;
		} else {
			mDialogType = type;
		}
	}
	
	private void initCheckBox() {
		// Offsets are in TIME_UNITs and pair by index with the label array chosen in the loop; the
		// clan war table ends with 5 and 10.
		int[] table = new int[] {30, 60, 90, 120, 150, 180};
		int[] tableForClanWars = new int[] {30, 60, 120, 180, 5, 10};
		
		for (int i = 0; i < mCheckBoxAlarms.length; i++) {
			// Boxes are found by adding i to the first id, so the six check box ids must be
			// consecutive.
			mCheckBoxAlarms[i] = (CheckBox) mView.findViewById(R.id.checkBox1 + i);
			
			if (mDialogType == TYPE_PREPARATION_DAY || mDialogType == TYPE_BATTLE_DAY) {
				mCheckBoxAlarms[i].setText(getResources().getStringArray(R.array.checkbox_label_for_clanwars)[i]);
				mCheckBoxMap.put(mCheckBoxAlarms[i], tableForClanWars[i]);
			} else {
				mCheckBoxAlarms[i].setText(getResources().getStringArray(R.array.checkbox_label)[i]);
				mCheckBoxMap.put(mCheckBoxAlarms[i], table[i]);
			}
		}
	}
	
	/**
	 * Returns null when no enabled box is checked, otherwise the offsets joined by "/" in box
	 * order, each in milliseconds: with the first and third building boxes checked the result is
	 * 30·u/90·u, where u is TIME_UNIT's length.
	 */
	private String buildAlarmsToString() {
		String alarms = null;
		
		long timeCoefficient = CCUtil.convertDateStringToMs("0", "0", TIME_UNIT);
		
		for (int i = 0; i < mCheckBoxAlarms.length; i++) {
			if (mCheckBoxAlarms[i].isEnabled() && mCheckBoxAlarms[i].isChecked()) {
				if (alarms == null) {
					alarms = "";
				} else {
					alarms += "/";
				}
				
				alarms += String.valueOf((mCheckBoxMap.get(mCheckBoxAlarms[i]) * timeCoefficient));				
			}
		}
		
		return alarms;
	}
	
	/**
	 * Enables a box only if the duration strictly exceeds its offset: for 1 h 30 min, the 30 and
	 * 60 minute boxes are enabled but 90 is not.
	 */
	private void enableCheckBoxUnderThan(long ms) {
		long timeCoefficient = CCUtil.convertDateStringToMs("0", "0", TIME_UNIT);
		
		for (int i = 0; i < mCheckBoxAlarms.length; i++) {
			if (ms > mCheckBoxMap.get(mCheckBoxAlarms[i]) * timeCoefficient) {
				mCheckBoxAlarms[i].setEnabled(true);				
			} else {
				mCheckBoxAlarms[i].setEnabled(false);
			}
		}
	}
	
	private boolean isMarkedCheckBox() {
		boolean markedCheckBox = false;

		for (int i = 0; i < mCheckBoxAlarms.length; i++) {
			if (mCheckBoxAlarms[i].isEnabled() && mCheckBoxAlarms[i].isChecked()) {
				markedCheckBox = true;
				break;
			}
		}
		
		return markedCheckBox;
	}
	
	/**
	 * True once the shared list holds five or more alarms, since size > 4 means size ≥ 5.
	 */
	private boolean isMaxAlarm() {
		AlarmList alarmList = AlarmList.getInstance();
		ArrayList<AlarmModel> alarms = alarmList.getAlarms();
		
		return alarms.size() > NUMBER_OF_MAX_ALARMS - 1;
	}
}
