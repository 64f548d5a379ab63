package fr.dramenia.sportassistant.utils;

/**
 * Pair whose two values can be replaced in place.
 */
public class Pair<F, S> {

    public F first;
    public S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
