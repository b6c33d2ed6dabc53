/*
 * Shows a dialog offering two ways to register a game account and saves the account that the
 * server returns. One-key registration posts device details straight away. Phone registration
 * first sends an SMS tagged with the SIM number to a service number, then posts the device details
 * five seconds later. Each path posts through HttpUtil with its own IUrlRequestCallBack inner
 * class, which on success stores lkey and the cookie, DES-encrypts the password, merges the
 * account into local storage, opens a success dialog and closes this one. Both callbacks dismiss
 * the shared loadingDialog field, so it must exist before any response arrives.
 */
package com.ralrara.sdk.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrara.sdk.Fire_GameCenter;
import com.ralrara.sdk.net.CallBackResult;
import com.ralrara.sdk.net.CustomerHttpClient;
import com.ralrara.sdk.net.HttpUtil;
import com.ralrara.sdk.net.IUrlRequestCallBack;
import com.ralrara.sdk.net.Mlog;
import com.ralrara.sdk.net.ResponseResultVO;
import com.ralrara.sdk.parser.AccountParser;
import com.ralrara.sdk.utils.Constants;
import com.ralrara.sdk.utils.DESUtil;
import com.ralrara.sdk.utils.DayTimeUtil;
import com.ralrara.sdk.utils.DensityUtil;
import com.ralrara.sdk.utils.Fire_LoadingDialog;
import com.ralrara.sdk.utils.ResourceUtils;
import com.ralrara.sdk.utils.SharedPreferencesUtils;
import com.ralrara.sdk.utils.SimResolve;
import com.ralrara.sdk.utils.ToastHelper;
import com.ralrara.sdk.utils.UIUtil;
import com.ralrara.sdk.vo.AccountVo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Built entirely in code, with no layout XML; the numeric view ids set in initView are what
 * onClick switches on.
 */
public class Fire_QuickRegisterActivity extends Dialog implements View.OnClickListener {
    private Context mContext;

    /**
     * Each construction overwrites this with the newest instance, so any code reaching the dialog
     * through it sees the last one built.
     */
    public  static Fire_QuickRegisterActivity registerActivity;

    private RelativeLayout mRel_Main;
    private RelativeLayout mRel_Title;
    private RelativeLayout mRel_OneKey;
    private RelativeLayout mRel_PhoneNum;
    private LinearLayout mLin_Dialog;
    private TextView mTv_Title;
    private TextView mTv_OneKey;
    private TextView mTv_OneKeyMsg;
    private TextView mTv_PhoneNum;
    private TextView mTv_PhoneNumMsg;
    private ImageView mIv_Back;
    private ImageView mIv_OneKey;
    private ImageView mIv_PhoneNum;
    private ImageView mIv_Line;

    /**
     * These sizes are in dp and are converted to pixels with DensityUtil.dip2px wherever they are
     * used.
     */
    private final int DIALOG_WIDTH = 330;
    private final int DIALOG_HEIGHT = 260;
    private final int LAYOUT_WIDTH = 295;

    /**
     * Each dialog creates one instance of each callback, so its isRunning flag lasts across
     * repeated taps on the same dialog.
     */
    private oneKeyRegister_NetWork register_NetWork = new oneKeyRegister_NetWork();
    private PhoneRegister_NetWork phoneRegister_NetWork = new PhoneRegister_NetWork();

    /**
     * Shared by both paths. The one-key callback creates it in urlRequestStart, while the phone
     * path creates it in onClick before the timer starts.
     */
    private Fire_LoadingDialog loadingDialog;

    private Drawable windowDrawable;

    /**
     * Callback for the one-key request. The response handling is the same as
     * PhoneRegister_NetWork, except for the success tag and what happens on failure.
     */
    private class oneKeyRegister_NetWork implements IUrlRequestCallBack {
        private Context mContext;
        /**
         * Set true only in urlRequestStart, so a second startWork is refused only after that call
         * has happened.
         */
        public boolean isRunning = false;

        public void startWork(Context context, String json) {
            if (!isRunning) {
                mContext = context;
                AccountParser parser = new AccountParser();
                // AccountParser is passed along so that backResult.obj arrives as a
                // ResponseResultVO whose obj is cast to AccountVo below.
                HttpUtil.getInstance().doPost(context, "https://register.example:9443/account/OneKeyReg.ashx", json, this, parser);
            } else {
                Mlog.e("-->>", "有另一个注册工作已在进行");
            }

        }

        @Override
        public void urlRequestEnd(CallBackResult backResult) {
            // Cleared before parsing, so a later tap can start a new request whether or not this
            // one succeeded.
            isRunning = false;
            loadingDialog.dismiss();

            //开始解析数据
            if (backResult != null) {
                try {
                    if (backResult.obj != null) {
                        ResponseResultVO info = (ResponseResultVO) backResult.obj;
                        // Success needs isSuccess and a non-null payload. If the user check that
                        // follows fails, nothing is saved, no toast appears and the dialog stays
                        // open.
                        if (info.isSuccess && info.obj != null) {
                            //获取到账号信息
                            AccountVo user = (AccountVo) info.obj;
                            // An account is accepted only with a non-empty code and a session id
                            // already held by CustomerHttpClient.
                            if (user != null && !TextUtils.isEmpty(user.code) && !TextUtils.isEmpty(CustomerHttpClient.sessionId)) {

                                //存储lkey
                                if (!TextUtils.isEmpty(info.LKEY)) {
                                    // Kept both in memory and in shared preferences under "lkey".
                                    // When the server sends none, the earlier value is left as it
                                    // was.
                                    Constants.lkey = info.LKEY;
                                    SharedPreferencesUtils.setValueByKey(mContext, "lkey", info.LKEY);
                                }
                                //存储cookie
                                CustomerHttpClient.SetCookieValue();
                                //存储本地帐号;
                                //1密码加密
                                DESUtil util = new DESUtil(Constants.DES_KEY);
                                // The password is replaced with its DES ciphertext before the
                                // record is serialised, so the stored account never holds the
                                // plain password.
                                user.password = util.encrypt(user.password);
                                //设置账号为已登录;
                                user.state = true;
                                //2存储
                                String json = Fire_GameCenter.saveUserInfoByJson(Fire_GameCenter.getLocalityAccount(mContext), user.getJSONObject().toString());
                                Fire_GameCenter.saveLocalityAccount(mContext, json);
                                // The "OneKey" tag tells the success dialog which path produced
                                // the account.
                                new Fire_RegisterSuccessActivity(mContext, "OneKey", user).show();
                                // Resolves to the enclosing dialog's dismiss, so the
                                // quick-register dialog closes behind the success dialog.
                                dismiss();
                            }
                        } else {
                            // The server's message is shown when there is one, otherwise a generic
                            // network message. A null msg throws here, and the catch below turns
                            // that into the same generic toast.
                            if (!info.msg.equals("")) {
                                ToastHelper.show(mContext, info.msg);
                            } else {
                                ToastHelper.show(mContext, "网络异常，请稍后再试");
                            }
                        }
                    }
                } catch (Exception e) {
                    // Also catches a cast failure if the parser returns some other type.
                    Mlog.e("-->>", e.toString());
                    ToastHelper.show(mContext, "网络异常，请稍后再试");
                }
            }
        }

        @Override
        public void urlRequestException(Object exception) {
            // Transport failure: the flag is reset and the loading dialog closed, so the user can
            // tap again.
            isRunning = false;
            loadingDialog.dismiss();
            ToastHelper.show(mContext, "网络异常，请稍后再试");
        }

        @Override
        public void urlRequestStart(Object start) {
            isRunning = true;
            // The loading dialog is created only here for this path, which is why urlRequestEnd
            // and urlRequestException can dismiss it.
            loadingDialog = new Fire_LoadingDialog(mContext, "正在注册......");
            loadingDialog.show();
        }
    }

    /**
     * Phone-number variant. Its loading dialog is opened by onClick before the SMS delay, so
     * urlRequestStart only sets the flag.
     */
    private class PhoneRegister_NetWork implements IUrlRequestCallBack {
        private Context mContext;
        public boolean isRunning = false;

        public void startWork(Context context, String json) {
            if (!isRunning) {
                mContext = context;
                AccountParser parser = new AccountParser();
                HttpUtil.getInstance().doPost(context, "https://register.example:9443/account/PhoneRegister.ashx", json, this, parser);
            } else {
                Mlog.e("-->>", "有另一个手机号注册工作已在进行");
            }

        }

        @Override
        public void urlRequestEnd(CallBackResult backResult) {
            isRunning = false;
            loadingDialog.dismiss();

            //开始解析数据
            if (backResult != null) {
                try {
                    if (backResult.obj != null) {
                        ResponseResultVO info = (ResponseResultVO) backResult.obj;
                        if (info.isSuccess && info.obj != null) {
                            //获取到账号信息
                            AccountVo user = (AccountVo) info.obj;
                            // Same acceptance rule as the one-key path: non-empty account code and
                            // an existing session id.
                            if (user != null && !TextUtils.isEmpty(user.code) && !TextUtils.isEmpty(CustomerHttpClient.sessionId)) {

                                //存储lkey
                                if (!TextUtils.isEmpty(info.LKEY)) {
                                    Constants.lkey = info.LKEY;
                                    SharedPreferencesUtils.setValueByKey(mContext, "lkey", info.LKEY);
                                }
                                //存储cookie
                                CustomerHttpClient.SetCookieValue();
                                //存储本地帐号;
                                //1密码加密
                                DESUtil util = new DESUtil(Constants.DES_KEY);
                                user.password = util.encrypt(user.password);
                                //设置账号为已登录;
                                user.state = true;
                                //2存储
                                String json = Fire_GameCenter.saveUserInfoByJson(Fire_GameCenter.getLocalityAccount(mContext), user.getJSONObject().toString());
                                Fire_GameCenter.saveLocalityAccount(mContext, json);
                                // The "PhoneNum" tag marks the account as coming from the phone
                                // path.
                                new Fire_RegisterSuccessActivity(mContext, "PhoneNum", user).show();
                                dismiss();
                            }
                        } else {
                            // On failure a non-empty server message is both toasted and shown in
                            // Fire_PhoneGetFaultActivity. An empty message produces no feedback at
                            // all.
                            if (!info.msg.equals("")) {
                                ToastHelper.show(mContext, info.msg);
                                // The false flag is passed the same way as in onClick's fault
                                // dialogs.
                                new Fire_PhoneGetFaultActivity(mContext, info.msg, false).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    Mlog.e("-->>", e.toString());
                    ToastHelper.show(mContext, "网络异常，请稍后再试");
                }
            }
        }

        @Override
        public void urlRequestException(Object exception) {
            isRunning = false;
            loadingDialog.dismiss();
            ToastHelper.show(mContext, "网络异常，请稍后再试");
        }

        @Override
        public void urlRequestStart(Object start) {
            // Does not open a loading dialog, because the one from onClick is still showing.
            isRunning = true;
        }
    }

    public Fire_QuickRegisterActivity(Context context) {
        super(context);
        mContext = context;
        // Publishes this instance through the static field before the view is built.
        registerActivity = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        // 获取对话框当前的参数值
        WindowManager.LayoutParams params = window.getAttributes();
        // A dim amount of 0 leaves the screen behind the dialog undimmed.
        params.dimAmount = 0.0f;
        windowDrawable = UIUtil.getDrawableFromAssets(mContext, "fire_login_loading.png");
        // The window background is an asset image rather than the default dialog frame.
        window.setBackgroundDrawable(windowDrawable);
        // initView must run first because it creates mRel_Main. Calling setContentView earlier
        // would pass null.
        initView();
        setContentView(mRel_Main);
    }

    private void initView() {
        mRel_Main = new RelativeLayout(mContext);
        mLin_Dialog = new LinearLayout(mContext);
        mRel_Title = new RelativeLayout(mContext);
        mRel_OneKey = new RelativeLayout(mContext);
        mRel_PhoneNum = new RelativeLayout(mContext);
        mTv_Title = new TextView(mContext);
        mTv_OneKey = new TextView(mContext);
        mTv_OneKeyMsg = new TextView(mContext);
        mTv_PhoneNum = new TextView(mContext);
        mTv_PhoneNumMsg = new TextView(mContext);
        mIv_Back = new ImageView(mContext);
        mIv_OneKey = new ImageView(mContext);
        mIv_PhoneNum = new ImageView(mContext);
        mIv_Line = new ImageView(mContext);
        // These ids are matched in onClick: 3 is the one-key row, 4 the phone row and 12 the back
        // arrow. Changing any of them means changing the switch too.
        mRel_Main.setId(1);
        mLin_Dialog.setId(2);
        mRel_OneKey.setId(3);
        mRel_PhoneNum.setId(4);
        mRel_Title.setId(5);
        mTv_OneKey.setId(6);
        mTv_OneKeyMsg.setId(7);
        mTv_PhoneNum.setId(8);
        mTv_PhoneNumMsg.setId(9);
        mIv_OneKey.setId(10);
        mIv_PhoneNum.setId(11);
        mIv_Back.setId(12);
        mIv_Line.setId(13);
        mTv_Title.setId(14);

        // Whole rows are clickable, so a tap on an icon or text inside a row is handled as a tap
        // on the row.
        mIv_Back.setOnClickListener(this);
        mRel_OneKey.setOnClickListener(this);
        mRel_PhoneNum.setOnClickListener(this);
        //dialog
        RelativeLayout.LayoutParams dialogParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, DIALOG_WIDTH), DensityUtil.dip2px(mContext, DIALOG_HEIGHT));
        dialogParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        Drawable drawable = UIUtil.getDrawableFromAssets(mContext, "fire_login_input_bg.9.png");
        mLin_Dialog.setBackgroundDrawable(drawable);
        mLin_Dialog.setOrientation(LinearLayout.VERTICAL);
        mLin_Dialog.setGravity(Gravity.CENTER_HORIZONTAL);
        //Title
        LinearLayout.LayoutParams titleLP = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH), DensityUtil.dip2px(mContext, 45));
        titleLP.topMargin = DensityUtil.dip2px(mContext, 15);
        // The back arrow is 9x18 dp, pinned left and centred vertically in the title bar.
        RelativeLayout.LayoutParams itemLP = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 9), DensityUtil.dip2px(mContext, 18));
        itemLP.addRule(RelativeLayout.CENTER_VERTICAL);
        itemLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        Drawable backDrawable = UIUtil.getDrawableFromAssets(mContext, "fire_login_arrow13.png");
        mIv_Back.setBackgroundDrawable(backDrawable);
        // Returning false leaves the event unconsumed, so the click still reaches onClick. These
        // touch listeners have no effect.
        mIv_Back.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                return false;
            }
        });
        RelativeLayout.LayoutParams titleItemLP = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleItemLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTv_Title.setText("快速注册");
        // The size is converted to pixels first and then set in pixel units, which gives the same
        // result as a 23 dp text size.
        mTv_Title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 23));
        mTv_Title.setTextColor(Color.parseColor("#ff6100"));
        //oneKey
        LinearLayout.LayoutParams oneKeylp = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH), DensityUtil.dip2px(mContext, 65));
        oneKeylp.topMargin = DensityUtil.dip2px(mContext, 18);
        mRel_OneKey.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "fire_sdk_sdk_login_in"));
        mRel_OneKey.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                return false;
            }
        });
        RelativeLayout.LayoutParams oneKeyIvPara = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 40), DensityUtil.dip2px(mContext, 40));
        oneKeyIvPara.addRule(RelativeLayout.CENTER_VERTICAL);
        // A 40 dp icon with a 10 dp left margin ends at 50 dp, so the 65 dp text margin leaves a
        // 15 dp gap after it.
        oneKeyIvPara.leftMargin = DensityUtil.dip2px(mContext, 10);
        Drawable mIv_OneKey_drawable = UIUtil.getDrawableFromAssets(mContext, "fire_login_onkey_pic.png");
        mIv_OneKey.setBackgroundDrawable(mIv_OneKey_drawable);
        RelativeLayout.LayoutParams oneKeyTvPara = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        oneKeyTvPara.leftMargin = DensityUtil.dip2px(mContext, 65);
        oneKeyTvPara.topMargin = DensityUtil.dip2px(mContext, 9);
        mTv_OneKey.setText("一键注册");
        mTv_OneKey.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 20));
        mTv_OneKey.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams oneKeyMsgPara = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        oneKeyMsgPara.leftMargin = DensityUtil.dip2px(mContext, 65);
        // The subtitle starts 35 dp from the top, below the 20 px-scaled title that starts at 9
        // dp.
        oneKeyMsgPara.topMargin = DensityUtil.dip2px(mContext, 35);
        mTv_OneKeyMsg.setText("自动获取游戏帐号");
        // Kept on one line so a long subtitle does not grow past the 65 dp row height.
        mTv_OneKeyMsg.setSingleLine(true);
        mTv_OneKeyMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 15));
        mTv_OneKeyMsg.setTextColor(Color.WHITE);
        //PhoneNum
        LinearLayout.LayoutParams phoneNumlp = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH), DensityUtil.dip2px(mContext, 65));
        phoneNumlp.topMargin = DensityUtil.dip2px(mContext, 18);
        mRel_PhoneNum.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "fire_sdk_sdk_login_in"));
        mRel_PhoneNum.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                return false;
            }
        });
        RelativeLayout.LayoutParams phoneIvPara = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 40), DensityUtil.dip2px(mContext, 40));
        phoneIvPara.addRule(RelativeLayout.CENTER_VERTICAL);
        phoneIvPara.leftMargin = DensityUtil.dip2px(mContext, 10);
        Drawable phoneDrawable = UIUtil.getDrawableFromAssets(mContext, "fire_login_phong_pic.png");
        mIv_PhoneNum.setBackgroundDrawable(phoneDrawable);
        RelativeLayout.LayoutParams phoneTvPara = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        phoneTvPara.leftMargin = DensityUtil.dip2px(mContext, 65);
        phoneTvPara.topMargin = DensityUtil.dip2px(mContext, 9);
        mTv_PhoneNum.setText("手机号一键注册");
        mTv_PhoneNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 20));
        mTv_PhoneNum.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams phoneMsgPara = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        phoneMsgPara.leftMargin = DensityUtil.dip2px(mContext, 65);
        phoneMsgPara.topMargin = DensityUtil.dip2px(mContext, 35);
        mTv_PhoneNumMsg.setText("将用手机发送验证短信");
        mTv_PhoneNumMsg.setSingleLine(true);
        mTv_PhoneNumMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 15));
        mTv_PhoneNumMsg.setTextColor(Color.WHITE);
        //Line
        LinearLayout.LayoutParams linePara = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(mContext, LAYOUT_WIDTH), DensityUtil.dip2px(mContext, 1));
        mIv_Line.setBackgroundColor(Color.GRAY);
        //addView
        mRel_Title.addView(mIv_Back, itemLP);
        mRel_Title.addView(mTv_Title, titleItemLP);
        mRel_OneKey.addView(mIv_OneKey, oneKeyIvPara);
        mRel_OneKey.addView(mTv_OneKey, oneKeyTvPara);
        mRel_OneKey.addView(mTv_OneKeyMsg, oneKeyMsgPara);
        mRel_PhoneNum.addView(mIv_PhoneNum, phoneIvPara);
        mRel_PhoneNum.addView(mTv_PhoneNum, phoneTvPara);
        mRel_PhoneNum.addView(mTv_PhoneNumMsg, phoneMsgPara);
        mLin_Dialog.addView(mRel_Title, titleLP);
        mLin_Dialog.addView(mIv_Line, linePara);
        mLin_Dialog.addView(mRel_OneKey, oneKeylp);
        mLin_Dialog.addView(mRel_PhoneNum, phoneNumlp);
        mRel_Main.addView(mLin_Dialog, dialogParams);
    }

    @Override
    public void onClick(View v) {
        // Ids from initView. Any other id, such as a tap on the panel itself, is ignored.
        switch (v.getId()) {
            case 3:
                // The one-key payload has no "imsi" or "type" field, unlike the phone payload
                // built in handler.
                JSONObject object = new JSONObject();
                try {
                    object.put("act", "1");
                    // The "imsin" key carries SimResolve.imsi.
                    object.put("imei", SimResolve.imei);
                    object.put("imsin", SimResolve.imsi);
                    object.put("mac", SimResolve.macAddress);
                    object.put("uuid", SimResolve.uuid);
                    object.put("sign", SimResolve.sign);
                    // Removes every '&' from the model name, so a model such as "A&B" is sent as
                    // "AB".
                    object.put("phoneModel", android.os.Build.MODEL.replaceAll("\\&", ""));
                    object.put("address", SimResolve.address);
                    object.put("provinceName", SimResolve.provinceName);
                    object.put("cityName", SimResolve.cityname);
                    object.put("regionName", SimResolve.regionName);
                    object.put("appCode", SimResolve.appcode);
                    object.put("appId", SimResolve.appid);
                    Mlog.i("---一键注册- json--->>", object.toString());
                    // If a one-key request is already running, startWork only logs and sends
                    // nothing.
                    register_NetWork.startWork(mContext, object.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 12:
                dismiss();
                break;
            case 4:
                //手机号注册
                Long sendTime = SharedPreferencesUtils.getLongByKey(mContext, "Verification_Time");
                String sendPhoneNumber = SharedPreferencesUtils.getStringByKey(mContext, "Verification_PhoneNum");
                // A fault dialog is shown only when both the SIM number and the saved phone number
                // are missing.
                if ((SimResolve.simsNum == null || SimResolve.simsNum.equals("")) && sendPhoneNumber.equals("") ) {
                    new Fire_PhoneGetFaultActivity(mContext,"",false).show();
                } else {
                    // When DayTimeUtil.isHalf_an_hour(sendTime) is false, no SMS is sent, and the
                    // check dialog opens with the saved number instead.
                    if (!DayTimeUtil.isHalf_an_hour(sendTime)) {
                        new Fire_PhoneCheckActivity(mContext, sendPhoneNumber, true).show();
                    } else {
                        String number = Fire_GameCenter.SendPhoneNum;
                        //增加标志鉴定
                        String smsTag = "$" + SimResolve.simsNum + "$";
                        SmsManager smsManager = SmsManager.getDefault();
                        //检验是否已获取到接收短信的服务号码
                        if (TextUtils.isEmpty(number)) {
                            new Fire_PhoneGetFaultActivity(mContext, "", false).show();
                            return;
                        } else {
                            // No sent or delivery intents are passed, so the outcome of the SMS is
                            // never checked before registration starts.
                            smsManager.sendTextMessage(number, null, smsTag, null, null);
                            loadingDialog = new Fire_LoadingDialog(mContext, "正在注册......");
                            loadingDialog.show();

                            //五秒后发起手机号注册
                            Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    handler.sendEmptyMessage(0);
                                }
                            }, 5000);
                        }
                    }
                    // This break sits inside the else block. The fault branch above simply falls
                    // out of the switch because this is the last case.
                    break;
                }
        }
    }

    /**
     * Created with the no-argument constructor while the dialog is being built, so messages run on
     * that thread's Looper. Any message triggers one phone registration request.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JSONObject object = new JSONObject();
            try {
                object.put("act", "1");
                object.put("imei", SimResolve.imei);
                // Here "imsi" carries the SIM number the SMS was tagged with, while "imsin" keeps
                // SimResolve.imsi as in the one-key payload.
                object.put("imsi", SimResolve.simsNum);
                object.put("imsin", SimResolve.imsi);
                object.put("mac", SimResolve.macAddress);
                object.put("uuid", SimResolve.uuid);
                object.put("sign", SimResolve.sign);
                object.put("phoneModel", android.os.Build.MODEL.replaceAll("\\&", ""));
                object.put("address", SimResolve.address);
                object.put("provinceName", SimResolve.provinceName);
                object.put("cityName", SimResolve.cityname);
                object.put("regionName", SimResolve.regionName);
                // "type" is set to "1" only in this payload.
                object.put("type", "1");
                object.put("appCode", SimResolve.appcode);
                object.put("appId", SimResolve.appid);
                Mlog.i("---手机号注册- json--->>", object.toString());
                // If a phone request is already running, startWork only logs, and the loading
                // dialog opened in onClick stays on screen.
                phoneRegister_NetWork.startWork(mContext, object.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
