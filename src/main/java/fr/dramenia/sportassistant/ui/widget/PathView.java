/*
 * Draws a filled banner shape: the view's rectangle with a V notch cut into its left edge, whose
 * tip sits at one fifth of the width and half the height. A darker outline is drawn inset along
 * the same outline. Colours come from the theme attributes viewMainColor and viewMainColorDarker,
 * falling back to white, or from init(int), which derives the dark shade. The paths and paints are
 * built on the first draw at a non-zero width and then reused. Colours and size are therefore
 * fixed from that draw onward, so init(int) must be called before the view is first drawn.
 */
package fr.dramenia.sportassistant.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import fr.niobbu.trainingcreator.R;

public class PathView extends View {

    private Path path;
    private Path pathinner;

    private Paint paintmain;
    private Paint paintmaindark;

    private int mainColor;
    private int mainColorDark;
    /**
     * Outline width in pixels, twice marginStroke.
     */
    private int sizeStroke;

    /**
     * Half the stroke width. It insets the outline path so a stroke centred on it stays inside the
     * view.
     */
    private float marginStroke;

    public PathView(Context context) {
        super(context);
        init();
    }

    public PathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PathView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        TypedValue typedColor = new TypedValue();
        Resources.Theme theme = getContext().getTheme();
        if (theme.resolveAttribute(R.attr.viewMainColor, typedColor, true)) {
            mainColor = typedColor.data;
        }else
            mainColor = Color.WHITE;

        typedColor = new TypedValue();
        if (theme.resolveAttribute(R.attr.viewMainColorDarker, typedColor, true)) {
            mainColorDark = typedColor.data;
        }else
            mainColorDark = Color.WHITE;

        marginStroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                2, getResources().getDisplayMetrics()) / 2.f;
        sizeStroke = (int) (marginStroke*2);

        // Custom drawing only happens if onDraw is called, so this clears the flag that would let
        // the view skip drawing.
        setWillNotDraw(false);
        invalidate();
    }

    public void init(int colorMain) {
        mainColor = colorMain;
        float[] colorhsv = new float[3];
        Color.colorToHSV(colorMain, colorhsv);
        // Scales HSV value by 0.8 for a darker shade of the same hue, e.g. a value of 1.0 becomes
        // 0.8.
        colorhsv[2] = colorhsv[2]*0.8f;
        mainColorDark = Color.HSVToColor(colorhsv);

        marginStroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                2, getResources().getDisplayMetrics()) / 2.f;
        sizeStroke = (int) (marginStroke*2);

        setWillNotDraw(false);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Before layout the width is zero. In that case the view retries in 500 ms instead of
        // building paths with no size.
        if (getWidth()<= 0) {
            postInvalidateDelayed(500);
            return;
        }

        if(path==null) {
            path = new Path();

            float cotehight = getHeight();
            float cotewidth = getWidth();
            path.moveTo(0,0);
            path.lineTo(cotewidth,0);
            path.lineTo(cotewidth,cotehight);
            path.lineTo(0,cotehight);
            // Tip of the left notch, e.g. for a 100 by 40 view it sits at (20, 20).
            path.lineTo(cotewidth/5f,cotehight/2f);
            path.lineTo(0,0);
            path.close();

            pathinner = new Path();
            pathinner.moveTo(marginStroke,marginStroke);
            pathinner.lineTo(cotewidth-marginStroke,marginStroke);
            pathinner.lineTo(cotewidth-marginStroke,cotehight-marginStroke);
            pathinner.lineTo(marginStroke,cotehight-marginStroke);
            // The inner tip is shifted right by the margin so the outline follows the notch inside
            // the fill.
            pathinner.lineTo(cotewidth/5f+marginStroke,cotehight/2f);
            pathinner.lineTo(marginStroke,marginStroke);
            pathinner.close();
        }
        if (paintmain == null) {
            paintmain = new Paint();
            paintmain.setColor(mainColor);
            // Rounds the path's corners with a 10 px radius.
            PathEffect cornerf = new CornerPathEffect(10);
            paintmain.setPathEffect(cornerf);

        }
        if (paintmaindark == null) {
            paintmaindark = new Paint();
            paintmaindark.setStrokeWidth(sizeStroke);
            paintmaindark.setStyle(Paint.Style.STROKE);
            paintmaindark.setColor(mainColorDark);
            PathEffect cornerf = new CornerPathEffect(10);
            paintmaindark.setPathEffect(cornerf);
        }
        // The fill is drawn first so the dark outline sits on top of it.
        canvas.drawPath(path,paintmain);
        canvas.drawPath(pathinner,paintmaindark);
    }


}
