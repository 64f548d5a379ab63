/*
 * Dashboard entry for a session that extends SeanceDashboardItem with the performed InputSeance.
 * The constructor passes the planning data to the superclass and keeps the session here. Equality
 * and hashing extend the superclass versions with this one field.
 */
package fr.dramenia.sportassistant.datamanager.basetypes;

public class InputSeanceDashboardItem extends SeanceDashboardItem {

	private InputSeance inputSeance;

	public InputSeanceDashboardItem(Long start, Long idInputProgram, Long previousInputSeanceID, Seance seance, boolean isPreviousFinished, InputSeance inputSeance) {
        super(start, idInputProgram, previousInputSeanceID, seance, isPreviousFinished);
		this.inputSeance = inputSeance;
	}
	
	public InputSeance getInputSeance() {
		return inputSeance;
	}

	public void setInputSeance(InputSeance inputSeance) {
		this.inputSeance = inputSeance;
	}

	/**
	 * Starts from super.hashCode so the superclass fields stay part of the hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((inputSeance == null) ? 0 : inputSeance.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// super.equals runs before the class check and cast, so the superclass judges its own
		// fields first.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		InputSeanceDashboardItem other = (InputSeanceDashboardItem) obj;
		if (inputSeance == null) {
			if (other.inputSeance != null)
				return false;
		} else if (!inputSeance.equals(other.inputSeance))
			return false;
		return true;
	}

	/**
	 * Prints only inputSeance; the superclass fields are not included.
	 */
	@Override
	public String toString() {
		return "InputSeanceDashboardItem [inputSeance=" + inputSeance + "]";
	}
	
}
