/*
 * Holds the ad settings array that AdSet fills and the show classes read.
 */
package com.pelvaro.x.ad;

import org.json.JSONArray;

public class Ad {
	public static JSONArray platform;
}
