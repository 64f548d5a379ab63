/*
 * Shows one series as three number buttons for repetitions, percent of RM and recovery, laid out
 * from view_serie. Once the views are bound, buildView hides the objective area and the recovery
 * row. init then fills the buttons from a Serie and keeps the percent button in step with
 * repetitions, and save writes the buttons back into that same Serie.
 */
package fr.dramenia.sportassistant.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import fr.dramenia.sportassistant.datamanager.basetypes.Serie;
import fr.dramenia.sportassistant.utils.UtilsRM;
import fr.niobbu.trainingcreator.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_serie)
public class CreationSerieWidget extends FrameLayout{

	@ViewById(R.id.serieButtonWidget1) SerieButtonWidget mSerieButtonWidget1;
	@ViewById(R.id.serieButtonWidget2) SerieButtonWidget mSerieButtonWidget2;
	@ViewById(R.id.serieButtonWidget3) SerieButtonWidget mSerieButtonWidget3;
	@ViewById(R.id.relativerecuperation) View recuperation;
	@ViewById(R.id.label_objectif) View label_objectif;
	@ViewById(R.id.divider_objectif) View divider_objectif;
	@ViewById(R.id.container_objectif) View container_objectif;
	private Serie serie;
	
	public CreationSerieWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CreationSerieWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CreationSerieWidget(Context context) {
		super(context);
	}

	@AfterViews
	public void buildView(){
		// INVISIBLE keeps the objective views' space in the layout, while the recovery row uses
		// GONE and takes none.
		container_objectif.setVisibility(View.INVISIBLE);
		label_objectif.setVisibility(View.INVISIBLE);
		divider_objectif.setVisibility(View.INVISIBLE);
		recuperation.setVisibility(View.GONE);
	}
	
	public void init(Serie serie, boolean editable){
		this.serie = serie;
		// Percent of RM and recovery are cast to int for display, so any fractional part is
		// dropped here.
		mSerieButtonWidget1.buildView(getContext().getString(R.string.repetitions), serie.getNbReps(), false, false);
		mSerieButtonWidget2.buildView(getContext().getString(R.string.pourcent_rm), (int)serie.getPourcentRM(), false, false);
		mSerieButtonWidget3.buildView(getContext().getString(R.string.recuperation), (int)serie.getRecuperation(), false, false);
		// When the repetitions button posts to this handler, the percent button is rebuilt from
		// UtilsRM.getPourcent, replacing any percent entered before.
		mSerieButtonWidget1.setonTextChanged(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				mSerieButtonWidget2.buildView(getContext().getString(R.string.pourcent_rm), (int)UtilsRM.getPourcent(mSerieButtonWidget1.getCurrentValue()), false, false);
			}
		});
		if(!editable){
			mSerieButtonWidget1.disableViews();
			mSerieButtonWidget2.disableViews();
			mSerieButtonWidget3.disableViews();
		}
		
	}
	
	/**
	 * Requires init first, since it writes into the Serie stored there and returns that same
	 * object rather than a copy.
	 */
	public Serie save(){
			//Save values
			serie.setPourcentRM(mSerieButtonWidget2.getCurrentValue());
			serie.setNbReps(mSerieButtonWidget1.getCurrentValue());
			serie.setRecuperation(mSerieButtonWidget3.getCurrentValue());

			return serie;
	}

}
