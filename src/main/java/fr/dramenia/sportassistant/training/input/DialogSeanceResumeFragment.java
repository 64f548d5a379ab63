/*
 * Shows a summary of a session held in the static sCurrentInputSeance: time from real begin to
 * end, total lifted weight, and how many series have any value entered. That field must be set
 * before the views are built. Both totals are computed on background threads into fields, then
 * written to the views on the UI thread.
 */
package fr.dramenia.sportassistant.training.input;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import fr.dramenia.sportassistant.datamanager.basetypes.InputSeance;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSerie;
import fr.niobbu.trainingcreator.R;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_dialog_seance_resume)
public class DialogSeanceResumeFragment extends Fragment {

    /**
     * Shared static state read by buildView and by the background methods; it must be non-null
     * when this fragment builds its views.
     */
    public static InputSeance sCurrentInputSeance;

    @ViewById(R.id.chrono)
    TextView mChrono;
    @ViewById(R.id.weight)
    TextView mWeight;
    @ViewById(R.id.completion)
    TextView mCompletion;

    private long mNbKgAll;
    private String mCompletionText;

    @AfterViews
    public void buildView() {
        // Elapsed milliseconds between the real start and the end of the session.
        long time = (sCurrentInputSeance.getEndDate() - sCurrentInputSeance.getRealBeginDate());

        // Splits milliseconds into h/m/s, e.g. 3725000 gives 1, 2 and 5, shown as "01 : 02 : 05".
        int hour = (int) (time / (1000 * 60 * 60));
        int minutes = (int) ((time - hour * (1000 * 60 * 60)) / (1000 * 60));
        int secondes = (int) ((time - hour * (1000 * 60 * 60) - minutes * (1000 * 60)) / 1000);

        String timename = ((hour < 10 ? "0" + hour : "" + hour) + " : " + (minutes < 10 ? "0" + minutes : "" + minutes)
                + " : " + (secondes < 10 ? "0" + secondes : "" + secondes));
        mChrono.setText(timename);
        buildTonnage();
        buildCompletion();
    }

    @Background
    public void buildTonnage() {
        mNbKgAll = 0;
        List<InputSerie> listTonnage = sCurrentInputSeance.getInputSeries();
        for (InputSerie serie : listTonnage) {
            // Weight counts only successful reps, e.g. 60 kg with 10 reps and 2 fails adds 480;
            // the cast drops each series' fractional part.
            long delta = (long) (serie.getNbKg() * (serie.getNbReps() - serie.getNbFail()));
            mNbKgAll += delta;
        }
        displayTonnage();

    }

    @UiThread
    public void displayTonnage() {
        mWeight.setText(mNbKgAll + " " + getString(R.string.kg));
    }

    @Background
    public void buildCompletion() {
        mCompletionText = "";
        int nbSerie = 0;
        int nbSerieCompleted = 0;
        List<InputSerie> listCompletion = sCurrentInputSeance.getInputSeries();
        nbSerie = listCompletion.size();
        for (InputSerie serie : listCompletion) {
            // A series counts as done when any of weight, reps or fails is nonzero, so series
            // saved with all zeros when a session is terminated count as not done.
            if(serie.getNbKg()!=0.0f || serie.getNbReps()!=0 || serie.getNbFail()!=0){
                nbSerieCompleted++;
            }
        }
        mCompletionText = nbSerieCompleted+" / "+nbSerie+" "+ getString(R.string.series);
        displayCompletion();
    }

    @UiThread
    public void displayCompletion() {
        mCompletion.setText(mCompletionText);
    }


    @Click(R.id.returngraph)
    public void back(){
        // Hands the click to the activity's own back handling.
        getActivity().onBackPressed();
    }

    /**
     * Clicks on the root view are handled and ignored here.
     */
    @Click(R.id.parent)
    public void fakeClick(){
        //Do nothing
    }
}
