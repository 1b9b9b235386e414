/*
 * Service that builds its own process BA on first create, makes sure all module globals exist,
 * raises service_create and then releases the activity creates that were waiting for it. Each
 * start raises service_start with the start intent as wrapped by StarterHelper.
 */
package com.appspot.clipcopy;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

/**
 * The service that comes first: the other modules' starts wait until it is up.
 */
public class starter extends android.app.Service {
    static starter mostCurrent;
	public static BA processBA;
    private ServiceHelper _service;
    public static Class<?> getObject() {
		return starter.class;
	}
	@Override
	public void onCreate() {
		super.onCreate();
        mostCurrent = this;
        // processBA is static, so a service recreated in the same process reuses it and skips this
        // setup.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "com.appspot.clipcopy", "com.appspot.clipcopy.starter");
            // Goes through main's guard, which builds main.processBA only if no module has done so
            // yet.
            main.initializeProcessGlobals();
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        // A new BA starts paused. Unpausing lets the events queued for this module run.
        processBA.setActivityPaused(false);
        BA.LogInfo("*** Service (starter) Create ***");
        processBA.raiseEvent(null, "service_create");
        // The starts that waited for the starter run now.
        ServiceHelper.StarterHelper.removeWaitForLayout();
	}
    @Override
    public int onStartCommand(android.content.Intent intent, int flags, int startId) {
    	BA.LogInfo("** Service (starter) Start **");
		processBA.raiseEvent(null, "service_start", ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA));
        // Android does not recreate the service after killing it unless a new start arrives.
        return android.app.Service.START_NOT_STICKY;
    }
    @Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (starter) Destroy **");
		processBA.raiseEvent(null, "service_destroy");
        // Cleared so that processBA.service is non-null only while the service exists.
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
	}
	@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}
public anywheresoftware.b4a.keywords.Common __c = null;
public com.appspot.clipcopy.main _main = null;
public com.appspot.clipcopy.firebasemessaging _firebasemessaging = null;
public com.appspot.clipcopy.http _http = null;
public com.appspot.clipcopy.httputils2service _httputils2service = null;
public static String  _process_globals() throws Exception{
return "";
}
public static String  _service_create() throws Exception{
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
// _service_start is static, so the instance's ServiceHelper is reached through mostCurrent.
mostCurrent._service.StopAutomaticForeground();
return "";
}
}
