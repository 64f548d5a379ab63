// Small stand-in written for this project (no registry serves this fork): callbacks of the
// SimpleDialogFragment buttons.
package eu.inmite.android.lib.dialogs;

public interface ISimpleDialogListener {
    void onPositiveButtonClicked(int requestCode);

    void onNegativeButtonClicked(int requestCode);
}
