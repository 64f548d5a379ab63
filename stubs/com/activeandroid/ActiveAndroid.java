// Small stand-in for the ActiveAndroid ORM, written for this project: holds the SQLite database, makes each model's
// table from its @Table/@Column annotations the first time the model is used, runs the transactions, and keeps one
// object per row, so a change made through one reference is seen through every other.
package com.activeandroid;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ActiveAndroid {
    private static SQLiteDatabase sDatabase;
    private static Set<Class<?>> sMadeTables;
    private static final Map<String, Model> sRows = Collections.synchronizedMap(new HashMap<String, Model>());

    private ActiveAndroid() {
    }

    public static void initialize(Context context) {
        if (sDatabase != null) {
            sDatabase.close();
        }
        sMadeTables = Collections.synchronizedSet(new HashSet<Class<?>>());
        sRows.clear();
        sDatabase = new SQLiteOpenHelper(context.getApplicationContext(), "Application.db", null, 1) {
            @Override
            public void onConfigure(SQLiteDatabase db) {
                db.setForeignKeyConstraintsEnabled(true);
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    public static SQLiteDatabase getDatabase() {
        return sDatabase;
    }

    public static void beginTransaction() {
        sDatabase.beginTransaction();
    }

    public static void setTransactionSuccessful() {
        sDatabase.setTransactionSuccessful();
    }

    public static void endTransaction() {
        sDatabase.endTransaction();
    }

    /** The object held for the row of type's table with this id, or null. */
    @SuppressWarnings("unchecked")
    static <T extends Model> T heldRow(Class<T> type, long id) {
        return (T) sRows.get(tableOf(type) + '#' + id);
    }

    /** Holds the model as its row's object. */
    static void holdRow(Model model) {
        sRows.put(tableOf(model.getClass()) + '#' + model.getId(), model);
    }

    /** Lets go of the model's row object, its row being deleted. */
    static void dropRow(Model model) {
        sRows.remove(tableOf(model.getClass()) + '#' + model.getId());
    }

    /** The table name of a model class; its table is created, or given its missing columns, on first use. */
    public static String tableOf(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        String name = table != null ? table.name() : type.getSimpleName();
        if (!sMadeTables.contains(type)) {
            // The transaction holds the database for this thread alone, so two threads cannot make one table at once.
            sDatabase.beginTransaction();
            try {
                if (!sMadeTables.contains(type)) {
                    makeTable(type, name);
                    sMadeTables.add(type);
                }
                sDatabase.setTransactionSuccessful();
            } finally {
                sDatabase.endTransaction();
            }
        }
        return name;
    }

    private static void makeTable(Class<?> type, String name) {
        sDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + name + " (Id INTEGER PRIMARY KEY AUTOINCREMENT)");
        Set<String> present = new HashSet<String>();
        Cursor cursor = sDatabase.rawQuery("PRAGMA table_info(" + name + ")", null);
        try {
            while (cursor.moveToNext()) {
                present.add(cursor.getString(cursor.getColumnIndex("name")).toLowerCase());
            }
        } finally {
            cursor.close();
        }
        for (Field field : columnsOf(type)) {
            String column = field.getAnnotation(Column.class).name();
            if (!present.contains(column.toLowerCase())) {
                Class<?> t = field.getType();
                boolean real = t == float.class || t == Float.class || t == double.class || t == Double.class;
                // A model column references its table's row, so a row still referenced cannot be deleted.
                String reference = Model.class.isAssignableFrom(t)
                        ? " REFERENCES " + (t == type ? name : tableOf(t)) + "(Id)" : "";
                sDatabase.execSQL("ALTER TABLE " + name + " ADD COLUMN " + column
                        + (t == String.class ? " TEXT" : real ? " REAL" : " INTEGER") + reference);
            }
        }
    }

    /** The @Column fields of a model class and of its superclasses, made accessible. */
    static List<Field> columnsOf(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != Model.class && c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /** A value as SQLite stores it: a model by its id, a boolean as 1 or 0. */
    public static Object toSql(Object value) {
        if (value instanceof Model) {
            return ((Model) value).getId();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        return value;
    }
}
