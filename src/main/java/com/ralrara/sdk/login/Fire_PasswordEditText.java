/*
 * Builds a horizontal row holding a lock icon, a single-line masked password field, a delete
 * button and a show/hide toggle, and wraps it in this layout. Clicks on the two buttons arrive in
 * onClick, which branches on the fixed ids given to the views in init. isLight records whether the
 * text is shown in plain form; the toggle flips it, and setChangeOver hides the toggle and resets
 * it to masked. The delete button starts hidden. The internal text watcher hides it again when the
 * text empties and brings the toggle back; showing it is left to callers through setCancel.
 */
package com.ralrara.sdk.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrara.sdk.Fire_GameCenter;
import com.ralrara.sdk.utils.DensityUtil;
import com.ralrara.sdk.utils.UIUtil;

import java.util.List;

/**
 * 
 * Description : 密码输入框 <br>
 */
public class Fire_PasswordEditText extends LinearLayout implements
        View.OnClickListener {
    private Context mContext;

    // 输入密码
    private EditText mEt_password;
    // 删除键
    private ImageView mIv_cancel;
    // 明密转换
    private ImageView mIv_change;
    // password
    private ImageView mIv_Password;
    // 主布局
    private LinearLayout mMain_layout;

    /**
     * True while the password is shown as plain text. The toggle flips it, and setChangeOver sets
     * it back to false.
     */
    private boolean isLight = false;
    
    /**
     * Optional callback run after the delete button clears the text; it may stay null.
     */
    private CancelListener onCancelListener;

    public Fire_PasswordEditText(Context context) {
        super(context);

        init(context);
    }

    public Fire_PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    /**
     * The list argument is not read; this builds the same widget as the other constructors.
     */
    public Fire_PasswordEditText(Context context, List<String> list) {
        super(context);

        init(context);
    }

    /**
     * 加载控件和样式
     * 
     * @param context
     */
    private void init(Context context) {
        this.mContext = context;
        mMain_layout = new LinearLayout(mContext);
        mEt_password = new EditText(mContext);
        mIv_cancel = new ImageView(mContext);
        mIv_change = new ImageView(mContext);
        mIv_Password = new ImageView(mContext);

        // 设置ID
        mMain_layout.setId(17);
        // These ids must match the cases in onClick: 19 marks the delete button and 20 the toggle.
        mEt_password.setId(18);
        mIv_cancel.setId(19);
        mIv_change.setId(20);
        mIv_Password.setId(21);

        // 设置监听函数
        mIv_cancel.setOnClickListener(this);
        // The lock icon is not given a listener, so clicks only come from the delete button and
        // the toggle.
        mIv_change.setOnClickListener(this);

        // 主布局属性
        android.widget.RelativeLayout.LayoutParams mainParams = new android.widget.RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mMain_layout.setGravity(Gravity.CENTER_VERTICAL);
        mMain_layout.setOrientation(LinearLayout.HORIZONTAL);

        // 密码栏上图标
        LayoutParams mPasswordParams = new LayoutParams(
                DensityUtil.dip2px(mContext, 22),
                DensityUtil.dip2px(mContext, 22));
        mPasswordParams.leftMargin = DensityUtil.dip2px(mContext, 10);
        Drawable mInputDrawable = UIUtil.getDrawableFromAssets(mContext,
                "fire_login_password.png");
        mIv_Password.setBackgroundDrawable(mInputDrawable);

        // 输入框
        LayoutParams mEt_password_params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A weight of 1 lets the field take the width left over by the fixed-size icons beside it.
        mEt_password_params.weight = 1;
        mEt_password_params.topMargin = DensityUtil.dip2px(mContext, 2);
        // Passing 0 removes the field's default background, leaving only the row and icons
        // visible.
        mEt_password.setBackgroundResource(0x0);
        mEt_password.setSingleLine(true);
        mEt_password
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(
                        mContext, 17));
        mEt_password.setTextColor(Color.parseColor("#ff888888"));
        mEt_password.setHintTextColor(Color.parseColor("#c0c0c0"));
        mEt_password.setHint("输入密码");
        mEt_password
                .setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Input goes through the shared key listener from Fire_GameCenter, so typed characters
        // depend on that listener.
        mEt_password.setKeyListener(Fire_GameCenter.ABCListener);
        // This asks the keyboard not to open its full-screen extract editor, for example in
        // landscape mode.
        mEt_password.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        // 移除键图标
        LayoutParams mIV_cancel_params = new LayoutParams(
                DensityUtil.dip2px(mContext, 30),
                DensityUtil.dip2px(mContext, 30));
        mIV_cancel_params.leftMargin = DensityUtil.dip2px(mContext, 3);
        mIV_cancel_params.rightMargin = DensityUtil.dip2px(mContext, 3);
        final Drawable mCancel_drawable = UIUtil.getDrawableFromAssets(mContext,
                "fire_login_text_delete_normal.png");
        final Drawable mCancel_drawable_h = UIUtil.getDrawableFromAssets(mContext,
                "fire_login_text_delete_h.png");
        mIv_cancel.setBackgroundDrawable(mCancel_drawable);
        mIv_cancel.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Swaps in the pressed image on touch-down and restores the normal image on
                // touch-up. Any other action, such as a cancel, leaves the current image in place.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mIv_cancel.setBackgroundDrawable(mCancel_drawable_h);
                }else if(event.getAction() == MotionEvent.ACTION_UP){
                    mIv_cancel.setBackgroundDrawable(mCancel_drawable);
                }
                // Returning false leaves the event unconsumed, so the click still reaches onClick.
                return false;
            }
        });
        // The delete button starts hidden. Only setCancel makes it visible again.
        mIv_cancel.setVisibility(View.GONE);

        // 转换
        LayoutParams mIV_change_params = new LayoutParams(
                DensityUtil.dip2px(mContext, 33),
                DensityUtil.dip2px(mContext, 33));
        mIV_change_params.rightMargin = DensityUtil.dip2px(mContext, 3);
        Drawable mChange_drawable = UIUtil.getDrawableFromAssets(mContext,
                "fire_login_dark.png");
        mIv_change.setBackgroundDrawable(mChange_drawable);

        // The order of the addView calls sets the left-to-right order: icon, field, delete button,
        // toggle.
        mMain_layout.addView(mIv_Password, mPasswordParams);
        mMain_layout.addView(mEt_password, mEt_password_params);
        mMain_layout.addView(mIv_cancel, mIV_cancel_params);
        mMain_layout.addView(mIv_change, mIV_change_params);
        addView(mMain_layout, mainParams);

        // This runs after the views are built and added, because setView reads the field and the
        // toggle.
        setView();

    }

    private void setView() {
        // 判断密码转换图标
        if (!TextUtils.isEmpty(mEt_password.getText().toString())) {
            mIv_change.setVisibility(View.GONE);
        } else {
            mIv_change.setVisibility(View.VISIBLE);
        }

        // 监听文本框输入，切换删除按钮图标
        mEt_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // 切换删除按钮图标
                if (s.toString().equals("")) {
                    mIv_cancel.setVisibility(View.GONE);
                    // isShown also checks the parent views, so the toggle is made visible whenever
                    // it or a parent is not shown.
                    if(!mIv_change.isShown()){
                        mIv_change.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * The caller's watcher is added alongside the internal one from setView; it does not replace
     * it.
     */
    public void addTextChangeListener(TextWatcher textWatcher){
        mEt_password.addTextChangedListener(textWatcher);
    }
    
    
    public String getText(){
        // Returns an empty string instead of null when the field has no Editable.
        return mEt_password.getText() != null ? mEt_password.getText().toString():"";
    }
    
    @Override
    public void onClick(View view) {
        // The ids are the ones assigned in init; clicks from any other view fall through and do
        // nothing.
        switch (view.getId()) {
        case 19:
            // 删除
            mEt_password.setText("");
            // The text is cleared before the callback runs, so the listener sees an empty field.
            if (onCancelListener != null) {
                onCancelListener.onCancel();
            }
            break;
        case 20:
            // 明文密文转换
            isLight = !isLight;
            if (isLight) {
                mEt_password
                        .setTransformationMethod(HideReturnsTransformationMethod
                                .getInstance());
                Drawable mChange_drawable = UIUtil.getDrawableFromAssets(
                        mContext, "fire_login_light.png");
                mIv_change.setBackgroundDrawable(mChange_drawable);
            } else {
                mEt_password
                        .setTransformationMethod(PasswordTransformationMethod
                                .getInstance());
                Drawable mChange_drawable = UIUtil.getDrawableFromAssets(
                        mContext, "fire_login_dark.png");
                mIv_change.setBackgroundDrawable(mChange_drawable);
            }
            // Puts the cursor back at the end of the text after the transformation is swapped.
            mEt_password.setSelection(mEt_password.length());
            break;
        }
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setCancel(int visibility){
        mIv_cancel.setVisibility(visibility);
    }
    
    /**
     * Passing null turns off the callback, because onClick checks for null first.
     */
    public void setCancelListener(CancelListener onCancelListener){
        this.onCancelListener = onCancelListener;
    }
    
    /**
     * 
     * Description : 自己变换图标隐藏掉的时候 <br>
     */
    public void setChangeOver() {
        // Hides the toggle and restores the masked state together, so the field never stays in
        // plain text while the toggle is out of sight.
        mIv_change.setVisibility(View.GONE);
        isLight = false;
        Drawable mChange_drawable = UIUtil.getDrawableFromAssets(mContext,
                "fire_login_dark.png");
        mIv_change.setBackgroundDrawable(mChange_drawable);
        mEt_password.setTransformationMethod(PasswordTransformationMethod
                .getInstance());
    }

    /**
     * 
     * Description : 设置EditView的焦点变化监听 <br>
     * 
     * @param onFocusChangeListener
     */
    public void setFocusChangeListener(
            OnFocusChangeListener onFocusChangeListener) {
        mEt_password.setOnFocusChangeListener(onFocusChangeListener);
    }

    public void setText(String text) {
        mEt_password.setText(text);
        // Moves the cursor to the end of the new text. For a 6-character text, the selection index
        // is 6.
        mEt_password.setSelection(mEt_password.length());
    }
    
    /**
     * Implemented by callers to learn when the delete button has emptied the field.
     */
    public interface CancelListener{
        public void onCancel();
    }
}
