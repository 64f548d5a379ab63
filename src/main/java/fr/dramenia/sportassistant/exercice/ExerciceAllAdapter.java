/*
 * Feeds exercises to a pinned-section list view. setList turns an ordered list of exercises into
 * rows and inserts a null entry before each new subcategory. Null entries are drawn as pinned
 * header rows, titled and coloured from the exercise after them. Exercise rows show the name, an
 * optional one-rep max with its date, and open the detail screen on a name tap. When built with a
 * selection list, each exercise row shows a checkbox whose changes edit a private copy of that
 * list, which getSelectedExo returns.
 */
package fr.dramenia.sportassistant.exercice;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.hb.views.PinnedSectionListView;

import fr.dramenia.sportassistant.datamanager.basetypes.ExerciceMuscu;
import fr.dramenia.sportassistant.ui.widget.IndicatorRoundWidget;
import fr.niobbu.trainingcreator.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExerciceAllAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Nulls in list are section rows. The view types must stay 0 and 1, because getViewTypeCount
     * returns 2.
     */
    private final static int SECTION_TYPE = 0;
    private final static int EXERCICE_TYPE = 1;

    private List<ExerciceMuscu> list = new ArrayList<ExerciceMuscu>();
    private FragmentActivity ctx;
    /**
     * Formats the stored date of the one-rep max as day-month-year.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

    /**
     * Null in browse mode. Otherwise it is a clone, so checkbox edits do not change the caller's
     * list.
     */
    private ArrayList<Long> mSelectedExo;

    public ExerciceAllAdapter(FragmentActivity ctx, ArrayList<Long> selectedExo) {
        if(selectedExo != null)
            mSelectedExo = (ArrayList<Long>) selectedExo.clone();

        this.ctx = ctx;
    }

    public void setList(List<ExerciceMuscu> listtoAdd) {
        // Example: the input [Biceps A, Biceps B, Triceps C] gives [null, A, B, null, C]. A header
        // is added on every change of subcategory, so unsorted input would repeat headers for the
        // same group. The empty start value gives the first exercise a header unless its
        // subcategory is itself the empty string.
        list.clear();
        String oldcategory = "";
        for (ExerciceMuscu exercice : listtoAdd) {
            if (!oldcategory.equals(exercice.getSubcategory())) {
                list.add(null);
                oldcategory = exercice.getSubcategory();
            }
            list.add(exercice);
        }
        notifyDataSetChanged();
    }

    public List<ExerciceMuscu> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids change each time the list is rebuilt.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions out of range count as exercise rows instead of throwing.
        if(position < 0 || position >= list.size())
            return EXERCICE_TYPE;
        try {
            return list.get(position) == null ? SECTION_TYPE : EXERCICE_TYPE;
        } catch (Exception e){
            return EXERCICE_TYPE;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked or selected.
        return getItemViewType(position) == EXERCICE_TYPE;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled view is reused as is. The list view only passes views of the same type back,
        // which is why getItemViewType must agree with the layout inflated here.
        if (view == null) {
            view = LayoutInflater.from(ctx).inflate(getItemViewType(position) == SECTION_TYPE ? R.layout.item_section : R.layout.item_exercice, null);
        }

        final ExerciceMuscu exercice = list.get(position);
        // A header reads its text and colour from the next entry, which setList always makes an
        // exercise of the same group.
        if(exercice == null){
            ((TextView) view.findViewById(R.id.text_detail)).setText(list.get(position + 1).getSubcategory());
            ((IndicatorRoundWidget) view.findViewById(R.id.indicator)).setColor(list.get(position + 1));
        }else {
            ((TextView) view.findViewById(R.id.text_detail)).setText(list.get(position).getName());

            // The max-and-date line shows only when a max above zero is stored. getDate is read as
            // epoch milliseconds.
            if(exercice.getRm() > 0){
                view.findViewById(R.id.linearrm).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.textrm)).setText(ctx.getString(R.string.rm_) + list.get(position).getRm() + " " + ctx.getString(R.string.kg));
                ((TextView) view.findViewById(R.id.textdate)).setText(ctx.getString(R.string.date_) + dateFormat.format(new Date(list.get(position).getDate())));
            }else{
                view.findViewById(R.id.linearrm).setVisibility(View.GONE);
            }

            // Only the name text opens the detail screen, passing the exercise id.
            view.findViewById(R.id.text_detail).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ctx, ExerciceDetailActivity_.class);
                    intent.putExtra(ExerciceDetailActivity.ARG_EXERCICE, list.get(position).getId());
                    ctx.startActivity(intent);
                }
            });

            CheckBox checkbox = ((CheckBox) view.findViewById(R.id.text_selected));
            if(mSelectedExo != null) {
                checkbox.setVisibility(View.VISIBLE);
                // Removes the previous listener before setChecked. Otherwise, on a reused view,
                // setting the state would fire the old row's listener and toggle another exercise.
                checkbox.setOnCheckedChangeListener(null);
                checkbox.setChecked(mSelectedExo.contains(exercice.getId()));

                checkbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Toggles membership instead of using isChecked. getId returns a Long, so
                        // remove(Object) removes that value and not an index.
                        if (mSelectedExo.contains(exercice.getId()))
                            mSelectedExo.remove(exercice.getId());
                        else
                            mSelectedExo.add(exercice.getId());
                    }
                });
            }else
                checkbox.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only section rows stay pinned at the top while scrolling.
        return viewType == SECTION_TYPE ? true : false;
    }

    public ArrayList<Long> getSelectedExo() {
        return mSelectedExo;
    }

}
