/*
 * Tests http against a loopback HttpServer on a free port. Each finished job arrives in
 * Host.Module._done, and finished() waits for it.
 */
package com.appspot.clipcopy;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import anywheresoftware.b4a.objects.collections.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * The http module: requests as sent, and the finished job handed to the module's event.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {
	private HttpServer server;
	private Host host;
	private String url;

	@Before
	public void start() throws Exception {
		host = new Host();
		// Port 0 lets the system choose a free port, which is read back below to build url.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Echoes the method, content type and body; /missing is not found, /slow answers after 1 s.
		server.createContext("/", ex -> {
			// The echo is the method, the Content-Type and the body joined by spaces, for example
			// "GET null " for a GET with no header and no body.
			byte[] body = (ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Content-Type") + " "
					+ new String(ex.getRequestBody().readAllBytes())).getBytes();
			if (ex.getRequestURI().getPath().equals("/slow"))
				try { Thread.sleep(1000); } catch (InterruptedException e) { }
			// /missing gets a 404 with the same echo body, which _send then takes as the error
			// message.
			ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/missing") ? 404 : 200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private httpjob finished() throws Exception {
		host.await(() -> !Host.Module.events.isEmpty());
		// Returns the first job, so calling it again returns the same job.
		return (httpjob) Host.Module.events.get(0);
	}

	@Test
	public void postmap2jsonPostsJsonAndHandsJobToEvent() throws Exception {
		Map m = new Map();
		m.Initialize();
		m.Put("a", "gdt");
		m.Put("v", 3);
		// Posts the map as JSON with the tag "tag1". The echo shows the application/json type and
		// the body {"a":"gdt","v":3}.
		http._postmap2json(Host.Module.processBA, url, m, 0, Host.Module.class, "Done", "tag1");
		httpjob job = finished();
		assertTrue(job._success);
		assertEquals("tag1", job._tag);
		assertEquals("POST application/json {\"a\":\"gdt\",\"v\":3}", job._getstring());
	}

	@Test
	public void postSetsNoContentTypeAndGetReportsFailure() throws Exception {
		http._post(Host.Module.processBA, url, "x=1", 0, Host.Module.class, "Done", null);
		assertNull(finished()._getrequest().contentType);
		assertTrue(finished()._getstring().startsWith("POST "));
		Host.Module.events.clear();
		http._get(Host.Module.processBA, url + "missing", 0, Host.Module.class, "Done", null);
		httpjob job = finished();
		assertFalse(job._success);
		// The error body is non-empty, so it becomes the message rather than the status line.
		assertEquals("GET null ", job._errormessage);
	}

	@Test
	public void timeoutSetAfterTheCallApplies() throws Exception {
		// The 100 ms timeout ends the read long before the 1 s reply, so the job fails with
		// SocketTimeoutException.
		http._get(Host.Module.processBA, url + "slow", 100, Host.Module.class, "Done", null);
		httpjob job = finished();
		assertFalse(job._success);
		assertTrue(job._errormessage, job._errormessage.contains("SocketTimeoutException"));
	}
}
