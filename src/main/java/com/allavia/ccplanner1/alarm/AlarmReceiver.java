/*
 * Turns a building alarm broadcast into a notification that opens the main screen, then vibrates
 * the device for one second. It reads the extras set when the alarm was scheduled: the image name
 * picks the large icon, the lead time becomes a localized time-left text, and the resource type
 * selects a translated label. Each notification gets an id taken from the current time, so several
 * alarms can show side by side.
 */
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
import com.allavia.ccplanner1.util.CCUtil;

public class AlarmReceiver extends BroadcastReceiver
{
	public void onReceive(Context context, Intent intent)
	{
		Bundle bundle = intent.getExtras();
		// The image name is looked up as a drawable of this package. getIdentifier gives 0 when no
		// such drawable exists.
		Bitmap bm = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(bundle.getString("imageFileName"), "drawable", context.getPackageName()));

		// 남은 시간(ms)을 시간 문자열로 변환
		String dateFormat = CCUtil.convertMSToDateString(Long.valueOf(bundle.getString("remainTime")));

		// 남은 시간 포맷을 리소스 문자열로 변환
		String duration = CCUtil.convertTimeFormatWithResource(context, dateFormat);

		String resourceType = bundle.getString("resourceType");

		// The label stays empty for any resource type other than the three listed, and the text
		// then starts with " : ".
		String translateType = "";

		if(resourceType.equals("Gold"))
		{
			translateType = context.getString(R.string.gold);
		}
		else if(resourceType.equals("Elixir"))
		{
			translateType = context.getString(R.string.elixir);
		}
		else if(resourceType.equals("Dark Elixir"))
		{
			translateType = context.getString(R.string.dark_elixir);
		}

		// The title joins the building name, the translated level word and the level. The text
		// puts the label and cost on one line, with the time left after a line break. Auto-cancel
		// removes the notification once it is tapped.
		NotificationCompat.Builder mBuilder =
						new NotificationCompat.Builder(context)
		.setSmallIcon(R.drawable.clash_of_clans_icon_175_edit)
		.setLargeIcon(bm)
		.setContentTitle(bundle.getString("buildingName") + " " + context.getString(R.string.level)+ " " +bundle.getString("buildingLevel"))
		.setContentText(translateType + " : " + CCUtil.convertToDecimalFormat(bundle.getString("cost")) + "\n" + duration + " " + context.getString(R.string.remain_time))
		.setAutoCancel(true);

		// Creates an explicit intent for an Activity in your app
		Intent resultIntent = new Intent(context, MainActivity.class);
		// Marks that MainActivity was opened from an alarm notification.
		resultIntent.putExtra("ALARM", true);
		// The stack builder object will contain an artificial back stack for the started Activity. This ensures that navigating backward from the Activity leads out of your app to the Home screen.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(MainActivity.class);
		stackBuilder.addNextIntent(resultIntent);

		// With request code 0 and FLAG_UPDATE_CURRENT, every notification shares one
		// PendingIntent, and its extras are replaced by the latest ones.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// The current time in milliseconds, hashed to an int, serves as the id, so a new
		// notification doesn't replace an earlier one. Two alarms in the same millisecond would
		// share an id.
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
