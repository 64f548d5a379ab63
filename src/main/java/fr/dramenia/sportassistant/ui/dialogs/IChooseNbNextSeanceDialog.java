package fr.dramenia.sportassistant.ui.dialogs;

/**
 * Receives a mode together with a number of sessions.
 */
public interface IChooseNbNextSeanceDialog {
    void onListItemSelected(String mode, int nbSeance);
}
