package fr.dramenia.sportassistant.ui.dialogs;

/**
 * One week day of the day picker and whether it is chosen.
 */
public class DaySelector {

    private String name;
    private boolean checked;

    public DaySelector(String name, boolean checked) {
        this.name = name;
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
