/*
 * Same flow as the other networks, loading an interstitial, showing it when ready and reporting AD
 * 1 or -1, but it first registers element 1 of Ad.platform with the SDK as the app settings.
 */
package com.pelvaro.x.ad;

import android.app.Activity;
import android.widget.Toast;

import com.pelvaro.x.AneX;
import com.baidu.mobads.AdView;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;

public class AdShow2_baidu {
	
	private static InterstitialAd interstitial=null;
	
	public static void show(final int type,final Activity act){
		try{
    		final int flags=AneX.flags;
			final String adId=Ad.platform.getString(1);
    		
    		// Example: flags 3 gives 3 & 1 = 1, so this debug toast appears; flags 2 gives 0 and
    		// it does not.
    		if((flags & 0x1)==0x1)Toast.makeText(act,"AD:"+type+","+adId, Toast.LENGTH_LONG).show();

            // Both calls receive the same element-1 value.
            AdView.setAppSid(act.getApplicationContext(), adId);
            AdView.setAppSec(act.getApplicationContext(), adId);
            
		    interstitial = new InterstitialAd(act);    
		    interstitial.setListener(new InterstitialAdListener() {
		    	
		            public void onAdReady() {
		            	interstitial.showAd(act);
		    			AneX.context.dispatchStatusEventAsync("AD", "1");
		            }
		        
		            public void onAdPresent() {
		            }
		        
		            // A click destroys the ad object held in the static field, which a later show
		            // call replaces.
		            public void onAdClick(InterstitialAd ad) {
		            	interstitial.destroy();
		            }
		        
		            public void onAdDismissed() {
		            }
		        
		            public void onAdFailed(String reason) {
		            	Toast.makeText(act,"AD-FAIL-2:"+reason, Toast.LENGTH_LONG).show();
		    			AneX.context.dispatchStatusEventAsync("AD", "-1");
		            }
		        });  
		    interstitial.loadAd();
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
