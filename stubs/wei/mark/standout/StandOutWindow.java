// Small stand-in written for this project (no registry serves this StandOut fork): a service that shows
// floating windows over other apps. show(...) starts the subclass with the caller's intent (read back
// through getLaunchIntent()); the service then builds a Window, lets the subclass fill it in
// createAndAttachView, adds it to the WindowManager with the subclass's getParams, and posts a
// notification that closes it. close/closeAll remove the window(s) and stop the service when none
// is left.
package wei.mark.standout;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

public abstract class StandOutWindow extends Service {

    public static final String ACTION_SHOW = "wei.mark.standout.SHOW";
    public static final String ACTION_CLOSE = "wei.mark.standout.CLOSE";
    public static final String ACTION_CLOSE_ALL = "wei.mark.standout.CLOSE_ALL";
    public static final String EXTRA_ID = "wei.mark.standout.id";

    private final SparseArray<Window> windows = new SparseArray<Window>();
    private Intent launchIntent;

    public static void show(Context context, Class<? extends StandOutWindow> cls, Intent intent, int id) {
        context.startService(new Intent(intent).setClass(context, cls).setAction(ACTION_SHOW).putExtra(EXTRA_ID, id));
    }

    public static void closeAll(Context context, Class<? extends StandOutWindow> cls) {
        context.startService(new Intent(context, cls).setAction(ACTION_CLOSE_ALL));
    }

    public static Intent getCloseIntent(Context context, Class<? extends StandOutWindow> cls, int id) {
        return new Intent(context, cls).setAction(ACTION_CLOSE).putExtra(EXTRA_ID, id);
    }

    public abstract String getAppName();

    public abstract int getAppIcon();

    public abstract void createAndAttachView(int id, FrameLayout frame);

    public abstract StandOutLayoutParams getParams(int id, Window window);

    public int getFlags(int id) {
        return 0;
    }

    public String getPersistentNotificationMessage(int id) {
        return "";
    }

    public Intent getPersistentNotificationIntent(int id) {
        return null;
    }

    /** The intent of the last show(...) call. */
    public Intent getLaunchIntent() {
        return launchIntent;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int id = intent == null ? 0 : intent.getIntExtra(EXTRA_ID, 0);
        String action = intent == null ? null : intent.getAction();
        if (ACTION_SHOW.equals(action)) {
            launchIntent = intent;
            show(id);
        } else if (ACTION_CLOSE.equals(action)) {
            close(id);
        } else {
            closeAll();
        }
        return START_NOT_STICKY;
    }

    private void show(int id) {
        if (windows.get(id) != null)
            return;
        int flags = getFlags(id);
        Window window = new Window(this, id, flags);
        createAndAttachView(id, window);
        StandOutLayoutParams params = getParams(id, window);
        if ((flags & StandOutFlags.FLAG_WINDOW_FOCUSABLE_DISABLE) != 0)
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(window, params);
        windows.put(id, window);

        Intent clickIntent = getPersistentNotificationIntent(id);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this)
                .setSmallIcon(getAppIcon()).setContentTitle(getAppName())
                .setContentText(getPersistentNotificationMessage(id)).setOngoing(true);
        if (clickIntent != null)
            notification.setContentIntent(PendingIntent.getService(this, id, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(getClass().getName(), id, notification.build());
    }

    public void close(int id) {
        Window window = windows.get(id);
        if (window != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(window);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(getClass().getName(), id);
            windows.remove(id);
        }
        if (windows.size() == 0)
            stopSelf();
    }

    public void closeAll() {
        while (windows.size() > 0)
            close(windows.keyAt(0));
        stopSelf();
    }

    /**
     * Size and place of a window, in pixels; a position past the screen edge puts the window
     * against that edge (Integer.MAX_VALUE: right or bottom).
     */
    public class StandOutLayoutParams extends WindowManager.LayoutParams {

        public StandOutLayoutParams(int id, int w, int h, int xpos, int ypos) {
            super(w, h, Build.VERSION.SDK_INT >= 26 ? TYPE_APPLICATION_OVERLAY : TYPE_PHONE,
                    FLAG_NOT_TOUCH_MODAL | FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            gravity = Gravity.TOP | Gravity.LEFT;
            x = Math.max(0, Math.min(xpos, metrics.widthPixels - w));
            y = Math.max(0, Math.min(ypos, metrics.heightPixels - h));
        }
    }
}
