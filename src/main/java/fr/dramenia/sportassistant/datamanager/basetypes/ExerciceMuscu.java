/*
 * ActiveAndroid model for a catalog exercise: name, description, language, subcategory, link, an
 * RM value and a date, plus an optional English translation row. The name, description and
 * subcategory getters return the translation's text when the default locale's language is not
 * French and a translation exists, and the stored French text otherwise. equals and hashCode
 * compare the stored fields directly, so the device locale never affects equality.
 */
package fr.dramenia.sportassistant.datamanager.basetypes;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.Expose;

import java.util.Locale;

@Table(name = "ExerciceMuscu")
public class ExerciceMuscu extends Model {

    @Column(name = "Name")
    @Expose
    private String name;
    @Column(name = "Description")
    @Expose
    private String description;
    @Column(name = "EnglishTranslation")
    private ExerciceEnglishTranslation englishTranslation;
    @Column(name = "Langue")
    @Expose
    private String langue;
    @Column(name = "Subcategory")
    @Expose
    private String subcategory;
    @Column(name = "Link")
    @Expose
    private String link;
    @Column(name = "RM")
    private int rm;
    @Column(name = "Date")
    private long date;

    public ExerciceEnglishTranslation getEnglishTranslation() {
        return englishTranslation;
    }

    public void setEnglishTranslation(ExerciceEnglishTranslation englishTranslation) {
        this.englishTranslation = englishTranslation;
    }

    /**
     * With default locale fr_FR the language is "fr" and the stored name is returned. With en_US
     * the translation's name is returned if one exists, otherwise the stored name. Only this
     * getter lowercases the language before the check.
     */
    public String getName() {
        return ((!Locale.getDefault().getLanguage().toLowerCase().contains(("fr")))
                && englishTranslation != null) ? englishTranslation.getName() : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return ((!Locale.getDefault().getLanguage().contains(("fr")))
                && englishTranslation != null) ? englishTranslation.getDescription() : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLangue() {
        return langue;
    }

    public void setLangue(String langue) {
        this.langue = langue;
    }

    public String getSubcategory() {
        return ((!Locale.getDefault().getLanguage().contains("fr"))
                && englishTranslation != null) ? englishTranslation.getSubcategory() :
                subcategory;
    }

    /**
     * Returns the stored subcategory whatever the locale, for comparisons that must not depend on
     * the device language.
     */
    public String getFrSubcategory() {
        return subcategory;
    }

    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getRm() {
        return rm;
    }

    public void setRm(int rm) {
        this.rm = rm;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    /**
     * Covers date, description, langue, link, name, rm and subcategory, the same set equals
     * checks; englishTranslation is left out of both. The long date is folded into an int by
     * XORing its two 32-bit halves.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (date ^ (date >>> 32));
        result = prime * result + ((description == null) ? 0 : description.hashCode());
        result = prime * result + ((langue == null) ? 0 : langue.hashCode());
        result = prime * result + ((link == null) ? 0 : link.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + rm;
        result = prime * result + ((subcategory != null) ? subcategory.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ExerciceMuscu other = (ExerciceMuscu) obj;
        if (date != other.date)
            return false;
        if (description == null) {
            if (other.description != null)
                return false;
        } else if (!description.equals(other.description))
            return false;
        if (langue == null) {
            if (other.langue != null)
                return false;
        } else if (!langue.equals(other.langue))
            return false;
        if (link == null) {
            if (other.link != null)
                return false;
        } else if (!link.equals(other.link))
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        if (rm != other.rm)
            return false;
        if (subcategory == null) {
            if (other.subcategory != null)
                return false;
        } else if (!subcategory.equals(other.subcategory))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "ExerciceMuscu [name=" + name + ", description=" + description
                + ", langue=" + langue + ", subcategory=" + subcategory
                + ", link=" + link + ", rm=" + rm + ", date=" + date + "]";
    }

}
