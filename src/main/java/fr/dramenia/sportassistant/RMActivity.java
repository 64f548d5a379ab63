package fr.dramenia.sportassistant;

import android.widget.EditText;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Style;

import fr.dramenia.sportassistant.utils.UtilsRM;
import fr.niobbu.trainingcreator.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * One-rep max calculator: the weight lifted for a number of repetitions gives the estimated 1RM.
 */
@EActivity(R.layout.activity_rm)
public class RMActivity extends MotherActivity {

    @ViewById(R.id.weight)
    EditText weight;
    @ViewById(R.id.reps)
    EditText reps;
    @ViewById(R.id.result)
    TextView result;

    @AfterViews
    void afterViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setCustomTitle(getString(R.string.start_drawer_rm));
        setNumberItemRight(0);
    }

    /** Same estimate as the RM update of a validated set (InputSerieWidget). */
    @Click(R.id.compute)
    void onComputeClicked() {
        try {
            float nbKg = Float.parseFloat(weight.getText().toString().trim());
            int nbreps = Integer.parseInt(reps.getText().toString().trim());
            result.setText(getString(R.string.rm_) + Math.round((100 * nbKg) / UtilsRM.getPourcent(nbreps)) + " "
                    + getString(R.string.kg));
        } catch (NumberFormatException e) {
            // An empty (or unreadable) field gives no estimate.
            result.setText("");
            showCroutonInUiThread(R.string.rm_error_empty, Style.ALERT);
        }
    }
}
