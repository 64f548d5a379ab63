// Small stand-in written for this project (no registry serves this StandOut fork): the frame of one
// floating window, holding the view the service attached to it. With FLAG_BODY_MOVE_ENABLE, dragging
// where no child takes the touch moves the window.
package wei.mark.standout.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import wei.mark.standout.constants.StandOutFlags;

public class Window extends FrameLayout {

    public final int id;
    public final int flags;
    private float lastX, lastY;

    public Window(Context context, int id, int flags) {
        super(context);
        this.id = id;
        this.flags = flags;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if ((flags & StandOutFlags.FLAG_BODY_MOVE_ENABLE) == 0)
            return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
            params.x += (int) (event.getRawX() - lastX);
            params.y += (int) (event.getRawY() - lastY);
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(this, params);
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }
}
