/*
 * Lets the user take or pick a photo, crop it and store the crop as a PNG in the app's private
 * storage. afterViews opens a dialog to choose gallery or camera, and each choice starts an
 * activity for a result. onActivityResult loads the returned image through Picasso into mTarget,
 * which feeds the crop view. Save writes the crop on a background thread and then finishes on the
 * UI thread. A camera shot goes to a fixed temporary file on external storage, which is deleted on
 * save, on a cancelled result and on destroy.
 */
package fr.dramenia.sportassistant.profil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;

import com.edmodo.cropper.CropImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import fr.dramenia.sportassistant.MotherActivity;
import fr.dramenia.sportassistant.utils.CropperTarget;
import fr.niobbu.trainingcreator.R;

import java.io.File;
import java.io.FileOutputStream;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_crop_picture)
@OptionsMenu(R.menu.menu_take_picture)
public class CropPictureActivity extends MotherActivity {

	@ViewById(R.id.cropImageView)
	CropImageView mCropImageView;

	/**
	 * The request codes tell the two result types apart in onActivityResult.
	 */
	private final int REQUEST_CAMERA_CAPTURE = 1;
	private final int REQUEST_LIBRARY_PICK = 2;

	// new file with temporary name '0'
	public final static File TMP_PICTURE_FILE = new File(Environment.getExternalStorageDirectory(), "0.jpg");
	/**
	 * Handed to the camera app as its output location.
	 */
	public final static Uri PICTURE_URI = Uri.fromFile(TMP_PICTURE_FILE);

	// Pour eviter le garbage collector
	private Target mTarget;
	
	@OptionsItem(R.id.redo)
	void onRedo() {
		choosePhoto();
	}

	@OptionsItem(R.id.save)
	void onAccept() {
		launchImageUpdate();
	}

	@Background
	void launchImageUpdate() {

		try {
			// Throws if no image is loaded; the catch below then shows the alert, and finish is
			// not called.
			Bitmap bitmap = mCropImageView.getCroppedImage();
			ContextWrapper cw = new ContextWrapper(getApplicationContext());
			// getDir creates the private directory if it is missing, or returns it if it exists.
			File directory = cw.getDir("SportAssistantsImages", Context.MODE_PRIVATE);
			// A fixed name, so each save overwrites the previous crop.
			File pictureFile = new File(directory, "TEMPProfileUserPicture");

			FileOutputStream fos = new FileOutputStream(pictureFile);
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
			// The bitmap is not used after it is written, so it is freed at once.
			bitmap.recycle();

			// The camera temp file is no longer needed once the crop is saved.
			TMP_PICTURE_FILE.delete();
			onSaveFinish();
		}
		catch (Exception e) {
			displayToast(getString(R.string.profile_no_image_selected));
		}
	}

	@UiThread
	void onSaveFinish() {
		finish();
	}

	@AfterViews
	void afterViews() {

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		setCustomTitle(getString(R.string.activity_crop_image));
		
		// Only shows the dialog; any image comes back in onActivityResult, after mTarget has been
		// set below.
		choosePhoto();

		// Sinon ça sera garbage collected
		mTarget = new CropperTarget(mCropImageView);
	}

	@UiThread
	void choosePhoto() {

		CharSequence[] items = { getString(R.string.photo_library),
								getString(R.string.photo_camera) };

		new AlertDialog.Builder(this)
			.setTitle(R.string.photo_selection)
			.setItems(items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Index 0 matches the first entry, the library; any other index opens the
					// camera.
					if (which == 0) {
						takeFromLibrary();
					}
					else {
						takePicture();
					}
				}
			})
			.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CAMERA_CAPTURE) {
				// The camera wrote to the temp file, so it is read from there instead of the
				// intent. The same path is used on every shot, and skipping the memory cache stops
				// an old image from being shown. resize with centerInside fits the image within
				// the screen size and keeps its aspect ratio.
				Picasso.with(this).load(TMP_PICTURE_FILE).skipMemoryCache().resize(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels).centerInside().into(mTarget);
			}
			else if (requestCode == REQUEST_LIBRARY_PICK) {
				// The gallery returns the chosen image as a content URI.
				Uri selectedImageUri = data.getData();
				Picasso.with(this).load(selectedImageUri).skipMemoryCache().resize(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels).centerInside().into(mTarget);
			}
		}
		else {
			// Any cancelled or failed result removes the temp file; if it was never written,
			// delete just returns false.
			TMP_PICTURE_FILE.delete();
		}
	}

	@UiThread
	void displayToast(String message) {
		// Shown as an alert-style Crouton over this activity.
		Crouton.makeText(this, message, Style.ALERT).show();
	}

	private void takeFromLibrary() {

		try {
			Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(pickIntent, REQUEST_LIBRARY_PICK);
		}
		catch (Exception e) {
			// Reached when no app can handle the pick intent, which throws at start.
			displayToast(getString(R.string.global_no_application_found));
		}
	}

	private void takePicture() {
		
		try {
			Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			// With EXTRA_OUTPUT the camera writes the full image to the temp file.
			captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, PICTURE_URI);
			
			startActivityForResult(captureIntent, REQUEST_CAMERA_CAPTURE);
		}
		catch (Exception e) {
			displayToast(getString(R.string.global_no_application_found));
		}
	}

	@Override
	protected void onDestroy() {
		// Deletes the temp file every time the activity is destroyed, even if it was never
		// written.
		TMP_PICTURE_FILE.delete();
		super.onDestroy();
	}
}
