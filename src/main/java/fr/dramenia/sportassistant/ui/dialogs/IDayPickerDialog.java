/*
 * Callback that receives DayPickerDialog's seven slots, 1 for each checked day, else 0.
 */
package fr.dramenia.sportassistant.ui.dialogs;

public interface IDayPickerDialog {
    void onDaySelected(float[] days);
}
