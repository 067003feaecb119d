/*
 * An AIR native-extension function that ignores its arguments and always returns null.
 */
package com.pelvaro.x.share;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ShareSet implements FREFunction {
	
	
	@Override
    public FREObject call(FREContext context, FREObject[] args) {

		return null;
	}

}
