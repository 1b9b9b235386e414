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
	private OnPrimaryClipChangedListener listener;
	
	public void Initialize(BA ba, String eventName) {
		this.ba = ba;
		this.eventName= eventName.toLowerCase(BA.cul);
		// A listener from an earlier Initialize is removed, so events are not raised twice.
		if (listener != null) {
			clipboard.removePrimaryClipChangedListener(listener);
			listener = null;
		}
		clipboard = (ClipboardManager)ba.context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The listener is attached only if the _changed sub exists at Initialize time. A sub
		// defined later gets no events.
		if (ba.subExists(this.eventName + "_changed")) {
			clipboard.addPrimaryClipChangedListener(listener = new OnPrimaryClipChangedListener() {
				
				@Override
				public void onPrimaryClipChanged() {
					ClipboardWrapper.this.ba.raiseEvent(null, ClipboardWrapper.this.eventName + "_changed");					
				}
			});
		}
	}
	
	public Boolean IsHTML() {
		return clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML);
	}
	
	public Boolean IsIntent() {
		return clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_INTENT);
	}
	
	public Boolean IsPlainText() {
		return clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN);
	}
	
	public Boolean IsURI() {
		return clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_URILIST);
	}
	
	public String getText() {
		if (IsPlainText()) {
			ClipData cd = clipboard.getPrimaryClip();
			// Only the first item of the clip is read, coerced to text; styled text is read as plain.
			return cd.getItemAt(0).coerceToText(ba.context).toString();
		}
		// No clip, or one that is not plain text, yields an empty string rather than null.
		return "";
	}
	
	public void setText(String text) {
		// ClipCopy is the clip's label, not part of the copied text.
		clipboard.setPrimaryClip(ClipData.newPlainText("ClipCopy", text));
	}	
}
