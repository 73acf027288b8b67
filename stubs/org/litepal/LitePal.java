// Stands in for LitePal (org.litepal): a small ORM over Android's SQLite, one table a model class
// with a column for each declared non-static, non-transient field; values always go as parameters.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LitePal {
    private static SQLiteDatabase db;
    private static final Set<Class<?>> created = new HashSet<>();

    public static void initialize(Context context) {
        // The database name is fixed here, whereas LitePal reads its database name from the
        // litepal.xml configuration.
        db = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        created.clear();
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        List<T> list = new ArrayList<>();
        try (Cursor cursor = db.query(table(modelClass), null, null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                T model = modelClass.getDeclaredConstructor().newInstance();
                for (Field f : fields(modelClass)) {
                    String value = cursor.getString(cursor.getColumnIndex(f.getName()));
                    if (value != null) {
                        f.set(model, convert(f.getType(), value));
                    }
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    public static int deleteAll(Class<?> modelClass, String where, String... args) {
        return db.delete(table(modelClass), where, args);
    }

    // Inserts the model as a new row; LitePalSupport.save() calls this.
    public static boolean save(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(model.getClass())) {
                Object value = f.get(model);
                values.put(f.getName(), value == null ? null : value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // This always inserts a new row and never sets an id, unlike LitePal, which updates a
        // model that was already saved and writes the generated id back into the model.
        return db.insert(table(model.getClass()), null, values) != -1;
    }

    // Creates the model's table on first use; numbers go into NUMERIC columns.
    private static String table(Class<?> modelClass) {
        String name = modelClass.getSimpleName();
        if (created.add(modelClass)) {
            StringBuilder sql = new StringBuilder();
            for (Field f : fields(modelClass)) {
                sql.append(sql.length() == 0 ? "" : ", ").append('"').append(f.getName())
                        .append(f.getType() == String.class ? "\" TEXT" : "\" NUMERIC");
            }
            db.execSQL("CREATE TABLE IF NOT EXISTS \"" + name + "\" (" + sql + ")");
        }
        return name;
    }

    private static List<Field> fields(Class<?> modelClass) {
        List<Field> list = new ArrayList<>();
        for (Field f : modelClass.getDeclaredFields()) {
            if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static Object convert(Class<?> type, String value) {
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(value);
        } else if (type == long.class || type == Long.class) {
            return Long.valueOf(value);
        } else if (type == double.class || type == Double.class) {
            return Double.valueOf(value);
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(value);
        }
        return value;
    }
}
