/*
 * Stores and looks up AdInfo rows through the ORMLite DAO taken once from the shared
 * DatabaseHelper. Each method catches SQLException and prints it: writes then return 0 and reads
 * return an empty list, so callers see failures only through those values.
 */
package com.selletec.th.plug.down;

import com.selletec.th.plug.down.bean.AdInfo;
import com.selletec.th.plug.utils.Logger;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

public class AdInfoService {

	private Dao<AdInfo, Integer> adInfoDao = null;

	public AdInfoService() {
		try {
			this.adInfoDao = DatabaseHelper.getInstance().getAdInfoDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public int save(AdInfo adInfo) {
		int ret = 0;
		try {
			// create returns how many rows were inserted, so a successful insert normally yields
			// 1.
			ret = adInfoDao.create(adInfo);
		} catch (SQLException e) {
			ret = 0;
			e.printStackTrace();
		}
		return ret;
	}

	public int update(AdInfo adInfo) {

		int ret = 0;
		try {
			ret = adInfoDao.update(adInfo);
		} catch (SQLException e) {
			ret = 0;
			e.printStackTrace();
		}
		return ret;
	}

	public List<AdInfo> findByAdId(int adid) {
		List<AdInfo> infoList = null;
		try {
			// Matches the adId column and may return several rows; the size is logged before
			// returning.
			infoList = adInfoDao.queryForEq("adId", adid);
			Logger.d("adinfo","query by id:["+adid+"]   get:"+infoList.size());
		} catch (SQLException e) {
			e.printStackTrace();
			infoList = new LinkedList<AdInfo>();
		}
		return infoList;
	}

	public int del(int adId) {
		int ret = 0;
		try {
			ret = adInfoDao.deleteById(adId);
		} catch (SQLException e) {

			e.printStackTrace();
		}
		return ret;
	}

	public List<AdInfo> getAll() {
		List<AdInfo> infoList = null;

		try {
			infoList = adInfoDao.queryForAll();

		} catch (SQLException e) {

			e.printStackTrace();

			infoList = new LinkedList<AdInfo>();
		}

		return infoList;

	}
}
