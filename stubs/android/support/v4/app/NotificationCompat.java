// Stand-in for the support library's NotificationCompat, with its builder's members under the
// short names the app calls: a(int) small icon, a(CharSequence) title, b(CharSequence) text,
// a(boolean) auto-cancel, a(Uri) sound, a(PendingIntent) content intent, b() build. It builds a
// real Notification.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

public class NotificationCompat {
    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            builder = Build.VERSION.SDK_INT >= 26
                    ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        }

        public Builder a(int smallIcon) {
            builder.setSmallIcon(smallIcon);
            return this;
        }

        public Builder a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder a(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder a(Uri sound) {
            builder.setSound(sound);
            return this;
        }

        public Builder a(PendingIntent contentIntent) {
            builder.setContentIntent(contentIntent);
            return this;
        }

        public Notification b() {
            return builder.build();
        }
    }
}
