// Stand-in for the Facebook SDK 3.x GraphObject: a map of named properties.
package com.facebook.model;

import java.util.HashMap;
import java.util.Map;

public class GraphObject {
	private final Map<String, Object> properties = new HashMap<String, Object>();

	public Object getProperty(String name) {
		return properties.get(name);
	}

	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}

	public Map<String, Object> asMap() {
		return properties;
	}

	public static final class Factory {
		public static GraphObject create() {
			return new GraphObject();
		}
	}
}
