/*
 * Runs the app start once against a local PinRelayServer and prints the PIN label's text and size
 * for a quick look.
 */
package com.appspot.clipcopy;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pinrelay.PinRelayServer;

/**
 * Starts the app as Android would, with the PIN relay stand-in as its server, and prints what
 * main shows: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		// Sends Android log output, including BA.LogInfo lines, to the console.
		org.robolectric.shadows.ShadowLog.stream = System.out;
		PinRelayServer relay = new PinRelayServer();
		Host host = new Host();
		main activity = Robolectric.buildActivity(main.class).setup().get();
		firebasemessaging._srvurl = relay.getUrl();
		host.await(() -> !firebasemessaging._token.isEmpty());
		TextView pin = activity._lblpin;
		System.out.println("main shows \"" + pin.getText() + "\" at " + pin.getLayoutParams().width + "x"
				+ pin.getLayoutParams().height + " px, text " + pin.getTextSize() + " px (layout main, scaled by LS_main)");
		relay.stop();
	}
}
