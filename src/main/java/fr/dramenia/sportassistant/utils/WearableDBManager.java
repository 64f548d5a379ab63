/*
 * Turns the user's active program into plain string arrays for the wearable, keeping state between
 * calls in a single shared instance. getTheNextInputProgramme builds the dashboard list and caches
 * its first seance in fields. getExerciceForTheNextSeance uses that cache to find or create the
 * matching input seance, update its dates and store its id. getNotValidatedSeries then reads or
 * creates the input series under that id. Later steps call earlier ones when the state they need
 * is missing, so call order matters.
 */
package fr.dramenia.sportassistant.utils;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.query.Select;

import fr.dramenia.sportassistant.Constants;
import fr.dramenia.sportassistant.SettingsSharedPrefence_;
import fr.dramenia.sportassistant.datamanager.DbManager;
import fr.dramenia.sportassistant.datamanager.basetypes.DashboardItem;
import fr.dramenia.sportassistant.datamanager.basetypes.Exercice;
import fr.dramenia.sportassistant.datamanager.basetypes.InputProgram;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSeance;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSeanceDashboardItem;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSerie;
import fr.dramenia.sportassistant.datamanager.basetypes.Seance;
import fr.dramenia.sportassistant.datamanager.basetypes.SeanceDashboardItem;
import fr.dramenia.sportassistant.datamanager.basetypes.Serie;
import fr.niobbu.trainingcreator.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Singleton scope gives one instance for the app, so the cached next-seance fields below persist
 * from one call to the next.
 */
@EBean(scope = EBean.Scope.Singleton)
public class WearableDBManager {
    @Pref
    protected SettingsSharedPrefence_ myPrefs;

    @RootContext
    Context mCtx;

    // The next seance (start the next workout)
    Seance seance;
    /**
     * seanceId, previousSeanceId, inputProgramId and time are copied from the first dashboard
     * item; time is its planned start, and together with seanceId it locates the matching input
     * seance.
     */
    Long seanceId;
    Long previousSeanceId;
    /**
     * Set by getExerciceForTheNextSeance; getInputSeries reads and creates series under this id.
     */
    Long inputseanceId;
    Long inputProgramId;
    Long time;

    /**
     * Return a list of workout (dashboard item).
     * Set the next seance (first of this list) for the start workout action
     *
     * @return a list of workout starting the next one.
     */
    public List<DashboardItem> getTheNextInputProgramme() {
        // With no active program the method returns null and leaves the cached fields unchanged.
        InputProgram inputProgram = DbManager.getCurrentActiveProgramForUser(myPrefs);
        if (inputProgram != null) {
            List<DashboardItem> listDashboardItem = new ArrayList<>();
            // get the list of planned seances
            List<InputSeance> listOfInputSeance = inputProgram.getInputSeances();
            // Deletes every input seance that was never started (real begin date <= 0), together
            // with its series, so the list read again below contains only started seances.
            clearUselessInputSeance(listOfInputSeance);

            // get again the list of planned seances (some have been deleted)
            listOfInputSeance = inputProgram.getInputSeances();

            // find potential previous seance (on-going)
            Long previousSeanceId = -1L;

            // Find if a seance has been started and is still on-going
            if (listOfInputSeance != null && !listOfInputSeance.isEmpty()) {
                // Only the last remaining input seance is checked for being in progress.
                InputSeance lastInputSeance = listOfInputSeance.get(listOfInputSeance.size() - 1);
                previousSeanceId = lastInputSeance.getId();
                // Stays -1 unless at least two input seances remain; with three, index 1 is taken
                // as the predecessor of the in-progress seance.
                Long secondPreviousId = -1L;
                if ((listOfInputSeance.size() - 2) >= 0 && (listOfInputSeance.size() - 2) < listOfInputSeance.size())
                    secondPreviousId = listOfInputSeance.get(listOfInputSeance.size() - 2).getId();

                // In progress means started (real begin > 0) but not ended (end date <= 0).
                if (lastInputSeance.getRealBeginDate() > 0 && lastInputSeance.getEndDate() <= 0) {
                    Seance seance = lastInputSeance.getSeance();

                    // The exercises are loaded only so their count can be stored; a null list
                    // counts as 0.
                    seance.loadListOfExerciceInMemory(true);
                    List<Exercice> exercises = seance.getList_exercice();
                    seance.setNumberOfExercise(exercises == null ? 0 : exercises.size());

                    // Added first, so the caching step below picks this in-progress seance as the
                    // next one, keyed by its planned begin date.
                    listDashboardItem.add(new InputSeanceDashboardItem(lastInputSeance.getBeginDate(), inputProgram.getId(), secondPreviousId, seance, true, lastInputSeance));
                }
            }

            // Planned seances are scheduled from this date, computed from all input seances and
            // the program start date preference.
            long lastDate = Constants.getNextAvailableDate(inputProgram.getInputSeances(), myPrefs.startProgramDate().get());
            // Asks for one more seance than the dashboard count preference, spaced by the week
            // interval preference.
            List<Pair<Long, Model>> listOfSeance = Constants.getListOfNextSeances(listOfInputSeance, inputProgram.getProgram().getSeances(), lastDate, myPrefs.numberOfNextDashboardSeance().get() + 1, myPrefs.intervalWeek().get());

            // Previous seance is the one being on-going. If this one is null, this is the first one.
            boolean isPreviousFinished = listDashboardItem.isEmpty();

            if (listOfSeance != null) {
                for (Pair<Long, Model> pair : listOfSeance) {
                    // Local variable that shadows the field; the field is only set from item 0
                    // further down.
                    Seance seance = (Seance) pair.second;

                    seance.loadListOfExerciceInMemory(true);
                    List<Exercice> exercises = seance.getList_exercice();
                    seance.setNumberOfExercise(exercises == null ? 0 : exercises.size());

                    // Only the first planned item gets the last input seance id (or -1) and a true
                    // flag, and the flag is true only when no in-progress item was added; each
                    // later item gets -1 and false.
                    listDashboardItem.add(new SeanceDashboardItem(pair.first, inputProgram.getId(), previousSeanceId, seance, isPreviousFinished));
                    isPreviousFinished = false; // Once next until the end are not finished
                    previousSeanceId = -1L;
                }
            }

            // Keep the next seance information
            if (listDashboardItem.size() > 0) {
                // Item 0 is the in-progress seance if there is one, otherwise the first planned
                // seance; with an empty list the cached fields keep their old values.
                DashboardItem dashItem = listDashboardItem.get(0);
                if (dashItem instanceof SeanceDashboardItem) {
                    seance = ((SeanceDashboardItem) dashItem).getSeance();
                    seanceId = ((SeanceDashboardItem) dashItem).getSeance().getId();
                    // this. is required because a local variable named previousSeanceId shadows
                    // the field.
                    this.previousSeanceId = ((SeanceDashboardItem) dashItem).getPreviousSeanceId();
                    inputProgramId = ((SeanceDashboardItem) dashItem).getIdInputProgram();
                    time = ((SeanceDashboardItem) dashItem).getStart();
                } else {
                    seance = ((InputSeanceDashboardItem) dashItem).getSeance();
                    seanceId = ((InputSeanceDashboardItem) dashItem).getSeance().getId();
                    this.previousSeanceId = ((InputSeanceDashboardItem) dashItem).getPreviousSeanceId();
                    inputProgramId = ((InputSeanceDashboardItem) dashItem).getIdInputProgram();
                    time = ((InputSeanceDashboardItem) dashItem).getStart();
                }
            }
            // Empty when nothing is in progress or planned; null only when there is no active
            // program.
            return listDashboardItem;
        }
        return null;
    }

    public void clearUselessInputSeance(List<InputSeance> listInputSeance) {
        if (listInputSeance != null) {
            // All deletions are committed in one transaction.
            ActiveAndroid.beginTransaction();
            for (InputSeance inputSeance : listInputSeance) {
                // Series are deleted before the input seance that owns them.
                if (inputSeance.getRealBeginDate() <= 0) {
                    List<InputSerie> list = inputSeance.getInputSeries();
                    if (list != null)
                        for (InputSerie inputSerie : list) {
                            inputSerie.delete();
                        }
                    inputSeance.delete();
                }
            }
            ActiveAndroid.setTransactionSuccessful();
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Builds the exercise lists of the next seance for the wearable,
     * creating or updating its input seance first.
     *
     * @return the exercises of the next seance, or null if there is none
     */
    public ExerciceWearable getExerciceForTheNextSeance() {

        // A cached seance is reused without a refresh; otherwise the dashboard is rebuilt, and
        // null is returned if it still yields no seance.
        if (seance == null) {
            getTheNextInputProgramme();
            if (seance == null)
                return null;
        }

        InputProgram mCurrentInputProgram = DbManager.getCurrentActiveProgramForUser(myPrefs);
        List<Exercice> mListOfExercise = new ArrayList<>();

        Seance mCurrentSeance = new Select().from(Seance.class).where("id = " + seanceId).executeSingle();


        // An input seance is found by seance plus planned begin time, so one seance planned on
        // several dates has one row per date.
        InputSeance mCurrentInputSeance = new Select().from(InputSeance.class).where("Seance = ? AND BeginDate = ?", seanceId, time).executeSingle();

        // The new row is unstarted (real begin and end -1), so clearUselessInputSeance deletes it
        // on the next dashboard build if nothing has been started by then.
        if (mCurrentInputSeance == null) {
            Log.e(getClass().getCanonicalName(), "No input seance, create one");
            mCurrentInputSeance = new InputSeance();
            mCurrentInputSeance.setBeginDate(time);
            mCurrentInputSeance.setRealBeginDate(-1);
            mCurrentInputSeance.setEndDate(-1);
            mCurrentInputSeance.setSeance(mCurrentSeance);
            mCurrentInputSeance.setInputProgram(mCurrentInputProgram);
            mCurrentInputSeance.save();
        } else {
            // Only open seances change: if all series are validated, the end is set to now, after
            // filling in a missing real begin (and a missing program begin); if only some are
            // validated, the seance is just marked started.
            if (mCurrentInputSeance.getEndDate() <= 0) {
                Constants.PROGRAM_PROGRESSION progression = Constants.isInputSeanceFinish(mCurrentInputSeance);

                if (progression == Constants.PROGRAM_PROGRESSION.ALL_SERIES_VALIDATED) {
                    if (mCurrentInputSeance.getRealBeginDate() <= 0) {
                        mCurrentInputSeance.setRealBeginDate(System.currentTimeMillis());
                        if (mCurrentInputProgram.getBeginDate() <= 0) {
                            mCurrentInputProgram.setBeginDate(System.currentTimeMillis());
                            mCurrentInputProgram.save();
                        }
                    }
                    mCurrentInputSeance.setEndDate(System.currentTimeMillis());
                    mCurrentInputSeance.save();
                } else if (progression == Constants.PROGRAM_PROGRESSION.SOME_SERIES_VALIDATED) {
                    if (mCurrentInputSeance.getRealBeginDate() <= 0) {
                        mCurrentInputSeance.setRealBeginDate(System.currentTimeMillis());
                        if (mCurrentInputProgram.getBeginDate() <= 0) {
                            mCurrentInputProgram.setBeginDate(System.currentTimeMillis());
                            mCurrentInputProgram.save();
                        }
                        mCurrentInputSeance.save();
                    }
                }
            }
        }


        if (mListOfExercise != null)
            mListOfExercise.clear();

        // getInputSeries and getListOfInputSerie depend on this id.
        inputseanceId = mCurrentInputSeance.getId();
        mListOfExercise = mCurrentSeance.getListOfExercice(true);
        // Attaches to each exercise its planned series and the validated input series (IsValidated
        // = 1) of this input seance.
        for (Exercice exercice : mListOfExercise) {
            List<Serie> list = new Select().from(Serie.class).where("Exercice = ?", exercice.getId()).execute();
            List<InputSerie> listInputSerie = new Select().from(InputSerie.class).where("Exercice = ? AND InputSeance = ? AND IsValidated = ?", exercice.getId(), mCurrentInputSeance.getId(), 1).execute();

            exercice.setListSerie(list);
            exercice.setListInputSerie(listInputSerie);

        }
        // Parallel arrays in seance order: index i of each array describes the same exercise.
        String[] tabName = new String[mListOfExercise.size()];
        String[] tabId = new String[mListOfExercise.size()];
        String[] tabNbSeries = new String[mListOfExercise.size()];


        int i = 0;
        for (Exercice exercice : mListOfExercise) {
            List<Serie> list = new Select().from(Serie.class).where("Exercice = ?", exercice.getId()).execute();
            tabName[i] = exercice.getExerciceMuscu().getName();
            tabId[i] = "" + exercice.getId();
            // Example: 4 planned series give "4 " followed by the localised series label.
            tabNbSeries[i] = list.size() + " " + mCtx.getString(R.string.series_wearable);
            i++;
        }

        return new ExerciceWearable(tabNbSeries, tabId, tabName);
    }

    /**
     * Returns the input series of the exercise in the current input seance.
     * When none exist yet, they are created from the previous results of this seance.
     */
    private List<InputSerie> getInputSeries(Long exerciseId) {
        List<Serie> mSerieList = getListOfSerieFromExercice(exerciseId);
        List<InputSerie> inputSerieList = new ArrayList<>();
        // Input series already stored for this exercise under the cached input seance id.
        List<InputSerie> listInputSerie = getListOfInputSerie(mSerieList, exerciseId);

        InputSeance mInputSeance = new Select().from(InputSeance.class).where("id = ?", inputseanceId).executeSingle();
        // The dashboard deletes unstarted input seances, with their series, so the cached one may
        // be gone: it is created again for the next seance.
        if (mInputSeance == null) {
            // Recreates the input seance for the cached next seance and refreshes inputseanceId.
            getExerciceForTheNextSeance();
            mInputSeance = new Select().from(InputSeance.class).where("id = ?", inputseanceId).executeSingle();
        }
        List<InputSerie> listPreviousInputSerie = null;
        // The most recent input seance for the same seance, ordered by end date, supplies the
        // default values; the current input seance itself is left out, its rows are not previous.
        List<InputSeance> lastListInputSeance = new Select().from(InputSeance.class).where("Seance = ?", mInputSeance.getSeance().getId()).orderBy("EndDate DESC").execute();
        lastListInputSeance.remove(mInputSeance);
        Exercice mCurrentExercice = new Select().from(Exercice.class).where("id =  ?", exerciseId).executeSingle();
        if (lastListInputSeance != null && !lastListInputSeance.isEmpty()) {
            // Ended seances sort first in descending order; unended ones have an end of -1 and
            // fall to the end.
            Long previousInputSeanceId = lastListInputSeance.get(0).getId();
            listPreviousInputSerie = new Select().from(InputSerie.class).where("Exercice = ? AND InputSeance = ?", exerciseId, previousInputSeanceId).execute();
        }
        // Nothing is stored yet, so one input serie is created and saved for each planned serie,
        // all in one transaction.
        if (listInputSerie == null || listInputSerie.isEmpty()) {
            ActiveAndroid.beginTransaction();
            int index = 0;
            for (Serie serie : mSerieList) {
                InputSerie inputSerie = new InputSerie();
                // The default weight is the exercise RM times the serie percentage, rounded: RM 82
                // at 85% gives 69.7, which becomes 70.
                float kg = Math.round((mCurrentExercice.getExerciceMuscu().getRm() * serie.getPourcentRM()) / 100.0F);
                int nbreps = serie.getNbReps();
                // The i-th planned serie takes the previous result at the same position, if that
                // result exists.
                if (listPreviousInputSerie != null && !listPreviousInputSerie.isEmpty()) {
                    if (index < listPreviousInputSerie.size()) {
                        // A previous result with 0 reps is skipped, and older seances from index 1
                        // on are searched for the first non-zero result at this position: previous
                        // 0 reps and an older 8 reps at 60 kg give 60 kg and 8. If none is found,
                        // the planned defaults are kept.
                        if (listPreviousInputSerie.get(index).getNbReps() == 0) {
                            for (int i = 1; i < lastListInputSeance.size(); i++) {
                                Long olderInputSeanceId = lastListInputSeance.get(i).getId();
                                List<InputSerie> listOlderInputSerie = new Select().from(InputSerie.class).where("Exercice = ? AND InputSeance = ?", exerciseId, olderInputSeanceId).execute();
                                if (listOlderInputSerie != null && !listOlderInputSerie.isEmpty()) {
                                    if (index < listOlderInputSerie.size()) {
                                        if (listOlderInputSerie.get(index).getNbReps() != 0) {
                                            kg = listOlderInputSerie.get(index).getNbKg();
                                            nbreps = listOlderInputSerie.get(index).getNbReps();
                                            break;
                                        }
                                    }
                                }
                            }
                        } else {
                            kg = listPreviousInputSerie.get(index).getNbKg();
                            nbreps = listPreviousInputSerie.get(index).getNbReps();
                        }
                    }
                }
                inputSerie.setNbKg(kg);
                inputSerie.setNbReps(nbreps);
                inputSerie.setValidated(false);
                inputSerie.setSerie(serie);
                inputSerie.setExercise(serie.getExercise());
                inputSerie.setInputSeance(mInputSeance);
                inputSerie.save();
                inputSerieList.add(inputSerie);
                index++;
            }
            ActiveAndroid.setTransactionSuccessful();
            ActiveAndroid.endTransaction();
        } else {
            // Stored rows are returned as they are, validated or not.
            for (InputSerie inputserie : listInputSerie) {
                inputSerieList.add(inputserie);
            }
        }
        return inputSerieList;
    }

    /**
     * Never returns null, so the loop in getInputSeries can iterate without a check.
     */
    private List<Serie> getListOfSerieFromExercice(Long exerciseId) {
        List<Serie> list = new Select().from(Serie.class).where("Exercice = ?", exerciseId).execute();
        return (list == null ? new ArrayList<Serie>() : list);
    }

    private List<InputSerie> getListOfInputSerie(List<Serie> list, Long exerciseId) {
        // The query uses the cached inputseanceId, so it sees the input seance chosen by
        // getExerciceForTheNextSeance.
        return new Select().from(InputSerie.class).where("Exercice = ? AND InputSeance = ?", exerciseId, inputseanceId).execute();
    }

    /**
     * Works in two passes: the first counts unvalidated series to size the arrays, the second
     * fills them in list order, so 4 series with 1 validated give arrays of 3.
     */
    public SerieWearable getNotValidatedSeries(Long exerciseId) {
        List<InputSerie> listInputSeries = getInputSeries(exerciseId);
        int compteur = 0;
        String[] tabRecup;
        String[] tabId;
        String[] tabWeight;
        String[] tabNbReps;
        for (InputSerie inputSerie : listInputSeries) {
            if (!inputSerie.isValidated()) {
                compteur++;
            }
        }
        tabRecup = new String[compteur];
        tabId = new String[compteur];
        tabWeight = new String[compteur];
        tabNbReps = new String[compteur];

        compteur = 0;

        for (InputSerie inputSerie : listInputSeries) {
            if (!inputSerie.isValidated()) {
                // Recovery comes from the planned serie, and weight and reps from the input serie,
                // in string form such as "70.0" and "8".
                tabRecup[compteur] = "" + inputSerie.getSerie().getRecuperation();
                // This is the input serie id, not the id of the planned serie.
                tabId[compteur] = "" + inputSerie.getId();
                tabWeight[compteur] = "" + inputSerie.getNbKg();
                tabNbReps[compteur] = "" + inputSerie.getNbReps();
                compteur++;
            }
        }

        return new SerieWearable(tabRecup, tabId, tabWeight, tabNbReps);
    }


}
