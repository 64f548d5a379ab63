/*
 * Declares an empty public class with no fields or methods.
 */
package fr.dramenia.sportassistant.datamanager.basetypes;

public class DashboardItem {
}
