package com.allavia.ccplanner1.alarm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.allavia.ccplanner1.MainActivity;
import com.allavia.ccplanner1.R;
import com.allavia.ccplanner1.alarm.data.ClanWarAlarmModel;
import com.allavia.ccplanner1.util.CCUtil;

/**
 * Shows the notification for a clan war alarm, using the extras put by
 * AlarmControl.setClanWarAlarm.
 */
public class ClanWarAlarmReceiver extends BroadcastReceiver
{
	public void onReceive(Context context, Intent intent)
	{
		Bundle bundle = intent.getExtras();
		Bitmap bm = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(bundle.getString("imageFileName"), "drawable", context.getPackageName()));

		String alarmType = bundle.getString("warType");
		String translateTitle = "";
		
		// Only "preparing" and "war" get a title. Any other war type leaves the title empty.
		if(alarmType.equals(ClanWarAlarmModel.TYPE_PREPARING_DAY))
		{
			translateTitle += (context.getString( R.string.preparation_day ) );
		}
		else if(alarmType.equals(ClanWarAlarmModel.TYPE_WAR_DAY))
		{
			translateTitle += (context.getString(R.string.battle_day));
		}

		// 남은 시간(ms)을 시간 문자열로 변환
		String dateFormat = CCUtil.convertMSToDateString(Long.valueOf(bundle.getString("remainTime")));
		
		// 남은 시간 포맷을 리소스 문자열로 변환
		String duration = CCUtil.convertTimeFormatWithResource(context, dateFormat);
		
		NotificationCompat.Builder mBuilder =
		new NotificationCompat.Builder(context)
		.setSmallIcon(R.drawable.clash_of_clans_icon_175_edit)
		.setLargeIcon(bm)
		.setContentTitle(translateTitle)
		.setContentText(duration + " " + context.getString(R.string.remain_time))
		.setAutoCancel(true);

		// Creates an explicit intent for an Activity in your app
		Intent resultIntent = new Intent(context, MainActivity.class);
		resultIntent.putExtra("ALARM", true);
		// The stack builder object will contain an artificial back stack for the started Activity. This ensures that navigating backward from the Activity leads out of your app to the Home screen.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(MainActivity.class);
		stackBuilder.addNextIntent(resultIntent);
		
		// Request code 0 plus FLAG_UPDATE_CURRENT means all of these notifications share one
		// PendingIntent with identical extras.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// A time-based id keeps separate war alarms from replacing each other's notification.
		Long notificationId = System.currentTimeMillis();
		mNotificationManager.notify(notificationId.hashCode(), mBuilder.build());

		runVibrate(context);
	}

	// 1초동안 진동
	private void runVibrate(Context context)
	{
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(1000);
	}

}
