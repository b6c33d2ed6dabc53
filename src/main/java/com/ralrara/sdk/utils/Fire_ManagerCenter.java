/*
 * Keeps one shared instance that runs a periodic online-status report. startOnlineLogThread
 * creates a Timer and a TimerTask; the task waits ten seconds and then repeats every five minutes.
 * Each run posts a JSON body with the app id and channel id to a fixed HTTPS endpoint.
 * stopOnlineLogThread cancels both and clears the fields, and the task calls it itself when
 * building or sending a report throws.
 */
package com.ralrara.sdk.utils;

import android.content.Context;

import com.ralrara.sdk.Fire_GameCenter;
import com.ralrara.sdk.net.HttpUtil;
import com.ralrara.sdk.net.Mlog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 管理类
 */
public class Fire_ManagerCenter {

    protected static final String TAG = "ManagerCenter";

    private static Fire_ManagerCenter instance = null;
    private Context mContext;
    public String lkey = "";
    private OnLineLogThread onLineLog;
    private static final int ONLINE_LOG_WAIT = 10000;//十秒后第一次上报
    private static final int ONLINE_LOG_RESTART = 300000;//五分钟重复一次
    public final static int MAX_DOWN = 3;

    /*
     * 单例模式
     */
    public static Fire_ManagerCenter getInstance(Context context) {
        if (instance == null) {
            instance = new Fire_ManagerCenter();
        }
        // The context is replaced on every call, so the singleton holds whichever context was
        // passed last, even when the instance already existed.
        instance.mContext = context;
        return instance;
    }

    /*
     * 私有构造器防止外部调用
     */
    private Fire_ManagerCenter() {
    }

    private Timer timer;

    /**
     * 开启定时在线上报线程
     */
    public void startOnlineLogThread(Context context) {
        onLineLog = new OnLineLogThread(context);
        timer = new Timer();
        // The delays are in milliseconds: the first run comes 10,000 ms after this call. The
        // schedule is fixed-delay, so each later run starts 300,000 ms after the previous one
        // actually began.
        timer.schedule(onLineLog, ONLINE_LOG_WAIT, ONLINE_LOG_RESTART);
    }

    public void stopOnlineLogThread() {
        if (null != timer) {
            // Cancelling the Timer ends its thread and drops any runs still scheduled, and nulling
            // the field lets a later start create a fresh one.
            timer.cancel();
            timer = null;
        }
        if (null != onLineLog) {
            onLineLog.cancel();
            onLineLog = null;
        }
    }

    private class OnLineLogThread extends TimerTask {
        private Context context;

        @SuppressWarnings("unused")
        public OnLineLogThread() {
            super();
        }

        public OnLineLogThread(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            Mlog.i(TAG, "开始上报在线状态！！");
            JSONObject object = new JSONObject();
            try {
                object.put("appId", Fire_GameCenter.appid);
                object.put("appCode", Fire_GameCenter.getInstance().channelId);
                HttpUtil.getInstance().doPost(context, "https://online.example:9443/account/online_log", object.toString(),
                                              null, null);
            } catch (Exception e) {
                e.printStackTrace();
                // This runs on the timer's own thread, so one failed report ends all further
                // reports until startOnlineLogThread is called again.
                stopOnlineLogThread();
            }
        }

    }

}
