/*
 * Presents one set of an exercise as three value buttons (reps, weight, failures), target reps and
 * %RM labels, and a rest button. init must be called after the views are bound. It fills the
 * buttons from the InputSerie, prefills them from a validated previous set, and picks the button
 * state. The first press of the rest button validates and saves the set, may raise the exercise's
 * RM, and stamps the session and program start dates. It then advances the host activity and opens
 * the chrono. Later presses toggle an edit mode whose second press writes the edited values.
 */
package fr.dramenia.sportassistant.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import fr.dramenia.sportassistant.datamanager.basetypes.InputSerie;
import fr.dramenia.sportassistant.training.input.ChronoActivity;
import fr.dramenia.sportassistant.training.input.ChronoActivity_;
import fr.dramenia.sportassistant.training.input.InputSerieActivity;
import fr.dramenia.sportassistant.utils.UtilsRM;
import fr.niobbu.trainingcreator.R;

import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_serie)
public class InputSerieWidget extends FrameLayout {

    /**
     * The set being edited. It is set by init and read by the click listener and save, so init
     * must run before either.
     */
    private InputSerie mInputSerie;

    /**
     * True while a validated set is reopened for editing. save skips writing during that time, and
     * only the second button press stores the edits.
     */
    private boolean isEditionLaunch = false;

    @ViewById(R.id.serieButtonWidget1)
    SerieButtonWidget mSerieButtonWidget1;
    @ViewById(R.id.serieButtonWidget2)
    SerieButtonWidget mSerieButtonWidget2;
    @ViewById(R.id.serieButtonWidget3)
    SerieButtonWidget mSerieButtonWidget3;

    @ViewById(R.id.objcontainerweight)
    View objcontainerweight;

    @ViewById(R.id.objreps)
    TextView objreps;
    @ViewById(R.id.objrm)
    TextView objrm;
    @ViewById(R.id.recuperation)
    TextView recuperation;
    @ViewById(R.id.label_objectif)
    View label_objectif;
    @ViewById(R.id.divider_objectif)
    View divider_objectif;
    @ViewById(R.id.container_objectif)
    View container_objectif;

    public InputSerieWidget(Context context) {
        super(context);
    }

    public InputSerieWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputSerieWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @AfterViews
    public void buildView() {
        // The weight objective container stays hidden for every set; only reps and %RM objectives
        // are shown.
        objcontainerweight.setVisibility(View.GONE);
    }

    public void init(InputSerie inputserie, InputSerie previousSerie) {
        this.mInputSerie = inputserie;

        mSerieButtonWidget1.buildView(getContext().getString(R.string.repetitions),
                inputserie.getNbReps(), false, false);
        mSerieButtonWidget2.buildView(getContext().getString(R.string.poids).toUpperCase(),
                inputserie.getNbKg(), true, true);
        mSerieButtonWidget3.buildView(getContext().getString(R.string.echec),
                inputserie.getNbFail(), false, false);

        objreps.setText(inputserie.getSerie().getNbReps()+"");
        // The %RM is truncated rather than rounded, e.g. 72.9 shows as "72".
        objrm.setText(((int) inputserie.getSerie().getPourcentRM())+"");

        // Stays true when there is no previous set, so the first set of an exercise starts
        // enabled.
        boolean isPreviousValidated = true;
        if (mInputSerie.isValidated()) {
            mSerieButtonWidget1.disableViews();
            mSerieButtonWidget2.disableViews();
            mSerieButtonWidget3.disableViews();
            recuperation.setEnabled(false);
        } else if (previousSerie != null) {
            isPreviousValidated = previousSerie.isValidated();
            if (isPreviousValidated) {
                // A weight of zero marks an untouched set, so it takes both reps and weight from
                // the previous validated set.
                if (inputserie.getNbKg() == 0) {
                    mSerieButtonWidget1.setTextValue(previousSerie.getNbReps());
                    mSerieButtonWidget2.setTextValue(previousSerie.getNbKg());
                }

                // Handles the case where weight was entered but reps were not, copying only the
                // reps.
                if (inputserie.getNbReps() == 0) {
                    mSerieButtonWidget1.setTextValue(previousSerie.getNbReps());
                }

            }
        }

        recuperation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // First press on an unvalidated set: lock the inputs, mark the set validated, then
                // record the rest of the session state.
                if (!mInputSerie.isValidated()) {
                    mSerieButtonWidget1.disableViews();
                    mSerieButtonWidget2.disableViews();
                    mSerieButtonWidget3.disableViews();

                    mInputSerie.setValidated(true);
                    mInputSerie.save();

                    int rm = mInputSerie.getExercise().getExerciceMuscu().getRm();

                    // Values are read from the button widgets, which may differ from those stored
                    // on mInputSerie.
                    int nbreps = mSerieButtonWidget1.getCurrentValue();
                    float nbKg = mSerieButtonWidget2.getCurrentValueAsFloat();
                    int nbfail = mSerieButtonWidget3.getCurrentValue();

                    // Counts only successful reps, e.g. 10 reps with 2 failures looks up the
                    // percentage for 8.
                    float pourcent = UtilsRM.getPourcent(nbreps - nbfail);

                    // On calcul un nouveau rm grâce au données de la séance :
                    int poids = Math.round((100 * nbKg) / pourcent);

                    // The stored RM is only ever raised, and its date is stamped with the current
                    // time when that happens.
                    if (poids > rm) {
                        mInputSerie.getExercise().getExerciceMuscu().setRm(poids);
                        mInputSerie
                                .getExercise()
                                .getExerciceMuscu()
                                .setDate(
                                        Calendar.getInstance().getTimeInMillis());
                        mInputSerie.getExercise().getExerciceMuscu().save();
                    }

                    // Only the first validated set of a session sets its real begin date. The
                    // program begin date is likewise set once, when it is still unset.
                    if (mInputSerie.getInputSeance() != null
                            && mInputSerie.getInputSeance().getRealBeginDate() <= 0) {
                        mInputSerie.getInputSeance().setRealBeginDate(
                                System.currentTimeMillis());
                        mInputSerie.getInputSeance().save();

                        if (mInputSerie.getInputSeance().getInputProgram().getBeginDate() <= 0) {
                            mInputSerie.getInputSeance().getInputProgram()
                                    .setBeginDate(System.currentTimeMillis());
                            mInputSerie.getInputSeance().getInputProgram().save();
                        }
                    }

                    Intent intent = new Intent(getContext(),
                            ChronoActivity_.class);
                    intent.putExtra(ChronoActivity.EXTRA_TIME, mInputSerie.getSerie()
                            .getRecuperation());
                    ((InputSerieActivity) getContext()).next();
                    getContext().startActivity(intent);
                } else {
                    // Second press in edit mode: lock the inputs again and save the edited values,
                    // which can change a validated set without recomputing the RM.
                    if (isEditionLaunch) {
                        isEditionLaunch = false;
                        mSerieButtonWidget1.disableViews();
                        mSerieButtonWidget2.disableViews();
                        mSerieButtonWidget3.disableViews();

                        mInputSerie.setNbKg(mSerieButtonWidget2.getCurrentValueAsFloat());
                        mInputSerie.setNbReps(mSerieButtonWidget1.getCurrentValue());
                        mInputSerie.setNbFail(mSerieButtonWidget3.getCurrentValue());
                        mInputSerie.save();

                        recuperation.setText(R.string.recuparation_modify);
                    } else {
                        // First press on a validated set unlocks the inputs and relabels the
                        // button as save.
                        isEditionLaunch = true;
                        mSerieButtonWidget1.enableViews();
                        mSerieButtonWidget2.enableViews();
                        mSerieButtonWidget3.enableViews();
                        recuperation.setText(R.string.recuparation_save);
                    }
                }
            }
        });

        // Sets the button's final state: disabled until the previous set is validated, "modify" or
        // "save" for a validated set, and "rest" otherwise.
        if (!isPreviousValidated) {
            recuperation.setText(R.string.recuperation);
            recuperation.setEnabled(false);
        } else if (mInputSerie.isValidated()) {
            recuperation.setEnabled(true);
            if(isEditionLaunch){recuperation.setText(R.string.recuparation_save);}
            else{recuperation.setText(R.string.recuparation_modify);}
        } else {
            recuperation.setText(R.string.recuperation);
            recuperation.setEnabled(true);
        }
    }

    public InputSerie save() {
        // During edit mode the button's second press owns the write, so values are not persisted
        // here. The set is still returned.
        if (!isEditionLaunch) {
            mInputSerie.setNbKg(mSerieButtonWidget2.getCurrentValueAsFloat());
            mInputSerie.setNbReps(mSerieButtonWidget1.getCurrentValue());
            mInputSerie.setNbFail(mSerieButtonWidget3.getCurrentValue());
            mInputSerie.save();
        }
        return mInputSerie;
    }

}
