/*
 * Stand-in for the AIR runtime's FREFunction (com.adobe.fre): a function that the host calls by
 * name.
 */
package com.adobe.fre;

public interface FREFunction {
	FREObject call(FREContext context, FREObject[] args);
}
