/*
 * Answers the query named in args[0] with a single value. "networkType" gives 0 when there is no
 * available active network; otherwise it gives 1 plus the ConnectivityManager type, so TYPE_MOBILE
 * (0) becomes 1 and TYPE_WIFI (1) becomes 2. "chan" gives the "channel" string from the app's
 * manifest meta-data. "packageName" gives the package name. Unknown keys and any exception give
 * null.
 */
package com.pelvaro.x.sys;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class SysGet implements FREFunction {
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
        
        try {
            Activity act = context.getActivity();
            String key = args[0].getAsString();
            try {
                if (key.equals("networkType")) {
                    ConnectivityManager connMgr = (ConnectivityManager)context.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                    // The +1 offset keeps 0 free to mean "no usable network".
                    if (networkInfo == null || !networkInfo.isAvailable())
                        return FREObject.newObject(0);
                    else
                        return FREObject.newObject(1 + networkInfo.getType());
                }
                else if (key.equals("chan")) {
                	ApplicationInfo appInfo = act.getPackageManager().getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
                	// metaData is null when the manifest declares no meta-data. This line then
                	// throws, and the caller receives null.
                	String chan = appInfo.metaData.getString("channel");
                	return FREObject.newObject(chan);
                }
                else if (key.equals("packageName")) {
                	return FREObject.newObject(act.getPackageName());
                }
            }
            catch(Exception e) {
            	// Exceptions from the query itself are swallowed, and control falls through to the
            	// null return.
            	;
            }
        }
        catch(Exception e) {
        	// This catch handles failures while reading args or the activity, such as an empty
        	// args array.
        	;
        }
		return null;
    }

}
