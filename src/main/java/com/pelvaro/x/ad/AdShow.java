/*
 * Handles ad_show by choosing a network class from element 0 of Ad.platform (1, 2 or 3; any other
 * value shows nothing) and passing it the requested type.
 */
package com.pelvaro.x.ad;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.pelvaro.x.AneX;

public class AdShow implements FREFunction{
	public FREObject call(FREContext context, FREObject[] args) {
		try{
			
			Activity act=context.getActivity();
			
			// If ad_set never ran, Ad.platform is null and the exception is swallowed, so nothing
			// is shown.
			int platform=Ad.platform.getInt(0);
			int type=args[0].getAsInt();
			
			if(AneX.is360)return null;
			
			if(platform==1){
				AdShow1_admob.show(type, act);
			}else if(platform==2){
				AdShow2_baidu.show(type, act);
				
			}else if(platform==3){
				AdShow3_qq.show(type, act);
			}
		}catch(Exception e){}
		
		return null;
	}
}
