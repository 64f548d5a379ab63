package fr.dramenia.sportassistant;

/**
 * Advertising settings read by the screens that show ads.
 */
public class ConfigurationPUB {

	/** AdMob id of a test device to get test ads on, or null in a release build. */
	public static String TEST_DEVICE = null;
}
