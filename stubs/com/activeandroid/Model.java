// Small stand-in for the ActiveAndroid ORM, written for this project: base class of the stored models. A row's key is
// its "Id" column; a field whose type is a model is stored as that model's id and loaded back as the full row. A row
// has one object: loading it again refreshes and returns the object already held.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.query.Select;

import java.lang.reflect.Field;
import java.util.List;

public abstract class Model {
    private Long mId;

    public Model() {
    }

    public final Long getId() {
        return mId;
    }

    /** Inserts the row when it has no id yet, updates it otherwise; returns the id. */
    public final Long save() {
        String table = ActiveAndroid.tableOf(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : ActiveAndroid.columnsOf(getClass())) {
                String column = field.getAnnotation(Column.class).name();
                Object value = ActiveAndroid.toSql(field.get(this));
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(column, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(column, ((Number) value).longValue());
                } else {
                    values.put(column, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        if (mId == null) {
            mId = ActiveAndroid.getDatabase().insert(table, null, values);
            ActiveAndroid.holdRow(this);
        } else {
            ActiveAndroid.getDatabase().update(table, values, "Id = ?", new String[] { mId.toString() });
        }
        return mId;
    }

    public final void delete() {
        ActiveAndroid.dropRow(this);
        ActiveAndroid.getDatabase().delete(ActiveAndroid.tableOf(getClass()), "Id = ?", new String[] { String.valueOf(mId) });
    }

    /** The rows of type whose column foreignKey holds this model's id. */
    protected <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        return new Select().from(type).where(foreignKey + " = ?", getId()).execute();
    }

    /** The model of the given type for the cursor's current row: the object held for it, else a new one. */
    @SuppressWarnings("unchecked")
    public static <T extends Model> T load(Class<T> type, Cursor cursor) {
        try {
            long id = cursor.getLong(cursor.getColumnIndex("Id"));
            T model = ActiveAndroid.heldRow(type, id);
            if (model == null) {
                model = type.newInstance();
                ((Model) model).mId = id;
                ActiveAndroid.holdRow(model);
            }
            for (Field field : ActiveAndroid.columnsOf(type)) {
                int i = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                Class<?> t = field.getType();
                if (i < 0) {
                    continue;
                } else if (cursor.isNull(i)) {
                    if (!t.isPrimitive()) {
                        field.set(model, null);
                    }
                } else if (t == String.class) {
                    field.set(model, cursor.getString(i));
                } else if (t == int.class || t == Integer.class) {
                    field.set(model, cursor.getInt(i));
                } else if (t == long.class || t == Long.class) {
                    field.set(model, cursor.getLong(i));
                } else if (t == float.class || t == Float.class) {
                    field.set(model, cursor.getFloat(i));
                } else if (t == double.class || t == Double.class) {
                    field.set(model, cursor.getDouble(i));
                } else if (t == boolean.class || t == Boolean.class) {
                    field.set(model, cursor.getInt(i) != 0);
                } else {
                    Model held = ActiveAndroid.heldRow((Class<? extends Model>) t, cursor.getLong(i));
                    field.set(model, held != null ? held : new Select().from((Class<? extends Model>) t)
                            .where("Id = ?", cursor.getLong(i)).executeSingle());
                }
            }
            return model;
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** Two models are equal when they are rows of the same table with the same id. */
    @Override
    public boolean equals(Object obj) {
        return obj == this || (mId != null && obj != null && obj.getClass() == getClass() && mId.equals(((Model) obj).mId));
    }

    @Override
    public int hashCode() {
        return mId != null ? mId.hashCode() : super.hashCode();
    }
}
