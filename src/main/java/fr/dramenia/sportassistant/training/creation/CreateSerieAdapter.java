/*
 * Builds one series editor widget per pager page from a list it shares with CreateSerieActivity.
 * instantiateItem fills a new widget from the page's Serie, stores the widget in the pair, and
 * registers it with the JazzyViewPager for its transition effect. destroyItem saves the widget's
 * values back into the pair and clears the widget reference, so values survive the page being
 * discarded. getItemPosition always returns POSITION_NONE, so each notifyDataSetChanged rebuilds
 * every page and inserted or removed series appear.
 */
package fr.dramenia.sportassistant.training.creation;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;

import fr.dramenia.sportassistant.datamanager.basetypes.Serie;
import fr.dramenia.sportassistant.ui.widget.CreationSerieWidget;
import fr.dramenia.sportassistant.ui.widget.CreationSerieWidget_;
import fr.dramenia.sportassistant.utils.Pair;

import java.util.ArrayList;

public class CreateSerieAdapter extends PagerAdapter {

    private ArrayList<Pair<CreationSerieWidget, Serie>> mList;
    private Context mCtx;
    private boolean mIsEditable;
    private JazzyViewPager mJazzy;

    public CreateSerieAdapter(Context ctx,JazzyViewPager jazzy, ArrayList<Pair<CreationSerieWidget, Serie>> list, boolean isEditable) {
    	mIsEditable=isEditable;
        mCtx = ctx;
        mJazzy=jazzy;
        mList=list;
    }

    /**
     * The activity passes the same list it already shares, so the main effect is the notify that
     * rebuilds the pages.
     */
    public void setList(ArrayList<Pair<CreationSerieWidget, Serie>> list)
    {
        mList=list;
        CreateSerieAdapter.this.notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CreationSerieWidget view = CreationSerieWidget_.build(mCtx);
        view.init(mList.get(position).second,mIsEditable);
        mList.get(position).first=view;
        container.addView(view, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
        // JazzyViewPager looks up page views by position to animate transitions between them.
        mJazzy.setObjectForPosition(view, position);
        return view;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // After a removal the list can be shorter than the discarded page's position; that widget
        // is then dropped without writing back.
        if(position<mList.size() && mList.get(position).first != null)
        {
            mList.get(position).second=mList.get(position).first.save();
            mList.get(position).first=null;
        }
        ((ViewPager) collection).removeView((View) view);
    }

	@Override
	public int getItemPosition (Object object) {
	    return POSITION_NONE;
	}
}
