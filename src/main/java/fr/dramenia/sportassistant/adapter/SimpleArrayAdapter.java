/*
 * Adapts a string array into a list of clickable rows for a dialog. Each row's text view reports
 * its position to an ISimpleArrayDialog listener and then dismisses the owning dialog. Either of
 * those can be null, and that step is then skipped. Inflated rows keep their TextView in a holder
 * stored as the view tag, so recycled rows skip the findViewById lookup.
 */
package fr.dramenia.sportassistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import eu.inmite.android.lib.dialogs.BaseDialogFragment;

import fr.dramenia.sportassistant.ui.dialogs.ISimpleArrayDialog;

public class SimpleArrayAdapter extends ArrayAdapter<String> {

    /**
     * Built once from the constructor's context and reused for every row that has to be inflated.
     */
    private LayoutInflater inflater;
    private int mLayoutId;
    private int mTextViewId;
    private ISimpleArrayDialog mListener;
    private BaseDialogFragment mDialog;

    public SimpleArrayAdapter(Context context, BaseDialogFragment dialog, int resource, int textViewResourceId, String[] objects, ISimpleArrayDialog listener) {
        super(context, resource, textViewResourceId, objects);
        mLayoutId = resource;
        mTextViewId = textViewResourceId;
        mListener = listener;
        mDialog = dialog;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        String choice = getItem(position);

        // New rows are inflated and tagged with a holder, while recycled rows read the TextView
        // back from that tag.
        TextView textView;
        if (convertView == null) {
            convertView = inflater.inflate(mLayoutId, null);
            textView = (TextView) convertView.findViewById(mTextViewId);
            convertView.setTag(new SimpleViewHolder(textView));
        } else {
            final SimpleViewHolder viewHolder = (SimpleViewHolder) convertView.getTag();
            textView = viewHolder.getTextView();
        }
        textView.setText(choice);
        // A new listener is set on every bind, so a recycled row reports its current position and
        // not the one it first showed.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemPositionClicked(position);
                }
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });

        return convertView;
    }

    /**
     * Caches the row's TextView so binding a recycled row needs no view lookup.
     */
    private static class SimpleViewHolder {
        private TextView textView;

        public SimpleViewHolder(TextView textView) {
            this.textView = textView;
        }

        public TextView getTextView() {
            return textView;
        }
    }
}
