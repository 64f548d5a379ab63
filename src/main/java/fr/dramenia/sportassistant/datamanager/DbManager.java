/*
 * Static query helpers over the ActiveAndroid tables, each scoped to the profile id stored in the
 * shared preferences, where -1 means no profile is selected and nothing is narrowed. Most list
 * methods run a broad SQL select and then filter in Java by following the object chain up to a
 * profile and comparing ids. getCurrentInputSeance builds on getCurrentActiveProgramForUser.
 * getListOfValidExerciceForInputSeance stores series lists on each Exercice, and
 * getListOfStartedExercisesForSeance only reads those stored lists, so it must run afterwards on
 * the same objects.
 */
package fr.dramenia.sportassistant.datamanager;

import com.activeandroid.query.Select;

import fr.dramenia.sportassistant.SettingsSharedPrefence_;
import fr.dramenia.sportassistant.datamanager.basetypes.Exercice;
import fr.dramenia.sportassistant.datamanager.basetypes.ExerciceMuscu;
import fr.dramenia.sportassistant.datamanager.basetypes.InputProgram;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSeance;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSerie;
import fr.dramenia.sportassistant.datamanager.basetypes.Serie;

import java.util.ArrayList;
import java.util.List;

public class DbManager {

	/**
	 * Returns the single active program, narrowed to the selected profile when there is one.
	 * getCurrentInputSeance treats a null result as meaning there is no active program.
	 */
	public static InputProgram getCurrentActiveProgramForUser(SettingsSharedPrefence_ myPrefs) {
		String where = "isActive = 1";
		// -1 means no profile is selected. With profile id 3 the clause becomes "isActive = 1 AND
		// Profile = 3".
		if (myPrefs.defaultSelectedProfilId().get() != -1) {
			where += " AND Profile = " + myPrefs.defaultSelectedProfilId().get();
		}
		return new Select()
				.from(InputProgram.class)
				.where(where)
				.executeSingle();
	}

    /**
     * Same -1 rule: with a selected profile only its programs are returned, otherwise every
     * program row is returned.
     */
    public static List<InputProgram> getCurrentListInputProgramForUser(SettingsSharedPrefence_ myPrefs) {
        return  myPrefs.defaultSelectedProfilId().get() != -1 ?
                new Select()
                        .from(InputProgram.class)
                        .where("Profile = "+myPrefs.defaultSelectedProfilId().get())
                        .execute() :
                new Select()
                            .from(InputProgram.class)
                            .execute();
    }

	public static List<InputSerie> getInputSerieForExerciseAndUser(
			SettingsSharedPrefence_ myPrefs, long exerciceId) {
		// exerciceId is matched against the ExerciceMuscu column of Exercice, so it is a catalog
		// exercise id, not an Exercice row id. The joins keep only validated series.
		List<InputSerie> list = new Select("InputSerie.id")
				.from(InputSerie.class)
				.innerJoin(Exercice.class)
				.on("InputSerie.Exercice = Exercice.id AND IsValidated = 1")
				.innerJoin(ExerciceMuscu.class)
				.on("Exercice.ExerciceMuscu = ExerciceMuscu.id")
				.where("ExerciceMuscu = ?", exerciceId)
				.execute();
		List<InputSerie> filteredList = new ArrayList<InputSerie>();
		// A series is kept only when the chain series → session → program → profile has no null
		// link and ends at the selected id. With profile 3, a series whose program has no profile
		// is dropped.
		if (myPrefs.defaultSelectedProfilId().get() != -1) {
			for (InputSerie inputserie : list) {
				if (inputserie.getInputSeance() != null
						&& inputserie.getInputSeance().getInputProgram() != null
						&& inputserie.getInputSeance().getInputProgram().getProfile() != null
						&& inputserie.getInputSeance().getInputProgram().getProfile().getId() == myPrefs.defaultSelectedProfilId().get()) {
					filteredList.add(inputserie);
				}
			}
		} else {
			// With no profile selected, the query result itself is returned, not a copy.
			filteredList = list;
		}
		return filteredList;
	}

	/**
	 * Returns the validated series, filtered by profile like the method above; no weight
	 * arithmetic happens here.
	 */
	public static List<InputSerie> getTonnageForUser(
			SettingsSharedPrefence_ myPrefs) {
		List<InputSerie> list = new Select()
				.from(InputSerie.class)
				.where("IsValidated = 1")
				.execute();
		List<InputSerie> filteredList = new ArrayList<InputSerie>();
		if (myPrefs.defaultSelectedProfilId().get() != -1) {
			for (InputSerie inputserie : list) {
				if (inputserie.getInputSeance() != null
						&& inputserie.getInputSeance().getInputProgram() != null
						&& inputserie.getInputSeance().getInputProgram().getProfile() != null
						&& inputserie.getInputSeance().getInputProgram().getProfile().getId() == myPrefs.defaultSelectedProfilId().get()) {
					filteredList.add(inputserie);
				}
			}
		} else {
			filteredList = list;
		}
		return filteredList;
	}

	/**
	 * EndDate > 0 keeps finished sessions only, since getCurrentInputSeance treats endDate <= 0 as
	 * not ended. The profile check goes through the session's input program.
	 */
	public static List<InputSeance> getInputSeanceForUser(
			SettingsSharedPrefence_ myPrefs) {
		List<InputSeance> list = new Select()
				.from(InputSeance.class)
				.where("EndDate > 0").execute();
		List<InputSeance> filteredList = new ArrayList<InputSeance>();
		if (myPrefs.defaultSelectedProfilId().get() != -1) {
			for (InputSeance inputseance : list) {
				if (inputseance.getInputProgram() != null
						&& inputseance.getInputProgram().getProfile() != null
						&& inputseance.getInputProgram().getProfile().getId() == myPrefs.defaultSelectedProfilId().get()) {
					filteredList.add(inputseance);
				}
			}
		} else {
			filteredList = list;
		}
		return filteredList;
	}

	public static List<Exercice> getAllExercicesForUser(
			SettingsSharedPrefence_ myPrefs) {
		// The where clause drops rows where the left join found no InputSerie, so only exercises
		// that have at least one input series remain, each listed once.
		List<Exercice> listexercice = new Select("Exercice.id")
				.distinct()
				.from(Exercice.class)
				.leftJoin(InputSerie.class)
				.on("Exercice.id = InputSerie.Exercice")
				.where("Exercice IS NOT NULL")
				.execute();
		List<Exercice> filteredList = new ArrayList<Exercice>();
		// Unlike the series filters, this one reaches the profile through the exercise's planned
		// Seance and its Program.
		if (myPrefs.defaultSelectedProfilId().get() != -1) {
			for (Exercice exercice : listexercice) {
				if (exercice.getSeance() != null
						&& exercice.getSeance().getProgram() != null
						&& exercice.getSeance().getProgram().getProfile() != null
						&& exercice.getSeance().getProgram().getProfile().getId() == myPrefs.defaultSelectedProfilId().get()) {
					filteredList.add(exercice);
				}
			}
		} else {
			filteredList = listexercice;
		}
		return filteredList;
	}	
	
	/**
	 * Counts through the list method below, so every call reloads the session's series.
	 */
	public static int getNumberOfExercisesForInputSeance(InputSeance inputSeance) {
		return getListOfExercisesForInputSeance(inputSeance).size();
	}

	/**
	 * Collects distinct exercises in order of first appearance. contains relies on
	 * Exercice.equals, which compares exerciceMuscu and seance and not the row id, so two rows
	 * with the same pair count once.
	 */
	public static List<Exercice> getListOfExercisesForInputSeance(
			InputSeance inputSeance) {
		List<Exercice> list = new ArrayList<Exercice>();
		List<InputSerie> listInputSerie = inputSeance.getInputSeries();
		if (listInputSerie != null) {
			for (InputSerie inputSerie : listInputSerie) {
				if (!list.contains(inputSerie.getExercise())) {
					list.add(inputSerie.getExercise());
				}
			}
		}
		return list;
	}	
	
	/**
	 * The session counts as current only when it has started (realBeginDate > 0) and has not ended
	 * (endDate <= 0). For example, realBeginDate 5 with endDate 0 is returned, but once endDate is
	 * set the method returns null.
	 */
	public static InputSeance getCurrentInputSeance(SettingsSharedPrefence_ myPrefs) {
		InputProgram currentInputProgram = getCurrentActiveProgramForUser(myPrefs);
		if (currentInputProgram != null) {
			List<InputSeance> currentListOfInputSeance = currentInputProgram.getInputSeances();
			if (currentListOfInputSeance != null && !currentListOfInputSeance.isEmpty()) {
				// Only the last element returned by getInputSeances is checked; earlier sessions
				// are never considered.
				InputSeance seance = currentListOfInputSeance.get(currentListOfInputSeance.size()-1);
				if (seance.getRealBeginDate() > 0 && seance.getEndDate() <= 0) {
					return seance;
				}
			}
		}		
		return null;
	}

	/**
	 * A null exercise list yields an empty result. Each exercise costs one query for its validated
	 * input series in this session. An exercise is kept when it has at least one enabled series
	 * and, if checkInputSeries is true, at least one validated input series.
	 */
	public static List<Exercice> getListOfValidExerciceForInputSeance(InputSeance inputSeance, List<Exercice> listExerciseSeance, boolean checkInputSeries) {
		List<Exercice> listOfExerciseRet = new ArrayList<Exercice>();
		List<Serie> list = null;
		List<InputSerie> listInputSerie = null;
		if (listExerciseSeance  != null) {
			for (Exercice exercice : listExerciseSeance) {
				list = exercice.getListOfSeries();
				listInputSerie = new Select().from(InputSerie.class)
				        .where("Exercice = ? AND InputSeance = ? AND IsValidated = ?",
				                exercice.getId(), inputSeance.getId(), 1).execute();
				// The lists are stored before the filter, so even exercises left out of the result
				// carry fresh lists for getListOfStartedExercisesForSeance.
				exercice.setListSerie(list);
				exercice.setListInputSerie(listInputSerie);
				if (list != null && !list.isEmpty()) {
					if (!checkInputSeries || (listInputSerie != null
							&& !listInputSerie.isEmpty())) {
						listOfExerciseRet.add(exercice);
					}
				}
			}
		}
		return listOfExerciseRet;
	}

	/**
	 * Makes no database query and reads only the cached listInputSerie. An exercise never passed
	 * through getListOfValidExerciceForInputSeance has a null list and is skipped. listExo must
	 * not be null.
	 */
	public static ArrayList<Long> getListOfStartedExercisesForSeance(List<Exercice> listExo) {
		ArrayList<Long> list = new ArrayList<Long>();
        for (Exercice exercise : listExo) {
            List<InputSerie> listInputSerie = exercise.getListInputSerie();
            if (listInputSerie != null && !listInputSerie.isEmpty()) {
                list.add(exercise.getId());
            }
        }
        return list;
	}

}
