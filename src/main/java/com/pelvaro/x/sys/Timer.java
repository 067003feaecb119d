/*
 * Schedules reminder notifications through AlarmManager at intervals that grow over time. start
 * stores the interval in seconds, the step and the texts in the "timer" SharedPreferences, then
 * sets a repeating RTC alarm that broadcasts to this receiver. On each firing, onReceive posts a
 * notification through Noter, counts the firing and reschedules with the interval multiplied by
 * step once per firing so far. It does this only while AneX.isRunning is false. The preferences
 * hold the state between the two methods.
 */
package com.pelvaro.x.sys;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.pelvaro.x.AneX;

public class Timer extends BroadcastReceiver {
	
	public static void start(Activity act, boolean reset, long interval/*s*/, double step, String topTitle, String itemTitle, String itemText) {
    	try {
			Context context = act.getApplicationContext();
	        Intent intent = new Intent(context, Timer.class);
	        // FLAG_NO_CREATE returns null when no matching broadcast PendingIntent exists yet.
	        // When reset is false and an alarm is already pending, the existing schedule is kept.
	        PendingIntent lastSender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
	        if ((reset == true) || lastSender == null) {
	        	long start = System.currentTimeMillis();
	        	SharedPreferences sp = act.getSharedPreferences("timer", Context.MODE_PRIVATE);
	        	SharedPreferences.Editor editor = sp.edit();
	        	// Clearing the preferences drops the old firing count, so growth starts again from
	        	// the base interval.
	        	editor.clear();
	        	editor.putLong("start", start);
	        	editor.putInt("times", 0);
	        	editor.putLong("interval", interval);
	        	editor.putFloat("step", (float)step); // 1.1f means the next step is based on 110% of current
	        	editor.putString("topTitle", topTitle);
	        	editor.putString("itemTitle", itemTitle);
	        	editor.putString("itemText", itemText);
	        	editor.commit();
	 
		        // The same request code and intent match the earlier PendingIntent, so cancel
		        // removes any older alarm before the new one is set.
		        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
		        AlarmManager alm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		        alm.cancel(sender);
		        // Seconds become milliseconds here. For example, an interval of 3600 puts the
		        // first firing 3,600,000 ms from now.
		        start += 1000 * interval;
		        // RTC alarms do not wake the device; they are delivered once it is awake.
		        alm.setRepeating(AlarmManager.RTC, start, 1000 * interval, sender);
	        }
		}
		catch(Exception e) {
			// the caller tells of it: no reminder was set
			throw new RuntimeException(e);
		}
	}
    
    @Override
    public void onReceive(Context context, Intent intent) {
    	try {
            // While the app is running, firings are ignored entirely. times is not counted, and
            // the current repeat interval stays as it is.
            if (!AneX.isRunning) { // only call this when the activity is not running
                SharedPreferences sp = context.getSharedPreferences("timer", Context.MODE_PRIVATE);
                // times counts the firings so far, including this one.
                int times = sp.getInt("times", 0) + 1;
                long interval = sp.getLong("interval", 0);
                float step = sp.getFloat("step", 0);
                
                String topTitle = sp.getString("topTitle", "");
                String itemTitle = sp.getString("itemTitle", "");
                String itemText = sp.getString("itemText", "");
                
                String packName = context.getPackageName(); 
                // Uses the app's launch intent, so tapping the notification opens the app.
                Intent newIntent = context.getPackageManager().getLaunchIntentForPackage(packName);
                PendingIntent newSender = PendingIntent.getActivity(context, 0, newIntent, 0);
                Noter.pushMessage(context, topTitle, itemTitle, itemText, newSender);
                
                // The stored interval stays at its base value, so each firing computes base ×
                // step^times, truncating after each multiply. For example, base 3600, step 1.5 and
                // times 2 give 3600, then 5400, then 8100.
                for (int i = 0; i < times; ++i) {
                	interval = (long) (interval * step);
                }
                SharedPreferences.Editor editor = sp.edit();
                // Only the count is written back; the base interval and step stay as start saved
                // them.
                editor.putInt("times", times);
                editor.commit();
                
                long start = System.currentTimeMillis();
                // The received intent targets this receiver, so it matches start's PendingIntent
                // and cancel replaces the pending alarm.
                PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
                AlarmManager alm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alm.cancel(sender);
                // The next firing comes one grown interval from now. It then repeats at that
                // spacing until the next firing reschedules it.
                alm.setRepeating(AlarmManager.RTC, start + 1000 * interval, 1000 * interval, sender);
                Log.w(null, "---- Alarm's interval:" + times + "," + interval);
            }
    	}
    	catch(Exception e) {
    		// Exceptions are swallowed, leaving whatever alarm is set at that point.
    		;
    	}
    }
}
