/*
 * Static helpers that build an HTTP job and start a GET or a POST. Each helper names the job from
 * its tag, registers the callback module and event, and stores the tag on the job. _postmap2json
 * turns a Map into JSON and goes through _postjson, which also sets the JSON content type. A
 * timeout is applied only when it is positive, after the request has been started.
 */
package com.appspot.clipcopy;

import anywheresoftware.b4a.BA;

public class http {
	
	private static http mostCurrent = new http();
    /**
     * A code module has no instance to return, so asking for one throws.
     */
    public static Object getObject() {
		throw new RuntimeException("Code module does not support this method.");
	}
	
public anywheresoftware.b4a.keywords.Common __c = null;
public com.appspot.clipcopy.main _main = null;
public com.appspot.clipcopy.starter _starter = null;
public com.appspot.clipcopy.firebasemessaging _firebasemessaging = null;
public com.appspot.clipcopy.httputils2service _httputils2service = null;
public static String  _get(anywheresoftware.b4a.BA _ba,String _url,int _timeout,Object _module,String _event,Object _tag) throws Exception{
com.appspot.clipcopy.httpjob _job = null;
String _name = "";
_job = new com.appspot.clipcopy.httpjob();
try {
// Uses the tag's string form as the job name. If that conversion throws, the exception is recorded
// and a fixed name is used instead.
_name = BA.ObjectToString(_tag);
 } 
       catch (Exception e) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);
_name = "HTTP_GET";
 };
// The job is bound to the process-level BA when the given BA has one, and to the given BA
// otherwise.
_job._initialize((_ba.processBA == null ? _ba : _ba.processBA),_name,_module);
_job._setoncomplete(_event);
_job._tag = _tag;
_job._download(_url);
if (_timeout>0) { 
// Set after the download call. A timeout of 0 or less keeps the request's default.
_job._getrequest().setTimeout(_timeout);};
return "";
}
public static String  _post(anywheresoftware.b4a.BA _ba,String _url,String _json,int _timeout,Object _module,String _event,Object _tag) throws Exception{
com.appspot.clipcopy.httpjob _job = null;
String _name = "";
_job = new com.appspot.clipcopy.httpjob();
try {
_name = BA.ObjectToString(_tag);
 } 
       catch (Exception e) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);
_name = "HTTP_POSTjson";
 };
_job._initialize((_ba.processBA == null ? _ba : _ba.processBA),_name,_module);
_job._setoncomplete(_event);
_job._tag = _tag;
// Unlike _postjson, this posts the string without setting a content type.
_job._poststring(_url,_json);
if (_timeout>0) { 
_job._getrequest().setTimeout(_timeout);};
return "";
}
public static String  _postjson(anywheresoftware.b4a.BA _ba,String _url,String _json,int _timeout,Object _module,String _event,Object _tag) throws Exception{
com.appspot.clipcopy.httpjob _job = null;
String _name = "";
_job = new com.appspot.clipcopy.httpjob();
try {
_name = BA.ObjectToString(_tag);
 } 
       catch (Exception e) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);
_name = "HTTP_POSTjson";
 };
_job._initialize((_ba.processBA == null ? _ba : _ba.processBA),_name,_module);
_job._setoncomplete(_event);
_job._tag = _tag;
_job._poststring(_url,_json);
_job._getrequest().SetContentType("application/json");
if (_timeout>0) { 
_job._getrequest().setTimeout(_timeout);};
return "";
}
public static String  _postmap2json(anywheresoftware.b4a.BA _ba,String _url,anywheresoftware.b4a.objects.collections.Map _map,int _timeout,Object _module,String _event,Object _tag) throws Exception{
anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator _json = null;
_json = new anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator();
// Turns the map into a JSON object string. Timeout, module, event and tag pass through unchanged.
_json.Initialize(_map);
_postjson(_ba,_url,_json.ToString(),_timeout,_module,_event,_tag);
return "";
}
public static String  _process_globals() throws Exception{
return "";
}
}
