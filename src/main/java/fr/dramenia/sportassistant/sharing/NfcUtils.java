/*
 * Reports whether an Android Beam file transfer can be offered, using a flag that starts false,
 * and holds a callback that gives the NFC adapter a fixed set of file URIs when a beam starts.
 */
package fr.dramenia.sportassistant.sharing;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class NfcUtils {

	@RootContext
	Context mContext;

	boolean mAndroidBeamAvailable = false;

	public void initNfcIfPossible() {
	}

	public boolean isTransfertPossible() {
		return mAndroidBeamAvailable;
	}

	public void transferFile(Activity activity, Uri fileUri) {
	}

	public boolean checkNfcSettingsOn(Activity activity) {
		return true;
	}

	public class FileUriCallback implements NfcAdapter.CreateBeamUrisCallback {
		private Uri[] mFileUris = new Uri[2];

		public FileUriCallback(Uri[] fileUris) {
			// The given array replaces the two-slot default; this same reference is returned on
			// every beam.
			this.mFileUris = fileUris;
		}

		@Override
		public Uri[] createBeamUris(NfcEvent event) {
			return mFileUris;
		}
	}
}
