/*
 * Loads an interstitial for the id in element 1 of Ad.platform and shows it once received, sending
 * an AD status event of 1 on show or -1 on failure; init must have set AneX.context first.
 */
package com.pelvaro.x.ad;

import android.app.Activity;
import android.widget.Toast;

import com.pelvaro.x.AneX;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

public class AdShow1_admob {
	
	/**
	 * Replaced on each show call; the callbacks read this field, so they act on whichever ad the
	 * latest call created.
	 */
	private static InterstitialAd interstitial=null;
	
	public static void show(final int type,final Activity act){
		try{
    		int flags=AneX.flags;
			String adId=Ad.platform.getString(1);

    		if((flags & 0x1)==0x1)Toast.makeText(act,"AD:"+type+","+adId, Toast.LENGTH_LONG).show();

        	interstitial = new InterstitialAd(act, adId);
			interstitial.setAdListener(new AdListener(){
				@Override
				public void onReceiveAd(com.google.ads.Ad ad) {
					interstitial.show();
					AneX.context.dispatchStatusEventAsync("AD", "1");
				}
				
				@Override
				public void onFailedToReceiveAd(com.google.ads.Ad ad, AdRequest.ErrorCode errorCode) {
					Toast.makeText(act,"AD-FAIL-1:"+errorCode, Toast.LENGTH_LONG).show();
					AneX.context.dispatchStatusEventAsync("AD", "-1");
				}

				@Override
				public void onDismissScreen(com.google.ads.Ad adview){}

				@Override
				public void onLeaveApplication(com.google.ads.Ad adview){}

				@Override
				public void onPresentScreen(com.google.ads.Ad adview){}
		       });
		       interstitial.loadAd(new AdRequest());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
