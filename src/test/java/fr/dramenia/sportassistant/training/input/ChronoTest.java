/*
 * Tests the rest countdown screen. Reducing it hands the remaining time to a floating window
 * service, and reaching the end closes the screen whether it is in front or stopped. Because the
 * countdown runs on its own thread, the end is reached by advancing Robolectric's clock and then
 * polling the main looper in real time until the screen finishes.
 */
package fr.dramenia.sportassistant.training.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import fr.niobbu.trainingcreator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import wei.mark.standout.StandOutWindow;

/** J12: the rest countdown, full screen then as a floating window. */
@RunWith(RobolectricTestRunner.class)
public class ChronoTest {

    private ActivityController<ChronoActivity_> start(long seconds) {
        // EXTRA_TIME is in seconds; the service intent checked below carries the time in
        // milliseconds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChronoActivity_.class).putExtra("EXTRA_TIME", seconds);
        return Robolectric.buildActivity(ChronoActivity_.class, intent).setup();
    }

    /** The chrono thread reads the test clock: moved past the end of 3 s, the screen closes. */
    private static void assertClosesAfterTheEnd(Activity activity) throws InterruptedException {
        // Four seconds of test time takes the clock past a 3 s countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Polls for up to 200 × 50 ms of real time while the chrono thread notices the end, each
        // idle running what it posted.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reduceMovesTheCountdownToAFloatingWindow() {
        Activity activity = start(90L).get();
        activity.findViewById(R.id.reduce).performClick();
        assertTrue(activity.isFinishing());

        Intent show = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Skips other started services until the show action; it fails with a NullPointerException
        // if none is found.
        while (!StandOutWindow.ACTION_SHOW.equals(show.getAction()))
            show = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ChronoStandOutService.class.getName(), show.getComponent().getClassName());
        // 90 s sent as 90000 ms.
        assertEquals(90000L, show.getLongExtra("time", 0));

        ChronoStandOutService service = Robolectric.buildService(ChronoStandOutService.class, show).create().startCommand(0, 1).get();
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Showing the window posts one notification, and the close intent removes it.
        assertEquals(1, shadowOf(nm).size());
        service.onStartCommand(StandOutWindow.getCloseIntent(service, ChronoStandOutService.class, 0), 0, 2);
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void countdownEndClosesTheScreen() throws InterruptedException {
        // The phone's alarm sound, which the chrono plays at the end.
        Uri alarm = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        // Registers the alarm uri with the shadow media player, 1000 ms long and prepared without
        // delay, so the end sound can load.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), alarm), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity activity = start(3L).get();
        assertClosesAfterTheEnd(activity);
    }

    @Test
    public void countdownEndClosesTheScreenLeftInTheBackground() throws InterruptedException {
        ActivityController<ChronoActivity_> controller = start(3L);
        Activity activity = controller.pause().stop().get();
        // As Android does with the window of a stopped activity.
        activity.getWindow().getDecorView().setVisibility(View.INVISIBLE);
        assertClosesAfterTheEnd(activity);
    }
}
