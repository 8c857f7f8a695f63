/*
 * Builds a titled notification that cancels itself when tapped, then posts it. On Android O and
 * later it first creates the channel and names it on the builder, because notifications without a
 * channel are not shown there.
 */
package alrorix.musicartistwallpapers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class Helpers {

  /**
   * One id is used both to create the channel and to tag each notification, so the two always
   * match.
   */
  private static final String CHANNEL = "wallpapers";

  /**
   * Posts a notification with this text under this id; a later one with the same id replaces it.
   */
  public static void SetSimpleNotification(Context context, String text, int id) {
    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    Notification.Builder builder = new Notification.Builder(context)
        .setSmallIcon(R.drawable.title_sort)
        .setContentTitle(context.getString(R.string.app_name))
        .setContentText(text)
        .setAutoCancel(true);
    // This runs on every post. Re-creating a channel that already exists with the same values does
    // nothing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
      builder.setChannelId(CHANNEL);
    }
    manager.notify(id, builder.build());
  }
}
