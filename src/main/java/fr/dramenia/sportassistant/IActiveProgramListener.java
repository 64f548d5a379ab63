/*
 * Callback letting a caller ask its host activity to show the previous-session-not-finished
 * dialog.
 */
package fr.dramenia.sportassistant;

public interface IActiveProgramListener {

    public void onShowPreviousSeanceNotOverDialog();
}
