/*
 * Shows a Chrono widget for a duration given in seconds through EXTRA_TIME, using the theme named
 * in the stored preferences. onCreate applies the theme; after the views are injected, buildView
 * closes any floating chrono windows, reads two colours from the theme, and stores them with the
 * start instant and the duration in milliseconds in an intent. It then starts the widget with a
 * Handler that finishes the activity on any message. Reduce or back shows that intent in the
 * floating ChronoStandOutService window and finishes; accept finishes with RESULT_OK.
 */
package fr.dramenia.sportassistant.training.input;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;

import fr.dramenia.sportassistant.SettingsSharedPrefence_;
import fr.dramenia.sportassistant.ui.widget.Chrono;
import fr.niobbu.trainingcreator.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import wei.mark.standout.StandOutWindow;

@EActivity(R.layout.activity_chrono)
public class ChronoActivity extends FragmentActivity {

    /**
     * Key of the extra that holds the duration in seconds; buildView multiplies it by 1000.
     */
    public static final String EXTRA_TIME = "EXTRA_TIME";

    @Pref
    protected SettingsSharedPrefence_ myPrefs;

    @ViewById(R.id.chrono)
    Chrono chrono;

    /**
     * Built in buildView and reused by reduce, so the floating window gets the values captured
     * when the view was built.
     */
    private Intent intent;

    @Extra(EXTRA_TIME)
    Long mtime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is inflated and before buildView resolves theme attributes, so
        // both use the stored theme.
        applyCurrentTheme();

    }

    @AfterViews
    void buildView() {
        // Closes any floating chrono already open, so the activity and a window never show a timer
        // at the same time.
        StandOutWindow.closeAll(this, ChronoStandOutService.class);
        intent = new Intent(this, ChronoStandOutService.class);
        TypedValue typedColor = new TypedValue();
        Resources.Theme theme = getTheme();
        int maincolor;
        // Each colour falls back to white when the current theme does not define the attribute.
        if (theme.resolveAttribute(R.attr.viewMainColor, typedColor, true)) {
            maincolor = typedColor.data;
        } else {
            maincolor = Color.parseColor("#FFFFFF");
        }

        int maincolordark;
        if (theme.resolveAttribute(R.attr.viewMainColorDarker, typedColor, true)) {
            maincolordark = typedColor.data;
        } else {
            maincolordark = Color.parseColor("#FFFFFF");
        }
        // Any message from the widget closes this screen, whatever its content.
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                finish();
            }
        };

        intent.putExtra("maincolor", maincolor);
        intent.putExtra("maincolordark", maincolordark);
        // The floating window rebuilds its chrono from this recorded start instant, not from the
        // moment it opens.
        intent.putExtra("currenttime", System.currentTimeMillis());
        // Seconds become milliseconds, e.g. 90 gives 90000.
        intent.putExtra("time", mtime * 1000);
        chrono.buildView(System.currentTimeMillis(), mtime * 1000, maincolor, maincolordark, false, handler);
    }

    @Click(R.id.reduce)
    public void onReduceClick() {
        reduce();
    }

    @Click(R.id.accept)
    public void onFinishClick() {
        setResultOkAndFinish();
    }


    /**
     * Shows the floating window with id 0 and closes the activity without setting a result.
     */
    private void reduce() {
        StandOutWindow.show(this, ChronoStandOutService.class, intent, 0);
        finish();
    }

    @Override
    public void onBackPressed() {
        reduce();
    }

    public void setResultOkAndFinish() {
        setResult(RESULT_OK);
        finish();
    }

    public void applyCurrentTheme() {
        String storeTheme = myPrefs.defaultApplicationTheme().get();
        // Resolves the stored style name to a resource id; getIdentifier returns 0 for an unknown
        // name, which selects the default light theme.
        int id = getResources().getIdentifier(storeTheme, "style", getPackageName());
        if (id > 0) {
            setTheme(id);
        } else {
            setTheme(R.style.Theme_Default_Light);
        }
    }
}
