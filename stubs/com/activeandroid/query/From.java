// Small stand-in for the ActiveAndroid ORM, written for this project: builds the plain SQL of a Select or Delete
// (SELECT [DISTINCT] cols FROM Table [joins] WHERE ... ORDER BY ...) and loads the rows as models.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From {
    private final Class<? extends Model> mType;
    private final String mTable;
    private final String mColumns;
    private final boolean mDistinct;
    private final boolean mDelete;
    private final StringBuilder mJoins = new StringBuilder();
    private final StringBuilder mWhere = new StringBuilder();
    private final List<String> mArgs = new ArrayList<String>();
    private String mOrderBy;

    From(Class<? extends Model> type, String columns, boolean distinct, boolean delete) {
        mType = type;
        mTable = ActiveAndroid.tableOf(type);
        mColumns = columns;
        mDistinct = distinct;
        mDelete = delete;
    }

    From join(String join) {
        mJoins.append(' ').append(join);
        return this;
    }

    public Join innerJoin(Class<? extends Model> type) {
        return new Join(this, "INNER JOIN " + ActiveAndroid.tableOf(type));
    }

    public Join leftJoin(Class<? extends Model> type) {
        return new Join(this, "LEFT JOIN " + ActiveAndroid.tableOf(type));
    }

    /** Several where calls are joined with AND. */
    public From where(String clause) {
        mWhere.append(mWhere.length() == 0 ? " WHERE (" : " AND (").append(clause).append(')');
        return this;
    }

    public From where(String clause, Object... args) {
        for (Object arg : args) {
            mArgs.add(String.valueOf(ActiveAndroid.toSql(arg)));
        }
        return where(clause);
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    /** The rows found; for a Delete they are deleted too. */
    public <T extends Model> List<T> execute() {
        return run("");
    }

    /** The first row found, or null; for a Delete it is deleted too. */
    public <T extends Model> T executeSingle() {
        List<T> list = run(" LIMIT 1");
        return list.isEmpty() ? null : list.get(0);
    }

    @SuppressWarnings("unchecked")
    private <T extends Model> List<T> run(String limit) {
        String sql = "SELECT " + (mDistinct ? "DISTINCT " : "") + (mColumns != null ? mColumns : mTable + ".*")
                + " FROM " + mTable + mJoins + mWhere + (mOrderBy != null ? " ORDER BY " + mOrderBy : "") + limit;
        List<T> list = new ArrayList<T>();
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql, mArgs.toArray(new String[mArgs.size()]));
        try {
            while (cursor.moveToNext()) {
                list.add(mColumns == null ? (T) Model.load(mType, cursor) : (T) new Select().from(mType)
                        .where("Id = ?", cursor.getLong(cursor.getColumnIndex("Id"))).executeSingle());
            }
        } finally {
            cursor.close();
        }
        if (mDelete) {
            for (T model : list) {
                model.delete();
            }
        }
        return list;
    }
}
