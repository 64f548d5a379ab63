package fr.dramenia.sportassistant.training.creation;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;

import fr.dramenia.sportassistant.MotherActivity;
import fr.dramenia.sportassistant.datamanager.basetypes.Exercice;
import fr.dramenia.sportassistant.datamanager.basetypes.Serie;
import fr.dramenia.sportassistant.ui.widget.SerieButtonWidget;
import fr.dramenia.sportassistant.utils.UtilsRM;
import fr.niobbu.trainingcreator.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Quick screen that adds a number of identical series to an exercise. Four counter widgets hold
 * the series count (default 4), the repetitions (10), the %RM (taken from UtilsRM for the
 * repetitions) and the recovery (90). The exercise is loaded in the background and the widgets are
 * filled on the UI thread. Changing the repetitions rebuilds the %RM widget from the new value.
 * Validate saves that many copies in one transaction and closes the screen. Advanced mode swaps to
 * CreateSerieActivity with the same extras.
 */
@EActivity(R.layout.activity_create_serie_basic)
@OptionsMenu(R.menu.menu_add_series_basic)
public class CreateSerieBasicActivity extends MotherActivity {

    public static final String EXTRA_EXERCICE_ID = "EXTRA_EXERCICE_ID";
	public static final String EXTRA_EXERCICE_EDITABLE = "EXTRA_EXERCICE_EDITABLE";
	
    @Extra(EXTRA_EXERCICE_ID) Long mExerciceID;
    @Extra(EXTRA_EXERCICE_EDITABLE) boolean mIsEnable;

    @ViewById(R.id.serieButtonWidget1) SerieButtonWidget mSerieButtonWidget1;
    @ViewById(R.id.serieButtonWidget2) SerieButtonWidget mSerieButtonWidget2;
    @ViewById(R.id.serieButtonWidget3) SerieButtonWidget mSerieButtonWidget3;
    @ViewById(R.id.serieButtonWidget4) SerieButtonWidget mSerieButtonWidget4;
    @ViewById(R.id.avancedMode) View mAdvanceMode;
    
    private Exercice mCurrentExercice;

    @AfterViews
    protected void afterView()
    {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        setNumberItemRight(1);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_16));
        title.setSingleLine(true);
        title.setHorizontallyScrolling(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        getExercice();
    }

    @Background
    protected void getExercice()
    {
        // Unlike CreateSerieActivity, no isDisable filter is applied and the id is placed directly
        // into the clause.
        mCurrentExercice = new Select().from(Exercice.class).where("id = " + mExerciceID).executeSingle();
        init();
    }

    @UiThread
    protected void init()
    {
        setCustomTitle(mCurrentExercice.getExerciceMuscu().getName());
        // Each widget gets its label and starting value: 4 series, 10 repetitions, the %RM for 10
        // repetitions, and 90 recovery.
        mSerieButtonWidget1.buildView(getString(R.string.series), 4, false, false);
        mSerieButtonWidget2.buildView(getString(R.string.repetitions), 10, false, false);
        mSerieButtonWidget3.buildView(getString(R.string.pourcent_rm), (int)UtilsRM.getPourcent(10), false, false);
        mSerieButtonWidget4.buildView(getString(R.string.recuperation), 90, false, false);

        // Each change to the repetitions rebuilds the %RM widget with (int) UtilsRM.getPourcent of
        // the new value, for example of 8 after the repetitions go to 8, which replaces any %RM
        // set by hand.
        mSerieButtonWidget2.setonTextChanged(new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                mSerieButtonWidget3.buildView(getString(R.string.pourcent_rm), (int)UtilsRM.getPourcent(mSerieButtonWidget2.getCurrentValue()), false, false);

            }
        });
        if(!mIsEnable)
        {
        	// INVISIBLE rather than GONE, so the layout keeps its space.
        	mAdvanceMode.setVisibility(View.INVISIBLE);
        	mSerieButtonWidget1.disableViews();
        	mSerieButtonWidget2.disableViews();
        	mSerieButtonWidget3.disableViews();
        	mSerieButtonWidget4.disableViews();
        }
    }
    @Click(R.id.avancedMode)
    protected void advancedMode() {
    	// This screen finishes before the advanced one starts, so going back from the advanced
    	// screen does not return here.
    	finish();
    	Intent myIntent = new Intent(CreateSerieBasicActivity.this, CreateSerieActivity_.class);		             
		myIntent.putExtra(CreateSerieActivity.EXTRA_EXERCICE_ID, mExerciceID);
		myIntent.putExtra(CreateSerieActivity.EXTRA_EXERCICE_EDITABLE, mIsEnable);
		startActivity(myIntent);  
	}

    @OptionsItem(R.id.validate)
    protected void validate()
    {
        // The series count drives the loop; a count of 0 saves nothing and just closes the screen.
        int nb = mSerieButtonWidget1.getCurrentValue();
        // All copies are saved in one transaction; existing series of the exercise are left as
        // they are, so these are added to them.
        ActiveAndroid.beginTransaction();
        for(int i=0;i<nb;i++)
        {
            Serie newSerie = new Serie();
            newSerie.setPourcentRM(mSerieButtonWidget3.getCurrentValue());
            newSerie.setNbReps(mSerieButtonWidget2.getCurrentValue());
            newSerie.setRecuperation(mSerieButtonWidget4.getCurrentValue());
            newSerie.setExercise(mCurrentExercice);
            newSerie.save();
        }
        ActiveAndroid.setTransactionSuccessful();
        ActiveAndroid.endTransaction();
        finish();
    }
    
    @Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// As in CreateSerieActivity, validate is shown only when mIsEnable is true, and an
		// exception from the lookup is ignored.
		try
		{
			menu.findItem(R.id.validate).setVisible(mIsEnable);
		}catch(Exception exc){};
		return super.onPrepareOptionsMenu(menu);
	}
}
