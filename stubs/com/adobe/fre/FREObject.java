/*
 * Stand-in for the Adobe AIR runtime's Java API, a host that no registry serves: only the members
 * this project implements or calls.
 */
package com.adobe.fre;

/**
 * An ActionScript value handed between the runtime and the extension.
 */
public class FREObject {

	private final Object value;

	private FREObject(Object value) {
		this.value = value;
	}

	public static FREObject newObject(String value) {
		return new FREObject(value);
	}

	/**
	 * Throws when the value is not a String, as the runtime does for a type mismatch.
	 */
	public String getAsString() {
		if (!(value instanceof String)) {
			throw new IllegalStateException("not a String: " + value);
		}
		return (String) value;
	}
}
