/*
 * Shows a dialog after a new account is registered, displaying the account name and its decrypted
 * password, and letting the player edit and save the password or move on into the game. The views
 * are built in code by initView, filled from the AccountVo by setView, and then driven by onClick,
 * which toggles the edit mode in setChangeButton or hands the account to
 * Fire_GameCenter.onLoginWork. Saving posts a change request through the inner
 * changePassword_NetWork callback. That callback writes the result back into the same AccountVo,
 * the local account store and the EditText. The flags isChange and isAlreadyChange, together with
 * oldPassword, are shared by the click handler, the Back key handler and the network callback.
 */
package com.ralrara.sdk.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrara.sdk.Fire_GameCenter;
import com.ralrara.sdk.net.CallBackResult;
import com.ralrara.sdk.net.HttpUtil;
import com.ralrara.sdk.net.IUrlRequestCallBack;
import com.ralrara.sdk.net.Mlog;
import com.ralrara.sdk.parser.AccountParser;
import com.ralrara.sdk.utils.Constants;
import com.ralrara.sdk.utils.DESUtil;
import com.ralrara.sdk.utils.DensityUtil;
import com.ralrara.sdk.utils.Fire_LoadingDialog;
import com.ralrara.sdk.utils.ResourceUtils;
import com.ralrara.sdk.utils.SharedPreferencesUtils;
import com.ralrara.sdk.utils.ToastHelper;
import com.ralrara.sdk.utils.UIUtil;
import com.ralrara.sdk.vo.AccountVo;

import org.json.JSONObject;

/**
 * A Dialog rather than an Activity, so it lives in the caller's window and is closed with
 * dismiss().
 */
public class Fire_RegisterSuccessActivity extends Dialog implements
        View.OnClickListener {
    /**
     * One instance serves the dialog's whole life, so its isRunning flag blocks a second request
     * while one is still in flight.
     */
    private changePassword_NetWork password_NetWork = new changePassword_NetWork();
    private Fire_LoadingDialog loadingDialog;
    private LinearLayout mLin_Dialog, mLin_Account,mLin_Password_Edit,mLin_Password_Layout;
    private ImageView mIv_Account, mIv_Password,mIv_FullLine;
    private TextView mTv_Title, mTv_Account, mTv_Password,mTv_Change,mTv_EnterGame;
    private EditText mEt_Password;
    private RelativeLayout mRel_Main,mRel_Title,mRel_Change,mRel_EnterGame;
    // 分辨率的适配
    private final int DIALOG_WIDTH = 330;
    /**
     * Sizes are in dp and go through DensityUtil.dip2px before use, so the 330 by 260 box keeps
     * its physical size across screen densities.
     */
    private final int DIALOG_HEIGHT = 260;
    /**
     * Shared width of every row inside the dialog box, which leaves 35dp of the 330dp box for side
     * padding.
     */
    private final int LAYOUT_WIDTH = 295;
    private Context mContext;
    private Drawable windowDrawable;
    /**
     * setView compares the constructor's type argument against these two values; any other value
     * leaves the account line blank.
     */
    private final String TYPE_ONEKEY = "OneKey";
    private final String TYPE_PHONENUM = "PhoneNum";
    private String Type = "";
    private AccountVo accountVo;
    /**
     * Stays null if DESUtil construction throws; the decrypt and encrypt calls that use it sit
     * inside try blocks.
     */
    private DESUtil des = null;
    /**
     * True while the password field is in edit mode, that is, after an odd number of clicks on the
     * change button.
     */
    private boolean isChange = false;
    /**
     * Set once the server has accepted a change; after that every further request also carries the
     * previous password.
     */
    private boolean isAlreadyChange = false;
    /**
     * Snapshot of the field taken on entering edit mode, used to detect an unchanged password and
     * to restore the text on cancel, rejection or error.
     */
    private String oldPassword;

    /**
     * Order matters here: initView must run before setContentView because it creates mRel_Main,
     * and setView must run after both because it writes into the created views.
     */
    public Fire_RegisterSuccessActivity(Context context, String type,
                                        AccountVo accountVo) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        // Zero dim amount keeps the content behind the dialog undarkened.
        window.getAttributes().dimAmount = 0.0f;
        windowDrawable = UIUtil.getDrawableFromAssets(mContext,
                "fire_login_loading.png");
        window.setBackgroundDrawable(windowDrawable);
        try {
            des = new DESUtil(Constants.DES_KEY);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        Type = type;
        this.accountVo = accountVo;
        initView();
        setContentView(mRel_Main);
        setView();

        // For sdkLoginType 3 the stored verification timestamp and phone number are reset to 0 and
        // an empty string.
        if(accountVo.sdkLoginType==3){
            SharedPreferencesUtils.setValueByKey(mContext, "Verification_Time", 0L);
            SharedPreferencesUtils.setValueByKey(mContext, "Verification_PhoneNum", "");
        }
    }
    private void initView(){
        mRel_Main = new RelativeLayout(mContext);
        mLin_Dialog = new LinearLayout(mContext);
        mRel_Title = new RelativeLayout(mContext);
        mRel_Change = new RelativeLayout(mContext);
        mRel_EnterGame = new RelativeLayout(mContext);
        mLin_Account = new LinearLayout(mContext);
        mLin_Password_Edit = new LinearLayout(mContext);
        mLin_Password_Layout= new LinearLayout(mContext);
        mTv_Title = new TextView(mContext);
        mTv_Account = new TextView(mContext);
        mTv_Password = new TextView(mContext);
        mTv_Change = new TextView(mContext);
        mTv_EnterGame = new TextView(mContext);
        mIv_Account = new ImageView(mContext);
        mIv_Password = new ImageView(mContext);
        mIv_FullLine= new ImageView(mContext);
        mEt_Password = new EditText(mContext);
        // These fixed ids are the only way onClick tells the buttons apart: 4 is the change button
        // and 5 is the enter-game button.
        mRel_Main.setId(1);
        mLin_Dialog.setId(2);
        mRel_Title.setId(3);
        mRel_Change.setId(4);
        mRel_EnterGame.setId(5);
        mLin_Account.setId(6);
        mLin_Password_Edit.setId(7);
        mLin_Password_Layout.setId(8);
        mTv_Title.setId(9);
        mTv_Account.setId(10);
        mTv_Password.setId(11);
        mTv_Change.setId(12);
        mTv_EnterGame.setId(13);
        mIv_Account.setId(14);
        mIv_Password.setId(15);
        mIv_FullLine.setId(16);
        mEt_Password.setId(17);

        // Only the two RelativeLayout buttons get click handling; the TextViews inside them pass
        // touches up to their parent.
        mRel_Change.setOnClickListener(this);
        mRel_EnterGame.setOnClickListener(this);

        RelativeLayout.LayoutParams dialogParams = new RelativeLayout.LayoutParams(
                DensityUtil.dip2px(mContext, DIALOG_WIDTH), DensityUtil.dip2px(
                mContext, DIALOG_HEIGHT));
        dialogParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        Drawable imageDrawable = UIUtil.getDrawableFromAssets(mContext,
                "fire_login_input_bg.9.png");
        mLin_Dialog.setBackgroundDrawable(imageDrawable);
        mLin_Dialog.setOrientation(LinearLayout.VERTICAL);
        mLin_Dialog.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(mContext, LAYOUT_WIDTH), LayoutParams.WRAP_CONTENT);
        titleParams.topMargin= DensityUtil.dip2px(mContext, 15);

        RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTv_Title.setText("恭喜您,注册成功!");
        // Text size is given in raw pixels after dip2px, so it scales with density but ignores the
        // user's font-size setting.
        mTv_Title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DensityUtil.dip2px(mContext, 20));
        mTv_Title.setTextColor(Color.parseColor("#ff6100"));

        LinearLayout.LayoutParams accountParams = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(mContext, LAYOUT_WIDTH), LayoutParams.WRAP_CONTENT);
        accountParams.topMargin= DensityUtil.dip2px(mContext, 17);
        mLin_Account.setGravity(Gravity.CENTER_VERTICAL);
        mLin_Account.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams accountIconParams = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(mContext, 22),DensityUtil
                .dip2px(mContext, 22));
        accountIconParams.leftMargin = DensityUtil.dip2px(mContext, 3);
        Drawable accountIcon = UIUtil.getDrawableFromAssets(mContext,
                "fire_login_account.png");
        mIv_Account.setBackgroundDrawable(accountIcon);
        LinearLayout.LayoutParams accountTextParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        accountTextParams.leftMargin= DensityUtil.dip2px(mContext, 5);
        mTv_Account.setSingleLine(true);
        mTv_Account.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DensityUtil.dip2px(mContext, 18));
        mTv_Account.setTextColor(Color.parseColor("#ff888888"));

        LinearLayout.LayoutParams passwordLayoutParams = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(mContext, LAYOUT_WIDTH), LayoutParams.WRAP_CONTENT);
        passwordLayoutParams.topMargin= DensityUtil.dip2px(mContext, 15);
        mLin_Password_Layout.setGravity(Gravity.CENTER_VERTICAL);
        mLin_Password_Layout.setOrientation(LinearLayout.HORIZONTAL);

        // Width 0 with weights 3 and 1 splits the row. With a 295dp row and a 3dp right margin,
        // the edit block gets about 219dp and the change button about 73dp.
        LinearLayout.LayoutParams passwordEditParams = new LinearLayout.LayoutParams(
                0, LayoutParams.WRAP_CONTENT);
        passwordEditParams.rightMargin = DensityUtil.dip2px(mContext, 3);
        passwordEditParams.weight = 3;
        mLin_Password_Edit.setGravity(Gravity.CENTER_VERTICAL);
        mLin_Password_Edit.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams passwordIconParams = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(mContext, 22),DensityUtil
                .dip2px(mContext, 22));
        passwordIconParams.leftMargin= DensityUtil.dip2px(mContext, 3);
        Drawable passwordIcon = UIUtil.getDrawableFromAssets(mContext,
                "fire_login_password.png");
        mIv_Password.setBackgroundDrawable(passwordIcon);
        LinearLayout.LayoutParams passwordTextParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        passwordTextParams.leftMargin= DensityUtil.dip2px(mContext, 5);
        mTv_Password.setText("密码:");
        mTv_Password.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DensityUtil.dip2px(mContext, 18));
        mTv_Password.setTextColor(Color.parseColor("#ff888888"));

        LinearLayout.LayoutParams passwordInputParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        passwordInputParams.topMargin= DensityUtil.dip2px(mContext, 2);
        // The field starts read-only; setChangeButton enables it only in edit mode.
        mEt_Password.setEnabled(false);
        mEt_Password.setBackgroundResource(0);
        mEt_Password.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DensityUtil.dip2px(mContext, 18));
        mEt_Password.setTextColor(Color.parseColor("#ff888888"));
        // Typing stops at 12 characters, which matches the upper bound of the 6 to 12 length check
        // applied on save.
        mEt_Password.setFilters(new InputFilter[] {new LengthFilter(12)});
        mEt_Password.setKeyListener(Fire_GameCenter.ABCListener);
        // Keeps the keyboard from switching to the full-screen extracted editor, for example in
        // landscape.
        mEt_Password.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        LinearLayout.LayoutParams changeParams = new LinearLayout.LayoutParams(
                0, DensityUtil
                .dip2px(mContext,35));
        changeParams.weight=1;
        mRel_Change.setBackgroundResource(ResourceUtils
                .getDrawableId(mContext, "fire_sdk_sdk_login_in"));
        // Returning false leaves the event unconsumed, so the click listener set in this method
        // still fires.
        mRel_Change.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                } else {
                }
                return false;
            }
        });
        RelativeLayout.LayoutParams changeTextParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        changeTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        changeTextParams.leftMargin= DensityUtil.dip2px(mContext, 5);
        mTv_Change.setText("修改");
        mTv_Change.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DensityUtil.dip2px(mContext, 17));
        mTv_Change.setTextColor(Color.WHITE);

        LinearLayout.LayoutParams enterGameParams = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(mContext, LAYOUT_WIDTH), LayoutParams.WRAP_CONTENT);
        enterGameParams.topMargin= DensityUtil.dip2px(mContext, 20);
        mRel_EnterGame.setBackgroundResource(ResourceUtils
                .getDrawableId(mContext, "fire_sdk_sdk_login_in"));
        mRel_EnterGame.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                } else {
                }
                return false;
            }
        });
        RelativeLayout.LayoutParams enterGameTextParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        enterGameTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        enterGameTextParams.leftMargin= DensityUtil.dip2px(mContext, 5);
        mTv_EnterGame.setText("进入游戏");
        mTv_EnterGame.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DensityUtil.dip2px(mContext, 20));
        mTv_EnterGame.setTextColor(Color.parseColor("#ffffff"));

        // A 1dp grey strip under the title acts as a divider.
        LinearLayout.LayoutParams fullLineParams = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(mContext, LAYOUT_WIDTH), DensityUtil
                .dip2px(mContext,1));
        fullLineParams.topMargin= DensityUtil.dip2px(mContext, 7);
        mIv_FullLine.setBackgroundColor(Color.parseColor("#bebdc3"));
        //拼装所有的部件
        mRel_Title.addView(mTv_Title, titleTextParams);
        mLin_Account.addView(mIv_Account,accountIconParams);
        mLin_Account.addView(mTv_Account,accountTextParams);
        mLin_Password_Edit.addView(mIv_Password,passwordIconParams);
        mLin_Password_Edit.addView(mTv_Password, passwordTextParams);
        mLin_Password_Edit.addView(mEt_Password, passwordInputParams);
        mRel_Change.addView(mTv_Change, changeTextParams);
        mLin_Password_Layout.addView(mLin_Password_Edit, passwordEditParams);
        mLin_Password_Layout.addView(mRel_Change, changeParams);
        mRel_EnterGame.addView(mTv_EnterGame,enterGameTextParams);
        mLin_Dialog.addView(mRel_Title, titleParams);
        mLin_Dialog.addView(mIv_FullLine, fullLineParams);
        mLin_Dialog.addView(mLin_Account, accountParams);
        mLin_Dialog.addView(mLin_Password_Layout, passwordLayoutParams);
        mLin_Dialog.addView(mRel_EnterGame,enterGameParams);
        mRel_Main.addView(mLin_Dialog, dialogParams);

    }



    /**
     * Toggles between edit and save. The first call snapshots the password and opens the field for
     * editing. The next call locks the field and, if the text changed and is valid, sends it to
     * the server.
     */
    private void setChangeButton(){
        if (!isChange) {
            oldPassword=mEt_Password.getText().toString();
            mTv_Change.setText("保存");
            mEt_Password.setEnabled(true);
            // Puts the cursor after the existing text, so editing starts at the end.
            mEt_Password.setSelection(mEt_Password.length());
            mLin_Password_Edit.setBackgroundResource(ResourceUtils
                    .getDrawableId(mContext, "fire_sdk_sdk_bg_edit_two"));
            mEt_Password.setFocusable(true);
            mEt_Password.setFocusableInTouchMode(true);
            mEt_Password.requestFocus();
            // Focus has to be requested first, or showSoftInput has no focused view to attach the
            // keyboard to.
            InputMethodManager imm = (InputMethodManager) mEt_Password.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mEt_Password, 0);
        } else {
            mTv_Change.setText("修改");
            mEt_Password.setEnabled(false);
            mLin_Password_Edit.setBackgroundResource(0);
            // An unchanged password just leaves edit mode without any network call.
            if (!mEt_Password.getText().toString().equals(oldPassword)) {
                // A length of 6 to 12 is accepted. For example, a 4-character entry shows the
                // length toast and the field reverts to oldPassword.
                if (mEt_Password.length() >= 6 && mEt_Password.length() <= 12) {
                    JSONObject params = new JSONObject();
                    try {
                        // The first change sends only the new password; later changes also send
                        // the password captured at the start of this edit, which is the previously
                        // saved one.
                        if(isAlreadyChange){
                            params.put("password", oldPassword);
                        }
                        // The request body is a JSON string with act "11", newPassword and
                        // optionally password, posted by startWork.
                        params.put("act", "11");
                        params.put("newPassword", mEt_Password.getText().toString());
                        password_NetWork.startWork(mContext, params.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastHelper.show(mContext, "密码长度为6-12位");
                    mEt_Password.setText(oldPassword);
                }
            }
        }
        // Flipped on both paths, so it always reflects the mode the call just entered.
        isChange = !isChange;
    }

    /**
     * The account line shows accountVo.code for OneKey registrations and accountVo.loginPhone for
     * PhoneNum ones.
     */
    private void setView(){
        if (Type.equals(TYPE_ONEKEY)) {
            mTv_Account.setText("帐号:  "+accountVo.code);
        } else if (Type.equals(TYPE_PHONENUM)) {
            mTv_Account.setText("帐号:  "+accountVo.loginPhone);
        }
        try {
            // The stored password is DES-encrypted, so it is decrypted with the shared key before
            // display; if that fails, the field stays empty.
            mEt_Password.setText(des.decrypt(accountVo.password));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Hides the keyboard before dispatching. When no view has focus, getCurrentFocus() is null and
     * the resulting exception is caught, so the click is still handled.
     */
    @Override
    public void onClick(View v) {
        try {
            InputMethodManager imm = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cases match the ids given in initView; clicks on other views fall through without
        // effect.
        switch (v.getId()) {
            case 4:
                setChangeButton();
                break;
            case 5:
                // Entering the game is refused while the password is still being edited, so an
                // unsaved edit cannot be left behind.
                if(isChange){
                    ToastHelper.show(mContext, "请先完成密码修改操作");
                }else {
                    Fire_GameCenter.onLoginWork(mContext, accountVo);
                    dismiss();
                }
                break;
        }
    }

    /**
     * Back in edit mode cancels the edit and consumes the key. Back outside edit mode restarts the
     * login dialog if one exists and closes this dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isChange) {
                mTv_Change.setText("修改");
                mEt_Password.setEnabled(false);
                mLin_Password_Edit.setBackgroundResource(0);
                isChange=!isChange;
                // Restores the text captured when editing began, discarding the typed value.
                mEt_Password.setText(oldPassword);
                return true;
            }else{
                // Fire_LoginActivity.dialog is a static reference that may be null if no login
                // dialog is held.
                if(Fire_LoginActivity.dialog!=null){
                    Fire_LoginActivity.dialog.onRestart();
                }
                dismiss();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Callback for the password-change request. It shows a loading dialog while the request runs,
     * then applies or rolls back the edit based on the JSON reply.
     */
    private class changePassword_NetWork implements IUrlRequestCallBack {
        /**
         * Set by startWork before the request is posted, so it is available to the start, end and
         * exception callbacks.
         */
        private Context mContext;
        public boolean isRunning = false;

        @Override
        public void urlRequestStart(Object param) {
            // Marked busy here, when the request starts, rather than in startWork.
            isRunning = true;
            loadingDialog = new Fire_LoadingDialog(mContext, "正在修改......");
            loadingDialog.show();
        }

        @Override
        public void urlRequestEnd(CallBackResult result) {
            isRunning = false;
            // The outer dialog's loadingDialog field is shared, so the instance created in
            // urlRequestStart is the one closed here.
            loadingDialog.dismiss();
            if (result != null) {
                try {
                    // An empty body skips all handling: no toast appears and the edited text stays
                    // in the field.
                    if (!result.backString.equals("")) {
                        JSONObject jsonobject = new JSONObject(result.backString);
                        String msg = jsonobject.getString("msg");
                        boolean success = jsonobject.getBoolean("success");
                        if (success) {
                            String code = jsonobject.getString("code");
                            String lkey = jsonobject.getString("LKEY");
                            // The change is applied locally only if the returned code matches this
                            // account; otherwise a generic network-error toast is shown and the
                            // edited text is kept.
                            if (code.equals(accountVo.code)) {
                                if(!TextUtils.isEmpty(lkey)){
                                    Constants.lkey=lkey;
                                    SharedPreferencesUtils.setValueByKey(mContext, "lkey", lkey);
                                }
                                // The new password is re-encrypted and stored back into the
                                // AccountVo, so the later onLoginWork call and the saved account
                                // both carry it.
                                accountVo.password=des.encrypt(mEt_Password.getText().toString());
                                JSONObject accountJson = accountVo.getJSONObject();
                                // The stored account list is read, this account's JSON is merged
                                // into it by saveUserInfoByJson, and the result is written back.
                                String previousData=Fire_GameCenter.getLocalityAccount(mContext);
                                String newData=Fire_GameCenter.saveUserInfoByJson(previousData,accountJson.toString());
                                Fire_GameCenter.saveLocalityAccount(mContext,newData);
                                ToastHelper.show(mContext, "修改成功，请妥善保管");
                                // accountState is set to 1 only after a confirmed change.
                                accountVo.accountState=1;
                                isAlreadyChange = true;
                            }else {
                                ToastHelper.show(mContext, "网络异常，请稍后再试");
                            }
                        } else {
                            // On a server rejection, the server's msg is shown when it is
                            // non-empty, otherwise a generic error, and the field reverts either
                            // way.
                            if (!msg.equals("")) {
                                ToastHelper.show(mContext, msg);
                                mEt_Password.setText(oldPassword);
                            } else {
                                ToastHelper.show(mContext, "网络异常，请稍后再试");
                                mEt_Password.setText(oldPassword);
                            }
                        }
                    }
                } catch (Exception e) {
                    Mlog.e("-->>", e.toString());
                    ToastHelper.show(mContext, "网络异常，请稍后再试");
                    mEt_Password.setText(oldPassword);
                }
            }
        }

        /**
         * On a transport failure the loading dialog closes, a toast is shown and the old password
         * is restored, as on a rejected reply.
         */
        @Override
        public void urlRequestException(Object exception) {
            isRunning = false;
            loadingDialog.dismiss();
            ToastHelper.show(mContext, "网络异常，请稍后再试");
            mEt_Password.setText(oldPassword);
        }

        /**
         * Ignores calls while a request is running and only logs them, so repeated saves cannot
         * start overlapping requests.
         */
        public void startWork(Context context, String params) {
            if (!isRunning) {
                this.mContext = context;
                AccountParser jsonParser = new AccountParser();
                HttpUtil.getInstance().doPost(context,
                        "https://chn.game-api.example:9443/account/ResetPsd.ashx", params, this, jsonParser);
            } else {
                Mlog.e("-->>", "有另一个修改密码工作已在进行");
            }
        }
    }
}
