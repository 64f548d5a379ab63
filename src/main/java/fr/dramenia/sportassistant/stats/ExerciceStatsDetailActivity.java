/*
 * Shows a full-screen line chart of weight over time for the exercise chosen in the static
 * ExerciceStats.SelectedChart pair, whose first item is the exercise and second its list of weight
 * and time points. buildView runs once the views are bound: it closes the activity when nothing is
 * selected, otherwise it sets up the toolbar and then fills the chart.
 */
package fr.dramenia.sportassistant.stats;

import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.app.ActionBar;
import android.util.Pair;
import android.util.TypedValue;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;

import fr.dramenia.sportassistant.MotherActivity;
import fr.dramenia.sportassistant.datamanager.basetypes.ExerciceMuscu;
import fr.dramenia.sportassistant.stats.fragment.ExerciceStats;
import fr.niobbu.trainingcreator.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_exercice_stats_detail)
public class ExerciceStatsDetailActivity extends MotherActivity {

	@ViewById(R.id.chart)
	LineChart mChart;

	@AfterViews
	protected void buildView() {
		// Without a selected exercise there is nothing to draw, so the activity closes itself.
		if (ExerciceStats.SelectedChart == null) {
			finish();
		} else {
			// toolbar
			ActionBar actionBar = getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			setCustomTitle(ExerciceStats.SelectedChart.first.getName());
			setNumberItemRight(0);

			// inflate chart
			inflateChart();
		}
	}

	public void inflateChart() {
		Pair<ExerciceMuscu, List<StatWeightTime>> exer = ExerciceStats.SelectedChart;
		SimpleDateFormat sf = new SimpleDateFormat("dd-MM-yyyy");
		
		// colors for chart and labels
		TypedValue typedColor = new TypedValue();
        Resources.Theme theme = getTheme();
        int maincolor;
        // The line colour comes from the theme's viewMainColor attribute; white is used when the
        // theme does not define it.
        if (theme.resolveAttribute(R.attr.viewMainColor, typedColor, true)) {
            maincolor = typedColor.data;
        } else {
        	maincolor = Color.parseColor("#ffffff");
        }
        
        // Axis labels are black for themes whose name contains "Light" and white for all others,
        // so they contrast with the background.
        int color = Color.BLACK;
		if(!myPrefs.defaultApplicationTheme().get().contains("Light"))
			color= Color.WHITE;

		// Lets the Y axis range follow the data instead of always starting at 0.
		mChart.setStartAtZero(false);
		mChart.setDrawYValues(false);
		mChart.setDrawBorder(false);
		mChart.setDrawLegend(false);
		mChart.setDescription("");
		mChart.setUnit(" "+getString(R.string.kg));

		mChart.setHighlightEnabled(true);
		mChart.setTouchEnabled(true);
		mChart.setPinchZoom(false);

		mChart.setDrawGridBackground(false);
		mChart.setDrawVerticalGrid(false);
		mChart.setDescriptionTextSize(12f);
		mChart.setValueTextSize(12f);
		
		XLabels x = mChart.getXLabels();
		x.setTextSize(10f);
		x.setPosition(XLabels.XLabelPosition.BOTTOM);
		x.setCenterXLabelText(true);
		x.setTextColor(color);
		
		YLabels y = mChart.getYLabels();
		y.setTextSize(10f);
		y.setTextColor(color);

		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Entry> vals1 = new ArrayList<Entry>();
		// Each point gets its list index as its X position and its formatted date as its label, so
		// points are evenly spaced whatever the gap between dates. Example: stats on the 1st and
		// the 10th of a month sit at x=0 and x=1.
		for (int i = 0; i < exer.second.size(); i++) {
			StatWeightTime stat = exer.second.get(i);
			xVals.add(""+sf.format(new Date(stat.getTime())));
			vals1.add(new Entry(stat.getWeight(), i));
		}

		LineDataSet set1 = new LineDataSet(vals1, "");
		set1.setDrawCubic(true);
		set1.setCubicIntensity(0.2f);
		set1.setDrawFilled(true);
		set1.setDrawCircles(false);
		set1.setLineWidth(2f);
		set1.setCircleSize(5f);
		set1.setHighLightColor(Color.rgb(0x66, 0x66, 0x66));
		set1.setColor(maincolor);

		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		dataSets.add(set1);

		LineData data = new LineData(xVals, dataSets);

		// set data
		mChart.setData(data);
		// Starts a two-second animation on both axes, then invalidates so the chart redraws with
		// the new data.
		mChart.animateXY(2000, 2000);
		mChart.invalidate();
	}
}
