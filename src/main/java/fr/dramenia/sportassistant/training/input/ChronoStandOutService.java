/*
 * Runs a small floating window, through the StandOut library, that shows a Chrono rebuilt from the
 * launch intent's extras: two colours, a start instant and a duration in milliseconds, as filled
 * in by ChronoActivity. The window is 135dp square and can be dragged by its body. It does not
 * take input focus. It closes when the chrono's handler receives a message, when its close button
 * is pressed, or when the persistent notification is tapped.
 */
package fr.dramenia.sportassistant.training.input;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import fr.dramenia.sportassistant.ui.widget.Chrono;
import fr.niobbu.trainingcreator.R;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

public class ChronoStandOutService extends StandOutWindow {

    @Override
    public String getAppName() {
        return getString(R.string.app_name);
    }

    @Override
    public int getAppIcon() {
        return R.drawable.ic_notif;
    }

    @Override
    public void createAndAttachView(final int id, FrameLayout frame) {
        // Missing extras default to 0; for the colours that is a fully transparent value.
        int maincolor = getLaunchIntent().getIntExtra("maincolor", 0);
        int maincolordark = getLaunchIntent().getIntExtra("maincolordark", 0);
        long currenttime = getLaunchIntent().getLongExtra("currenttime", 0);
        long time = getLaunchIntent().getLongExtra("time", 0);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated layout directly to the frame the library supplies.
        inflater.inflate(R.layout.service_chrono, frame, true);

        // Handler
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                closeAll();
            }
        };

        // init chrono
        Chrono chrono = (Chrono) frame.findViewById(R.id.chrono);
        // Uses the start instant recorded by the activity, not the current time, and passes true
        // where ChronoActivity passes false.
        chrono.buildView(currenttime, time, maincolor, maincolordark, true, handler);

        frame.findViewById(R.id.closechrono).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAll();

            }
        });


    }

    @Override
    public StandOutLayoutParams getParams(int id, Window window) {
        // Width and height are both 135dp converted to pixels, e.g. 270 px on a screen of density
        // 2.0.
        return new StandOutLayoutParams(id, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 135,
                getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 135,
                getResources().getDisplayMetrics()), Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public int getFlags(int id) {
        // Keeps the library's default flags and adds body dragging and the no-focus flag, so the
        // window never takes input focus.
        return super.getFlags(id) | StandOutFlags.FLAG_BODY_MOVE_ENABLE | StandOutFlags.FLAG_WINDOW_FOCUSABLE_DISABLE;
    }

    @Override
    public String getPersistentNotificationMessage(int id) {
        return getString(R.string.standoutclose);
    }

    @Override
    public Intent getPersistentNotificationIntent(int id) {
        // Tapping the persistent notification closes the window with this id.
        return StandOutWindow.getCloseIntent(this, ChronoStandOutService.class, id);
    }

}
