/*
 * Keeps each module's context and sub table. loadHtSubs maps every method whose name starts with
 * an underscore, lower-cased and without the underscore. raiseEvent2 invokes the match as a static
 * method. While the module is paused, it queues the call under the class name until
 * setActivityPaused(false) posts it to the main looper.
 */
package anywheresoftware.b4a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Stand-in for the B4A runtime's BA: one per module, it holds the module's context and sub table
 * and raises events in the module's subs.
 */
public class BA {
	@Retention(RetentionPolicy.RUNTIME)
	public @interface ShortName {
		String value();
	}

	@Retention(RetentionPolicy.RUNTIME)
	public @interface Version {
		float value();
	}

	/**
	 * A sub that can wait: resume runs it on from state.
	 */
	public abstract static class ResumableSub {
		public int state;

		public abstract void resume(BA ba, Object[] result) throws Exception;
	}

	public static Context applicationContext;
	public static final Locale cul = Locale.US;
	// Calls for modules that are paused or not yet created, by class name.
	private static final HashMap<String, ArrayList<Runnable>> waiting = new HashMap<String, ArrayList<Runnable>>();
	public final Context context;
	public final BA processBA;
	public final String packageName;
	public final String className;
	public android.app.Service service;
	public HashMap<String, Method> htSubs = new HashMap<String, Method>();
	private boolean paused = true;
	private Exception lastException;

	public BA(Context context, Object layout, BA processBA, String packageName, String className) {
		this.context = context;
		this.processBA = processBA;
		this.packageName = packageName;
		this.className = className;
		if (applicationContext == null)
			applicationContext = context.getApplicationContext();
		anywheresoftware.b4a.keywords.Common.Density = context.getResources().getDisplayMetrics().density;
	}

	public static void runLater(Runnable r, long ms) {
		new Handler(Looper.getMainLooper()).postDelayed(r, ms);
	}

	/**
	 * Runs r when the module of that class is next resumed (see setActivityPaused).
	 */
	public static void whenResumed(String className, Runnable r) {
		synchronized (waiting) {
			if (!waiting.containsKey(className))
				waiting.put(className, new ArrayList<Runnable>());
			waiting.get(className).add(r);
		}
	}

	public void loadHtSubs(Class<?> cls) {
		for (Method m : cls.getDeclaredMethods()) {
			if (m.getName().startsWith("_"))
				htSubs.put(m.getName().substring(1).toLowerCase(cul), m);
		}
	}

	public boolean subExists(String sub) {
		return htSubs.containsKey(sub.toLowerCase(cul));
	}

	public Object raiseEvent(Object sender, String event, Object... params) {
		return raiseEvent2(sender, false, event, false, params);
	}

	/**
	 * Calls the module's sub for the event. While the module is paused the call waits for it to
	 * resume, unless allowDuringPause is set.
	 */
	public Object raiseEvent2(final Object sender, boolean allowDuringPause, final String event,
			final boolean throwErrorIfMissingSub, final Object... params) {
		if (paused && !allowDuringPause) {
			whenResumed(className, new Runnable() {
				@Override
				public void run() {
					raiseEvent2(sender, false, event, throwErrorIfMissingSub, params);
				}
			});
			return null;
		}
		Method m = htSubs.get(event.toLowerCase(cul));
		if (m == null) {
			if (throwErrorIfMissingSub)
				throw new RuntimeException("Sub " + event + " was not found in " + className);
			return null;
		}
		try {
			return m.invoke(null, params);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void raiseEventFromDifferentThread(final Object sender, Object container, int taskId, final String event,
			final boolean throwErrorIfMissingSub, final Object[] params) {
		runLater(new Runnable() {
			@Override
			public void run() {
				raiseEvent2(sender, false, event, throwErrorIfMissingSub, params);
			}
		}, 0);
	}

	/**
	 * Resuming hands the calls that waited for this module to the message queue.
	 */
	public void setActivityPaused(boolean value) {
		paused = value;
		if (!value) {
			ArrayList<Runnable> calls;
			synchronized (waiting) {
				calls = waiting.remove(className);
			}
			if (calls != null)
				for (Runnable r : calls)
					runLater(r, 0);
		}
	}

	public void runHook(String name, Object target, Object[] args) {
		if (subExists(name))
			raiseEvent2(target, true, name, false, args == null ? new Object[0] : args);
	}

	public void setLastException(Exception e) {
		lastException = e;
	}

	public static boolean isShellModeRuntimeCheck(BA ba) {
		// No debugger shell runs here.
		return false;
	}

	public static void LogInfo(String msg) {
		Log.i("B4A", msg);
	}

	public static void LogError(String msg) {
		Log.e("B4A", msg);
	}

	public static String ObjectToString(Object o) {
		return String.valueOf(o);
	}

	public static CharSequence ObjectToCharSequence(Object o) {
		return o instanceof CharSequence ? (CharSequence) o : String.valueOf(o);
	}

	public static int switchObjectToInt(Object test, Object... values) {
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(test))
				return i;
		}
		return -1;
	}
}
