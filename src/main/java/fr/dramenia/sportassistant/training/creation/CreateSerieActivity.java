/*
 * Lets the user edit the series of one exercise, one pager page per series. The exercise is loaded
 * in the background, and working copies of its active series are made; if it has none, a single
 * default series is made. On the UI thread the pager adapter is then attached. Each list entry
 * pairs the widget currently showing a series with its Serie data. saveList writes widget values
 * back before the list is changed or saved. On validate, each old active series is deleted, or
 * disabled if input records point to it, and the copies are saved to the exercise. When the screen
 * is not editable, add, remove and validate are hidden.
 */
package fr.dramenia.sportassistant.training.creation;

import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;

import de.keyboardsurfer.android.widget.crouton.Style;

import fr.dramenia.sportassistant.MotherActivity;
import fr.dramenia.sportassistant.datamanager.basetypes.Exercice;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSerie;
import fr.dramenia.sportassistant.datamanager.basetypes.Serie;
import fr.dramenia.sportassistant.ui.widget.CreationSerieWidget;
import fr.dramenia.sportassistant.utils.Pair;
import fr.dramenia.sportassistant.utils.UtilsRM;
import fr.niobbu.trainingcreator.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_series)
@OptionsMenu(R.menu.menu_create_series)
public class CreateSerieActivity extends MotherActivity {
    public static final String EXTRA_EXERCICE_ID = "EXTRA_EXERCICE_ID";
    public static final String EXTRA_EXERCICE_EDITABLE = "EXTRA_EXERCICE_EDITABLE";

    /**
     * Both extras come from the launching intent; CreateSerieBasicActivity passes the same keys
     * when it switches to this screen.
     */
    @Extra(EXTRA_EXERCICE_ID)
    Long mExerciceID;
	@Extra(EXTRA_EXERCICE_EDITABLE)
	boolean mIsEnable;

    @ViewById(R.id.text_detail)
    TextView text;

    @ViewById(R.id.remove)
    View remove;
    @ViewById(R.id.add)
    View add;
    @ViewById(R.id.jazzyViewPager)
    JazzyViewPager mPager;

    private CreateSerieAdapter adapter;
    /**
     * first is the widget now showing the series, set by the adapter when the page is built and
     * cleared once its values are saved; second holds the series data. The adapter is given this
     * same list.
     */
    private ArrayList<Pair<CreationSerieWidget, Serie>> mList;
    private Exercice mCurrentExercice;

    @AfterViews
    protected void afterView() {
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
        mCurrentExercice = new Select().from(Exercice.class).where("id = ? AND isDisable = ?",mExerciceID,0).executeSingle();
        init();
    }

    @Background
    void init()
    {
        // New unsaved Serie copies are edited, not the stored rows, so at save time the stored
        // rows can be deleted or disabled and the copies inserted fresh.
        mList = new ArrayList<Pair<CreationSerieWidget, Serie>>();
        List<Serie> oldList =getListOfSerieFromExercice();
        if(oldList.isEmpty())
        {
            Serie newSerie = new Serie();
            // Default series: 10 repetitions, the %RM that UtilsRM gives for 10 repetitions, and a
            // recovery value of 90.
            newSerie.setPourcentRM(UtilsRM.getPourcent(10));
            newSerie.setNbReps(10);
            newSerie.setRecuperation(90l);
            mList.add(new Pair<CreationSerieWidget, Serie>(null,newSerie));
        }
        else
        {
            for(Serie serie : oldList)
            {
                Serie newSerie = new Serie();
                newSerie.setPourcentRM(serie.getPourcentRM());
                newSerie.setNbReps(serie.getNbReps());
                newSerie.setRecuperation(serie.getRecuperation());
                mList.add(new Pair<CreationSerieWidget, Serie>(null,newSerie));
            }
        }
        // Views may only be touched on the UI thread, so the pager is set up in a @UiThread
        // method.
        finishInit();
    }

    @UiThread
    void finishInit()
    {
        setCustomTitle(mCurrentExercice.getExerciceMuscu().getName());
        mPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Stack);
        adapter = new CreateSerieAdapter(this, mPager, mList, mIsEnable);
        mPager.setAdapter(adapter);
        // The pager opens on its first page, hence "1/" followed by the series count.
        text.setText(getString(R.string.serie)+ ' '+"1/"+mList.size());
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                refreshText(position);

            }
        });
    	// Makes onPrepareOptionsMenu run again so that mIsEnable shows or hides the validate item.
    	invalidateOptionsMenu();
    	if(!mIsEnable)
    	{
    		add.setVisibility(View.GONE);
    		remove.setVisibility(View.GONE);
    		setNumberItemRight(0);
    		showCroutonInUiThread(R.string.can_not_modify_started_exercise,Style.ALERT);
    	}
    }

    private void refreshText(int position) {
        text.setText(getString(R.string.serie)+ ' '+(position+1)+"/"+mList.size());
    }

    @Click(R.id.add)
    public void addClick()
    {
    	if(mIsEnable)
    	{
    		// Writes the edits on screen into the Serie objects first, so the copy below takes the
    		// values the user sees.
    		saveList();
	        Serie newSerie = new Serie();
	        Serie serieToCopy = mList.get(mPager.getCurrentItem()).second;
	        newSerie.setNbReps(serieToCopy.getNbReps());
	        newSerie.setPourcentRM(serieToCopy.getPourcentRM());
	        newSerie.setRecuperation(serieToCopy.getRecuperation());
	
	        // The copy goes right after the current page and the pager moves to it. For example,
	        // on page 2 of 3 (index 1) it is inserted at index 2 and the count becomes 4.
	        mList.add(mPager.getCurrentItem()+1, new Pair<CreationSerieWidget, Serie>(null,newSerie));
	        adapter.setList(mList);
	        mPager.setCurrentItem(mPager.getCurrentItem()+1,true);
    	}

    }

    /**
     * For each page that still has a widget, its save result replaces the stored Serie, and the
     * widget reference is cleared so later passes skip it.
     */
    private void saveList() {
        for(Pair<CreationSerieWidget, Serie> pair: mList)
        {
            if(pair.first != null)
            {
                pair.second=pair.first.save();
                pair.first=null;
            }
        }
    }

    @Click(R.id.remove)
    public void removeClick()
    {
    	if(mIsEnable)
    	{
	        // The last remaining series cannot be removed, so the list never becomes empty.
	        if(mList.size()>1)
	        {
	            mList.remove(mPager.getCurrentItem());
	            adapter.setList(mList);
	            refreshText(mPager.getCurrentItem());
	
	        }
    	}
    }

    @OptionsItem(R.id.validate)
    void saveExercice() {
        saveList();

        saveElement();
    }

    @Background
    void saveElement()
    {
        // A stored series with input records is disabled and kept, so those records still point to
        // an existing row. A series without input records is deleted.
        List<Serie>oldList = getListOfSerieFromExercice();
        for(Serie serie : oldList)
        {
            List<InputSerie> listInputSerie = new Select().from(InputSerie.class).where("Serie = ?",serie.getId()).execute();
            if(listInputSerie == null || listInputSerie.isEmpty())
            {
                serie.delete();
            }else
            {
                serie.setDisable(true);
                serie.save();
            }
        }
        // Each working copy is inserted as a new row attached to the exercise, in pager order.
        for(Pair<CreationSerieWidget, Serie> pair: mList)
        {
            Serie serie=pair.second;
            serie.setExercise(mCurrentExercice);
            serie.save();
        }
        finishSaveExercice();
    }

    private List<Serie> getListOfSerieFromExercice()
    {
        // Only active series (isDisable = 0) count; a null result becomes an empty list so callers
        // need no null check.
        List<Serie> list = new Select().from(Serie.class).where("Exercice = ? AND isDisable = ?",mCurrentExercice.getId(),0).execute();
        if(list == null)
        {
            return new ArrayList<Serie>();
        }
        else
            return list;
    }

    @UiThread
    void finishSaveExercice()
    {
       finish();
    }

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Any exception while looking up the validate item is ignored, and the menu is still
		// prepared.
		try
		{
			menu.findItem(R.id.validate).setVisible(mIsEnable);
		}catch(Exception exc){};
		return super.onPrepareOptionsMenu(menu);
	}
}
