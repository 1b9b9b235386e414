/*
 * Holds one Intent, set by URI parsing or directly.
 */
package anywheresoftware.b4a.objects;

import android.content.Intent;

/**
 * Stand-in for the B4A runtime's Intent object.
 */
public class IntentWrapper {
	private Intent intent;

	public void Initialize2(String uri, int flags) throws java.net.URISyntaxException {
		intent = Intent.parseUri(uri, flags);
	}

	public boolean IsInitialized() {
		return intent != null;
	}

	public Intent getObject() {
		return intent;
	}

	public void setObject(Intent intent) {
		this.intent = intent;
	}
}
