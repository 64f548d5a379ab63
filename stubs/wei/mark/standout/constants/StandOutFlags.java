// Small stand-in written for this project (no registry serves this StandOut fork): the window flags
// that StandOutWindow.getFlags(id) may return, combined with |.
package wei.mark.standout.constants;

public class StandOutFlags {

    /** Dragging the body of the window moves it on the screen. */
    public static final int FLAG_BODY_MOVE_ENABLE = 1;

    /** The window never takes the focus, so key input stays with the app underneath. */
    public static final int FLAG_WINDOW_FOCUSABLE_DISABLE = 1 << 1;
}
