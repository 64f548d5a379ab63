/*
 * Shows the calendar of one input program, chosen by an intent extra. On every resume a background
 * task reloads that input program and passes its input seances to clearUselessInputSeance. It then
 * loads each enabled seance's exercises and stores their count. The UI thread sets the title and
 * fills an ActiveProgramAdapter with the remaining input seances and the upcoming planned ones.
 * The activity is also the adapter's listener and shows the dialog about an unfinished previous
 * seance when asked.
 */
package fr.dramenia.sportassistant;

import android.widget.ListView;

import com.activeandroid.query.Select;

import fr.dramenia.sportassistant.adapter.ActiveProgramAdapter;
import fr.dramenia.sportassistant.datamanager.basetypes.InputProgram;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSeance;
import fr.dramenia.sportassistant.datamanager.basetypes.Seance;
import fr.niobbu.trainingcreator.R;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Calendar of the active program: the sessions entered so far, then the next planned ones.
 */
@EActivity(R.layout.activity_active_program)
public class ActiveProgramActivity extends MotherActivity implements IActiveProgramListener {

	/**
	 * Key under which the caller puts the id of the InputProgram row to show.
	 */
	public static final String EXTRA_INPUT_PROGRAM_ID = "EXTRA_INPUT_PROGRAM_ID";

	@Extra(EXTRA_INPUT_PROGRAM_ID) Long mInputProgramID;
	@ViewById(R.id.list) ListView list;

	/**
	 * Ends the session of the program that was started and not ended.
	 */
	public static void finishStartedSeance(InputProgram inputProgram) {
		for (InputSeance inputSeance : inputProgram.getInputSeances()) {
			// A seance counts as started but open when it has a real begin date and no end date,
			// since unset dates are 0; every such seance is closed at the current time and saved.
			if (inputSeance.getRealBeginDate() > 0 && inputSeance.getEndDate() <= 0) {
				inputSeance.setEndDate(System.currentTimeMillis());
				inputSeance.save();
			}
		}
	}

	@AfterViews protected void afterViews() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Zero items at the right pads the title by one button width on the right, balancing the
		// up button.
		setNumberItemRight(0);
	}

	@Override protected void onResume() {
		super.onResume();
		// Reloading on each resume brings back changes made on other screens.
		init();
	}

	@Background void init() {
		// The extra must name an existing row; executeSingle returns null otherwise and the next
		// line fails.
		InputProgram inputProgram = new Select().from(InputProgram.class).where("id = ?", mInputProgramID).executeSingle();
		clearUselessInputSeance(inputProgram.getInputSeances());
		List<Seance> seances = inputProgram.getProgram().getSeances();
		for (Seance seance : seances) {
			seance.loadListOfExerciceInMemory(true);
			seance.setNumberOfExercise(seance.getList_exercice() == null ? 0 : seance.getList_exercice().size());
		}
		// getInputSeances queries again here, so the list handed on no longer holds the rows
		// removed above.
		finishInit(inputProgram, inputProgram.getInputSeances(), seances);
	}

	@UiThread void finishInit(InputProgram inputProgram, List<InputSeance> inputSeances, List<Seance> seances) {
		setCustomTitle(inputProgram.getProgram().getName());
		ActiveProgramAdapter adapter = new ActiveProgramAdapter(this, this, inputProgram);
		list.setAdapter(adapter);
		// Asks for one more upcoming seance than the stored setting, so a setting of 4 gives 5.
		adapter.setList(inputSeances, seances, myPrefs.startProgramDate().get(), myPrefs.numberOfNextActifProgramSeance().get() + 1, myPrefs.intervalWeek().get());
	}

	@Override
	public void onShowPreviousSeanceNotOverDialog() {
		showPreviousSeanceNotOverDialog();
	}
}
