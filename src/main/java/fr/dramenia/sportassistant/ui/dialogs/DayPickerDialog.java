/*
 * Lets the user tick days of the week and returns them as a seven-slot float array, with 1 for a
 * checked day and 0 otherwise. show puts the current selection into the arguments and stores the
 * listener in a static field. build pairs that selection with the full_days string array to make
 * DaySelector items, shown through DayPickerAdapter. The confirm button reads each item's checked
 * state back by position into a new array, hands it to the listener and closes the dialog.
 */
package fr.dramenia.sportassistant.ui.dialogs;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListAdapter;

import eu.inmite.android.lib.dialogs.BaseDialogFragment;

import fr.dramenia.sportassistant.adapter.DayPickerAdapter;
import fr.niobbu.trainingcreator.R;

import java.util.ArrayList;
import java.util.List;

public class DayPickerDialog extends BaseDialogFragment {
    public static final String TAG = "list";
    public static final String ARG_ITEMS = "ARG_ITEMS";
    private static IDayPickerDialog mListener;

    public static void show(FragmentActivity activity, IDayPickerDialog listener, float[] defaultSelected) {
        DayPickerDialog fragment = new DayPickerDialog();

        Bundle args = new Bundle();
        args.putFloatArray(ARG_ITEMS, defaultSelected);
        fragment.setArguments(args);
        mListener = listener;
        fragment.show(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    public Builder build(Builder builder) {
        builder.setTitle(getTitle());

        final List<DaySelector> list = getItems();
        final ListAdapter adapter = new DayPickerAdapter(getActivity(), R.layout.item_list_dialog_day, R.id.list_item_text, list);
        builder.setItems(adapter, 0, null);

        builder.setPositiveButton(getString(R.string.valider), new View.OnClickListener() {
            public void onClick(View v) {
                // Sized seven to match the check in getItems, and slot i follows the order of
                // full_days; items checked at positions 0 and 2 give {1,0,1,0,0,0,0}.
                float[] listRes = new float[7];

                for(int i=0; i<adapter.getCount(); i++) {
                    DaySelector day = (DaySelector) adapter.getItem(i);
                    listRes[i] = (float) (day.isChecked() ? 1 : 0);
                }

                mListener.onDaySelected(listRes);
                dismiss();
            }
        });

        return builder;
    }

    private String getTitle() {return getString(R.string.choose_day_title);}

    private List<DaySelector> getItems() {
        String[] array = getResources().getStringArray(R.array.full_days);
        float[] previousVal = getArguments().getFloatArray(ARG_ITEMS);
        List<DaySelector> list = new ArrayList<DaySelector>();

        // Both the day names and the stored values must hold exactly seven entries; otherwise an
        // error is logged and null is returned in place of a list.
        if(array==null || array.length!=7 || previousVal==null || previousVal.length!=7) {
            Log.e("DayPickerDialog", "Day array and default values have not the good sizes");
            list = null;
        } else {
            int i=0;
            for (String day : array) {
                // Only a stored value of exactly 1 marks the day as checked; any other value
                // leaves it unchecked.
                list.add(new DaySelector(day, previousVal[i]==1));
                i++;
            }
        }
        return list;
    }
}
