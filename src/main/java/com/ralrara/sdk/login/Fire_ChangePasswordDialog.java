/*
 * Builds, entirely in code, a dialog where a signed-in user types a new password twice and saves
 * it to the account server. initView creates every view and nests them into a title row with a
 * back arrow, a divider, two password rows and a save button. It also gives each view the fixed id
 * that onClick switches on. On save, onClick checks length and match, then passes a JSON body to
 * the inner changePassword_NetWork, which posts it and reacts through the request callbacks. A
 * successful reply updates Fire_GameCenter.onLineAccount, the stored lkey and the saved local
 * account, then closes the dialog.
 */
package com.ralrara.sdk.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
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

public class Fire_ChangePasswordDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    private Drawable windowDrawable;

    /**
     * Created in urlRequestStart and dismissed in urlRequestException and urlRequestEnd, so those
     * two callbacks rely on the start callback having run first for the same request.
     */
    private Fire_LoadingDialog loadingDialog;

    /**
     * Sizes passed through DensityUtil.dip2px before use; LAYOUT_WIDTH is the shared width of the
     * title row, divider, both password rows and the save button inside the DIALOG_WIDTH panel.
     */
    private final int DIALOG_WIDTH = 300;
    private final int DIALOG_HEIGHT = 270;
    private final int LAYOUT_WIDTH = 245;

    private RelativeLayout mRel_Main;
    private LinearLayout mLin_Dialog;

    private RelativeLayout mRel_Title;
    private RelativeLayout mRel_Save;

    private LinearLayout mLin_NewPassword;
    private LinearLayout mLin_SurePassword;

    private TextView mTv_Title;
    private ImageView mIv_NewPassword;
    private ImageView mIv_SurePassword;
    private TextView mTv_Save;
    private ImageView mIv_FullLine;
    private EditText mEt_NewPassword;
    private EditText mEt_SurePassword;
    private ImageView mIv_Back;

    /**
     * One instance per dialog, so its isRunning flag stops this dialog from posting a second
     * request while one is in flight.
     */
    private changePassword_NetWork password_NetWork = new changePassword_NetWork();

    /**
     * Used only to encrypt the new password before it is stored on the online account; it stays
     * null if the constructor throws, because that exception is only printed.
     */
    private DESUtil des;


    public Fire_ChangePasswordDialog(Context context) {
        super(context);
        this.mContext = context;
        try {
            des = new DESUtil(Constants.DES_KEY);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Window features must be requested before content is set, which is why this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示标题栏
        setCanceledOnTouchOutside(false);
        initView();
        // initView must run first, since mRel_Main is only created there and is the root handed to
        // the window.
        setContentView(mRel_Main);
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Dim amount zero on the window attributes keeps the screen behind the dialog from being
        // darkened.
        params.dimAmount = 0;
        windowDrawable = UIUtil.getDrawableFromAssets(mContext, "fire_login_loading.png");
        window.setBackgroundDrawable(windowDrawable);

    }

    @SuppressWarnings("deprecation")
    private void initView() {
        mRel_Main = new RelativeLayout(mContext);
        mLin_Dialog = new LinearLayout(mContext);
        mRel_Title = new RelativeLayout(mContext);
        mRel_Save = new RelativeLayout(mContext);
        mLin_NewPassword = new LinearLayout(mContext);   //新密码
        mLin_SurePassword = new LinearLayout(mContext);  //确认密码

        mTv_Title = new TextView(mContext);              //修改密码
        mIv_NewPassword = new ImageView(mContext);       //新密码 图标
        mIv_SurePassword = new ImageView(mContext);      //确认密码图标
        mTv_Save = new TextView(mContext);               //保存
        mIv_FullLine = new ImageView(mContext);
        mEt_NewPassword = new EditText(mContext);        //新密码输入框
        mEt_SurePassword = new EditText(mContext);       //确认密码输入框
        mIv_Back = new ImageView(mContext);   //返回

        // onClick switches on these numbers: 4 is the save button and 14 the back arrow, so
        // changing either id means changing the matching case.
        mRel_Main.setId(1);
        mLin_Dialog.setId(2);
        mRel_Title.setId(3);
        mRel_Save.setId(4);
        mLin_NewPassword.setId(5);
        mLin_SurePassword.setId(6);
        mTv_Title.setId(7);
        mIv_NewPassword.setId(8);
        mIv_SurePassword.setId(9);
        mTv_Save.setId(10);
        mIv_FullLine.setId(11);
        mEt_NewPassword.setId(12);
        mEt_SurePassword.setId(13);
        mIv_Back.setId(14);

        // Only the save row and the back arrow get click listeners; taps elsewhere in the panel do
        // nothing.
        mRel_Save.setOnClickListener(this);
        mIv_Back.setOnClickListener(this);

        // One drawable is shared as the icon background of both password rows.
        Drawable pw_drawable = UIUtil.getDrawableFromAssets(mContext, "fire_login_password.png");
        //mLin_Dialog
        RelativeLayout.LayoutParams params_Main = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, DIALOG_WIDTH),
                DensityUtil.dip2px(mContext, DIALOG_HEIGHT));
        // Centers the fixed-size panel inside the root layout, which fills the dialog window.
        params_Main.addRule(RelativeLayout.CENTER_IN_PARENT);
        Drawable dialogBackground = UIUtil.getDrawableFromAssets(mContext, "fire_login_input_bg.9.png");
        mLin_Dialog.setBackgroundDrawable(dialogBackground);
        mLin_Dialog.setOrientation(LinearLayout.VERTICAL);
        mLin_Dialog.setGravity(Gravity.CENTER_HORIZONTAL);


        //mRel_Title
        LinearLayout.LayoutParams params_Title = new LinearLayout.LayoutParams
                (DensityUtil.dip2px(mContext, LAYOUT_WIDTH),
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        params_Title.topMargin = DensityUtil.dip2px(mContext, 15);

        //mIv_Back
        RelativeLayout.LayoutParams params_Back = new RelativeLayout.LayoutParams(
                DensityUtil.dip2px(mContext, 9),
                DensityUtil.dip2px(mContext, 18));
        params_Back.addRule(RelativeLayout.CENTER_VERTICAL);
        params_Back.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        Drawable backDrawable = UIUtil.getDrawableFromAssets(mContext, "fire_login_arrow13.png");
        mIv_Back.setBackgroundDrawable(backDrawable);


        //mTv_Title
        RelativeLayout.LayoutParams params_Title_Text = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params_Title_Text.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTv_Title.setText("修改密码");
        // The size is already converted by dip2px, so it is given in the pixel unit to avoid
        // scaling it a second time.
        mTv_Title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 23));
        mTv_Title.setTextColor(Color.parseColor("#ff6100"));


        //mLin_NewPassword
        LinearLayout.LayoutParams params_NewPassword = new LinearLayout.LayoutParams
                (DensityUtil.dip2px(mContext, LAYOUT_WIDTH),
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        params_NewPassword.topMargin = DensityUtil.dip2px(mContext, 13);
        int newPasswordBackground = ResourceUtils.getDrawableId(mContext, "fire_sdk_sdk_bg_edit_two");
        mLin_NewPassword.setBackgroundResource(newPasswordBackground);
        mLin_NewPassword.setGravity(Gravity.CENTER_VERTICAL);


        //mIv_NewPassword
        LinearLayout.LayoutParams params_NewPassword_Image = new LinearLayout.LayoutParams
                (DensityUtil.dip2px(mContext, 22),
                        DensityUtil
                                .dip2px(mContext, 22));
        params_NewPassword_Image.leftMargin = DensityUtil.dip2px(mContext, 10);
        params_NewPassword_Image.topMargin = DensityUtil.dip2px(mContext, 2);
        mIv_NewPassword.setBackgroundDrawable(pw_drawable);


        //mEt_NewPassword
        LinearLayout.LayoutParams params_NewPassword_Edit = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // FILL_PARENT with weight 1 lets the field take whatever width remains in the row after
        // the 22-wide icon and its 10 left margin.
        params_NewPassword_Edit.weight = 1;
        params_NewPassword_Edit.topMargin = DensityUtil.dip2px(mContext, 2);
        // Removing the EditText's own background lets the row's background drawable show as the
        // input box.
        mEt_NewPassword.setBackgroundResource(0);
        mEt_NewPassword.setSingleLine(true);
        mEt_NewPassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 17));
        mEt_NewPassword.setTextColor(Color.parseColor("#ff888888"));
        mEt_NewPassword.setHintTextColor(Color.parseColor("#c0c0c0"));
        mEt_NewPassword.setHint("新密码");
        mEt_NewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Caps typed input at 12 characters, matching the upper bound onClick checks.
        mEt_NewPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        // Accepted keys are decided by the shared Fire_GameCenter.ABCListener, so both fields
        // accept the same characters.
        mEt_NewPassword.setKeyListener(Fire_GameCenter.ABCListener);
        // Keeps the input method's full-screen extract editor off, so the dialog stays visible
        // while typing in landscape.
        mEt_NewPassword.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        mEt_NewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

        //mLin_SurePassword
        LinearLayout.LayoutParams params_SurePassword = new LinearLayout.LayoutParams
                (DensityUtil.dip2px(mContext, LAYOUT_WIDTH),
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        params_SurePassword.topMargin = DensityUtil.dip2px(mContext, 13);
        int surePasswordBackground = ResourceUtils.getDrawableId(mContext, "fire_sdk_sdk_bg_edit_two");
        mLin_SurePassword.setBackgroundResource(surePasswordBackground);
        mLin_SurePassword.setGravity(Gravity.CENTER_VERTICAL);


        //mIv_SurePassword
        LinearLayout.LayoutParams params_SurePassword_Image = new LinearLayout.LayoutParams
                (DensityUtil.dip2px(mContext, 22),
                        DensityUtil
                                .dip2px(mContext, 22));
        params_SurePassword_Image.leftMargin = DensityUtil.dip2px(mContext, 10);
        params_SurePassword_Image.topMargin = DensityUtil.dip2px(mContext, 2);
        mIv_SurePassword.setBackgroundDrawable(pw_drawable);


        //mEt_SurePassword
        LinearLayout.LayoutParams params_SurePassword_Edit = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params_SurePassword_Edit.weight = 1;
        params_SurePassword_Edit.topMargin = DensityUtil.dip2px(mContext, 2);
        mEt_SurePassword.setBackgroundResource(0);
        mEt_SurePassword.setSingleLine(true);
        mEt_SurePassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 17));
        mEt_SurePassword.setTextColor(Color.parseColor("#ff888888"));
        mEt_SurePassword.setHintTextColor(Color.parseColor("#c0c0c0"));
        mEt_SurePassword.setHint("确认密码");
        mEt_SurePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Same 12-character cap and key rules as the new-password field, so both values can be
        // compared directly.
        mEt_SurePassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        mEt_SurePassword.setKeyListener(Fire_GameCenter.ABCListener);
        mEt_SurePassword.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        mEt_SurePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());


        //mRel_Save
        LinearLayout.LayoutParams params_Save = new LinearLayout.LayoutParams
                (DensityUtil.dip2px(mContext, LAYOUT_WIDTH),
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        params_Save.topMargin = DensityUtil.dip2px(mContext, 10);
        int saveBackground = ResourceUtils.getDrawableId(mContext, "fire_sdk_sdk_login_in");
        mRel_Save.setBackgroundResource(saveBackground);

        // Returning false leaves the touch unconsumed, so the click listener still receives it and
        // onClick runs for the save button.
        mRel_Save.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    ;
                }
                return false;
            }
        });

        //mTv_Save
        RelativeLayout.LayoutParams params_Save_Text = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params_Save_Text.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Nudges the centered label down by 3 relative to the button background.
        params_Save_Text.topMargin = DensityUtil.dip2px(mContext, 3);
        mTv_Save.setText("保存");
        mTv_Save.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 20));
        mTv_Save.setTextColor(Color.parseColor("#ffffff"));


        //mIv_FullLine
        LinearLayout.LayoutParams params_FullLine =
                new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH),
                        DensityUtil
                                .dip2px(mContext, 1));
        params_FullLine.topMargin = DensityUtil.dip2px(mContext, 7);
        mIv_FullLine.setBackgroundColor(Color.GRAY);

        mRel_Title.addView(mTv_Title, params_Title_Text);
        mRel_Title.addView(mIv_Back, params_Back);

        mLin_NewPassword.addView(mIv_NewPassword, params_NewPassword_Image);
        mLin_NewPassword.addView(mEt_NewPassword, params_NewPassword_Edit);

        mLin_SurePassword.addView(mIv_SurePassword, params_SurePassword_Image);
        mLin_SurePassword.addView(mEt_SurePassword, params_SurePassword_Edit);

        mRel_Save.addView(mTv_Save, params_Save_Text);

        // Add order sets the vertical stacking from top to bottom: title, divider, new password,
        // confirm password, save.
        mLin_Dialog.addView(mRel_Title, params_Title);
        mLin_Dialog.addView(mIv_FullLine, params_FullLine);
        mLin_Dialog.addView(mLin_NewPassword, params_NewPassword);
        mLin_Dialog.addView(mLin_SurePassword, params_SurePassword);
        mLin_Dialog.addView(mRel_Save, params_Save);

        mRel_Main.addView(mLin_Dialog, params_Main);
    }


    /**
     * Handles both clickable views; it hides the soft keyboard first, then acts on the view id.
     */
    public void onClick(View v) {
        try {
            InputMethodManager inputMM = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus can return null when no view has focus; the resulting exception is
            // caught and printed, so the id switch below still runs.
            inputMM.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }


        switch (v.getId()) {
            case 4://保存
                // Example: "abc12" has length 5 and shows the format toast without sending
                // anything; "abc123" has length 6 and goes on to the match check.
                if (mEt_NewPassword.length() < 6 || mEt_NewPassword.length() > 12) {
                    ToastHelper.show(mContext, "登录密码格式不正确，请输入6-12个字母、数字组合");
                    break;
                }

                // Compares the two texts exactly, so any difference, including an empty confirm
                // field, shows the mismatch toast and sends nothing.
                if (mEt_NewPassword.getText().toString().equals(mEt_SurePassword.getText().toString())) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // The body carries only act 11 and the new password in plain text, e.g.
                        // {"act":11,"newPassword":"abc123"}.
                        jsonObject.put("act", 11);
                        jsonObject.put("newPassword", mEt_NewPassword.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Returns at once; the outcome is handled later in the network callbacks, not
                    // here.
                    password_NetWork.startWork(mContext, jsonObject.toString());
                } else {
                    ToastHelper.show(mContext, "两次密码输入不同");
                    break;
                }

                break;


            case 14://返回
                dismiss();
                break;
        }
    }


    /**
     * Callback object for one password-change request; it keeps its own context for toasts and the
     * loading dialog and uses the outer dialog's fields for the result.
     */
    private class changePassword_NetWork implements IUrlRequestCallBack {
        private Context mContext;
        public boolean isRunning = false;

        /**
         * isRunning only turns true when urlRequestStart is called, so a second tap before that
         * callback arrives is not blocked by this check.
         */
        public void startWork(Context mContext, String json) {
            if (!isRunning) {
                this.mContext = mContext;
                // Passes this object as the callback, so the request's progress comes back through
                // the three methods below.
                HttpUtil.getInstance().doPost(mContext, "https://account.example:9443/account/ResetPsd.ashx", json, this, null);
            } else {
                Mlog.e("-->>", "有另一个修改密码工作已在进行");
            }
        }

        @Override
        public void urlRequestStart(Object obj) {
            // Marks the request as in flight and shows a modal loading dialog until the reply or
            // failure arrives.
            isRunning = true;
            loadingDialog = new Fire_LoadingDialog(mContext, "正在修改......");
            loadingDialog.show();
        }

        @Override
        public void urlRequestException(Object obj) {
            isRunning = false;
            // On failure the guard is cleared and the loading dialog dismissed, so the user can
            // tap save again.
            loadingDialog.dismiss();
            ToastHelper.show(mContext, "网络异常，请稍后再试");
        }

        @Override
        public void urlRequestEnd(CallBackResult result) {
            isRunning = false;
            loadingDialog.dismiss();
            // A null result or an empty backString only dismisses the loading dialog: no toast is
            // shown and the password dialog stays open.
            if (result != null) {
                try {
                    if (!result.backString.equals("")) {
                        JSONObject json = new JSONObject(result.backString);
                        String msg = json.getString("msg");
                        // getString and getBoolean throw when a key is missing; that is caught
                        // below and shown as the network toast.
                        boolean success = json.getBoolean("success");
                        if (success) {
                            String code = json.getString("code");
                            String lkey = json.getString("LKEY");
                            // The reply's code must equal the code of the account currently
                            // online; any other value is treated as a failure and shows the
                            // network toast.
                            if (code.equals(Fire_GameCenter.onLineAccount.code)) {
                                // An empty LKEY leaves the previously stored lkey in place; a
                                // non-empty one replaces both the in-memory value and the stored
                                // one.
                                if (!TextUtils.isEmpty(lkey)) {
                                    Constants.lkey = lkey;
                                    SharedPreferencesUtils.setValueByKey(mContext, "lkey", lkey);
                                }

                                // Re-reads the field when the reply arrives, not the value that
                                // was sent, and stores it encrypted with des.
                                Fire_GameCenter.onLineAccount.password =
                                        des.encrypt(mEt_NewPassword.getText().toString());
                                Fire_GameCenter.onLineAccount.accountState = 1;
                                // Combines the saved local account string with the online
                                // account's JSON through saveUserInfoByJson, then writes the
                                // result back so the new password persists.
                                String localAccountStr =
                                        Fire_GameCenter.saveUserInfoByJson(Fire_GameCenter.getLocalityAccount(mContext),
                                                Fire_GameCenter.onLineAccount.getJSONObject().toString());
                                Fire_GameCenter.saveLocalityAccount(mContext, localAccountStr);
                                ToastHelper.show(mContext, "修改成功，请妥善保管");
                                // The dialog closes only on this full-success path; every other
                                // outcome leaves it open for another try.
                                dismiss();
                            } else {
                                ToastHelper.show(mContext, "网络异常，请稍后再试");
                            }
                        } else {
                            // A failed reply with a non-empty msg shows the server's text; an
                            // empty msg falls back to the network toast.
                            if (!msg.equals("")) {
                                ToastHelper.show(mContext, msg);
                            } else {
                                ToastHelper.show(mContext, "网络异常，请稍后再试");
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception in parsing or saving, including missing keys, shows the
                    // generic network toast and leaves the dialog open.
                    ToastHelper.show(mContext, "网络异常，请稍后再试");
                }

            }
        }
    }


}
