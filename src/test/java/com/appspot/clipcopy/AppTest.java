/*
 * Drives the whole app under Robolectric. Each test gets a fresh Host, a PinRelayServer on a local
 * URL and a set-up main activity, then uses Host to run the looper and the started services until
 * the PIN has arrived. Pushes enter through FirebaseNotificationsService with the app's _rkey.
 * Failed or unexpected relay replies are simulated by handing firebasemessaging a finished job
 * directly.
 */
package com.appspot.clipcopy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.TextView;

import anywheresoftware.b4a.objects.FirebaseNotificationsService;
import anywheresoftware.b4a.objects.collections.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import pinrelay.PinRelayServer;

/**
 * The app from its start: main, the PIN through the relay stand-in, and the pushes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h860dp")
public class AppTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private PinRelayServer relay;
	private Host host;
	private main activity;

	@Before
	public void start() throws Exception {
		relay = new PinRelayServer();
		// Host resets the static BAs and the queued calls, so each test's activity builds the
		// app's globals afresh.
		host = new Host();
		activity = Robolectric.buildActivity(main.class).setup().get();
		// Set after setup: the PIN request queued by activity_resume runs only when Host runs the
		// looper, so it goes to this relay.
		firebasemessaging._srvurl = relay.getUrl();
	}

	@After
	public void stop() {
		relay.stop();
	}

	private void awaitPin() throws Exception {
		host.await(() -> !firebasemessaging._token.isEmpty());
	}

	/**
	 * pairs alternates keys and values: ("action", "toast", "message", "hi") gives {action=toast,
	 * message=hi}.
	 */
	private void push(String... pairs) throws Exception {
		HashMap<String, String> data = new HashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2)
			data.put(pairs[i], pairs[i + 1]);
		assertTrue(FirebaseNotificationsService.send(firebasemessaging._rkey, data));
		// Runs the looper and whatever service starts the push caused.
		host.run();
	}

	@Test
	public void startWaitsForStarterThenScalesLayout() throws Exception {
		assertNull(activity._lblpin);
		// Creating the starter releases the waiting activity_create, which loads the layout.
		host.run();
		assertNotNull(starter.processBA.service);
		TextView pin = activity._lblpin;
		// scale = 1 + 0.3 * ((640 + 860) / 750 - 1) = 1.3
		assertEquals(364, pin.getLayoutParams().width);
		assertEquals(78, pin.getLayoutParams().height);
		assertEquals(31.2f, pin.getTextSize(), 0.01f);
		awaitPin();
	}

	@Test
	public void pinFromRelayReachesMain() throws Exception {
		long before = System.currentTimeMillis();
		awaitPin();
		assertTrue(firebasemessaging._token.matches("\\d{6}"));
		assertEquals(firebasemessaging._token, activity._lblpin.getText().toString());
		assertFalse(firebasemessaging._busy);
		// The expiry lies 50 s after the request, so it falls between 50 s after the test began
		// and 50 s after now.
		assertTrue(firebasemessaging._expiry >= before + 50000 && firebasemessaging._expiry <= System.currentTimeMillis() + 50000);
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The alarm is set for exactly the expiry time.
		assertEquals(firebasemessaging._expiry, shadowOf(am).getNextScheduledAlarm().triggerAtTime);
	}

	@Test
	public void alarmAtExpiryStartsServiceThroughReceiver() throws Exception {
		awaitPin();
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Fires the alarm's PendingIntent. Idling then delivers the broadcast to
		// firebasemessaging_BR, which starts the service with the alarm intent stored under
		// b4a_internal_intent.
		shadowOf(am).getNextScheduledAlarm().operation.send();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(firebasemessaging.class.getName(), started.getComponent().getClassName());
		Intent alarm = started.getParcelableExtra("b4a_internal_intent");
		assertEquals(firebasemessaging.firebasemessaging_BR.class.getName(), alarm.getComponent().getClassName());
	}

	@Test
	public void secondRequestWhileBusyIsDropped() throws Exception {
		awaitPin();
		// With _busy forced on, _generatepin must return without starting a request.
		firebasemessaging._busy = true;
		firebasemessaging._generatepin();
		// A request that ran would clear both keys.
		assertFalse(firebasemessaging._dkey.isEmpty());
	}

	/**
	 * Builds a finished job as if the relay had answered the request named in a. _busy is set so
	 * that each test can see it cleared.
	 */
	private void complete(String request, boolean success, String reply) throws Exception {
		Map req = new Map();
		req.Initialize();
		req.Put("a", request);
		req.Put("rkey", firebasemessaging._rkey);
		httpjob job = new httpjob();
		job._tag = req.getObject();
		job._success = success;
		job._response = reply;
		job._errormessage = "refused";
		firebasemessaging._busy = true;
		firebasemessaging._jobcomplete(job);
	}

	@Test
	public void requestErrors() throws Exception {
		awaitPin();
		complete("gdt", true, "{\"result\":\"denied\"}");
		// A reply whose result is not a success is reported as a fatal toast that names the
		// request.
		assertEquals("fatal: GDT failure: denied", ShadowToast.getTextOfLatestToast());
		assertFalse(firebasemessaging._busy);
		complete("gut", true, "{\"result\":\"expired\"}");
		assertEquals("fatal: GUT failure: expired", ShadowToast.getTextOfLatestToast());
		complete("gut", true, "<html>");
		// A reply that is not JSON ends in the parsing toast.
		assertTrue(ShadowToast.showedToast("fatal: Parsing failure!"));
		assertFalse(firebasemessaging._busy);
	}

	@Test
	public void httpFailureIsPostedAgain() throws Exception {
		awaitPin();
		String pin = firebasemessaging._token;
		// Clearing the token lets awaitPin wait for the PIN of the repeated request.
		firebasemessaging._token = "";
		complete("gdt", false, "");
		awaitPin();
		assertNotEquals(pin, firebasemessaging._token);
		assertEquals(firebasemessaging._token, activity._lblpin.getText().toString());
		// With the relay gone, the request is given up after its retries and a new one can start.
		relay.stop();
		firebasemessaging._generatepin();
		// _busy drops once the retries are used up, leaving the HTTP error toast behind.
		host.await(() -> !firebasemessaging._busy);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("fatal: HTTP: "));
	}

	@Test
	public void pairSuccess() throws Exception {
		awaitPin();
		push("action", "pairsuccess");
		assertEquals(0, firebasemessaging._expiry);
		assertEquals("Pairing succeeded", activity._lblpin.getText().toString());
		// The pattern is no delay, then 80 ms on, 80 ms off and 80 ms on.
		assertArrayEquals(new long[] {0, 80, 80, 80}, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
	}

	@Test
	public void clipsetCopiesToClipboard() throws Exception {
		awaitPin();
		push("action", "clipset", "message", "copied text");
		ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("copied text", cm.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Text copied to clipboard", ShadowToast.getTextOfLatestToast());
		// _count rises once for each push that acted.
		assertEquals(1, firebasemessaging._count);
	}

	@Test
	public void openurlOpensOnlyWebLinks() throws Exception {
		awaitPin();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		push("action", "openurl", "url", "https://example.com/a");
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.com/a", view.getDataString());
		assertEquals(1, firebasemessaging._count);
		push("action", "openurl", "url", "file:///etc/passwd");
		// A file: URL opens nothing and leaves _count at 1.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(1, firebasemessaging._count);
	}

	@Test
	public void notifyPostsNotificationThree() throws Exception {
		awaitPin();
		push("action", "notify", "message", "hello");
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3);
		assertEquals("Clip Copy", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("hello", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.ic_stat_notification, n.getSmallIcon().getResId());
		// Sound and vibration come from the system defaults, and the notification clears itself
		// when tapped.
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, n.defaults);
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertEquals(main.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void toastAndIgnore() throws Exception {
		awaitPin();
		push("action", "toast", "message", "hi there");
		assertEquals("hi there", ShadowToast.getTextOfLatestToast());
		int shown = ShadowToast.shownToastCount();
		push("action", "ignore", "message", "not shown");
		push("message", "no action");
		// Neither an ignore action nor a push without an action shows a toast.
		assertEquals(shown, ShadowToast.shownToastCount());
	}
}
