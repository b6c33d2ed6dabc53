/*
 * Schedules downloads through one process-wide instance holding two maps: dwnItemMap, every
 * tracked item keyed by its database id, and taskMap, the DwnTask running for each active id. A
 * DwnTask starts only on Wi-Fi, and addDwnTask and resumeWaitingItem also require fewer than five
 * running; otherwise items wait with status W. Status changes are saved through DwnAppService.
 * Observers are told of them through updateUi, which sends an Integer flag: 4 restart, 5 pause, 6
 * cancel, 7 load, 8 add.
 */
package com.selletec.th.plug.down;

import android.os.AsyncTask;
import android.util.Log;

import com.selletec.th.plug.down.bean.DwnItem;
import com.selletec.th.plug.down.utils.FileUtils;
import com.selletec.th.plug.down.utils.NetHelper;
import com.selletec.th.plug.utils.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Queue;

/*****************************************************************************
 * 描述：负责任务的调度管理
 * 任务管理类，用于处理任务的调度及任务状态的维护
 *****************************************************************************/
public class DwnManager extends Observable {

	private static DwnManager dwnManager = null;
	// 等待下载队列
	private Queue<DwnItem> queue = new LinkedList<DwnItem>();
	// 数据库操作用对象
	private DwnAppService dwnAppService = null;
	private Map<Integer, DwnTask> taskMap = null;
	private Map<Integer, DwnItem> dwnItemMap = null;

	private DwnManager() {
		super();
		this.taskMap = new HashMap<Integer, DwnTask>();
		this.dwnItemMap = new HashMap<Integer, DwnItem>();
		this.dwnAppService = new DwnAppService();
		// The first getInstance call therefore reads the whole table and sends flag 7 before any
		// Observer can be registered on this instance.
		this.loadFromDb();
	}

	/** 以单例的方式获取该类实例 */

	public static synchronized DwnManager getInstance() {
		if (dwnManager == null) {
			dwnManager = new DwnManager();
		}
		return dwnManager;
	}

	/**
	 * 获取待下载队列中的任务总数，包括已暂停的，进行中的，等待中的任务状态为N、D、P
	 */

	public int getNeedDwnCnt() {
		// Items with status W are not counted. loadFromDb turns every loaded item into W, so this
		// is 0 right after startup until items are started or paused.
		int cnt = 0;
		for (Map.Entry<Integer, DwnItem> entry : this.dwnItemMap.entrySet()) {
			DwnItem tmpDwnItem = entry.getValue();
			if (tmpDwnItem.getStatus().equals("N") || tmpDwnItem.getStatus().equals("D")
					|| tmpDwnItem.getStatus().equals("P")) {
				cnt++;
			}
		}
		return cnt;
	}

	/**
	 * 添加任务，用于广播及activity中添加下载任务，如果有任务存在，则直接返回不做处理
	 * @param inDwnItem-任务用的对象
	 * @return 1-任务已存在，2-开始下载，3-进入等待
	 */
	
	public synchronized int addDwnTask(DwnItem inDwnItem) {
		// Duplicates are found by downId, not database id; a match returns 1 without saving,
		// starting or notifying.
		for (Map.Entry<Integer, DwnItem> entry : this.dwnItemMap.entrySet()) {
			DwnItem tmpDwnItem = entry.getValue();
			if (inDwnItem.getDownId() == tmpDwnItem.getDownId()) {
				Log.i("lpp", "task is already exits");
				return 1;
			}
		}

		// A fresh copy is stored, so later changes to the caller's object do not reach the map.
		// dwnSize restarts at 0, and fileName and status are not copied.
		DwnItem dwnItem = new DwnItem();
		dwnItem.setDownId(inDwnItem.getDownId());
		dwnItem.setName(inDwnItem.getName());
		dwnItem.setDwnCnt(inDwnItem.getDwnCnt());
		dwnItem.setDwnPnt(inDwnItem.getDwnPnt());
		dwnItem.setDwnUrl(inDwnItem.getDwnUrl());
		dwnItem.setIcon(inDwnItem.getIcon());
		dwnItem.setStrCategory(inDwnItem.getStrCategory());
		dwnItem.setPackageName(inDwnItem.getPackageName());
		dwnItem.setSize(inDwnItem.getSize());
		dwnItem.setDwnSize(0);
		dwnItem.setDwnUrl(inDwnItem.getDwnUrl());
		dwnItem.setUnionId(inDwnItem.getUnionId());
		dwnItem.setType(inDwnItem.getType());
		int rt = 0;
		// 如果下载任务池小于5并且网络类型为WIFI，则直接开始执行，否则放入等待列表()
		if (taskMap.size() < 5 && NetHelper.isWifi()) {
			rt=2;//下载
			dwnItem.setStatus("N");
			// The map key is read after save, so it is whatever id save leaves on the item; if
			// save sets id 12, dwnItemMap and taskMap both use 12.
			if (dwnItem.getId() <= 0) {
				dwnAppService.save(dwnItem);
				dwnItemMap.put(dwnItem.getId(), dwnItem);
			}
			Logger.d("dtapp","add download task :" + dwnItem.getName() + " id:" + dwnItem.getId());
			DwnTask dwnTask = new DwnTask(dwnItem, this);
			taskMap.put(Integer.valueOf(dwnItem.getId()), dwnTask);
			dwnTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			rt=3;//等待
			dwnItem.setStatus("W");// 待执行任务
			if (dwnItem.getId() <= 0) {
				dwnAppService.save(dwnItem);
				dwnItemMap.put(dwnItem.getId(), dwnItem);
			}

		}
		Logger.e("dtapp", "下载任务大小: " + taskMap.size());
		updateUi(8);
		return rt;
	}

	// 当有下载线程被干掉时，去恢复正在等待队列中的第一项任务
	public void resumeWaitingItem() {
		Logger.e("lpp", "dwnmap size: " + taskMap.size());
		if (taskMap.size() < 5) {
			// Iteration follows HashMap order, not insertion order, so the item picked is the
			// first W found in that order. At most one item is restarted per call.
			Iterator it = dwnItemMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				DwnItem tmpDwnItem = (DwnItem) entry.getValue();
				if (tmpDwnItem.getStatus().equals("W")) {// 待机队列里面的第一个任务
					if (taskMap.size() < 5) {
						restartTask(tmpDwnItem);
					} else {
						Logger.d("dtapp", "resume task pause");
					}
					return;
				}
			}
		} else {
			Logger.d("dtapp", "have 5 task is running!");
		}
	}

	/**
	 * 重新启动任务
	 * 
	 * @param dwnItem
	 * @return 是否已重新启动
	 */
	public synchronized boolean restartTask(DwnItem dwnItem) {
		boolean ret = false;
		Logger.d("dtapp","restart download task :" + dwnItem.getName() + " id:" + dwnItem.getId() + " status:"+ dwnItem.getStatus());
		// Returns true only when a DwnTask was started; an unsaved item or one already running
		// changes nothing and sends no flag.
		if (dwnItem.getId() <= 0) {
			Logger.d("dtapp", "restart download task id is null");
		} else if (taskMap.get(Integer.valueOf(dwnItem.getId())) != null) {
			Logger.d("dtapp", "restart download task  is runing ");
		} else {
			// The item must already be in dwnItemMap. Its stored status is replaced by the status
			// of the argument; without Wi-Fi it waits (W) and takes no task slot.
			boolean wifi = NetHelper.isWifi();
			DwnItem tmpDwnItem = dwnItemMap.get(Integer.valueOf(dwnItem.getId()));
			tmpDwnItem.setStatus(wifi ? dwnItem.getStatus() : "W");
			dwnAppService.update(tmpDwnItem);
			if (wifi) {
				// The task is built from the argument while the status went to the map's entry;
				// from resumeWaitingItem these are the same object.
				DwnTask dwnTask = new DwnTask(dwnItem, this);
				taskMap.put(Integer.valueOf(dwnItem.getId()), dwnTask);
				dwnTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			ret = wifi;
			updateUi(4);
		}
		return ret;
	}

	/**
	 * 暂停下载
	 * 
	 * @param dwnItemId
	 */
	public synchronized void pauseTask(int dwnItemId) {
		// Only a running item can be paused; for an id without a DwnTask nothing changes and no
		// flag is sent.
		DwnTask dwnTask = taskMap.get(Integer.valueOf(dwnItemId));
		if (dwnTask != null) {
			// 取消异步线程
			dwnTask.cancel(true);
			DwnItem dwnItem = dwnItemMap.get(Integer.valueOf(dwnItemId));
			dwnItem.setStatus("P");
			dwnAppService.update(dwnItem);
			taskMap.remove(Integer.valueOf(dwnItemId));
			Logger.e("dtapp","pause a task:dwnitemid:" + dwnItemId + "  status :" + dwnItem.getStatus()
					+ "-----已经下载-----" + dwnItem.getDwnSize());
			updateUi(5);
		}
	}

	/**
	 * 取消任务，删除已下载文件，然后从列表中删除任务
	 * 
	 * @param dwnItemId
	 */
	public synchronized void cancelTask(int dwnItemId, int adflag) {

		try {
			DwnTask dwnTask = taskMap.get(Integer.valueOf(dwnItemId));
			DwnItem tmpDwnItem = dwnItemMap.get(Integer.valueOf(dwnItemId));
			// An id missing from dwnItemMap throws NullPointerException here. The catch below then
			// skips all removals, yet flag 6 is still sent.
			File dwnFile = new File(FileUtils.getDwnloadDir() + "/"+ tmpDwnItem.getFileName());
			/* adflag为4时不删除已下载文件 */
			if (dwnFile.exists()&&adflag!=4) {
				dwnFile.delete();
			}
			if (dwnTask != null) {
				// 取消异步线程
				dwnTask.cancel(true);
			}
			taskMap.remove(Integer.valueOf(dwnItemId));
			dwnItemMap.remove(Integer.valueOf(dwnItemId));
			Logger.d("dtplugin","cancel a task:dwnitemid:" + dwnItemId);
			// 删除数据库中的值
			dwnAppService.del(dwnItemId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		updateUi(6);
	}

	/**
	 * 更新UI界面
	 * 
	 * @param flag
	 *            通知的标识
	 */
	public synchronized void updateUi(int flag) {
		// Observable.notifyObservers does nothing unless setChanged was called first, so this
		// order is required.
		this.setChanged();
		Logger.e("dtapp", "------update flag------" + flag);
		notifyObservers(Integer.valueOf(flag));
	}

	/**
	 * 应用启动时加载未下载完成的应用，并将其状态设置为待下载
	 */
	public void loadFromDb() {
		List<DwnItem> dwnItemList = dwnAppService.getAll();
		Logger.d("dtapp","load data from database :" + dwnItemList.size());
		for (DwnItem itm : dwnItemList) {
			Logger.d("dtapp","load data from database : packagename:" + "[" + itm.getPackageName()+ "]");
			if (itm.getStatus().equals("D")) {
				itm.setStatus("P");
			}
			Logger.d("dtapp", "loadFromDb: " + itm.getStatus());
			if (itm.getStatus().equals("I")
					|| itm.getStatus().equals("C"))
				;
			else {
				itm.setStatus("W");
				Logger.d("dtapp", "--------------- " + itm.getStatus());
				dwnItemMap.put(Integer.valueOf(itm.getId()), itm);
			}
		}
		updateUi(7);
	}

	// 任务完成时，删除该任务
	public void delTask(Integer id) {
		// Only the running task is dropped; the item stays in dwnItemMap with its status, and no
		// flag is sent.
		taskMap.remove(id);
	}

	public synchronized Map<Integer, DwnItem> getDwnItemMap() {
		return dwnItemMap;
	}

	public synchronized void setDwnItemMap(Map<Integer, DwnItem> dwnItemMap) {
		this.dwnItemMap = dwnItemMap;
	}

	/**
	 * @return the taskMap
	 */
	public Map<Integer, DwnTask> getTaskMap() {
		return taskMap;
	}

	/**
	 * @param taskMap
	 *            the taskMap to set
	 */
	public void setTaskMap(Map<Integer, DwnTask> taskMap) {
		this.taskMap = taskMap;
	}

	/**
	 * 退出时处理
	 */
	public void exitSaveAll() {
		for (Map.Entry<Integer, DwnItem> entry : dwnItemMap.entrySet()) {
			DwnItem tmpDwnItem = entry.getValue();
			// pauseTask acts only on running items, but every item is then written back, so
			// waiting items are saved with their in-memory status, such as the W set by
			// loadFromDb.
			pauseTask(tmpDwnItem.getId());
			dwnAppService.update(tmpDwnItem);
		}
	}

}
