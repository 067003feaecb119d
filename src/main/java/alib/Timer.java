/*
 * Keeps one repeating wall-clock alarm whose notification text lives in the "timer" shared
 * preferences. start stores the settings and then arms AlarmManager with a broadcast PendingIntent
 * aimed at this receiver; has looks that intent up without creating it, and del cancels it. Each
 * broadcast reaches onReceive, which bumps a delivery count in the same preferences and posts a
 * notification through Noter that opens the app's launch activity; without a prior start, title
 * and text fall back to empty.
 */
package alib;

import air.pool.App;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class Timer extends  BroadcastReceiver {

    /**
     * Does nothing when an alarm is already armed and reset is false. The first delivery comes one
     * interval after now1970ms: 1000000 ms with 60 s gives 1060000 ms, then every 60000 ms.
     */
    static public void start( int tid,  boolean reset, long now1970ms, int repeatIntervalSec, String  message, String title){
        boolean isExist = (has(tid) != null);
        if(reset || !isExist){
            del(tid);

            try{
                SharedPreferences sp = App.ins.getSharedPreferences("timer", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // clear drops every earlier key, so times restarts at 0 on each rescheduling.
                editor.clear();
                editor.putInt("times", 0);
                editor.putLong("now1970ms", now1970ms);
                editor.putInt("repeatIntervalSec", repeatIntervalSec);
                editor.putString("message", message);
                editor.putString("title", Envir.getAppName());
                editor.commit();

                Context ctx = App.ins.getApplicationContext();
                Intent intent = new Intent(ctx, Timer.class);
                // Request code 0 and an intent naming only this class match the lookup in has, so
                // has and del find this alarm.
                PendingIntent sender = PendingIntent.getBroadcast(ctx, 0, intent, 0);
                AlarmManager alarmManager = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
                // The interval product is int arithmetic before joining the long, so it stays
                // exact only up to 2147483 seconds.
                alarmManager.setRepeating(AlarmManager.RTC, now1970ms + repeatIntervalSec * 1000, repeatIntervalSec * 1000, sender);
            }catch (Exception e) {
                patch.trace("Time.start:%s", e.toString());
            }
        }
    }

	static private void del(int tid){
	    PendingIntent sender = has(tid);
		if(sender != null) {
            AlarmManager alarmManager = (AlarmManager) App.ins.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(sender);
        }
	}

	static private PendingIntent has(int tid){
        Context ctx = App.ins.getApplicationContext();
		Intent intent = new Intent(ctx, Timer.class);
		// FLAG_NO_CREATE makes this return null when no matching PendingIntent exists.
		PendingIntent sender = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_NO_CREATE);
        return sender;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
        try{
            SharedPreferences sp = context.getSharedPreferences("timer", Context.MODE_PRIVATE);
            int times = sp.getInt("times", 0) + 1;
            String message = sp.getString("message", "");
            String title = sp.getString("title", "");

            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("times", times);
            editor.commit();

            String packageName = context.getPackageName();
            Intent msgIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            PendingIntent sender = PendingIntent.getActivity(context, 0, msgIntent, 0);
            Noter.pushMessage(context, message, title, sender);
        }catch (Exception e){

        }
	}
}
