/*
 * Supplies the pages of the series pager, one InputSerieWidget per InputSerie, using the pair list
 * the activity also reads. Creating a page builds a widget, initialises it with its row and the
 * row before it, stores it in the pair and registers it with the JazzyViewPager. Destroying a page
 * stores the widget's save result back in the pair and clears the widget slot. Returning
 * POSITION_NONE makes each notifyDataSetChanged rebuild every page.
 */
package fr.dramenia.sportassistant.training.input;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;

import fr.dramenia.sportassistant.datamanager.basetypes.InputSerie;
import fr.dramenia.sportassistant.ui.widget.InputSerieWidget;
import fr.dramenia.sportassistant.ui.widget.InputSerieWidget_;
import fr.dramenia.sportassistant.utils.Pair;

import java.util.ArrayList;

public class InputSerieAdapter extends PagerAdapter {

	/**
	 * The same list instance the activity was given; this adapter writes both halves of its pairs.
	 */
	private ArrayList<Pair<InputSerieWidget, InputSerie>> mList;

	private FragmentActivity mCtx;
	private JazzyViewPager mJazzy;

	public InputSerieAdapter(FragmentActivity ctx, JazzyViewPager jazzy, ArrayList<Pair<InputSerieWidget, InputSerie>> inputserielist) {
		mCtx = ctx;
		mJazzy = jazzy;
		mList = inputserielist;
	}

	public void setList(ArrayList<Pair<InputSerieWidget, InputSerie>> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final InputSerieWidget view = InputSerieWidget_.build(mCtx);
		
		InputSerie previousSerie = null;
		// The first page gets null as its previous series.
		if ((position - 1) >= 0 && (position - 1) < mList.size()) {
			previousSerie = mList.get(position - 1).second;
		}
		view.init(mList.get(position).second, previousSerie);
		// Recording the widget lets the activity's saveInputSeries reach this page.
		mList.get(position).first = view;
		
		// Add the widget to the ViewPager and return it
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// Tell JazzyViewPager
		mJazzy.setObjectForPosition(view, position);
		return view;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(final View view, final Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(final ViewGroup collection, final int position, final Object view) {
		// The size check skips positions beyond a list that setList has replaced with a shorter
		// one.
		if (position < mList.size() && mList.get(position).first != null) {
			mList.get(position).second = mList.get(position).first.save();
			mList.get(position).first = null;
		}

		((ViewPager) collection).removeView((View) view);
	}

	@Override
	public int getItemPosition(final Object object) {
		return POSITION_NONE;
	}
}
