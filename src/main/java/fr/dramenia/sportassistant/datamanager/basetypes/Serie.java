/*
 * Stores one planned set of an Exercice as an ActiveAndroid row: repetition count, the PourcentRM
 * value, the rest time and a disabled flag, linked to its exercise through the Exercice column.
 * Only nbReps, pourcentRM and recuperation carry @Expose, so a Gson export limited to those fields
 * leaves out the exercise link and the flag.
 */
package fr.dramenia.sportassistant.datamanager.basetypes;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.Expose;

/**
 * Planned series of an Exercice; recuperation is the rest time in seconds.
 */
@Table(name = "Serie")
public class Serie extends Model {

    @Expose
    @Column(name = "NbReps")
    private int nbReps;

    @Expose
    @Column(name = "PourcentRM")
    private float pourcentRM;

    @Expose
    @Column(name = "Recuperation")
    private long recuperation;

    /**
     * The column is named Exercice although the field is exercise; queries must use the column
     * name.
     */
    @Column(name = "Exercice")
    private Exercice exercise;

    /**
     * New series start enabled until setDisable(true) is called.
     */
    @Column(name = "isDisable")
    private boolean isDisable = false;

    public int getNbReps() {
        return nbReps;
    }

    public void setNbReps(int nbReps) {
        this.nbReps = nbReps;
    }

    public float getPourcentRM() {
        return pourcentRM;
    }

    public void setPourcentRM(float pourcentRM) {
        this.pourcentRM = pourcentRM;
    }

    public long getRecuperation() {
        return recuperation;
    }

    public void setRecuperation(long recuperation) {
        this.recuperation = recuperation;
    }

    public Exercice getExercise() {
        return exercise;
    }

    public void setExercise(Exercice exercise) {
        this.exercise = exercise;
    }

    public boolean isDisable() {
        return isDisable;
    }

    public void setDisable(boolean isDisable) {
        this.isDisable = isDisable;
    }
}
