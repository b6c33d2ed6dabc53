/*
 * Keeps a floating ball view (Fire_FloatView) in a WindowManager window while the game named by
 * Fire_GameCenter.packagename is in front. onCreate registers a broadcast receiver, adds the ball,
 * and starts a heartbeat every 300 ms on the main handler. The heartbeat adds or removes the ball
 * depending on which activity is on top, and ends once CheckStop reports that the user is logged
 * out or no task belongs to the game. A Timer asks the ball to hide every 6 s. isBallShow tracks
 * whether the view is attached; isBroadBallShow records the last show or hide broadcast. Tapping
 * the ball opens Fire_FloatActivity.
 */
package com.ralrara.sdk.login;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralrara.sdk.Fire_GameCenter;
import com.ralrara.sdk.net.Mlog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Fire_FloatService extends Service{
	private Handler mHandler = new Handler();
	private Timer timer; //小球隐藏计时器
	private TimerTask task;
	//定义组件
	private RelativeLayout mRel_Float;
	private ImageView mIv_Float;
	private Fire_FloatDialog floatDialog;
	//定义变量
	private float mTouchX;
	private float mTouchY;
	private float x;
	private float y;
	private boolean isMove = false;
	private boolean isBallShow = false; //小球显示状态
	private boolean isRunning = true; //判断是否在运行
	private boolean isBroadBallShow = true;
	private String packageName = ""; //定义游戏包名
	private DisplayMetrics displayMetrics;
	//创建自定义悬浮球
	private Fire_FloatView floatView = null;
	//定义全局变量
	private WindowManager windowManager = null;
	/**
	 * The same static params object from Fire_GameCenter is reused on every addView.
	 */
	private WindowManager.LayoutParams wmParams = Fire_GameCenter.wmParams;
	
	private void createView() {
		floatView = new Fire_FloatView(Fire_FloatService.this);
		floatView.setOnClickListener(floatViewClick); //被点击则打开弹出框界面
		
		// 获取WindowManager 
		     windowManager = (WindowManager) 
				getApplicationContext().getSystemService(Context.WINDOW_SERVICE); 
		
		     windowManager.addView(floatView, wmParams); // 添加悬浮球
		// Must be set whenever the view is attached, because removeViewPosition only removes the
		// view when this flag is true and the heartbeat re-adds only when it is false.
		isBallShow = true;
	}
	
	private void initView() {
		mRel_Float = new RelativeLayout(this);
		mIv_Float = new ImageView(this);
		
		mRel_Float.setId(100);
		mIv_Float.setId(101);
		
		createView();
	}
	
	/**
	 * 关闭
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// mRel_Float is assigned only in initView, which runs only for a non-empty package name,
		// so this branch covers the case where the ball and the timer were created.
		if (mRel_Float != null) {
			removeViewPosition();
			isRunning = false;
			timer.cancel();
		}
		unregisterReceiver(myBroadcastReceiver);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * 启动
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		registerBroadcastReceiver();
		packageName = Fire_GameCenter.packagename;
		if(packageName != null && !packageName.equals("")){
			initView();
			mHandler.post(heartRunnable);
			timer = new Timer();
			task = new TimerTask() { 
			@Override 
			public void run() { 
			 //悬浮球可隐藏时在主线程执行隐藏动画
				if(floatView != null && floatView.isCanHide() )
				mHandler.post(new Runnable() { 
					@Override 
					public void run() { 
						floatView.hide(); 
						
					} 
				}); 
			 } 
			}; 
			//设置启动时  3秒之后  执行此动画  ，周期为 6秒
			timer.schedule(task, 3000, 6000); 
		} else {
			stopSelf();
		}
	}
	
	private void removeViewPosition() {
		try {
			// The flag check avoids removing a view that is not attached; any other WindowManager
			// failure is logged.
			if (isBallShow) {
				windowManager = (WindowManager) 
						getApplicationContext().getSystemService(Context.WINDOW_SERVICE); 
				windowManager.removeView(floatView);
				isBallShow = false;
			}
		} catch (Exception e) {
			Mlog.e("-->>",e.toString());
		}
		
	}
	
	private Runnable heartRunnable = new Runnable() {
		@Override
		public void run() {
			if(isRunning){
				// While the game is on top, a detached ball is re-added unless a broadcast hid it;
				// when another app is on top, the ball is removed.
				if (isContain()) {
					if (!isBallShow) {
						if (isBroadBallShow) {
							createView();
						}
						
					}
					
				} else {
					removeViewPosition();
					
				}
				
				// The next tick is posted only while CheckStop returns false, so the loop ends on
				// the first tick where it returns true.
				if(!CheckStop()){
					mHandler.postDelayed(this, 300);
				}
			}
		}
	};

	
	private boolean isContain() {
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(1);
		
		ComponentName componentName;
		componentName = runningTaskInfoList.get(0).topActivity;
		// This is a substring test: a package name "com.a" also matches "com.ab".
		if(componentName.getPackageName().contains(packageName)){
			return true;
		} 
		return false;
	}
	
	/**
	 * When isLogin is false, this returns true at once without removing the ball or stopping the
	 * service. Otherwise it scans up to 50 tasks, and only if none has a base activity in the game
	 * package does it remove the ball and stop the service.
	 */
	private boolean CheckStop(){
		if(!Fire_GameCenter.isLogin)
			return true;
		boolean bRet = true;
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<RunningTaskInfo> runningTaskInfoLists = activityManager.getRunningTasks(50);
		for(int i=0; i<runningTaskInfoLists.size(); i++){
			ComponentName componentName;
			componentName = runningTaskInfoLists.get(i).baseActivity;
			if(componentName.getPackageName().contains(packageName)){
				bRet = false;
			} 
		}
		
		if(bRet){
			Mlog.i("-->>", "程序已退出，小球服务关闭");
			removeViewPosition();
			stopService(new Intent(this, Fire_FloatService.class));
		}
		return bRet;
	}
	
	private View.OnClickListener floatViewClick = new View.OnClickListener(){

		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			intent.setClass(Fire_FloatService.this,Fire_FloatActivity.class);
			// A Service is not an Activity context, so it needs NEW_TASK to start an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);	
		}
		
	}; 
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The metrics are re-read on rotation, a missing ball is re-added, and the ball is placed
		// using the new screen width.
		displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		if (!isBallShow) {
			createView();
		}
		floatView.setBallX(displayMetrics.widthPixels);
	}
	
	public void showDialog() { 
		floatDialog = new Fire_FloatDialog(Fire_FloatService.this);
		floatDialog.show();
	}
	
	
	public void registerBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.action.hy");
		// 注册广播
		registerReceiver(myBroadcastReceiver, filter);
	}
	// 定义BroadcastReceiver对象来接收广播信息
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		
		public void onReceive(Context context, Intent intent) {
			
			// This local shadows the field, so the field is reached through
			// Fire_FloatService.this.
			boolean isBallShow ;
			// When the "ShowBall" extra is missing it defaults to true, which shows the ball.
			isBallShow = intent.getBooleanExtra("ShowBall", true);

			if (intent.getAction().equals("android.action.hy")) {
				if(isBallShow){
					isBroadBallShow = true;
					if (Fire_FloatService.this.isBallShow) {
						floatView.setVisibility(View.VISIBLE);
					} else {
						createView();
					}
				}else{		
					// GONE keeps the view attached, and setting isBroadBallShow to false stops the
					// heartbeat from re-adding it after a removal.
					floatView.setVisibility(View.GONE);
					isBroadBallShow = false;
				}
			}
		}
	};
	
}
