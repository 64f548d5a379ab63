/*
 * show() packs the title and items into the fragment arguments, stores the listener and shows the
 * dialog under TAG. build() reads those arguments back to set the title and fill a simple list
 * adapter. A click hands the chosen string and its index to the stored listener, then dismisses
 * the dialog.
 */
package fr.dramenia.sportassistant.ui.dialogs;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import eu.inmite.android.lib.dialogs.BaseDialogFragment;

import fr.niobbu.trainingcreator.R;

/**
 * Dialog listing the given strings; a click reports the string and its position, then closes.
 */
public class ChooseNbNextSeanceDialog extends BaseDialogFragment {
    public static final String TAG = "list";
    public static final String ARG_ITEMS = "ARG_ITEMS";
    public static final String ARG_TITLE = "ARG_TITLE";
    /**
     * Static, shared by all instances; the latest show() call wins.
     */
    private static IChooseNbNextSeanceDialog mListener;

    public static void show(FragmentActivity activity, String title, String[] items, IChooseNbNextSeanceDialog listener) {
        ChooseNbNextSeanceDialog fragment = new ChooseNbNextSeanceDialog();

        Bundle args = new Bundle();
        // Fragment arguments are kept when the system re-creates the fragment, so build() can read
        // them again later.
        args.putStringArray(ARG_ITEMS, items);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        // Set before show() so the listener is in place by the time a row can be clicked.
        mListener = listener;
        fragment.show(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    public Builder build(Builder builder) {
        builder.setTitle(getArguments().getString(ARG_TITLE));
        final String[] items = getArguments().getStringArray(ARG_ITEMS);
        // Rows use item_simple_array, with each string placed in its R.id.text view.
        builder.setItems(new ArrayAdapter<String>(getActivity(), R.layout.item_simple_array, R.id.text, items), 0,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // items is the same array given to the adapter, so position picks the
                        // clicked string.
                        mListener.onListItemSelected(items[position], position);
                        dismiss();
                    }
                });
        return builder;
    }
}
