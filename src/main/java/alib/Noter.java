/*
 * Posts a status-bar notification with a title, text and tap action, choosing the builder call by
 * platform level; any failure is logged through patch.trace and not thrown.
 */
package alib;

import air.pool.R;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public class Noter  {
    /**
     * Notification id shared by all calls; each post takes the next value so earlier notifications
     * stay, and it restarts at 0 in a new process.
     */
    static private int number = 0;

	static public void pushMessage(Context context, String text,  String title, PendingIntent sender){
        try {
            final Notification.Builder builder = new Notification.Builder(context)
                    .setContentIntent(sender)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setWhen(System.currentTimeMillis());

            Notification notification = null;
            // Builds before Jelly Bean use getNotification, since build() only exists from that
            // level.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                notification = builder.getNotification();
            } else {
                notification = builder.build();
            }
            NotificationManager notificationManager = ( NotificationManager )context.getSystemService( Context.NOTIFICATION_SERVICE );
            notificationManager.notify(number++, notification);
        } catch (Exception e) {
            patch.trace("pushMessage:%s", e.toString());
        }
	}
}
