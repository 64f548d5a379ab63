/*
 * Feeds a PinnedSectionListView with section headers and one line chart per exercise. setList
 * flattens the sorted exercise/series pairs into items and inserts a null marker before each new
 * subcategory. A null marks a header row and a pair marks an exercise row, which drives
 * getItemViewType, isEnabled and isItemViewTypePinned. getView inflates the matching layout, then
 * either fills a header from the item after it or builds a chart of tonnage against date. Tapping
 * a chart's fullscreen control stores its pair in ExerciceStats.SelectedChart and opens the detail
 * activity.
 */
package fr.dramenia.sportassistant.stats.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;
import com.hb.views.PinnedSectionListView;

import fr.dramenia.sportassistant.datamanager.basetypes.ExerciceMuscu;
import fr.dramenia.sportassistant.stats.ExerciceStatsDetailActivity_;
import fr.dramenia.sportassistant.stats.StatWeightTime;
import fr.dramenia.sportassistant.ui.widget.IndicatorRoundWidget;
import fr.niobbu.trainingcreator.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExerciceStatsChartAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private FragmentActivity ctx;

    private static final int SECTION_TYPE = 0;
    private static final int EXERCICE_TYPE = 1;

    /**
     * Dates on the x axis are formatted day-month-year in the default locale.
     */
    private SimpleDateFormat sf = new SimpleDateFormat("dd-MM-yyyy");

    private int colorMain;

    private boolean dark;

    /**
     * Null entries are section headers, and each null is followed by the exercise whose
     * subcategory it names.
     */
    private List<Pair<ExerciceMuscu, List<StatWeightTime>>> items = new ArrayList<Pair<ExerciceMuscu, List<StatWeightTime>>>();

    public ExerciceStatsChartAdapter(FragmentActivity ctx, int colorMain, boolean dark) {
        super();
        this.ctx = ctx;
        this.colorMain = colorMain;
        this.dark = dark;
    }

    public void setList(ArrayList<Pair<ExerciceMuscu, List<StatWeightTime>>> listtoAdd) {
        items.clear();

        String oldcategory = "";

        for (final Pair<ExerciceMuscu, List<StatWeightTime>> exerc : listtoAdd) {

            // A header is added whenever the subcategory changes between consecutive pairs, so the
            // input must be grouped by subcategory. For example, Biceps A, Biceps B, Triceps C
            // gives null, A, B, null, C.
            if (!oldcategory.equals(exerc.first.getSubcategory())) {
                items.add(null);
                oldcategory = exerc.first.getSubcategory();
            }
            items.add(exerc);

        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        if (position >= 0 || position < items.size()) {

            try {
                // A null item is a header row, and any other item is an exercise row.
                return (items.get(position) == null) ? SECTION_TYPE : EXERCICE_TYPE;
            } catch (Exception e) {
                return EXERCICE_TYPE;
            }

        } else {
            return EXERCICE_TYPE;
        }
    }

    @Override
    public int getViewTypeCount() {
        // There are two layouts, header and chart, so a recycled convertView is only reused for a
        // row of the same type.
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked; only exercise rows are enabled.
        return getItemViewType(position) == EXERCICE_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        // A recycled view already has the right layout, because the list recycles views per type.
        if (v == null) {
            v = LayoutInflater.from(ctx).inflate(getItemViewType(position) == SECTION_TYPE ? R.layout.item_section : R.layout.item_chart_exercice, null);
        }

        // A header row takes its subcategory text and indicator colour from the next item, which
        // setList guarantees is the exercise that follows it.
        final Pair<ExerciceMuscu, List<StatWeightTime>> exer = items.get(position);

        if (exer == null) {
            ((TextView) v.findViewById(R.id.text_detail)).setText(items.get(position + 1).first.getSubcategory());
            ((IndicatorRoundWidget) v.findViewById(R.id.indicator)).setColor(items.get(position + 1).first);

        } else {

            ((TextView) v.findViewById(R.id.title)).setText(exer.first.getName());
            // The listener captures this row's pair, so a recycled view gets a fresh listener
            // bound to its current exercise on each call.
            v.findViewById(R.id.fullscreen).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ExerciceStats.SelectedChart = exer;
                    ctx.startActivity(new Intent(ctx, ExerciceStatsDetailActivity_.class));
                }
            });
            // The chart is set up in full on every getView, since a recycled view can still carry
            // another exercise's settings and data.
            LineChart chart = (LineChart) v.findViewById(R.id.chart);
            chart.setStartAtZero(false);
            chart.setDrawYValues(false);
            chart.setDrawBorder(false);
            chart.setDrawLegend(false);
            chart.setDescription("");
            chart.setUnit(" " + ctx.getString(R.string.kg));
            chart.setHighlightEnabled(true);

            // enable touch gestures
            chart.setTouchEnabled(true);

            // disable pinch zoom
            chart.setPinchZoom(false);
            chart.setDrawGridBackground(false);
            chart.setDrawVerticalGrid(false);
            chart.setDescriptionTextSize(8);
            chart.setValueTextSize(8);

            // Axis labels are white on a dark theme and black otherwise.
            int color = Color.BLACK;

            if (dark)
                color = Color.WHITE;

            XLabels x = chart.getXLabels();
            x.setTextSize(8);
            x.setPosition(XLabels.XLabelPosition.BOTTOM);
            x.setCenterXLabelText(true);
            x.setTextColor(color);

            YLabels y = chart.getYLabels();
            y.setTextSize(8);
            y.setTextColor(color);

            ArrayList<String> xVals = new ArrayList<String>();

            ArrayList<Entry> vals1 = new ArrayList<Entry>();

            // Point i gets the date label at index i in xVals, so the x axis is categorical:
            // points are evenly spaced whatever the gap between sessions.
            for (int i = 0; i < exer.second.size(); i++) {

                StatWeightTime stat = exer.second.get(i);
                xVals.add("" + sf.format(new Date(stat.getTime())));
                vals1.add(new Entry(stat.getWeight(), i));
            }
            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(vals1, "");

            // Draws a smoothed, filled line without point markers, in the main colour passed in by
            // ExerciceStats.
            set1.setDrawCubic(true);
            set1.setCubicIntensity(0.2f);
            set1.setDrawFilled(true);
            set1.setDrawCircles(false);
            set1.setLineWidth(2f);
            set1.setCircleSize(5f);
            set1.setHighLightColor(Color.rgb(102, 102, 102));
            set1.setColor(colorMain);

            ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(xVals, dataSets);

            // set data
            chart.setData(data);
            // The 1.2-second animation replays each time the row is bound, including when it
            // scrolls back into view.
            chart.animateXY(1200, 1200);
            chart.invalidate();

        }

        return v;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only header rows stay pinned at the top while the list scrolls.
        return viewType == SECTION_TYPE;
    }

}
