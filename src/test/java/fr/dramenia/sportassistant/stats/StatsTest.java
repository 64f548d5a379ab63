/*
 * Checks the statistics screen over the two seances HistoryTest seeds. It covers the general
 * totals and averages, the pie of tonnage per exercise, the per-exercise line charts with their
 * full screen view, a teardown while loads are pending, and the empty state. Each page call builds
 * a new statistics activity and returns the view of its fragment of the requested type.
 */
package fr.dramenia.sportassistant.stats;

import static fr.dramenia.sportassistant.history.HistoryTest.row;
import static fr.dramenia.sportassistant.history.HistoryTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;

import fr.dramenia.sportassistant.history.HistoryTest;
import fr.dramenia.sportassistant.stats.fragment.ExerciceStats;
import fr.dramenia.sportassistant.stats.fragment.GeneralStats;
import fr.niobbu.trainingcreator.R;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {

    /**
     * The activity from the latest page call; taps are followed through the intents it started.
     */
    private ListStatsActivity activity;

    @Before
    public void setUp() {
        BackgroundExecutor.setExecutor(Runnable::run);
    }

    private View page(Class<?> type) {
        activity = Robolectric.buildActivity(ListStatsActivity_.class).setup().get();
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return fragment.getView();
        // Null when no attached fragment has that type.
        return null;
    }

    @Test
    public void generalStatsShowTonnageAndTimeAndThePieSplitsTonnageByExercise() {
        HistoryTest.seedTwoSeances();
        ListView list = (ListView) page(GeneralStats.class).findViewById(R.id.list);
        assertEquals(5, list.getAdapter().getCount());
        // Per set 2540 / 8 = 317.5, expected as 317; per seance 2540 / 2 = 1270; time 1 h + 30
        // min, averaging 45 min.
        String[] values = new String[5];
        for (int i = 0; i < 5; i++)
            values[i] = text(row(list, i), R.id.subtitle);
        // 900 + 200 then 1200 + 240 kg over 8 series and 2 seances of 1 h and 30 min
        assertEquals(Arrays.asList("2540 kg", "317 kg", "1270 kg", "0 d 01:30:00", "00:45:00"), Arrays.asList(values));

        row(list, 0).performClick();
        PieTonnageStatsActivity pie = Robolectric.buildActivity(PieTonnageStatsActivity_.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        PieChart chart = (PieChart) pie.findViewById(R.id.chartpie);
        assertEquals(Arrays.asList("Bench", "Curl"), chart.getData().getXVals());
        PieDataSet slices = chart.getData().getDataSet();
        // Bench 900 + 1200 = 2100 and Curl 200 + 240 = 440, in the order of the labels above.
        assertEquals(2100f, slices.getYVals().get(0).getVal(), 0f);
        assertEquals(440f, slices.getYVals().get(1).getVal(), 0f);
    }

    @Test
    public void eachTrainedExerciseHasALineChartWithOnePointPerSeanceAndADetailScreen() {
        HistoryTest.seedTwoSeances();
        ListView list = (ListView) page(ExerciceStats.class).findViewById(R.id.list);
        // Biceps header, Curl chart, Pectoraux header, Bench chart
        assertEquals(4, list.getAdapter().getCount());
        View curl = row(list, 1);
        assertEquals("Curl", text(curl, R.id.title));
        LineChart chart = (LineChart) curl.findViewById(R.id.chart);
        // One x value per seance; point 1 is the second seance's curl tonnage, 2 × 12 × 10 = 240.
        assertEquals(2, chart.getData().getXVals().size());
        assertEquals(240f, chart.getData().getDataSets().get(0).getYVals().get(1).getVal(), 0f);

        curl.findViewById(R.id.fullscreen).performClick();
        ExerciceStatsDetailActivity detail = Robolectric.buildActivity(ExerciceStatsDetailActivity_.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(2, detail.mChart.getData().getDataSets().get(0).getYVals().size());
    }

    @Test
    public void leavingTheScreenWhileItLoadsDoesNotCrash() {
        HistoryTest.seedTwoSeances();
        List<Runnable> loads = new ArrayList<>();
        // Queues the background loads instead of running them, so they are still pending when the
        // activity is destroyed.
        BackgroundExecutor.setExecutor(loads::add);
        Robolectric.buildActivity(ListStatsActivity_.class).setup().pause().stop().destroy();
        assertEquals(2, loads.size());
        // Running the loads after destroy and delivering their results must not throw; that is the
        // whole check.
        loads.forEach(Runnable::run);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void withNothingLoggedTheEmptyTextShows() {
        View general = page(GeneralStats.class);
        assertEquals(View.GONE, general.findViewById(R.id.list).getVisibility());
        assertEquals(View.VISIBLE, general.findViewById(R.id.text_empty).getVisibility());
        // page builds a second activity here, over the same empty database.
        assertTrue(((ListView) page(ExerciceStats.class).findViewById(R.id.list)).getAdapter().isEmpty());
    }
}
