// Small stand-in written for this project (no registry serves this fork): SimpleDialogFragment
// callbacks including the neutral button.
package eu.inmite.android.lib.dialogs;

public interface ISimpleDialogListenerWithNeutral extends ISimpleDialogListener {
    void onNeutralButtonClicked(int requestCode);
}
