package com.zalrevan.b4a;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ClipboardManager.OnPrimaryClipChangedListener;
import android.content.Context;

import anywheresoftware.b4a.BA;

@BA.ShortName("Clipboard")
public class ClipboardWrapper {

	private BA ba;
	private String eventName;
	private ClipboardManager clipboard;
	
	public void Initialize(BA ba, String eventName) {
		this.ba = ba;
		this.eventName= eventName.toLowerCase(BA.cul);
		clipboard = (ClipboardManager)ba.context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The listener is attached only if the _changed sub exists at Initialize time. A sub
		// defined later gets no events.
		if (ba.subExists(this.eventName + "_changed")) {
			clipboard.addPrimaryClipChangedListener(new OnPrimaryClipChangedListener() {
				
				@Override
				public void onPrimaryClipChanged() {
					ClipboardWrapper.this.ba.raiseEvent(null, ClipboardWrapper.this.eventName + "_changed");					
				}
			});
		}
	}
	
	public Boolean IsHTML() {
		return clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML);
	}
	
	public Boolean IsIntent() {
		return clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_INTENT);
	}
	
	public Boolean IsPlainText() {
		return clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN);
	}
	
	public Boolean IsURI() {
		return clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_URILIST);
	}
	
	public String getText() {
		if (clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
			ClipData cd = clipboard.getPrimaryClip();
			// Only the first item of the clip is read, coerced to text.
			return (String)cd.getItemAt(0).coerceToText(ba.context);
		}
		// Clips that are not plain text yield an empty string rather than null.
		return "";
	}
	
	public void setText(String text) {
		// ClipCopy is the clip's label, not part of the copied text.
		clipboard.setPrimaryClip(ClipData.newPlainText("ClipCopy", text));
	}	
}
