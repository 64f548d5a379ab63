/*
 * Lists colour themes in ThemesActivity, showing two theme colours plus a light and a dark swatch
 * per row. A row shows a buy button until its store id shows up in the bought-ids string, which
 * setListOfBoughtIds supplies. Tapping buy hands the id to the activity. Tapping light or dark
 * stores that theme variant as the default in shared preferences and restarts the activity so it
 * is applied.
 */
package fr.dramenia.sportassistant.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fr.dramenia.sportassistant.SettingsSharedPrefence_;
import fr.dramenia.sportassistant.datamanager.basetypes.themes.ThemesItem;
import fr.dramenia.sportassistant.inapp_purchase.ThemesActivity;
import fr.niobbu.trainingcreator.R;

import java.util.List;

public class ThemeAdapter extends BaseAdapter {


	private ThemesActivity act;
	private List<ThemesItem> list;
	private SettingsSharedPrefence_ myPrefs;
	/**
	 * A single string, checked with substring matching; it starts empty, so until it is set every
	 * theme with a store id shows as unbought.
	 */
	private String mListOfBoughtIds;

	public ThemeAdapter(ThemesActivity act, SettingsSharedPrefence_ myPrefs) {
		this.act = act;
		this.myPrefs = myPrefs;
		mListOfBoughtIds = "";
	}

	/**
	 * Replacing the list refreshes the rows at once, unlike setListOfBoughtIds.
	 */
	public void setList(List<ThemesItem> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With no list set yet the adapter reports zero rows, so getView is not called.
		int ret=0;
		if(list!=null){
			ret = ret+list.size();
		}
		return ret;
	}

	/**
	 * Does not refresh the rows itself: the new value only shows once getView runs again.
	 */
	public void setListOfBoughtIds(String ids) {
		mListOfBoughtIds = ids;
	}

	@Override
	public ThemesItem getItem(int position) {
		return list==null?null:list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view==null) {
			view = LayoutInflater.from(act).inflate(R.layout.item_theme,null);
		}

		final ThemesItem myItem = getItem(position);
		if (myItem!=null) {
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView tv = (TextView) view.findViewById(R.id.subtitle);
			View colorTheme1 = view.findViewById(R.id.circle1);
			View colorTheme2 = view.findViewById(R.id.circle2);
			View colorThemeLight = view.findViewById(R.id.circle3);
			View colorThemeDark = view.findViewById(R.id.circle4);
			View buy = view.findViewById(R.id.valid);
			View light = view.findViewById(R.id.light);
			View dark = view.findViewById(R.id.dark);
			View applySelection = view
					.findViewById(R.id.apply_selection);

			// mutate() gives each row's circle its own drawable state, so setting its colour does
			// not recolour circles in other rows that share the same background.
			title.setText(myItem.getThemeName());
			((GradientDrawable)colorTheme1.getBackground().mutate()).setColor(act.getResources().getColor(myItem.getResColor1()));
			((GradientDrawable)colorTheme2.getBackground().mutate()).setColor(act.getResources().getColor(myItem.getResColor2()));
			((GradientDrawable)colorThemeLight.getBackground().mutate()).setColor(act.getResources().getColor(R.color.colorLight ));
			((GradientDrawable)colorThemeDark.getBackground().mutate()).setColor(act.getResources().getColor(R.color.colorDark));

			// A theme counts as owned if it has no store id, if its id appears in the bought
			// string, or if the string contains "theme_color_all". For example, with
			// "theme_a,theme_b" the row for "theme_a" shows its apply controls and not buy.
			if (myItem.getIdPlayStore()!=null && !mListOfBoughtIds.contains(myItem.getIdPlayStore())
					&& !mListOfBoughtIds.contains("theme_color_all")) {
				buy.setVisibility(View.VISIBLE);
				applySelection.setVisibility(View.GONE);
				buy.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						act.onBuyClick(myItem.getIdPlayStore());

					}
				});
			}
			else {
				buy.setVisibility(View.GONE);
				applySelection.setVisibility(View.VISIBLE);
			}
			light.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					applyTheme(myItem.getTypeLight());

				}
			});
			dark.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					applyTheme(myItem.getTypeDark());

				}
			});
			// The bound item is stored as the view tag, so code holding the row view can find its
			// theme.
			view.setTag(myItem);
		}
		return view;
	}

	/**
	 * The preference is written before the restart so the restarted activity reads the new default
	 * theme.
	 */
	private void applyTheme(String theme){
		myPrefs.edit().defaultApplicationTheme().put(theme).apply();
		act.restartActivity();
	}

}
