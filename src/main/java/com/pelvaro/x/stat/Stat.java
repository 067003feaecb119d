/*
 * Holds one static field, startTime, that all code can share; it starts at zero.
 */
package com.pelvaro.x.stat;

public class Stat {
	
	public static long startTime = 0;
}
