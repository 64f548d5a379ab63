// Small stand-in written for this project (no registry serves this fork): a support DialogFragment
// whose subclasses describe their dialog by filling a Builder (title, message, custom view or list,
// buttons). The dialog is an AlertDialog; its buttons run the given listeners and do not close the
// dialog by themselves (the listeners call dismiss() when they want to).
package eu.inmite.android.lib.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return build(new Builder(getActivity())).create();
    }

    protected abstract Builder build(Builder initialBuilder);

    protected static class Builder {
        private static final int[] BUTTONS = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                DialogInterface.BUTTON_NEUTRAL};

        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private View mView;
        private ListAdapter mItems;
        private int mCheckedItem;
        private AdapterView.OnItemClickListener mItemListener;
        private final CharSequence[] mButtonTexts = new CharSequence[3];
        private final View.OnClickListener[] mButtonListeners = new View.OnClickListener[3];

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public Builder setItems(ListAdapter adapter, int checkedItem, AdapterView.OnItemClickListener listener) {
            mItems = adapter;
            mCheckedItem = checkedItem;
            mItemListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            return setButton(0, text, listener);
        }

        public Builder setNegativeButton(CharSequence text, View.OnClickListener listener) {
            return setButton(1, text, listener);
        }

        public Builder setNeutralButton(CharSequence text, View.OnClickListener listener) {
            return setButton(2, text, listener);
        }

        private Builder setButton(int index, CharSequence text, View.OnClickListener listener) {
            mButtonTexts[index] = text;
            mButtonListeners[index] = listener;
            return this;
        }

        Dialog create() {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle(mTitle).setMessage(mMessage);
            if (mItems != null) {
                ListView list = new ListView(mContext);
                list.setAdapter(mItems);
                list.setOnItemClickListener(mItemListener);
                list.setSelection(mCheckedItem);
                builder.setView(list);
            } else {
                builder.setView(mView);
            }
            // A button without text stays hidden.
            builder.setPositiveButton(mButtonTexts[0], null).setNegativeButton(mButtonTexts[1], null)
                    .setNeutralButton(mButtonTexts[2], null);
            AlertDialog dialog = builder.create();
            // Creating the dialog now makes its buttons, so their clicks can go to our listeners
            // instead of the default handler that always dismisses.
            dialog.create();
            for (int i = 0; i < BUTTONS.length; i++) {
                dialog.getButton(BUTTONS[i]).setOnClickListener(mButtonListeners[i]);
            }
            return dialog;
        }
    }
}
