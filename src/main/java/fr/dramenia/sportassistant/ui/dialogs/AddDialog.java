/*
 * Shows a dialog that asks for a name and returns it to a listener. show stores the listener in a
 * static field and puts the default name, the title and a layout resource into the fragment
 * arguments. build reads them back to inflate the layout, fill the text field and wire the two
 * buttons. The confirm button passes the trimmed text to the listener and closes the dialog only
 * when that text is not empty; the cancel button only closes it.
 */
package fr.dramenia.sportassistant.ui.dialogs;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import eu.inmite.android.lib.dialogs.BaseDialogFragment;

import fr.niobbu.trainingcreator.R;

public class AddDialog extends BaseDialogFragment {
    public static final String TAG = "AddDialog";
    /**
     * Static so the click handler created in build can reach the listener given to show; each call
     * to show replaces it for every AddDialog.
     */
    private static IAddDialog mListener;

    public static final String ARG_DEFAULT_NAME = "ARG_DAFAULT_NAME";
    public static final String ARG_TITLE = "ARG_TITLE";
    public static final String ARG_LAYOUT_ID = "ARG_LAYOUT_ID";

    public static void show(FragmentActivity activity, IAddDialog listener, String defaultval, String title, int layout_id) {
        AddDialog fragment = new AddDialog();
        mListener = listener;

        Bundle args = new Bundle();
        args.putString(ARG_DEFAULT_NAME, defaultval);
        args.putString(ARG_TITLE, title);
        args.putInt(ARG_LAYOUT_ID, layout_id);
        fragment.setArguments(args);
        fragment.show(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    public Builder build(Builder builder) {
        builder.setTitle(getArguments().getString(ARG_TITLE));
        // The inflated layout must contain an EditText with id editText and a TextView with id
        // descrp, which are looked up just below.
        View view = LayoutInflater.from(getActivity()).inflate(getArguments().getInt(ARG_LAYOUT_ID), null);
        final EditText editCustom = ((EditText) view.findViewById(R.id.editText));
        TextView descr = ((TextView) view.findViewById(R.id.descrp));

        String name = getArguments().getString(AddDialog.ARG_DEFAULT_NAME);
        // When a default name is given, the description switches to the modify text and the field
        // starts with that name; otherwise the field starts empty.
        if(!TextUtils.isEmpty(name)) {
            descr.setText(getString(R.string.modify_program_description));
        }

        editCustom.setText(TextUtils.isEmpty(name) ? "" : name);

        builder.setView(view);

        builder.setPositiveButton(getString(R.string.valider), new View.OnClickListener() {
            public void onClick(View v) {

                String nameProg = editCustom.getText().toString().trim();
                // Input made only of spaces trims to empty, so the click is ignored and the dialog
                // stays open.
                if(!TextUtils.isEmpty(nameProg)) {
                    mListener.onNameSet(nameProg.trim());
                    dismiss();
                }
            }
        });

        builder.setNegativeButton(getString(R.string.negative_delete), new View.OnClickListener() {
            public void onClick(View v) {
                    dismiss();
            }
        });
        return builder;
    }
}
