/*
 * Typed access to the private SharedPreferences file named SettingsSharedPrefence, with one key
 * per setting of the SettingsSharedPrefence interface. Reader methods return a field bound to a
 * key and its default, and that field is used through get() and put(). edit() returns an editor
 * whose methods return fields that put a value and hand back the same editor, so writes chain as
 * edit().intervalWeek().put(2).apply(). Keys are the method names, and the defaults repeat those
 * in the interface annotations.
 */
package fr.dramenia.sportassistant;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class SettingsSharedPrefence_
    extends SharedPreferencesHelper
{

    private Context context_;

    public SettingsSharedPrefence_(Context context) {
        // The file name and MODE_PRIVATE decide where values live. Changing the name would make
        // every setting read its default again.
        super(context.getSharedPreferences("SettingsSharedPrefence", Context.MODE_PRIVATE));
        context_ = context;
    }

    public SettingsSharedPrefenceEditor_ edit() {
        // Each call builds a new editor on the same preferences, so writes queued on it are stored
        // only once apply() is called on that editor.
        return new SettingsSharedPrefenceEditor_(getSharedPreferences());
    }

    public IntPrefField startProgram() {
        // The key string is what is stored on disk. Renaming it leaves earlier values under the
        // old key, and 0 is returned until a new value is written.
        return intField("startProgram", 0);
    }

    public LongPrefField startProgramDate() {
        return longField("startProgramDate", 0);
    }

    public IntPrefField numberOfNextDashboardSeance() {
        return intField("numberOfNextDashboardSeance", 1);
    }

    public IntPrefField numberOfNextActifProgramSeance() {
        return intField("numberOfNextActifProgramSeance", 3);
    }

    public IntPrefField intervalWeek() {
        return intField("intervalWeek", 0);
    }

    public BooleanPrefField drawIntro() {
        return booleanField("drawIntro", false);
    }

    public IntPrefField numberOfApplicationAccess() {
        return intField("numberOfApplicationAccess", 0);
    }

    public BooleanPrefField allowToDrawRateMe() {
        return booleanField("allowToDrawRateMe", true);
    }

    public BooleanPrefField remindMeLaterCheck() {
        return booleanField("remindMeLaterCheck", false);
    }

    public LongPrefField defaultSelectedProfilId() {
        // With no stored value this returns -1. SplashScreenActivity stores a saved profile's id
        // here when it migrates an older profile.
        return longField("defaultSelectedProfilId", (-1));
    }

    public StringPrefField defaultApplicationTheme() {
        return stringField("defaultApplicationTheme", "Theme.Default.Light");
    }

    public StringPrefField idPurchased() {
        // SplashScreenActivity checks whether this value contains "remove_pub" to choose the 2000
        // ms splash without an ad instead of the 6000 ms splash with an ad request.
        return stringField("idPurchased", "");
    }

    public static final class SettingsSharedPrefenceEditor_
        extends EditorHelper<SettingsSharedPrefenceEditor_>
    {


        SettingsSharedPrefenceEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public IntPrefEditorField<SettingsSharedPrefenceEditor_> startProgram() {
            // Editor keys must be spelled exactly like the reader keys above, or puts would land
            // under a key that is never read.
            return intField("startProgram");
        }

        public LongPrefEditorField<SettingsSharedPrefenceEditor_> startProgramDate() {
            return longField("startProgramDate");
        }

        public IntPrefEditorField<SettingsSharedPrefenceEditor_> numberOfNextDashboardSeance() {
            return intField("numberOfNextDashboardSeance");
        }

        public IntPrefEditorField<SettingsSharedPrefenceEditor_> numberOfNextActifProgramSeance() {
            return intField("numberOfNextActifProgramSeance");
        }

        public IntPrefEditorField<SettingsSharedPrefenceEditor_> intervalWeek() {
            return intField("intervalWeek");
        }

        public BooleanPrefEditorField<SettingsSharedPrefenceEditor_> drawIntro() {
            return booleanField("drawIntro");
        }

        public IntPrefEditorField<SettingsSharedPrefenceEditor_> numberOfApplicationAccess() {
            return intField("numberOfApplicationAccess");
        }

        public BooleanPrefEditorField<SettingsSharedPrefenceEditor_> allowToDrawRateMe() {
            return booleanField("allowToDrawRateMe");
        }

        public BooleanPrefEditorField<SettingsSharedPrefenceEditor_> remindMeLaterCheck() {
            return booleanField("remindMeLaterCheck");
        }

        public LongPrefEditorField<SettingsSharedPrefenceEditor_> defaultSelectedProfilId() {
            return longField("defaultSelectedProfilId");
        }

        public StringPrefEditorField<SettingsSharedPrefenceEditor_> defaultApplicationTheme() {
            return stringField("defaultApplicationTheme");
        }

        public StringPrefEditorField<SettingsSharedPrefenceEditor_> idPurchased() {
            return stringField("idPurchased");
        }

    }

}
