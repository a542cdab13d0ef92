// Working replacement of xUtils' DbUtils: keeps objects in an SQLite table named after their
// class, one column per plain field (int/long/double/float/boolean/String).
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {
	private final Context context;
	private final String dbName;

	private DbUtils(Context context, String dbName) {
		this.context = context;
		this.dbName = dbName;
	}

	/**
	 * Makes a new object on every call, and each method below opens and closes the database
	 * itself; xUtils hands back one shared DbUtils per database name, and that DbUtils keeps its
	 * database open.
	 */
	public static DbUtils create(Context context, String dbName) {
		return new DbUtils(context, dbName);
	}

	public void save(Object entity) throws DbException {
		SQLiteDatabase db = open();
		try {
			List<Field> fields = fields(entity.getClass());
			StringBuilder columns = new StringBuilder();
			ContentValues values = new ContentValues();
			for (Field f : fields) {
				if (isId(f)) {
					// The row key is given by SQLite: LoginActivity saves two rows with one id.
					columns.append(",\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
					continue;
				}
				Object value = f.get(entity);
				Class<?> t = f.getType();
				columns.append(",\"").append(f.getName()).append(t == String.class ? "\" TEXT"
						: t == double.class || t == float.class ? "\" REAL" : "\" INTEGER");
				if (value instanceof Boolean) {
					values.put(f.getName(), (Boolean) value ? 1 : 0);
				} else if (value != null) {
					values.put(f.getName(), value.toString());
				} else {
					values.putNull(f.getName());
				}
			}
			db.execSQL("CREATE TABLE IF NOT EXISTS " + table(entity.getClass()) + " (" + columns.substring(1) + ")");
			db.insertOrThrow(table(entity.getClass()), null, values);
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			db.close();
		}
	}

	/** All rows of the selector's class; null when its table doesn't exist, as xUtils answers. */
	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Class<?> type = selector.getEntityType();
		List<T> list = new ArrayList<T>();
		SQLiteDatabase db = open();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?",
					new String[] { type.getSimpleName() });
			boolean exists = cursor.moveToFirst();
			cursor.close();
			if (!exists) {
				return null;
			}
			cursor = db.rawQuery("SELECT * FROM " + table(type), null);
			Constructor<?> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				Object entity = constructor.newInstance();
				for (Field f : fields(type)) {
					int i = cursor.getColumnIndex(f.getName());
					if (i < 0 || cursor.isNull(i)) {
						continue;
					}
					Class<?> t = f.getType();
					if (t == String.class) {
						f.set(entity, cursor.getString(i));
					} else if (t == int.class) {
						f.setInt(entity, cursor.getInt(i));
					} else if (t == long.class) {
						f.setLong(entity, cursor.getLong(i));
					} else if (t == double.class) {
						f.setDouble(entity, cursor.getDouble(i));
					} else if (t == float.class) {
						f.setFloat(entity, cursor.getFloat(i));
					} else {
						f.setBoolean(entity, cursor.getInt(i) != 0);
					}
				}
				list.add((T) entity);
			}
			return list;
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
	}

	public void dropTable(Class<?> entityType) throws DbException {
		SQLiteDatabase db = open();
		try {
			db.execSQL("DROP TABLE IF EXISTS " + table(entityType));
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			db.close();
		}
	}

	private SQLiteDatabase open() throws DbException {
		try {
			return context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private static String table(Class<?> type) {
		return "\"" + type.getSimpleName() + "\"";
	}

	/**
	 * Only an int field named id becomes the key here; xUtils also takes a field named _id as the
	 * key, and long ids too.
	 */
	private static boolean isId(Field f) {
		return f.getName().equals("id") && f.getType() == int.class;
	}

	/** The class's stored fields, its superclasses' included. */
	private static List<Field> fields(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				Class<?> t = f.getType();
				// Fields of other types, such as boxed numbers, Date or byte[], are neither stored
				// nor read here; xUtils maps those to columns as well.
				if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()
						&& (t == String.class || t == int.class || t == long.class || t == double.class
								|| t == float.class || t == boolean.class)) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}
}
