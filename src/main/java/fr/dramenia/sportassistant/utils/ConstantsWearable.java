/*
 * Holds the string keys used by both sides of the workout exchange: each kind of data has an
 * "/ask/..." path for the request and an "/get/..." path for the reply, plus EXTRA_ keys naming
 * the values carried with it.
 */
package fr.dramenia.sportassistant.utils;

public class ConstantsWearable {
    /**
     * The request and reply paths of each pair differ only in the ask/get prefix, and the strings
     * must match exactly on both sides.
     */
    public static String ACTION_ASK_FOR_NEXT_TRAINING = "/ask/nextTraining";
    public static String ACTION_GET_FOR_NEXT_TRAINING = "/get/nextTraining";
    public static String EXTRA_TRAINING_EXERCISES = "EXTRA_TRAINING_EXERCISES";
    public static String EXTRA_TRAINING_TYPES = "EXTRA_TRAINING_TYPES";
    public static String EXTRA_TRAINING_NAME = "EXTRA_NAME";
    public static String EXTRA_CONTINUE = "EXTRA_CONTINUE";
    public static String EXTRA_TRAINING_ERROR = "EXTRA_TRAINING_ERROR";
    public static String EXTRA_RANDOM = "EXTRA_RANDOM";
    public static String EXTRA_SHOW_NOTIFICATION = "EXTRA_SHOW_NOTIFICATION";

    /**
     * The three list extras below are named after the parallel name, id and series-count arrays of
     * ExerciceWearable.
     */
    public static String ACTION_ASK_FOR_LIST_EXERCISE = "/ask/listOfExercise";
    public static String ACTION_GET_FOR_LIST_EXERCISE = "/get/listOfExercise";
    public static String EXTRA_LIST_EXERCISES_NAME = "EXTRA_LIST_EXERCISES_NAME";
    public static String EXTRA_LIST_EXERCISES_ID = "EXTRA_LIST_EXERCISES_ID";
    public static String EXTRA_LIST_EXERCISES_NB_EXERCISE = "EXTRA_LIST_EXERCISES_NB_EXERCISE";

    public static String ACTION_ASK_FOR_EXERCISE = "/ask/exercise";
    public static String ACTION_GET_FOR_EXERCISE = "/get/exercise";

    /**
     * These keys follow the recovery, id, weight and repetition arrays of SerieWearable.
     */
    public static String EXTRA_EXERCISE_RECUP = "EXTRA_EXERCISE_RECUP";
    public static String EXTRA_EXERCISE_ID = "EXTRA_EXERCISE_ID";
    public static String EXTRA_EXERCISE_WEIGHT = "EXTRA_EXERCISE_WEIGHT";
    public static String EXTRA_EXERCISE_NBREPS = "EXTRA_EXERCISE_NBREPS";
}
