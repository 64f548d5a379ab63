/*
 * Gives a plain View the rect_rounded_shape background and colours it with the theme's
 * viewMainColor, falling back to white when the attribute is not defined. Each constructor calls
 * init, so the colour is applied at creation time. The drawable must be a GradientDrawable for the
 * cast to succeed.
 */
package fr.dramenia.sportassistant.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import fr.niobbu.trainingcreator.R;

import org.androidannotations.annotations.EView;

@EView
public class RectRoundedShape extends View {

    public RectRoundedShape(Context context) {
        super(context);
        init();
    }

    public RectRoundedShape(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RectRoundedShape(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        setBackgroundResource(R.drawable.rect_rounded_shape);
        TypedValue typedColor = new TypedValue();
        int maincolor;
        // resolveAttribute returns false when the current theme lacks viewMainColor.
        if (getContext().getTheme().resolveAttribute(R.attr.viewMainColor, typedColor, true)) {
            maincolor = typedColor.data;
        }else
            maincolor = Color.parseColor("#FFFFFF");

        GradientDrawable backgroundGradient = (GradientDrawable)getBackground();

        backgroundGradient.setColor(maincolor);
    }
}
