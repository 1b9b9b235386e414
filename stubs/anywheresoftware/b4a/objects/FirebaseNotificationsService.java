/*
 * Carries push delivery within one process: getToken registers the install's context under a
 * stored random token, send looks the token up and starts the app's messaging service with the
 * data as extras, and HandleIntent turns that intent into a messagearrived event.
 */
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;

import java.util.HashMap;
import java.util.UUID;

/**
 * Stand-in for push messaging (Firebase Cloud Messaging and its B4A wrapper): each install gets a
 * token that it keeps, and a push sent to a token is delivered to that install as Android would,
 * by starting the app's messaging service with the push's data in the intent.
 */
public class FirebaseNotificationsService {
	public static final String ACTION = "com.google.firebase.MESSAGING_EVENT";
	private static final HashMap<String, Context> installs = new HashMap<String, Context>();

	/**
	 * Sends a push to the install that has the token; false when none has it.
	 */
	public static boolean send(String token, java.util.Map<String, String> data) {
		final Context context;
		synchronized (installs) {
			context = installs.get(token);
		}
		if (context == null)
			return false;
		final Intent in = new Intent(ACTION).setPackage(context.getPackageName());
		for (java.util.Map.Entry<String, String> e : data.entrySet())
			in.putExtra(e.getKey(), e.getValue());
		BA.runLater(new Runnable() {
			@Override
			public void run() {
				in.setClassName(context, context.getPackageManager().resolveService(in, 0).serviceInfo.name);
				context.startService(in);
			}
		}, 0);
		return true;
	}

	public static class FirebaseMessageWrapper {
		private BA ba;
		private String eventName;

		public void Initialize(BA ba, String eventName) {
			this.ba = ba;
			this.eventName = eventName.toLowerCase(BA.cul);
		}

		/**
		 * The install's token: made on the first call and kept in the internal folder.
		 */
		public String getToken() throws java.io.IOException {
			String token;
			if (File.Exists(File.getDirInternal(), "__FCM_TOKEN")) {
				token = File.ReadString(File.getDirInternal(), "__FCM_TOKEN");
			} else {
				token = UUID.randomUUID().toString();
				File.WriteString(File.getDirInternal(), "__FCM_TOKEN", token);
			}
			synchronized (installs) {
				installs.put(token, BA.applicationContext);
			}
			return token;
		}

		/**
		 * Raises EVENT_messagearrived when the intent carries a push.
		 */
		public void HandleIntent(Intent intent) {
			if (intent != null && ACTION.equals(intent.getAction())) {
				RemoteMessageWrapper rm = new RemoteMessageWrapper();
				rm.data = intent.getExtras();
				ba.raiseEvent(null, eventName + "_messagearrived", rm);
			}
		}
	}

	public static class RemoteMessageWrapper {
		private Bundle data;

		public Map GetData() {
			Map m = new Map();
			m.Initialize();
			if (data != null)
				for (String k : data.keySet())
					m.Put(k, data.getString(k));
			return m;
		}
	}
}
