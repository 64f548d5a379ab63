package fr.dramenia.sportassistant.datamanager.basetypes;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Training program. A disabled program (Enabled = 0) is kept only for the history of its input
 * programs; listSeance and the counts are filled at run time only.
 */
@Table(name = "Program")
public class Program extends Model {

    @Expose
    @Column(name = "Name")
    private String name;

    @Column(name = "Profile")
    private ProfilItem profile;

    @Column(name = "Enabled")
    private boolean enabled = true;

    @Expose
    private List<Seance> listSeance;

    private int countSeance;
    private int countExercice;
    private int countSerie;

    /**
     * Queries the database each call and leaves out disabled seances.
     */
    public List<Seance> getSeances() {
        return new Select().from(Seance.class).where("Program = ? AND isDisable = 0", getId()).execute();
    }

    public List<InputProgram> getInputProgram() {
        return getMany(InputProgram.class, "Program");
    }

    /**
     * Caches the enabled seances so they can be exposed for Gson.
     */
    public void loadInMemory() {
        listSeance = getSeances();
    }

    public List<Seance> getSeancesFromMemory() {
        return listSeance;
    }

    /**
     * Counts the enabled seances, their enabled exercises and those exercises' enabled series.
     */
    public void countElementsForProgramList() {
        List<Seance> seances = getSeances();
        countSeance = seances.size();
        countExercice = 0;
        countSerie = 0;
        for (Seance seance : seances) {
            for (Exercice exercice : seance.getListOfExercice(true)) {
                countExercice++;
                countSerie += exercice.getListOfSeries().size();
            }
        }
    }

    public int getCountSeance() {
        return countSeance;
    }

    public int getCountExercice() {
        return countExercice;
    }

    public int getCountSerie() {
        return countSerie;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ProfilItem getProfile() {
        return profile;
    }

    public void setProfile(ProfilItem profile) {
        this.profile = profile;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
