/*
 * Stores a planned seance as an ActiveAndroid row: name, owning Program, a disabled flag and the
 * chosen week days packed into one comma-separated string. getArrayOfDays and setArrayOfDays
 * convert that string to and from a float array. Exercises are not held by the row:
 * getListOfExercice queries the Exercice table on this row's id each time, and
 * loadListOfExerciceInMemory keeps one result in list_exercice. With Gson limited to @Expose
 * fields, the program link, the flag and numberOfExercise are left out.
 */
package fr.dramenia.sportassistant.datamanager.basetypes;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Planned seance of a Program. The seven day values (1 = day chosen) are stored as one
 * comma-separated String; list_exercice and numberOfExercise are filled at run time only.
 */
@Table(name = "Seance")
public class Seance extends Model {

    @Expose
    @Column(name = "Name")
    private String name;

    @Column(name = "Program")
    private Program program;

    @Expose
    @Column(name = "ArrayOfDays")
    private String arrayOfDays = "0,0,0,0,0,0,0";

    @Column(name = "isDisable")
    private boolean isDisable = false;

    @Expose
    private List<Exercice> list_exercice;

    private int numberOfExercise;

    /**
     * Queries the database each call, in exercise position order; onlyEnabled leaves out disabled
     * exercises.
     */
    public List<Exercice> getListOfExercice(boolean onlyEnabled) {
        // getId() is only set by ActiveAndroid once the row has been saved; isDisable is compared
        // with 0 because the boolean column holds an integer.
        return new Select().from(Exercice.class)
                .where(onlyEnabled ? "Seance = ? AND isDisable = 0" : "Seance = ?", getId())
                .orderBy("exoPosition").execute();
    }

    public void loadListOfExerciceInMemory(boolean onlyEnabled) {
        // The cached list does not follow later database changes until this is called again.
        list_exercice = getListOfExercice(onlyEnabled);
    }

    public float[] getArrayOfDays() {
        // The array length follows the stored string, not a fixed seven, and a piece that is not a
        // number makes parseFloat throw NumberFormatException.
        String[] values = arrayOfDays.split(",");
        float[] days = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            days[i] = Float.parseFloat(values[i]);
        }
        return days;
    }

    public void setArrayOfDays(float[] days) {
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < days.length; i++) {
            // Floats print with a decimal, so {1, 0} is stored as "1.0,0.0" and read back by
            // getArrayOfDays as {1.0, 0.0}.
            values.append(i == 0 ? "" : ",").append(days[i]);
        }
        arrayOfDays = values.toString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Program getProgram() {
        return program;
    }

    public void setProgram(Program program) {
        this.program = program;
    }

    public void setDisable(boolean isDisable) {
        this.isDisable = isDisable;
    }

    public List<Exercice> getList_exercice() {
        return list_exercice;
    }

    public void setList_exercice(List<Exercice> list_exercice) {
        this.list_exercice = list_exercice;
    }

    public int getNumberOfExercise() {
        return numberOfExercise;
    }

    public void setNumberOfExercise(int numberOfExercise) {
        this.numberOfExercise = numberOfExercise;
    }
}
