/*
 * Drives the alarm registration dialog under Robolectric. showUpgradeList saves the town hall 3
 * levels and shows the upgrade list, and a row tap or a clan war button opens the dialog under tag
 * "hye". The pickers and reminder boxes are then set, and the positive button registers. Each case
 * checks the singleton AlarmList, the stored JSON, the AlarmManager shadow's schedule, the toasts
 * and the fragment shown afterwards.
 */
package com.allavia.ccplanner1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.allavia.ccplanner1.alarm.AlarmControl;
import com.allavia.ccplanner1.alarm.data.AlarmList;
import com.allavia.ccplanner1.alarm.data.AlarmModel;
import com.allavia.ccplanner1.alarm.data.ClanWarAlarmModel;
import com.allavia.ccplanner1.data.CCBuildingData;
import com.allavia.ccplanner1.database.CCDatabaseHandler;
import com.allavia.ccplanner1.util.CCUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlarmRegistrationDialogFragmentTest {

	private final Context mContext = RuntimeEnvironment.getApplication();
	private MainActivity mActivity;
	private ListView mUpgradeList;

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Saves the unchanged town hall 3 seed levels as user data, then swaps the upgrade list
	 * straight into content_frame and keeps its ListView.
	 */
	private void showUpgradeList() {
		CCUtil.setTownhallLevel(mContext, 3);
		CCDatabaseHandler handler = new CCDatabaseHandler(mContext);
		handler.insertCCUserData(handler.getCCDataByTownHallLevel(3));
		mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
		mActivity.getFragmentManager().beginTransaction().replace(R.id.content_frame, new AlarmRegistrationListFragment()).commit();
		idle();
		mUpgradeList = (ListView) mActivity.findViewById(R.id.listview);
	}

	private AlertDialog openFirstBuildingDialog() {
		mUpgradeList.performItemClick(null, 0, 0);
		return shownDialog();
	}

	/**
	 * Idles first, so the show transaction commits and findFragmentByTag can find the
	 * DialogFragment.
	 */
	private AlertDialog shownDialog() {
		idle();
		return (AlertDialog) ((DialogFragment) mActivity.getFragmentManager().findFragmentByTag("hye")).getDialog();
	}

	/**
	 * NumberPicker.setValue does not notify the listener, so the listener is called by hand; this
	 * lets the dialog recompute its total and which boxes it enables.
	 */
	private static void setPicker(AlertDialog dialog, int pickerId, int value) {
		NumberPicker picker = (NumberPicker) dialog.findViewById(pickerId);
		picker.setValue(value);
		shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 0, value);
	}

	/**
	 * Boxes are ticked even when disabled; the dialog counts only enabled ones, as the checkBox6
	 * case shows.
	 */
	private static void tickAndRegister(AlertDialog dialog, int... checkBoxIds) {
		for (int id : checkBoxIds) {
			((CheckBox) dialog.findViewById(id)).setChecked(true);
		}
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private List<ScheduledAlarm> scheduledAlarms() {
		return shadowOf((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	private Fragment shownFragment() {
		return mActivity.getFragmentManager().findFragmentById(R.id.content_frame);
	}

	@Test
	public void registeringBuildingAlarmSchedulesEachTickedReminderStoresItAndShowsAlarmList() throws Exception {
		showUpgradeList();
		CCBuildingData building = (CCBuildingData) mUpgradeList.getAdapter().getItem(0);
		AlertDialog dialog = openFirstBuildingDialog();

		// Two hours gives the 7200000 ms due date; checkBox1 and checkBox2 give reminders of
		// 1800000 and 3600000 ms, that is 30 and 60 minutes before.
		setPicker(dialog, R.id.hour_picker, 2);
		tickAndRegister(dialog, R.id.checkBox1, R.id.checkBox2);

		assertEquals(1, AlarmList.getInstance().getAlarms().size());
		AlarmModel alarm = AlarmList.getInstance().getAlarms().get(0);
		assertEquals(building.getName(), alarm.getBuildingName());
		assertEquals(String.valueOf(building.getLv()), alarm.getBuildingLevel());
		assertEquals("7200000", alarm.getDueDate());
		assertEquals("1800000/3600000", alarm.getAlarmList());
		assertEquals(2, scheduledAlarms().size());
		for (ScheduledAlarm scheduled : scheduledAlarms()) {
			Intent intent = shadowOf(scheduled.operation).getSavedIntent();
			assertEquals("com.allavia.ccplanner1.ACTION_ALARM", intent.getAction());
			long remainTime = Long.parseLong(intent.getStringExtra("remainTime"));
			// Each reminder fires remainTime before the release time, so a release at R with
			// 1800000 fires at R minus 30 minutes; the 1000 ms tolerance allows for a small gap
			// between the two clock readings.
			assertEquals(Long.parseLong(alarm.getAlarmReleaseTime()) - remainTime, scheduled.triggerAtTime, 1000);
		}
		JSONArray stored = new JSONArray(CCUtil.getAlarmListFromPreference(mContext));
		assertEquals(1, stored.length());
		assertEquals(alarm.getAlarmRequestCode(), stored.getJSONObject(0).getString(AlarmModel.JSON_KEY_ALARM_REQUEST_CODE));
		assertTrue(shownFragment() instanceof AlarmListFragment);
	}

	@Test
	public void registeringWithoutEnabledTickedReminderOrBeyondFiveBuildingAlarmsStoresNothing() {
		showUpgradeList();
		AlertDialog dialog = openFirstBuildingDialog();
		setPicker(dialog, R.id.hour_picker, 2);
		// The 3-hour box is ticked but disabled under a 2-hour total.
		tickAndRegister(dialog, R.id.checkBox6);

		assertEquals(mContext.getString(R.string.marked_alarm_empty), ShadowToast.getTextOfLatestToast());
		assertEquals("", CCUtil.getAlarmListFromPreference(mContext));
		assertTrue(AlarmList.getInstance().getAlarms().isEmpty());
		assertTrue(scheduledAlarms().isEmpty());

		// Five alarms fill the building limit, so the sixth is refused with the max_alarm toast,
		// nothing more is stored or scheduled, and the upgrade list stays shown.
		for (int i = 0; i < 5; i++) {
			AlarmControl.setAlarm(mContext, new AlarmModel("2", "cannon", "Gold", "1000", "7200000", "cannon2", "1800000"));
		}
		dialog = openFirstBuildingDialog();
		setPicker(dialog, R.id.hour_picker, 2);
		tickAndRegister(dialog, R.id.checkBox1);

		assertEquals(mContext.getString(R.string.max_alarm), ShadowToast.getTextOfLatestToast());
		assertEquals(5, AlarmList.getInstance().getAlarms().size());
		assertEquals(5, scheduledAlarms().size());
		assertTrue(shownFragment() instanceof AlarmRegistrationListFragment);
	}

	@Test
	public void clanWarAlarmOfAnExistingTypeReplacesItAfterConfirmation() {
		showUpgradeList();
		ClanWarAlarmModel old = new ClanWarAlarmModel("7200000", "preparation", "1800000", "preparing");
		AlarmControl.setClanWarAlarm(mContext, old);

		// A preparation alarm already exists, so the button first asks renew_alarm, and confirming
		// opens the registration dialog.
		mActivity.findViewById(R.id.preparation_day_dialog_btn).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(mContext.getString(R.string.renew_alarm), shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AlertDialog dialog = shownDialog();
		setPicker(dialog, R.id.hour_picker, 1);
		// One hour with checkBox1 and checkBox5 gives "1800000/300000", reminders 30 and 5 minutes
		// before.
		tickAndRegister(dialog, R.id.checkBox1, R.id.checkBox5);

		ArrayList<ClanWarAlarmModel> stored = AlarmControl.getClanModelListFromJsonList(mContext);
		assertEquals(1, stored.size());
		ClanWarAlarmModel renewed = stored.get(0);
		assertEquals("preparing", renewed.getWarType());
		assertEquals("1800000/300000", renewed.getAlarmList());
		List<String> scheduledCodes = new ArrayList<>();
		for (ScheduledAlarm scheduled : scheduledAlarms()) {
			scheduledCodes.add(String.valueOf(shadowOf(scheduled.operation).getRequestCode()));
		}
		// The renewed alarm's request code holds one code per reminder, joined by "/" in
		// scheduling order, and the old alarm's codes are no longer scheduled.
		assertEquals(Arrays.asList(renewed.getAlarmRequestCode().split("/")), scheduledCodes);
		assertTrue(shownFragment() instanceof AlarmListFragment);
	}

	@Test
	public void reminderBoxesAreEnabledOnlyForOffsetsStrictlyUnderTheTotalTime() {
		showUpgradeList();
		AlertDialog dialog = openFirstBuildingDialog();

		// One hour is 60 minutes: the 30-minute box is enabled and the 60-minute box is not,
		// because an offset must be strictly below the total.
		setPicker(dialog, R.id.hour_picker, 1);
		assertTrue(dialog.findViewById(R.id.checkBox1).isEnabled());
		assertFalse(dialog.findViewById(R.id.checkBox2).isEnabled());

		// Adding one minute makes 61 minutes, which enables the 60-minute box while checkBox3
		// stays disabled.
		setPicker(dialog, R.id.minute_picker, 1);
		assertTrue(dialog.findViewById(R.id.checkBox2).isEnabled());
		assertFalse(dialog.findViewById(R.id.checkBox3).isEnabled());
	}
}
