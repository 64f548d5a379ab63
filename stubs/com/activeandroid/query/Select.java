// Small stand-in for the ActiveAndroid ORM, written for this project: starts a SELECT of model rows.
package com.activeandroid.query;

import android.text.TextUtils;

import com.activeandroid.Model;

public final class Select {
    private final String[] mColumns;
    private boolean mDistinct;

    /** With no columns every column of the table is read; with columns, each row is loaded in full by its "Id". */
    public Select(String... columns) {
        mColumns = columns;
    }

    public Select distinct() {
        mDistinct = true;
        return this;
    }

    public From from(Class<? extends Model> type) {
        return new From(type, mColumns.length == 0 ? null : TextUtils.join(", ", mColumns), mDistinct, false);
    }
}
