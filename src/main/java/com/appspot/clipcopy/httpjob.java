/*
 * Carries one HTTP request and its result between the caller and httputils2service. _initialize
 * stores the BA, the name and the target. _download or _poststring builds _req and submits the
 * job. The service later writes _success and either _response or _errormessage, then calls the
 * target's sub named in _oncomplete.
 */
package com.appspot.clipcopy;

import anywheresoftware.b4a.BA;

/**
 * One HTTP request and its outcome; httputils2service sends it and hands it back to the target
 * module's sub set by setoncomplete.
 */
public class httpjob {
	/**
	 * The request as the caller may still change it before it is sent.
	 */
	public static class request {
		public final String method;
		public final String url;
		public final byte[] body;
		public String contentType = null;
		/**
		 * Defaults to 30000 ms, which _send uses as both the connect timeout and the read timeout.
		 */
		public int timeout = 30000;
		public request(String method, String url, byte[] body) {
			this.method = method;
			this.url = url;
			this.body = body;
		}
		public void setTimeout(int ms) {
			timeout = ms;
		}
		public void SetContentType(String type) {
			contentType = type;
		}
	}
public BA ba;
public String _jobname = "";
public boolean _success = false;
public String _errormessage = "";
public Object _target = null;
public String _oncomplete = "";
public Object _tag = null;
/**
 * Stays null until _download or _poststring builds the request.
 */
public request _req = null;
public String _response = "";
public String  _initialize(BA _ba,String _name,Object _target) throws Exception{
ba = _ba;
_jobname = _name;
this._target = _target;
return "";
}
public String  _setoncomplete(String _event) throws Exception{
_oncomplete = _event;
return "";
}
public String  _download(String _link) throws Exception{
_req = new request("GET",_link,null);
httputils2service._submitjob(ba,this);
return "";
}
public String  _poststring(String _link,String _text) throws Exception{
// The text is sent as UTF-8 bytes. contentType stays null here, so no Content-Type header is sent
// unless the caller sets one.
_req = new request("POST",_link,_text.getBytes("UTF8"));
httputils2service._submitjob(ba,this);
return "";
}
public request  _getrequest() throws Exception{
return _req;
}
public String  _getstring() throws Exception{
return _response;
}
}
