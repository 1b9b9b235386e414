/*
 * Exercises the com.zalrevan.b4a wrappers against Robolectric's system services. Wrappers that
 * raise events are initialised with Module's BA and an event prefix such as BR or CBD, so each
 * event lands in Host.Module.events.
 */
package com.appspot.clipcopy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.text.SpannableString;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.streams.File;

import com.zalrevan.b4a.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The com.zalrevan.b4a wrappers, with their events raised in a module through BA.
 */
@RunWith(RobolectricTestRunner.class)
public class WrappersTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private BA ba;

	@Before
	public void start() throws Exception {
		// The Host is built only for its reset of static state and for Module's BA.
		new Host();
		ba = Host.Module.processBA;
	}

	private static void idle() {
		// Delivers the broadcasts and posted events waiting on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void application() {
		ApplicationWrapper a = new ApplicationWrapper();
		assertEquals("com.appspot.clipcopy", a.getPackageName());
		assertEquals("Clip Copy", a.getLabel());
		assertEquals(3, a.getVersionCode());
		assertEquals("1.2", a.getVersionName());
	}

	@Test
	public void broadcastReceiverRaisesOnReceive() {
		BroadcastReceiverWrapper br = new BroadcastReceiverWrapper();
		br.Initialize(ba, "BR");
		assertTrue(br.AddAction("com.appspot.clipcopy.TEST"));
		assertTrue(br.StartListening());
		app.sendBroadcast(new Intent("com.appspot.clipcopy.TEST"));
		idle();
		assertEquals("com.appspot.clipcopy.TEST", ((IntentWrapper) Host.Module.events.get(0)).getObject().getAction());
		// After StopListening the receiver gets nothing more, so the count stays at 1.
		assertTrue(br.StopListening());
		app.sendBroadcast(new Intent("com.appspot.clipcopy.TEST"));
		idle();
		assertEquals(1, Host.Module.events.size());
	}

	@Test
	public void broadcastReceiverMisuseReturnsFalse() {
		BroadcastReceiverWrapper br = new BroadcastReceiverWrapper();
		// Before Initialize, both adding an action and listening fail.
		assertFalse(br.AddAction("a"));
		assertFalse(br.StartListening());
		br.Initialize(ba, "br");
		// Stopping before listening fails. Once listening, adding filters or starting again fails
		// too.
		assertFalse(br.StopListening());
		br.StartListening();
		assertFalse(br.AddAction("a"));
		assertFalse(br.AddCategory("c"));
		assertFalse(br.StartListening());
	}

	@Test
	public void clipboard() {
		ClipboardWrapper cb = new ClipboardWrapper();
		cb.Initialize(ba, "CBD");
		// An empty clipboard gives "", and none of the type checks holds.
		assertEquals("", cb.getText());
		assertFalse(cb.IsPlainText() || cb.IsHTML() || cb.IsIntent() || cb.IsURI());
		cb.setText("some text");
		// The change event arrives through the looper.
		idle();
		assertEquals("changed", Host.Module.events.get(0));
		assertEquals("some text", cb.getText());
		assertTrue(cb.IsPlainText());
		assertFalse(cb.IsHTML() || cb.IsIntent() || cb.IsURI());
		ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("styled", new SpannableString("bold text")));
		// Styled text comes back as its plain characters.
		assertEquals("bold text", cb.getText());
	}

	@Test
	public void connectivity() {
		ConnectivityManagerWrapper cm = new ConnectivityManagerWrapper();
		cm.Initialize(ba, "Net");
		ConnectivityManager m = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The event's argument is the active network's type name.
		String type = m.getActiveNetworkInfo().getTypeName();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertEquals(type, Host.Module.events.get(0));
		shadowOf(m).setActiveNetworkInfo(null);
		// With no active network, the wrapper reports NONE.
		assertEquals("NONE", cm.getNetworkInfo());
		cm.StopListening();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertEquals(1, Host.Module.events.size());
	}

	@Test
	public void deviceSerialFallbackIsKept() throws Exception {
		DeviceWrapper d = new DeviceWrapper();
		assertEquals(android.os.Build.MODEL, d.getMODEL());
		assertEquals(DeviceWrapper.ROTATION_0, d.getRotation());
		String serial = d.getSERIAL();
		// The serial is eight uppercase hex digits. It matches the __SERIAL file in the internal
		// folder and is returned again on the next call.
		assertTrue(serial, serial.matches("[0-9A-F]{8}"));
		assertEquals(serial, File.ReadString(File.getDirInternal(), "__SERIAL"));
		assertEquals(serial, d.getSERIAL());
	}

	@Test
	public void vibrator() {
		Vibrator v = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		VibratorWrapper.VibratePattern(ba, new long[] {0, 10, 20});
		assertArrayEquals(new long[] {0, 10, 20}, shadowOf(v).getPattern());
		VibratorWrapper.Cancel(ba);
		assertFalse(shadowOf(v).isVibrating());
		// Without a vibrator, Vibrate must not set a 500 ms vibration.
		shadowOf(v).setHasVibrator(false);
		VibratorWrapper.Vibrate(ba, 500);
		assertNotEquals(500, shadowOf(v).getMilliseconds());
	}

	@Test
	public void manifestDeclaresC2dPermission() throws Exception {
		// The app's manifest must declare its C2D_MESSAGE permission.
		assertEquals(Manifest.permission.C2D_MESSAGE, app.getPackageManager().getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0).name);
	}
}
