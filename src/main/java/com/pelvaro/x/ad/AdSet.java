/*
 * Handles ad_set by parsing the first argument as a JSON array into Ad.platform; a parse failure
 * leaves the previous array in place.
 */
package com.pelvaro.x.ad;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.json.JSONArray;

public class AdSet implements FREFunction{
	public FREObject call(FREContext context, FREObject[] args) {
		try{
			Ad.platform=new JSONArray(args[0].getAsString());
		}catch(Exception e){}
		
		return null;
	}
}
