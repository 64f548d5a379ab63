/*
 * Main screen of the app: a list of the active program's in-progress and upcoming sessions, a side
 * drawer with the user's profile summary and navigation links, and an optional ad banner. On
 * resume it starts background database cleanup and rebuilds the list off the UI thread, then hands
 * the items to the adapter on the UI thread. A wearable client is built and connected in onCreate,
 * used to notify connected watches, and disconnected in onDestroy. The drawer toggle built in
 * buildView is later used by onPostCreate, onConfigurationChanged and onOptionsItemSelected.
 */
package fr.dramenia.sportassistant;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.query.Select;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.twotoasters.jazzylistview.JazzyListView;

import fr.dramenia.sportassistant.adapter.DashBoardAdapter;
import fr.dramenia.sportassistant.datamanager.DbManager;
import fr.dramenia.sportassistant.datamanager.basetypes.DashboardItem;
import fr.dramenia.sportassistant.datamanager.basetypes.Exercice;
import fr.dramenia.sportassistant.datamanager.basetypes.InputProgram;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSeance;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSeanceDashboardItem;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSerie;
import fr.dramenia.sportassistant.datamanager.basetypes.ProfilItem;
import fr.dramenia.sportassistant.datamanager.basetypes.Program;
import fr.dramenia.sportassistant.datamanager.basetypes.Seance;
import fr.dramenia.sportassistant.datamanager.basetypes.SeanceDashboardItem;
import fr.dramenia.sportassistant.datamanager.basetypes.Serie;
import fr.dramenia.sportassistant.exercice.ExerciceAllActivity_;
import fr.dramenia.sportassistant.history.HistoryListProgramsActivity_;
import fr.dramenia.sportassistant.profil.ProfilConsultActivity_;
import fr.dramenia.sportassistant.stats.ListStatsActivity_;
import fr.dramenia.sportassistant.training.creation.CreateProgramActivity_;
import fr.dramenia.sportassistant.utils.ChangeLog;
import fr.dramenia.sportassistant.utils.ConstantsWearable;
import fr.niobbu.trainingcreator.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * View relative to the dashboard.
 */
@EActivity(R.layout.activity_dash_board)
public class DashBoard extends MotherActivity implements IActiveProgramListener {

	/**
	 * Intent extra key; the same key is used to forward the received URI to the program list
	 * screen.
	 */
	public static final String EXTRA_URI_TO_IMPORT = "EXTRA_URI_TO_IMPORT";

	@ViewById(R.id.list)
	JazzyListView list;

	@ViewById(R.id.text_empty)
	View text_empty;

	/********************************************************************************
	 * The following field are for the view on the left screen. That is the information (or the profile).
	 */
	@ViewById(R.id.photo)
	ImageView user_picture;

	@ViewById(R.id.pseudo)
	TextView pseudo;

	@ViewById(R.id.weight)
	TextView weight;

	@ViewById(R.id.imcroot)
	protected View imcroot;
	@ViewById(R.id.imctext)
	protected TextView imctext;
	@ViewById(R.id.imclayout)
	protected View imclayout;

	@ViewById(R.id.imgroot)
	protected View imgroot;
	@ViewById(R.id.imgtext)
	protected TextView imgtext;
	@ViewById(R.id.imglayout)
	protected View imglayout;

	/** URI of a program to import, forwarded to the program list. */
	@Extra(value = EXTRA_URI_TO_IMPORT)
	Uri mUriToImport;

	@ViewById(R.id.drawer_layout)
	DrawerLayout drawer;

	@ViewById(R.id.layoutdrawer)
	View viewdrawer;

	private ActionBarDrawerToggle toggle;

	private DashBoardAdapter adapter;

	/**
	 * Created only when ads are not removed by purchase, so every lifecycle use checks it for
	 * null.
	 */
	private AdView adView;

	/** Links to the application's pages. */
	@Click(R.id.website)
	void onWebSiteClicked() {
		// Opens the app's web site in whatever app handles ACTION_VIEW; the three handlers below
		// do the same for the social pages.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri
				.parse("http://app-site.example/")));
	}

	@Click(R.id.twitter)
	void onTwitterClicked() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri
				.parse("https://twitter.com/ExampleApp")));
	}

	@Click(R.id.facebook)
	void onFacebookClicked() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri
				.parse("https://www.facebook.com/pages/Example-App/000000000000000")));
	}

	@Click(R.id.gplus)
	void onGPlusClicked() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri
				.parse("https://plus.google.com/000000000000000000000")));
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setHomeButtonEnabled(true);
		setCustomTitle(getString(R.string.dashboard_title));
		// Passes 2 to the base activity's setNumberItemRight.
		setNumberItemRight(2);
		// The interstitial is a static field owned by the splash screen; it is null when none was
		// prepared there.
		if (SplashScreenActivity.interstitial != null) {
			displayInterstitial();
		}

		setupGoogleApiClient();
		launchMessageToWear();
	}

	private GoogleApiClient mGoogleApiClient;

	/**
	 * The null check keeps a second client from being built; connect() is asynchronous and returns
	 * before the connection is up.
	 */
	private void setupGoogleApiClient() {
		if (mGoogleApiClient == null) {
			mGoogleApiClient = new GoogleApiClient.Builder(this)
					.addApi(Wearable.API)
					.build();

			mGoogleApiClient.connect();
		}
	}

	private Collection<Node> getNodes() {
		// await() blocks until the node query finishes, so this must only be called off the UI
		// thread.
		NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();
		return nodes.getNodes();
	}

	/**
	 * Runs on a background thread because each send waits for its result; each connected node gets
	 * the show-notification message path with no payload.
	 */
	@Background
	public void launchMessageToWear() {
		Collection<Node> nodelist = getNodes();
		for (Node node : nodelist) {
			MessageApi.SendMessageResult result = Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(), ConstantsWearable.EXTRA_SHOW_NOTIFICATION, null).await();
			Log.e("Dashboard", "Send Message: " + node.getId());
			if (!result.getStatus().isSuccess()) {
				// A failed send is only logged; the remaining nodes are still tried.
				Log.e("Dashboard", "ERROR: failed to send Message: " + result.getStatus());
			}
		}
	}

	@AfterViews
	protected void buildView() {
		adapter = new DashBoardAdapter(this, myPrefs);
		list.setAdapter(adapter);
		// Transition effect 2 is passed straight to JazzyListView.
		list.setTransitionEffect(2);

		toggle = new ActionBarDrawerToggle(this, drawer, R.drawable.ic_drawer, 0, 0);
		// Wiring the toggle as drawer listener keeps the action bar drawer icon in step with the
		// drawer opening and closing.
		drawer.setDrawerListener(toggle);

		// for the moment, if we click on the view, nothing.
		viewdrawer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming every touch stops taps on empty drawer space from reaching the list
				// behind it.
				return true;
			}
		});

		// Ads are skipped when the stored purchased ids contain "remove_pub".
		if (!myPrefs.idPurchased().get().contains("remove_pub")) {
			// adbannier
			adView = new AdView(this);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			adView.setAdSize(AdSize.SMART_BANNER);

			final LinearLayout layout = (LinearLayout) findViewById(R.id.pubcontent);

			layout.addView(adView);

			AdRequest adRequestBannier;

			// A configured test device makes the request a test request for that device.
			if (ConfigurationPUB.TEST_DEVICE != null) {
				adRequestBannier = new AdRequest.Builder()
						.addTestDevice(ConfigurationPUB.TEST_DEVICE).build();
			} else {
				adRequestBannier = new AdRequest.Builder().build();
			}

			// The container stays hidden until an ad actually loads, so no empty banner space is
			// shown on failure.
			layout.setVisibility(View.GONE);
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					layout.setVisibility(View.VISIBLE);
				}
			});

			adView.loadAd(adRequestBannier);
		}

		// When launched with a program URI, it is forwarded at once to the program list, which
		// receives it under the same extra key.
		if (mUriToImport != null) {
			Intent intent = new Intent(this, ListProgramsActivity_.class);
			intent.putExtra(EXTRA_URI_TO_IMPORT, mUriToImport);
			startActivity(intent);
		}
	}

	public void displayInterstitial() {
		// Shown only if it has finished loading; an unloaded interstitial is silently skipped.
		if (SplashScreenActivity.interstitial.isLoaded()) {
			SplashScreenActivity.interstitial.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (adView != null) {
			adView.resume();
		}

		// Cleanup and list building both run on background threads, so their order against each
		// other is not guaranteed.
		deleteUselessSeance();

		initializeBackgroundDashBoardList();

		// -1 means no default profile is selected; the drawer then shows blank name and weight.
		long id = myPrefs.defaultSelectedProfilId().getOr(-1L);
		loadUserProfileInImage(user_picture, false, id);
		if (id != -1L) {
			ProfilItem item = (ProfilItem) new Select().from(ProfilItem.class)
					.where("Id = ?", id).executeSingle();
			if (item != null) {
				pseudo.setText(item.getPseudo());
				// A weight of 0 means unset and shows as blank; 72 shows as "72Kg".
				if (item.getWeight() != 0) {
					weight.setText(item.getWeight() + "Kg");
				} else {
					weight.setText("");
				}
			}

			// Receives the loaded item, which is null if the stored id no longer matches any
			// profile.
			manageImcAndImg(item, imcroot, imctext, imclayout, imgroot, imgtext, imglayout);
		} else {
			pseudo.setText("");
			weight.setText("");

			manageImcAndImg(null, imcroot, imctext, imclayout, imgroot, imgtext, imglayout);
		}

		// remove useless things
		removeUselessThings();
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		if (mGoogleApiClient != null) {
			mGoogleApiClient.disconnect();
		}
		super.onDestroy();
	}

	/**
	 * Runs off the UI thread; each of its two cleanup passes is committed in its own transaction.
	 */
	@Background
	protected void removeUselessThings() {
		// Left join keeps sessions with no matching serie row, so the IS NULL filter selects the
		// input sessions that have no series.
		List<InputSeance> listseance = new Select("InputSeance.id")
				.from(InputSeance.class).leftJoin(InputSerie.class)
				.on("InputSeance.id = InputSerie.InputSeance")
				.where("InputSeance IS NULL").execute();
		// We delete the InputSeance which have no series
		ActiveAndroid.beginTransaction();
		for (InputSeance seance : listseance) {
			if (seance != null && seance.getId() != null) {
				seance.delete();
			}
		}
		ActiveAndroid.setTransactionSuccessful();
		ActiveAndroid.endTransaction();

		// Same pattern one level up: selects input programs with no input sessions; the active
		// program is kept even when empty.
		List<InputProgram> list = new Select("InputProgram.id")
				.from(InputProgram.class).leftJoin(InputSeance.class)
				.on("InputProgram.id = InputSeance.InputProgram")
				.where("inputProgram IS NULL").execute();
		ActiveAndroid.beginTransaction();
		for (InputProgram program : list) {
			if (program != null && program.getId() != null && !program.isActive()) {
				program.delete();
			}
		}
		ActiveAndroid.setTransactionSuccessful();
		ActiveAndroid.endTransaction();
	}

	/********************************************************************************
	 * The following section is to populate the list
	 */
	@Background
	protected void initializeBackgroundDashBoardList() {
		// Builds items in order: at most one in-progress session, then upcoming sessions; with no
		// active program the adapter receives null.
		InputProgram inputProgram = DbManager.getCurrentActiveProgramForUser(myPrefs);
		if (inputProgram != null) {
			List<DashboardItem> listItem = new ArrayList<DashboardItem>();
			List<InputSeance> listOfInputSeance = inputProgram.getInputSeances();

			// The list is fetched again after the cleanup so removed sessions are not used below.
			clearUselessInputSeance(listOfInputSeance);
			listOfInputSeance = inputProgram.getInputSeances();

			Long previousSeanceId = new Long(-1L);
			List<Exercice> list;
			if (listOfInputSeance != null && !listOfInputSeance.isEmpty()) {
				InputSeance lastInputSeance = listOfInputSeance.get(listOfInputSeance.size() - 1);
				previousSeanceId = lastInputSeance.getId();

				Long secondPreviousId = new Long(-1L);
				// The previous-to-last id is found only when there are at least two input
				// sessions; otherwise it stays -1.
				if (listOfInputSeance.size() - 2 >= 0 && listOfInputSeance.size() - 2 < listOfInputSeance.size()) {
					secondPreviousId = listOfInputSeance.get(listOfInputSeance.size() - 2).getId();
				}

				// A session counts as in progress when it has a real start but no end date yet.
				if (lastInputSeance.getRealBeginDate() > 0L
						&& lastInputSeance.getEndDate() <= 0L) {
					Seance seance = lastInputSeance.getSeance();
					seance.loadListOfExerciceInMemory(true);
					list = seance.getList_exercice();
					// The exercise count is stored on the session before it is wrapped, 0 when the
					// list is null.
					seance.setNumberOfExercise(list == null ? 0 : list.size());

					listItem.add(new InputSeanceDashboardItem(lastInputSeance.getBeginDate(), inputProgram.getId(), secondPreviousId, seance, true, lastInputSeance));
				}
			}

			long lastDate = Constants.getNextAvailableDate(inputProgram.getInputSeances(), myPrefs.startProgramDate().get());
			// Asks for the configured number of upcoming sessions plus one, starting from the next
			// free date after the recorded sessions.
			List<Pair<Long, Model>> listOfSeance = Constants.getListOfNextSeances(listOfInputSeance, inputProgram.getProgram().getSeances(), lastDate, myPrefs.numberOfNextDashboardSeance().get() + 1, myPrefs.intervalWeek().get());

			// Only the first upcoming item is marked as following a finished session, and only
			// when no in-progress item was added; e.g. if the last session is still open, every
			// upcoming item gets false.
			boolean isPreviousFinished = listItem.isEmpty();
			if (listOfSeance != null) {
				for (Pair<Long, Model> pair : listOfSeance) {
					Seance seance = (Seance) pair.second;
					seance.loadListOfExerciceInMemory(true);
					list = seance.getList_exercice();
					seance.setNumberOfExercise(list == null ? 0 : list.size());

					listItem.add(new SeanceDashboardItem(pair.first, inputProgram.getId(), previousSeanceId, seance, isPreviousFinished));
					isPreviousFinished = false;
					// Only the first upcoming item carries the last input session's id as its
					// previous session; later ones get -1.
					previousSeanceId = new Long(-1L);
				}
			}

			initializeDashBoardList(listItem);
		} else {
			initializeDashBoardList(null);
		}
	}

	/**
	 * Runs on the UI thread because it touches the adapter and views.
	 */
	@UiThread
	protected void initializeDashBoardList(List<DashboardItem> listItem) {
		ChangeLog cl = new ChangeLog(this);
		// A first run after install or update turns the intro on; the access-count check below
		// turns it off again once the count reaches 3.
		if (cl.firstRun()) {
			myPrefs.edit().drawIntro().put(true).apply();
		}

		adapter.setDashboardList(listItem, this);
		if (myPrefs.numberOfApplicationAccess().get() >= 3) {
			myPrefs.edit().drawIntro().put(false).apply();
		}

		boolean showRateUs = false;
		// The rate prompt appears on every sixth access count (6, 12, 18...) while allowed and not
		// postponed with remind-me-later.
		if (myPrefs.numberOfApplicationAccess().get() % 6 == 0 && myPrefs.allowToDrawRateMe().get() && !myPrefs.remindMeLaterCheck().get()) {
			showRateUs = true;
		}

		adapter.setDrawIntro(myPrefs.drawIntro().get(), showRateUs, text_empty);

		// The empty-state text shows only when there are no items and neither the intro nor the
		// rate prompt takes its place.
		if (listItem == null || listItem.isEmpty()) {
			if (myPrefs.drawIntro().get() || showRateUs) {
				text_empty.setVisibility(View.GONE);
			} else {
				text_empty.setVisibility(View.VISIBLE);
			}
		} else {
			text_empty.setVisibility(View.GONE);
		}

	}

	/**
	 * Deletes bottom-up (series, then exercises, then sessions) of the program whose name is
	 * empty; the program row itself stays.
	 */
	@Background
	protected void deleteUselessSeance() {
		// We delete the sessions of the unnamed program
		ActiveAndroid.beginTransaction();
		Program deleteProgram = (Program) new Select().from(Program.class).where("Name = ''").executeSingle();
		if (deleteProgram != null) {
			for (Seance seance : deleteProgram.getSeances()) {
				List<Exercice> listexercice = seance.getListOfExercice(true);
				for (Exercice exer : listexercice) {
					List<Serie> listserie = exer.getListOfSeries();
					for (Serie serie : listserie) {
						serie.delete();
					}
					exer.delete();
				}
				seance.delete();
			}
		}
		ActiveAndroid.setTransactionSuccessful();
		ActiveAndroid.endTransaction();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_settings, menu);
		return true;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		toggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggls
		toggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes the home button to open or close the drawer before the normal menu
		// handling runs.
		if (toggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@OptionsItem(R.id.action_settings)
	protected void settings() {
		startActivity(new Intent(this, SettingsActivity_.class));
		// The dashboard finishes itself after starting settings.
		finish();
	}

	@OptionsItem(R.id.action_profil)
	protected void profil() {
		startActivity(new Intent(this, ProfilConsultActivity_.class));
	}

	/**
	 * ****************
	 * Manage the drawer
	 */
	@Click(R.id.drawer_profil)
	protected void clickProfil() {
		drawer.closeDrawer(viewdrawer);
		startActivity(new Intent(this, ProfilConsultActivity_.class));
	}

	@Click(R.id.drawer_toutexercice)
	protected void clickAllExercise() {
		drawer.closeDrawer(viewdrawer);
		startActivity(new Intent(this, ExerciceAllActivity_.class));
	}

	@Click(R.id.drawer_calculRM)
	protected void clickCalculRM() {
		drawer.closeDrawer(viewdrawer);
		startActivity(new Intent(this, RMActivity_.class));
	}

	@Click(R.id.drawer_createprogramme)
	protected void clickCreateProgram() {
		drawer.closeDrawer(viewdrawer);
		startActivity(new Intent(this, ListProgramsActivity_.class));
	}

	@Click(R.id.drawer_monprogrammeencours)
	protected void clickCurrentProgram() {
		loadCurrentProgram();
	}

	@Click(R.id.drawer_tousmesprogrammes)
	protected void clickMesProgrammes() {
		launchAllPrograms();
	}

	@Click(R.id.drawer_monhistorique)
	protected void clickShowHistory() {
		drawer.closeDrawer(viewdrawer);
		startActivity(new Intent(this, HistoryListProgramsActivity_.class));
	}

	@Click(R.id.layout_stats)
	protected void clickStats() {
		drawer.closeDrawer(viewdrawer);
		startActivity(new Intent(this, ListStatsActivity_.class));
	}

	/**
	 * Runs the database lookup on a background thread, then opens the active program, or the full
	 * program list when there is none; both launches return to the UI thread.
	 */
	@Background
	protected void loadCurrentProgram() {
		InputProgram program = DbManager.getCurrentActiveProgramForUser(myPrefs);
		if (program != null) {
			launchCurrentProgram(program.getId());
		} else {
			launchAllPrograms();
		}
	}

	@UiThread
	protected void launchCurrentProgram(long progID) {
		drawer.closeDrawer(viewdrawer);

		Intent myIntent = new Intent(this, ActiveProgramActivity_.class);
		// The screen receives the input program id, not the program template id.
		myIntent.putExtra(ActiveProgramActivity.EXTRA_INPUT_PROGRAM_ID, progID);
		startActivity(myIntent);
	}

	@UiThread
	protected void launchAllPrograms() {
		drawer.closeDrawer(viewdrawer);
		startActivity(new Intent(this, ListProgramsActivity_.class));
	}

	/**
	 * Callback from the adapter, which receives this activity in setDashboardList; the dialog
	 * itself is provided by the base activity.
	 */
	@Override
	public void onShowPreviousSeanceNotOverDialog() {
		showPreviousSeanceNotOverDialog();
	}
}
