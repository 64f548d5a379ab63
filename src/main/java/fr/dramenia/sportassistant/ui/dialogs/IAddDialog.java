/*
 * Callback that receives the trimmed, non-empty name confirmed in AddDialog.
 */
package fr.dramenia.sportassistant.ui.dialogs;

public interface IAddDialog {
    void onNameSet(String name);
}
