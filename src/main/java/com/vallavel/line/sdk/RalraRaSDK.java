/*
 * Bridges the Lua game code and the RalraRa SDK. Entry points such as startLogin, pay, exitGame
 * and playAD store a Lua callback handle in a static field and post the SDK call to the UI thread.
 * addListener, called from Origin.onCreate, registers handlers for SDK events. They update the
 * cached user_id and user_token and post the matching Lua callback to the GL thread. Every path
 * reaches the activity through Origin.currInstance.
 */
package com.vallavel.line.sdk;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import cn.ralrara.best.sdk.android.RalraRaData;
import cn.ralrara.best.sdk.android.RalraRaEvent;
import cn.ralrara.best.sdk.android.RalraRaEventListener;
import cn.ralrara.best.sdk.android.RalraRaEventManager;
import cn.ralrara.best.sdk.android.RalraRaHelper;
import cn.ralrara.best.sdk.android.RalraRaLogger;

import com.selletec.th.plug.inf.OnFinishListener;
import com.selletec.th.plug.main.THDownManager;
import com.vallavel.line.Origin;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/************************************************************************************************
 *	
 *	RalraRaSDK Interfaces
 *
 *
 ***********************************************************************************************/

public class RalraRaSDK {
	/**
	 * Filled by the login and relogin events, cleared on logout, and sent with every pay and
	 * setData payload; both stay empty until a login event arrives.
	 */
	public static String user_id = "";
	public static String user_token = "";
	/**
	 * Lua function handles from Cocos2dxLuaJavaBridge; each is 0 until its entry point stores one,
	 * and the handlers release a handle right after calling it.
	 */
	public static int luaLoginFunc = 0;
	public static int luaLogoutFunc = 0;
	public static int luareLoginFunc = 0;
	public static int luaPayFunc = 0;
	public static int luaExitFunc = 0;
	public static int luaPlayWheelFunc = 0;
	
	/**
	 * 注册SDK事件回调
	 */
	public static void addListener(){
		//SDK初始化事件
        RalraRaEventManager.Instance().AddEventListener(
        		RalraRaEvent.EventType.AND_EVENT_INIT_FINISH, 
    			new RalraRaEventListener(){
			@Override
			public Boolean NotifySDKEvent(RalraRaEvent evt) {
				// The init-finish event is only logged; nothing is passed to Lua.
				RalraRaLogger.i("Event:type=" + evt.type + ",data=" + evt.data + ",extra=" +  evt.extra);
				return null;
			}
        });
        
		//登录成功回调
        RalraRaEventManager.Instance().AddEventListener(
        		RalraRaEvent.EventType.AND_EVENT_LOGIN, 
    			new RalraRaEventListener(){
			@Override
			public Boolean NotifySDKEvent(RalraRaEvent evt) {
				RalraRaLogger.i("Event:type=" + evt.type + ",data=" + evt.data + ",extra=" +  evt.extra);
				
				// Login reads the user through CallUserData instead of evt.data, then reports the
				// player with setData before Lua hears of it.
				RalraRaData.BaseData data = new RalraRaData.BaseData();
				data.StringToData(RalraRaHelper.CallUserData(Origin.currInstance, "查询用户信息"));
				user_id = data.GetData("user_id");
				user_token = data.GetData("user_token");
				RalraRaLogger.i("CallUserData:user_id=" + user_id);
				setData();
				
				Origin.currInstance.runOnGLThread(new Runnable(){
					@Override
					public void run() {
						String sfLoginInfo = "";
						// Lua gets a table assignment only when both values are non-empty, else an
						// empty string: id 42 with token abc gives sfLoginInfo = {uid = "42",
						// token = "abc" }.
						if(!"".equals(user_id) && !"".equals(user_token)){
							sfLoginInfo = "sfLoginInfo = {uid = \"" + user_id + "\", token = \"" + user_token + "\" }";
						}
						// Lua runs on the GL thread, hence runOnGLThread. Releasing right after
						// the call frees the handle, so a later login event needs a new one from
						// startLogin.
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaLoginFunc, sfLoginInfo);
						Cocos2dxLuaJavaBridge.releaseLuaFunction(luaLoginFunc);
					}
				});
				return null;
			}
        });

		//退出登录回调
        RalraRaEventManager.Instance().AddEventListener(
        		RalraRaEvent.EventType.AND_EVENT_LOGOUT, 
    			new RalraRaEventListener(){
			@Override
			public Boolean NotifySDKEvent(RalraRaEvent evt) {
				RalraRaLogger.i("Event:type=" + evt.type + ",data=" + evt.data + ",extra=" +  evt.extra);
				// Credentials are cleared before Lua is told, so any pay started afterwards sends
				// empty user fields.
				user_id = "";
				user_token = "";
				Origin.currInstance.runOnGLThread(new Runnable(){
					@Override
					public void run() {
						String sfLogoutInfo = "";
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaLogoutFunc, sfLogoutInfo);
						Cocos2dxLuaJavaBridge.releaseLuaFunction(luaLogoutFunc);
					}
				});
				return null;
			}
        });

		//支付回调
        RalraRaEventManager.Instance().AddEventListener(
        		RalraRaEvent.EventType.AND_EVENT_PAY_RESULT, 
    			new RalraRaEventListener(){
			@Override
			public Boolean NotifySDKEvent(RalraRaEvent evt) {
				RalraRaLogger.i("Event:type=" + evt.type + ",data=" + evt.data + ",extra=" +  evt.extra);
				
				RalraRaData.BaseData data = new RalraRaData.BaseData();
				data.StringToData(evt.data);
				// pay_result "1" maps to success, "0" to failed, and any other value to unknown;
				// each branch calls and then releases luaPayFunc.
				if (data.GetData("pay_result").equals("1")) {
					RalraRaLogger.i("pay finished: data=" + data.GetData("pay_result_data"));
					Origin.currInstance.runOnGLThread(new Runnable(){
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaPayFunc, "success");
							Cocos2dxLuaJavaBridge.releaseLuaFunction(luaPayFunc);
						}
					});
				} else if (data.GetData("pay_result").equals("0")) {
					RalraRaLogger.i("pay failed: reason=" + data.GetData("pay_result_reason"));
					Origin.currInstance.runOnGLThread(new Runnable(){
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaPayFunc, "failed");
							Cocos2dxLuaJavaBridge.releaseLuaFunction(luaPayFunc);
						}
					});
				} else {
					RalraRaLogger.i("pay unknown: reason=" + data.GetData("pay_result_reason"));
					Origin.currInstance.runOnGLThread(new Runnable(){
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaPayFunc, "unknown");
							Cocos2dxLuaJavaBridge.releaseLuaFunction(luaPayFunc);
						}
					});
				}
				return null;
			}
        });

		//退出游戏回调
        RalraRaEventManager.Instance().AddEventListener(
        		RalraRaEvent.EventType.AND_EVENT_EXIT_GAME, 
    			new RalraRaEventListener(){
			@Override
			public Boolean NotifySDKEvent(RalraRaEvent evt) {
				RalraRaLogger.i("Event:type=" + evt.type + ",data=" + evt.data + ",extra=" +  evt.extra);
				
				RalraRaData.BaseData data = new RalraRaData.BaseData();
				data.StringToData(evt.data);
				String isConfirm = data.GetData("exit_confirm");
				// An exit_confirm of true answers Lua with success at once. Otherwise the game
				// shows its own dialog, built from the ExitGameDialog style and exit_game layout
				// looked up by name.
				if ("true".equals(isConfirm)) {
					RalraRaLogger.i("exit game: " + isConfirm);
					Origin.currInstance.runOnGLThread(new Runnable(){
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaExitFunc, "success");
							Cocos2dxLuaJavaBridge.releaseLuaFunction(luaExitFunc);
						}
					});
				} else {
					final Dialog dialog = new Dialog(Origin.currInstance, ResourceUtils.getStyleId(Origin.currInstance, "ExitGameDialog"));
					
		            View view = View.inflate(Origin.currInstance,ResourceUtils.getLayoutId(Origin.currInstance, "exit_game"), null);
		            ImageButton sure = view.findViewById(ResourceUtils.getId(Origin.currInstance, "exit_sure_btn"));
		            ImageButton cancel = view.findViewById(ResourceUtils.getId(Origin.currInstance, "exit_cancel_btn"));
		            
		            sure.setOnClickListener(new View.OnClickListener()
		            {
		                @Override
		                public void onClick(View v)
		                {
		                	dialog.dismiss();	                	
							RalraRaLogger.i("exit game");
							Origin.currInstance.runOnGLThread(new Runnable(){
								@Override
								public void run() {
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaExitFunc, "success");
									Cocos2dxLuaJavaBridge.releaseLuaFunction(luaExitFunc);
								}
							});
		                }
		            });
		            
		            // Cancel only dismisses the dialog: Lua is not called and luaExitFunc is not
		            // released.
		            cancel.setOnClickListener(new View.OnClickListener()
		            {
		                @Override
		                public void onClick(View v)
		                {
		                	dialog.dismiss();
		                }
		            });
		            
		            Window dialogWindow = dialog.getWindow();
		            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		            dialogWindow.setAttributes(lp);
		            dialog.setContentView(view);
					dialog.show();
				}
				return true;
			}
        });
        
		//重新登录回调
        RalraRaEventManager.Instance().AddEventListener(
        		RalraRaEvent.EventType.AND_EVENT_RELOGIN, 
    			new RalraRaEventListener(){
			@Override
			public Boolean NotifySDKEvent(RalraRaEvent evt) {
				RalraRaLogger.i("Event:type=" + evt.type + ",extra=" +  evt.extra);
				
				RalraRaData.BaseData data = new RalraRaData.BaseData();
				data.StringToData(evt.data);
				// Unlike login, relogin takes the user from evt.data and skips setData. It also
				// builds the Lua table even from empty values.
				user_id = data.GetData("user_id");
				user_token = data.GetData("user_token");
				RalraRaLogger.i("data:user_id=" + user_id);
				Origin.currInstance.runOnGLThread(new Runnable(){
					@Override
					public void run() {
						String sfLoginInfo = "sfLoginInfo = {uid = \"" + user_id + "\", token = \"" + user_token + "\" }";
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luareLoginFunc, sfLoginInfo);
						Cocos2dxLuaJavaBridge.releaseLuaFunction(luareLoginFunc);	
					}
				});
				return null;
			}
        });
	}
	
	/**
	 * 厂商登录
	 */
	public static void startLogin(final int luaLoginFun,final int luaLogoutFun, final int luareLoginFun,final String extra){
		// Handles are stored before the login call is posted, so listeners that fire later find
		// them.
		luaLoginFunc = luaLoginFun;
		luaLogoutFunc = luaLogoutFun;
		luareLoginFunc = luareLoginFun;
		Origin.currInstance.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				RalraRaHelper.CallLogin(Origin.currInstance, extra); 
			}
		});
	}
	
	/**
	 * 厂商退出登录
	 */
	public static void startLogout(final int luaLogoutFun){
		// Replaces the handle startLogin stored; the logout listener calls whichever handle is
		// current when it fires.
		luaLogoutFunc = luaLogoutFun;
		Origin.currInstance.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				RalraRaHelper.CallLogout(Origin.currInstance, "调用SDK退出渠道登录");
			}
		});
	}
	
	/**
	 * 游戏内退出
	 */
	public static void exitGame(final int luaExitFun){
		// The exit listener answers through this handle, either at once or after the dialog's sure
		// button.
		luaExitFunc = luaExitFun;
		Origin.currInstance.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				RalraRaHelper.CallExitGame(Origin.currInstance, "调用退出方法");
			}
		});
	}
	
	/**
	 * 游戏内支付
	 */
	public static void pay(final String tradeid, final String price, final String name, final String count, final String id, final String extra, final int luaPayFun){
		// The payload is built on the UI thread right before CallPayItem and carries user_id and
		// user_token from the last login. Price, name, count, trade id, item id and extra come
		// from Lua, while the server, zone and role fields are fixed literals.
		luaPayFunc = luaPayFun;
		Origin.currInstance.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				RalraRaData.BaseData data = new RalraRaData.BaseData();
				
				// 数据透传
				data.SetData("user_id", user_id);        				// 用户的id，登录回调中返回。
				data.SetData("user_token", user_token); 				// 用户的token，登录回调中返回。
				// 支付相关
				data.SetData("real_price", price);               			// 充值的金额
		        data.SetData("item_name", name);     							// 充值道具名称
				data.SetData("item_count", count);									// 充值道具数量
				data.SetData("server_id", "1");  										// 当前玩家的服务器id
				 data.SetData("server_name", "一服");  									// 当前玩家的服务器名称
				data.SetData("zone_name", "安卓一区");  								// 当前玩家的区服名称
				data.SetData("bill_number", tradeid);     						// 充值的流水号
				// 道具相关
				data.SetData("item_server_id", id);     						// 充值道具的id
				data.SetData("extra", extra);   										// 充值的额外数据
				data.SetData("item_desc", name);              				// 充值道具描述
				
				data.SetData("role_id", "role_1234");                	// 角色id
				// 角色数据
				data.SetData("role_name", "角色名称"); 							// 角色名称
				
				RalraRaHelper.CallPayItem(Origin.currInstance, data.DataToString()); 
			}
		});
	}
	
	/**
	 * 设置相关角色信息
	 */
	public static void setData(){
		// Reports role data of type createRole with the current user_id and user_token; every
		// other field is a fixed literal. The login listener calls it after the user fields are
		// set.
		RalraRaData.BaseData data = new RalraRaData.BaseData();
        
        data.SetData("role_type","createRole");                            // 角色数据类型：角色创建数据    
		
		// 用户相关    
        data.SetData("user_id",user_id);                             // 用户的id，登录回调中返回。    
        data.SetData("user_token",user_token);                       // 用户的token，登录回调中返回。    
        
        // 区服相关    
        data.SetData("zone_id","1");                            // 当前玩家的区服id    
        data.SetData("zone_name","一区");                       // 当前玩家的区服名称    
        data.SetData("server_id","1");                          // 当前玩家的服务器id    
        data.SetData("server_name","一服");                     // 当前玩家的服务器名称    
        
        // 角色相关    
        data.SetData("role_id","100001");                       // 用户的角色id    
        data.SetData("role_name","无敌二三");                // 用户的角色名称    
        
        // 角色拥有的帮派名称    
        data.SetData("party_name","第一军团");                       
        
        data.SetData("role_level","99");                           // 角色等级    
        
        data.SetData("vip_level","30");                            // 角色vip等级    
        data.SetData("role_levelup_time","1418520525");    // 角色升级时间    
        data.SetData("role_create_time","1418520525");     // 角色创建时间    
        
        RalraRaHelper.CallSetPlayerInfo(Origin.currInstance, data.DataToString()); 
	}
	
	/**
	 * SDK登录结果
	 */
	public static void loginResult(final boolean bSuccess){
		Origin.currInstance.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if (bSuccess) {
				}
			}
		});
	}
	
	/**
	 * 调用广告 下载 展示
	 */
	public static void loadAD(){
		Origin.currInstance.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				// Preloads the ad; its callback passes payId to Lua as a decimal string, so 3
				// becomes "3".
				THDownManager.getInstance().preLoadPayAdView("5", 2,  new OnFinishListener() {
					
					@Override
					public void callbackResult(final int payId, String msg) {
						RalraRaLogger.i("ad payId: " + msg + " code: " + payId);
						
						// The handle is read when this runs, so it is whichever one playAD stored
						// last. If the callback comes before any playAD call, luaPlayWheelFunc is
						// still 0.
						Origin.currInstance.runOnGLThread(new Runnable(){
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaPlayWheelFunc, "" + payId);
								Cocos2dxLuaJavaBridge.releaseLuaFunction(luaPlayWheelFunc);
							}
						});
					}
				});
			}
		});
	}
	
	/**
	 * 调用广告 展示
	 */
	public static void playAD(int luaWheel){
		// Stores the handle that loadAD's callback answers through, then shows the ad UI on the UI
		// thread.
		luaPlayWheelFunc = luaWheel;
		Origin.currInstance.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				THDownManager.getInstance().showUi();
			}
		});
	}
}
