/*
 * Shows a two-page swipeable stats screen: a pager filled by ListStatsAdapter, a caption above it
 * naming the current page, and left and right arrows that step between pages. onCreate sets up the
 * action bar, and the annotation-driven buildView then wires the pager, its page-change listener
 * and, unless a purchase preference rules it out, a banner ad. Swipes and arrow clicks both end in
 * updateArrowVisibilities through the page-change listener, so the arrows stay in step with the
 * pager however the page changes. The ad view, when it exists, is paused, resumed and destroyed
 * with the activity lifecycle.
 */
package fr.dramenia.sportassistant.stats;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;

import fr.dramenia.sportassistant.ConfigurationPUB;
import fr.dramenia.sportassistant.MotherActivity;
import fr.niobbu.trainingcreator.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * This activity display general stats.
 */
@EActivity(R.layout.activity_list_stats)
public class ListStatsActivity extends MotherActivity {

    /**
     * Number of pages. It must match the count returned by ListStatsAdapter, because the arrow
     * bounds are computed from this constant and not from the adapter.
     */
    private static final int SIZE = 2;

    @ViewById(R.id.text_detail)
    TextView mTextDetail;

    @ViewById(R.id.right)
    ImageView mNextPage;

    @ViewById(R.id.left)
    ImageView mPreviousPage;

    @ViewById(R.id.jazzyViewPager)
    JazzyViewPager mPager;

    private ListStatsAdapter mAdapter;

    /**
     * Stays null when the ad-removal purchase is present, which is why each lifecycle method
     * checks it for null.
     */
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        setCustomTitle(getString(R.string.stat_title));
        setNumberItemRight(0);
    }

    /**
     * Runs after the injected views are bound, so mPager and the arrows are usable here; onCreate
     * runs before binding and cannot touch them.
     */
    @AfterViews
    protected void buildView() {
        mPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Stack);
        mAdapter = new ListStatsAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);

        mTextDetail.setText(R.string.general_stats);
        // The listener set below only fires on later page changes, so the state for page 0 is
        // applied by hand: left arrow disabled, right arrow enabled.
        updateArrowVisibilities(0);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                // Page 0 is general stats and page 1 per-exercise stats, matching the order in the
                // adapter's getItem; the second caption is drawn smaller, 16 dip instead of 18.
                if (position == 0) {
                    mTextDetail.setText(R.string.general_stats);
                    mTextDetail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                } else if (position == 1) {
                    mTextDetail.setText(R.string.stats_by_exercices);
                    mTextDetail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

                }
                updateArrowVisibilities(position);
            }

            public void onPageScrollStateChanged(int state) {
            }
        });

        // The banner is built only when the stored purchased-ids string does not contain
        // "remove_pub".
        if (!myPrefs.idPurchased().get().contains("remove_pub")) {

            adView = new AdView(this);
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            adView.setAdSize(AdSize.SMART_BANNER);

            LinearLayout layout = (LinearLayout) findViewById(R.id.pubcontent);
            layout.addView(adView);
            final AdRequest adRequestBannier;
            // When ConfigurationPUB.TEST_DEVICE is set, that device is registered so it receives
            // test ads.
            if (ConfigurationPUB.TEST_DEVICE != null)
                adRequestBannier = new AdRequest.Builder().addTestDevice(ConfigurationPUB.TEST_DEVICE).build();
            else
                adRequestBannier = new AdRequest.Builder().build();

            final LinearLayout layout2 = layout;
            // The container starts hidden and is shown only from onAdLoaded, so a failed or slow
            // load leaves no empty space on screen.
            layout.setVisibility(View.GONE);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Mostramos el layout de los anuncios

                    layout2.setVisibility(View.VISIBLE);
                }
            });

            adView.loadAd(adRequestBannier);
        }

    }

    /**
     * Sets each arrow's enabled state and drawable from the position: with SIZE 2, position 0
     * gives a disabled left and an enabled right arrow, and position 1 the reverse. The null check
     * covers calls made before the views are bound.
     */
    private void updateArrowVisibilities(int pos) {
        if (mPager != null) {
            if (pos == 0) {
                mPreviousPage.setEnabled(false);
                mPreviousPage.setImageResource(R.drawable.ic_chevron_left_disabled);
            } else {
                mPreviousPage.setEnabled(true);
                mPreviousPage.setImageResource(R.drawable.ic_chevron_left);
            }

            if (pos >= SIZE - 1) {
                mNextPage.setEnabled(false);
                mNextPage.setImageResource(R.drawable.ic_chevron_right_disabled);
            } else {
                mNextPage.setEnabled(true);
                mNextPage.setImageResource(R.drawable.ic_chevron_right);
            }
        }
    }

    @Click(R.id.left)
    public void previousClick() {
        // The bound checks make clicks at either end do nothing; the page jumps without smooth
        // scrolling, and the page-change listener then updates the caption and arrows.
        if (mPager.getCurrentItem() > 0) {
            mPager.setCurrentItem(mPager.getCurrentItem() - 1, false);
        }
    }

    @Click(R.id.right)
    public void nextClick() {
        if (mPager.getCurrentItem() < SIZE - 1) {
            mPager.setCurrentItem(mPager.getCurrentItem() + 1, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
    }

    @Override
    protected void onPause() {
        // The ad is paused, and in onDestroy destroyed, before the superclass call, whereas it is
        // resumed after the superclass call.
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

}
