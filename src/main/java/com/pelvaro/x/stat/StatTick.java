/*
 * Reports the event named in args[0] to both analytics services. It uses the default Google
 * Analytics tracker that StatSet registers. Events named playStart and playEnd are dropped.
 * Exceptions are printed and swallowed, including the one raised when no default tracker has been
 * set yet.
 */
package com.pelvaro.x.stat;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.tencent.stat.StatService;

public class StatTick implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		
		try {
			Activity act = context.getActivity();
			String event = args[0].getAsString();
	        if (!event.equals("playStart") && !event.equals("playEnd")) // not supported "playStart" and "playEnd"
	        {
	        	StatService.trackCustomEvent(act, event);
        		// The event is sent with category "EVENT", action "TICK", the event name as its
        		// label and no value.
        		GoogleAnalytics.getInstance(act).getDefaultTracker().send(MapBuilder.createEvent("EVENT", "TICK", event, null).build());
	        }
		} catch(Exception e) {
			e.printStackTrace();
		}
        return null;
	}
	
}
