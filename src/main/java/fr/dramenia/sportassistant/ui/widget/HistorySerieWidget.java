/*
 * Reuses InputSerieWidget on the view_serie layout and hides the recovery row after the parent
 * init has filled the views.
 */
package fr.dramenia.sportassistant.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import fr.dramenia.sportassistant.datamanager.basetypes.InputSerie;
import fr.niobbu.trainingcreator.R;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.view_serie)
public class HistorySerieWidget extends InputSerieWidget{


	public HistorySerieWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HistorySerieWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HistorySerieWidget(Context context) {
		super(context);
	}
	
	public void init(InputSerie serie, InputSerie previousSerie){
		super.init(serie, previousSerie);
		// Looked up by id because the recuperation field is bound to a different view,
		// R.id.recuperation.
		findViewById(R.id.relativerecuperation).setVisibility(View.GONE);
	}

}
