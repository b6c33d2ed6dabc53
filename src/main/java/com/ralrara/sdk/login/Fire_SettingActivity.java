/*
 * Builds a settings dialog entirely in code, with no XML layout. The constructor sets up an
 * undimmed window with no title, initView creates and nests every view, and setView wires the
 * floating-icon toggle to the static Fire_GameCenter.isShowFloatBall flag. Inside a centered box,
 * a vertical LinearLayout stacks a title row with a back button, a toggle row, an account-recovery
 * link row and a website text row, separated by line images. Clicks on the back button and the
 * recovery link reach onClick, which dispatches on the numeric view IDs assigned in initView. The
 * toggle has its own listener, which flips the shared flag and saves it to shared preferences.
 */
package com.ralrara.sdk.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrara.sdk.Fire_GameCenter;
import com.ralrara.sdk.utils.DensityUtil;
import com.ralrara.sdk.utils.SharedPreferencesUtils;
import com.ralrara.sdk.utils.UIUtil;

/**
 * 设置页面
 */
public class Fire_SettingActivity extends Dialog implements View.OnClickListener {
    /**
     * Box size in dp, converted with DensityUtil.dip2px before use. Every row is LAYOUT_WIDTH
     * (245) wide and the LinearLayout centers its children horizontally, so 27.5 dp of the 300 dp
     * box is left on each side.
     */
    private final int DIALOG_WIDTH = 300;
    private final int DIALOG_HEIGHT = 200;
    /**
     * Common width of every row and divider line in the box.
     */
    private final int LAYOUT_WIDTH = 245;
    private RelativeLayout mRel_Title;
    private RelativeLayout mRel_Main;
    private LinearLayout mLin_Dialog;
    private RelativeLayout mRel_Suspension;
    private RelativeLayout mRel_FindMsg;
    private RelativeLayout mRel_Official;

    private TextView mTv_Title;
    private TextView mTv_Suspension;
    private TextView mTv_FindMsg;
    private TextView mTv_Official;

    private ImageView mIv_back;
    private ImageView mIv_Suspension;
    private ImageView mIv_FullLine;
    private ImageView mIv_DottedLine_2;
    private ImageView mIv_DottedLine_3;

    /**
     * Context captured at construction and used for every view, asset load and preference write,
     * and to open the recovery dialog.
     */
    private Context mContext;
    private Drawable windowDrawable;

    public Fire_SettingActivity(Context context) {
        super(context);

        mContext = context;

        // requestWindowFeature has to run before setContentView below, because Android rejects it
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        // A dimAmount of 0 leaves the screen behind the dialog undimmed.
        window.getAttributes().dimAmount = 0.0f;
        windowDrawable = UIUtil.getDrawableFromAssets(mContext,
                "fire_login_loading.png");
        window.setBackgroundDrawable(windowDrawable);

        // initView must come before setContentView because it creates mRel_Main. setView must come
        // after initView because it configures mIv_Suspension.
        initView();
        setContentView(mRel_Main);
        setView();
    }

    /**
     * 设置View
     */
    private void initView() {
        /**
         * 实例化
         */
        mRel_Main = new RelativeLayout(mContext);
        mLin_Dialog = new LinearLayout(mContext);
        mRel_Title = new RelativeLayout(mContext);
        mRel_Suspension = new RelativeLayout(mContext);
        mRel_FindMsg = new RelativeLayout(mContext);
        mRel_Official = new RelativeLayout(mContext);

        mTv_Title = new TextView(mContext);
        mTv_Suspension = new TextView(mContext);
        mTv_FindMsg = new TextView(mContext);
        mTv_Official = new TextView(mContext);

        mIv_back = new ImageView(mContext);
        mIv_Suspension = new ImageView(mContext);
        mIv_FullLine = new ImageView(mContext);
        mIv_DottedLine_2 = new ImageView(mContext);
        mIv_DottedLine_3 = new ImageView(mContext);

        /**
         * 设置ID
         */
        mRel_Main.setId(1);
        // onClick switches on these numbers: 13 for the back button and 11 for the recovery link.
        // If an ID is changed here without changing the matching case, that button stops
        // responding.
        mLin_Dialog.setId(2);
        mRel_Title.setId(3);
        mRel_Suspension.setId(5);
        mRel_FindMsg.setId(6);
        mRel_Official.setId(7);

        mTv_Title.setId(8);
        mTv_Suspension.setId(10);
        mTv_FindMsg.setId(11);
        mTv_Official.setId(12);

        mIv_back.setId(13);
        mIv_Suspension.setId(15);
        mIv_FullLine.setId(16);
        mIv_DottedLine_2.setId(18);
        mIv_DottedLine_3.setId(19);

        /**
         * 设置OnClick
         */
        mTv_FindMsg.setOnClickListener(this);
        mIv_back.setOnClickListener(this);
        mIv_Suspension.setOnClickListener(this);

        /**
         * 布局初始化
         */
        RelativeLayout.LayoutParams RelParamsDialog = new RelativeLayout.LayoutParams(
                DensityUtil.dip2px(mContext, DIALOG_WIDTH),
                DensityUtil.dip2px(mContext, DIALOG_HEIGHT));
        RelParamsDialog.addRule(RelativeLayout.CENTER_IN_PARENT);

        /**
         * mLin_Dialog
         */
        Drawable dialogBackground = UIUtil.getDrawableFromAssets(mContext,
                "fire_login_dialog_background.9.png");
        mLin_Dialog.setBackgroundDrawable(dialogBackground);
        mLin_Dialog.setOrientation(LinearLayout.VERTICAL);
        mLin_Dialog.setGravity(Gravity.CENTER_HORIZONTAL);
        /**
         * mRel_Title
         */
        LinearLayout.LayoutParams linParamsTitle = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(mContext, LAYOUT_WIDTH),
                LayoutParams.WRAP_CONTENT);
        // The vertical margins down the column add up to 15 + 8 + 7 + 8 + 7 + 8 = 53 dp above the
        // title, the rows and the two dotted lines.
        linParamsTitle.topMargin = DensityUtil.dip2px(mContext, 15);

        /**
         * mTv_Title
         */
        RelativeLayout.LayoutParams RelParamsMTv_Title = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        RelParamsMTv_Title.addRule(RelativeLayout.CENTER_IN_PARENT);

        mTv_Title.setText("设置与帮助");
        // With COMPLEX_UNIT_PX, setTextSize treats the dip2px result as raw pixels. The 23 is
        // therefore a dp value, so the text does not follow the system font-scale setting.
        mTv_Title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DensityUtil.dip2px(mContext, 23));
        mTv_Title.setTextColor(Color.parseColor("#96552a"));

        /**
         * mIv_back
         */
        RelativeLayout.LayoutParams RelParamsMIv_back = new RelativeLayout.LayoutParams(
                DensityUtil.dip2px(mContext, 45),
                DensityUtil.dip2px(mContext, 45));
        RelParamsMIv_back.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        RelParamsMIv_back.addRule(RelativeLayout.CENTER_VERTICAL);
        final Drawable backDrawable = UIUtil.getDrawableFromAssets(mContext,
                "fire_login_back.png");
        final Drawable backDrawableHighlight = UIUtil.getDrawableFromAssets(
                mContext, "fire_login_back_h.png");
        mIv_back.setBackgroundDrawable(backDrawable);
        // Shows the highlighted asset on ACTION_DOWN and restores the normal asset on ACTION_UP.
        // Returning false leaves the event unconsumed, so normal click handling still runs and
        // onClick receives the back press.
        mIv_back.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mIv_back.setBackgroundDrawable(backDrawableHighlight);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mIv_back.setBackgroundDrawable(backDrawable);
                }
                return false;
            }
        });

        /**
         * mRel_Suspension
         */
        LinearLayout.LayoutParams linParamsSuspension = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(mContext, LAYOUT_WIDTH),
                LayoutParams.WRAP_CONTENT);
        linParamsSuspension.topMargin = DensityUtil.dip2px(mContext, 8);

        /**
         * mTv_Suspension
         */
        RelativeLayout.LayoutParams RelParamsMTv_Suspension = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        RelParamsMTv_Suspension.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        RelParamsMTv_Suspension.addRule(RelativeLayout.CENTER_VERTICAL);

        mTv_Suspension.setText("游戏内显示悬浮图标");
        mTv_Suspension.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DensityUtil.dip2px(mContext, 18));
        mTv_Suspension.setTextColor(Color.parseColor("#9d7d4f"));

        /**
         * mIv_Suspension
         */
        RelativeLayout.LayoutParams RelParamsMIv_Suspension = new RelativeLayout.LayoutParams(
                DensityUtil.dip2px(mContext, 60),
                DensityUtil.dip2px(mContext, 30));
        RelParamsMIv_Suspension.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        RelParamsMIv_Suspension.addRule(RelativeLayout.CENTER_VERTICAL);

        /**
         * mRel_FindMsg
         */
        LinearLayout.LayoutParams linParamsFind = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(mContext, LAYOUT_WIDTH),
                LayoutParams.WRAP_CONTENT);
        linParamsFind.topMargin = DensityUtil.dip2px(mContext, 8);

        /**
         * mTv_FindMsg
         */
        RelativeLayout.LayoutParams RelParamsMTv_FindMsg = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        RelParamsMTv_FindMsg.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        RelParamsMTv_FindMsg.addRule(RelativeLayout.CENTER_VERTICAL);
        RelParamsMTv_FindMsg.rightMargin = DensityUtil.dip2px(mContext, 5);

        mTv_FindMsg.setText("找回帐号或密码");
        mTv_FindMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DensityUtil.dip2px(mContext, 18));
        mTv_FindMsg.setTextColor(Color.parseColor("#9d7d4f"));

        Drawable findArrow = UIUtil.getDrawableFromAssets(mContext,
                "fire_login_findarrow.png");
        // The arrow is attached as the text's right compound drawable at its intrinsic size, so
        // the TextView draws it and no extra view is needed.
        mTv_FindMsg.setCompoundDrawablesWithIntrinsicBounds(null, null,
                findArrow, null);

        /**
         * mRel_Official
         */
        LinearLayout.LayoutParams linParamsOfficial = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(mContext, LAYOUT_WIDTH),
                LayoutParams.WRAP_CONTENT);
        linParamsOfficial.topMargin = DensityUtil.dip2px(mContext, 8);

        /**
         * mTv_Official
         */
        RelativeLayout.LayoutParams RelParamsMTv_Official = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        RelParamsMTv_Official.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        RelParamsMTv_Official.addRule(RelativeLayout.CENTER_VERTICAL);

        mTv_Official.setText("游戏官网：www.official-site.example");
        // Single-line mode keeps this text from wrapping onto a second line and making the row
        // taller.
        mTv_Official.setSingleLine(true);
        mTv_Official.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DensityUtil.dip2px(mContext, 18));
        mTv_Official.setTextColor(Color.parseColor("#9d7d4f"));

        /**
         * mIv_FullLine
         */
        LinearLayout.LayoutParams linParamsFullLine = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(mContext, LAYOUT_WIDTH),
                LayoutParams.WRAP_CONTENT);

        Drawable fullLineDrawable = UIUtil.getDrawableFromAssets(mContext,
                "fire_login_fullline.png");
        mIv_FullLine.setBackgroundDrawable(fullLineDrawable);

        /**
         * mIv_DottedLine_2
         */
        LinearLayout.LayoutParams linParamsDottedLine2 = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(mContext, LAYOUT_WIDTH),
                LayoutParams.WRAP_CONTENT);
        linParamsDottedLine2.topMargin = DensityUtil.dip2px(mContext, 7);

        Drawable dottedLine2Drawable = UIUtil.getDrawableFromAssets(mContext,
                "fire_login_dottedline.png");
        mIv_DottedLine_2.setBackgroundDrawable(dottedLine2Drawable);

        /**
         * mIv_DottedLine_3
         */
        LinearLayout.LayoutParams linParamsDottedLine3 = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(mContext, LAYOUT_WIDTH),
                LayoutParams.WRAP_CONTENT);
        linParamsDottedLine3.topMargin = DensityUtil.dip2px(mContext, 7);

        Drawable dottedLine3Drawable = UIUtil.getDrawableFromAssets(mContext,
                "fire_login_dottedline.png");
        mIv_DottedLine_3.setBackgroundDrawable(dottedLine3Drawable);

        /**
         * 添加布局
         */
        mRel_Title.addView(mTv_Title, RelParamsMTv_Title);
        mRel_Title.addView(mIv_back, RelParamsMIv_back);
        mRel_Suspension.addView(mTv_Suspension, RelParamsMTv_Suspension);
        mRel_Suspension.addView(mIv_Suspension, RelParamsMIv_Suspension);
        mRel_FindMsg.addView(mTv_FindMsg, RelParamsMTv_FindMsg);
        mRel_Official.addView(mTv_Official, RelParamsMTv_Official);

        mLin_Dialog.addView(mRel_Title, linParamsTitle);
        mLin_Dialog.addView(mIv_FullLine, linParamsFullLine);
        mLin_Dialog.addView(mRel_Suspension, linParamsSuspension);
        mLin_Dialog.addView(mIv_DottedLine_2, linParamsDottedLine2);
        mLin_Dialog.addView(mRel_FindMsg, linParamsFind);
        mLin_Dialog.addView(mIv_DottedLine_3, linParamsDottedLine3);
        mLin_Dialog.addView(mRel_Official, linParamsOfficial);

        mRel_Main.addView(mLin_Dialog, RelParamsDialog);

    }

    /**
     * Sets the toggle's starting image from the shared flag and installs the listener that flips
     * the flag on each tap.
     */
    private void setView() {
        final Drawable mIv_drawable_on = UIUtil.getDrawableFromAssets(mContext,
                "fire_login_button_on.png");
        final Drawable mIv_drawable_off = UIUtil.getDrawableFromAssets(
                mContext, "fire_login_button_off.png");
        // The static field is shared with Fire_GameCenter, so the starting image reflects the last
        // value anyone set, including a toggle in an earlier instance of this dialog.
        if (Fire_GameCenter.isShowFloatBall) {
            mIv_Suspension.setBackgroundDrawable(mIv_drawable_on);
        } else {
            mIv_Suspension.setBackgroundDrawable(mIv_drawable_off);
        }
        mIv_Suspension.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The image is chosen from the value before the flip. For example, if the flag is
                // true, the off image is shown, the flag becomes false, and false is written under
                // "isShow".
                if (Fire_GameCenter.isShowFloatBall) {
                    mIv_Suspension.setBackgroundDrawable(mIv_drawable_off);
                } else {
                    mIv_Suspension.setBackgroundDrawable(mIv_drawable_on);
                }
                Fire_GameCenter.isShowFloatBall = !Fire_GameCenter.isShowFloatBall;
                // Saves the new value under the key "isShow" so the setting outlasts this dialog.
                SharedPreferencesUtils.setValueByKey(mContext, "isShow",
                        Fire_GameCenter.isShowFloatBall);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // 控制输入法隐藏
        try {
            // Hides the soft keyboard before handling the click.
            InputMethodManager imm = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus() returns null when nothing in the dialog has focus. The catch below
            // absorbs the resulting exception so the click is still handled.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only IDs 13 (mIv_back) and 11 (mTv_FindMsg) do anything. Any other ID falls through to
        // default and is ignored.
        switch (v.getId()) {
            case 13:
                // Closes only this dialog. The flag and the saved preference are left as they are.
                dismiss();
                break;
            case 11:
                // Opens the recovery dialog with the same context without dismissing this one, so
                // this dialog is still open underneath when the new one closes.
                new Fire_FindMsgByMailActivity(mContext).show();
                break;
            default:
                break;
        }


    }
}
