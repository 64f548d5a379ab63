package fr.dramenia.sportassistant.utils;

/**
 * Not-validated series for one exercise as parallel arrays, where index i of each array is the
 * same input series. All values are already formatted as strings.
 */
public class SerieWearable {
	private String[] tabRecup;
	private String[] tabId;
	private String[] tabWeight;
	private String[] tabNbReps;
	
	
	/**
	 * Arrays are kept as given, so they must all have the same length.
	 */
	public SerieWearable(String[] tabRecup, String[] tabId,
			String[] tabWeight, String[] tabNbReps) {
		this.tabRecup = tabRecup;
		this.tabId = tabId;
		this.tabWeight = tabWeight;
		this.tabNbReps = tabNbReps;
	}


	/**
	 * @return the tabRecup
	 */
	public String[] getTabRecup() {
		return tabRecup;
	}


	/**
	 * @param tabRecup the tabRecup to set
	 */
	public void setTabRecup(String[] tabRecup) {
		this.tabRecup = tabRecup;
	}


	/**
	 * @return the tabId
	 */
	public String[] getTabId() {
		return tabId;
	}


	/**
	 * @param tabId the tabId to set
	 */
	public void setTabId(String[] tabId) {
		this.tabId = tabId;
	}


	/**
	 * @return the tabWeight
	 */
	public String[] getTabWeight() {
		return tabWeight;
	}


	/**
	 * @param tabWeight the tabWeight to set
	 */
	public void setTabWeight(String[] tabWeight) {
		this.tabWeight = tabWeight;
	}


	/**
	 * @return the tabNbReps
	 */
	public String[] getTabNbReps() {
		return tabNbReps;
	}


	/**
	 * @param tabNbReps the tabNbReps to set
	 */
	public void setTabNbReps(String[] tabNbReps) {
		this.tabNbReps = tabNbReps;
	}
	
	
}
