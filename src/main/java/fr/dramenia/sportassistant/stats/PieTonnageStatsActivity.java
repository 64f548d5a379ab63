/*
 * Shows how the user's lifted tonnage splits across exercises as a pie chart. buildView sets up
 * the action bar and starts init on a background thread. init reads the user's series from
 * DbManager and sums kilos times successful reps per exercise into listWeight, then hands off to
 * finishInit on the UI thread. finishInit styles the chart from the theme and calls setData, which
 * builds the slices and labels from listWeight. listWeight is filled before the hand-off and read
 * only after it.
 */
package fr.dramenia.sportassistant.stats;

import android.graphics.Color;
import android.support.v7.app.ActionBar;
import android.util.Pair;
import android.util.TypedValue;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import fr.dramenia.sportassistant.MotherActivity;
import fr.dramenia.sportassistant.datamanager.DbManager;
import fr.dramenia.sportassistant.datamanager.basetypes.ExerciceMuscu;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSerie;
import fr.niobbu.trainingcreator.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_tonnage_pie_chart)
public class PieTonnageStatsActivity extends MotherActivity {

    /**
     * One pair per exercise id, holding the summed tonnage in kilograms. Because each update moves
     * a pair to the end, slice order follows the order in which each exercise last received a
     * series.
     */
    private ArrayList<Pair<ExerciceMuscu, Long>> listWeight;

    @ViewById(R.id.chartpie)
    PieChart mChart;

    @AfterViews
    protected void buildView() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        setCustomTitle(getString(R.string.repartition_of_tonnage));
        setNumberItemRight(0);
        init();
    }

    @Background
    protected void init() {

        final List<InputSerie> listTonnage = DbManager.getTonnageForUser(myPrefs);
        listWeight = new ArrayList<Pair<ExerciceMuscu, Long>>();

        for (InputSerie serie : listTonnage) {
            // A series' tonnage is its weight times its successful reps, truncated to a long; for
            // example, 40.5 kg with 10 reps and 2 failures gives 40.5 * 8 = 324.
            long delta = (long) (serie.getNbKg() * (serie.getNbReps() - serie.getNbFail()));
            ExerciceMuscu exerciceMuscu = serie.getExercise().getExerciceMuscu();
            // Series with no linked exercise, or with a tonnage of zero, are skipped so that no
            // empty slices appear.
            if (exerciceMuscu != null && delta != 0) {
                Pair<ExerciceMuscu, Long> existingPair = null;
                // Matching is on id, not on object identity, so different ExerciceMuscu instances
                // with the same id merge into one slice.
                for (Pair<ExerciceMuscu, Long> pair : listWeight) {
                    if (pair.first.getId().equals(exerciceMuscu.getId())) {
                        existingPair = pair;
                        break;
                    }
                }
                Pair<ExerciceMuscu, Long> pairToAdd;
                if (existingPair == null)
                    pairToAdd = new Pair<ExerciceMuscu, Long>(exerciceMuscu, delta);
                else {
                    // Pair is immutable, so the running total is replaced: the old pair is removed
                    // and a new one is appended. For example, 324 followed by 200 for the same
                    // exercise leaves one pair holding 524.
                    pairToAdd = new Pair<ExerciceMuscu, Long>(exerciceMuscu, existingPair.second + delta);
                    listWeight.remove(existingPair);
                }
                listWeight.add(pairToAdd);
            }
        }

        finishInit();
    }

    @UiThread
    protected void finishInit() {
        mChart.setHoleRadius(45f);
        mChart.setDescription("");

        int cardColor;

        TypedValue typedColor = new TypedValue();
        // The hole takes the card background colour from the theme attribute so the doughnut
        // blends with the card; white is used when the theme does not define it.
        if (getTheme().resolveAttribute(R.attr.cardBackground, typedColor, true))
            cardColor = typedColor.data;
        else
            cardColor = Color.parseColor("#FFFFFF");

        int textColor;
        // The text colour depends on the theme preference name: black for any name containing
        // "Light", white otherwise.
        if (myPrefs.defaultApplicationTheme().get().contains("Light"))
            textColor = Color.parseColor("#000000");
        else
            textColor = Color.parseColor("#FFFFFF");

        mChart.setHoleColor(cardColor);
        mChart.setValueTextColor(textColor);
        mChart.setDrawYValues(true);
        mChart.setDrawCenterText(false);

        mChart.setDrawHoleEnabled(true);
        mChart.setRotationAngle(0);

        mChart.setDrawXValues(true);
        mChart.setValueTextSize(8);

        mChart.setRotationEnabled(true);
        mChart.setDrawLegend(false);
        mChart.setUsePercentValues(false);
        // Slices show absolute kilograms rather than percentages, with the kg suffix drawn on each
        // slice.
        mChart.setUnit(" " + getString(R.string.kg));
        mChart.setDrawUnitsInChart(true);

        setData();
    }

    private void setData() {

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        // The x-index i ties each value to the label at the same index in xVals, so both lists
        // must be built in the same listWeight order.
        for (int i = 0; i < listWeight.size(); i++) {
            Pair<ExerciceMuscu, Long> pair = listWeight.get(i);
            yVals1.add(new Entry(pair.second.longValue(), i));
        }

        ArrayList<String> xVals = new ArrayList<String>();

        for (Pair<ExerciceMuscu, Long> pair : listWeight) {
            xVals.add(pair.first.getName());
        }

        PieDataSet set1 = new PieDataSet(yVals1, "");

        ArrayList<Integer> colors = new ArrayList<Integer>();

        // The colourful template plus holo blue make the palette; when there are more slices than
        // colours, the list is reused from its start.
        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);

        colors.add(ColorTemplate.getHoloBlue());

        set1.setColors(colors);

        PieData data = new PieData(xVals, set1);
        mChart.setData(data);

        // undo all highlights
        mChart.highlightValues(null);

        // Redraws with the new data, and the animation then replays the drawing over 1.5 seconds
        // on both axes.
        mChart.invalidate();

        mChart.animateXY(1500, 1500);
    }

}
