/*
 * Stand-in for the AIR runtime's FREExtension (com.adobe.fre): what the host loads.
 */
package com.adobe.fre;

public interface FREExtension {
	FREContext createContext(String extId);

	void dispose();

	void initialize();
}
