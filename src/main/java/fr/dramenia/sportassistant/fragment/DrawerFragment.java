/*
 * Builds the category drawer in code: a ScrollView holding a vertical list with an "all exercises"
 * row followed by one row per subcategory. The three string arrays are parallel by index, holding
 * each category's label, colour and the search key sent to the host. The selection is redrawn by
 * clearing the list and rebuilding every row with the selected index, where -1 means "all". The
 * selected row gets the blue background and no click listener, while every other row gets a
 * selector background and a listener that informs the host ExerciceAllActivity and rebuilds. The
 * host must be an ExerciceAllActivity, because the listeners cast getActivity() to it.
 */
package fr.dramenia.sportassistant.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import fr.dramenia.sportassistant.exercice.ExerciceAllActivity;
import fr.niobbu.trainingcreator.R;

public class DrawerFragment extends Fragment {

    private LinearLayout linear;

    private String[] subcategory;
    private String[] subcategoryColors;
    private String[] searchSubcat;

    private ScrollView scroll;
    private LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so the click listeners can inflate rows again when they rebuild the list.
        this.inflater = inflater;

        scroll = new ScrollView(getActivity());
        linear = new LinearLayout(getActivity());
        linear.setOrientation(LinearLayout.VERTICAL);

        TypedValue typedColor = new TypedValue();
        // Uses the theme's viewBackground colour when the attribute resolves, and falls back to
        // the white colour resource otherwise.
        if (getActivity().getTheme().resolveAttribute(R.attr.viewBackground, typedColor, true)) scroll.setBackgroundColor(typedColor.data);
        else scroll.setBackgroundColor(getResources().getColor(R.color.colorFFFFFF));

        scroll.setVerticalScrollBarEnabled(false);

        subcategory = getResources().getStringArray(R.array.subcategory);
        searchSubcat = getResources().getStringArray(R.array.search_subcategory);
        subcategoryColors = getResources().getStringArray(R.array.categorycolor);
        // The rows are built into linear before linear is attached to the scroll view.
        buildView(scroll, -1);

        scroll.addView(linear);

        return scroll;
    }

    /**
     * numSelected is -1 for the "all exercises" row, or the index of a subcategory.
     */
    private void buildView(final ScrollView scroll, int numSelected) {
        View view = inflater.inflate(R.layout.item_drawer_all_exercice, null);
        // The selected row gets no listener, so tapping it again does nothing.
        if (numSelected == -1) view.findViewById(R.id.click).setBackgroundResource(R.drawable.blue);
        else {
            view.findViewById(R.id.click).setBackgroundResource(R.drawable.drawer_selector);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ExerciceAllActivity exercicesActivity = (ExerciceAllActivity) getActivity();
                    // The host's view is reset first, then the drawer is rebuilt with "all"
                    // selected.
                    exercicesActivity.reinitView();
                    linear.removeAllViews();
                    buildView(scroll, -1);
                }
            });
        }
        view.findViewById(R.id.delimiter_header).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.text)).setText(getString(R.string.category_all_exercices));
        view.findViewById(R.id.viewcolored).setBackgroundColor(Color.parseColor("#FFFFFF"));
        linear.addView(view);
        // categorycolor and search_subcategory are indexed by the same i, so they need at least as
        // many entries as subcategory.
        for (int i = 0; i < subcategory.length; i++) {
            buildInternalView(inflater, linear, subcategory, subcategoryColors, i, numSelected);
        }
    }

    private void buildInternalView(final LayoutInflater inflater, final LinearLayout linear, final String[] subcategory, final String[] subcategoryColors,
            final int i, int numSelected) {
        View view = inflater.inflate(R.layout.item_drawer_all_exercice, null);
        if (numSelected == i) view.findViewById(R.id.click).setBackgroundResource(R.drawable.blue);
        else {
            view.findViewById(R.id.click).setBackgroundResource(R.drawable.drawer_selector);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((ExerciceAllActivity) getActivity()).setSubCategory(searchSubcat[i]);
                    // Rebuilding with i marks this row as selected. For example, tapping the third
                    // category rebuilds with i = 2, so that row turns blue and loses its listener.
                    linear.removeAllViews();
                    buildView(scroll, i);
                }
            });
        }
        ((TextView) view.findViewById(R.id.text)).setText(subcategory[i]);
        // parseColor needs a string such as "#RRGGBB" and throws IllegalArgumentException
        // otherwise.
        view.findViewById(R.id.viewcolored).setBackgroundColor(Color.parseColor(subcategoryColors[i]));
        linear.addView(view);
    }

    /**
     * Resets the highlight to "all exercises" without calling into the host activity.
     */
    public void setAllSelected() {
        linear.removeAllViews();
        buildView(scroll, -1);
    }
}
