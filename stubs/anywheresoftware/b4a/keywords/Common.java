/*
 * Offers the keywords the app's modules call: logging, toasts, the time, calls between modules,
 * timed service starts and resumable sleeps, mostly by posting work to BA's message queue.
 */
package anywheresoftware.b4a.keywords;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import anywheresoftware.b4a.BA;

/**
 * Stand-in for the B4A runtime's keywords: logging, toasts, time, and calls between modules.
 */
public class Common {
	public static final boolean True = true;
	public static final boolean False = false;
	/**
	 * Fixed at 1 in this stub, unlike B4A, where Density is the device's display scale.
	 */
	public static float Density = 1f;

	public static class DateTime {
		public static long getNow() {
			return System.currentTimeMillis();
		}
	}

	public static boolean Not(boolean value) {
		return !value;
	}

	public static void LogImpl(String id, String msg, int color) {
		BA.LogInfo(msg);
	}

	public static void ToastMessageShow(CharSequence msg, boolean longDuration) {
		Toast.makeText(BA.applicationContext, msg, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/**
	 * The format argument is ignored in this stub, unlike B4A, which applies the number formatting
	 * it gives.
	 */
	public static String SmartStringFormatter(String format, Object o) {
		return BA.ObjectToString(o);
	}

	public static void CallSubDelayed(BA ba, Object module, String sub) {
		callSub(module, sub, new Object[0]);
	}

	public static void CallSubDelayed2(BA ba, Object module, String sub, Object arg) {
		callSub(module, sub, new Object[] {arg});
	}

	/**
	 * Calls the sub through the message queue. A service that is not running is started first and
	 * called once it is created; a paused activity is called when it resumes.
	 */
	private static void callSub(final Object module, final String sub, final Object[] args) {
		BA.runLater(new Runnable() {
			@Override
			public void run() {
				Class<?> c = (Class<?>) module;
				BA target;
				try {
					target = (BA) c.getField("processBA").get(null);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				boolean service = Service.class.isAssignableFrom(c);
				if (target != null && (target.service != null || !service)) {
					target.raiseEvent2(null, false, sub, true, args);
					return;
				}
				if (service)
					BA.applicationContext.startService(new Intent(BA.applicationContext, c));
				BA.whenResumed(c.getName(), this);
			}
		}, 0);
	}

	/**
	 * Starts the service module at the given time, through an alarm whose broadcast goes to the
	 * module's receiver. An empty module means the calling one.
	 */
	public static void StartServiceAt(BA ba, Object module, long time, boolean wakeup) {
		String name = "".equals(module) ? ba.className : ((Class<?>) module).getName();
		Intent in = new Intent().setClassName(BA.applicationContext,
				name + "$" + name.substring(name.lastIndexOf('.') + 1) + "_BR");
		PendingIntent pi = PendingIntent.getBroadcast(BA.applicationContext, 1, in,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) BA.applicationContext.getSystemService(Context.ALARM_SERVICE);
		am.set(wakeup ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC, time, pi);
	}

	public static void StartActivity(BA ba, Object intent) {
		Intent in = (Intent) intent;
		in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ba.context.startActivity(in);
	}

	/**
	 * Resumes the sub after ms milliseconds, through the message queue.
	 */
	public static void Sleep(final BA ba, final BA.ResumableSub rs, int ms) {
		BA.runLater(new Runnable() {
			@Override
			public void run() {
				try {
					rs.resume(ba, null);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}, ms);
	}
}
