/*
 * Starts two analytics services from a native-extension call. args[0] is a JSON array: its first
 * string is the Tencent stat key and its second is the Google Analytics tracker ID. args[1] is the
 * install channel. Any failure is printed and shown as a long toast.
 */
package com.pelvaro.x.stat;

import android.app.Activity;
import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;

import org.json.JSONArray;

public class StatSet implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		
		Activity act = context.getActivity();
		try {
            JSONArray ids = new JSONArray(args[0].getAsString());
            String chan = args[1].getAsString();
            {
                String key = ids.getString(0);
                // The channel and send strategy are set before startStatService is called. This
                // limits reporting to Wi-Fi.
                StatConfig.setInstallChannel(chan);
            	StatConfig.setStatSendStrategy(StatReportStrategy.ONLY_WIFI);
            	StatService.startStatService(act, key, "2.0.0");
            }
            {
                String key = ids.getString(1);
                Tracker t = GoogleAnalytics.getInstance(act).getTracker(key);
    			// The screen name "START" is attached only to this one app-view hit. It is cleared
    			// right after the hit is sent, so later hits from the same tracker do not carry
    			// it.
    			t.set("&cd", "START");
                t.send(MapBuilder.createAppView().build());
    			t.set("&cd", null);

                // StatTick reads this tracker through getDefaultTracker, so this call must run
                // before any StatTick event can reach Google Analytics.
                GoogleAnalytics.getInstance(act).setDefaultTracker(t);
            }
		}
		catch(Throwable t) {
			// Throwable is caught, so missing arguments, bad JSON and library errors all end here.
			t.printStackTrace();
			Toast.makeText(act, t.toString(), Toast.LENGTH_LONG).show();
		}
		return null;
	}
	
}
