/*
 * Callback taking a row position; SimpleArrayDialog passes it on to SimpleArrayAdapter.
 */
package fr.dramenia.sportassistant.ui.dialogs;

public interface ISimpleArrayDialog {
    void onItemPositionClicked(int position);
}
