/*
 * Launcher activity that builds the shared process BA and every module's globals once and holds
 * back activity_create until the starter service exists. On each resume it asks firebasemessaging
 * for a new PIN once the current one has expired. _pin_received and _pin_verified write the PIN or
 * a success message into _lblpin.
 */
package com.appspot.clipcopy;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

public class main extends android.app.Activity {
	/**
	 * Set on create and on resume, so the static subs can reach this instance's views.
	 */
	static main mostCurrent;
	public static BA processBA;
	public static Class<?> getObject() {
		return main.class;
	}
	/**
	 * Sets up every module's process globals, once per process.
	 */
	public static void initializeProcessGlobals() {
		// Both main and starter call this. Whichever runs first builds processBA, and the other
		// returns here.
		if (processBA != null)
			return;
		processBA = new BA(BA.applicationContext, null, null, "com.appspot.clipcopy", "com.appspot.clipcopy.main");
		processBA.loadHtSubs(main.class);
		try {
			main._process_globals();
			starter._process_globals();
			firebasemessaging._process_globals();
			http._process_globals();
			httputils2service._process_globals();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostCurrent = this;
		if (BA.applicationContext == null)
			BA.applicationContext = getApplicationContext();
		initializeProcessGlobals();
		// The layout is loaded once the starter service is up.
		Runnable create = new Runnable() {
			@Override
			public void run() {
				BA.LogInfo("** Activity (main) Create **");
				// allowDuringPause is true because the activity is not resumed yet. The single
				// parameter makes _firsttime always true.
				processBA.raiseEvent2(null, true, "activity_create", false, true);
				ServiceHelper.StarterHelper.removeWaitForLayout();
			}
		};
		// If the starter is not ready, create is queued and runs when starter.onCreate calls
		// removeWaitForLayout.
		if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false))
			create.run();
		else
			ServiceHelper.StarterHelper.addWaitForLayout(create);
	}
	@Override
	protected void onResume() {
		super.onResume();
		mostCurrent = this;
		// Unpaused first, because raiseEvent on a paused BA would queue activity_resume instead of
		// calling it.
		processBA.setActivityPaused(false);
		BA.LogInfo("** Activity (main) Resume **");
		processBA.raiseEvent(null, "activity_resume");
	}
	@Override
	protected void onPause() {
		super.onPause();
		BA.LogInfo("** Activity (main) Pause **");
		// While paused, events raised through processBA wait for the next resume.
		processBA.setActivityPaused(true);
	}
public android.widget.TextView _lblpin = null;
public anywheresoftware.b4a.keywords.Common __c = null;
public com.appspot.clipcopy.starter _starter = null;
public com.appspot.clipcopy.firebasemessaging _firebasemessaging = null;
public com.appspot.clipcopy.http _http = null;
public com.appspot.clipcopy.httputils2service _httputils2service = null;
public static String  _activity_create(boolean _firsttime) throws Exception{
// LS_main scales the layout's views.
mostCurrent._lblpin = (android.widget.TextView)(anywheresoftware.b4a.keywords.LayoutBuilder.loadLayout(mostCurrent,"main").get("lblpin").view);
return "";
}
public static String  _activity_resume() throws Exception{
// Without a valid PIN a new one is requested.
if (anywheresoftware.b4a.keywords.Common.DateTime.getNow()>mostCurrent._firebasemessaging._expiry) { 
// CallSubDelayed runs GeneratePIN later from the message queue, not inside this resume.
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,(Object)(mostCurrent._firebasemessaging.getObject()),"GeneratePIN");};
return "";
}
public static String  _pin_received() throws Exception{
mostCurrent._lblpin.setText(BA.ObjectToCharSequence(mostCurrent._firebasemessaging._token));
return "";
}
public static String  _pin_verified() throws Exception{
mostCurrent._lblpin.setText(BA.ObjectToCharSequence("Pairing succeeded"));
return "";
}
public static String  _process_globals() throws Exception{
return "";
}
}
