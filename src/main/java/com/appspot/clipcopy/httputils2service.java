/*
 * Runs each job's request on its own thread, then returns the finished job through
 * CallSubDelayed2, so the target sub sees _success, _response and _errormessage already filled in.
 */
package com.appspot.clipcopy;

import anywheresoftware.b4a.BA;

/**
 * Sends each job's request off the main thread and hands the finished job back on the main thread.
 */
public class httputils2service {
    /**
     * This module has no instance, so it cannot serve as an event target.
     */
    public static Object getObject() {
		throw new RuntimeException("Code module does not support this method.");
	}
/**
 * The request is sent once the caller's own statements have run, so they can still set its
 * content type and timeout.
 */
public static String  _submitjob(final BA _ba,final com.appspot.clipcopy.httpjob _job) throws Exception{
BA.runLater(new Runnable() {
@Override
public void run() {
// A fresh thread per job does the network I/O, which Android does not allow on the main thread.
// The job reaches its target sub only after _send has returned.
new Thread(new Runnable() {
@Override
public void run() {
_send(_job);
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(_ba,_job._target,_job._oncomplete,_job);
}
}).start();
}
},0);
return "";
}
public static void  _send(com.appspot.clipcopy.httpjob _job) {
java.net.HttpURLConnection _con = null;
try {
_con = (java.net.HttpURLConnection) new java.net.URL(_job._req.url).openConnection();
_con.setRequestMethod(_job._req.method);
_con.setConnectTimeout(_job._req.timeout);
_con.setReadTimeout(_job._req.timeout);
if (_job._req.contentType != null) {
_con.setRequestProperty("Content-Type",_job._req.contentType);};
if (_job._req.body != null) {
_con.setDoOutput(true);
_con.getOutputStream().write(_job._req.body);};
// Only 2xx counts as success: 204 / 100 is 2, while 404 / 100 is 4.
_job._success = _con.getResponseCode() / 100 == 2;
// getErrorStream can be null when there is no error body, hence the empty stream on the next line.
java.io.InputStream _in = _job._success ? _con.getInputStream() : _con.getErrorStream();
// The \\A delimiter makes the whole stream a single token. An empty stream has no token, which
// gives "".
java.util.Scanner _sc = new java.util.Scanner(_in == null ? new java.io.ByteArrayInputStream(new byte[0]) : _in, "UTF8").useDelimiter("\\A");
String _text = _sc.hasNext() ? _sc.next() : "";
if (_job._success) {
_job._response = _text;}
else {
// An empty error body falls back to the status line's message.
_job._errormessage = _text.isEmpty() ? _con.getResponseMessage() : _text;};
} 
catch (Exception e) {
_job._success = false;
// Any failure, such as a bad URL, a refused connection or a timeout, ends up here as the
// exception's toString.
_job._errormessage = e.toString();
}
finally {
if (_con != null) {
_con.disconnect();};
}
}
public static String  _process_globals() throws Exception{
return "";
}
}
