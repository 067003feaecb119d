/*
 * A native function handler that ignores its arguments and returns null.
 */
package com.pelvaro.x;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class Empty implements FREFunction{
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		return null;
	}
}
