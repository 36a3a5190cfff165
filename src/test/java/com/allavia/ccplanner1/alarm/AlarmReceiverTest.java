/*
 * Robolectric test that schedules a building-upgrade alarm and two clan-war alarms, fires each
 * through the shadow AlarmManager and inspects the notification it posts. fireNextScheduledAlarm
 * sends the next alarm's PendingIntent, idles the main looper so the receiver runs, and returns
 * the single notification that was not there before. The test then checks that every content
 * intent opens MainActivity with the ALARM flag, and that launching with one shows
 * AlarmListFragment.
 */
package com.allavia.ccplanner1.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.allavia.ccplanner1.AlarmListFragment;
import com.allavia.ccplanner1.MainActivity;
import com.allavia.ccplanner1.R;
import com.allavia.ccplanner1.alarm.data.AlarmList;
import com.allavia.ccplanner1.alarm.data.AlarmModel;
import com.allavia.ccplanner1.alarm.data.ClanWarAlarmModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private Notification fireNextScheduledAlarm() throws Exception {
		List<Notification> before = notifications();
		// The shadow hands back the scheduled alarm's PendingIntent; sending it delivers the
		// broadcast the receiver handles.
		shadowOf((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> posted = new ArrayList<>(notifications());
		// Subtracting the earlier list isolates the notification posted by this alarm, and exactly
		// one is required.
		posted.removeAll(before);
		assertEquals(1, posted.size());
		return posted.get(0);
	}

	private static String extra(Notification notification, String key) {
		// String.valueOf turns a missing extra into "null", so a missing title or text fails the
		// comparison instead of throwing.
		return String.valueOf(notification.extras.getCharSequence(key));
	}

	@Test
	public void firedAlarmsPostNotificationsThatOpenTheAlarmList() throws Exception {
		AlarmList.getInstance().loadPreferenceToAlarmList(mContext);
		// Cost "1000" must appear grouped as "1,000", and 1800000 ms is 30 minutes, giving "30
		// minutes left"; level "2" and name "cannon" give the title "Cannon Level 2".
		AlarmControl.setAlarm(mContext, new AlarmModel("2", "cannon", "Gold", "1000", "3600000", "cannon2", "1800000"));
		Notification building = fireNextScheduledAlarm();
		assertEquals("Cannon Level 2", extra(building, Notification.EXTRA_TITLE));
		assertEquals("Gold : 1,000\n30 minutes left", extra(building, Notification.EXTRA_TEXT));

		// 600000 ms is 10 minutes; the "preparation" type selects the preparation_day string as
		// the title.
		AlarmControl.setClanWarAlarm(mContext, new ClanWarAlarmModel("3600000", "preparation", "600000", "preparing"));
		Notification preparation = fireNextScheduledAlarm();
		assertEquals(mContext.getString(R.string.preparation_day), extra(preparation, Notification.EXTRA_TITLE));
		assertEquals("10 minutes left", extra(preparation, Notification.EXTRA_TEXT));
		// The "battle" type selects battle_day instead.
		AlarmControl.setClanWarAlarm(mContext, new ClanWarAlarmModel("3600000", "battle", "600000", "war"));
		assertEquals(mContext.getString(R.string.battle_day), extra(fireNextScheduledAlarm(), Notification.EXTRA_TITLE));

		for (Notification notification : notifications()) {
			Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
			// A PendingIntent can carry several intents; the last one is the activity that
			// actually opens.
			Intent open = intents[intents.length - 1];
			assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
			assertTrue(open.getBooleanExtra("ALARM", false));
		}
		Intent[] intents = shadowOf(building.contentIntent).getSavedIntents();
		// Launching MainActivity with the building alarm's intent must open the alarm list instead
		// of the default screen.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intents[intents.length - 1]).setup().get();
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.content_frame) instanceof AlarmListFragment);
	}
}
