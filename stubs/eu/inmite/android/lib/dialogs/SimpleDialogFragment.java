// Small stand-in written for this project (no registry serves this fork): a dialog with a title, a
// message and up to three buttons, made with createBuilder(...).show(). A button click goes to the
// listener given to the builder, else to the target fragment, else to the activity when it
// implements ISimpleDialogListener (ISimpleDialogListenerWithNeutral for the neutral button), then
// closes the dialog.
package eu.inmite.android.lib.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

public class SimpleDialogFragment extends BaseDialogFragment {

    public static final String TAG = "simple_dialog";
    /**
     * Every button callback gets this fixed request code 0, because this stub's builder has no way
     * to set another one; the public library's builder lets the caller choose a request code that
     * comes back in these callbacks.
     */
    private static final int REQUEST_CODE = 0;
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE = "positive_button";
    private static final String ARG_NEGATIVE = "negative_button";
    private static final String ARG_NEUTRAL = "neutral_button";

    private ISimpleDialogListener mListener;

    public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new SimpleDialogBuilder(context, fragmentManager);
    }

    @Override
    protected Builder build(Builder builder) {
        Bundle args = getArguments();
        return builder.setTitle(args.getCharSequence(ARG_TITLE)).setMessage(args.getCharSequence(ARG_MESSAGE))
                .setPositiveButton(args.getCharSequence(ARG_POSITIVE), buttonListener(DialogInterface.BUTTON_POSITIVE))
                .setNegativeButton(args.getCharSequence(ARG_NEGATIVE), buttonListener(DialogInterface.BUTTON_NEGATIVE))
                .setNeutralButton(args.getCharSequence(ARG_NEUTRAL), buttonListener(DialogInterface.BUTTON_NEUTRAL));
    }

    private View.OnClickListener buttonListener(final int which) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ISimpleDialogListener listener = getDialogListener();
                if (listener != null && which == DialogInterface.BUTTON_POSITIVE) {
                    listener.onPositiveButtonClicked(REQUEST_CODE);
                } else if (listener != null && which == DialogInterface.BUTTON_NEGATIVE) {
                    listener.onNegativeButtonClicked(REQUEST_CODE);
                } else if (listener instanceof ISimpleDialogListenerWithNeutral) {
                    ((ISimpleDialogListenerWithNeutral) listener).onNeutralButtonClicked(REQUEST_CODE);
                }
                dismiss();
            }
        };
    }

    private ISimpleDialogListener getDialogListener() {
        if (mListener != null) {
            return mListener;
        }
        if (getTargetFragment() instanceof ISimpleDialogListener) {
            return (ISimpleDialogListener) getTargetFragment();
        }
        if (getActivity() instanceof ISimpleDialogListener) {
            return (ISimpleDialogListener) getActivity();
        }
        return null;
    }

    public static class SimpleDialogBuilder {
        private final Context mContext;
        private final FragmentManager mFragmentManager;
        private final Bundle mArgs = new Bundle();
        private ISimpleDialogListener mListener;

        SimpleDialogBuilder(Context context, FragmentManager fragmentManager) {
            mContext = context;
            mFragmentManager = fragmentManager;
        }

        public SimpleDialogBuilder setTitle(int titleResourceId) {
            return put(ARG_TITLE, mContext.getText(titleResourceId));
        }

        public SimpleDialogBuilder setMessage(int messageResourceId) {
            return put(ARG_MESSAGE, mContext.getText(messageResourceId));
        }

        public SimpleDialogBuilder setMessage(CharSequence message) {
            return put(ARG_MESSAGE, message);
        }

        public SimpleDialogBuilder setPositiveButtonText(int textResourceId) {
            return put(ARG_POSITIVE, mContext.getText(textResourceId));
        }

        public SimpleDialogBuilder setNegativeButtonText(int textResourceId) {
            return put(ARG_NEGATIVE, mContext.getText(textResourceId));
        }

        public SimpleDialogBuilder setNeutralButtonText(int textResourceId) {
            return put(ARG_NEUTRAL, mContext.getText(textResourceId));
        }

        public SimpleDialogBuilder setDialogListener(ISimpleDialogListener listener) {
            mListener = listener;
            return this;
        }

        private SimpleDialogBuilder put(String key, CharSequence value) {
            mArgs.putCharSequence(key, value);
            return this;
        }

        public SimpleDialogFragment show() {
            SimpleDialogFragment fragment = new SimpleDialogFragment();
            fragment.setArguments(mArgs);
            fragment.mListener = mListener;
            fragment.show(mFragmentManager, TAG);
            return fragment;
        }
    }
}
