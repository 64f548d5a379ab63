/*
 * Robolectric tests that drive the settings, themes, one-rep-max and licences screens by real
 * clicks, then check what was stored in SettingsSharedPrefence_, which intents were started and
 * what the view tree shows. Each test builds an activity, clicks a view, and idles the main looper
 * so posted work, dialogs and Crouton messages become visible before the checks. The private
 * helpers walk a decor view depth-first to find a dialog's ListView, match an exact text or read a
 * TextView by id. setUp makes AndroidAnnotations background tasks run inline, so their effects are
 * in place by the time a click returns.
 */
package fr.dramenia.sportassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import fr.dramenia.sportassistant.datamanager.basetypes.InputProgram;
import fr.dramenia.sportassistant.datamanager.basetypes.Program;
import fr.dramenia.sportassistant.datamanager.basetypes.Seance;
import fr.dramenia.sportassistant.datamanager.basetypes.SeanceDashboardItem;
import fr.dramenia.sportassistant.datamanager.basetypes.licence.ILicence;
import fr.dramenia.sportassistant.inapp_purchase.ThemesActivity_;
import fr.niobbu.trainingcreator.R;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void setUp() {
		// Background tasks run on the calling thread before execute returns, so stored values can
		// be asserted right after each click.
		BackgroundExecutor.setExecutor(Runnable::run);
		// Croutons queue up in one manager for the whole run: a message left by another test would hold ours back.
		Crouton.cancelAllCroutons();
	}

	@Test
	public void schedulingChoicesAreStoredAndTheDashboardFollowsThem() {
		SettingsActivity_ settings = Robolectric.buildActivity(SettingsActivity_.class).setup().get();
		SettingsSharedPrefence_ prefs = new SettingsSharedPrefence_(settings);
		// The click opens a dialog. The chosen row is then clicked through its own view's click
		// handler, not through the ListView's item click that clickDialogItem uses.
		settings.findViewById(R.id.programStart).performClick();
		ListView list = dialogList();
		list.getAdapter().getView(2, null, list).performClick();
		// The row position is stored as is, and the summary under the setting switches to the
		// "choose a date" label.
		assertEquals(2, (int) prefs.startProgram().get());
		assertEquals(settings.getString(R.string.settings_start_choose_date), text(settings, R.id.startChoiceUser));

		settings.findViewById(R.id.intervalWeekLayout).performClick();
		// Each dialog receives only a row position: position 1 for the week interval, 2 for the
		// dashboard count and 4 for the active-program count.
		clickDialogItem(1);
		settings.findViewById(R.id.NextSeanceDashBoardLayout).performClick();
		clickDialogItem(2);
		settings.findViewById(R.id.NextSeanceActifProgramLayout).performClick();
		clickDialogItem(4);
		assertEquals(4, (int) prefs.numberOfNextActifProgramSeance().get());
		// Dashboard position 2 is shown as 3 sessions, so the label is one more than the stored
		// position.
		assertEquals("Show 3 sessions", text(settings, R.id.textNextSeanceDashboard));

		// A program with one seance on Mondays: every 2 weeks, 2 + 1 next seances
		Program program = new Program();
		program.setName("Split");
		program.save();
		Seance seance = new Seance();
		seance.setProgram(program);
		seance.setArrayOfDays(new float[]{1, 0, 0, 0, 0, 0, 0});
		seance.save();
		InputProgram inputProgram = new InputProgram();
		inputProgram.setProgram(program);
		inputProgram.setActive(true);
		// The active InputProgram is what the dashboard reads its upcoming seances from. It is
		// saved before the dashboard is built, so the new screen sees it.
		inputProgram.save();
		ListAdapter dashboard = ((ListView) Robolectric.buildActivity(DashBoard_.class).setup().get().findViewById(R.id.list)).getAdapter();
		// Idling lets the adapter fill from work posted during setup. Reading it earlier could
		// give too few rows.
		ShadowLooper.idleMainLooper();
		List<Long> starts = new ArrayList<Long>();
		for (int i = 0; i < dashboard.getCount(); i++) {
			// Only rows of view type 1 are SeanceDashboardItem objects. Rows of other types are
			// skipped so that the cast holds.
			if (dashboard.getItemViewType(i) == 1) {
				starts.add(((SeanceDashboardItem) dashboard.getItem(i)).getStart());
			}
		}
		assertEquals(3, starts.size());
		// The millisecond gap is divided by 86,400,000 ms per day. For example, two Monday starts
		// 1,209,600,000 ms apart give 14, which is the two-week interval chosen above.
		assertEquals(14, (starts.get(2) - starts.get(1)) / (24 * 3600 * 1000L));
	}

	@Test
	public void freeThemeAppliesAndPaidThemeStaysLocked() {
		ThemesActivity_ themes = Robolectric.buildActivity(ThemesActivity_.class).setup().get();
		ListView list = (ListView) themes.findViewById(R.id.list);
		// Row 0 holds the free themes. Tapping its dark button stores the style name and finishes
		// the screen so that it restarts under the new theme.
		list.getAdapter().getView(0, null, list).findViewById(R.id.dark).performClick();
		assertEquals("Theme.Default.Dark", new SettingsSharedPrefence_(themes).defaultApplicationTheme().get());
		assertTrue(themes.isFinishing());
		// The restarted screen is built from the intent the finishing screen started. Its theme is
		// therefore the one read from the preference.
		ThemesActivity_ restarted = Robolectric.buildActivity(ThemesActivity_.class, shadowOf(themes).getNextStartedActivity()).setup().get();
		TypedValue background = new TypedValue();
		restarted.getTheme().resolveAttribute(R.attr.viewBackground, background, true);
		// viewBackground resolves to a colour value, so matching colorDark shows that the dark
		// style is really applied, not just stored.
		assertEquals(restarted.getResources().getColor(R.color.colorDark), background.data);

		list = (ListView) restarted.findViewById(R.id.list);
		View red = list.getAdapter().getView(1, null, list);
		// A paid theme that has not been bought shows no apply control.
		assertEquals(View.GONE, red.findViewById(R.id.apply_selection).getVisibility());
		red.findViewById(R.id.valid).performClick();
		// With no store available, the purchase flow fails and posts a Crouton. Idling attaches it
		// to the window so that hasText can find it.
		ShadowLooper.idleMainLooper();
		// A failed purchase leaves the purchased id at its empty default.
		assertEquals("", new SettingsSharedPrefence_(restarted).idPurchased().get());
		assertTrue(hasText(restarted.getWindow().getDecorView(), restarted.getString(R.string.billing_unavailable)));

		// Free themes still switch after a refused purchase.
		list.getAdapter().getView(0, null, list).findViewById(R.id.light).performClick();
		assertEquals("Theme.Default.Light", new SettingsSharedPrefence_(restarted).defaultApplicationTheme().get());
	}

	@Test
	public void removeAdsIsNotBoughtWithoutStore() {
		SettingsActivity_ settings = Robolectric.buildActivity(SettingsActivity_.class).setup().get();
		settings.findViewById(R.id.pub).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(hasText(settings.getWindow().getDecorView(), settings.getString(R.string.billing_unavailable)));
		ViewGroup banner = (ViewGroup) Robolectric.buildActivity(DashBoard_.class).setup().get().findViewById(R.id.pubcontent);
		// Without a purchase, the ad container holds one child.
		assertEquals(1, banner.getChildCount());

		// Set among the tests alone: a bought removal hides the banner
		new SettingsSharedPrefence_(settings).edit().idPurchased().put("remove_pub_plus_donate").apply();
		// A new dashboard is built so that the stored purchase is read while it is set up. The
		// first one is not checked again.
		banner = (ViewGroup) Robolectric.buildActivity(DashBoard_.class).setup().get().findViewById(R.id.pubcontent);
		assertEquals(0, banner.getChildCount());
	}

	@Test
	public void suggestionMailAndLinks() {
		SettingsActivity_ settings = Robolectric.buildActivity(SettingsActivity_.class).setup().get();
		settings.findViewById(R.id.suggest).performClick();
		Intent mail = shadowOf(settings).getNextStartedActivity();
		// SENDTO with a mailto URI targets mail apps only. Spaces in the subject are
		// percent-encoded as %20.
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:contact@example.com?subject=Suggestion%20for%20Training%20Creator", mail.getDataString());

		DashBoard_ dashboard = Robolectric.buildActivity(DashBoard_.class).setup().get();
		for (int id : new int[]{R.id.website, R.id.twitter, R.id.facebook, R.id.gplus}) {
			dashboard.findViewById(id).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// intent started by its own click.
			Intent link = shadowOf(dashboard).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, link.getAction());
			assertTrue(link.getDataString().startsWith("http"));
		}
	}

	@Test
	public void licencesListTheApacheAndLgplProjects() {
		SettingsActivity_ settings = Robolectric.buildActivity(SettingsActivity_.class).setup().get();
		settings.findViewById(R.id.licences).performClick();
		// The licences screen is built from the intent the settings click started, as the system
		// would do it.
		Activity licences = Robolectric.buildActivity(LicencesActivity_.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		ListView list = (ListView) licences.findViewById(R.id.list);
		// 11 projects, one of them under a licence type the screen does not list
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("Android Support Library", ((ILicence) list.getAdapter().getItem(0)).getProjectName());
		assertEquals("Copyright The Android Open Source Project", text(list.getAdapter().getView(0, null, list), R.id.subtitle));
	}

	@Test
	public void oneRepMaxIsEstimatedAndAnEmptyFieldRefused() {
		RMActivity_ rm = Robolectric.buildActivity(RMActivity_.class).setup().get();
		((EditText) rm.findViewById(R.id.weight)).setText("100");
		rm.findViewById(R.id.compute).performClick();
		// Idling shows the refusal message. The result stays empty because the reps field is
		// blank.
		ShadowLooper.idleMainLooper();
		assertEquals("", text(rm, R.id.result));
		assertTrue(hasText(rm.getWindow().getDecorView(), rm.getString(R.string.rm_error_empty)));

		((EditText) rm.findViewById(R.id.reps)).setText("10");
		rm.findViewById(R.id.compute).performClick();
		// 10 reps are 74 % of the 1RM
		assertEquals(rm.getString(R.string.rm_) + "135 kg", text(rm, R.id.result));
	}

	/**
	 * Idles first so that the dialog opened by the last click is showing. It then returns the
	 * first ListView found depth-first in the latest dialog, or null if there is none, which makes
	 * the caller fail with a NullPointerException.
	 */
	private static ListView dialogList() {
		ShadowLooper.idleMainLooper();
		return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
	}

	/**
	 * Passes the position both as the position and as the item id, then idles so that the
	 * handler's posted work, such as dismissing the dialog or refreshing the summary, completes.
	 */
	private static void clickDialogItem(int position) {
		ListView list = dialogList();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Depth-first search for a TextView whose whole text equals the given string. A partial match
	 * does not count. The loop condition also checks instanceof, so a leaf view stops it at once.
	 */
	private static boolean hasText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (hasText(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Pre-order search that returns the first view of the given type, the starting view included,
	 * or null when no view in the tree matches.
	 */
	private static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/**
	 * Casts without checking, so an id that is missing from the view, or that is not a TextView,
	 * throws instead of returning empty text.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
