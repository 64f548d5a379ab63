/*
 * Draws a countdown ring on a transparent SurfaceView placed above the window: a full background
 * circle, an arc for the elapsed share of the duration and a dot at the end of that arc. buildView
 * must run first to set the diameter, start time, duration and paints; while the start time is 0
 * each frame is only cleared. When the surface is created, a SliderThread keeps locking its canvas
 * and calling draw, which reaches onDraw. surfaceDestroyed stops that thread and waits for it to
 * end.
 */
package fr.dramenia.sportassistant.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import fr.niobbu.trainingcreator.R;

public class BackgroundRotation extends SurfaceView implements SurfaceHolder.Callback {

    private SliderThread thread;
    private long timeduring;
    private long timebegin;
    private long timetodraw;
    private Paint paint;
    private Paint paintfilled;
    private Paint paintdot;
    /**
     * Ring diameter in pixels; buildView sets it to 90dp when small, otherwise to the size_chrono
     * dimension.
     */
    private float size = 0.0f;

    public BackgroundRotation(Context context) {
        super(context);
        prebuild();
    }

    public BackgroundRotation(Context context, AttributeSet attrs) {
        super(context, attrs);
        prebuild();
    }

    public BackgroundRotation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        prebuild();
    }

    public void prebuild() {
        // A transparent pixel format plus a surface above the window let the ring show over the
        // layout, while cleared pixels stay see-through.
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        setZOrderOnTop(true);
        getHolder().addCallback(BackgroundRotation.this);

    }

    public void buildView(long beginTime, long duration, boolean small, ColorTheme theme){

        if(small) {
            size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics());
        } else
            size = getResources().getDimension(R.dimen.size_chrono);

        timebegin = beginTime;
        timeduring = duration;

        paint = new Paint();
        paint.setColor(theme.getColor_back());
        paint.setStrokeWidth(15);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);

        paintfilled = new Paint();
        paintfilled.setColor(theme.getColor_text());
        paintfilled.setStrokeWidth(15.2f);
        paintfilled.setStyle(Paint.Style.STROKE);
        paintfilled.setAntiAlias(true);
        paintfilled.setDither(true);

        paintdot = new Paint();
        paintdot.setColor(theme.getColor_text());
        paintdot.setAntiAlias(true);
        paintdot.setDither(true);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas != null) {
            canvas.save();
            // Each frame wipes the surface to transparent before drawing, so earlier arcs and dots
            // do not remain.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            if(timebegin!=0) {
                long timenow=System.currentTimeMillis();
                long timeelapsed=timenow-timebegin;
                // Remaining time, clamped at 0 so the filled arc stops at a full circle once the
                // duration has passed.
                timetodraw = timeduring-timeelapsed;
                if(timetodraw<0)
                    timetodraw=0;

                // A centred square with side size; a 400 by 300 view with size 200 gives the
                // rectangle (100,50) to (300,250).
                RectF rect = new RectF((getWidth() - size) / 2, (getHeight() - size) / 2, getWidth() - (getWidth()-size)/2, getHeight() - (getHeight()-size)/2);
                canvas.drawArc(rect, 0, 360, false, paint);

                // elapsed part of the circle, drawn counter-clockwise from the top
                float anglefinish = -(float) (timeduring - timetodraw) / timeduring * 360;
                // With a duration of 60000 and 15000 left, the sweep is -(45000/60000)*360 = -270
                // degrees, three quarters of the ring.
                canvas.drawArc(rect, -90, anglefinish, false, paintfilled);

                // The arc ends at canvas angle anglefinish - 90, on a circle of radius size/2
                // around the view centre; a sweep of -90 gives -180 degrees, which puts the
                // 30-pixel dot at the left of the ring.
                int x = (int) (size / 2 * Math.cos((anglefinish - 90) * Math.PI / 180)) + getWidth() / 2;
                int y = (int) (size / 2 * Math.sin((anglefinish - 90) * Math.PI / 180)) + getHeight() / 2;
                canvas.drawOval(new RectF(x - 15, y - 15, x + 15, y + 15), paintdot);
            }
            canvas.restore();
        }
    }


    private class SliderThread extends Thread {
        /**
         * Volatile so that the stop set by surfaceDestroyed on another thread is seen by the
         * drawing loop.
         */
        private volatile boolean run = false;
        private SurfaceHolder surfaceHolder;
        private BackgroundRotation panel;

        public SliderThread(SurfaceHolder surfaceHolder, BackgroundRotation panel) {
            this.surfaceHolder = surfaceHolder;
            this.panel = panel;
        }

        public void setRunning(boolean run) {
            this.run = run;
        }

        @Override
        public void run() {
            Canvas c;
            while (run) {
                c = null;
                try {
                    // The finally block posts the canvas only when one was obtained, so every
                    // successful lock is unlocked even if draw throws.
                    c = surfaceHolder.lockCanvas(null);
                    synchronized (surfaceHolder) {
                        panel.draw(c);
                    }
                } catch(Exception e) {e.printStackTrace();} finally {
                    if (c != null) {
                        surfaceHolder.unlockCanvasAndPost(c);
                    }
                }
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new thread is made for each created surface, because a Thread that has ended cannot be
        // started again.
        thread = new SliderThread(getHolder(), BackgroundRotation.this);
        thread.setRunning(true);
        thread.start();

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        boolean retry = true;
        thread.setRunning(false);
        // join is retried after an interruption, so this method returns only once the drawing
        // thread has ended and no longer touches the surface.
        while (retry) {
            try {
                thread.join();
                retry = false;
            } catch (InterruptedException e) {
                // we will try it again and again...
                e.printStackTrace();
            }
        }
    }
}
