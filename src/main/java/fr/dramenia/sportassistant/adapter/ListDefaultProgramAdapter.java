/*
 * Lists default programs, one row each with the name and pluralised counts of seances, exercises
 * and series. A view button opens the program in CreateProgramActivity_ marked as still unchanged,
 * and a customise button opens a rename dialog. A new name is saved only when it is not empty and
 * no program with that name exists, limited to the stored profile when one is set. A successful
 * rename asks the owning ListProgramsActivity to refresh through notifyData.
 */
package fr.dramenia.sportassistant.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.hb.views.PinnedSectionListView;

import de.keyboardsurfer.android.widget.crouton.Style;

import fr.dramenia.sportassistant.ListProgramsActivity;
import fr.dramenia.sportassistant.SettingsSharedPrefence_;
import fr.dramenia.sportassistant.datamanager.basetypes.Program;
import fr.dramenia.sportassistant.training.creation.CreateProgramActivity;
import fr.dramenia.sportassistant.training.creation.CreateProgramActivity_;
import fr.dramenia.sportassistant.ui.dialogs.AddDialog;
import fr.dramenia.sportassistant.ui.dialogs.IAddDialog;
import fr.niobbu.trainingcreator.R;

import java.util.ArrayList;
import java.util.List;

public class ListDefaultProgramAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * After setList this is a shallow copy of the list passed in, so later edits to the caller's
     * list do not show until setList runs again.
     */
    private List<Program> list = new ArrayList<Program>();
    private ListProgramsActivity ctx;
    private SettingsSharedPrefence_ myPrefs;

    public ListDefaultProgramAdapter(ListProgramsActivity ctx, SettingsSharedPrefence_ myPrefs) {
        this.ctx = ctx;
        this.myPrefs = myPrefs;
    }

    public void setList(ArrayList<Program> programs) {
        // Clears only the previous private copy, never the caller's list.
        list.clear();
        list = (List<Program>) programs.clone();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Program getItem(int position) {
        // Returns null for an out-of-range position; getView then leaves the row unbound.
        return (list == null || position < 0 || position >= list.size()) ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_default_program, null);
        }
        final Program program = getItem(position);
        if (program != null) {
            ((TextView) convertView.findViewById(R.id.text_detail)).setText(program.getName());
            int seanceNb = program.getCountSeance();
            ((TextView) convertView.findViewById(R.id.subtitle)).setText(seanceNb == 1 ? ctx.getString(R.string.seance_single) : ctx.getString(R.string.seance_plurals, "" + seanceNb));
            int countExercice = program.getCountExercice();
            int countSerie = program.getCountSerie();
            ((TextView) convertView.findViewById(R.id.centertitle)).setText(countExercice == 1 ? ctx.getString(R.string.exercise_single) : ctx.getString(R.string.exercise_plurals, "" + countExercice));
            ((TextView) convertView.findViewById(R.id.lefttile)).setText(countSerie == 1 ? ctx.getString(R.string.series_single) : ctx.getString(R.string.series_plurals, "" + countSerie));
            convertView.findViewById(R.id.view_program).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent myIntent = new Intent(ctx, CreateProgramActivity_.class);
                    myIntent.putExtra(CreateProgramActivity.EXTRA_PROGRAM_ID, program.getId());
                    myIntent.putExtra(CreateProgramActivity.EXTRA_PROGRAM_NAME, program.getName());
                    // This extra marks the program as still unchanged, which the editor launch in
                    // ListProgramsAdapter does not send.
                    myIntent.putExtra(CreateProgramActivity.EXTRA_PROGRAM_STILL_UNCHANGED, true);
                    ctx.startActivity(myIntent);
                }
            });
            convertView.findViewById(R.id.customize_program).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddDialog.show(ctx, new IAddDialog() {
                        @Override
                        public void onNameSet(String name) {
                            // An empty or null name from the dialog does nothing.
                            if (!TextUtils.isEmpty(name)) {
                                String where = "Name = ?";
                                // With a stored profile id of -1 the duplicate check runs over
                                // programs of every profile; otherwise the id is appended to the
                                // query.
                                if (myPrefs.defaultSelectedProfilId().get() != -1) {
                                    where += " AND Profile = " + myPrefs.defaultSelectedProfilId().get();
                                }
                                // The name is bound through the placeholder; a match means some
                                // program already has it, and the rename is refused with an alert.
                                Program sameNameProgram = new Select().from(Program.class).where(where, name).executeSingle();
                                if (sameNameProgram != null) {
                                    ctx.showCroutonInUiThread(R.string.error_can_not_save_program_with_same_name, Style.ALERT);
                                } else {
                                    program.setName(name);
                                    program.save();
                                    // Asks the owning activity to refresh, where
                                    // ListProgramsAdapter only redraws itself after a rename.
                                    ctx.notifyData();
                                }
                            }
                        }
                    }, program.getName(), ctx.getString(R.string.modify_program_title), R.layout.dialog_add_program);
                }
            });
        }
        return convertView;
    }
}
