/*
 * A dialog, built entirely in code, that lets the user type a mail address and submit it to the
 * account server as a verification request. initView assembles a fixed view tree and routes clicks
 * to onClick, which tells the back arrow and the submit row apart by the numeric ids assigned
 * there. While the user types, a text watcher rebuilds the adapter's suggestion list from
 * Fire_GameCenter.MailArray. Submitting checks the address with Fire_GameCenter.isEmail and posts
 * a JSON body through HttpUtil. The inner SetMail_NetWork receives the start, end and failure
 * callbacks, shows a loading dialog between them, and closes this dialog on success; every close
 * path calls Fire_FloatDialog.dialog.setView() first when that dialog exists.
 */
package com.ralrara.sdk.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.ralrara.sdk.Fire_GameCenter;
import com.ralrara.sdk.net.CallBackResult;
import com.ralrara.sdk.net.HttpUtil;
import com.ralrara.sdk.net.IUrlRequestCallBack;
import com.ralrara.sdk.net.Mlog;
import com.ralrara.sdk.utils.DensityUtil;
import com.ralrara.sdk.utils.Fire_LoadingDialog;
import com.ralrara.sdk.utils.ResourceUtils;
import com.ralrara.sdk.utils.ToastHelper;
import com.ralrara.sdk.utils.UIUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Fire_SetMailDialog extends Dialog implements View.OnClickListener
{

    /**
     * Sizes in dp; each use passes them through DensityUtil.dip2px before they reach a layout
     * param.
     */
    private final int DIALOG_WIDTH = 300;
    private final int DIALOG_HEIGHT = 270;
    private final int LAYOUT_WIDTH = 245;
    /**
     * One request helper per dialog; its isRunning flag is what makes startWork refuse a second
     * request while one is in flight.
     */
    private SetMail_NetWork mail_NetWork = new SetMail_NetWork();
    private Context mContext;
    /**
     * Created in urlRequestStart and dismissed in the end and exception callbacks; it stays null
     * until the first request starts.
     */
    private Fire_LoadingDialog loadingDialog;
    private Drawable windowDrawable;

    public Fire_SetMailDialog(Context context)
    {
        super(context);
        this.mContext = context;
        // requestWindowFeature must be called before setContentView, which Android enforces by
        // throwing; initView must also run before setContentView because it creates mRel_Main.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        initView();
        setContentView(mRel_Main);
        Window window = getWindow(); // 得到对话框
        WindowManager.LayoutParams wl = window.getAttributes();
        // A zero dim amount leaves the content behind the dialog undimmed.
        wl.dimAmount = 0f;
        windowDrawable = UIUtil.getDrawableFromAssets(mContext, "fire_login_loading.png");
        window.setBackgroundDrawable(windowDrawable);
    }

    private RelativeLayout mRel_Main;
    private LinearLayout mLin_Dialog;
    private RelativeLayout mRel_Title;
    private RelativeLayout mRel_Msg;
    private RelativeLayout mRel_Save;
    private LinearLayout mLin_Mail;
    private ImageView mIv_Back;
    private TextView mTv_Title;
    private TextView mTv_Msg;
    private ImageView mIv_Mail;
    private TextView mTv_Save;
    private AutoCompleteTextView mEt_Mail;
    private ImageView mIv_FullLine;
    private Fire_AutoTextViewAdapter adapter;

    private void initView()
    {
        mRel_Main = new RelativeLayout(mContext);
        mLin_Dialog = new LinearLayout(mContext);
        mRel_Title = new RelativeLayout(mContext);
        mRel_Msg = new RelativeLayout(mContext);
        mRel_Save = new RelativeLayout(mContext);
        mLin_Mail = new LinearLayout(mContext);
        mTv_Title = new TextView(mContext);
        mTv_Msg = new TextView(mContext);
        mIv_Mail = new ImageView(mContext);
        mTv_Save = new TextView(mContext);
        mEt_Mail = new AutoCompleteTextView(mContext);
        mIv_FullLine = new ImageView(mContext);
        mIv_Back = new ImageView(mContext);
        // 给对象赋id
        mRel_Main.setId(1);
        // Ids 1 to 13 are matched literally in onClick (13 for the back arrow, 5 for the submit
        // row); changing one here without changing the switch silently disables that button.
        mLin_Dialog.setId(2);
        mRel_Title.setId(3);
        mRel_Msg.setId(4);
        mRel_Save.setId(5);
        mLin_Mail.setId(6);
        mTv_Title.setId(7);
        mTv_Msg.setId(8);
        mIv_Mail.setId(9);
        mTv_Save.setId(10);
        mEt_Mail.setId(11);
        mIv_FullLine.setId(12);
        mIv_Back.setId(13);
        // 给对象设置响应监听事件
        mRel_Save.setOnClickListener(this);
        // Both clicks land in onClick; the submit listener sits on the whole mRel_Save row, not on
        // its text label.
        mIv_Back.setOnClickListener(this);

        // ******************对话框背景******************
        LayoutParams params_main = new LayoutParams(DensityUtil.dip2px(mContext, DIALOG_WIDTH), DensityUtil.dip2px(mContext, DIALOG_HEIGHT));
        // The 300 x 270 dp card is centred in a full-window RelativeLayout, and every row inside
        // it is 245 dp wide, leaving a margin inside the card background.
        params_main.addRule(RelativeLayout.CENTER_IN_PARENT);
        Drawable dialogBackground = UIUtil.getDrawableFromAssets(mContext, "fire_login_input_bg.9.png");
        mLin_Dialog.setBackgroundDrawable(dialogBackground);
        mLin_Dialog.setOrientation(LinearLayout.VERTICAL);
        mLin_Dialog.setGravity(Gravity.CENTER_HORIZONTAL);

        // ******************标题栏*****************
        LinearLayout.LayoutParams params_title = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext,
                LAYOUT_WIDTH), LayoutParams.WRAP_CONTENT);
        params_title.topMargin = DensityUtil.dip2px(mContext, 15);
        LayoutParams params_back = new LayoutParams(DensityUtil.dip2px(mContext, 9), DensityUtil.dip2px(mContext,
                18));
        params_back.addRule(RelativeLayout.CENTER_VERTICAL);
        params_back.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        Drawable backDrawable = UIUtil.getDrawableFromAssets(mContext, "fire_login_arrow13.png");
        mIv_Back.setBackgroundDrawable(backDrawable);

        RelativeLayout.LayoutParams params_title_title = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title is centred in the same RelativeLayout as the back arrow, with no rule relating
        // the two, so it stays centred whatever the arrow's size.
        params_title_title.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTv_Title.setText("密保邮箱");
        // Sizes are already converted to pixels, so the unit passed must be COMPLEX_UNIT_PX; using
        // SP or DIP here would scale them a second time.
        mTv_Title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 23));
        mTv_Title.setTextColor(Color.parseColor("#ff6100"));

        LinearLayout.LayoutParams params_msg = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext,
                LAYOUT_WIDTH), LayoutParams.WRAP_CONTENT);
        params_msg.topMargin = DensityUtil.dip2px(mContext, 8);
        RelativeLayout.LayoutParams params_title_msg = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTv_Msg.setText("设置密保邮箱后请登陆邮箱验证～");
        mTv_Msg.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 17));
        mTv_Msg.setTextColor(Color.parseColor("#ff6100"));

        LinearLayout.LayoutParams params_mail = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext,
                LAYOUT_WIDTH), LayoutParams.WRAP_CONTENT);
        params_mail.topMargin = DensityUtil.dip2px(mContext, 10);

        mLin_Mail.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "fire_sdk_sdk_bg_edit_two"));

        mLin_Mail.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams params_mail_icon = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params_mail_icon.leftMargin = DensityUtil.dip2px(mContext, 10);
        params_mail_icon.topMargin = DensityUtil.dip2px(mContext, 2);
        Drawable iconDrawable = UIUtil.getDrawableFromAssets(mContext, "fire_login_mail.png");
        mIv_Mail.setBackgroundDrawable(iconDrawable);

        LinearLayout.LayoutParams params_et_email = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // MATCH_PARENT together with weight 1 lets the field take whatever row width is left after
        // the mail icon.
        params_et_email.weight = 1;
        params_et_email.topMargin = DensityUtil.dip2px(mContext, 2);
        // Resource 0 removes the field's own background, so only the mLin_Mail row background
        // shows behind it.
        mEt_Mail.setBackgroundResource(0);
        mEt_Mail.setSingleLine(true);
        mEt_Mail.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 17));
        mEt_Mail.setTextColor(Color.parseColor("#ff888888"));
        mEt_Mail.setHintTextColor(Color.parseColor("#c0c0c0"));
        mEt_Mail.setHint("请输入邮箱地址");
        mEt_Mail.setKeyListener(Fire_GameCenter.ABCListener);
        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from switching to a full-screen edit view, for
        // example in landscape.
        mEt_Mail.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        // AutoComplete
        adapter = new Fire_AutoTextViewAdapter(mContext);
        mEt_Mail.setAdapter(adapter);
        // The watcher below also calls showDropDown directly on every change, so the list is
        // opened without waiting for this threshold.
        mEt_Mail.setThreshold(3);// 输入第3个字符开始提示

        Drawable dropDownDrawable = UIUtil.getDrawableFromAssets(mContext, "fire_login_input_bg.9.png");
        mEt_Mail.setDropDownBackgroundDrawable(dropDownDrawable);
        // The dropdown has a fixed 200 dp height and scrolls when there are more suggestions than
        // fit.
        mEt_Mail.setDropDownHeight(DensityUtil.dip2px(mContext, 200));

        mEt_Mail.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                String target = s.toString();
                // The list is rebuilt from scratch on each edit: clear, refill from the current
                // text, then notify. Without the clear, suggestions from earlier keystrokes would
                // pile up.
                adapter.mList.clear();
                autoAddEmails(target);
                adapter.notifyDataSetChanged();
                // Shown even when the list ends up empty, for example after the field is cleared.
                mEt_Mail.showDropDown();
            }
        });

        LinearLayout.LayoutParams params_save = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext,
                LAYOUT_WIDTH), LayoutParams.WRAP_CONTENT);
        params_save.topMargin = DensityUtil.dip2px(mContext, 20);
        mRel_Save.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "fire_sdk_sdk_login_in"));
        mRel_Save.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Returning false leaves the touch unconsumed, so the click listener set above
                // still fires.
                return false;
            }
        });
        RelativeLayout.LayoutParams params_save_save = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params_save_save.addRule(RelativeLayout.CENTER_IN_PARENT);
        // 文字向下偏移几个像素
        params_save_save.topMargin = DensityUtil.dip2px(mContext, 3);
        mTv_Save.setText("申请验证");
        mTv_Save.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 20));
        mTv_Save.setTextColor(Color.parseColor("#ffffff"));

        // ******************分割线******************
        LinearLayout.LayoutParams params_fullLine = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext,
                LAYOUT_WIDTH), DensityUtil.dip2px(mContext, 1));
        params_fullLine.topMargin = DensityUtil.dip2px(mContext, 7);
        mIv_FullLine.setBackgroundColor(Color.parseColor("#bebdc3"));

        mRel_Title.addView(mTv_Title, params_title_title);
        mRel_Title.addView(mIv_Back, params_back);

        mRel_Msg.addView(mTv_Msg, params_title_msg);

        mLin_Mail.addView(mIv_Mail, params_mail_icon);
        mLin_Mail.addView(mEt_Mail, params_et_email);

        mRel_Save.addView(mTv_Save, params_save_save);

        // Vertical order of the card: title, divider, message, input row, submit button.
        mLin_Dialog.addView(mRel_Title, params_title);
        mLin_Dialog.addView(mIv_FullLine, params_fullLine);
        mLin_Dialog.addView(mRel_Msg, params_msg);
        mLin_Dialog.addView(mLin_Mail, params_mail);
        mLin_Dialog.addView(mRel_Save, params_save);

        mRel_Main.addView(mLin_Dialog, params_main);
    }

    /**
     * 自动补全部分，根据用户的输入拼接 MailArray 中的邮箱后缀作为提示
     * 
     * @param input
     *            用户已经输入的邮箱
     */
    private void autoAddEmails(String input)
    {
        System.out.println("input-->" + input);
        // Empty input adds nothing, leaving the list that the caller cleared empty.
        if (input.length() <= 0)
        {} else
        {
            for (int i = 0; i < Fire_GameCenter.MailArray.length; i++)
            {

                // 如果输入的字符不包含@，则全根据输入的字符组成邮箱提示用户
                if (!input.contains("@"))
                {
                    // Example: "abc" yields "abc" followed by each MailArray entry, in array
                    // order.
                    String emails = input + Fire_GameCenter.MailArray[i];
                    adapter.mList.add(emails);
                } else
                {
                    // 如果包含@,则只取@以后的邮箱名称，查询其相似的邮箱提示用户
                    String filter = input.substring(input.indexOf("@") + 1, input.length());
                    // filter is everything after the first '@': for "abc@q" it is "q". For "abc@"
                    // it is empty, and contains("") is true, so every entry is suggested.
                    System.out.println("filter-->" + filter);
                    // Entries match when the filter appears anywhere in them, not only at the
                    // start. A matching entry is appended unchanged to the text before the first
                    // '@'.
                    if (Fire_GameCenter.MailArray[i].contains(filter))
                    {
                        // 此处获取到@之前的字符串
                        String emails = input.substring(0, input.indexOf("@"));
                        emails += Fire_GameCenter.MailArray[i];
                        adapter.mList.add(emails);
                    }
                }

            }
        }
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            // getCurrentFocus can return null when no view has focus; the resulting exception is
            // caught, so the click is still handled below.
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        switch (v.getId())
        {
        case 13:// 返回
            // setView is called before dismissing, the same order used by the back key and by a
            // successful request.
            if (Fire_FloatDialog.dialog != null)
            {
                Fire_FloatDialog.dialog.setView();
            }
            this.dismiss();
            break;
        case 5:// 设置密保邮箱
            // An invalid address only shows a toast; nothing is sent.
            if (!Fire_GameCenter.isEmail(mEt_Mail.getText().toString()))
            {
                ToastHelper.show(mContext, "邮箱格式不正确，请重新输入");
            } else
            {
                JSONObject json = new JSONObject();
                try
                {
                    // The body carries an "act" code and the address; the endpoint is fixed inside
                    // SetMail_NetWork.startWork.
                    json.put("act", 131);
                    json.put("email", mEt_Mail.getText().toString());
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                // Dropped with a log entry if a request from this dialog is still between its
                // start and end callbacks.
                mail_NetWork.startWork(mContext, json.toString());
            }
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is intercepted only when Fire_FloatDialog.dialog exists; otherwise the default
        // Dialog handling applies, which normally cancels the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && Fire_FloatDialog.dialog != null)
        {
            Fire_FloatDialog.dialog.setView();
            this.dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class SetMail_NetWork implements IUrlRequestCallBack
    {

        private Context mContext;
        public boolean isRunning = false;

        public void startWork(Context mContext, String json)
        {
            // isRunning is raised by urlRequestStart and lowered by the end and exception
            // callbacks.
            if (!isRunning)
            {
                // Kept for the toasts and the loading dialog created in the callbacks; it shadows
                // the outer dialog's context field.
                this.mContext = mContext;
                HttpUtil.getInstance().doPost(mContext, "https://account.game.example:9443/account/ChangeEmail.ashx", json, this, null);
            } else
            {
                Mlog.e("-->>", "有另一个设置邮箱工作已在进行");
            }

        }

        // 申请邮箱验证请求完成
        @Override
        public void urlRequestEnd(CallBackResult callBackResult)
        {
            // Dismissing here relies on urlRequestStart having run first, since that callback is
            // where loadingDialog is created.
            isRunning = false;
            loadingDialog.dismiss();
            // A null result only clears the running flag and the loading dialog; no message is
            // shown.
            if (callBackResult != null)
            {
                try
                {

                    // An empty body likewise ends silently, without a toast.
                    if (!callBackResult.backString.equals(""))
                    {
                        JSONObject json = new JSONObject(callBackResult.backString);
                        // Missing "msg" or "success" keys, or a body that is not JSON, throw here
                        // and fall through to the generic network-error toast in the catch.
                        String msg = json.getString("msg");
                        boolean success = json.getBoolean("success");
                        if (success)
                        {
                            ToastHelper.show(mContext, msg);
                            // If no Fire_FloatDialog instance exists, the success toast still
                            // appears but this dialog stays open.
                            if (Fire_FloatDialog.dialog != null)
                            {
                                Fire_FloatDialog.dialog.setView();
                                Fire_SetMailDialog.this.dismiss();
                            }
                        } else
                        {
                            // An empty server message falls back to the generic error text.
                            if (!msg.equals(""))
                            {
                                ToastHelper.show(mContext, msg);
                            } else
                            {
                                ToastHelper.show(mContext, "网络异常，请稍后再试");
                            }

                        }
                    }
                } catch (Exception e)
                {
                    Mlog.e("-->>", e.toString());
                    ToastHelper.show(mContext, "网络异常，请稍后再试");
                }
            }
        }

        // 申请邮箱验证请求异常
        @Override
        public void urlRequestException(Object obj)
        {
            // Same cleanup as urlRequestEnd, followed by the generic network-error toast.
            isRunning = false;
            loadingDialog.dismiss();
            ToastHelper.show(mContext, "网络异常，请稍后再试");
        }

        // 申请邮箱验证请求开始
        @Override
        public void urlRequestStart(Object obj)
        {
            // Runs before the end or exception callback. Each request creates a new loading
            // dialog, replacing the reference to any earlier one.
            isRunning = true;
            loadingDialog = new Fire_LoadingDialog(mContext, "正在申请验证......");
            loadingDialog.show();
        }

    }

}
