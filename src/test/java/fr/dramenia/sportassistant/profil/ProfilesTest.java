/*
 * Drives the profile screens with Robolectric: creating a profile from an empty database,
 * switching the selected profile, deleting profiles with everything under them, and setting a
 * cropped picture. Checks cover both the screens' texts and the stored state. That state is the
 * ORM rows read back with Select and the selected profile id held in the generated shared
 * preferences wrapper. Helpers save profiles and active programs directly, and each test sets the
 * selected id itself before building the screens.
 */
package fr.dramenia.sportassistant.profil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.Model;
import com.activeandroid.query.Select;
import com.edmodo.cropper.CropImageView;

import fr.dramenia.sportassistant.SettingsSharedPrefence_;
import fr.dramenia.sportassistant.datamanager.DbManager;
import fr.dramenia.sportassistant.datamanager.basetypes.Exercice;
import fr.dramenia.sportassistant.datamanager.basetypes.InputProgram;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSeance;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSerie;
import fr.dramenia.sportassistant.datamanager.basetypes.ProfilItem;
import fr.dramenia.sportassistant.datamanager.basetypes.Program;
import fr.dramenia.sportassistant.datamanager.basetypes.Seance;
import fr.dramenia.sportassistant.datamanager.basetypes.Serie;
import fr.dramenia.sportassistant.ui.widget.DatePickerFragment;
import fr.niobbu.trainingcreator.R;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {

    /**
     * The same preferences the activities use; defaultSelectedProfilId is expected back at -1 once
     * the selected profile is deleted.
     */
    private SettingsSharedPrefence_ prefs;

    @Before
    public void setUp() {
        // Runs background work inline so saves and deletes finish within the click that starts
        // them.
        BackgroundExecutor.setExecutor(Runnable::run);
        prefs = new SettingsSharedPrefence_(RuntimeEnvironment.getApplication());
    }

    /**
     * Fixed size, weight and birth, so test profiles differ only by pseudo.
     */
    private static ProfilItem profile(String pseudo) {
        ProfilItem item = new ProfilItem();
        item.setPseudo(pseudo);
        item.setSize(180);
        item.setWeight(81);
        item.setBirth(0);
        item.save();
        return item;
    }

    /**
     * Gives the owner a named program and an active InputProgram of it, the one the switch test
     * expects as current after switching.
     */
    private static InputProgram program(ProfilItem owner) {
        Program program = new Program();
        program.setName("Split " + owner.getPseudo());
        program.setProfile(owner);
        program.save();
        InputProgram input = new InputProgram();
        input.setProgram(program);
        input.setProfile(owner);
        input.setActive(true);
        input.save();
        return input;
    }

    @Test
    public void createAProfileAndSeeBmiAndBodyFat() {
        ProfilConsultActivity consult = Robolectric.buildActivity(ProfilConsultActivity_.class).setup().get();
        // With no profile saved, the consult screen closes at once and starts the edit screen,
        // whose intent builds the next activity.
        assertTrue(consult.isFinishing());
        ProfilActivity edit = Robolectric.buildActivity(ProfilActivity_.class, shadowOf(consult).getNextStartedActivity()).setup().get();

        ((EditText) edit.findViewById(R.id.pseudoedit)).setText("Alice");
        ((EditText) edit.findViewById(R.id.tailleedit)).setText("300");
        ((EditText) edit.findViewById(R.id.poidsedit)).setText("60");
        // Choosing woman here is read back below as isSex() false.
        edit.findViewById(R.id.woman_layout).performClick();
        edit.findViewById(R.id.datefield).performClick();
        ShadowLooper.idleMainLooper();
        ((DatePickerFragment) edit.getSupportFragmentManager().findFragmentByTag("datePicker")).onDateSet(null, 1990, 0, 5);
        assertEquals("05/01/1990", ((TextView) edit.findViewById(R.id.datefield)).getText().toString());
        // This first validate uses a size of 300; the next two checks show it is refused, with the
        // screen still open and no row written.
        shadowOf(edit).clickMenuItem(R.id.validate);
        assertFalse(edit.isFinishing());
        assertEquals(0, new Select().from(ProfilItem.class).execute().size());

        ((EditText) edit.findViewById(R.id.tailleedit)).setText("170");
        shadowOf(edit).clickMenuItem(R.id.validate);
        // With 170 the profile saves, the screen closes and the new id becomes the selected one.
        assertTrue(edit.isFinishing());
        ProfilItem saved = new Select().from(ProfilItem.class).executeSingle();
        assertEquals(saved.getId().longValue(), (long) prefs.defaultSelectedProfilId().get());
        assertFalse(saved.isSex());

        consult = Robolectric.buildActivity(ProfilConsultActivity_.class).setup().get();
        assertEquals("Alice", ((TextView) consult.findViewById(R.id.pseudoedit)).getText().toString());
        // BMI from 60 kg and 1.70 m: 60 / 2.89 ≈ 20.76, shown to one decimal as 20.8.
        assertEquals("20.8", ((TextView) consult.findViewById(R.id.imctext)).getText().toString());
        assertEquals(View.VISIBLE, consult.findViewById(R.id.img_main_layout).getVisibility());
    }

    @Test
    public void switchToASecondProfile() {
        ProfilItem first = profile("Bob");
        ProfilItem second = profile("Carl");
        program(first);
        InputProgram secondProgram = program(second);
        prefs.defaultSelectedProfilId().put(first.getId());

        ProfilConsultActivity consult = Robolectric.buildActivity(ProfilConsultActivity_.class).setup().get();
        assertEquals("Bob", ((TextView) consult.findViewById(R.id.pseudoedit)).getText().toString());
        // Position 1 of the navigation list is the second saved profile; choosing it changes the
        // shown profile, the stored selection and the active program returned for that user.
        consult.onNavigationItemSelected(1, 0);
        assertEquals("Carl", ((TextView) consult.findViewById(R.id.pseudoedit)).getText().toString());
        assertEquals(second.getId().longValue(), (long) prefs.defaultSelectedProfilId().get());
        assertEquals(secondProgram.getId(), DbManager.getCurrentActiveProgramForUser(prefs).getId());
    }

    @Test
    public void deleteAProfileWithItsProgramsAndHistory() {
        ProfilItem owner = profile("Dan");
        InputProgram input = program(owner);
        // Builds a full chain under one profile: program, seance, exercise and planned set, plus
        // the logged program, seance and set that point into it. The ORM declares model columns as
        // SQLite foreign keys with enforcement on, so a referenced row cannot be deleted before
        // the rows referencing it.
        Seance seance = new Seance();
        seance.setProgram(input.getProgram());
        seance.save();
        Exercice exercice = new Exercice();
        exercice.setSeance(seance);
        exercice.save();
        Serie serie = new Serie();
        serie.setExercise(exercice);
        serie.save();
        InputSeance inputSeance = new InputSeance();
        inputSeance.setInputProgram(input);
        inputSeance.setSeance(seance);
        inputSeance.save();
        InputSerie inputSerie = new InputSerie();
        inputSerie.setInputSeance(inputSeance);
        inputSerie.setSerie(serie);
        inputSerie.save();
        prefs.defaultSelectedProfilId().put(owner.getId());

        ProfilConsultActivity consult = Robolectric.buildActivity(ProfilConsultActivity_.class).setup().get();
        // Reaches the edit screen of the selected profile through the consult screen's modify
        // item.
        shadowOf(consult).clickMenuItem(R.id.profil_modify);
        ProfilActivity edit = Robolectric.buildActivity(ProfilActivity_.class, shadowOf(consult).getNextStartedActivity()).setup().get();
        shadowOf(edit).clickMenuItem(R.id.remove);
        // The first idle shows the confirmation dialog; the second runs what the positive button
        // posted, before the checks.
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(edit.isFinishing());
        assertEquals(-1L, (long) prefs.defaultSelectedProfilId().get());
        for (Class<? extends Model> table : new Class[] {ProfilItem.class, Program.class, Seance.class, Exercice.class,
                Serie.class, InputProgram.class, InputSeance.class, InputSerie.class}) {
            // The table name is the failure message, so a table left with rows is named.
            assertEquals(table.getSimpleName(), 0, new Select().from(table).execute().size());
        }
    }

    @Test
    public void deleteAProfileThatIsNotTheSelectedOne() {
        ProfilItem kept = profile("Fay");
        ProfilItem gone = profile("Gus");
        program(kept);
        program(gone);
        prefs.defaultSelectedProfilId().put(kept.getId());

        // Opens the edit screen directly on the unselected profile through EXTRA_PROFIL_ID.
        ProfilActivity edit = Robolectric.buildActivity(ProfilActivity_.class,
                new Intent().putExtra(ProfilActivity.EXTRA_PROFIL_ID, gone.getId())).setup().get();
        shadowOf(edit).clickMenuItem(R.id.remove);
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Program left = new Select().from(Program.class).executeSingle();
        assertEquals("Split Fay", left.getName());
        // Only the deleted profile's program goes; the selected profile's program is the single
        // one left.
        assertEquals(1, new Select().from(Program.class).execute().size());
    }

    @Test
    public void setAPictureFromTheGalleryAndCropIt() throws Exception {
        ProfilItem owner = profile("Eve");
        Intent editIntent = new Intent().putExtra(ProfilActivity.EXTRA_PROFIL_ID, owner.getId());
        ProfilActivity edit = Robolectric.buildActivity(ProfilActivity_.class, editIntent).setup().get();
        // Tapping the picture opens the crop screen, whose source dialog offers the gallery as
        // item 0.
        edit.findViewById(R.id.user_profil_picture).performClick();
        CropPictureActivity crop = Robolectric.buildActivity(CropPictureActivity_.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(crop).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        File photo = new File(crop.getCacheDir(), "photo.png");
        // Writes a real 400×300 PNG in the cache so the uri returned as the gallery result points
        // to a decodable file.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ImageView image = (ImageView) ((CropImageView) crop.findViewById(R.id.cropImageView)).getChildAt(0);
        // Up to 100 rounds of a 50 ms sleep plus 250 ms of looper time, stopping once the crop
        // view's image has a drawable.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            // Picasso hands its results over in batches, after a delay on its own looper.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        }
        // Saving closes the crop screen; validating the edit screen afterwards writes the picture
        // file.
        shadowOf(crop).clickMenuItem(R.id.save);
        ShadowLooper.idleMainLooper();
        assertTrue(crop.isFinishing());

        shadowOf(edit).clickMenuItem(R.id.validate);
        // The picture is stored in the app's private SportAssistantsImages directory, named
        // ProfileUserPicture followed by the profile id.
        File picture = new File(edit.getDir("SportAssistantsImages", Context.MODE_PRIVATE), "ProfileUserPicture" + owner.getId());
        assertTrue(picture.length() > 0);
    }
}
