/*
 * Owns the SQLite database holding the DwnItem and AdInfo tables and hands out one shared helper,
 * obtained from ORMLite's OpenHelperManager with THDownManager.mcontext. DAOs are cached per
 * entity class name until close clears the cache. release drops the shared reference, so the next
 * getInstance asks OpenHelperManager again. Any change of version drops both tables and recreates
 * them empty.
 */
package com.selletec.th.plug.down;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.selletec.th.plug.down.bean.AdInfo;
import com.selletec.th.plug.down.bean.DwnItem;
import com.selletec.th.plug.main.THDownManager;
import com.selletec.th.plug.utils.Logger;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private final static String DATABASE_NAME = "tcaddowndata.db";
	/**
	 * Raising this number sends existing databases through onUpgrade, which discards all stored
	 * rows.
	 */
	private static final int DATABASE_VERSION = 4;
	private static DatabaseHelper databaseHelper = null;
	private Map<String, Dao> daoMaps = null;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		daoMaps = new HashMap<String, Dao>();
	}

	public static synchronized DatabaseHelper getInstance() {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(THDownManager.mcontext, DatabaseHelper.class);
		}
		return databaseHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, DwnItem.class);
			TableUtils.createTable(connectionSource, AdInfo.class);
		} catch (SQLException e) {
			Logger.e(DatabaseHelper.class.getName(), "Unable to create datbases", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource, int oldVer, int newVer) {
		try {
			// The true flag ignores drop errors, so a table that is absent does not stop the
			// rebuild.
			TableUtils.dropTable(connectionSource, DwnItem.class, true);
			TableUtils.dropTable(connectionSource, AdInfo.class, true);
			onCreate(sqliteDatabase, connectionSource);
		} catch (SQLException e) {
			Logger.e(DatabaseHelper.class.getName(), "Unable to upgrade database from version " + oldVer + " to new "
					+ newVer, e);
		}
	}

	public Dao<DwnItem, Integer> getDwnItemDao() throws SQLException {

		Dao<DwnItem, Integer> dwnItemDao = null;
		// getDao runs only on the first request after construction or close; later calls return
		// the cached DAO.
		dwnItemDao = daoMaps.get(DwnItem.class.getName());
		if (dwnItemDao == null) {
			dwnItemDao = getDao(DwnItem.class);
			daoMaps.put(DwnItem.class.getName(), dwnItemDao);
		}
		return dwnItemDao;
	}

	public Dao<AdInfo, Integer> getAdInfoDao() throws SQLException {

		Dao<AdInfo, Integer> adInfoDao = null;
		adInfoDao = daoMaps.get(AdInfo.class.getName());
		if (adInfoDao == null) {
			adInfoDao = getDao(AdInfo.class);
			daoMaps.put(AdInfo.class.getName(), adInfoDao);
		}
		return adInfoDao;
	}

	@Override
	public void close() {
		super.close();
		// Clearing the cache makes the next getter fetch a new DAO rather than reuse one from
		// before close.
		daoMaps.clear();
	}

	public static void release() {
		OpenHelperManager.releaseHelper();
		// Nulling the field makes the next getInstance call fetch a helper again instead of
		// returning this one.
		databaseHelper = null;
	}
}
