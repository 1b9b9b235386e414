/*
 * Exposes build properties, the SDK level, the current display rotation and a device serial. Most
 * getters return android.os.Build fields directly. getSERIAL layers its fallbacks: the build
 * serial, then a value stored in the internal directory, then a new random value written back
 * there, so later calls can return the same serial.
 */
package com.zalrevan.b4a;

import android.content.Context;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;

import java.util.Random;

@BA.ShortName("Device")
@BA.Version(1.0f)
public class DeviceWrapper {
	/**
	 * These mirror the Surface rotation values, so results from getRotation can be compared
	 * against them.
	 */
	public static final int ROTATION_0 = Surface.ROTATION_0;
	public static final int ROTATION_90 = Surface.ROTATION_90;
	public static final int ROTATION_180 = Surface.ROTATION_180;
	public static final int ROTATION_270 = Surface.ROTATION_270;

	private final String DEVICE_SERIAL_FILENAME = "__SERIAL";
	
	public int getSDK() {
		return android.os.Build.VERSION.SDK_INT;
	}
	
	public String getBOARD() {
		return android.os.Build.BOARD;
	}
	public String getBRAND() {
		return android.os.Build.BRAND;
	}
	public String getDEVICE() {
		return android.os.Build.DEVICE;
	}
	public String getDISPLAY() {
		return android.os.Build.DISPLAY;
	}
	public String getFINGERPRINT() {
		return android.os.Build.FINGERPRINT;
	}
	
	public String getHARDWARE() {
		return android.os.Build.HARDWARE;
	}
	public String getHOST() {
		return android.os.Build.HOST;
	}
	public String getID() {
		return android.os.Build.ID;
	}
	public String getMANUFACTURER() {
		return android.os.Build.MANUFACTURER;
	}
	public String getMODEL() {
		return android.os.Build.MODEL;
	}
	public String getPRODUCT() {
		return android.os.Build.PRODUCT;
	}
	// Falls back to a random serial stored in the internal directory when the build serial is missing or a placeholder
	public String getSERIAL() {
		String serial = "";
		// Build.SERIAL is read only on API 9 and later; on older releases the serial starts empty.
		if (getSDK() >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			serial = android.os.Build.SERIAL;
		}
		// These two values are treated as no serial.
		if (serial.equalsIgnoreCase("0123456789ABCDEF") || serial.equalsIgnoreCase("UNKNOWN")) {
			serial = "";
		}
		try {
			// A read error is ignored and leaves the serial empty.
			if (serial.isEmpty() && File.Exists(File.getDirInternal(), DEVICE_SERIAL_FILENAME)) {
				serial = File.ReadString(File.getDirInternal(), DEVICE_SERIAL_FILENAME);
			}
		} catch (Exception e) {			
		}
		if (serial.isEmpty()) {
			// nextInt gives 0 to 0x6FFFFFFE, so the sum spans 0x10000000 to 0x7FFFFFFE and always
			// has eight hex digits; for example, 0x2A gives "1000002A".
			long number = 0x10000000L + new Random().nextInt(0x6FFFFFFF);
			serial = Long.toHexString(number).toUpperCase();
			try {
				// If the write fails, the next call generates a different serial.
				File.WriteString(File.getDirInternal(), DEVICE_SERIAL_FILENAME, serial);
			} catch (Exception e) {				
			} 
		}		
		return serial;
	}

	public String getUSER() {
		return android.os.Build.USER;
	}
	
	/**
	 * Returns one of the ROTATION constants for the default display.
	 */
	public int getRotation() {
		WindowManager windowManager = (WindowManager)BA.applicationContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		return display.getRotation();		
	}
	
}
