/*
 * Serves JSON requests on a loopback port: gdt pushes a new messaging key to the install with that
 * rkey and returns a device key, and gut returns a random six-digit PIN only when both keys match
 * the last ones issued for that rkey.
 */
package pinrelay;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import anywheresoftware.b4a.objects.FirebaseNotificationsService;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;

/**
 * Stand-in for the PIN relay server that firebasemessaging._srvurl names: an HTTP server on
 * loopback. "gdt" issues a device key and pushes a messaging key to the rkey through the push
 * messaging stand-in; "gut" gives a PIN for an rkey whose two keys match those it issued.
 */
public class PinRelayServer implements HttpHandler {
	private final HttpServer server;
	private final SecureRandom random = new SecureRandom();
	// rkey to the device key and messaging key issued for it.
	private final HashMap<String, String[]> issued = new HashMap<String, String[]>();

	public PinRelayServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/service.php", this);
		server.start();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/service.php";
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String reply;
		try {
			reply = answer(new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))).toString();
		} catch (JSONException e) {
			reply = "{\"result\":\"bad request\"}";
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private String newKey() {
		return Long.toHexString(random.nextLong());
	}

	private synchronized JSONObject answer(JSONObject req) throws JSONException {
		String rkey = req.optString("rkey");
		JSONObject res = new JSONObject();
		switch (req.optString("a")) {
		case "gdt":
			String[] keys = {newKey(), newKey()};
			HashMap<String, String> push = new HashMap<String, String>();
			push.put("action", "gcmkey");
			push.put("key", keys[1]);
			if (!FirebaseNotificationsService.send(rkey, push))
				return res.put("result", "unknown rkey");
			issued.put(rkey, keys);
			return res.put("result", "ok").put("dkey", keys[0]);
		case "gut":
			keys = issued.get(rkey);
			if (keys == null || !keys[0].equals(req.optString("dkey")) || !keys[1].equals(req.optString("gkey")))
				return res.put("result", "keys do not match");
			return res.put("result", "ok").put("token", String.format("%06d", random.nextInt(1000000)));
		default:
			return res.put("result", "unknown request");
		}
	}
}
