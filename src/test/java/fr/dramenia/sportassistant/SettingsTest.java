package fr.dramenia.sportassistant;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import fr.dramenia.sportassistant.datamanager.basetypes.licence.ILicence;
import fr.niobbu.trainingcreator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void licencesListTheApacheAndLgplProjects() {
		LicencesActivity_ licences = Robolectric.buildActivity(LicencesActivity_.class).setup().get();
		ListView list = (ListView) licences.findViewById(R.id.list);
		// 11 projects, one of them under a licence type the screen does not list
		assertEquals(10, list.getAdapter().getCount());
		ILicence first = (ILicence) list.getAdapter().getItem(0);
		assertEquals("Android Support Library", first.getProjectName());
		assertEquals("Copyright The Android Open Source Project", text(list.getAdapter().getView(0, null, list), R.id.subtitle));
	}

	@Test
	public void oneRepMaxIsEstimatedAndAnEmptyFieldRefused() {
		RMActivity_ rm = Robolectric.buildActivity(RMActivity_.class).setup().get();
		((EditText) rm.findViewById(R.id.weight)).setText("100");
		rm.findViewById(R.id.compute).performClick();
		assertEquals("", text(rm, R.id.result));

		((EditText) rm.findViewById(R.id.reps)).setText("10");
		rm.findViewById(R.id.compute).performClick();
		// 10 reps are 74 % of the 1RM
		assertEquals(rm.getString(R.string.rm_) + "135 kg", text(rm, R.id.result));
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(android.view.View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
