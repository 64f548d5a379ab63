/*
 * Feeds a drag-to-reorder list of the exercises in a session being built, showing for each one
 * either its series count and repetition summary or a "not configured" text. setList copies the
 * exercises and gives each a row id equal to its index at that moment, kept in mIdMap. When
 * DynamicListView calls swap, only the list order changes, so getItemId keeps returning the same
 * id for the same exercise. Each row view is tagged with its exercise, and a long click passes
 * that exercise to the activity's deleteExercice.
 */
package fr.dramenia.sportassistant.training.creation;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draganddrop.DynamicListView;

import fr.dramenia.sportassistant.datamanager.basetypes.Exercice;
import fr.dramenia.sportassistant.datamanager.basetypes.Serie;
import fr.dramenia.sportassistant.ui.widget.IndicatorRoundWidget;
import fr.niobbu.trainingcreator.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CreateSeanceAdapter extends BaseAdapter implements DynamicListView.SwappableListAdapter{
   
    /**
     * Row id that getItemId returns for positions outside the id map.
     */
    final int INVALID_ID = -1;
    /**
     * Id of each exercise, set to its index when setList last ran. swap does not update it, so ids
     * follow the exercise and not the position. For example, with [A, B] the ids are A=0 and B=1,
     * and after swap(0, 1) getItemId(0) returns 1.
     */
    HashMap<Exercice, Integer> mIdMap = new HashMap<Exercice, Integer>();
    private DynamicListView mListView;
    private List<Exercice>list = new ArrayList<Exercice>();
    private CreateSeanceActivity ctx;
    private List<Long> listStarted;

  public CreateSeanceAdapter(CreateSeanceActivity ctx, DynamicListView listView) {
      mListView=listView;
      this.ctx=ctx;
    }
    
    /**
     * Adds the given references to this adapter's own list, so later changes to the caller's list
     * do not change the rows; listStarted is kept as the same reference.
     */
    public void setList(List<Exercice>listtoAdd, List<Long> listStarted)
    {
    	this.list.clear();
    	for(Exercice exercise : listtoAdd)
    	{
    		this.list.add(exercise);
    	}
    	this.listStarted=listStarted;
    	 // Built after the list is filled so its keys match the new contents; if two entries are
    	 // equal keys, the later index overwrites the earlier one.
    	 mIdMap.clear();
         for (int i = 0; i < list.size(); ++i) {
             mIdMap.put(list.get(i), i);
         }
    	notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Exercice getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when the list has no recycled view to reuse.
        if(convertView==null)
        {
            LayoutInflater inflater = LayoutInflater.from(ctx);
            convertView = inflater.inflate(R.layout.item_add_exercise, null);
        }
        Exercice exercise = getItem(position);
        if(exercise!=null && exercise.getExerciceMuscu()!=null)
        {
            final TextView subtitle=(TextView)convertView.findViewById(R.id.text_subtitle);
            final TextView subtitle2=(TextView)convertView.findViewById(R.id.text_subtitle2);
            final TextView textConf=(TextView)convertView.findViewById(R.id.text_not_configured);
            final View relativeok=convertView.findViewById(R.id.relativestickok);
            final View handler=convertView.findViewById(R.id.handler);
            handler.setAlpha(1f);
            TextView title=(TextView)convertView.findViewById(R.id.text_detail);
            title.setText(exercise.getExerciceMuscu().getName());
            IndicatorRoundWidget indicator =((IndicatorRoundWidget)convertView.findViewById(R.id.indicator));
            indicator.setColor(exercise.getExerciceMuscu());
            // Example: one series shows series_single, while three series show series_plurals
            // formatted with "3"; the second line comes from buildDetail.
            if(exercise.getListSerie()!=null && !exercise.getListSerie().isEmpty())
            {
                String firstLine;
                if(exercise.getListSerie().size() == 1)
                {
                    firstLine=ctx.getString(R.string.series_single);
                }else
                {
                    firstLine=ctx.getString(R.string.series_plurals,""+exercise.getListSerie().size());
                }
                subtitle.setText(firstLine);
                subtitle2.setText(buildDetail(ctx,exercise.getListSerie()));
                subtitle.setVisibility(View.VISIBLE);
                subtitle2.setVisibility(View.VISIBLE);
                textConf.setVisibility(View.GONE);
                relativeok.setVisibility(View.VISIBLE);
            }else
            {
                subtitle.setVisibility(View.GONE);
                subtitle2.setVisibility(View.GONE);
                textConf.setVisibility(View.VISIBLE);
                relativeok.setVisibility(View.GONE);
            }
            if(listStarted!=null && !listStarted.contains(exercise.getId()))
            {
            }
        }
        // The tag is what onCustomLongClick reads, so a delete acts on the exercise shown in the
        // row and not on a position.
        convertView.setTag(exercise);
        return convertView;
        
    }


    /**
     * Sums the repetitions and joins them in order; for reps 10, 8 and 6 it gives
     * repetitions_plural formatted with "24" followed by "(10 - 8 - 6)". A null or empty list
     * gives an empty string.
     */
    public static String buildDetail(Context ctx, List<Serie> list)
    {
        String s = "";
        if(list!=null && !list.isEmpty())
        {
            String repsDetail="";
            int sommes=0;
            for(Serie serie : list)
            {
                // The first value is written without the " - " separator.
                if(TextUtils.isEmpty(repsDetail))
                {
                    repsDetail+=""+serie.getNbReps();
                }else
                {
                    repsDetail+=" - "+serie.getNbReps();
                }
                sommes+=serie.getNbReps();
            }
            s = ctx.getString(R.string.repetitions_plural,""+sommes)+" ("+repsDetail+")";
        }
        return s;
    }

	/**
	 * Current position of the exercise in display order, found with indexOf (equals), or -1 if it
	 * is absent.
	 */
	public int getPositionMap(Exercice exercice) {
		return list.indexOf(exercice);
	}

	@Override
	public long getItemId(int position) {
		long itemId;
		 // The bound is the map's size, not the list's; positions outside it get INVALID_ID.
		 if (position < 0 || position >= mIdMap.size()) {
	            itemId = INVALID_ID;
	        } else {
	            Exercice item = getItem(position);
	            itemId = mIdMap.get(item);
	        }
	        return itemId;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Called by DynamicListView while a row is dragged; the order changes here but ids in mIdMap
	 * do not.
	 */
	@Override
	public void swap(int indexOne, int indexTwo) {
        Collections.swap(list, indexOne, indexTwo);
        notifyDataSetChanged();
	}
	
	@Override
	public void onCustomLongClick(View v, int position)
	{
		Exercice exo=(Exercice)v.getTag();
		if(exo!=null)
		{
			ctx.deleteExercice(exo);
		}
	}

	/**
	 * Returns the live map and not a copy, so callers see later rebuilds made by setList.
	 */
	public HashMap<Exercice, Integer> getCurrentMap() {
		return mIdMap;
	}
}
