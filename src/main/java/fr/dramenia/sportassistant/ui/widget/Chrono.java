/*
 * Countdown display that pairs three TextSwitchers for hours, minutes and seconds with a
 * BackgroundRotation ring. buildView inflates the layout once, colours it through applyTheme,
 * starts the ring and launches a worker thread. Every 200 ms the worker splits the remaining time
 * into the shared hours, minutes and seconds fields and posts to handlerText. handlerText runs on
 * the looper it was created with and updates only the switchers whose two-digit text changed. When
 * time runs out, the worker plays the default alarm for about a second if the view is shown, and
 * sends an empty message to the caller's handler.
 */
package fr.dramenia.sportassistant.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import fr.niobbu.trainingcreator.R;

public class Chrono extends RelativeLayout {

    private View chronoview;
    private long timeduring;
    private long timebegin;
    private long timetodraw;
    /**
     * The remaining time split into parts, written by the countdown thread and read by handlerText
     * when it formats the digits.
     */
    private int hours_to_draw;
    private int minutes_to_draw;
    private int secondes_to_draw;
    private ViewSwitcher.ViewFactory viewFactory;
    private ViewSwitcher.ViewFactory viewLargeFactory;

    public Chrono(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Chrono(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chrono(Context context) {
        super(context);
    }

    public void buildView(long beginTime, long duration, final int maincolor, final int maincolordark, final boolean small, final Handler handler){

        // One theme, built from maincolor and white, is shared by applyTheme and the ring, so the
        // labels and the arcs use the same two colours.
        final ColorTheme themecurrent=new ColorTheme(maincolor, Color.parseColor("#FFFFFF"));

        // Seconds use this smaller text, 14 or 28 sp, while hours and minutes use viewLargeFactory
        // at 20 or 55 sp; both use bold text in maincolor.
        viewFactory = new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(getContext());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, small ? 14 : 28);
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                textView.setTextColor(maincolor);
                return textView;
            }
        };

        viewLargeFactory = new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(getContext());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, small ? 20 : 55);
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                textView.setTextColor(maincolor);
                return textView;
            }
        };

        // Only the first call sets the times, inflates the layout and starts a countdown; later
        // calls only rebuild the two factories and leave the running countdown as it is.
        if(chronoview==null) {
            timebegin = beginTime;
            timeduring = duration;
            // Clears the ViewGroup default under which this view skips its own drawing.
            setWillNotDraw(false);
            chronoview = LayoutInflater.from(getContext()).inflate(small ? R.layout.chrono_small : R.layout.chrono, null);

            ((TextSwitcher)chronoview.findViewById(R.id.hours)).setFactory(viewLargeFactory);
            ((TextSwitcher)chronoview.findViewById(R.id.minutes)).setFactory(viewLargeFactory);
            ((TextSwitcher)chronoview.findViewById(R.id.seconds)).setFactory(viewFactory);

            // The same pair of animation objects is shared by all three switchers, so each new
            // value slides in from the left and the old one slides out to the right.
            Animation in = AnimationUtils.loadAnimation(getContext(),
                    android.R.anim.slide_in_left);
            Animation out = AnimationUtils.loadAnimation(getContext(),
                    android.R.anim.slide_out_right);
            ((TextSwitcher)chronoview.findViewById(R.id.hours)).setInAnimation(in);
            ((TextSwitcher)chronoview.findViewById(R.id.hours)).setOutAnimation(out);
            ((TextSwitcher)chronoview.findViewById(R.id.minutes)).setInAnimation(in);
            ((TextSwitcher)chronoview.findViewById(R.id.minutes)).setOutAnimation(out);
            ((TextSwitcher)chronoview.findViewById(R.id.seconds)).setInAnimation(in);
            ((TextSwitcher)chronoview.findViewById(R.id.seconds)).setOutAnimation(out);

            // Under one hour (3600000 ms) the hours block is hidden, and under one minute (60000
            // ms) the minutes block too; a duration of 90000 hides only the hours.
            if(duration<3600000){
                chronoview.findViewById(R.id.hours_layout).setVisibility(View.GONE);
                if(duration<60000){
                    chronoview.findViewById(R.id.minutes_layout).setVisibility(View.GONE);
                }
            }

            applyTheme(chronoview, themecurrent);

            final BackgroundRotation visualisation = ((BackgroundRotation) chronoview.findViewById(R.id.backgroundRotation));
            visualisation.buildView(beginTime, duration, small, themecurrent);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    long timenow=System.currentTimeMillis();
                    // If the countdown is already over when the thread starts, the handler is told
                    // once, the loop below never runs and no alarm plays.
                    if(timenow-timeduring>= timebegin && handler!=null)
                        handler.sendEmptyMessage(0);
                    // Loops until the end time; the pass that finds no time left finishes its
                    // body, and then this condition fails, so the end is signalled once.
                    while (timenow-timeduring<timebegin) {
                        timenow=System.currentTimeMillis();
                        long timeelapsed = timenow - timebegin;
                        timetodraw = timeduring - timeelapsed;
                        if (timetodraw <= 0) {
                            timetodraw = 0;
                            // The alarm rings only while the view is shown; the handler is told in
                            // either case.
                            if (isShown()) {

                                Uri ringtoneuri =  RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                                final Ringtone ringtone = RingtoneManager.getRingtone(getContext(), ringtoneuri);
                                ringtone.play();
                                // A separate thread stops the ringtone after about one second, so
                                // the countdown thread does not wait for it.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                        }
                                        ringtone.stop();
                                    }
                                }).start();
                            }
                            if(handler!=null)
                                handler.sendEmptyMessage(0);
                        }

                        // For a remaining time of 3725400 the result is 1 h, 2 min, 6 s; the time is
                        // rounded up to the second so the display reads 00 only at the end.
                        long timeleft = (timetodraw + 999) / 1000 * 1000;
                        hours_to_draw=(int) (timeleft / 3600000);
                        minutes_to_draw=(int) ((timeleft-hours_to_draw*3600000) / 60000);
                        secondes_to_draw=(int) ((timeleft-hours_to_draw*3600000-minutes_to_draw*60000) / 1000);

                        // Views may only be changed on the thread that owns them, so the worker
                        // posts a message and handlerText sets the text.
                        handlerText.sendEmptyMessage(0);
                        try {
                            // At 200 ms per pass each shown second is recomputed about five times;
                            // the rounding above keeps the digit steady between changes.
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();

            // The layout was inflated with no parent, so fill-parent params are given here for it
            // to cover the whole Chrono.
            addView(chronoview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        }
    }

    /**
     * The old values keep the last text shown, so setText, which plays the slide animation, runs
     * only when a group of digits changes.
     */
    private Handler handlerText = new Handler() {

        String oldhours;
        String oldminutes;
        String oldseconds;

        @Override
        public void handleMessage(Message msg) {
            if(chronoview!=null) {
                // Values under 10 get a leading zero, so 6 shows as "06"; larger values print as
                // they are, so 100 hours shows as "100".
                if(oldhours==null || !oldhours.equals(hours_to_draw >= 10 ? ""+hours_to_draw :  "0"+hours_to_draw)){
                    oldhours = hours_to_draw >= 10 ? ""+hours_to_draw :  "0"+hours_to_draw;
                    ((TextSwitcher)chronoview.findViewById(R.id.hours)).setText(hours_to_draw >= 10 ? ""+hours_to_draw :  "0"+hours_to_draw);
                }

                if(oldminutes==null || !oldminutes.equals(minutes_to_draw >= 10 ? ""+minutes_to_draw :  "0"+minutes_to_draw)){
                    oldminutes = minutes_to_draw >= 10 ? ""+minutes_to_draw :  "0"+minutes_to_draw;
                    ((TextSwitcher)chronoview.findViewById(R.id.minutes)).setText(minutes_to_draw >= 10 ? ""+minutes_to_draw :  "0"+minutes_to_draw);
                }

                if(oldseconds==null || !oldseconds.equals(secondes_to_draw >= 10 ? ""+secondes_to_draw :  "0"+secondes_to_draw)){
                    oldseconds = secondes_to_draw >= 10 ? ""+secondes_to_draw :  "0"+secondes_to_draw;
                    ((TextSwitcher)chronoview.findViewById(R.id.seconds)).setText(secondes_to_draw >= 10 ? ""+secondes_to_draw :  "0"+secondes_to_draw);
                }
            }
        }
    };

    /**
     * Walks the view tree depth first and colours views by their tag, compared ignoring case. On a
     * group or a plain view, "color_back" sets the background to the theme's back colour; on a
     * TextView, "color_text" or "color_back" sets its text colour. A tag that is not a String
     * throws inside the try and leaves that view unchanged, but a group's children are still
     * visited.
     */
    public static void applyTheme(View v,ColorTheme theme) {
        if (v instanceof ViewGroup) {
            try {
                String tag = (String) v.getTag();
                if (tag != null && tag.equalsIgnoreCase("color_back")) {
                    v.setBackgroundColor(theme.getColor_back());
                }
            }catch (Exception e){}
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTheme(group.getChildAt(i), theme);
            }
        } else if (v instanceof TextView) {
            try {
                String tag = (String) v.getTag();
                if (tag != null) {
                    if (tag.equalsIgnoreCase("color_text")) {
                        ((TextView) v).setTextColor(theme.getColor_text());
                    } else if (tag.equalsIgnoreCase("color_back")) {
                        ((TextView) v).setTextColor(theme.getColor_back());
                    }
                }
            }catch (Exception e){}
        } else if (v instanceof View) {
            try {
                String tag = (String) v.getTag();
                if (tag != null && tag.equalsIgnoreCase("color_back")) {
                    v.setBackgroundColor(theme.getColor_back());
                }
            }catch (Exception e){}
        }
    }
}
