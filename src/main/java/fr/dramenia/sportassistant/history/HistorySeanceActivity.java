/*
 * Shows the exercises of one recorded session, found by the id passed as an extra. onResume closes
 * the screen if the id is null or -1; otherwise it loads the session in the background. The UI
 * thread then sets the title and an adapter, which keeps the session for its row clicks. A second
 * background step builds the list of valid exercises, and the UI thread hands that list to the
 * adapter. The session and list fields are written in the background and read on the UI thread
 * only after each handoff.
 */
package fr.dramenia.sportassistant.history;

import android.util.Log;
import android.view.View;

import com.activeandroid.query.Select;
import com.twotoasters.jazzylistview.JazzyListView;

import fr.dramenia.sportassistant.MotherActivity;
import fr.dramenia.sportassistant.datamanager.DbManager;
import fr.dramenia.sportassistant.datamanager.basetypes.Exercice;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSeance;
import fr.niobbu.trainingcreator.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_seance)
public class HistorySeanceActivity extends MotherActivity {

	/**
	 * Key under which HistoryDetailProgramAdapter passes the session id.
	 */
	public static final String EXTRA_INPUT_SEANCE_ID = "EXTRA_INPUT_SEANCE_ID";

	@Extra(EXTRA_INPUT_SEANCE_ID) Long mInputSeanceID;
	@ViewById(R.id.list) JazzyListView mListview;

	private HistorySeanceAdapter mAdapter;
	private InputSeance mCurrentInputSeance;
	private List<Exercice> mListOfExercise;

	@AfterViews protected void afterView() {
		// The shared layout's add control is hidden, because this screen only shows recorded data.
		findViewById(R.id.add).setVisibility(View.GONE);
	}
	
	@Background void init(){
		mListOfExercise = new ArrayList<Exercice>();
		// The id is joined straight into the where clause. If no row matches, finishInit sees a
		// null session and closes the screen.
		mCurrentInputSeance = new Select().from(InputSeance.class).where("id = " + mInputSeanceID).executeSingle();
		finishInit();
	}
	
	@UiThread void finishInit(){
		// Title and adapter are set only once the session is loaded, since the title needs its
		// name; without the session or its seance there is nothing to show, as in onResume.
		if ((mCurrentInputSeance == null) || (mCurrentInputSeance.getSeance() == null)) {
			finish();
			return;
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setCustomTitle(mCurrentInputSeance.getSeance().getName());
		setNumberItemRight(0);
		mAdapter = new HistorySeanceAdapter(this, mCurrentInputSeance);
		mListview.setAdapter(mAdapter);
		mListview.setTransitionEffect(14);
		buildListOfExercise();
	}

	@Override protected void onResume() {
		super.onResume();
		
		// A null id and -1 both count as missing: the id is logged and the screen closes without
		// any query.
		if ((mInputSeanceID != null) && (mInputSeanceID != -1)){
			init();
		} else {
			Log.e("HistorySeanceActivity", "mInputSeanceID ID invalid : " + mInputSeanceID);
			finish();
		}
	}

	@Background void buildListOfExercise() {

		// The list is reset first, so a session without a seance hands an empty list to the
		// adapter rather than a previous result.
		if (mListOfExercise != null)
			mListOfExercise.clear();
		else 
			mListOfExercise = new ArrayList<Exercice>();
		
		if ((mCurrentInputSeance != null) && (mCurrentInputSeance.getSeance() != null)){
			List<Exercice> listOfExercise = DbManager.getListOfExercisesForInputSeance(mCurrentInputSeance);
			// The full exercise list of the session is passed in, and only the exercises DbManager
			// returns from it are shown.
			mListOfExercise = DbManager.getListOfValidExerciceForInputSeance(mCurrentInputSeance, listOfExercise, true);			
		}
		finishBuildExercice();

	}

	@UiThread void finishBuildExercice() {
		// Skipped when no adapter exists; only finishInit, which creates the adapter, starts this
		// chain.
		if (mAdapter != null)
			mAdapter.setList(mListOfExercise);
	}


}
