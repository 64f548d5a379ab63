/*
 * Plain mutable holder for one theme entry. It holds a name, four colour ints, two type strings
 * (light and dark) and a Play Store id. The constructor sets all of them, and each has its own
 * getter and setter, with no checks or shared state.
 */
package fr.dramenia.sportassistant.datamanager.basetypes.themes;

public class ThemesItem {

    private String themeName;
    /**
     * The four colour ints are stored exactly as given. Nothing here checks whether they are
     * resource ids or colour values, or that they differ.
     */
    private int resColor1;
    private int resColor2;
    private int resColor3;
    private int resColor4;
    /**
     * Free text with no default; either may be null if the caller passes null.
     */
    private String typeLight;
    private String typeDark;
    private String idPlayStore;

    /**
     * Stores every argument as is, without null checks. Strings are immutable, so holding the
     * caller's references cannot change them afterwards.
     */
    public ThemesItem(String themeName, int resColor1, int resColor2, int resColor3, int resColor4, String typeLight, String typeDark, String idPlayStore) {
        this.themeName = themeName;
        this.resColor1 = resColor1;
        this.resColor2 = resColor2;
        this.resColor3 = resColor3;
        this.resColor4 = resColor4;
        this.typeLight = typeLight;
        this.typeDark = typeDark;
        this.idPlayStore = idPlayStore;
    }

    /**
     * The id is kept as a plain string and never parsed or checked here.
     */
    public String getIdPlayStore() {
        return idPlayStore;
    }

    public void setIdPlayStore(String idPlayStore) {
        this.idPlayStore = idPlayStore;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public int getResColor1() {
        return resColor1;
    }

    public void setResColor1(int resColor1) {
        this.resColor1 = resColor1;
    }

    public int getResColor2() {
        return resColor2;
    }

    public void setResColor2(int resColor2) {
        this.resColor2 = resColor2;
    }

    public int getResColor3() {
        return resColor3;
    }

    public void setResColor3(int resColor3) {
        this.resColor3 = resColor3;
    }

    public int getResColor4() {
        return resColor4;
    }

    public void setResColor4(int resColor4) {
        this.resColor4 = resColor4;
    }

    public String getTypeLight() {
        return typeLight;
    }

    public void setTypeLight(String typeLight) {
        this.typeLight = typeLight;
    }

    public String getTypeDark() {
        return typeDark;
    }

    public void setTypeDark(String typeDark) {
        this.typeDark = typeDark;
    }
}
