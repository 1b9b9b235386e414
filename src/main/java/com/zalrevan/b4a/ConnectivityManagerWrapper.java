/*
 * Reports the active network type and raises eventname_connectivitychanged with that type whenever
 * the system broadcasts a connectivity change. Initialize adds the connectivity action to the
 * filter and starts listening only if the caller defines that event sub. StartListening and
 * StopListening do nothing when already in the requested state.
 */
package com.zalrevan.b4a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import anywheresoftware.b4a.BA;

@BA.ShortName("ConnectivityManager")
public class ConnectivityManagerWrapper {

	private BA ba;
	private String eventName;
	/**
	 * Fetched when the object is constructed, so BA.applicationContext must already be set.
	 */
	private ConnectivityManager cm = (ConnectivityManager)BA.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	private IntentFilter filter = new IntentFilter();
	private     BroadcastReceiver receiver = new BroadcastReceiver() {

           @Override
           public void onReceive(Context context, Intent intent) {

        	   // The network type is read when the broadcast arrives, not when it was sent.
        	   ba.raiseEventFromDifferentThread(this, null, 0, eventName + "_connectivitychanged", false, new Object[]{getNetworkInfo()});
           }

   };
   
   private Boolean listening = false;
	
	public void Initialize(BA ba, String eventName) {
		this.eventName= eventName.toLowerCase(BA.cul);
		this.ba = ba;
		// Each Initialize adds the action again to the same filter.
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		if (ba.subExists(this.eventName + "_connectivitychanged")) {
			StartListening();
		}
	}
	
	public String getNetworkInfo() {
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// Gives "NONE" when there is no active network, otherwise a type name such as "WIFI".
		return (ni == null) ? "NONE" : ni.getTypeName();
	}
	
	public void StartListening() {
		if (!listening) {
			BA.applicationContext.registerReceiver(receiver, filter);
			listening = true;
		}
	}
	
	public void StopListening() {
		if (listening) {
			BA.applicationContext.unregisterReceiver(receiver);
			listening = false;
		}
	}
}
