package fr.dramenia.sportassistant.ui.dialogs;

/**
 * Receives the text of the clicked row and its position.
 */
public interface IChooseNbNextSeanceDialog {
    void onListItemSelected(String item, int position);
}
