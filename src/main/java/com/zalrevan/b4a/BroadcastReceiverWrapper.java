/*
 * Wraps a receiver registered at run time that raises an eventname_onreceive event carrying the
 * received intent. Initialize must run first. Actions and categories are added to the filter only
 * while not listening. StartListening registers the receiver with the application context and
 * StopListening unregisters it. The listening flag prevents registering or unregistering twice,
 * and each method reports misuse by logging an error and returning false.
 */
package com.zalrevan.b4a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.IntentWrapper;

@BA.ShortName("BroadcastReceiver")
public class BroadcastReceiverWrapper {
  
	/**
	 * Null until Initialize runs; the other methods use it to detect an uninitialized wrapper.
	 */
	private IntentFilter filter = null;
	private String eventName;
	private BroadcastReceiver receiver = null;
	private BA ba;
	private boolean listening = false;

	/**
	 * Each call stops a receiver that is listening, then creates a fresh empty filter and receiver
	 * and clears listening.
	 */
	public void Initialize(final BA ba, String eventName_) { 
		// Lowercased with BA.cul so the raised event name is built from a fixed case.
		eventName = eventName_.toLowerCase(BA.cul); 
		this.ba = ba;
		// The old receiver is unregistered before it is replaced; otherwise it would stay
		// registered with no reference left to remove it.
		if (listening) {
			BA.applicationContext.unregisterReceiver(receiver);
		}
		filter = new IntentFilter();
		listening = false;
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				IntentWrapper iw = new IntentWrapper();
				iw.setObject(intent);
				// Raises the event through the BA stored by the most recent Initialize.
				BroadcastReceiverWrapper.this.ba.raiseEvent(this, eventName + "_onreceive", iw);
			}
		};

	}
	
	public Boolean AddAction(String action) {
		
		if (filter == null) {
			BA.LogError("BroadcastReceiver is not yet initialized");
			return false;
		}

		if (listening) {
			BA.LogError("BroadcastReceiver is already listening");
			return false;
		}
		
		filter.addAction(action);
		return true;
	}
	
	public Boolean AddCategory(String category) {
		
		if (filter == null) {
			BA.LogError("BroadcastReceiver is not yet initialized");
			return false;
		}
		
		if (listening) {
			BA.LogError("BroadcastReceiver is already listening");
			return false;
		}
		
		filter.addCategory(category);
		return true;
	}
	
	public Boolean StartListening() {
		if (filter == null) {
			BA.LogError("BroadcastReceiver is not yet initialized");
			return false;
		}
		
		if (listening) {
			BA.LogError("BroadcastReceiver is already listening");
			return false;
		}
		
		// Because additions are refused while listening, the filter is complete before
		// registration.
		BA.applicationContext.registerReceiver(receiver, filter);
		listening = true;
		return true;
	}
	
	public Boolean StopListening() {
		if (filter == null) {
			BA.LogError("BroadcastReceiver is not yet initialized");
			return false;
		}
		
		if (!listening) {
			BA.LogError("BroadcastReceiver is not listening");
			return false;
		}
		
		BA.applicationContext.unregisterReceiver(receiver);
		listening = false;
		return true;
	}
}
