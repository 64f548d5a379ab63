/*
 * Backs the list of an active program's sessions. Each row pairs a time in milliseconds with
 * either a recorded InputSeance or a planned Seance. setList puts the recorded sessions first,
 * then the upcoming ones computed by Constants.getListOfNextSeances. getView fills the shared
 * dashboard_item layout through the static builders. The row just above decides whether the start
 * or continue action opens InputSeanceActivity or asks the listener to show the "previous session
 * not over" dialog.
 */
package fr.dramenia.sportassistant.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.activeandroid.Model;

import fr.dramenia.sportassistant.ActiveProgramActivity;
import fr.dramenia.sportassistant.Constants;
import fr.dramenia.sportassistant.IActiveProgramListener;
import fr.dramenia.sportassistant.datamanager.DbManager;
import fr.dramenia.sportassistant.datamanager.basetypes.Exercice;
import fr.dramenia.sportassistant.datamanager.basetypes.InputProgram;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSeance;
import fr.dramenia.sportassistant.datamanager.basetypes.Seance;
import fr.dramenia.sportassistant.history.HistorySeanceActivity;
import fr.dramenia.sportassistant.history.HistorySeanceActivity_;
import fr.dramenia.sportassistant.training.input.InputSeanceActivity;
import fr.dramenia.sportassistant.training.input.InputSeanceActivity_;
import fr.niobbu.trainingcreator.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class ActiveProgramAdapter extends BaseAdapter{   
	private static final int VIEW_TYPE_INPUT_SEANCE = 0;
	private static final int VIEW_TYPE_NEXT_SEANCE = 1;
	/**
	 * Weekday, two-digit day and month name in the default locale, e.g. "Monday 05 March" in
	 * English.
	 */
	private static final SimpleDateFormat formatter = new SimpleDateFormat("EEEE dd MMMM");
	/**
	 * first is the date shown as the row title; second is an InputSeance for a recorded session or
	 * a Seance for a planned one.
	 */
	private List<Pair<Long,Model>> rows;  
	private ActiveProgramActivity ctx ;

	private IActiveProgramListener listener; 
	private InputProgram inputProgram;
	public ActiveProgramAdapter(ActiveProgramActivity activity,IActiveProgramListener listener,InputProgram inputProgram){
		this.ctx = activity;
		this.inputProgram = inputProgram;
		this.listener = listener;
		rows = new ArrayList<Pair<Long,Model>>(); 	
	}
	/**
	 * A null listOfInputSeance adds no recorded rows but is still passed on for computing the
	 * upcoming sessions.
	 */
	public void setList(List<InputSeance> listOfInputSeance,List<Seance> seances,long startProgramDate,int numberOfNextSeance,int intervalWeek){
		rows.clear();
		if(listOfInputSeance!=null){
			for(InputSeance inputSeance :listOfInputSeance){
				rows.add(new Pair<Long, Model>(inputSeance.getBeginDate(), inputSeance));
			}
		}
		rows.addAll(Constants.getListOfNextSeances(listOfInputSeance, seances, startProgramDate,numberOfNextSeance, intervalWeek));
		notifyDataSetChanged();
	}
	@Override  
	public int getCount() {         
		return rows==null?0:rows.size();  
	} 
	@Override
	public Pair<Long,Model> getItem(int position) {
		return rows.get(position);
	}
	/**
	 * Returns null for position 0 or any out-of-range position, which getView treats as a finished
	 * predecessor.
	 */
	public Pair<Long, Model> getPreviousItem(int position) {
		int previousPosition = position-1;
		if(previousPosition>=0 && previousPosition<rows.size()){		
			return rows.get(previousPosition);
		} 
		return null;
	} 
	@Override 
	public long getItemId(int position) { 
		// Ids are positions, so they change whenever setList reorders or refills the rows.
		return position;  
	} 
	@Override
	public int getItemViewType(int position) {
		// Any model that is not an InputSeance is treated as planned and cast to Seance in
		// getView.
		return (getItem(position).second instanceof InputSeance) ? VIEW_TYPE_INPUT_SEANCE : VIEW_TYPE_NEXT_SEANCE;
	}
	@Override
	public int getViewTypeCount() {
		// Must match the two view-type constants so the ListView only recycles a row into a row of
		// the same kind.
		return 2;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View view = convertView;
		// The text size is set only at inflation; recycled views keep it.
		if(view == null){   
			view = LayoutInflater.from(ctx).inflate(R.layout.dashboard_item, null);
			((TextView)view.findViewById(R.id.subtitle)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		}
		Pair<Long,Model> pair = getItem(position);
		Pair<Long,Model> previousPair = getPreviousItem(position);
		int viewType = getItemViewType(position);
		// Defaults for the first row: it can always start, and -1 is sent as the previous session
		// id.
		boolean isPreviousSeanceFinished = true;
		Long previousSeanceId = new Long(-1); 
		if(previousPair!=null && previousPair.second!=null){
			if(previousPair.second instanceof InputSeance){
				// A recorded session counts as finished once its end date is positive. A planned
				// row above always counts as unfinished, so for [finished, planned A, planned B]
				// only A shows the start action.
				isPreviousSeanceFinished = ((InputSeance)previousPair.second).getEndDate()>0;
				previousSeanceId  = ((InputSeance)previousPair.second).getId();
			}else{
				isPreviousSeanceFinished = false;
			}
		}
		if(viewType == VIEW_TYPE_NEXT_SEANCE){
			Seance seance = (Seance) pair.second;
			buildSeanceView(ctx,view, seance.getId(), seance.getName(), pair.first, seance.getList_exercice(), seance.getNumberOfExercise());
			buildSeanceActionView(ctx,listener,view, seance.getId(),inputProgram.getId() ,pair.first,isPreviousSeanceFinished,previousSeanceId);
		}else{
			InputSeance inputSeance = (InputSeance) pair.second;
			boolean isFinish = inputSeance.getEndDate()>0;
			boolean isStarted = inputSeance.getRealBeginDate()>0;

			List<Exercice> listexo = null;
			// -1 when no Seance is attached, which hides the subtitle because buildSeanceView
			// shows it only for counts above zero.
			int nbExo = -1;
			String name = "";
			Long id =  inputSeance.getId();
			if(inputSeance.getSeance()!=null){
				listexo = DbManager.getListOfExercisesForInputSeance(inputSeance);
				nbExo = listexo.size();
				name = inputSeance.getSeance().getName();
				// A finished row keeps the InputSeance id for the history screen; an unfinished
				// one switches to the Seance id that InputSeanceActivity expects.
				if(!isFinish) id =  inputSeance.getSeance().getId();
			}
			buildSeanceView(ctx,view, id, name, pair.first, listexo, nbExo);
			buildInputSeanceActionView(ctx,listener,view, id,inputProgram.getId(),inputSeance.getBeginDate(),isFinish,isStarted,isPreviousSeanceFinished,previousSeanceId);

		}
		return view;
	}

	public static void buildSeanceView(final Context ctx,View view,final Long seanceId,final String name,final long time,final List<Exercice> listexo,final int nbExo){
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);

		((TextView)view.findViewById(R.id.title)).setText(formatter.format(cal.getTime()));
		TextView subDetail = (TextView)view.findViewById(R.id.subtitle);
		// Subcategories are joined without repeats, e.g. "Pecs", "Dos", "Pecs" gives "Pecs, Dos",
		// so the subtitle reads "3 exercises - (Pecs, Dos)".
		if(nbExo>0){
			String muscle = "";
			if(listexo!=null){
				for(Exercice exo : listexo){
					if(TextUtils.isEmpty(muscle)){
						muscle = exo.getExerciceMuscu().getSubcategory();
					}else if(!Arrays.asList(muscle.split(", ")).contains(exo.getExerciceMuscu().getSubcategory())){
						muscle = muscle +", "+exo.getExerciceMuscu().getSubcategory();
					}							
				}
			}
			subDetail.setText(nbExo+" "+ctx.getResources().getQuantityString(R.plurals.exercices, nbExo)+" - ("+muscle+")");
			subDetail.setVisibility(View.VISIBLE);
		}else
			subDetail.setVisibility(View.GONE);
		((TextView)view.findViewById(R.id.centertitle)).setText(name);
	}

	public static void buildSeanceActionView(final Context ctx,final IActiveProgramListener listener,View view,final Long seanceId,final Long inputProgramId,final long time,final boolean isPreviousSeanceFinished,final Long previousSeanceId){		
		TextView textViewAction = ((TextView)view.findViewById(R.id.rightitle));
		if(isPreviousSeanceFinished){
			textViewAction.setText(R.string.training_start);
			textViewAction.setVisibility(View.VISIBLE);
			view.findViewById(R.id.separator).setVisibility(View.VISIBLE);
		}else{
			textViewAction.setVisibility(View.GONE);
			view.findViewById(R.id.separator).setVisibility(View.GONE);
		}
		// The listener is set again on every bind, so a recycled view drops the closure of its
		// previous row.
		textViewAction.setOnClickListener(new OnClickListener() {
			public void onClick(View v) { 
				if(isPreviousSeanceFinished){
					Intent i = new Intent(ctx, InputSeanceActivity_.class);
					i.putExtra(InputSeanceActivity.EXTRA_SEANCE_ID, seanceId);
					i.putExtra(InputSeanceActivity.EXTRA_PREVIOUS_SEANCE_ID, previousSeanceId);
					i.putExtra(InputSeanceActivity.EXTRA_INPUT_PROG_ID,inputProgramId);
					i.putExtra(InputSeanceActivity.EXTRA_SEANCE_START_DATE,time);
					ctx.startActivity(i);		
				}else if(listener!=null){
					listener.onShowPreviousSeanceNotOverDialog();
				}
			}
		});
	}

	/**
	 * The action is shown on every recorded row: "continue" while unfinished, "show" once
	 * finished.
	 */
	public static void buildInputSeanceActionView(final Context ctx,final IActiveProgramListener listener,View view,final Long seanceId,final Long inputProgramId,final long time,final boolean isFinish,final  boolean isStarted,final boolean isPreviousSeanceFinished,final Long previousSeanceId){
		TextView textViewAction = ((TextView)view.findViewById(R.id.rightitle));
		// A recycled row may come from a planned session whose action was hidden.
		textViewAction.setVisibility(View.VISIBLE);
		view.findViewById(R.id.separator).setVisibility(View.VISIBLE);
		if(!isFinish){
			textViewAction.setText(R.string.training_continue);
		}else{
			textViewAction.setText(R.string.program_show);
		}
		textViewAction.setOnClickListener(new OnClickListener() {
			public void onClick(View v) { 
				// An unfinished session follows the same previous-session rule as a planned one.
				if(!isFinish){
					if(isPreviousSeanceFinished){
						Intent i = new Intent(ctx, InputSeanceActivity_.class);
						i.putExtra(InputSeanceActivity.EXTRA_SEANCE_ID, seanceId);
						i.putExtra(InputSeanceActivity.EXTRA_PREVIOUS_SEANCE_ID, previousSeanceId);
						i.putExtra(InputSeanceActivity.EXTRA_INPUT_PROG_ID,inputProgramId);
						i.putExtra(InputSeanceActivity.EXTRA_SEANCE_START_DATE,time);
						ctx.startActivity(i);		
					}else if(listener!=null){
						listener.onShowPreviousSeanceNotOverDialog();
					}
				}else{
					// For finished rows seanceId holds the InputSeance id, chosen at the id switch
					// in getView.
					Intent myIntent = new Intent(ctx,HistorySeanceActivity_.class);
					myIntent.putExtra(HistorySeanceActivity.EXTRA_INPUT_SEANCE_ID,seanceId );
					ctx.startActivity(myIntent); 
				}
			}
		});
	}
}
