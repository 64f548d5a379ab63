/*
 * Builds the per-exercise stats page: for each exercise the user has done, a time series of
 * tonnage per session, shown in a pinned-section list of line charts. buildView shows a spinner
 * and starts init in the background. init loads exercises sorted by muscle group, keeps those the
 * user has done, and groups each one's series into StatWeightTime points by session start time.
 * finishInit then, on the UI thread, swaps the spinner for the list and hands the result to
 * ExerciceStatsChartAdapter. The static SelectedChart is how the adapter passes a tapped chart on
 * to the detail activity.
 */
package fr.dramenia.sportassistant.stats.fragment;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;

import com.activeandroid.query.Select;
import com.hb.views.PinnedSectionListView;

import fr.dramenia.sportassistant.SettingsSharedPrefence_;
import fr.dramenia.sportassistant.datamanager.DbManager;
import fr.dramenia.sportassistant.datamanager.basetypes.Exercice;
import fr.dramenia.sportassistant.datamanager.basetypes.ExerciceMuscu;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSerie;
import fr.dramenia.sportassistant.stats.StatWeightTime;
import fr.niobbu.trainingcreator.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Return the stat by exercices
 */
@EFragment(R.layout.fragment_exercice_stats)
public class ExerciceStats extends Fragment {

    @Pref
    protected SettingsSharedPrefence_ myPrefs;

    @ViewById(R.id.list)
    PinnedSectionListView listview;

    @ViewById(R.id.progress)
    View progress;

    private List<ExerciceMuscu> listToDraw;

    private ArrayList<Pair<ExerciceMuscu, List<StatWeightTime>>> listOfCharts;

    /**
     * Written by ExerciceStatsChartAdapter when a chart's fullscreen control is tapped, just
     * before it starts ExerciceStatsDetailActivity_. Being static, it is shared by all instances.
     */
    public static Pair<ExerciceMuscu, List<StatWeightTime>> SelectedChart = null;

    private ExerciceStatsChartAdapter adapter;

    public ExerciceStats() {
        super();
    }

    @AfterViews
    protected void buildView() {
        listview.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        init();
    }

    @Background
    protected void init() {
        // The CASE expression ranks subcategories in a fixed body order, from Biceps at 1 to
        // Mollets at 13, with any other name placed last at 14. This grouping lets the adapter
        // insert one section header for each run of equal subcategories.
        List<ExerciceMuscu> list = new Select()
                .from(ExerciceMuscu.class)
                .orderBy(
                        "CASE subcategory "
                                + "WHEN \"Biceps\" THEN 1 " + "WHEN \"Triceps\" THEN 2 " + "WHEN \"Avants-Bras\" THEN 3 " + "WHEN \"Deltoïdes\" THEN 4 "
                                + "WHEN \"Trapèzes\" THEN 5 " + "WHEN \"Pectoraux\" THEN 6 " + "WHEN \"Dorsaux\" THEN 7 " + "WHEN \"Lombaires\" THEN 8 "
                                + "WHEN \"Abdominaux\" THEN 9 " + "WHEN \"Fessiers\" THEN 10 " + "WHEN \"Quadriceps\" THEN 11 "
                                + "WHEN \"Ischio-Jambiers\" THEN 12 " + "WHEN \"Mollets\" THEN 13 " + "ELSE 14 " + "END").execute();

        final List<Exercice> listexercice = DbManager.getAllExercicesForUser(myPrefs);

        listToDraw = new ArrayList<ExerciceMuscu>();

        // Calls getListOfExercice(false) on each exercise's session only for its side effect; the
        // returned list is discarded.
        for (Exercice exerused : listexercice) {
            if (exerused != null && exerused.getSeance() != null)
                exerused.getSeance().getListOfExercice(false);// Refresh List of
            // exo
        }

        // The outer loop runs over the sorted catalogue, so listToDraw keeps subcategory order.
        // The contains check stops an exercise done in several sessions from being added more than
        // once.
        for (ExerciceMuscu exer : list) {

            for (Exercice exerused : listexercice) {
                if (exerused != null && exerused.getExerciceMuscu() != null && exerused.getExerciceMuscu().equals(exer) && !listToDraw.contains(exer)) {
                    listToDraw.add(exer);
                }
            }

        }

        ArrayList<Pair<ExerciceMuscu, List<StatWeightTime>>> chartsToDraw = new ArrayList<Pair<ExerciceMuscu, List<StatWeightTime>>>();

        for (ExerciceMuscu exer : listToDraw) {
            List<InputSerie> listInputSerie = DbManager.getInputSerieForExerciseAndUser(myPrefs, exer.getId());

            List<StatWeightTime> listWeight = new ArrayList<StatWeightTime>();

            for (InputSerie serie : listInputSerie) {
                int nbreps = serie.getNbReps();
                float nbKg = serie.getNbKg();
                int nbfail = serie.getNbFail();

                // Successful reps times kilos; for example, 10 reps with 2 failures at 50 kg gives
                // 400. Totals that are not positive are dropped below.
                float weighttosum = (nbreps - nbfail) * nbKg;

                long time = 0;

                // Series with no session keep a time of 0, so they all merge into one point at the
                // epoch start.
                if (serie.getInputSeance() != null) {
                    time = serie.getInputSeance().getRealBeginDate();
                }

                if (weighttosum > 0) {
                    StatWeightTime statstofill = null;

                    // Series from the same session share a start time and are summed into one
                    // point; for example, series of 400 and 300 give 700 for that date.
                    for (StatWeightTime stats : listWeight) {
                        if (stats.getTime() == time)
                            statstofill = stats;
                    }

                    if (statstofill == null)
                        listWeight.add(new StatWeightTime(time, weighttosum));
                    else
                        statstofill.setWeight(statstofill.getWeight() + weighttosum);
                }

            }

            // Only exercises with at least two dated points are kept, since a line chart needs two
            // points.
            if (!listWeight.isEmpty() && listWeight.size() > 1) {
                chartsToDraw.add(new Pair<ExerciceMuscu, List<StatWeightTime>>(exer, listWeight));
            }

        }

        // Assigned only once the list is complete, just before finishInit reads it.
        listOfCharts = chartsToDraw;

        finishInit();
    }

    @UiThread
    protected void finishInit() {
        // The screen may have been left while loading: a detached fragment has nothing to show.
        if (getActivity() == null)
            return;
        listview.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);

        int mainColor;

        TypedValue typedColor = new TypedValue();
        // The line colour comes from the theme's viewMainColor attribute, with white as the
        // fallback.
        if (getActivity().getTheme().resolveAttribute(R.attr.viewMainColor, typedColor, true))
            mainColor = typedColor.data;
        else
            mainColor = Color.parseColor("#FFFFFF");

        // The dark flag is true when the theme name does not contain "Light"; the adapter then
        // draws white axis labels.
        adapter = new ExerciceStatsChartAdapter(getActivity(), mainColor, myPrefs.defaultApplicationTheme().get().contains("Light") ? false : true);

        listview.setAdapter(adapter);
        listview.setTransitionEffect(14);

        // The adapter is attached before setList, so the list is empty until setList adds the
        // headers and notifies the change.
        adapter.setList(listOfCharts);
    }

}
