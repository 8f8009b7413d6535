package com.litesuits.orm.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the LiteOrm replacement (not served here): the table of an entity class, found by
 * reflection. The table is named by @Table, else by the class's simple name; each field (own and
 * inherited, not static, transient or @Ignore) of a number, boolean, char, String, byte[] or Date
 * type, or any other Serializable type (stored as its serialized bytes), is a column of the same
 * name; the @PrimaryKey field is the key.
 */
public class TableInfo {
    private static final Map<Class<?>, TableInfo> TABLES = new HashMap<>();

    public final String name;
    public final Field key;
    public final boolean autoIncrement;
    public final List<Field> columns = new ArrayList<>();

    private TableInfo(Class<?> clazz) {
        Table table = clazz.getAnnotation(Table.class);
        name = table != null ? table.value() : clazz.getSimpleName();
        Field keyField = null;
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || field.isAnnotationPresent(Ignore.class) || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                if (keyField == null && field.isAnnotationPresent(PrimaryKey.class)) {
                    keyField = field;
                } else {
                    columns.add(field);
                }
            }
        }
        key = keyField;
        autoIncrement = key != null && key.getAnnotation(PrimaryKey.class).value() == AssignType.AUTO_INCREMENT;
    }

    public static synchronized TableInfo of(Class<?> clazz) {
        TableInfo info = TABLES.get(clazz);
        if (info == null) {
            info = new TableInfo(clazz);
            TABLES.put(clazz, info);
        }
        return info;
    }

    public String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
        if (key != null) {
            sql.append(key.getName()).append(autoIncrement ? " INTEGER PRIMARY KEY AUTOINCREMENT"
                    : " " + sqlType(key.getType()) + " PRIMARY KEY");
        }
        for (Field field : columns) {
            sql.append(sql.charAt(sql.length() - 1) == '(' ? "" : ", ")
                    .append(field.getName()).append(' ').append(sqlType(field.getType()));
        }
        return sql.append(')').toString();
    }

    /** Whether saving the entity inserts a row without a key (the database gives it). */
    public boolean isNew(Object entity) {
        if (key == null) {
            return true;
        }
        Object value = get(key, entity);
        return autoIncrement && (value == null || ((Number) value).longValue() == 0);
    }

    public ContentValues toValues(Object entity, boolean withKey) {
        ContentValues values = new ContentValues();
        if (withKey && key != null) {
            put(values, key.getName(), get(key, entity));
        }
        for (Field field : columns) {
            put(values, field.getName(), get(field, entity));
        }
        return values;
    }

    public String keyValue(Object entity) {
        return String.valueOf(get(key, entity));
    }

    public void setKey(Object entity, long id) {
        try {
            Class<?> type = key.getType();
            key.set(entity, type == int.class || type == Integer.class ? (Object) (int) id : (Object) id);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public <T> T read(Cursor cursor, Class<T> clazz) {
        try {
            T entity = newInstance(clazz);
            if (key != null) {
                set(cursor, key, entity);
            }
            for (Field field : columns) {
                set(cursor, field, entity);
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else if (value instanceof byte[]) {
            values.put(column, (byte[]) value);
        } else if (value instanceof Date) {
            values.put(column, ((Date) value).getTime());
        } else if (!(value instanceof String || value instanceof Character)) {
            values.put(column, serialize(value));
        } else {
            values.put(column, value.toString());
        }
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == long.class || type == short.class || type == byte.class
                || type == boolean.class || type == Integer.class || type == Long.class
                || type == Short.class || type == Byte.class || type == Boolean.class) {
            return "INTEGER";
        } else if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "REAL";
        } else if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        } else if (type == Date.class) {
            return "INTEGER";
        } else if (type == byte[].class || Serializable.class.isAssignableFrom(type)) {
            return "BLOB";
        }
        return null;
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Cursor cursor, Field field, Object entity) throws IllegalAccessException {
        int index = cursor.getColumnIndex(field.getName());
        if (index < 0 || cursor.isNull(index)) {
            return;
        }
        Class<?> type = field.getType();
        Object value;
        if (type == int.class || type == Integer.class) {
            value = cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            value = cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            value = cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            value = (byte) cursor.getInt(index);
        } else if (type == boolean.class || type == Boolean.class) {
            value = cursor.getInt(index) != 0;
        } else if (type == float.class || type == Float.class) {
            value = cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            value = cursor.getDouble(index);
        } else if (type == byte[].class) {
            value = cursor.getBlob(index);
        } else if (type == String.class) {
            value = cursor.getString(index);
        } else if (type == char.class || type == Character.class) {
            value = cursor.getString(index).charAt(0);
        } else if (type == Date.class) {
            value = new Date(cursor.getLong(index));
        } else {
            value = deserialize(cursor.getBlob(index));
        }
        field.set(entity, value);
    }

    private static byte[] serialize(Object value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static Object deserialize(byte[] data) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Uses the constructor with the fewest parameters, with nulls (an inner class gets no outer instance). */
    @SuppressWarnings("unchecked")
    private static <T> T newInstance(Class<T> clazz) throws ReflectiveOperationException {
        Constructor<?> chosen = null;
        for (Constructor<?> constructor : clazz.getDeclaredConstructors()) {
            if (chosen == null || constructor.getParameterTypes().length < chosen.getParameterTypes().length) {
                chosen = constructor;
            }
        }
        chosen.setAccessible(true);
        return (T) chosen.newInstance(new Object[chosen.getParameterTypes().length]);
    }
}
