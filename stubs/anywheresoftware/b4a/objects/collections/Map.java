/*
 * Wraps an insertion-ordered hash map behind B4A's Map calls.
 */
package anywheresoftware.b4a.objects.collections;

import java.util.LinkedHashMap;

/**
 * Stand-in for the B4A runtime's Map: keeps the order in which keys were put.
 */
public class Map {
	public static class MyMap extends LinkedHashMap<Object, Object> {
	}

	private MyMap map;

	public void Initialize() {
		map = new MyMap();
	}

	public void Put(Object key, Object value) {
		map.put(key, value);
	}

	public Object Get(Object key) {
		return map.get(key);
	}

	public Object GetDefault(Object key, Object defaultValue) {
		return map.containsKey(key) ? map.get(key) : defaultValue;
	}

	public MyMap getObject() {
		return map;
	}

	public void setObject(MyMap map) {
		this.map = map;
	}
}
