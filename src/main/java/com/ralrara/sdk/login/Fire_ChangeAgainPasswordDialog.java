/*
 * A modal dialog for changing an account password: the user enters the old password, a new one and
 * its confirmation, and the dialog posts them to an account service. The constructor builds the
 * whole view tree in code through initView, and onClick tells the back arrow and the save button
 * apart by the numeric ids set there. The save path checks lengths and that the two new entries
 * match, builds a JSON body, and hands it to the inner changePassword_NetWork callback. That
 * callback shows a loading dialog while the request runs. On success it updates the shared online
 * account, re-encrypts the stored password with des and saves the merged account list before
 * dismissing.
 */
package com.ralrara.sdk.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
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
import com.ralrara.sdk.utils.Constants;
import com.ralrara.sdk.utils.DESUtil;
import com.ralrara.sdk.utils.DensityUtil;
import com.ralrara.sdk.utils.Fire_LoadingDialog;
import com.ralrara.sdk.utils.ResourceUtils;
import com.ralrara.sdk.utils.SharedPreferencesUtils;
import com.ralrara.sdk.utils.ToastHelper;
import com.ralrara.sdk.utils.UIUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 帐号登陆第二次修改密码界面
 */
public class Fire_ChangeAgainPasswordDialog extends Dialog implements View.OnClickListener {

    /**
     * Context passed to the constructor; used for every view, asset lookup and toast, and also
     * handed to the network helper when save is pressed.
     */
    private Context         mContext;

    /**
     * Outer size of the dialog card in dp, turned into pixels by DensityUtil.dip2px when the
     * card's layout params are built.
     */
    private final int       DIALOG_WIDTH      = 300;
    private final int       DIALOG_HEIGHT     = 270;
    /**
     * Width in dp shared by the title row, divider, the three input rows and the save button, so
     * they line up in one column inside the 300 dp card.
     */
    private final int       LAYOUT_WIDTH      = 245;

    /**
     * Root content view; it fills the dialog window and centres mLin_Dialog inside it.
     */
    private RelativeLayout  mRel_Main;
    private LinearLayout    mLin_Dialog;
    private RelativeLayout  mRel_Title;
    private RelativeLayout  mRel_Save;
    private LinearLayout    mLin_OldPassword;
    private LinearLayout    mLin_NewPassword;
    private LinearLayout    mLin_SurePassword;

    private TextView        mTv_Title;
    private ImageView       mIv_OldPassword;
    private ImageView       mIv_NewPassword;
    private ImageView       mIv_SurePassword;

    private TextView        mTv_Save;
    private ImageView       mIv_FullLine;

    private EditText        mEt_OldPassword;
    private EditText        mEt_NewPassword;
    private EditText        mEt_SurePassword;
    private ImageView       mIv_Back;
    /**
     * Held so the same asset drawable set as the window background stays referenced by the dialog.
     */
    private Drawable        windowDrawable;
    /**
     * Created afresh in urlRequestStart and dismissed in urlRequestEnd or urlRequestException, so
     * it is null until the first request reports its start.
     */
    private Fire_LoadingDialog  loadingDialog;
    /**
     * Encrypts the new password before it is stored on the online account; it stays null if
     * constructing it with Constants.DES_KEY throws, because the exception is only printed.
     */
    private DESUtil         des;

    /**
     * One helper per dialog, so its isRunning flag spans every save press on this dialog.
     */
    private changePassword_NetWork password_NetWork   = new changePassword_NetWork();

    public Fire_ChangeAgainPasswordDialog(Context context) {
        super(context);
        this.mContext = context;
        try {
            des = new DESUtil(Constants.DES_KEY);
        } catch (Exception error) {
            error.printStackTrace();
        }

        // requestWindowFeature has to run before setContentView, since Android rejects window
        // features once content has been added; the view tree is therefore built and set only
        // afterwards.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the card do not close it; the back arrow in the title row is the way
        // out.
        this.setCanceledOnTouchOutside(false);
        this.initView();
        this.setContentView(mRel_Main);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // A dim amount of zero leaves whatever is behind the dialog undimmed.
        lp.dimAmount = 0.0f;
        windowDrawable = UIUtil.getDrawableFromAssets(this.mContext, "fire_login_loading.png");
        dialogWindow.setBackgroundDrawable(windowDrawable);
    }

    /**
     * Builds the dialog's layout tree: a vertical card holding a title row with a back arrow, a 1
     * dp divider, three password rows (icon plus masked field) and a save button. Each view is
     * created first, styled with its layout params, and only attached to its parent at the end.
     */
    private void initView() {
        this.mRel_Main = new RelativeLayout(mContext);
        this.mLin_Dialog = new LinearLayout(mContext);
        this.mRel_Title = new RelativeLayout(mContext);
        this.mRel_Save = new RelativeLayout(mContext);
        this.mLin_OldPassword = new LinearLayout(mContext);
        this.mLin_NewPassword = new LinearLayout(mContext);
        this.mLin_SurePassword = new LinearLayout(mContext);

        this.mTv_Title = new TextView(mContext);
        this.mIv_OldPassword = new ImageView(mContext);
        this.mIv_NewPassword = new ImageView(mContext);
        this.mIv_SurePassword = new ImageView(mContext);
        this.mTv_Save = new TextView(mContext);
        this.mIv_FullLine = new ImageView(mContext);

        this.mEt_OldPassword = new EditText(mContext);
        this.mEt_NewPassword = new EditText(mContext);
        this.mEt_SurePassword = new EditText(mContext);

        this.mIv_Back = new ImageView(mContext);

        // These ids are what onClick switches on: 17 is the back arrow and 4 is the save button,
        // so renumbering here means updating those case labels as well.
        this.mRel_Main.setId(1);
        this.mLin_Dialog.setId(2);
        this.mRel_Title.setId(3);
        this.mRel_Save.setId(4);
        this.mLin_OldPassword.setId(5);
        this.mLin_NewPassword.setId(6);
        this.mLin_SurePassword.setId(7);

        this.mTv_Title.setId(8);
        this.mIv_OldPassword.setId(9);
        this.mIv_NewPassword.setId(10);
        this.mIv_SurePassword.setId(11);
        this.mTv_Save.setId(12);
        this.mIv_FullLine.setId(13);
        this.mEt_OldPassword.setId(14);
        this.mEt_NewPassword.setId(15);
        this.mEt_SurePassword.setId(16);
        this.mIv_Back.setId(17);

        //事件注册
        mRel_Save.setOnClickListener(this);
        mIv_Back.setOnClickListener(this);

        // A single drawable instance is reused as the background of all three row icons.
        Drawable passwordIcon = UIUtil.getDrawableFromAssets(mContext, "fire_login_password.png");

        RelativeLayout.LayoutParams mLinDialogPLayoutParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, DIALOG_WIDTH),
                DensityUtil.dip2px(mContext, DIALOG_HEIGHT));
        // Centres the fixed-size card inside the full-window root layout.
        mLinDialogPLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        Drawable drawableLin = UIUtil.getDrawableFromAssets(mContext, "fire_login_input_bg.9.png");
        mLin_Dialog.setBackgroundDrawable(drawableLin);
        mLin_Dialog.setOrientation(LinearLayout.VERTICAL);
        mLin_Dialog.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout.LayoutParams mRelTitlePLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH),
                LayoutParams.WRAP_CONTENT);
        mRelTitlePLayoutParams.topMargin = DensityUtil.dip2px(mContext, 12);

        // The back arrow is 9 by 18 dp, pinned to the left edge and vertically centred, while the
        // title text is centred across the whole row.
        RelativeLayout.LayoutParams mIvHeadPLayoutParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 9),
                DensityUtil.dip2px(mContext, 18));
        mIvHeadPLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mIvHeadPLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        Drawable backArrow = UIUtil.getDrawableFromAssets(mContext, "fire_login_arrow13.png");
        mIv_Back.setBackgroundDrawable(backArrow);

        RelativeLayout.LayoutParams mTvTitlePLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mTvTitlePLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTv_Title.setText("修改密码");
        mTv_Title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 23));
        mTv_Title.setTextColor(Color.parseColor("#ff6100"));

        LinearLayout.LayoutParams mLinOldPasswordPLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH),
                LayoutParams.WRAP_CONTENT);
        mLinOldPasswordPLayoutParams.topMargin = DensityUtil.dip2px(mContext, 8);

        // The id is resolved by name at runtime through ResourceUtils and shared by all three
        // input rows.
        int editBackground = ResourceUtils.getDrawableId(mContext, "fire_sdk_sdk_bg_edit_two");
        mLin_OldPassword.setBackgroundResource(editBackground);
        mLin_OldPassword.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams mIvOldPasswordPLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 22),
                DensityUtil.dip2px(mContext, 22));
        mIvOldPasswordPLayoutParams.leftMargin = DensityUtil.dip2px(mContext, 10);
        mIvOldPasswordPLayoutParams.topMargin = DensityUtil.dip2px(mContext, 2);
        mIv_OldPassword.setBackgroundDrawable(passwordIcon);

        // With weight 1 in a horizontal row, the field takes the width left over after the 22 dp
        // icon and its 10 dp left margin.
        LinearLayout.LayoutParams mEtOldPasswordPLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mEtOldPasswordPLayoutParams.weight = 1;
        mEtOldPasswordPLayoutParams.topMargin = DensityUtil.dip2px(mContext, 2);
        // Clears the EditText's own background so only the row background behind icon and field
        // shows.
        mEt_OldPassword.setBackgroundResource(0);
        mEt_OldPassword.setSingleLine(true);
        mEt_OldPassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 17));
        mEt_OldPassword.setTextColor(Color.parseColor("#ff888888"));
        mEt_OldPassword.setHintTextColor(Color.parseColor("#c0c0c0"));
        mEt_OldPassword.setHint("旧密码");
        // Masks the typed characters; the same setup is repeated for the new and confirmation
        // fields.
        mEt_OldPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Caps input at 12 characters, which matches the upper bound onClick checks; key input is
        // then routed through the shared listener from Fire_GameCenter.
        mEt_OldPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        mEt_OldPassword.setKeyListener(Fire_GameCenter.ABCListener);
        // Keeps the IME from switching to its full-screen extract editor, as it may in landscape,
        // so the dialog stays visible while typing.
        mEt_OldPassword.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        LinearLayout.LayoutParams mLinNewPasswordPLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH),
                LayoutParams.WRAP_CONTENT);
        mLinNewPasswordPLayoutParams.topMargin = DensityUtil.dip2px(mContext, 5);

        mLin_NewPassword.setBackgroundResource(editBackground);
        mLin_NewPassword.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams mIvNewPasswordPLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 22),
                DensityUtil.dip2px(mContext, 22));
        mIvNewPasswordPLayoutParams.leftMargin = DensityUtil.dip2px(mContext, 10);
        mIvNewPasswordPLayoutParams.topMargin = DensityUtil.dip2px(mContext, 2);
        mIv_NewPassword.setBackgroundDrawable(passwordIcon);

        LinearLayout.LayoutParams mEtNewPasswordPLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mEtNewPasswordPLayoutParams.weight = 1;
        mEtNewPasswordPLayoutParams.topMargin = DensityUtil.dip2px(mContext, 2);
        mEt_NewPassword.setBackgroundResource(0);
        mEt_NewPassword.setSingleLine(true);
        mEt_NewPassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 17));
        mEt_NewPassword.setTextColor(Color.parseColor("#ff888888"));
        mEt_NewPassword.setHintTextColor(Color.parseColor("#c0c0c0"));
        mEt_NewPassword.setHint("新密码");
        mEt_NewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mEt_NewPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        mEt_NewPassword.setKeyListener(Fire_GameCenter.ABCListener);
        mEt_NewPassword.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        LinearLayout.LayoutParams mLinSurePasswordPLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH),
                LayoutParams.WRAP_CONTENT);
        mLinSurePasswordPLayoutParams.topMargin = DensityUtil.dip2px(mContext, 5);

        mLin_SurePassword.setBackgroundResource(editBackground);
        mLin_SurePassword.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams mIvSurePasswordPLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 22),
                DensityUtil.dip2px(mContext, 22));
        mIvSurePasswordPLayoutParams.leftMargin = DensityUtil.dip2px(mContext, 10);
        mIvSurePasswordPLayoutParams.topMargin = DensityUtil.dip2px(mContext, 2);
        mIv_SurePassword.setBackgroundDrawable(passwordIcon);

        LinearLayout.LayoutParams mEtSurePasswordPLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mEtSurePasswordPLayoutParams.weight = 1;
        mEtSurePasswordPLayoutParams.topMargin = DensityUtil.dip2px(mContext, 2);
        mEt_SurePassword.setBackgroundResource(0);
        mEt_SurePassword.setSingleLine(true);
        mEt_SurePassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 17));
        mEt_SurePassword.setTextColor(Color.parseColor("#ff888888"));
        mEt_SurePassword.setHintTextColor(Color.parseColor("#c0c0c0"));
        mEt_SurePassword.setHint("确认密码");
        mEt_SurePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mEt_SurePassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        mEt_SurePassword.setKeyListener(Fire_GameCenter.ABCListener);
        mEt_SurePassword.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        LinearLayout.LayoutParams mRelSavePLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH),
                LayoutParams.WRAP_CONTENT);
        mRelSavePLayoutParams.topMargin = DensityUtil.dip2px(mContext, 5);

        // The save button is a RelativeLayout with a button drawable looked up by name and a
        // centred white label, and it is the view registered for clicks under id 4.
        int drawableButton = ResourceUtils.getDrawableId(mContext, "fire_sdk_sdk_login_in");
        mRel_Save.setBackgroundResource(drawableButton);
        mRel_Save.setOnTouchListener(new View.OnTouchListener() {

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

        RelativeLayout.LayoutParams mTvSavePLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mTvSavePLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTvSavePLayoutParams.topMargin = DensityUtil.dip2px(mContext, 3);
        mTv_Save.setText("保存");
        mTv_Save.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 20));
        mTv_Save.setTextColor(Color.parseColor("#ffffff"));

        // A 1 dp grey divider drawn under the title row, as wide as the input rows.
        LinearLayout.LayoutParams mIvFullLinePLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH),
                DensityUtil.dip2px(mContext, 1));
        mIvFullLinePLayoutParams.topMargin = DensityUtil.dip2px(mContext, 5);
        mIv_FullLine.setBackgroundColor(Color.parseColor("#bebdc3"));

        mRel_Title.addView(mTv_Title, mTvTitlePLayoutParams);
        mRel_Title.addView(mIv_Back, mIvHeadPLayoutParams);

        mLin_OldPassword.addView(mIv_OldPassword, mIvOldPasswordPLayoutParams);
        mLin_OldPassword.addView(mEt_OldPassword, mEtOldPasswordPLayoutParams);
        mLin_NewPassword.addView(mIv_NewPassword, mIvNewPasswordPLayoutParams);
        mLin_NewPassword.addView(mEt_NewPassword, mEtNewPasswordPLayoutParams);
        mLin_SurePassword.addView(mIv_SurePassword, mIvSurePasswordPLayoutParams);
        mLin_SurePassword.addView(mEt_SurePassword, mEtSurePasswordPLayoutParams);
        mRel_Save.addView(mTv_Save, mTvSavePLayoutParams);

        // Children are added in display order, because a vertical LinearLayout stacks them in the
        // order they were added.
        mLin_Dialog.addView(mRel_Title, mRelTitlePLayoutParams);
        mLin_Dialog.addView(mIv_FullLine, mIvFullLinePLayoutParams);
        mLin_Dialog.addView(mLin_OldPassword, mLinOldPasswordPLayoutParams);
        mLin_Dialog.addView(mLin_NewPassword, mLinNewPasswordPLayoutParams);
        mLin_Dialog.addView(mLin_SurePassword, mLinSurePasswordPLayoutParams);
        mLin_Dialog.addView(mRel_Save, mRelSavePLayoutParams);

        mRel_Main.addView(mLin_Dialog, mLinDialogPLayoutParams);
    }

    /**
     * Handles both clickable views: it first hides the soft keyboard, then either dismisses the
     * dialog or validates the fields and starts the change request.
     */
    @Override
    public void onClick(View v) {
        // getCurrentFocus can return null when no view has focus; the resulting exception is
        // caught here so the click is still handled.
        try {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (v.getId()) {
        case 17:
            Fire_ChangeAgainPasswordDialog.this.dismiss();
            break;

        case 4:
            // The old password must be 6 to 12 characters; for example an entry of 5 characters
            // shows the format toast and nothing is sent.
            if (mEt_OldPassword.length() < 6 || mEt_OldPassword.length() > 12) {
                ToastHelper.show(mContext, "旧密码格式不正确，请输入6-12个字母、数字组合");
                return;
            }

            // Same 6 to 12 rule for the new password, written with an empty accepting branch so
            // that only the else path shows a toast and returns.
            if (mEt_NewPassword.length() >= 6 && mEt_NewPassword.length() <= 12) {

            } else {
                ToastHelper.show(mContext, "新密码格式不正确，请输入6-12个字母、数字组合");
                return;
            }
            // Exact string comparison of new and confirmation; only the new field was
            // length-checked, so any confirmation that differs by a single character stops the
            // save here.
            if (!mEt_NewPassword.getText().toString().equals(mEt_SurePassword.getText().toString())) {
                ToastHelper.show(mContext, "两次密码输入不同");
                return;
            }
            // Request body is act 11 with the old and new passwords in plain text, for example
            // {"act":11,"password":"abc123","newPassword":"xyz789"}.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("act", 11);
                jsonObj.put("password", mEt_OldPassword.getText().toString());
                jsonObj.put("newPassword", mEt_NewPassword.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sending goes through the helper, which declines to post again while its isRunning
            // flag is set.
            password_NetWork.startWork(mContext, jsonObj.toString());
            break;
        default:
            break;
        }

    }

    /**
     * 修改密码网络请求
     */
    private class changePassword_NetWork implements IUrlRequestCallBack {

        /**
         * Context used by the callbacks for toasts, the loading dialog and preferences; it shadows
         * the dialog's own mContext and is set on each startWork call.
         */
        private Context mContext;
        /**
         * Set true only in urlRequestStart and cleared in both end callbacks, so the guard in
         * startWork takes effect once the HTTP layer has reported the start of a request.
         */
        public boolean isRunning = false;

        public void startWork(Context context, String params) {
            if (isRunning == false) {
                this.mContext = context;

                // Posts the JSON string to the fixed reset-password endpoint, with this object as
                // the callback that receives start, end and exception events.
                HttpUtil.getInstance().doPost(this.mContext,
                        "https://account-service.example:9443/account/ResetPsd.ashx", params, this, null);
            } else {
                Mlog.e("-->>", "有另一个修改密码工作已在进行");
            }
        }

        @Override
        public void urlRequestStart(Object result) {
            // Marks the request as running and shows a new loading dialog, replacing the reference
            // held by the outer dialog.
            this.isRunning = true;
            Fire_ChangeAgainPasswordDialog.this.loadingDialog = new Fire_LoadingDialog(this.mContext, "正在修改......");
            Fire_ChangeAgainPasswordDialog.this.loadingDialog.show();

        }

        /**
         * Parses the service's JSON reply. It reads msg and success first; on success it also
         * reads code and LKEY, and applies the change locally only when code matches the account
         * currently logged in.
         */
        @Override
        public void urlRequestEnd(CallBackResult result) {
            // Flag and loading dialog are reset before any parsing, so every return or exception
            // path below still leaves the UI unlocked.
            this.isRunning = false;
            Fire_ChangeAgainPasswordDialog.this.loadingDialog.dismiss();

            try {
                // A null result or an empty body returns without any toast.
                if (result == null || result.backString.equals("")) {
                    return;
                }
                // msg and success are read before branching, so a reply missing either key throws
                // JSONException and ends in the generic network toast of the catch block.
                JSONObject json = new JSONObject(result.backString);
                String msg = json.getString("msg");
                boolean success = json.getBoolean("success");
                if (success) {
                    String code = json.getString("code");
                    String LKEY = json.getString("LKEY");
                    // A successful reply for a different account code is treated like a network
                    // error and changes nothing locally.
                    if (code.equals(Fire_GameCenter.onLineAccount.code)) {
                        // 同步修改LKEY
                        if (!TextUtils.isEmpty(LKEY)) {
                            // The new LKEY replaces both the in-memory Constants value and the
                            // copy saved under key lkey in preferences, but only when the reply
                            // carries a non-empty one.
                            Constants.lkey = LKEY;
                            SharedPreferencesUtils.setValueByKey(mContext, "lkey", LKEY);
                        }
                        // The stored password is the DES-encrypted form of the new field's text,
                        // read again from the EditText at reply time.
                        Fire_GameCenter.onLineAccount.password = des.encrypt(mEt_NewPassword.getText().toString());
                        Fire_GameCenter.onLineAccount.accountState = 1;

                        // Merges the updated online account's JSON into the locally saved account
                        // list string, which the next line writes back.
                        String localAccountStr = Fire_GameCenter.saveUserInfoByJson(Fire_GameCenter.getLocalityAccount(mContext),
                                Fire_GameCenter.onLineAccount.getJSONObject().toString());

                        // 登录本地保存更改帐号信息
                        Fire_GameCenter.saveLocalityAccount(mContext, localAccountStr);
                        // Toast and dismiss run only after the local account data has been saved.
                        ToastHelper.show(mContext, "修改成功，请妥善保管");
                        Fire_ChangeAgainPasswordDialog.this.dismiss();
                    } else {
                        ToastHelper.show(mContext, "网络异常，请稍后再试");
                    }
                } else {
                    // When the service reports failure, its own msg is shown if non-empty,
                    // otherwise the generic network message.
                    if (!msg.equals("")) {
                        ToastHelper.show(mContext, msg);
                    } else {
                        ToastHelper.show(mContext, "网络异常，请稍后再试");
                    }
                }

            } catch (Exception e) {
                // Any exception while parsing or saving, including a missing key, is logged and
                // shown as the generic network toast.
                Mlog.e("-->>", e.toString());
                ToastHelper.show(mContext, "网络异常，请稍后再试");
            }
        }

        /**
         * Transport failure: clears the running flag so save can be pressed again, closes the
         * loading dialog and shows the generic network toast.
         */
        @Override
        public void urlRequestException(Object result) {
            this.isRunning = false;
            Fire_ChangeAgainPasswordDialog.this.loadingDialog.dismiss();
            ToastHelper.show(mContext, "网络异常，请稍后再试");

        }

    }
}
