package fr.dramenia.sportassistant;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.squareup.picasso.Picasso;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSeance;
import fr.dramenia.sportassistant.datamanager.basetypes.ProfilItem;
import fr.dramenia.sportassistant.utils.WearableDBManager_;
import fr.niobbu.trainingcreator.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.List;

/**
 * Base of every screen: the saved theme, a centred custom title in the action bar, messages and
 * progress dialog, the profile pictures and indexes, and the in-app purchases.
 */
public abstract class MotherActivity extends ActionBarActivity implements BillingProcessor.IBillingHandler {

	protected SettingsSharedPrefence_ myPrefs;

	/** Custom title of the action bar, ready once onCreate has run. */
	protected TextView title;

	private ProgressDialog mProgressDialog;

	private BillingProcessor mBillingProcessor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		myPrefs = new SettingsSharedPrefence_(this);
		// The theme is stored by name; an unknown name gives the default one.
		int theme = getResources().getIdentifier(myPrefs.defaultApplicationTheme().get(), "style", getPackageName());
		setTheme(theme > 0 ? theme : R.style.Theme_Default_Light);
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getSupportActionBar();
		title = new TextView(actionBar.getThemedContext());
		title.setTextAppearance(actionBar.getThemedContext(), R.style.TextAppearance_AppCompat_Widget_ActionBar_Title);
		title.setGravity(Gravity.CENTER);
		// The screen's own label until it sets its title.
		title.setText(getTitle());
		actionBar.setCustomView(title, new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);

		// No licence key is shipped; with no Play Store to bind to, nothing is ever bought.
		mBillingProcessor = new BillingProcessor(this, null, this);
	}

	@Override
	protected void onDestroy() {
		mBillingProcessor.release();
		Crouton.clearCroutonsForActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!mBillingProcessor.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onUpClicked();
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** Run on home/up (and by some screens on back) before the screen finishes. */
	public void onUpClicked() {
	}

	protected void setCustomTitle(String text) {
		title.setText(text);
	}

	/**
	 * Keeps the title centred on the screen with the up button at the left and the given number of
	 * action items at the right; may be called from any thread.
	 */
	protected void setNumberItemRight(final int number) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int width = getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material);
				title.setPadding(Math.max(0, number - 1) * width, 0, Math.max(0, 1 - number) * width, 0);
			}
		});
	}

	public void showCroutonInUiThread(final int resId, final Style style) {
		showCroutonInUiThread(getString(resId), style);
	}

	public void showCroutonInUiThread(final String text, final Style style) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Crouton.makeText(MotherActivity.this, text, style).show();
			}
		});
	}

	protected void showProgressDialog(final int resId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// An indeterminate bar, without the progress texts
				mProgressDialog = new ProgressDialog(MotherActivity.this);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mProgressDialog.setIndeterminate(true);
				mProgressDialog.setProgressNumberFormat(null);
				mProgressDialog.setProgressPercentFormat(null);
				mProgressDialog.setCancelable(false);
				mProgressDialog.setMessage(getString(resId));
				mProgressDialog.show();
			}
		});
	}

	public void dismissProgressDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
			}
		});
	}

	/**
	 * The picture of a profile, or (temp) the one being edited, that CropPictureActivity writes.
	 */
	protected File getUserPicture(boolean temp, long profileId) {
		return new File(getDir("SportAssistantsImages", MODE_PRIVATE), temp ? "TEMPProfileUserPicture" : "ProfileUserPicture" + profileId);
	}

	/** Makes dst a copy of src, or removes dst when there is no src. */
	protected void copy(File src, File dst) {
		if (!src.exists()) {
			dst.delete();
			return;
		}
		try {
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dst);
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			Log.e("MotherActivity", "copy " + src + " to " + dst, e);
		}
	}

	protected void delete(File file) {
		file.delete();
	}

	protected void loadUserProfileInImage(ImageView view, boolean temp, long profileId) {
		File picture = getUserPicture(temp, profileId);
		if (picture.exists()) {
			// The same file is rewritten on every change, so no cached copy is used.
			Picasso.with(this).load(picture).skipMemoryCache().fit().centerCrop().into(view);
		} else {
			view.setImageResource(R.drawable.ic_launcher);
		}
	}

	/**
	 * Shows the body mass index and the body fat percentage (Deurenberg: 1.2 BMI + 0.23 age - 10.8
	 * for a man - 5.4) of the profile, each coloured by range, or hides what cannot be computed.
	 */
	protected void manageImcAndImg(ProfilItem item, View imcRoot, TextView imcText, View imcLayout, View imgRoot, TextView imgText, View imgLayout) {
		float imc = 0;
		float img = 0;
		if (item != null && item.getWeight() > 0 && item.getSize() > 0) {
			imc = item.getWeight() * 10000f / (item.getSize() * item.getSize());
			if (item.getBirth() != -1) {
				Calendar birth = Calendar.getInstance();
				birth.setTimeInMillis(item.getBirth());
				Calendar now = Calendar.getInstance();
				int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR) - (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR) ? 1 : 0);
				img = 1.2f * imc + 0.23f * age - (item.isSex() ? 10.8f : 0) - 5.4f;
			}
		}
		showIndex(imcRoot, imcText, imcLayout, imc, 18.5f, 25, 30);
		boolean man = item != null && item.isSex();
		showIndex(imgRoot, imgText, imgLayout, img, man ? 8 : 21, man ? 20 : 33, man ? 25 : 39);
	}

	private void showIndex(View root, TextView text, View layout, float value, float low, float high, float max) {
		root.setVisibility(value > 0 ? View.VISIBLE : View.GONE);
		text.setText(String.format("%.1f", value));
		int color = value >= max ? R.color.red_colorMain : value < low || value >= high ? R.color.amber_colorMain : R.color.teal_colorMain;
		layout.setBackgroundColor(getResources().getColor(color));
	}

	/** Deletes the planned seances never started, with their series. */
	protected void clearUselessInputSeance(List<InputSeance> listInputSeance) {
		WearableDBManager_.getInstance_(this).clearUselessInputSeance(listInputSeance);
	}

	protected void showPreviousSeanceNotOverDialog() {
		SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setTitle(R.string.popup_previous_seance_not_over_title)
				.setMessage(R.string.popup_previous_seance_not_over_message).setPositiveButtonText(R.string.ok).show();
	}

	/** Starts the purchase of a product; says so when the store cannot be reached. */
	public void onBuyClick(String productId) {
		if (!mBillingProcessor.purchase(this, productId)) {
			showCroutonInUiThread(R.string.billing_unavailable, Style.ALERT);
		}
	}

	/** Stores the ids of the owned products in idPurchased. */
	public void updateBilling() {
		myPrefs.edit().idPurchased().put(TextUtils.join(",", mBillingProcessor.listOwnedProducts())).apply();
	}

	@Override
	public void onProductPurchased(String productId, TransactionDetails details) {
		updateBilling();
	}

	@Override
	public void onPurchaseHistoryRestored() {
		updateBilling();
	}

	@Override
	public void onBillingError(int errorCode, Throwable error) {
		Log.e("MotherActivity", "billing error " + errorCode, error);
	}

	@Override
	public void onBillingInitialized() {
		updateBilling();
	}
}
