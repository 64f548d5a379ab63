/*
 * Lists the user's programs and drives three row behaviours from shared adapter state: the active
 * InputProgram, a selection mode and the selected programs. Outside selection mode a row opens the
 * program editor, a long press hands the program to the activity unless it is the active one, and
 * a button activates or deactivates it. Inside selection mode a row tap toggles a checkbox whose
 * listener keeps selectedPrograms in step. enableSelection, disableSelection, setList and
 * setActiveInputProgram each change that state and redraw, and getView reads it afresh on every
 * bind.
 */
package fr.dramenia.sportassistant.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.hb.views.PinnedSectionListView;

import de.keyboardsurfer.android.widget.crouton.Style;

import fr.dramenia.sportassistant.ListProgramsActivity;
import fr.dramenia.sportassistant.SettingsSharedPrefence_;
import fr.dramenia.sportassistant.datamanager.basetypes.InputProgram;
import fr.dramenia.sportassistant.datamanager.basetypes.Program;
import fr.dramenia.sportassistant.training.creation.CreateProgramActivity;
import fr.dramenia.sportassistant.training.creation.CreateProgramActivity_;
import fr.dramenia.sportassistant.ui.dialogs.AddDialog;
import fr.dramenia.sportassistant.ui.dialogs.IAddDialog;
import fr.niobbu.trainingcreator.R;

import java.util.ArrayList;
import java.util.List;

public class ListProgramsAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * After setList this is a shallow copy of the list passed in, so edits to the caller's list do
     * not show until the next setList.
     */
    private List<Program> list = new ArrayList<Program>();
    /**
     * Programs ticked in selection mode. enableSelection replaces it, disableSelection empties it,
     * and it is handed out only as a copy.
     */
    private ArrayList<Program> selectedPrograms = new ArrayList<Program>();
    private boolean isInSelectionMode = false;
    private ListProgramsActivity ctx;
    /**
     * Null when no program is active; each comparison below checks for null first.
     */
    private InputProgram activeInputProgram;
    private SettingsSharedPrefence_ myPrefs;

    public ListProgramsAdapter(ListProgramsActivity ctx, SettingsSharedPrefence_ myPrefs) {
        this.ctx = ctx;
        this.myPrefs = myPrefs;
    }

    /**
     * The active program is stored before the redraw, so rows bind against the new state.
     */
    public void setList(ArrayList<Program> programs, InputProgram activeProgram) {
        list.clear();
        this.activeInputProgram = activeProgram;
        list = (List<Program>) programs.clone();
        notifyDataSetChanged();
    }

    public void enableSelection() {
        // Each new selection session starts empty.
        selectedPrograms = new ArrayList<Program>();
        isInSelectionMode = true;
        notifyDataSetChanged();
    }

    public List<Program> getSelectedProgram() {
        // A shallow copy, so callers cannot add or remove entries in the adapter's selection.
        return (List<Program>) selectedPrograms.clone();
    }

    public boolean isSelectionOn() {
        return isInSelectionMode;
    }

    public void disableSelection() {
        isInSelectionMode = false;
        if (selectedPrograms != null) {
            selectedPrograms.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Program getItem(int position) {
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
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_program, null);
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
            final TextView activateButton = (TextView) convertView.findViewById(R.id.activate_program);
            final CheckBox checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
            // The previous row's listener is detached first, so rebinding a recycled row leaves the
            // selection as it is, and the box shows whether this program is selected.
            checkbox.setOnCheckedChangeListener(null);
            checkbox.setChecked(selectedPrograms.contains(program));
            convertView.findViewById(R.id.item_detail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isInSelectionMode) {
                        Intent myIntent = new Intent(ctx, CreateProgramActivity_.class);
                        myIntent.putExtra(CreateProgramActivity.EXTRA_PROGRAM_ID, program.getId());
                        myIntent.putExtra(CreateProgramActivity.EXTRA_PROGRAM_NAME, program.getName());
                        ctx.startActivity(myIntent);
                    } else {
                        // Toggling the box fires its checked listener, so in selection mode a tap
                        // on the row updates selectedPrograms just like a tap on the box.
                        checkbox.setChecked(!checkbox.isChecked());
                    }
                }
            });
            convertView.findViewById(R.id.item_detail).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // In selection mode a long press is consumed and ignored.
                    if (ctx != null && !isInSelectionMode) {
                        if (activeInputProgram != null && activeInputProgram.getProgram().getId().equals(program.getId())) {
                            ctx.showCroutonInUiThread(R.string.info_can_not_supress_active_program_message, Style.INFO);
                        } else {
                            ctx.longClickOnProgram(program);
                        }
                    }
                    // Returning true consumes the press, so it does not also count as a click.
                    return true;
                }
            });
            // && binds tighter than ||, so this branch covers the active program and any program
            // with no seances. Example: active with 3 seances shows Deactivate plus relativestick;
            // inactive with 0 seances hides every activation view; active with 0 seances is
            // deactivated while binding and its views are hidden.
            if (activeInputProgram != null && activeInputProgram.getProgram().getId().equals(program.getId())
                    || seanceNb <= 0) {
                activateButton.setText(R.string.training_deactivate);
                activateButton.setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.separator).setVisibility(View.VISIBLE);
                if (seanceNb > 0) {
                    convertView.findViewById(R.id.relativestick).setVisibility(View.VISIBLE);
                } else {
                    if (activeInputProgram != null && activeInputProgram.getProgram().getId().equals(program.getId())) {
                        // Deactivation happens as a side effect of drawing the row, so an active
                        // program with no seances stops being active as soon as its row is bound.
                        ctx.deActivateProgram();
                    }
                    activateButton.setVisibility(View.GONE);
                    convertView.findViewById(R.id.separator).setVisibility(View.GONE);
                    convertView.findViewById(R.id.relativestick).setVisibility(View.GONE);
                }
                // The deactivate listener is set even when the button is hidden, so a recycled row
                // does not keep another program's listener.
                activateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ctx.deActivateProgram();
                    }
                });
            } else {
                // The click activates the program by id, read from the Program captured for this
                // bind.
                activateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ctx.activateProgram(program.getId());
                    }
                });
                activateButton.setText(R.string.training_activate);
                activateButton.setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.separator).setVisibility(View.VISIBLE);
                // Only the active program with seances shows relativestick.
                convertView.findViewById(R.id.relativestick).setVisibility(View.GONE);
            }
            // Selection mode overrides the activation controls chosen above, while relativestick
            // keeps whatever state the branch above gave it.
            if (isInSelectionMode) {
                activateButton.setVisibility(View.GONE);
                convertView.findViewById(R.id.modify_name).setVisibility(View.GONE);
                convertView.findViewById(R.id.separator).setVisibility(View.GONE);
                checkbox.setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.modify_name).setVisibility(View.VISIBLE);
                checkbox.setVisibility(View.GONE);
            }
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Removing first keeps at most one entry per program however often the box
                    // changes, and an unchecked box leaves it out.
                    if (selectedPrograms.contains(program)) {
                        selectedPrograms.remove(program);
                    }
                    if (isChecked) {
                        selectedPrograms.add(program);
                    }
                }
            });
            convertView.findViewById(R.id.modify_name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddDialog.show(ctx, new IAddDialog() {
                        @Override
                        public void onNameSet(String name) {
                            if (!TextUtils.isEmpty(name)) {
                                String where = "Name = ?";
                                if (myPrefs.defaultSelectedProfilId().get() != -1) {
                                    where += " AND Profile = " + myPrefs.defaultSelectedProfilId().get();
                                }
                                Program sameNameProgram = new Select().from(Program.class).where(where, name).executeSingle();
                                if (sameNameProgram != null) {
                                    ctx.showCroutonInUiThread(R.string.error_can_not_save_program_with_same_name, Style.ALERT);
                                } else {
                                    program.setName(name);
                                    program.save();
                                    // The Program held in this list was renamed in place, so
                                    // redrawing is enough to show the new name.
                                    notifyDataSetChanged();
                                }
                            }
                        }
                    }, program.getName(), ctx.getString(R.string.modify_program_title), R.layout.dialog_add_program);
                }
            });
        }
        return convertView;
    }

    public InputProgram getActiveInputProgram() {
        return activeInputProgram;
    }

    public void setActiveInputProgram(InputProgram activeInputProgram) {
        // Rows re-read the active program on bind, so the redraw moves the activate and deactivate
        // buttons to match.
        this.activeInputProgram = activeInputProgram;
        notifyDataSetChanged();
    }
}
