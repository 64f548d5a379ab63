/*
 * Supplies the two fragments of the stats pager, creating the generated general-stats fragment for
 * position 0 and the per-exercise fragment for position 1.
 */
package fr.dramenia.sportassistant.stats;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import fr.dramenia.sportassistant.stats.fragment.ExerciceStats_;
import fr.dramenia.sportassistant.stats.fragment.GeneralStats_;

/**
 * Adapter that populate stats fragment.
 */
public class ListStatsAdapter extends FragmentPagerAdapter {

    /**
     * Page count. ListStatsActivity keeps its own SIZE with the same value for its arrow bounds.
     */
    private static final int SIZE = 2;

    public ListStatsAdapter(FragmentManager fm) {
        super(fm);
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#getCount()
     */
    @Override
    public int getCount() {
        return SIZE;
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.FragmentPagerAdapter#getItem(int)
     */
    @Override
    public Fragment getItem(int position) {

        // The pager only asks for positions below getCount, so the null branch is not reached
        // while SIZE is 2.
        if (position == 0)
            return new GeneralStats_();
        else if (position == 1)
            return new ExerciceStats_();
        else
            return null;

    }

}
