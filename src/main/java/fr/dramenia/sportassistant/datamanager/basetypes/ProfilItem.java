/*
 * ActiveAndroid row for a user profile: pseudo, weight, size, birth date and sex, each with a
 * plain getter and setter. Its string form is the pseudo alone.
 */
package fr.dramenia.sportassistant.datamanager.basetypes;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * User profile. Weight (kg) and size (cm) 0 mean not set, birth (epoch ms) -1 means not set, sex
 * true means man.
 */
@Table(name = "ProfilItem")
public class ProfilItem extends Model {

    @Column(name = "Pseudo")
    private String pseudo;

    @Column(name = "Weight")
    private int weight;

    @Column(name = "Size")
    private int size;

    /**
     * A new profile starts with -1, the value read as "no birth date", so no age-based figure is
     * computed.
     */
    @Column(name = "Birth")
    private long birth = -1;

    /**
     * Defaults to true, so a new profile counts as a man.
     */
    @Column(name = "Sex")
    private boolean sex = true;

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

    public long getBirth() {
        return birth;
    }

    public void setBirth(long birth) {
        this.birth = birth;
    }

    public boolean isSex() {
        return sex;
    }

    public void setSex(boolean sex) {
        this.sex = sex;
    }

    /**
     * Shown by the profile spinner.
     */
    @Override
    public String toString() {
        // Null when no pseudo has been set.
        return pseudo;
    }
}
