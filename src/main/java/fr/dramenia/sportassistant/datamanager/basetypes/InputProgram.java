/*
 * ActiveAndroid row linking a Program to a ProfilItem, with an active flag and begin and end
 * dates. Its input seances are not stored in a field. They are fetched from InputSeance rows whose
 * InputProgram column points back to this row.
 */
package fr.dramenia.sportassistant.datamanager.basetypes;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.List;

/**
 * One run of a Program for a profile. Dates default to 0, meaning not set.
 */
@Table(name = "InputProgram")
public class InputProgram extends Model {

    /**
     * Stored in the column isActive, so queries must use that name, not the field name.
     */
    @Column(name = "isActive")
    private boolean active;

    @Column(name = "Program")
    private Program program;

    @Column(name = "Profile")
    private ProfilItem profile;

    @Column(name = "BeginDate")
    private long beginDate = 0;

    @Column(name = "EndDate")
    private long endDate = 0;

    /**
     * Queries the database on every call; the rows come in creation order, the latest last.
     */
    public List<InputSeance> getInputSeances() {
        // InputSeance must keep its reference to this row in a column named InputProgram for this
        // lookup to find it.
        return getMany(InputSeance.class, "InputProgram");
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Program getProgram() {
        return program;
    }

    public void setProgram(Program program) {
        this.program = program;
    }

    public ProfilItem getProfile() {
        return profile;
    }

    public void setProfile(ProfilItem profile) {
        this.profile = profile;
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
}
