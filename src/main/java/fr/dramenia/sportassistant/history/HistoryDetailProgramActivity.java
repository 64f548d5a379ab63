/*
 * Shows the recorded sessions of one input program, whose id arrives as an extra. Each onResume
 * hides the list behind the progress bar and starts a background load of the program and its
 * sessions. The UI-thread step then sets the title and a fresh adapter. A second background pass
 * stores each session's exercise count before the list is handed to the adapter. The fields
 * written in the background are read on the UI thread only after each handoff, so these steps must
 * keep this order.
 */
package fr.dramenia.sportassistant.history;

import android.view.View;
import android.widget.ProgressBar;

import com.activeandroid.query.Select;
import com.twotoasters.jazzylistview.JazzyListView;

import fr.dramenia.sportassistant.MotherActivity;
import fr.dramenia.sportassistant.datamanager.DbManager;
import fr.dramenia.sportassistant.datamanager.basetypes.InputProgram;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSeance;
import fr.niobbu.trainingcreator.R;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_program)
public class HistoryDetailProgramActivity  extends MotherActivity {

	/**
	 * Key under which HistoryListProgramsAdapter passes the program id when it opens this screen.
	 */
	public static final String EXTRA_INPUT_PROGRAM_ID = "EXTRA_INPUT_PROGRAM_ID";

	@ViewById(R.id.progressBar) ProgressBar mProgressBar;
	@Extra(EXTRA_INPUT_PROGRAM_ID) Long mInputProgramID;
	@ViewById(R.id.list) JazzyListView list;

	private HistoryDetailProgramAdapter mAdapter;
	private InputProgram mCurrentInputProgram;
	private List<InputSeance> mCurrentListOfSeance;

	@AfterViews protected void afterViews() {		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setNumberItemRight(0);
	}
	
	@Override protected void onResume() {
		super.onResume();
		
		// The list stays hidden until finishInit has set a title and an adapter, so each resume
		// shows the progress bar rather than the previous content.
		list.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
	
		init();
	}

	@Background void init() {
		// The program is read again on every resume, because init is called from onResume and not
		// from afterViews.
		mCurrentInputProgram = new Select().from(InputProgram.class).where("id = ?", mInputProgramID).executeSingle();
		mCurrentListOfSeance = mCurrentInputProgram.getInputSeances();
		finishInit();
	}
	
	@UiThread void finishInit() {
		setCustomTitle(mCurrentInputProgram.getProgram().getName());
		mAdapter = new HistoryDetailProgramAdapter(this);
		list.setAdapter(mAdapter);
		list.setTransitionEffect(2);
		loadListAndNotifyAdapter();
		
		list.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
	}
			

	@Background void loadListAndNotifyAdapter() {
		// This runs only after finishInit has created the adapter, which is the only caller shown.
		if (mAdapter != null) {
			for (InputSeance inputSeance : mCurrentListOfSeance) {
				if (inputSeance != null)
					inputSeance.setNumberOfExercise(DbManager.getNumberOfExercisesForInputSeance(inputSeance));
			}				
			finishLoadingList();
		}
	}

	@UiThread void finishLoadingList() {
		mAdapter.setList(mCurrentListOfSeance);
	}

}
