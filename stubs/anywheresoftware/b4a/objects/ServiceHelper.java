/*
 * Links a service module to Android and holds other modules' starts until the starter service is
 * up: a start runs only when the starter's processBA has a running service and no queued start is
 * waiting.
 */
package anywheresoftware.b4a.objects;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;

import java.util.ArrayList;

/**
 * Stand-in for the B4A runtime's ServiceHelper: the service module's link to Android, and
 * StarterHelper, which holds the other modules' starts until the starter service is up.
 */
public class ServiceHelper {
	private final Service service;

	public ServiceHelper(Service service) {
		this.service = service;
	}

	public static void init() {
		// Nothing to prepare: this stand-in does not put services in the foreground itself.
	}

	public void StopAutomaticForeground() {
		service.stopForeground(true);
	}

	public static class StarterHelper {
		private static final ArrayList<Runnable> waitForLayout = new ArrayList<Runnable>();

		private static boolean starterUp(BA ba) {
			try {
				BA starter = (BA) Class.forName(ba.packageName + ".starter").getField("processBA").get(null);
				return starter != null && starter.service != null;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		public static void startServiceFromReceiver(Context context, Intent intent, boolean foreground, Class<?> baClass) {
			context.startService(intent);
		}

		/**
		 * True when the starter service is up; else starts it, and the caller waits.
		 */
		public static boolean startFromServiceCreate(BA ba, boolean foreground) {
			if (starterUp(ba))
				return true;
			ba.context.startService(new Intent().setClassName(ba.context, ba.packageName + ".starter"));
			return false;
		}

		public static boolean onStartCommand(BA ba, Runnable start) {
			if (!starterUp(ba) || !waitForLayout.isEmpty())
				return false;
			start.run();
			return true;
		}

		public static void addWaitForLayout(Runnable r) {
			waitForLayout.add(r);
		}

		/**
		 * The starter calls this once it is up, and each waiting start when it is done: the next
		 * waiting start runs.
		 */
		public static void removeWaitForLayout() {
			if (!waitForLayout.isEmpty())
				waitForLayout.remove(0).run();
		}

		/**
		 * Wraps the start intent, or the intent that a receiver nested in it.
		 */
		public static IntentWrapper handleStartIntent(Intent intent, ServiceHelper helper, BA ba) {
			IntentWrapper iw = new IntentWrapper();
			if (intent != null && intent.hasExtra("b4a_internal_intent"))
				intent = (Intent) intent.getParcelableExtra("b4a_internal_intent");
			iw.setObject(intent);
			return iw;
		}
	}
}
