/*
 * Loads an interstitial using element 1 of Ad.platform as id and element 2 as slot, shows it as a
 * popup when received and sends AD status 1, or -1 on failure.
 */
package com.pelvaro.x.ad;

import android.app.Activity;
import android.widget.Toast;

import com.pelvaro.x.AneX;
import com.qq.e.ads.InterstitialAd;
import com.qq.e.ads.InterstitialAdListener;

public class AdShow3_qq {
	
	private static InterstitialAd interstitial = null;
	
	public static void show(final int type,final Activity act){
		try{
    		int flags=AneX.flags;
			String adId=Ad.platform.getString(1);
			// Only this network reads element 2, so its array needs at least three entries; a
			// shorter one throws and is caught below.
			String adSlot=Ad.platform.getString(2);
    		
    		// type is used only in this debug text.
    		if((flags & 0x1)==0x1)Toast.makeText(act,"AD:"+type+","+adId+","+adSlot, Toast.LENGTH_LONG).show();
    		
            interstitial = new InterstitialAd(act, adId, adSlot);
            interstitial.setAdListener(new InterstitialAdListener() {

                @Override
                public void onAdReceive() {
                	interstitial.showAsPopupWindown();
        			AneX.context.dispatchStatusEventAsync("AD", "1");
                }

                @Override
                public void onFail() {
                	Toast.makeText(act,"AD-FAIL-3", Toast.LENGTH_LONG).show();
        			AneX.context.dispatchStatusEventAsync("AD", "-1");
                }

                @Override
                public void onExposure() {
                }

                @Override
                public void onClicked() {
                	// A click closes the popup; no status event is sent for clicks or closes.
                	interstitial.closePopupWindow();
                }

                @Override
                public void onBack() {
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
