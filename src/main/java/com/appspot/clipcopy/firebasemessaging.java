/*
 * Runs an Android service that receives Firebase push messages and drives a pairing handshake with
 * a relay server. The lifecycle methods create one shared processBA per process and forward
 * create, start and destroy into the _service_* handlers. The start handler passes the intent to
 * the Firebase wrapper, whose events use the FM prefix and are handled by _fm_messagearrived.
 * Pairing is a chain of steps. _getdevicetokens posts a "gdt" request, _jobcomplete stores the
 * returned dkey and calls _getusertoken, and that call only proceeds once a "gcmkey" push has also
 * set _gkey. The "gut" reply then gives _token and notifies main. _busy, _retries and the keys are
 * static state shared by all these steps.
 */
package com.appspot.clipcopy;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

@SuppressWarnings("deprecation")
public class firebasemessaging extends android.app.Service {
	/**
	 * Puts any incoming broadcast inside a new intent aimed at this service, under the
	 * b4a_internal_intent extra, and starts the service through the helper. A null broadcast gives
	 * a bare start intent.
	 */
	public static class firebasemessaging_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			BA.LogInfo("** Receiver (firebasemessaging) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, firebasemessaging.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver
					(context, in, false, BA.class);
		}

	}
    /**
     * Set in onCreate and cleared in onDestroy. The static handlers reach _main and _service
     * through it, so they need a live instance.
     */
    static firebasemessaging mostCurrent;
	/**
	 * Created on the first onCreate of the process and kept across service restarts. It holds the
	 * sub table that loadHtSubs fills.
	 */
	public static BA processBA;
    private ServiceHelper _service;
    public static Class<?> getObject() {
		return firebasemessaging.class;
	}
	@Override
	public void onCreate() {
		super.onCreate();
        mostCurrent = this;
        // Process-wide setup runs only when no BA exists yet, so a recreated service reuses the
        // existing sub table and globals.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "com.appspot.clipcopy", "com.appspot.clipcopy.firebasemessaging");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);		    
            }
            try {
                // Calls initializeProcessGlobals on the package's main class by reflection, so
                // process globals are set before any event is raised. Any failure aborts creation.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "com.appspot.clipcopy.firebasemessaging", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // When the starter helper returns false, the Create event is left to it. Otherwise
        // service_create is raised here, with the BA marked not paused.
        if (!false && ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false) == false) {
				
		}
		else {
            processBA.setActivityPaused(false);
		    BA.LogInfo("*** Service (firebasemessaging) Create ***");
		    processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
		
	}
		@Override
	public void onStart(android.content.Intent intent, int startId) {
        // The legacy start entry point is forwarded with zero flags and zero id, so both paths go
        // through one handler.
        onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	// The helper receives handleStart as a callback. When it returns false, the Create event
    	// and the start are queued with addWaitForLayout instead, and the queued runnable removes
    	// its wait when done.
    	if (!false && ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            @Override
        public void run() {
            handleStart(intent);
        }}))
            ;
        else {
            ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
                @Override
                public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (firebasemessaging) Create **");
                    processBA.raiseEvent(null, "service_create");
                    handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
                }
            });
        }
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
        // START_NOT_STICKY means the system does not recreate the service with a null intent after
        // killing it.
        return android.app.Service.START_NOT_STICKY;
     }
        
    public void onTaskRemoved(android.content.Intent rootIntent) {
       super.onTaskRemoved(rootIntent);
       
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (firebasemessaging) Start **");
		// The sub is looked up in the table loaded by loadHtSubs. The intent is wrapped only when
		// the handler declares a parameter, as _service_start here does.
		java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
		if (startEvent != null) {
			if (startEvent.getParameterTypes().length > 0) {
				anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
				processBA.raiseEvent(null, "service_start", iw);
			}
			else {
				processBA.raiseEvent(null, "service_start");
			}
		}
    }
    @Override
	public void onDestroy() {
        // Raises service_destroy first, then clears the service references and marks the BA
        // paused.
        super.onDestroy();
        BA.LogInfo("** Service (firebasemessaging) Destroy **");
		processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		// Binding is not offered; the service is used only through start intents.
		return null;
	}public static anywheresoftware.b4a.objects.FirebaseNotificationsService.FirebaseMessageWrapper _fm = null;
public static String _srvurl = "";
/**
 * All three keys go into requests. _rkey holds the Firebase token, _dkey comes from the gdt reply
 * and _gkey from a gcmkey push. _dkey and _gkey are cleared whenever a new pairing starts.
 */
public static String _rkey = "";
public static String _gkey = "";
public static String _dkey = "";
/**
 * True from _getdevicetokens until the gut reply succeeds or any step fails. While it is true,
 * further pairing requests are refused.
 */
public static boolean _busy = false;
public static String _token = "";
/**
 * Set to now plus 50000 ms when a token arrives, and set to 0 when a pairing success push comes
 * in.
 */
public static long _expiry = 0L;
public static long _count = 0L;
/**
 * Counts consecutive HTTP failures. It resets to 0 on any successful reply or after the final
 * retry.
 */
public static int _retries = 0;
public static com.zalrevan.b4a.DeviceWrapper _dvc = null;
public static com.zalrevan.b4a.ApplicationWrapper _app = null;
public static com.zalrevan.b4a.ClipboardWrapper _cbd = null;
public static com.zalrevan.b4a.VibratorWrapper _vtr = null;
/**
 * Filled in _process_globals as 0, 80, 80, 80. Following the Android vibrator pattern, that is no
 * initial delay, 80 ms on, 80 ms off and 80 ms on.
 */
public static long[] _vtrpattern = null;
public anywheresoftware.b4a.keywords.Common __c = null;
public com.appspot.clipcopy.main _main = null;
public com.appspot.clipcopy.starter _starter = null;
public com.appspot.clipcopy.http _http = null;
public com.appspot.clipcopy.httputils2service _httputils2service = null;
public static String  _debug(String _msg) throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("1507329","debug: "+_msg,0);
return "";
}
/**
 * Besides logging, shows the message as a long toast so the user sees the failure.
 */
public static String  _fatal(String _msg) throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("1703937","fatal: "+_msg,0);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("fatal: "+_msg),anywheresoftware.b4a.keywords.Common.True);
return "";
}
public static String  _fm_messagearrived(anywheresoftware.b4a.objects.FirebaseNotificationsService.RemoteMessageWrapper _rm) throws Exception{
_debug("Message arrived");
_debug("Message data: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_rm.GetData().getObject()));
_processmessage(_rm);
return "";
}
/**
 * Starting a PIN is the same as starting the device token request.
 */
public static String  _generatepin() throws Exception{
_getdevicetokens();
return "";
}
public static String  _getdevicetokens() throws Exception{
anywheresoftware.b4a.objects.collections.Map _req = null;
// A request made during a pairing is dropped, not queued.
if (_busy) {
_warn("** Busy, not interrupting");}
else {
_busy = anywheresoftware.b4a.keywords.Common.True;
_info("Requesting device tokens...");
// Old keys are cleared so that _getusertoken waits for both keys of this pairing.
_gkey = "";
_dkey = "";
// The action "a" becomes part of the job tag and tells _jobcomplete which step the reply answers.
_req = new anywheresoftware.b4a.objects.collections.Map();
_req.Initialize();
_req.Put((Object)("a"),(Object)("gdt"));
_req.Put((Object)("rkey"),(Object)(_rkey));
_postjob(_req);
 };
return "";
}
public static String  _getusertoken() throws Exception{
anywheresoftware.b4a.objects.collections.Map _req = null;
// Both the device key and the messaging key are needed before a user token can be requested
if (_dkey.equals("") || _gkey.equals("")) {
// Returns quietly. Whichever arrives second, the gdt reply or the gcmkey push, calls this again
// and gets past the check.
if (true) return "";};
_info("Requesting user token...");
_req = new anywheresoftware.b4a.objects.collections.Map();
_req.Initialize();
_req.Put((Object)("a"),(Object)("gut"));
_req.Put((Object)("rkey"),(Object)(_rkey));
_req.Put((Object)("dkey"),(Object)(_dkey));
_req.Put((Object)("gkey"),(Object)(_gkey));
// Version code, brand plus model, and serial number are sent along with the three keys.
_req.Put((Object)("v"),(Object)(_app.getVersionCode()));
_req.Put((Object)("model"),(Object)(_dvc.getBRAND()+" "+_dvc.getMODEL()));
_req.Put((Object)("srno"),(Object)(_dvc.getSERIAL()));
_postjob(_req);
return "";
}
public static String  _info(String _msg) throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("1572865","info: "+_msg,0);
return "";
}
public static String  _jobcomplete(com.appspot.clipcopy.httpjob _job) throws Exception{
anywheresoftware.b4a.objects.collections.Map _req = null;
String _err = "";
String _res = "";
String _result = "";
anywheresoftware.b4a.objects.collections.Map _p = null;
anywheresoftware.b4a.objects.collections.JSONParser _json = null;
_req = new anywheresoftware.b4a.objects.collections.Map();
// The tag is the request map posted by _postjob. Its "a" value identifies the step, and the same
// map can be posted again on failure.
_req.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_job._tag));
_err = _job._errormessage;
if (_job._success) { 
_retries = (int) (0);
_res = _job._getstring();
_p = new anywheresoftware.b4a.objects.collections.Map();
try {
_json = new anywheresoftware.b4a.objects.collections.JSONParser();
_json.Initialize(_res);
// Expects a JSON object with a result field. On a parse error _result stays empty, so the step
// below also takes its failure branch.
_p = _json.NextObject();
_result = BA.ObjectToString(_p.Get((Object)("result")));
 } 
       catch (Exception e) {
			processBA.setLastException(e);
_fatal("Parsing failure!");
anywheresoftware.b4a.keywords.Common.LogImpl("1835025","Response: "+_res,0);
 };
// "gdt" maps to case 0 and "gut" to case 1. Any other action matches neither case, and the reply
// is ignored without clearing _busy.
switch (BA.switchObjectToInt(_req.Get((Object)("a")),"gdt","gut")) {
case 0: {
if ((_result).equals("ok") == false) { 
_busy = anywheresoftware.b4a.keywords.Common.False;
_fatal("GDT failure: "+_result);
 break; }
// Stores the device key, then tries the user token. That step proceeds only if a gcmkey push has
// already set _gkey.
_dkey = BA.ObjectToString(_p.Get((Object)("dkey")));
_getusertoken();
 break; }
case 1: {
if ((_result).equals("ok") == false) { 
_busy = anywheresoftware.b4a.keywords.Common.False;
_fatal("GUT failure: "+_result);
 break; }
_token = BA.ObjectToString(_p.Get((Object)("token")));
// Example: with now at 1,000,000 ms the expiry is 1,050,000. A service start is scheduled at that
// time without waking the device.
_expiry = anywheresoftware.b4a.keywords.Common.DateTime.getNow()+50000L;
anywheresoftware.b4a.keywords.Common.StartServiceAt(processBA,(Object)(""),_expiry,anywheresoftware.b4a.keywords.Common.False);
// Main is notified asynchronously that the PIN is ready, and _busy is released right after.
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,(Object)(mostCurrent._main.getObject()),"PIN_Received");
_busy = anywheresoftware.b4a.keywords.Common.False;
 break; }
}
;
 }else {
_debug("HTTP: "+_err);
// A failed request is posted again, up to three times in a row; then the sequence fails and
// clears _busy.
if (_retries < 3) { 
_retries = (int) (_retries+1);
// Posting the same map again repeats the failed step. Trace: failures raise _retries to 1, 2 and 3
// with a post each time, and a fourth failure in a row takes the else branch.
_postjob(_req);
 }else {
_retries = (int) (0);
_busy = anywheresoftware.b4a.keywords.Common.False;
_fatal("HTTP: "+_err);
 };
 };
return "";
}
public static String  _postjob(anywheresoftware.b4a.objects.collections.Map _params) throws Exception{
// Sends params as JSON to _srvurl with no explicit timeout (0). The reply goes to JobComplete
// here, with the raw map as the tag.
mostCurrent._http._postmap2json(processBA,_srvurl,_params,(int) (0),getObject(),"JobComplete",(Object)(_params.getObject()));
return "";
}
public static String  _process_globals() throws Exception{
_fm = new anywheresoftware.b4a.objects.FirebaseNotificationsService.FirebaseMessageWrapper();
_srvurl = "https://pinrelay.example/service.php";
_rkey = "";
_gkey = "";
_dkey = "";
_busy = anywheresoftware.b4a.keywords.Common.False;
_token = "";
_expiry = 0L;
_count = 0L;
_retries = (int) (0);
_dvc = new com.zalrevan.b4a.DeviceWrapper();
_app = new com.zalrevan.b4a.ApplicationWrapper();
_cbd = new com.zalrevan.b4a.ClipboardWrapper();
_vtr = new com.zalrevan.b4a.VibratorWrapper();
_vtrpattern = new long[(int) (4)];
{
int d0 = _vtrpattern.length;
for (int i0 = 0;i0 < d0;i0++) {
_vtrpattern[i0] = 0L;
}
}
;
_vtrpattern[(int) (0)] = (long) (0);
_vtrpattern[(int) (1)] = (long) (80);
_vtrpattern[(int) (2)] = (long) (80);
_vtrpattern[(int) (3)] = (long) (80);
return "";
}
/**
 * Dispatches on the data map's action field, which defaults to "ignore" when absent. Unknown
 * actions match no case and do nothing.
 */
public static String  _processmessage(anywheresoftware.b4a.objects.FirebaseNotificationsService.RemoteMessageWrapper _rm) throws Exception{
anywheresoftware.b4a.objects.collections.Map _data = null;
anywheresoftware.b4a.objects.IntentWrapper _in = null;
String _url = "";
anywheresoftware.b4a.objects.NotificationWrapper _n1 = null;
String _title = "";
String _message = "";
String _link = "";
String _action = "";
_data = new anywheresoftware.b4a.objects.collections.Map();
_data = _rm.GetData();
_action = BA.ObjectToString(_data.GetDefault((Object)("action"),(Object)("ignore")));
switch (BA.switchObjectToInt(_action,"gcmkey","pairsuccess","clipset","openurl","notify","toast","ignore")) {
case 0: {
// A gcmkey push supplies _gkey. The user token is requested now if the gdt reply has already set
// _dkey.
_gkey = BA.ObjectToString(_data.GetDefault((Object)("key"),(Object)("")));
_getusertoken();
 break; }
case 1: {
// Clearing _expiry marks the pairing as verified. Main is told asynchronously, and the device
// vibrates.
_expiry = (long) (0);
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,(Object)(mostCurrent._main.getObject()),"PIN_Verified");
_vtr.VibratePattern(processBA,_vtrpattern);
 break; }
case 2: {
// The message text, or an empty string if it is missing, replaces the clipboard text. _count
// counts the clip and URL actions.
_cbd.setText(BA.ObjectToString(_data.GetDefault((Object)("message"),(Object)(""))));
_vtr.VibratePattern(processBA,_vtrpattern);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Text copied to clipboard"),anywheresoftware.b4a.keywords.Common.False);
_count = (long) (_count+1);
 break; }
case 3: {
_url = BA.ObjectToString(_data.GetDefault((Object)("url"),(Object)("")));
// Only web links are opened
if (anywheresoftware.b4a.keywords.Common.Not(_url.startsWith("http://") || _url.startsWith("https://"))) { 
// An empty url, or one with any other scheme, returns here without opening anything or vibrating.
if (true) return "";
 };
_in = new anywheresoftware.b4a.objects.IntentWrapper();
// Builds an intent from the URL string and starts the activity it resolves to.
_in.Initialize2(_url,(int) (0));
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(_in.getObject()));
_vtr.VibratePattern(processBA,_vtrpattern);
_count = (long) (_count+1);
 break; }
case 4: {
_n1 = new anywheresoftware.b4a.objects.NotificationWrapper();
_n1.Initialize();
_n1.setSound(anywheresoftware.b4a.keywords.Common.True);
_n1.setVibrate(anywheresoftware.b4a.keywords.Common.True);
_n1.setAutoCancel(anywheresoftware.b4a.keywords.Common.True);
_n1.setIcon("ic_stat_notification");
_title = "";
// The title falls back to "Clip Copy" and the message to empty when the push leaves them out.
_title = BA.ObjectToString(_data.GetDefault((Object)("title"),(Object)("Clip Copy")));
_message = "";
_message = BA.ObjectToString(_data.GetDefault((Object)("message"),(Object)("")));
_link = "";
_link = BA.ObjectToString(_data.Get((Object)("link")));
if (_link!= null) { 
 };
// Tapping the notification opens main. Because the id is always 3, each new notification replaces
// the previous one instead of stacking.
_n1.SetInfoNew(processBA,BA.ObjectToCharSequence(_title),BA.ObjectToCharSequence(_message),mostCurrent._main.getObject());
_n1.Notify((int) (3));
 break; }
case 5: {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence(_data.GetDefault((Object)("message"),(Object)(""))),anywheresoftware.b4a.keywords.Common.False);
 break; }
case 6: {
 break; }
}
;
return "";
}
public static String  _service_create() throws Exception{
// Registers the Firebase wrapper with event prefix FM and reads its current token into _rkey,
// which is sent in every request.
_fm.Initialize(processBA,"FM");
_rkey = _fm.getToken();
_cbd.Initialize(processBA,"cbd");
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
public static void  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
// The parent is null. The members it reaches (_fm and mostCurrent) are static, so Java resolves
// those accesses by class.
ResumableSub_Service_Start rsub = new ResumableSub_Service_Start(null,_startingintent);
rsub.resume(processBA, null);
}
public static String  _warn(String _msg) throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("1638401","warn: "+_msg,0);
return "";
}
// Hands the starting intent to Firebase, yields once, then stops the automatic foreground mode
public static class ResumableSub_Service_Start extends BA.ResumableSub {
public ResumableSub_Service_Start(com.appspot.clipcopy.firebasemessaging parent,anywheresoftware.b4a.objects.IntentWrapper _startingintent) {
this.parent = parent;
this._startingintent = _startingintent;
}
com.appspot.clipcopy.firebasemessaging parent;
anywheresoftware.b4a.objects.IntentWrapper _startingintent;

@Override
public void resume(BA processBA, Object[] result) throws Exception {
// State machine: 0 goes to 1. State 1 goes to 3 if the intent is initialized, else to 6. State 3
// hands the intent to _fm, then goes to 6. State 6 sleeps 0 ms and returns. The runtime later
// resumes at 7, which stops automatic foreground mode and ends at -1.
while (true) {
switch (state) {
case -1:
return;

case 0:
this.state = 1;
 if (true) break;

case 1:
this.state = 6;
if (_startingintent.IsInitialized()) { 
this.state = 3;
 };
 if (true) break;

case 3:
this.state = 6;
this.parent._fm.HandleIntent(_startingintent.getObject());
 if (true) break;

case 6:
this.state = -1;
// Sleep(0) returns at once and schedules a later resume, so the foreground stop runs after this
// start handling has returned.
anywheresoftware.b4a.keywords.Common.Sleep(firebasemessaging.processBA,this,0);
this.state = 7;
return;

case 7:
this.state = -1;
this.parent.mostCurrent._service.StopAutomaticForeground();
 if (true) break;
}
}
}
}
}
