/*
 * Lists the user's recorded programs, leaving out any program that has no recorded session. The
 * adapter is created once after the views are bound. Each onResume then reloads in the background.
 * It fetches the user's current programs through DbManager, using the shared preferences, and
 * removes the programs that the left join finds without sessions. The UI thread then fills the
 * adapter and shows the empty text if nothing remains.
 */
package fr.dramenia.sportassistant.history;

import android.view.View;

import com.activeandroid.query.Select;
import com.hb.views.PinnedSectionListView;

import fr.dramenia.sportassistant.MotherActivity;
import fr.dramenia.sportassistant.datamanager.DbManager;
import fr.dramenia.sportassistant.datamanager.basetypes.InputProgram;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSeance;
import fr.niobbu.trainingcreator.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_history_programs)
public class HistoryListProgramsActivity  extends MotherActivity {
	
	private HistoryListProgramsAdapter mAdapter;

	@ViewById(R.id.list) PinnedSectionListView mListview;
	@ViewById(R.id.text_empty) View text_empty;
	
	@AfterViews protected void afterView() {
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setCustomTitle(getString(R.string.program_history));
		setNumberItemRight(0);

		mAdapter = new HistoryListProgramsAdapter(this);
		mListview.setAdapter(mAdapter);
		mListview.setTransitionEffect(14);
	}
	
	@Override protected void onResume() {
		super.onResume();
		loadListOfPrograms();
	}

	@UiThread protected void buildListOfPrograms(List<InputProgram> list) {
		if (mAdapter != null)
			mAdapter.setList((ArrayList<InputProgram>) list);

		// The empty message is shown both for a null list and for an empty one.
		if (list == null || list.isEmpty())		
			text_empty.setVisibility(View.VISIBLE);
		else
			text_empty.setVisibility(View.GONE);
	}
	
	@Background protected void loadListOfPrograms() {

		final List<InputProgram> list = DbManager.getCurrentListInputProgramForUser(myPrefs);

		// The left join keeps every program and, where no session points at it, leaves the session
		// columns null, so the condition selects programs with no session; only their ids are
		// read.
		List<InputProgram> listToRemove = new Select("InputProgram.id").from(InputProgram.class)
		        .leftJoin(InputSeance.class).on("InputProgram.id = InputSeance.InputProgram")
		        .where("inputProgram IS NULL").execute();
		
		// removeAll matches through InputProgram's equals, so these id-only rows must compare
		// equal to the full rows for any program to be dropped.
		list.removeAll(listToRemove);
		buildListOfPrograms(list);
	}
	

}
