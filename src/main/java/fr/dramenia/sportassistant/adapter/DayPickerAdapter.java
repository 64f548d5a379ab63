/*
 * Shows a list of DaySelector objects as check boxes and writes each user tick back into the
 * matching DaySelector. Each inflated row keeps its CheckBox in a view holder stored as the row
 * tag, and the CheckBox itself carries the DaySelector it currently shows. This lets one click
 * listener per row stay correct as rows are recycled.
 */
package fr.dramenia.sportassistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import fr.dramenia.sportassistant.ui.dialogs.DaySelector;

import java.util.List;

public class DayPickerAdapter extends ArrayAdapter<DaySelector> {
    private LayoutInflater inflater;
    private int mLayoutId;
    private int mCheckBoxId;

    public DayPickerAdapter(Context context, int resource, int textViewResourceId, List<DaySelector> objects) {
        super(context, resource, textViewResourceId, objects);
        mLayoutId = resource;
        mCheckBoxId = textViewResourceId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DaySelector day = getItem(position);
        CheckBox checkBox = null;
        if (convertView == null) {
            convertView = inflater.inflate(mLayoutId, null);
            checkBox = (CheckBox) convertView.findViewById(mCheckBoxId);
            convertView.setTag(new DaysViewHolder(checkBox));
            checkBox.setOnClickListener(new View.OnClickListener() {
                // The day is read from the box's tag at click time rather than captured, because a
                // recycled row may show a different day than when it was built.
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    DaySelector day = (DaySelector) cb.getTag();
                    day.setChecked(cb.isChecked());
                }
            });
        } else {
            DaysViewHolder viewHolder = (DaysViewHolder) convertView.getTag();
            checkBox = viewHolder.getCheckBox();
        }
        // The tag is set before the state. setChecked does not fire the click listener, so
        // rebinding a row never changes a DaySelector.
        checkBox.setTag(day);
        checkBox.setChecked(day.isChecked());
        checkBox.setText(day.getName());
        return convertView;
    }
    private static class DaysViewHolder {
        private CheckBox checkBox;

        public DaysViewHolder(CheckBox checkBox) {
            this.checkBox = checkBox;
        }

        public CheckBox getCheckBox() {
            return checkBox;
        }
    }
}
