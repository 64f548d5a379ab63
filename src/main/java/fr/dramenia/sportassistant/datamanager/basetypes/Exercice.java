/*
 * ActiveAndroid model for one exercise placed in a planned Seance and linked to a catalog
 * ExerciceMuscu, with a disabled flag and a position. listSerie and listInputSerie are not
 * columns; callers fill them in memory through loadInMemory or the setters. Equality and hashing
 * use exerciceMuscu and seance only, not the row id, so distinct rows can compare equal.
 */
package fr.dramenia.sportassistant.datamanager.basetypes;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

@Table(name = "Exercice")
public class Exercice extends Model {

    @Expose
    @Column(name = "ExerciceMuscu")
    private ExerciceMuscu exerciceMuscu;
    @Expose
    private List<Serie> listSerie;

    /**
     * Neither stored nor exposed. DbManager fills it with the validated input series of one
     * session.
     */
    private List<InputSerie> listInputSerie;

    @Column(name = "Seance")
    private Seance seance;
    @Column(name = "isDisable")
    private boolean isDisable = false;

    @Column(name = "exoPosition")
    private int position = 0;

    public void loadInMemory() {
        listSerie = getListOfSeries();
    }


    /**
     * Each call queries the Serie rows whose Exercice column references this row and drops the
     * disabled ones. It returns a new list and does not update listSerie.
     */
    public List<Serie> getListOfSeries() {
        List<Serie> list = getMany(Serie.class, "Exercice");
        List<Serie> retList = new ArrayList<Serie>();
        for (Serie serie : list) {
            if (!serie.isDisable()) {
                retList.add(serie);
            }
        }
        return retList;
    }

    public ExerciceMuscu getExerciceMuscu() {
        return exerciceMuscu;
    }

    public void setExerciceMuscu(ExerciceMuscu exerciceMuscu) {
        this.exerciceMuscu = exerciceMuscu;
    }

    public List<Serie> getListSerie() {
        return listSerie;
    }

    public void setListSerie(List<Serie> listSerie) {
        this.listSerie = listSerie;
    }

    public Seance getSeance() {
        return seance;
    }

    public void setSeance(Seance seance) {
        this.seance = seance;
    }

    public List<InputSerie> getListInputSerie() {
        return listInputSerie;
    }

    public void setListInputSerie(List<InputSerie> listInputSerie) {
        this.listInputSerie = listInputSerie;
    }

    public boolean isDisable() {
        return isDisable;
    }

    public void setDisable(boolean isDisable) {
        this.isDisable = isDisable;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }


    /**
     * Hashes the same two fields that equals compares, so equal exercises hash alike. Position,
     * isDisable and both lists are ignored.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((exerciceMuscu == null) ? 0 : exerciceMuscu.hashCode());
        result = prime * result + ((seance != null) ? seance.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Exercice other = (Exercice) obj;
        if (exerciceMuscu == null) {
            if (other.exerciceMuscu != null)
                return false;
        } else if (!exerciceMuscu.equals(other.exerciceMuscu))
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
        return "Exercice [exerciceMuscu=" + exerciceMuscu + ", seance=" + seance + "]";
    }



}
