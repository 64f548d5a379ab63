/*
 * Shows one strength exercise, loaded by its row id from the launching intent, and offers actions
 * on it. onCreate reads the id and sets up the action bar. onResume reloads the row on a
 * background thread, and buildView then fills the title and HTML description on the UI thread.
 * Whether the row has a link decides which controls appear: modify and delete for an exercise
 * without one, or an open-link button and menu item for a linked one. The other handlers open the
 * link, possibly through a translation dialog, open the edit screen, delete after confirmation, or
 * email a translation report, and all of them read the loaded row.
 */
package fr.dramenia.sportassistant.exercice;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.activeandroid.query.Select;

import de.keyboardsurfer.android.widget.crouton.Style;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import fr.dramenia.sportassistant.MotherActivity;
import fr.dramenia.sportassistant.datamanager.basetypes.ExerciceMuscu;
import fr.niobbu.trainingcreator.R;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_detail_exo)
@OptionsMenu(R.menu.menu_detail_exercice)
public class ExerciceDetailActivity extends MotherActivity {

    /**
     * Intent extra key holding the exercise's long row id; modify() reuses it to pass the id to
     * the edit screen.
     */
    public final static String ARG_EXERCICE = "ARG_EXERCICE";

    /**
     * Null until loadExercice has run; the menu, buildView and every click handler read it.
     */
    private ExerciceMuscu muscu;

    /**
     * Row id read from the intent, or -1 when the extra is missing.
     */
    private long id;

    @ViewById(R.id.text_detail) TextView detail;
    @ViewById(R.id.click_to_go_sp) View click;

    @ViewById(R.id.translation_error) View translationError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields the -1 default, and the activity then closes without setting up
        // its bar.
        id = getIntent().getLongExtra(ARG_EXERCICE, -1);
        if (id == -1) {
            finish();
        } else {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            // And change text size
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_16));
            // Together with the end ellipsis, this keeps a long exercise name on one line, cut off
            // at the end instead of wrapping.
            title.setSingleLine(true);
            title.setHorizontallyScrolling(true);
            title.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume lets edits made in the edit screen show up on return.
        loadExercice();
    }

    @Background
    public void loadExercice() {
        // The numeric id is concatenated into the where clause, and executeSingle keeps a single
        // matching row.
        muscu = new Select().from(ExerciceMuscu.class).where("id = " + id).executeSingle();
        // Any exception from here on is swallowed, so a failed lookup does not stop buildView from
        // being called.
        try {
            // An exercise without a link is user-made: two items are shown on the right instead of
            // one.
            if (muscu.getLink() == null) {
                setNumberItemRight(2);
            } else setNumberItemRight(1);
        } catch (Exception ex) {

        }
        // buildView is a @UiThread method, so the call is posted to the main thread, where views
        // may be changed.
        buildView();
    }

    @UiThread
    public void buildView() {
        // Makes onPrepareOptionsMenu run again now that muscu is set, so the right items become
        // visible.
        supportInvalidateOptionsMenu();
        setCustomTitle(muscu.getName());
        detail.setText(Html.fromHtml(muscu.getDescription(), null, new HtmlTagHandler()));
        // Makes links inside the rendered description clickable.
        detail.setMovementMethod(LinkMovementMethod.getInstance());
        // The "go to" button is hidden for user-made exercises, which have no link.
        if (muscu.getLink() == null) click.setVisibility(View.GONE);

        // Linked exercises in a translated language can be reported as badly translated
        if (getResources().getBoolean(R.bool.languageHasTranslation) && muscu.getLink() != null) translationError.setVisibility(View.VISIBLE);
        else translationError.setVisibility(View.GONE);

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            // Before the first load muscu is null, so these calls throw. The exception is logged
            // and the menu items keep their default visibility.
            menu.findItem(R.id.modify).setVisible(muscu.getLink() == null);
            menu.findItem(R.id.delete).setVisible(muscu.getLink() == null);
            menu.findItem(R.id.gotosp).setVisible(muscu.getLink() != null);
        } catch (Exception e) {
            Log.e(getClass().getName(), "onPrepareOptionsMenu : " + e);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Builds an email addressed to the app's report address, with the plain-text description as
     * the body and the exercise name in the subject.
     */
    @Click(R.id.error_not_good_translation) void onTranslationErrorClicked() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, (Html.fromHtml(muscu.getDescription())));
        // EXTRA_EMAIL must be a String array, even for a single address.
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {getString(R.string.send_to_mail)});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.send_to_subject_report_translation) + " " + muscu.getName());
        // The message/rfc822 type limits the chooser to apps that handle email.
        sendIntent.setType("message/rfc822");
        try {
            // If no app can handle the intent, startActivity throws, and an alert crouton is shown
            // instead.
            startActivity(sendIntent);
        } catch (Exception e) {
            showCroutonInUiThread(R.string.global_no_application_found, Style.ALERT);
        }
    }

    @Click(R.id.click_to_go_sp)
    @OptionsItem(R.id.gotosp)
    protected void gotosp() {
        // With a translated language, a dialog lets the user choose between the translated page
        // (positive) and the original link (negative). Otherwise the link opens directly.
        if (getResources().getBoolean(R.bool.languageHasTranslation)) {
            // If a translation is available
            ISimpleDialogListener listener = new ISimpleDialogListener() {
                @Override
                public void onPositiveButtonClicked(int requestCode) {
                    // The link is encoded as the u parameter, so its own query string stays part
                    // of it.
                    String urlEnTrans = "http://translate.google.com/translate?js=n&sl=auto&tl=en&u=" + Uri.encode(muscu.getLink());
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlEnTrans)));
                }

                @Override
                public void onNegativeButtonClicked(int requestCode) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(muscu.getLink())));
                }
            };
            SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setTitle(R.string.redirection_title).setMessage(R.string.redirection_message)
            .setPositiveButtonText(R.string.ok).setNegativeButtonText(R.string.redirection_see_original).setDialogListener(listener).show();
        } else startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(muscu.getLink())));
    }

    @OptionsItem(R.id.modify)
    protected void modify() {
        // Opens the generated edit activity with the same extra key and this row's id.
        Intent intent = new Intent(this, ExerciceAddActivity_.class);
        intent.putExtra(ARG_EXERCICE, muscu.getId());
        startActivity(intent);
    }

    @OptionsItem(R.id.delete)
    protected void delete() {
        // Only the positive button acts. If delete throws, the error crouton says the exercise is
        // linked and the screen stays open; on success the screen closes.
        ISimpleDialogListener listener = new ISimpleDialogListener() {
            @Override
            public void onPositiveButtonClicked(int requestCode) {
                try {
                    muscu.delete();
                    finish();
                } catch (Exception ex) {
                    showCroutonInUiThread(R.string.error_exercice_linked, Style.ALERT);
                }
            }

            @Override
            public void onNegativeButtonClicked(int requestCode) {
                // Do nothing
            }
        };
        SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setTitle(R.string.title_delete).setMessage(R.string.message_delete_exo)
                .setPositiveButtonText(R.string.positive_delete).setNegativeButtonText(R.string.negative_delete).setDialogListener(listener).show();
    }
}
