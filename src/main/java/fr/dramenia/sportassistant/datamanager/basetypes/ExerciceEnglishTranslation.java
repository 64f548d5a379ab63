/*
 * ActiveAndroid row with three text columns, name, description and subcategory, each read and
 * written by a plain getter and setter; loading and saving use the inherited Model methods.
 */
package fr.dramenia.sportassistant.datamanager.basetypes;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * English name, description and subcategory of an ExerciceMuscu.
 */
@Table(name = "ExerciceEnglishTranslation")
public class ExerciceEnglishTranslation extends Model {

    @Column(name = "Name")
    private String name;

    @Column(name = "Description")
    private String description;

    @Column(name = "Subcategory")
    private String subcategory;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSubcategory() {
        return subcategory;
    }

    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }
}
