/*
 * Stand-in for the AIR runtime's FREObject (com.adobe.fre), which no registry serves: it holds
 * the int or String value it was made with.
 */
package com.adobe.fre;

public class FREObject {

	private final Object value;

	protected FREObject(Object value) {
		this.value = value;
	}

	public static FREObject newObject(int value) {
		return new FREObject(value);
	}

	public static FREObject newObject(String value) {
		return new FREObject(value);
	}

	public int getAsInt() {
		return (Integer) value;
	}

	public String getAsString() {
		return (String) value;
	}
}
