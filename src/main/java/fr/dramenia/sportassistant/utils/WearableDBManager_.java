/*
 * Holds the single WearableDBManager: the first getInstance_ call builds it and fills in its
 * preferences and context fields, and each later call returns that same instance whatever context
 * is passed.
 */
package fr.dramenia.sportassistant.utils;

import android.content.Context;

import fr.dramenia.sportassistant.SettingsSharedPrefence_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WearableDBManager_
        extends WearableDBManager {

    private Context context_;
    private static WearableDBManager_ instance_;

    private WearableDBManager_(Context context) {
        context_ = context;
    }

    public static WearableDBManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept so that the long-lived instance does not hold on to
            // an activity.
            instance_ = new WearableDBManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        myPrefs = new SettingsSharedPrefence_(context_);
        mCtx = context_;
    }

}
