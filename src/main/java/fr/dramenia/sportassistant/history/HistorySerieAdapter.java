/*
 * Feeds a JazzyViewPager with one HistorySerieWidget per InputSerie in the list. Pages are built
 * only when the pager asks for them in instantiateItem and are removed from the container in
 * destroyItem. Each page is also given the series before it, so the widget can set the two side by
 * side.
 */
package fr.dramenia.sportassistant.history;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;

import fr.dramenia.sportassistant.datamanager.basetypes.InputSerie;
import fr.dramenia.sportassistant.ui.widget.HistorySerieWidget;
import fr.dramenia.sportassistant.ui.widget.HistorySerieWidget_;

import java.util.List;

/**
 * Pager adapter that shows one read-only HistorySerieWidget per recorded series.
 */
public class HistorySerieAdapter extends PagerAdapter {

	private List<InputSerie> mList;

	private FragmentActivity mCtx;
	private JazzyViewPager mJazzy;

	public HistorySerieAdapter(FragmentActivity ctx, JazzyViewPager jazzy, List<InputSerie> list) {
		mCtx = ctx;
		mJazzy = jazzy;
		// The list is kept by reference, so getCount follows later changes made to it by the
		// caller.
		mList = list;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final HistorySerieWidget view = HistorySerieWidget_.build(mCtx);
		// The first page has no earlier series, so it gets null.
		view.init(mList.get(position), position > 0 ? mList.get(position - 1) : null);
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The page is registered with the pager under its position.
		mJazzy.setObjectForPosition(view, position);
		return view;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(final View view, final Object object) {
		// The page object returned by instantiateItem is the view itself, so identity is enough.
		return view == object;
	}

	@Override
	public void destroyItem(final ViewGroup collection, final int position, final Object view) {
		collection.removeView((View) view);
	}
}
