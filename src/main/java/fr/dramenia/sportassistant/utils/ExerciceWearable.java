package fr.dramenia.sportassistant.utils;

/**
 * Exercise list sent to the wearable as parallel arrays, where index i of each array describes the
 * same exercise. The arrays are stored without copying.
 */
public class ExerciceWearable {
	private String[] tabNbSeries;
	private String[] tabId; 
	private String[] tabName;
	
	/**
	 * The argument order is series counts, ids, then names, which differs from the getter order.
	 */
	public ExerciceWearable( String[] tabNbSeries, String[] tabId,
		 String[] tabName)
	{
		this.tabNbSeries = tabNbSeries;
		this.tabId = tabId;
		this.tabName = tabName;

	}

	/**
	 * @return the tabName
	 */
	public String[] getTabName() {
		return tabName;
	}

	/**
	 * @return the tabId
	 */
	public String[] getTabId() {
		return tabId;
	}

	/**
	 * @return the tabNbSeries
	 */
	public String[] getTabNbSeries() {
		return tabNbSeries;
	}

	/**
	 * @param tabName the tabName to set
	 */
	public void setTabName(String[] tabName) {
		this.tabName = tabName;
	}

	/**
	 * @param tabId the tabId to set
	 */
	public void setTabId(String[] tabId) {
		this.tabId = tabId;
	}

	/**
	 * @param tabNbSeries the tabNbSeries to set
	 */
	public void setTabNbSeries(String[] tabNbSeries) {
		this.tabNbSeries = tabNbSeries;
	}

	
	
	
	
}
