/*
 * Wraps a SQLiteDatabase handed in by the caller to add, list and clear the names in the
 * historical table. Each method catches its own exceptions, so a failure shows up as a false, a
 * null or a silent return rather than a throw. Cursors are closed in finally blocks.
 */
package cn.com.rensanex.mouth.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.com.rensanex.mouth.model.HistoricalInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 名称：DBUtils.java
 * 描述：处理数据库
 */
public class DBUtils {
	private SQLiteDatabase sdb;
	public DBUtils(SQLiteDatabase sdb){
		this.sdb = sdb;
	}
	
	/**
	 * 
	 * 方法：添加历史记录
	 * @param historical
	 */
	public boolean addHistorical(HistoricalInfo historical) {
		Cursor cur = null;
		try {
			// The name is checked first so it is never stored twice. A name that already exists
			// counts as success, and nothing is inserted.
			cur = sdb.rawQuery("select 1 from historical where name=?", new String[] { historical.getName() });
			if (cur.getCount() > 0) {
				return true;
			}
			ContentValues values = new ContentValues();
			values.put("name", historical.getName());
			// insert returns the new row id, or -1 on failure. A -1 skips the true branch and ends
			// in the final false.
			long id = sdb.insert("historical", null, values);
			if (id > 0) {
				return true;
			}
		} catch (Exception e) {
			Log.i("info", "添加历史记录失败");
		}finally{
			if(cur != null){
				cur.close();
			}
		}
		return false;
	}
	
	/**
	 * 
	 * 方法：查询历史记录
	 * @return
	 */
	public List<HistoricalInfo> queryHistorical(){
		Cursor cur = null;
		try {
			StringBuilder sql = new StringBuilder("select name from historical");
			// The query has no ORDER BY, so rows come back in whatever order SQLite yields. No
			// rows gives an empty list, and an exception gives null.
			cur = sdb.rawQuery(sql.toString(), null);
			List<HistoricalInfo> list = new ArrayList<HistoricalInfo>();
			while (cur.moveToNext()) {
				HistoricalInfo info = new HistoricalInfo();
				info.setName(cur.getString(0));
				list.add(info);
			}
			return list;
		} catch (Exception e) {
			Log.i("info", "查询历史记录失败");
			e.printStackTrace();
		}finally{
			if(cur != null){
				cur.close();
			}
		}
		return null;
	}
	
	/**
	 * 
	 * 方法：删除历史记录
	 */
	public void deleteHistorical() {
		try {
			// A null where clause deletes every row in the table.
			sdb.delete("historical", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
