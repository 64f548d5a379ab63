// Small stand-in for the ActiveAndroid ORM, written for this project: a JOIN waiting for its ON condition.
package com.activeandroid.query;

public final class Join {
    private final From mFrom;
    private final String mJoin;

    Join(From from, String join) {
        mFrom = from;
        mJoin = join;
    }

    public From on(String on) {
        return mFrom.join(mJoin + " ON " + on);
    }
}
