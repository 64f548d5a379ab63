/*
 * Screen for creating a new strength exercise or editing an existing one. onCreate reads the
 * exercise id extra, which is -1 when absent. After the views are bound, init loads the row on a
 * background thread and fills the fields on the UI thread. The validate menu action rejects a
 * blank name or a name already used by another row. It then saves the French fields on the
 * exercise and the English fields on its translation row, and closes the screen.
 */
package fr.dramenia.sportassistant.exercice;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Spinner;

import com.activeandroid.query.Select;

import de.keyboardsurfer.android.widget.crouton.Style;

import fr.dramenia.sportassistant.MotherActivity;
import fr.dramenia.sportassistant.datamanager.basetypes.ExerciceEnglishTranslation;
import fr.dramenia.sportassistant.datamanager.basetypes.ExerciceMuscu;
import fr.niobbu.trainingcreator.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_add_exercice)
@OptionsMenu(R.menu.menu_add_exercice)
public class ExerciceAddActivity
        extends
        MotherActivity {

    /**
     * Intent extra key holding the exercise's long id; with no extra the screen is in add mode.
     */
    public final static String ARG_EXERCICE = "ARG_EXERCICE";

    /**
     * -1 means add mode. muscu stays null until the load finishes or validate creates a fresh
     * exercise.
     */
    private long id;
    private ExerciceMuscu muscu;

    @ViewById(R.id.name)
    EditText name;

    @ViewById(R.id.description)
    EditText description;

    @ViewById(R.id.spinner)
    Spinner category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getLongExtra(ARG_EXERCICE, -1);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        setCustomTitle(getString(R.string.add_exercices_page_title));
        setNumberItemRight(1);
    }

    @AfterViews
    protected void init() {
        loadExercice();
    }

    @Background
    public void loadExercice() {
        if (id != -1L) {
            // executeSingle returns the first row whose id matches.
            muscu = new Select().from(ExerciceMuscu.class).where("id = "+id).executeSingle();
            buildView();
        }
    }

    @UiThread
    void buildView() {
        name.setText(muscu.getName());
        description.setText(muscu.getDescription());
        // Finds where the stored subcategory sits in the displayed array, ignoring case. Example:
        // with entries Biceps, Triceps and a stored value of "triceps", the loop breaks at index
        // 1.
        int index = 0;
        for(String cat : getResources().getStringArray(R.array.subcategory)){
            if(cat.equalsIgnoreCase(muscu.getSubcategory()))
                break;
            index++;
        }
        category.setSelection(index);
    }
    
    @OptionsItem(R.id.validate)
    void validate(){
        // In add mode this creates an unsaved exercise whose getId() is null until it is saved.
        if(muscu == null)
            muscu = new ExerciceMuscu();

        if (TextUtils.isEmpty(name.getText().toString().trim())) {
            showCroutonInUiThread(R.string.error_name_exercice, Style.ALERT);
        } else {
            // Looks up any exercise that already has the trimmed name, with the name passed as a
            // bound parameter.
            ExerciceMuscu sameNameExercice = new Select().from(ExerciceMuscu.class).where("Name = ?", name.getText().toString().trim()).executeSingle();
            // A new exercise may not reuse any existing name.
            if(sameNameExercice != null && muscu.getId() == null){
                showCroutonInUiThread(R.string.error_same_name_exercice, Style.ALERT);
            }else if(sameNameExercice != null && muscu.getId() != null && !sameNameExercice.getId().equals(muscu.getId())){
                showCroutonInUiThread(R.string.error_same_name_exercice, Style.ALERT);
            }else {
                // The main row is stored as French with no link. Its subcategory is taken from the
                // French array at the spinner position, so the displayed, French and English
                // subcategory arrays must list the same categories in the same order.
                muscu.setLangue("fr");
                muscu.setLink(null);
                muscu.setDescription(description.getText().toString().trim());
                muscu.setName(name.getText().toString().trim());
                muscu.setSubcategory(getResources().getStringArray(R.array.subcategory_fr)[category.getSelectedItemPosition()]);

                // When editing, the exercise's translation row is updated; a new exercise gets a new
                // row.
                ExerciceEnglishTranslation trad = muscu.getEnglishTranslation() != null ? muscu.getEnglishTranslation() : new ExerciceEnglishTranslation();
                trad.setDescription(description.getText().toString().trim());
                trad.setName(name.getText().toString().trim());
                trad.setSubcategory(getResources().getStringArray(R.array.subcategory_en)[category.getSelectedItemPosition()]);
                // The translation is saved before it is attached and before the exercise is saved,
                // so the exercise row refers to a stored translation.
                trad.save();
                muscu.setEnglishTranslation(trad);

                muscu.save();
                // The screen closes only on success. On either error it stays open and shows an
                // alert crouton.
                finish();
            }
        }
    }
}
