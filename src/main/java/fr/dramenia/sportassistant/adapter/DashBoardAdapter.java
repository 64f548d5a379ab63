/*
 * Feeds a dashboard list whose rows are up to two optional header cards followed by the dashboard
 * items: an intro card, then a rate-us card, then one row per DashboardItem. The two header flags
 * shift every position, so getCount, getItem and getItemViewType each count the same headers
 * before touching the list. Item rows are filled by static builders on ActiveProgramAdapter, and
 * their action clicks go to the IActiveProgramListener given in setDashboardList. Header clicks
 * write the dismissal to the shared preferences and then redraw through setDrawCustomViews, which
 * also toggles a separate empty-state view.
 */
package fr.dramenia.sportassistant.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import fr.dramenia.sportassistant.IActiveProgramListener;
import fr.dramenia.sportassistant.SettingsSharedPrefence_;
import fr.dramenia.sportassistant.datamanager.basetypes.DashboardItem;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSeanceDashboardItem;
import fr.dramenia.sportassistant.datamanager.basetypes.SeanceDashboardItem;
import fr.niobbu.trainingcreator.R;

import java.util.List;

public class DashBoardAdapter extends BaseAdapter {

    /**
     * Null until setDashboardList runs; until then getCount counts only the headers and getItem
     * returns null.
     */
    private List<DashboardItem> list;
    private Context ctx;
    private IActiveProgramListener listener;
    private boolean drawIntro;
    private SettingsSharedPrefence_ myPrefs;
    /**
     * Set only by setDrawIntro, so that method has to run before setDrawCustomViews or any header
     * click, both of which dereference it.
     */
    private View text_empty;
    private boolean drawRate;

    public DashBoardAdapter(Context ctx, SettingsSharedPrefence_ myPrefs) {
        this.ctx = ctx;
        this.myPrefs = myPrefs;
    }

    public void setDashboardList(List<DashboardItem> list, IActiveProgramListener listener){
        this.list = list;
        this.listener = listener;
        notifyDataSetChanged();
    }

    public void setDrawIntro(boolean drawIntro, boolean drawRateUs, View text_empty) {
        this.text_empty = text_empty;
        setDrawCustomViews(drawIntro,drawRateUs);
    }

    public void setDrawCustomViews(boolean drawIntro, boolean drawRateUs) {
        this.drawIntro = drawIntro;
        this.drawRate = drawRateUs;
        // The empty view shows only when nothing at all would be drawn: no items and neither
        // header card. With two items, or with just the intro card, it is hidden.
        if ((list == null || list.isEmpty()) && !drawIntro && !drawRate){
            this.text_empty.setVisibility(View.VISIBLE);
        }else{
            this.text_empty.setVisibility(View.GONE);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int headerCount = 0;
        if (drawIntro){
            headerCount++;
        }
        if (drawRate){
            headerCount++;
        }
        // Example: intro and rate-us both on with three items gives 2 + 3 = 5 rows.
        return headerCount + (list == null ? 0 : list.size());
    }

    @Override
    public Object getItem(int position) {
        if (list == null) {
            return null;
        }
        int headerCount = 0;
        if (drawIntro){
            headerCount++;
        }
        if (drawRate){
            headerCount++;
        }
        // Positions past the headers map back to list indexes; with both headers on, position 2
        // reads list index 0. getView calls this only for type 1, so header positions are never
        // passed here.
        return list.get(position- headerCount);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (drawIntro){
            if (position == 0){
                return 0;
            }else if (position == 1 && drawRate){
                return 2;
            }
        }else if (position == 0 && drawRate){
            return 2;
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three types returned above, so the list recycles each layout only into rows
        // of the same type.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // A recycled view is reused without checking its layout, which works because the list only
        // hands back views of the same type.
        if (convertView == null) {
            if (type == 0){
                convertView = LayoutInflater.from(ctx).inflate(R.layout.view_intro, null);
            } else if (type == 2) {
                convertView = LayoutInflater.from(ctx).inflate(R.layout.view_rate_us, null);
            } else {
                convertView = LayoutInflater.from(ctx).inflate(R.layout.dashboard_item, null);
            }
        }
        if (type == 1) {
            Object item = getItem(position);

            // Both kinds build the same seance summary and differ only in which action builder
            // wires the buttons and which extra arguments it gets.
            if (item instanceof InputSeanceDashboardItem) {
                InputSeanceDashboardItem inputSeanceItem = (InputSeanceDashboardItem) item;
                ActiveProgramAdapter.buildSeanceView(ctx, convertView, inputSeanceItem.getSeance().getId(), inputSeanceItem.getSeance().getName(), inputSeanceItem.getStart(), inputSeanceItem.getSeance().getList_exercice(), inputSeanceItem.getSeance().getNumberOfExercise());
                final Long id = inputSeanceItem.getSeance().getId();
                ActiveProgramAdapter.buildInputSeanceActionView(ctx, listener, convertView, id, inputSeanceItem.getIdInputProgram(),inputSeanceItem.getStart(),false,true,inputSeanceItem.isPreviousFinished(),inputSeanceItem.getPreviousSeanceId());
            } else if (item instanceof SeanceDashboardItem) {
                SeanceDashboardItem seanceItem = (SeanceDashboardItem) item;
                ActiveProgramAdapter.buildSeanceView(ctx, convertView, seanceItem.getSeance().getId(), seanceItem.getSeance().getName(), seanceItem.getStart(), seanceItem.getSeance().getList_exercice(), seanceItem.getSeance().getNumberOfExercise());

                ActiveProgramAdapter.buildSeanceActionView(ctx, listener, convertView, seanceItem.getSeance().getId(), seanceItem.getIdInputProgram(), seanceItem.getStart(), seanceItem.isPreviousFinished(), seanceItem.getPreviousSeanceId());
            }
        }else if(type == 0){
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preference keeps the intro hidden on later launches, while the adapter
                    // flag hides it right away.
                    myPrefs.edit().drawIntro().put(false).apply();
                    setDrawCustomViews(false,drawRate);
                }
            });
        }else if(type == 2){
            convertView.findViewById(R.id.hide).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myPrefs.edit().allowToDrawRateMe().put(false).apply();
                    // Both the intro and the rate-us card are hidden here, not only the rate-us
                    // card.
                    setDrawCustomViews(false,false);
                }
            });
            convertView.findViewById(R.id.remind_me).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myPrefs.edit().remindMeLaterCheck().put(true).apply();
                    setDrawCustomViews(false,false);
                }
            });
            convertView.findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myPrefs.edit().allowToDrawRateMe().put(false).apply();
                    // A failure to open the store link is caught and ignored, so the card is still
                    // dismissed when no app handles the link.
                    try {
                        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=fr.niobbu.trainingcreator")));
                    }catch (Exception e){}
                    setDrawCustomViews(false,false);
                }
            });
        }
        return convertView;
    }
}
