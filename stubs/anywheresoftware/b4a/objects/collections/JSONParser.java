/*
 * Parses a JSON object into ordered Maps, nested objects included, and writes a Map back out
 * through org.json.
 */
package anywheresoftware.b4a.objects.collections;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Stand-in for the B4A runtime's JSON parser and generator, on Android's org.json.
 */
public class JSONParser {
	private String text;

	public void Initialize(String text) {
		this.text = text;
	}

	/**
	 * Parses the text as a JSON object; nested objects become maps too.
	 */
	public Map NextObject() throws JSONException {
		return toMap(new JSONObject(text));
	}

	private static Map toMap(JSONObject o) throws JSONException {
		Map m = new Map();
		m.Initialize();
		for (Iterator<String> keys = o.keys(); keys.hasNext();) {
			String k = keys.next();
			Object v = o.get(k);
			m.Put(k, v == JSONObject.NULL ? null : v instanceof JSONObject ? toMap((JSONObject) v).getObject() : v);
		}
		return m;
	}

	public static class JSONGenerator {
		private JSONObject json;

		public void Initialize(Map map) {
			json = new JSONObject(map.getObject());
		}

		public String ToString() {
			return json.toString();
		}
	}
}
