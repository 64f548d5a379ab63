/*
 * Lazily created singleton that holds one profile's fields in memory and mirrors them to the
 * default shared preferences under fixed keys. update loads the stored values, commit writes the
 * current ones, and destroyProfil deletes the keys. getProfils and migratePrograms work on the
 * ActiveAndroid tables instead.
 */
package fr.dramenia.sportassistant.datamanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.activeandroid.query.Select;

import fr.dramenia.sportassistant.datamanager.basetypes.InputProgram;
import fr.dramenia.sportassistant.datamanager.basetypes.ProfilItem;
import fr.dramenia.sportassistant.datamanager.basetypes.Program;

import java.util.List;

public class ProfilManager {
	private static final String CONSTANT_SEX = "CONSTANT_SEX";
	private static final String CONSTANT_BIRTH = "CONSTANT_BIRTH";
	private static final String CONSTANT_PSEUDO = "CONSTANT_PSEUDO";
	private static final String CONSTANT_WEIGHT = "CONSTANT_WEIGHT";
	private static final String CONSTANT_SIZE = "CONSTANT_SIZE";
	/**
	 * Starts as true, the same default update uses when the key is absent.
	 */
	private boolean sex = true;
	private long birth;
	private String pseudo;
	private int weight;
	private int size;
	ProfilItem mCurrentProfil;
	private static ProfilManager instance;

	/**
	 * The constructor registers itself as the instance, which is why getInstance only calls new
	 * and then reads the field.
	 */
	private ProfilManager() {
		instance = this;
	}

	public static ProfilManager getInstance() {
		if (instance == null) {
			new ProfilManager();
		}
		return instance;
	}

	public boolean isSex() {
		return sex;
	}

	public void setSex(boolean sex) {
		this.sex = sex;
	}

	public long getBirth() {
		return birth;
	}

	public void setBirth(long birth) {
		this.birth = birth;
	}

	public String getPseudo() {
		return pseudo;
	}

	public void setPseudo(String pseudo) {
		this.pseudo = pseudo;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public List<ProfilItem> getProfils() {
		return new Select().from(ProfilItem.class).execute();
	}

	/**
	 * Writes all five fields through one editor. commit writes synchronously.
	 */
	public void commit(Context ctx) {
		SharedPreferences sh = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor edit = sh.edit();
		edit.putBoolean(CONSTANT_SEX, sex);
		edit.putLong(CONSTANT_BIRTH, birth);
		edit.putString(CONSTANT_PSEUDO, pseudo);
		edit.putInt(CONSTANT_WEIGHT, weight);
		edit.putInt(CONSTANT_SIZE, size);
		edit.commit();
	}

	/**
	 * When a key is missing, the defaults are sex true, birth -1, pseudo "", weight 0 and size 0,
	 * so calling update after destroyProfil resets the fields to these values.
	 */
	public void update(Context ctx) {
		SharedPreferences sh = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		setSex(sh.getBoolean(CONSTANT_SEX, true));
		setBirth(sh.getLong(CONSTANT_BIRTH, -1));
		setPseudo(sh.getString(CONSTANT_PSEUDO, ""));
		setWeight(sh.getInt(CONSTANT_WEIGHT, 0));
		setSize(sh.getInt(CONSTANT_SIZE, 0));
	}

	/**
	 * Removes only the stored keys. The in-memory fields keep their values until update is called.
	 */
	public void destroyProfil(Context ctx) {
		SharedPreferences sh = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor edit = sh.edit();
		edit.remove(CONSTANT_BIRTH);
		edit.remove(CONSTANT_SEX);
		edit.remove(CONSTANT_PSEUDO);
		edit.remove(CONSTANT_WEIGHT);
		edit.remove(CONSTANT_SIZE);
		edit.commit();
	}

	/**
	 * Attaches every program and input program that has no profile to the first profile row found.
	 * Programs with an empty name are left alone. If there is no profile row, nothing changes.
	 * Rows that already have a profile are untouched, so repeated runs change nothing more.
	 */
	public void migratePrograms() {
		ProfilItem profile = new Select().from(ProfilItem.class)
				.executeSingle();
		if (profile != null) {
			List<Program> programs = new Select().from(Program.class)
					.where("Name != ''").execute();
			if (programs != null) {
				for (Program program : programs) {
					if (program.getProfile() == null) {
						program.setProfile(profile);
						program.save();
					}
				}
			}
			List<InputProgram> inputPrograms = new Select()
					.from(InputProgram.class).execute();
			if (inputPrograms != null) {
				for (InputProgram inputProgram : inputPrograms) {
					if (inputProgram.getProfile() == null) {
						inputProgram.setProfile(profile);
						inputProgram.save();
					}
				}
			}
		}
	}

}
