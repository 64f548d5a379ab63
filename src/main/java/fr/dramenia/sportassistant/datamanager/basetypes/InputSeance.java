/*
 * ActiveAndroid model for one performed session: its planned Seance, its owning InputProgram and
 * three timestamps that all default to 0. DbManager treats realBeginDate > 0 with endDate <= 0 as
 * in progress and endDate > 0 as finished. Input series are not held here; they are found by a
 * reverse lookup on each call. numberOfExercise lives only in memory.
 */
package fr.dramenia.sportassistant.datamanager.basetypes;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.List;

@Table(name = "InputSeance")
public class InputSeance extends Model {
    @Column(name = "BeginDate")
    private long beginDate = 0;

    @Column(name = "RealBeginDate")
    private long realBeginDate = 0;

    @Column(name = "EndDate")
    private long endDate = 0;

    @Column(name = "Seance")
    private Seance seance;

    @Column(name = "InputProgram")
    private InputProgram inputProgram;

    /**
     * Not a column, so it is lost when the row is reloaded and reads 0 until it is set again.
     */
    private int numberOfExercise;

    /**
     * Each call queries the InputSerie rows whose InputSeance column references this row, so the
     * list reflects the current table contents.
     */
    public List<InputSerie> getInputSeries() {
        return getMany(InputSerie.class, "InputSeance");
    }

    public long getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(long beginDate) {
        this.beginDate = beginDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public Seance getSeance() {
        return seance;
    }

    public void setSeance(Seance seance) {
        this.seance = seance;
    }

    public InputProgram getInputProgram() {
        return inputProgram;
    }

    public void setInputProgram(InputProgram inputProgram) {
        this.inputProgram = inputProgram;
    }

    public long getRealBeginDate() {
        return realBeginDate;
    }

    public void setRealBeginDate(long realBeginDate) {
        this.realBeginDate = realBeginDate;
    }

    public int getNumberOfExercise() {
        return numberOfExercise;
    }

    public void setNumberOfExercise(int numberOfExercise) {
        this.numberOfExercise = numberOfExercise;
    }

    /**
     * Combines the three dates, the program and the seance, matching equals. numberOfExercise and
     * the row id are ignored, so two rows with the same content hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int)(beginDate ^ (beginDate >>> 32));
        result = prime * result + (int)(endDate ^ (endDate >>> 32));
        result = prime * result + ((inputProgram == null) ? 0 : inputProgram.hashCode());
        result = prime * result + (int)(realBeginDate ^ (realBeginDate >>> 32));
        result = prime * result + ((seance != null) ? seance.hashCode() : 0);
        return result;
    }

    /**
     * Compares the same five fields as hashCode, so sessions are equal by content and not by row
     * id.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        InputSeance other = (InputSeance) obj;
        if (beginDate != other.beginDate)
            return false;
        if (endDate != other.endDate)
            return false;
        if (inputProgram == null) {
            if (other.inputProgram != null)
                return false;
        } else if (!inputProgram.equals(other.inputProgram))
            return false;
        if (realBeginDate != other.realBeginDate)
            return false;
        if (seance == null) {
            if (other.seance != null)
                return false;
        } else if (!seance.equals(other.seance))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "InputSeance [beginDate=" + beginDate + ", realBeginDate="
                + realBeginDate + ", endDate=" + endDate + ", seance="
                + seance + ", inputProgram=" + inputProgram + "]";
    }

}
