/*
 * Shows a round badge whose fill colour and icon are picked from a strength exercise's French
 * subcategory. The background is set once the views are bound, and setColor recolours it and swaps
 * the icon. setColor therefore needs the background from init to be in place, because it casts
 * that background to GradientDrawable. The colour comes from two parallel string-array resources
 * matched by index. The icon comes from a separate case-insensitive chain of name comparisons.
 */
package fr.dramenia.sportassistant.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fr.dramenia.sportassistant.datamanager.basetypes.ExerciceMuscu;
import fr.niobbu.trainingcreator.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.indicator_round_widget)
public class IndicatorRoundWidget extends LinearLayout {

    /**
     * Subcategory names, reloaded on each setColor call; entry i pairs with the colour string at
     * the same index in colorassociate.
     */
    private String[] subcategory;
    /**
     * Colour strings parallel to subcategory, so it must hold at least as many entries as
     * subcategory for a matched index to be readable.
     */
    private String[] colorassociate;

    @ViewById(R.id.image)
    ImageView image;

    public IndicatorRoundWidget(Context context) {
        super(context);
    }

    public IndicatorRoundWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorRoundWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @AfterViews
    public void init() {
        // setColor casts this background to GradientDrawable, so the drawable resource must remain
        // a shape drawable.
        setBackgroundResource(R.drawable.round_circle_indicator);
    }

    public void setColor(ExerciceMuscu exercice) {

        // On charge les sous-catégories et leurs couleurs depuis les ressources:
        subcategory = getResources().getStringArray(R.array.search_subcategory);
        colorassociate = getResources().getStringArray(R.array.categorycolor);

        // Stays fully transparent when no subcategory matches, so an unknown category gives an
        // invisible fill rather than an error.
        int fillColor = Color.TRANSPARENT;
        // Linear search where the first exact, case-sensitive match wins. Unlike the icon chain
        // below, "Biceps" and "biceps" are different keys here.
        for (int i = 0; i < subcategory.length; i++) {
            if (subcategory[i].equals(exercice.getFrSubcategory())) {
                // Color.parseColor accepts forms such as "#RRGGBB" and throws
                // IllegalArgumentException on an unparsable entry.
                fillColor = Color.parseColor(colorassociate[i]);
                break;
            }
        }
        // Mutated first: the drawable's state is shared with the other views using
        // round_circle_indicator, which would all take this colour.
        GradientDrawable backgroundGradient = (GradientDrawable) getBackground().mutate();
        backgroundGradient.setColor(fillColor);

        // On met à jour l'image:
       if (exercice.getFrSubcategory().equalsIgnoreCase("biceps")) {
            image.setImageResource(R.drawable.ic_biceps);
        } else if (exercice.getFrSubcategory().equalsIgnoreCase("triceps")) {
            image.setImageResource(R.drawable.ic_triceps);
        } else if (exercice.getFrSubcategory().equalsIgnoreCase("Avants-Bras")) {
            image.setImageResource(R.drawable.ic_arms);
        } else if (exercice.getFrSubcategory().equalsIgnoreCase("Pectoraux")) {
            image.setImageResource(R.drawable.ic_pecs);
        } else if (exercice.getFrSubcategory().equalsIgnoreCase("Abdominaux")) {
            image.setImageResource(R.drawable.ic_abs);
        } else if (exercice.getFrSubcategory().equalsIgnoreCase("Deltoïdes")) {
            image.setImageResource(R.drawable.ic_delto);
        } else if (exercice.getFrSubcategory().equalsIgnoreCase("Trapèzes")) {
            image.setImageResource(R.drawable.ic_trapeze);
        }

        else if (exercice.getFrSubcategory().equalsIgnoreCase("Dorsaux")) {
            image.setImageResource(R.drawable.ic_dorsaux);
        }

        else if (exercice.getFrSubcategory().equalsIgnoreCase("Lombaires")) {
            image.setImageResource(R.drawable.ic_lombaire);
        }

        else if (exercice.getFrSubcategory().equalsIgnoreCase("Fessiers")) {
            image.setImageResource(R.drawable.ic_fessier);
        }

        else if (exercice.getFrSubcategory().equalsIgnoreCase("Quadriceps")) {
            image.setImageResource(R.drawable.ic_quadri);
        }

        else if (exercice.getFrSubcategory().equalsIgnoreCase("Ischio-Jambiers")) {
            image.setImageResource(R.drawable.ic_ischio);
        }

        else if (exercice.getFrSubcategory().equalsIgnoreCase("Mollets")) {
            image.setImageResource(R.drawable.ic_mollet);
        }

    }



}
