/*
 * Builds a notification on a single default channel, keeps sound and vibrate as a bit set of the
 * builder's defaults, and posts it under the caller's id.
 */
package anywheresoftware.b4a.objects;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;

/**
 * Stand-in for the B4A runtime's Notification object, on Android's notification builder.
 */
public class NotificationWrapper {
	private Notification.Builder builder;
	private int defaults;

	public void Initialize() {
		NotificationManager nm = (NotificationManager) BA.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.createNotificationChannel(new NotificationChannel("default", "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
		builder = new Notification.Builder(BA.applicationContext, "default");
	}

	public void setSound(boolean value) {
		setDefault(Notification.DEFAULT_SOUND, value);
	}

	public void setVibrate(boolean value) {
		setDefault(Notification.DEFAULT_VIBRATE, value);
	}

	private void setDefault(int flag, boolean value) {
		defaults = value ? defaults | flag : defaults & ~flag;
		builder.setDefaults(defaults);
	}

	public void setAutoCancel(boolean value) {
		builder.setAutoCancel(value);
	}

	public void setIcon(String drawable) {
		builder.setSmallIcon(BA.applicationContext.getResources().getIdentifier(drawable, "drawable",
				BA.applicationContext.getPackageName()));
	}

	/**
	 * Title and body; a tap opens the given activity module.
	 */
	public void SetInfoNew(BA ba, CharSequence title, CharSequence body, Object activity) {
		Intent in = new Intent(ba.context, (Class<?>) activity);
		builder.setContentTitle(title).setContentText(body).setContentIntent(
				PendingIntent.getActivity(ba.context, 0, in, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
	}

	public void Notify(int id) {
		((NotificationManager) BA.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, builder.build());
	}
}
