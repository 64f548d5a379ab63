/*
 * Exports programs, with their seances, exercises and series, to a JSON file on external storage,
 * and imports such JSON back into the database from a file path, an app asset or a content URI.
 * Opening a URI goes through manageAssetFileOpening, which sends asset URIs to the asset reader
 * and others to manageImportFileOpening; that method picks by scheme, and every read ends in
 * importFromJson. Export and import build Gson the same way, keeping only @Expose fields, so both
 * sides agree on the format. Import attaches programs to the profile selected in preferences and
 * renames programs and exercise types whose names are already taken.
 */
package fr.dramenia.sportassistant.sharing;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.activeandroid.query.Select;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import fr.dramenia.sportassistant.SettingsSharedPrefence_;
import fr.dramenia.sportassistant.datamanager.basetypes.Exercice;
import fr.dramenia.sportassistant.datamanager.basetypes.ExerciceMuscu;
import fr.dramenia.sportassistant.datamanager.basetypes.ProfilItem;
import fr.dramenia.sportassistant.datamanager.basetypes.Program;
import fr.dramenia.sportassistant.datamanager.basetypes.Seance;
import fr.dramenia.sportassistant.datamanager.basetypes.Serie;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean(scope = EBean.Scope.Singleton)
public class ExportImportTask {
	/**
	 * Appended to the external storage root to form the export folder, and also used as the prefix
	 * of the relative path that export returns.
	 */
	public static final String EXPORT_FOLDER = File.separator + "fr.niobbu.training.creator";

	@RootContext
	Context mContext;

	@Pref
	protected SettingsSharedPrefence_ myPrefs;

	/**
	 * Returns a relative path such as "/fr.niobbu.training.creator/programs_<millis>.trc", or null
	 * if creating or writing the file throws.
	 */
	public String generateExportFileForPrograms(List<Program> listProgram) {
		for (Program program : listProgram) {
			// The nested seances, exercises and series are loaded into the objects first, because
			// Gson serializes only what the objects hold in memory.
			program.loadInMemory();
			List<Seance> listSeance = program.getSeancesFromMemory();
			for (Seance seance : listSeance) {
				seance.loadListOfExerciceInMemory(true);
				for (Exercice exercice : seance.getList_exercice()) {
					exercice.loadInMemory();
				}
			}
		}

		final GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.excludeFieldsWithoutExposeAnnotation();
		final Gson gson = gsonBuilder.create();
		final String json = gson.toJson(listProgram);

		// check dir, creation if needed
		File dir = new File(Environment.getExternalStorageDirectory() + EXPORT_FOLDER);
		// The result of mkdirs is not checked; if the folder is missing, the FileOutputStream
		// below throws and the method returns null.
		dir.mkdirs();

		// create a file and write json into
		String filename = "programs_" + System.currentTimeMillis() + ".trc";
		File myFile = new File(dir, filename);
		String resultExport;
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(myFile);
			try {
				fos.write(json.getBytes());
			} finally {
				// Closing in finally releases the file even when write throws; that exception
				// still reaches the catch below.
				fos.close();
			}
			resultExport = EXPORT_FOLDER + "/" + filename;
		} catch (Exception e) {
			e.printStackTrace();
			resultExport = null;
		}

		return resultExport;
	}

	public void importFromJson(String text) throws Exception {
		final GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.excludeFieldsWithoutExposeAnnotation();
		final Gson gson = gsonBuilder.create();
		List<Program> listProgram = gson.fromJson(text, new TypeToken<List<Program>>() {
		}.getType());

		// getProfilItem
		ProfilItem profile = null;
		// -1 means no profile is selected; profile then stays null and imported programs are saved
		// without one.
		if (myPrefs.defaultSelectedProfilId().get() != -1) {
			profile = new Select().from(ProfilItem.class).where("Id = ?", myPrefs.defaultSelectedProfilId().get()).executeSingle();
		}

		for (Program program : listProgram) {

			// check duplicate
			String where = "Name = ?";
			Object[] whereArgs = { String.valueOf(program.getName()) };
			// With a profile, the name clash is only looked for among that profile's programs.
			if (profile != null) {
				where += " AND Profile = ?";
				whereArgs = new Object[] { String.valueOf(program.getName()), myPrefs.defaultSelectedProfilId().get() };
			}
			Program sameNameProgram = new Select().from(Program.class).where(where, whereArgs).executeSingle();
			if (sameNameProgram != null) {
				// we search a number to add at name
				int index = 0;
				// Probes Name(1), Name(2) and so on until one is free. Example: "Legs" and
				// "Legs(1)" exist, so "Legs(1)" is found, "Legs(2)" is not, and the import becomes
				// "Legs(2)". Unlike the first check, these probes search all programs.
				while (sameNameProgram != null) {
					index++;
					sameNameProgram = new Select().from(Program.class).where("Name = ?", program.getName() + "(" + index + ")").executeSingle();
				}
				program.setName(program.getName() + "(" + index + ")");
			}

			// and save it
			if (program != null)
				program.setProfile(profile);
			// Each parent is saved before its children so the child's link to it can be stored:
			// program, then each seance, then its exercises, then their series.
			program.save();

			if (program.getSeancesFromMemory() != null)
				for (Seance seance : program.getSeancesFromMemory()) {
					seance.setProgram(program);
					seance.save();

					if (seance.getList_exercice() != null)
						for (Exercice exercice : seance.getList_exercice()) {

							if (exercice.getExerciceMuscu() != null) {
								ExerciceMuscu exerciceMuscu = null;
								exercice.setSeance(seance);
								// test search exercice by link
								ExerciceMuscu importedExerciceMuscu = exercice.getExerciceMuscu();
								// With a link, an existing exercise type with that link is reused;
								// if none is found, exerciceMuscu stays null and the exercise and
								// its series are not saved.
								if (importedExerciceMuscu.getLink() != null) {
									// use link to find it
									exerciceMuscu = new Select().from(ExerciceMuscu.class).where("Link = ?", exercice.getExerciceMuscu().getLink()).executeSingle();
								} else {
									// Without a link, the imported exercise type is always saved
									// as a new record, renamed with the same "(n)" suffix scheme
									// as programs when its name is taken.
									exerciceMuscu = new Select().from(ExerciceMuscu.class).where("Name = ?", importedExerciceMuscu.getName()).executeSingle();

									if (exerciceMuscu != null) {
										// we search a number to add at name
										int index = 0;
										while (exerciceMuscu != null) {
											index++;
											exerciceMuscu = new Select().from(ExerciceMuscu.class).where("Name = ?", importedExerciceMuscu.getName() + "(" + index + ")")
													.executeSingle();
										}
										importedExerciceMuscu.setName(importedExerciceMuscu.getName() + "(" + index + ")");
									}

									importedExerciceMuscu.save();
									exerciceMuscu = importedExerciceMuscu;
								}
								// save link
								if (exerciceMuscu != null) {
									exercice.setExerciceMuscu(exerciceMuscu);
									exercice.save();

									for (Serie serie : exercice.getListSerie()) {

										serie.setExercise(exercice);
										serie.save();
									}
								}
							}
						}
				}

		}

	}

	public void importFromFile(String filePath) throws Exception {
		// read file
		String text = getStringFromFile(filePath);
		importFromJson(text);
	}

	public void importFromAsset(Context ctx, String filePath) throws Exception {
		// read file
		String text = getStringFromAsset(ctx, filePath);
		importFromJson(text);
	}

	public void manageAssetFileOpening(Context ctx, Uri uri) throws Exception {
		// Asset URIs cannot be opened by scheme, so they are read through the AssetManager
		// instead.
		if (uri.toString().startsWith("file:///android_asset/")) {
			importFromAsset(ctx, uri.toString());
		} else {
			manageImportFileOpening(uri);
		}
	}

	public void manageImportFileOpening(Uri path) throws Exception {
		String scheme = path.getScheme();
		// content URIs are read through the ContentResolver, file URIs by their path, and any
		// other scheme throws.
		if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
			InputStream is = mContext.getContentResolver().openInputStream(path);
			String text = convertStreamToString(is);
			is.close();
			importFromJson(text);
		} else if (scheme.equals(ContentResolver.SCHEME_FILE)) {
			importFromFile(path.getPath());
		} else {
			throw new Exception("case not handle...");
		}
	}

	/**
	 * Reads line by line and appends "\n" after each line, so the result always ends with a
	 * newline, even when the input did not; bytes are decoded with the platform default charset.
	 */
	public static String convertStreamToString(InputStream is) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
		} finally {
			// Closes the given stream too, also when reading fails.
			reader.close();
		}
		return sb.toString();
	}

	public static String getStringFromFile(String filePath) throws Exception {
		File file = new File(filePath);
		FileInputStream fin = new FileInputStream(file);
		String ret = convertStreamToString(fin);
		// Make sure you close all streams.
		fin.close();
		return ret;
	}

	public static String getStringFromAsset(Context ctx, String filePath) throws Exception {

		InputStream fin = null;
		// check asset
		fin = ctx.getAssets().open(filePath.replace("file:///android_asset/", ""));

		String ret = convertStreamToString(fin);
		// Make sure you close all streams.
		fin.close();
		return ret;
	}

}
