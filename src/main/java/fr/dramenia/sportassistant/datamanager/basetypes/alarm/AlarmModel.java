/*
 * Defines an ActiveAndroid table row for one alarm: its name, hour and minute, enabled flag,
 * weekly repeat flag, tone and a text column for repeating days. It also keeps a seven-slot array
 * of per-day flags in memory. Days are indexed by the constants, starting with Sunday at 0.
 */
package fr.dramenia.sportassistant.datamanager.basetypes.alarm;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Arrays;

@Table(name = "AlarmModel")
public class AlarmModel extends Model {

    /**
     * Indices into repeatingDays. Any other value makes setRepeatingDay and getRepeatingDay throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final int SUNDAY = 0;
    public static final int MONDAY = 1;
    public static final int TUESDAY = 2;
    public static final int WEDNESDAY = 3;
    public static final int THURSDAY = 4;
    public static final int FRIDAY = 5;
    public static final int SATURDAY = 6;

    @Column(name = "Name")
    public String name;

    @Column(name = "TimeHour")
    public int timeHour;

    @Column(name = "TimeMinute")
    public int timeMinute;

    @Column(name = "IsEnabled")
    public boolean isEnabled;

    @Column(name = "RepeatWeekly")
    public boolean repeatWeekly;

    @Column(name = "AlarmTone")
    public String alarmTone;

    @Column(name = "RepeatingDaysStore")
    public String repeatingDaysStore;

    /**
     * Has no Column annotation, so it is not stored. Nothing in this class converts between it and
     * repeatingDaysStore.
     */
    private boolean[] repeatingDays;

    /**
     * Creates the array on first use with every day false, then sets one slot.
     */
    public void setRepeatingDay(int day, boolean value) {
        if (repeatingDays == null) {
            repeatingDays = new boolean[7];
        }
        repeatingDays[day] = value;
    }

    /**
     * Also creates the array if needed, so an unset day reads as false rather than failing on
     * null.
     */
    public boolean getRepeatingDay(int day) {
        if (repeatingDays == null) {
            repeatingDays = new boolean[7];
        }
        return repeatingDays[day];
    }

    @Override
    public String toString() {
        return "AlarmModel{" +
                "name='" + name + '\'' +
                ", timeHour=" + timeHour +
                ", timeMinute=" + timeMinute +
                ", isEnabled=" + isEnabled +
                ", repeatWeekly=" + repeatWeekly +
                ", alarmTone='" + alarmTone + '\'' +
                ", repeatingDaysStore='" + repeatingDaysStore + '\'' +
                ", repeatingDays=" + Arrays.toString(repeatingDays) +
                '}';
    }
}
