/*
 * ActiveAndroid row recording one performed series. It holds repetitions, weight and fail count,
 * plus a validated flag that starts false. It also references the planned Serie, the Exercice and
 * the InputSeance it belongs to. ActiveAndroid stores each of these references as the id of the
 * related row.
 */
package fr.dramenia.sportassistant.datamanager.basetypes;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One performed series: what was done for a planned Serie of an Exercice in an InputSeance.
 */
@Table(name = "InputSerie")
public class InputSerie extends Model {

    /**
     * Repetitions actually done in this series.
     */
    @Column(name = "NbReps")
    private int nbReps;

    /**
     * Weight lifted, stored as a float so fractional loads can be kept.
     */
    @Column(name = "NbKg")
    private float nbKg;

    @Column(name = "NbFail")
    private int nbFail;

    /**
     * New rows start unvalidated until the user confirms the series.
     */
    @Column(name = "IsValidated")
    private boolean validated = false;

    @Column(name = "Serie")
    private Serie serie;

    /**
     * The field is called exercise but its column is Exercice; queries must use the column name.
     */
    @Column(name = "Exercice")
    private Exercice exercise;

    @Column(name = "InputSeance")
    private InputSeance inputSeance;

    public int getNbReps() {
        return nbReps;
    }

    public void setNbReps(int nbReps) {
        this.nbReps = nbReps;
    }

    public float getNbKg() {
        return nbKg;
    }

    public void setNbKg(float nbKg) {
        this.nbKg = nbKg;
    }

    public int getNbFail() {
        return nbFail;
    }

    public void setNbFail(int nbFail) {
        this.nbFail = nbFail;
    }

    public boolean isValidated() {
        return validated;
    }

    public void setValidated(boolean validated) {
        this.validated = validated;
    }

    public Serie getSerie() {
        return serie;
    }

    public void setSerie(Serie serie) {
        this.serie = serie;
    }

    public Exercice getExercise() {
        return exercise;
    }

    public void setExercise(Exercice exercise) {
        this.exercise = exercise;
    }

    public InputSeance getInputSeance() {
        return inputSeance;
    }

    public void setInputSeance(InputSeance inputSeance) {
        this.inputSeance = inputSeance;
    }
}
