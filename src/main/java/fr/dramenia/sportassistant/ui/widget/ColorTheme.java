/*
 * Holds a background colour and a text colour as a mutable pair, compared and hashed on both ints.
 */
package fr.dramenia.sportassistant.ui.widget;

public class ColorTheme {
	private int color_back;
	private int color_text;
	
	public ColorTheme(int color_back, int color_text){
		this.color_back = color_back;
		this.color_text = color_text;
	}

	public int getColor_back() {
		return color_back;
	}

	public void setColor_back(int color_back) {
		this.color_back = color_back;
	}

	public int getColor_text() {
		return color_text;
	}

	public void setColor_text(int color_text) {
		this.color_text = color_text;
	}

	@Override
	public int hashCode() {
		// Uses a multiplier of 31 over both colours, matching equals. Changing a colour through a
		// setter changes the hash, so a theme held in a hash set or used as a map key must not be
		// modified.
		final int prime = 31;
		int result = 1;
		result = prime * result + color_back;
		result = prime * result + color_text;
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
		ColorTheme other = (ColorTheme) obj;
		if (color_back != other.color_back)
			return false;
		if (color_text != other.color_text)
			return false;
		return true;
	}
	
	
	
}
