/*
 * Checks the alarm list screen against stored and scheduled alarms under Robolectric. Alarms are
 * set through AlarmControl or written straight into preferences, and MainActivity opens the list
 * from its menu. Each case then compares the rows and title counts, the stored JSON and the
 * request codes held by the shadow AlarmManager. Cancelling goes through a confirmation dialog,
 * whose positive button confirm presses.
 */
package com.allavia.ccplanner1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.ListFragment;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.allavia.ccplanner1.alarm.AlarmControl;
import com.allavia.ccplanner1.alarm.data.AlarmList;
import com.allavia.ccplanner1.alarm.data.AlarmModel;
import com.allavia.ccplanner1.alarm.data.ClanWarAlarmModel;
import com.allavia.ccplanner1.util.CCUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AlarmListFragmentTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	/**
	 * Runs queued main-looper work, so committed fragment transactions and click handlers have
	 * taken effect before the asserts run.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListFragment openAlarmList(MainActivity activity) {
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_alarm_list));
		idle();
		return (ListFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Gathers each scheduled PendingIntent's request code as a string, so the codes can be
	 * compared with getAlarmRequestCode.
	 */
	private Set<String> scheduledRequestCodes() {
		Set<String> codes = new HashSet<>();
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			codes.add(String.valueOf(shadowOf(alarm.operation).getRequestCode()));
		}
		return codes;
	}

	/**
	 * Fails unless exactly one building alarm is stored in preferences, and returns that entry's
	 * request code.
	 */
	private String onlyStoredRequestCode() throws Exception {
		JSONArray stored = new JSONArray(CCUtil.getAlarmListFromPreference(mContext));
		assertEquals(1, stored.length());
		return stored.getJSONObject(0).getString(AlarmModel.JSON_KEY_ALARM_REQUEST_CODE);
	}

	@Test
	public void showsAlarmsWithCountsAndCancellingOneRemovesAndUnschedulesIt() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// "1800000/3600000" is two reminders, 30 and 60 minutes before the 7200000 ms due time;
		// mine and war have one reminder each.
		AlarmModel cannon = new AlarmModel("3", "cannon", "Gold", "4000", "7200000", "cannon3", "1800000/3600000");
		AlarmModel mine = new AlarmModel("2", "gold_mine", "Elixir", "300", "7200000", "gold_mine2", "1800000");
		AlarmControl.setAlarm(mContext, cannon);
		AlarmControl.setAlarm(mContext, mine);
		ClanWarAlarmModel war = new ClanWarAlarmModel("7200000", "battle", "1800000", "war");
		AlarmControl.setClanWarAlarm(mContext, war);

		ListFragment fragment = openAlarmList(activity);
		View view = fragment.getView();
		// The titles end in "(stored/limit)": building alarms out of 5 and clan war alarms out of
		// 2.
		assertTrue(text(view, R.id.building_list_title).endsWith(" (2/5)"));
		assertTrue(text(view, R.id.clan_wars_list_title).endsWith(" (1/2)"));
		// Passing a null convertView builds a new row, whose cancel button then acts on the first
		// alarm, the cannon.
		View firstRow = fragment.getListAdapter().getView(0, null, fragment.getListView());
		assertEquals("Cannon Level 3", text(firstRow, R.id.alarm_list_item_building_name_lv));

		firstRow.findViewById(R.id.alarm_list_item_cancelButton).performClick();
		confirm();

		assertEquals(1, fragment.getListAdapter().getCount());
		assertEquals(mine.getAlarmRequestCode(), ((AlarmModel) fragment.getListAdapter().getItem(0)).getAlarmRequestCode());
		assertTrue(text(view, R.id.building_list_title).endsWith(" (1/5)"));
		assertEquals(mine.getAlarmRequestCode(), onlyStoredRequestCode());
		// Whole request codes are compared as set members, which matches because mine and war each
		// have a single reminder; both of the cannon's reminders must be gone.
		assertEquals(Set.of(mine.getAlarmRequestCode(), war.getAlarmRequestCode()), scheduledRequestCodes());

		view.findViewById(R.id.battle_cancel_btn).performClick();
		confirm();

		assertTrue(text(view, R.id.clan_wars_list_title).endsWith(" (0/2)"));
		// With no clan war alarm left, the battle row is hidden and the empty-list text is shown.
		assertEquals(View.GONE, view.findViewById(R.id.battle_day_item).getVisibility());
		assertEquals(View.VISIBLE, view.findViewById(R.id.empty_clan_wars_alarm_list).getVisibility());
		assertTrue(AlarmControl.getClanModelListFromJsonList(mContext).isEmpty());
		assertEquals(Set.of(mine.getAlarmRequestCode()), scheduledRequestCodes());
	}

	@Test
	public void openingReleasesExpiredAlarmsAndKeepsPendingOnesStored() throws Exception {
		// One minute ago, passed as the last constructor argument of the expired alarm and the
		// expired war alarm; the pending ones are built without it.
		String past = String.valueOf(System.currentTimeMillis() - 60000);
		AlarmModel expired = new AlarmModel("3", "cannon", "Gold", "4000", "2700000", "cannon3", "11", "1800000", past);
		AlarmModel pending = new AlarmModel("2", "gold_mine", "Elixir", "300", "7200000", "gold_mine2", "1800000");
		CCUtil.saveAlarmListToPreference(mContext, new JSONArray().put(expired.getJsonObject()).put(pending.getJsonObject()).toString());
		ClanWarAlarmModel expiredWar = new ClanWarAlarmModel("2700000", "preparation", "22", "1800000", "preparing", past);
		ClanWarAlarmModel pendingWar = new ClanWarAlarmModel("7200000", "battle", "1800000", "war");
		CCUtil.saveClanAlarmList(mContext, new JSONArray().put(expiredWar.getJsonObject()).put(pendingWar.getJsonObject()).toString());

		// Opening the list drops the expired entries from the view and from preferences, while the
		// pending ones stay.
		ListFragment fragment = openAlarmList(Robolectric.buildActivity(MainActivity.class).setup().get());

		assertEquals(1, fragment.getListAdapter().getCount());
		assertEquals(pending.getAlarmRequestCode(), ((AlarmModel) fragment.getListAdapter().getItem(0)).getAlarmRequestCode());
		assertEquals(pending.getAlarmRequestCode(), onlyStoredRequestCode());
		// Reloading the singleton from preferences shows that the removal was written back and not
		// only applied in memory.
		AlarmList.getInstance().loadPreferenceToAlarmList(mContext);
		assertEquals(1, AlarmList.getInstance().getAlarms().size());
		assertEquals(pending.getAlarmRequestCode(), AlarmList.getInstance().getAlarms().get(0).getAlarmRequestCode());
		ArrayList<ClanWarAlarmModel> wars = AlarmControl.getClanModelListFromJsonList(mContext);
		assertEquals(1, wars.size());
		assertEquals("war", wars.get(0).getWarType());
	}

	/**
	 * The middle of three entries lacks one key, so parsing stops there. The first entry is kept
	 * and the valid third one is lost, giving 1, for both the clan war list and the building list.
	 */
	@Test
	public void unparsableStoredAlarmsKeepTheEntriesBeforeTheError() {
		ClanWarAlarmModel war = new ClanWarAlarmModel("7200000", "battle", "1800000", "war");
		JSONObject warWithoutType = war.getJsonObject();
		warWithoutType.remove(ClanWarAlarmModel.JSON_KEY_ALARM_WAR_TYPE);
		CCUtil.saveClanAlarmList(mContext, new JSONArray().put(war.getJsonObject()).put(warWithoutType).put(war.getJsonObject()).toString());
		assertEquals(1, AlarmControl.getClanModelListFromJsonList(mContext).size());

		AlarmModel alarm = new AlarmModel("2", "cannon", "Gold", "1000", "7200000", "cannon2", "1800000");
		JSONObject alarmWithoutCost = alarm.getJsonObject();
		alarmWithoutCost.remove(AlarmModel.JSON_KEY_COST);
		CCUtil.saveAlarmListToPreference(mContext, new JSONArray().put(alarm.getJsonObject()).put(alarmWithoutCost).put(alarm.getJsonObject()).toString());
		AlarmList.getInstance().loadPreferenceToAlarmList(mContext);
		assertEquals(1, AlarmList.getInstance().getAlarms().size());
	}
}
