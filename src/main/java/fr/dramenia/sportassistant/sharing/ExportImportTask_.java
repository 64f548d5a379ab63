/*
 * Singleton holder for ExportImportTask: the first getInstance_ call builds the one instance on
 * the application context and fills the preferences and context fields; later calls return that
 * instance.
 */
package fr.dramenia.sportassistant.sharing;

import android.content.Context;

import fr.dramenia.sportassistant.SettingsSharedPrefence_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExportImportTask_
    extends ExportImportTask
{

    private Context context_;
    private static ExportImportTask_ instance_;

    private ExportImportTask_(Context context) {
        context_ = context;
    }

    public static ExportImportTask_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is set aside while the instance is built and
            // restored after.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ExportImportTask_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        myPrefs = new SettingsSharedPrefence_(context_);
        mContext = context_;
    }

}
