/*
 * Shows a titled list built from a string-array resource. show stores the resource id and the
 * title in the arguments and the listener in a static field. build loads the strings and gives
 * them, the dialog itself and the listener to SimpleArrayAdapter. No buttons are added.
 */
package fr.dramenia.sportassistant.ui.dialogs;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;

import eu.inmite.android.lib.dialogs.BaseDialogFragment;

import fr.dramenia.sportassistant.adapter.SimpleArrayAdapter;
import fr.niobbu.trainingcreator.R;

public class SimpleArrayDialog extends BaseDialogFragment {
    public static final String TAG = "list";
    public static final String ARG_ITEMS = "ARG_ITEMS";
    public static final String ARG_TITLE = "ARG_TITLE";
    private static ISimpleArrayDialog mListener;

    public static void show(FragmentActivity activity, ISimpleArrayDialog listener, String title, int array_ressources_ID) {
        SimpleArrayDialog fragment = new SimpleArrayDialog();

        Bundle args = new Bundle();
        args.putInt(ARG_ITEMS, array_ressources_ID);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        mListener = listener;
        fragment.show(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    public Builder build(Builder builder) {
        builder.setTitle(getArguments().getString(ARG_TITLE));
        // Stored under ARG_ITEMS as an int; it must name a string-array resource, because
        // getStringArray below loads it as one.
        int resID = getArguments().getInt(ARG_ITEMS);

        final ListAdapter adapter = new SimpleArrayAdapter(getActivity(), this, R.layout.item_simple_array, R.id.text, getActivity().getResources().getStringArray(resID), mListener);
        builder.setItems(adapter, 0, null);
        return builder;
    }
}
