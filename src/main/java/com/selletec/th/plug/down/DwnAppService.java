/*
 * Reads and writes DwnItem rows through the DAO taken from DatabaseHelper. Most methods print any
 * SQLException and fall back to 0 for writes or an empty list for reads. getLocalAvalibleVideoData
 * differs: it runs raw SQL joined against AdInfo and builds each DwnItem by hand from string
 * columns. It returns null both when no row matches and when the query fails.
 */
package com.selletec.th.plug.down;

import android.util.Log;

import com.selletec.th.plug.down.bean.DwnItem;
import com.selletec.th.plug.utils.Logger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DwnAppService {

	private Dao<DwnItem, Integer> dwnAppDao = null;

	public DwnAppService() {
		try {
			this.dwnAppDao = DatabaseHelper.getInstance().getDwnItemDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public int save(DwnItem appItem) {
		int ret = 0;
		try {
			ret = dwnAppDao.create(appItem);
		} catch (SQLException e) {
			ret = 0;
			e.printStackTrace();
		}
		return ret;
	}

	public int update(DwnItem appItem) {

		int ret = 0;
		try {
			ret = dwnAppDao.update(appItem);
		} catch (SQLException e) {
			ret = 0;
			e.printStackTrace();
		}
		return ret;
	}

	public List<DwnItem> findByPackageName(String packageName) {
		List<DwnItem> dwnAppList = null;
		try {
			// The argument is trimmed before matching, so a null packageName throws
			// NullPointerException, which this catch does not handle.
			dwnAppList = dwnAppDao.queryForEq("packageName", packageName.trim());
			Logger.d("dtapp","query by packageName:["+packageName+"]   get:"+dwnAppList.size());
		} catch (SQLException e) {
			e.printStackTrace();
			dwnAppList = new LinkedList<DwnItem>();
		}
		return dwnAppList;
	}

	public List<DwnItem> findByUnionId(int unionid) {
		List<DwnItem> dwnAppList = null;
		try {
			// Matches the unionId column; several rows can share one unionId, so a list comes
			// back.
			dwnAppList = dwnAppDao.queryForEq("unionId", unionid);
			Logger.d("dtapp","query by unionId:["+unionid+"]   get:"+dwnAppList.size());
		} catch (SQLException e) {
			e.printStackTrace();
			dwnAppList = new LinkedList<DwnItem>();
		}
		return dwnAppList;
	}

	public int del(int dwnItemId) {
		int ret = 0;
		try {
			ret = dwnAppDao.deleteById(dwnItemId);
		} catch (SQLException e) {

			e.printStackTrace();
		}
		return ret;
	}

	public List<DwnItem> getAll() {
		List<DwnItem> dwnItemList = null;

		try {
			dwnItemList = dwnAppDao.queryForAll();

		} catch (SQLException e) {

			e.printStackTrace();

			dwnItemList = new LinkedList<DwnItem>();
		}

		return dwnItemList;

	}
	
	public List<DwnItem> getLocalAvalibleVideoData()
	{
		try {
			// The select list fixes the indices row[0] to row[11] used below, so any change to it
			// means renumbering them. Only rows whose unionId matches an AdInfo with adFlag 7 are
			// returned.
			GenericRawResults<String[]> rawResults =dwnAppDao.queryRaw("select dwnUrl,fileName,icon,status,name,size,dwnSize,type,unionId,dwnCnt,dwnPnt,downId from DwnApp where unionId in (select adId from AdInfo where adFlag=7)");
			List<String[]> results = rawResults.getResults();
			List<DwnItem> lstDwn = new ArrayList<DwnItem>();
			// No matching rows gives null rather than an empty list, so callers need a null check.
			if(results.size()>0)
			{
				for(int i=0;i<results.size();i++)
				{
					String[] row= results.get(i);
					DwnItem itm = new DwnItem();
					// Columns absent from the select list, such as the row id and packageName,
					// keep the values a new DwnItem has.
					itm.setDwnUrl(row[0]);
					itm.setFileName(row[1]);
					itm.setIcon(row[2]);
					itm.setStatus(row[3]);
					itm.setName(row[4]);
					// Columns 5 to 11 go through Integer.parseInt, so a cell holding "2048" sets
					// size 2048. A null or non-numeric cell throws NumberFormatException, which
					// the SQLException catch does not handle.
					itm.setSize(Integer.parseInt(row[5]));
					itm.setDwnSize(Integer.parseInt(row[6]));
					itm.setType(Integer.parseInt(row[7]));
					itm.setUnionId(Integer.parseInt(row[8]));
					itm.setDwnCnt(Integer.parseInt(row[9]));
					itm.setDwnPnt(Integer.parseInt(row[10]));
					itm.setDownId(Integer.parseInt(row[11]));
					Log.i("lpp", "dwnurl:"+itm.getDwnUrl()+" icon:"+itm.getIcon()+" status:"+itm.getStatus()+" filename:"+itm.getFileName());
					lstDwn.add(itm);
				}
				return lstDwn;
			}else
			{
				return null;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
}
