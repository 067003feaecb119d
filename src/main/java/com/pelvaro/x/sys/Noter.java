/*
 * Posts a status-bar notification that shows the app's own icon. topTitle is the ticker text, and
 * itemTitle and itemText are the content. Tapping the notification fires contentIntent and removes
 * the notification. Timer calls this to deliver its reminders. Any failure is only logged.
 */
package com.pelvaro.x.sys;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class Noter {

	/**
	 * This is the notification ID counter. Each call posts under a new ID, so earlier
	 * notifications stay instead of being replaced. The counter is static, so it goes back to 0
	 * whenever the process restarts.
	 */
	private static int number = 0;
	
	public static void pushMessage(Context context, String topTitle, String itemTitle, String itemText, PendingIntent contentIntent) {
	 
    	try {
	        String packName = context.getPackageName(); 
	        ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packName, PackageManager.GET_META_DATA);
	        int resIcon = appInfo.icon;
	        Notification notification = new Notification(resIcon,
	                topTitle,
	                System.currentTimeMillis());
	 
	        // Plain assignment replaces any other flags, so auto-cancel is the only one set.
	        notification.flags = Notification.FLAG_AUTO_CANCEL;
	        // OR adds the default sound and keeps any other defaults.
	        notification.defaults |= Notification.DEFAULT_SOUND;
	 
	        notification.setLatestEventInfo(context, itemTitle, itemText, contentIntent);
	 
	        NotificationManager manager = (NotificationManager) context
	                .getSystemService(Context.NOTIFICATION_SERVICE);
	        manager.notify(number++, notification);
    	}
    	catch(Exception e)
    	{
    		// Failures such as a missing package entry are logged and not rethrown.
    		Log.e(null, "exception", e);
    	}
	}
}
