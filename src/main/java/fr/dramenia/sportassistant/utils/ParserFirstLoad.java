/*
 * inflateDataBase and addTranslation both read the same bundled JSON list through readLibrary,
 * which returns null on an I/O failure, and then both return without touching the database.
 * inflateDataBase saves one ExerciceMuscu per entry tagged French. addTranslation looks each entry
 * up again by its link and attaches the English texts as an ExerciceEnglishTranslation, so the
 * exercise rows must already exist. Each pass runs inside one ActiveAndroid transaction and is
 * only committed if every save succeeds.
 */
package fr.dramenia.sportassistant.utils;

import android.content.Context;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import fr.dramenia.sportassistant.datamanager.basetypes.ExerciceEnglishTranslation;
import fr.dramenia.sportassistant.datamanager.basetypes.ExerciceMuscu;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Loads the bundled exercise library (assets/exercices.json, read with Gson) into the database:
 * the French exercises first, then their English translations, joined by link.
 */
public class ParserFirstLoad {

    private static final String LIBRARY_FILE = "exercices.json";

    /**
     * One bundled exercise as written in the asset; en holds the English texts.
     */
    private static class LibraryEntry {
        /**
         * Gson fills these fields by matching the JSON keys to the field names; en has the same
         * shape, and only its three texts are read.
         */
        String name;
        String description;
        String subcategory;
        String link;
        LibraryEntry en;
    }

    public static void inflateDataBase(Context ctx) {
        List<LibraryEntry> entries = readLibrary(ctx);
        // A null list means the asset could not be read; the cause is already logged.
        if (entries == null) {
            return;
        }
        // One transaction for all rows commits them together instead of once per save.
        ActiveAndroid.beginTransaction();
        try {
            for (LibraryEntry entry : entries) {
                ExerciceMuscu exercice = new ExerciceMuscu();
                exercice.setName(entry.name);
                exercice.setDescription(entry.description);
                exercice.setSubcategory(entry.subcategory);
                exercice.setLink(entry.link);
                // Every bundled entry is stored as French; English texts only arrive through
                // addTranslation.
                exercice.setLangue("fr");
                exercice.save();
            }
            // Reached only if no save threw; the finally block ends the transaction either way,
            // and without this mark the writes are rolled back.
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Attaches an English translation to each bundled exercise found by its link, so it also works
     * on a database filled before translations existed.
     */
    public static void addTranslation(Context ctx) {
        List<LibraryEntry> entries = readLibrary(ctx);
        if (entries == null) {
            return;
        }
        ActiveAndroid.beginTransaction();
        try {
            for (LibraryEntry entry : entries) {
                // executeSingle gives the first row with that link or null, so entries with no
                // saved exercise are skipped.
                ExerciceMuscu exercice = new Select().from(ExerciceMuscu.class)
                        .where("Link = ?", entry.link).executeSingle();
                // en may be missing from an entry, and that exercise is then left without a
                // translation.
                if (exercice != null && entry.en != null) {
                    ExerciceEnglishTranslation translation = new ExerciceEnglishTranslation();
                    translation.setName(entry.en.name);
                    translation.setDescription(entry.en.description);
                    translation.setSubcategory(entry.en.subcategory);
                    translation.save();
                    // The translation is saved first so that it has an id for the exercise to
                    // reference.
                    exercice.setEnglishTranslation(translation);
                    exercice.save();
                }
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    private static List<LibraryEntry> readLibrary(Context ctx) {
        try {
            // UTF-8 is named so accented texts decode the same whatever the platform default
            // charset is.
            InputStreamReader reader = new InputStreamReader(ctx.getAssets().open(LIBRARY_FILE), "UTF-8");
            try {
                // The anonymous TypeToken carries the generic List<LibraryEntry> type that a class
                // literal cannot. Malformed JSON throws Gson's unchecked JsonSyntaxException,
                // which is not caught here.
                return new Gson().fromJson(reader, new TypeToken<List<LibraryEntry>>() {
                }.getType());
            } finally {
                // Closing in finally releases the asset stream even when parsing throws.
                reader.close();
            }
        } catch (IOException e) {
            Log.e("ParserFirstLoad", "Cannot read " + LIBRARY_FILE + " : " + e.toString());
            return null;
        }
    }
}
