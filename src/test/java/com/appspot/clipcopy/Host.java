/*
 * Drives Android's side of the app in tests. The constructor clears static state left by earlier
 * tests and sets up Module as an event target with its own unpaused BA. run alternates between
 * idling the main looper and creating or starting each service that was started. await repeats run
 * while background threads finish.
 */
package com.appspot.clipcopy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * Plays Android's part for the app: a new process, and each service that the app starts created
 * once and then started with each intent.
 */
public class Host {
	/**
	 * A module for the wrappers' events and http's finished jobs: each raised sub adds its
	 * argument to events.
	 */
	public static class Module {
		public static BA processBA;
		public static final ArrayList<Object> events = new ArrayList<Object>();
		/**
		 * BA looks subs up lower-cased and without the underscore, so an event named "Done"
		 * reaches _done.
		 */
		public static String _done(httpjob job) { events.add(job); return ""; }
		public static String _br_onreceive(Object intent) { events.add(intent); return ""; }
		public static String _cbd_changed() { events.add("changed"); return ""; }
		public static String _net_connectivitychanged(String type) { events.add(type); return ""; }
	}

	private final HashMap<String, ServiceController<?>> services = new HashMap<String, ServiceController<?>>();
	private int startId;

	public Host() throws Exception {
		// The static BAs would otherwise carry the previous test's modules and paused state into
		// this one.
		main.processBA = null;
		starter.processBA = null;
		firebasemessaging.processBA = null;
		BA.applicationContext = null;
		// Empties BA's queue of calls for paused modules and StarterHelper's waiting creates, so
		// nothing queued by an earlier test runs now.
		for (Field f : new Field[] {BA.class.getDeclaredField("waiting"), ServiceHelper.StarterHelper.class.getDeclaredField("waitForLayout")}) {
			f.setAccessible(true);
			Object v = f.get(null);
			if (v instanceof HashMap) ((HashMap<?, ?>) v).clear(); else ((ArrayList<?>) v).clear();
		}
		Module.events.clear();
		Module.processBA = new BA(RuntimeEnvironment.getApplication(), null, null, "com.appspot.clipcopy", Module.class.getName());
		Module.processBA.loadHtSubs(Module.class);
		// Unpaused so that events for Module run at once instead of waiting in the queue.
		Module.processBA.setActivityPaused(false);
	}

	/**
	 * Runs the main looper and the services the app starts until nothing is left to do.
	 */
	@SuppressWarnings("unchecked")
	public void run() throws Exception {
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent in = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			if (in == null)
				return;
			String cls = in.getComponent().getClassName();
			// A service already created only gets onStartCommand with the new intent. The first
			// intent for a class creates the service, just as Android creates a service once per
			// process.
			if (services.containsKey(cls))
				services.get(cls).withIntent(in).startCommand(0, ++startId);
			else
				services.put(cls, Robolectric.buildService((Class<Service>) Class.forName(cls), in).create().startCommand(0, ++startId));
		}
	}

	/**
	 * Runs until done holds, while requests go on in the background; fails after 10 s.
	 */
	public void await(BooleanSupplier done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		// run goes first in each round so queued work advances. The 5 ms sleep gives background
		// HTTP threads time to post their results.
		for (run(); !done.getAsBoolean(); run()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
	}
}
