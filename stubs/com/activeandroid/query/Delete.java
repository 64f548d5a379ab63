// Small stand-in for the ActiveAndroid ORM, written for this project: deletes the model rows a query finds.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {
    public From from(Class<? extends Model> type) {
        return new From(type, null, false, true);
    }
}
