/*
 * Builds, entirely in code, an account-center panel shown over a game. The panel has a title with
 * the logged-in identifier, four tile buttons for personal account, gift packages, security mail
 * and password, a toggle that hides or shows the floating ball, and a contact text line. initView
 * creates and lays out every view with fixed integer ids, setView fills the completion labels from
 * Fire_GameCenter.onLineAccount, and onClick routes each id to a sub-dialog, a broadcast or a
 * network request. The mail tile goes through GetUserMsg_NetWork, whose callbacks show a spinner,
 * update and persist the online account, and then open the set-mail or change-mail dialog. Closing
 * notifies an optional OnOutListener.
 */
package com.ralrara.sdk.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.ralrara.sdk.Fire_GiftPackage;
import com.ralrara.sdk.net.CallBackResult;
import com.ralrara.sdk.net.CustomerHttpClient;
import com.ralrara.sdk.net.HttpUtil;
import com.ralrara.sdk.net.IUrlRequestCallBack;
import com.ralrara.sdk.net.Mlog;
import com.ralrara.sdk.net.ResponseResultVO;
import com.ralrara.sdk.parser.AccountParser;
import com.ralrara.sdk.utils.Constants;
import com.ralrara.sdk.utils.DensityUtil;
import com.ralrara.sdk.utils.Fire_LoadingDialog;
import com.ralrara.sdk.utils.ResourceUtils;
import com.ralrara.sdk.utils.SharedPreferencesUtils;
import com.ralrara.sdk.utils.ToastHelper;
import com.ralrara.sdk.utils.UIUtil;
import com.ralrara.sdk.vo.AccountVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dialog is its own click listener, and onClick dispatches on the integer ids assigned in
 * initView, so changing an id there means changing the matching case as well.
 */
public class Fire_FloatDialog extends Dialog implements View.OnClickListener
{

    /*
     * 改变个性账号对话框
     */
    private Fire_SelfdomSettingDialog selfdomSettingDialog ;

    //修改邮箱对话框
    private Fire_ChangeMailDialog changeMailDialog;

    //游戏礼包对话框
    private Fire_GiftPackageDialog giftPackageDialog ;

    //设置邮箱对话框
    private Fire_SetMailDialog setMailDialog;

    //修改密码对话框
    private Fire_ChangePasswordDialog changePasswordDialog ;

    //修改密码对话框(账号状态非 0 时使用)
    private Fire_ChangeAgainPasswordDialog changeAgainPasswordDialog ;

    /**
     * Static reference to the most recently constructed instance, assigned in the constructor;
     * each new instance replaces it, and nothing here clears it on dismiss.
     */
    public static Fire_FloatDialog dialog;

    /**
     * Sizes are in dp and converted with DensityUtil.dip2px; the panel is 300 by 270 dp, centered
     * in mRel_Main.
     */
    private  final int DIALOG_WIDTH = 300; //弹出框的宽度

    private  final int DIALOG_HEIGHT = 270; // 弹出框的高度

    /**
     * Width shared by the back row, title row, divider, button row and bottom row. It is 18 dp
     * narrower than the 300 dp panel, and the panel centers its children horizontally, so each row
     * leaves 9 dp on each side.
     */
    private  final int LAYOUT_WIDTH = 282; //布局应有宽度

    //总布局
    private RelativeLayout mRel_Main;

    //弹出框的主线性布局
    private LinearLayout mLin_Dialog;

    //各按钮的列布局
    private LinearLayout mLin_Account;
    private LinearLayout mLin_MailBox;
    private LinearLayout mLin_Password;
    private LinearLayout mLin_Gift;

    //登录中间的整行
    private ImageView mIv_FullLine;

    //游戏客服
    private LinearLayout contactLayout;
    private TextView mTV_contact;

    //主布局
    private RelativeLayout mRel_Title; //标题布局
    private RelativeLayout mRel_Account; //帐号布局
    private RelativeLayout mRel_MailBox; //邮箱布局
    private RelativeLayout mRel_Password; //密码布局
    private RelativeLayout mRel_Hide; //隐藏小球按钮
    private RelativeLayout mRel_Cancel; //关闭窗口按钮
    private RelativeLayout mRel_Back;
    private RelativeLayout mRel_Gift;

    //主线性布局
    private LinearLayout mLin_ThreeButtonLayout; //按钮行的布局
    private RelativeLayout mRel_TwoButtonlayout; //底部按钮的布局

    //主控件
    private TextView mTv_Title; //标题

    private TextView mTv_Hide; //隐藏小球的TextView
    private TextView mTv_Gift; //游戏礼包

    private ImageView mIv_Back;

    private ImageView mIv_Gift;

    private TextView mTv_Cancel; //关闭窗口的TextView

    //按钮
    private ImageView mIv_Account; //个性账号
    private ImageView mIv_MailBox; //绑定邮箱
    private ImageView mIv_Password; //修改密码

    //设置提示值
    private TextView mTv_Account; //账号
    private TextView mTv_MailBox; //邮箱
    private TextView mTv_Password; //密码

    /**
     * Status labels under the account and mail tiles; setView sets each one to 已完善 in grey or 未完善
     * in orange, based on onLineAccount.
     */
    private TextView mTv_Account_Check; //像"未完善"值 //个性账号
    private TextView mTv_MailBox_Check; //像"未完善"值 //绑定邮箱

    private Context mContext;
    /**
     * Window background loaded from assets in the constructor and applied in place of the default
     * dialog frame.
     */
    private Drawable windowDrawable;


    /**
     * Tracks whether the floating ball is currently shown. It starts true and flips on every tap
     * of the hide tile (id 7); the tile's label and the broadcast value both follow it.
     */
    private boolean isShow = true;

    /**
     * Order matters here. The no-title feature must be requested before setContentView. initView
     * must build mRel_Main before it becomes the content. setView runs last, so the status labels
     * and the dismiss listener apply to views that already exist.
     */
    public Fire_FloatDialog(Context context)
    {
        super(context);
        mContext = context;

        // Publishes this instance through the static field before any view is built.
        dialog = this;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Taps outside the panel do not close it; it closes through the close controls or a
        // back-key cancel.
        setCanceledOnTouchOutside(false);

        initView();

        setContentView(mRel_Main);

        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // A zero dim amount on the window attributes leaves the screen behind the dialog undimmed.
        lp.dimAmount = 0f;
        windowDrawable = UIUtil.getDrawableFromAssets(mContext,
                "fire_login_loading.png");

        // 窗口背景
        window.setBackgroundDrawable(windowDrawable);

        setView();
    }

    /**
     * Builds the whole view tree in code. It creates every view, gives each a fixed id and wires
     * the click listeners, then prepares all layout params. Only at the end does it attach
     * children bottom-up: icons and texts into tiles, tiles into columns, columns into rows, and
     * rows into mLin_Dialog inside mRel_Main.
     */
    private void initView()
    {

        //总布局
        mRel_Main = new RelativeLayout(mContext);

        //弹出框的主线性布局
        mLin_Dialog = new LinearLayout(mContext);

        //主布局
        mRel_Title = new RelativeLayout(mContext);
        mRel_Account = new RelativeLayout(mContext);
        mRel_MailBox = new RelativeLayout(mContext);
        mRel_Password = new RelativeLayout(mContext);
        mRel_Hide = new RelativeLayout(mContext);
        mRel_Cancel = new RelativeLayout(mContext);
        mLin_ThreeButtonLayout = new LinearLayout(mContext);
        mRel_TwoButtonlayout = new RelativeLayout(mContext);

        //数据布局
        mLin_Account = new LinearLayout(mContext);
        mLin_MailBox = new LinearLayout(mContext);
        mLin_Password = new LinearLayout(mContext);

        //主控件
        mTv_Title = new TextView(mContext);

        mTv_Account = new TextView(mContext);
        mTv_MailBox = new TextView(mContext);
        mTv_Password = new TextView(mContext);

        mTv_Account_Check = new TextView(mContext);
        mTv_MailBox_Check = new TextView(mContext);

        mTv_Hide = new TextView(mContext);
        mTv_Cancel = new TextView(mContext);

        mIv_Account = new ImageView(mContext);
        mIv_MailBox = new ImageView(mContext);
        mIv_Password = new ImageView(mContext);
        mIv_FullLine = new ImageView(mContext);

        contactLayout = new LinearLayout(mContext);
        mTV_contact = new TextView(mContext);

        mLin_Gift = new LinearLayout(mContext);
        mTv_Gift = new TextView(mContext);
        mIv_Gift = new ImageView(mContext);
        mRel_Gift = new RelativeLayout(mContext);

        mIv_Back = new ImageView(mContext);
        mRel_Back = new RelativeLayout(mContext);

        //添加id
        mRel_Main.setId(1);
        mLin_Dialog.setId(2);

        mRel_Title.setId(3);
        mRel_Account.setId(4);
        mRel_MailBox.setId(5);
        mRel_Password.setId(6);
        mRel_Hide.setId(7);
        mRel_Cancel.setId(8);
        mLin_ThreeButtonLayout.setId(9);
        mRel_TwoButtonlayout.setId(10);

        mLin_Account.setId(11);
        mLin_MailBox.setId(12);

        mTv_Title.setId(13);

        mTv_Account.setId(14);
        mTv_MailBox.setId(15);
        mTv_Password.setId(16);

        mTv_Account_Check.setId(17);
        mTv_MailBox_Check.setId(18);

        mTv_Hide.setId(19);
        mTv_Cancel.setId(20);

        mIv_Account.setId(21);
        mIv_MailBox.setId(22);
        mIv_Password.setId(23);
        mIv_FullLine.setId(24);
        mLin_Password.setId(25);

        contactLayout.setId(26);
        mTV_contact.setId(27);

        mLin_Gift.setId(28);
        mTv_Gift.setId(29);
        mIv_Gift.setId(30);
        mRel_Gift.setId(31);

        mIv_Back.setId(32);
        mRel_Back.setId(33);



        //设置监听
        mRel_Account.setOnClickListener(this);
        mRel_MailBox.setOnClickListener(this);
        mRel_Password.setOnClickListener(this);
        mRel_Hide.setOnClickListener(this);
        mRel_Cancel.setOnClickListener(this);
        mRel_Gift.setOnClickListener(this);
        mIv_Back.setOnClickListener(this);



        //布局
        //=================================总布局============================================

        //弹框布局
        RelativeLayout.LayoutParams dialogParams = new
                RelativeLayout.LayoutParams(
                DensityUtil.dip2px(mContext, DIALOG_WIDTH),
                DensityUtil.dip2px(mContext, DIALOG_HEIGHT));

        // Centers the fixed-size panel inside the full-window mRel_Main.
        dialogParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        //弹窗背景
        Drawable dialogDrawable = UIUtil.getDrawableFromAssets(mContext,
                "fire_login_input_bg.9.png");
        mLin_Dialog.setBackgroundDrawable(dialogDrawable);
        mLin_Dialog.setOrientation(LinearLayout.VERTICAL);
        mLin_Dialog.setGravity(Gravity.CENTER_HORIZONTAL);


        //标题布局
        LinearLayout.LayoutParams titleParams = new
                LinearLayout.LayoutParams(DensityUtil.dip2px(
                mContext,LAYOUT_WIDTH),LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = DensityUtil.dip2px(mContext, 0);

        //返回布局
        LinearLayout.LayoutParams backParams = new
                LinearLayout.LayoutParams(DensityUtil.dip2px(
                mContext,LAYOUT_WIDTH),LinearLayout.LayoutParams.WRAP_CONTENT);
        backParams.topMargin = DensityUtil.dip2px(mContext, 7);

        //返回图标布局
        RelativeLayout.LayoutParams backIconParams = new
                RelativeLayout.LayoutParams(DensityUtil.dip2px(
                mContext,18),DensityUtil.dip2px(
                mContext,18));
        // The 18 dp close icon is pinned to the top-right corner of its 282 dp row. Tapping it
        // enters the same onClick branch as id 8.
        backIconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        backIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        //返回图标
        Drawable backIconDrawable = UIUtil.getDrawableFromAssets(mContext,
                "fire_sdk_clear_icon.png");
        mIv_Back.setBackgroundDrawable(backIconDrawable);


        //标题文字布局
        RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Fire_GameCenter.onLineAccount is dereferenced here, so it must be set before the dialog
        // is constructed. The title shows loginName for sdkLoginType 2, loginPhone for 3, and the
        // account code for any other value; for example, type 3 gives 帐号: followed by the phone.
        if(Fire_GameCenter.onLineAccount.sdkLoginType==2){
            mTv_Title.setText("帐号:"+Fire_GameCenter.onLineAccount.loginName);
        }else if(Fire_GameCenter.onLineAccount.sdkLoginType==3){
            mTv_Title.setText("帐号:"+Fire_GameCenter.onLineAccount.loginPhone);
        }else{
            mTv_Title.setText("帐号:" + Fire_GameCenter.onLineAccount.code);
        }


        // The size is passed in pixels, using the value DensityUtil.dip2px returns for 23 dp. With
        // COMPLEX_UNIT_PX the text follows that conversion and ignores the user's font-scale
        // setting.
        mTv_Title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 23));
        mTv_Title.setTextColor(Color.parseColor("#ff6100"));


        //=================================中间布局=========================================


        LinearLayout.LayoutParams threeButtonParams = new LinearLayout.LayoutParams
                (DensityUtil.dip2px(mContext, LAYOUT_WIDTH), LinearLayout.LayoutParams.WRAP_CONTENT);
        // The row is horizontal and later receives four equal-weight columns in this order:
        // account, gift, mail, password.
        threeButtonParams.topMargin = DensityUtil.dip2px(mContext, 13);
        mLin_ThreeButtonLayout.setOrientation(LinearLayout.HORIZONTAL);



        //礼包按钮整体布局
        LinearLayout.LayoutParams giftColumnParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // Every column uses MATCH_PARENT width with weight 1, so the LinearLayout shares the
        // negative excess equally. For example, 282 dp minus 4 × 282 dp leaves −846 dp, so each
        // column gets 282 − 211.5 = 70.5 dp, which fits the 68 dp tile.
        giftColumnParams.weight = 1;
        mLin_Gift.setOrientation(LinearLayout.VERTICAL);

        //游戏礼包按钮布局
        LinearLayout.LayoutParams giftButtonParams = new LinearLayout.LayoutParams
                (DensityUtil.dip2px(mContext, 68), DensityUtil.dip2px(mContext, 78));
        // All tiles use the same drawable resource, looked up by name at runtime through
        // ResourceUtils.
        mRel_Gift.setBackgroundResource(ResourceUtils.getDrawableId(mContext,
                "fire_sdk_sdk_login_in"));

        // Returning false leaves the touch unconsumed, so normal click handling still fires and
        // onClick runs for this tile.
        mRel_Gift.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {

                }

                else if(motionEvent.getAction() == MotionEvent.ACTION_UP)
                {

                }
                return false;
            }
        });
        //游戏礼包图标布局
        RelativeLayout.LayoutParams giftIconParams = new RelativeLayout.LayoutParams(
                DensityUtil.dip2px(mContext, 30),
                DensityUtil.dip2px(mContext, 30));
        // The icon sits 17 dp below the top of the 68 by 78 dp tile and the label 8 dp above its
        // bottom, which keeps both inside the tile.
        giftIconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        giftIconParams.topMargin = DensityUtil.dip2px(mContext, 17);
        //游戏礼包图标
        Drawable giftIconDrawable = UIUtil.getDrawableFromAssets(mContext,
                "libao.png");
        mIv_Gift.setBackgroundDrawable(giftIconDrawable);

        //游戏礼包文字布局
        RelativeLayout.LayoutParams giftTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        giftTextParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        giftTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        giftTextParams.bottomMargin = DensityUtil.dip2px(mContext, 8);
        //游戏礼包文字
        mTv_Gift.setText("游戏礼包");
        mTv_Gift.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 15));
        mTv_Gift.setTextColor(Color.WHITE);

        //文本布局
        LinearLayout.LayoutParams giftCheckParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        giftCheckParams.topMargin = DensityUtil.dip2px(mContext, 5);
        giftCheckParams.rightMargin = DensityUtil.dip2px(mContext, 3);
        //文字
        mTv_Account_Check.setGravity(Gravity.CENTER);
        mTv_Account_Check.setText("未完善");
        mTv_Account_Check.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 15));
        mTv_Account_Check.setTextColor(Color.parseColor("#ff6100"));






        //=========================个性账号按钮布局=========================
        LinearLayout.LayoutParams accountColumnParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        accountColumnParams.weight = 1;
        // The account column holds the tile plus the status label beneath it. With no gravity set,
        // its tile sits at the column's left edge, while the mail column centers its tile and the
        // password column right-aligns it.
        mLin_Account.setOrientation(LinearLayout.VERTICAL);

        //个性账号按钮布局
        LinearLayout.LayoutParams accountButtonParams = new LinearLayout.LayoutParams
                (DensityUtil.dip2px(mContext, 68), DensityUtil.dip2px(mContext, 78));

        mRel_Account.setBackgroundResource(ResourceUtils.getDrawableId(mContext,
                "fire_sdk_sdk_login_in"));

        mRel_Account.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {

                }

                else if(motionEvent.getAction() == MotionEvent.ACTION_UP)
                {

                }
                return false;
            }
        });
        //个性账号布局
        RelativeLayout.LayoutParams accountIconParams = new RelativeLayout.LayoutParams(
                DensityUtil.dip2px(mContext, 30),
                DensityUtil.dip2px(mContext, 30));
        accountIconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        accountIconParams.topMargin = DensityUtil.dip2px(mContext, 17);
        //个性账号图标
        Drawable accountIconDrawable = UIUtil.getDrawableFromAssets(mContext,
                "fire_login_account_white.png");
        mIv_Account.setBackgroundDrawable(accountIconDrawable);

        //个性账号文字布局
        RelativeLayout.LayoutParams accountTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        accountTextParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        accountTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        accountTextParams.bottomMargin = DensityUtil.dip2px(mContext, 8);
        //个性账号文字
        mTv_Account.setText("个性帐号");
        mTv_Account.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 15));
        mTv_Account.setTextColor(Color.WHITE);

        //文本布局
        LinearLayout.LayoutParams accountCheckParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Leaves a 5 dp gap under the tile and a 3 dp right margin for the account status label,
        // which is centered across the column width.
        accountCheckParams.topMargin = DensityUtil.dip2px(mContext, 5);
        accountCheckParams.rightMargin = DensityUtil.dip2px(mContext, 3);
        //文字
        mTv_Account_Check.setGravity(Gravity.CENTER);
        mTv_Account_Check.setText("未完善");
        mTv_Account_Check.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 15));
        mTv_Account_Check.setTextColor(Color.parseColor("#ff6100"));


        //========================绑定邮箱按钮布局==========================
        LinearLayout.LayoutParams mailColumnParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        mailColumnParams.weight = 1;
        mLin_MailBox.setOrientation(LinearLayout.VERTICAL);
        // Centers the mail tile within its 70.5 dp quarter of the row.
        mLin_MailBox.setGravity(Gravity.CENTER_HORIZONTAL);

        //绑定邮箱按钮布局
        LinearLayout.LayoutParams mailButtonParams = new LinearLayout.LayoutParams
                (DensityUtil.dip2px(mContext, 68), DensityUtil.dip2px(mContext, 78));

        mRel_MailBox.setBackgroundResource(ResourceUtils.getDrawableId(mContext,
                "fire_sdk_sdk_login_in"));

        mRel_MailBox.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {

                }

                else if(motionEvent.getAction() == MotionEvent.ACTION_UP)
                {

                }
                return false;
            }
        });
        //绑定邮箱图标布局
        RelativeLayout.LayoutParams mailIconParams = new RelativeLayout.LayoutParams(
                DensityUtil.dip2px(mContext, 30),
                DensityUtil.dip2px(mContext, 30));
        mailIconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mailIconParams.topMargin = DensityUtil.dip2px(mContext, 17);
        //绑定邮箱图标
        Drawable mailIconDrawable = UIUtil.getDrawableFromAssets(mContext,
                "fire_login_mail_white.png");
        mIv_MailBox.setBackgroundDrawable(mailIconDrawable);

        //绑定邮箱文字布局
        RelativeLayout.LayoutParams mailTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        mailTextParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mailTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mailTextParams.bottomMargin = DensityUtil.dip2px(mContext, 8);
        //绑定邮箱文字
        mTv_MailBox.setText("密保邮箱");
        mTv_MailBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 15));
        mTv_MailBox.setTextColor(Color.WHITE);

        //文本布局
        LinearLayout.LayoutParams mailCheckParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mailCheckParams.topMargin = DensityUtil.dip2px(mContext, 5);
        //文字
        mTv_MailBox_Check.setGravity(Gravity.CENTER);
        mTv_MailBox_Check.setText("未完善");
        mTv_MailBox_Check.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 15));
        mTv_MailBox_Check.setTextColor(Color.parseColor("#ff6100"));

        //========================修改密码按钮布局==========================
        LinearLayout.LayoutParams passwordColumnParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        passwordColumnParams.weight = 1;
        mLin_Password.setOrientation(LinearLayout.VERTICAL);
        // Right gravity pushes the password tile to the right edge of the last column. Together
        // with the left-aligned first column, this spreads the tiles across the full row. This
        // column has no status label.
        mLin_Password.setGravity(Gravity.RIGHT);

        //修改密码按钮布局
        LinearLayout.LayoutParams passwordButtonParams = new LinearLayout.LayoutParams
                (DensityUtil.dip2px(mContext, 68), DensityUtil.dip2px(mContext, 78));
        mRel_Password.setBackgroundResource(ResourceUtils.getDrawableId(mContext,
                "fire_sdk_sdk_login_in"));

        mRel_Password.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {

                }

                else if(motionEvent.getAction() == MotionEvent.ACTION_UP)
                {

                }
                return false;
            }
        });
        //修改密码图标布局
        RelativeLayout.LayoutParams passwordIconParams = new RelativeLayout.LayoutParams(
                DensityUtil.dip2px(mContext, 30),
                DensityUtil.dip2px(mContext, 30));
        passwordIconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        passwordIconParams.topMargin = DensityUtil.dip2px(mContext, 17);
        //修改密码图标
        Drawable passwordIconDrawable = UIUtil.getDrawableFromAssets(mContext,
                "fire_login_password_white.png");
        mIv_Password.setBackgroundDrawable(passwordIconDrawable);

        //修改密码文字布局
        RelativeLayout.LayoutParams passwordTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        passwordTextParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        passwordTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        passwordTextParams.bottomMargin = DensityUtil.dip2px(mContext, 8);
        //修改密码文字
        mTv_Password.setText("修改密码");
        mTv_Password.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 15));
        mTv_Password.setTextColor(Color.WHITE);



        //======================================底部按钮布局===================================
        LinearLayout.LayoutParams twoButtonParams = new LinearLayout.LayoutParams
                (DensityUtil.dip2px(mContext, LAYOUT_WIDTH), LinearLayout.LayoutParams.WRAP_CONTENT);
        // The bottom row holds the hide-ball toggle, stretched to the row's full 282 dp width.
        twoButtonParams.topMargin = DensityUtil.dip2px(mContext, 8);

        //隐藏小球布局
        RelativeLayout.LayoutParams hideButtonParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        hideButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);

        mRel_Hide.setBackgroundResource(ResourceUtils.getDrawableId(mContext,
                "fire_sdk_sdk_login_in"));

        mRel_Hide.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {

                }

                else if(motionEvent.getAction() == MotionEvent.ACTION_UP)
                {

                }
                return false;
            }
        });
        //隐藏小球文字布局
        RelativeLayout.LayoutParams hideTextParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        hideTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        hideTextParams.topMargin = DensityUtil.dip2px(mContext, 3);
        //隐藏小球文字
        mTv_Hide.setText("隐藏小球");
        mTv_Hide.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 20));
        mTv_Hide.setTextColor(Color.parseColor("#ffffff"));

        //关闭窗口布局
        RelativeLayout.LayoutParams cancelButtonParams = new RelativeLayout.LayoutParams
                (DensityUtil.dip2px(mContext, 115),
                        DensityUtil.dip2px(mContext, 50));

        cancelButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cancelButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);

        // Two asset images for the close control: a normal one and a pressed one.
        final Drawable mRel_Cancel_drawable = UIUtil.getDrawableFromAssets(mContext,
                "fire_login_enter.png");
        final Drawable mRel_Cancel_drawable_h = UIUtil.getDrawableFromAssets(mContext,
                "fire_login_enter_h.png");
        mRel_Cancel.setBackgroundDrawable(mRel_Cancel_drawable);

        // Swaps in the pressed image on ACTION_DOWN and restores the normal one on ACTION_UP.
        // Returning false keeps the click delivered to onClick.
        mRel_Cancel.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    mRel_Cancel.setBackgroundDrawable(mRel_Cancel_drawable_h);
                }

                else if(motionEvent.getAction() == MotionEvent.ACTION_UP)
                {
                    mRel_Cancel.setBackgroundDrawable(mRel_Cancel_drawable);
                }
                return false;
            }
        });
        //关闭窗口文字布局
        RelativeLayout.LayoutParams cancelTextParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        cancelTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        cancelTextParams.topMargin = DensityUtil.dip2px(mContext, 3);
        //关闭窗口文字
        mTv_Cancel.setText("关闭窗口");
        mTv_Cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 20));
        mTv_Cancel.setTextColor(Color.parseColor("#fff191"));

        //游戏客服
        LinearLayout.LayoutParams contactParams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        contactParams.topMargin = DensityUtil.dip2px(mContext, 18);

        //游戏客服文字
        RelativeLayout.LayoutParams contactTextParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        contactTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        mTV_contact.setText("客服QQ: 123456789");
        mTV_contact.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 16));
        mTV_contact.setTextColor(Color.parseColor("#c0c0c0"));



        //整条线段的布局
        LinearLayout.LayoutParams fullLineParams = new LinearLayout.LayoutParams
                (DensityUtil.dip2px(mContext, LAYOUT_WIDTH), DensityUtil.dip2px(mContext, 1));
        fullLineParams.topMargin = DensityUtil.dip2px(mContext, 7);

        mIv_FullLine.setBackgroundColor(Color.parseColor("#bebdc3"));

        //===============添加统一布局========================




        //标题布局
        mRel_Title.addView(mTv_Title, titleTextParams);

        //返回布局
        mRel_Back.addView(mIv_Back,backIconParams);

        //礼包按钮
        mRel_Gift.addView(mIv_Gift,giftIconParams);
        mRel_Gift.addView(mTv_Gift,giftTextParams);

        mLin_Gift.addView(mRel_Gift,giftButtonParams);

        //个性账号按钮
        mRel_Account.addView(mIv_Account,accountIconParams);
        mRel_Account.addView(mTv_Account,accountTextParams);

        mLin_Account.addView(mRel_Account, accountButtonParams);
        mLin_Account.addView(mTv_Account_Check, accountCheckParams);

        //绑定邮箱按钮
        mRel_MailBox.addView(mIv_MailBox,mailIconParams);
        mRel_MailBox.addView(mTv_MailBox,mailTextParams);

        mLin_MailBox.addView(mRel_MailBox,mailButtonParams);
        mLin_MailBox.addView(mTv_MailBox_Check, mailCheckParams);

        //修改密码按钮
        mRel_Password.addView(mIv_Password,passwordIconParams);
        mRel_Password.addView(mTv_Password,passwordTextParams);

        mLin_Password.addView(mRel_Password,passwordButtonParams);

        //按钮行
        mLin_ThreeButtonLayout.addView(mLin_Account, accountColumnParams);
        mLin_ThreeButtonLayout.addView(mLin_Gift,giftColumnParams);
        mLin_ThreeButtonLayout.addView(mLin_MailBox,mailColumnParams);
        mLin_ThreeButtonLayout.addView(mLin_Password,passwordColumnParams);

        //隐藏小球
        mRel_Hide.addView(mTv_Hide,hideTextParams);
        mRel_TwoButtonlayout.addView(mRel_Hide,hideButtonParams);

        //客服
        contactLayout.addView(mTV_contact, contactTextParams);

        //添加总布局
        mLin_Dialog.addView(mRel_Back, backParams);
        mLin_Dialog.addView(mRel_Title,titleParams);

        //添加中间线布局
        mLin_Dialog.addView(mIv_FullLine, fullLineParams);

        mLin_Dialog.addView(mLin_ThreeButtonLayout,threeButtonParams);
        mLin_Dialog.addView(mRel_TwoButtonlayout,twoButtonParams);
        mLin_Dialog.addView(contactLayout,contactParams);
        // Only mLin_Dialog goes into mRel_Main, which the constructor then sets as the dialog
        // content.
        mRel_Main.addView(mLin_Dialog, dialogParams);

    }

    /**
     * Dispatches on the container ids set in initView; ids without a case, such as 33, do nothing.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {

            // Each tap builds and shows a new dialog; the field keeps only the latest one.
            case 4: //修改个性账号
            {
                selfdomSettingDialog = new
                        Fire_SelfdomSettingDialog(mContext);
                selfdomSettingDialog.show();
                break;


            }
            // The close icon (32) and id 8 share this branch: dismiss the dialog, then notify the
            // OnOutListener directly. The dismiss listener registered in setView also calls
            // OnCancel when the dismissal is delivered.
            case 32: //关闭窗口
            case 8:
            {
                dismiss();
                if (onCancelListener != null)
                {
                    onCancelListener.OnCancel();
                }
                break;
            }

            // The mail flow first fetches fresh account data. The request body is a JSON object
            // with only the sdk field, and urlRequestEnd decides which mail dialog opens.
            case 5: //绑定邮箱
            {
                //请求个人信息

                JSONObject jsonObject = new JSONObject();
                try
                {
                    jsonObject.put("sdk", "4.0");
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                // startWork ignores the tap while an earlier request is still marked as running.
                getUserMsg_NetWork.startWork(mContext, jsonObject.toString());
                break;
            }
            case 6: //修改密码
            {
                // An accountState of 0 opens the plain password dialog; any other state opens the
                // ChangeAgain variant.
                if (Fire_GameCenter.onLineAccount.accountState == 0)
                {
                    changePasswordDialog = new
                            Fire_ChangePasswordDialog(mContext);
                    changePasswordDialog.show();
                } else
                {

                    changeAgainPasswordDialog = new
                            Fire_ChangeAgainPasswordDialog(mContext);
                    changeAgainPasswordDialog.show();
                }

                break;
            }
            case 7: //隐藏小球
            {
                // A fresh Intent is built per tap. It carries the new visibility under ShowBall
                // with the action android.action.hy and is sent as a broadcast through mContext to
                // receivers registered for that action.
                Intent Ball_intent = new Intent();


                // Example: on the first tap isShow is true, so the label becomes 显示小球,
                // isShowFloatBall becomes false, isShow flips to false and ShowBall=false is
                // broadcast. The next tap reverses all of this.
                if(isShow){
                    mTv_Hide.setText("显示小球");
                    Fire_GameCenter.isShowFloatBall = false;
                    isShow = isShow?false:true;
                    Ball_intent.setAction("android.action.hy");
                    Ball_intent.putExtra("ShowBall",isShow);
                    mContext.sendBroadcast(Ball_intent);
                }else{
                    mTv_Hide.setText("隐藏小球");
                    Fire_GameCenter.isShowFloatBall = true;
                    isShow = isShow?false:true;
                    Ball_intent.setAction("android.action.hy");
                    Ball_intent.putExtra("ShowBall",isShow);
                    mContext.sendBroadcast(Ball_intent);
                }




                break;
            }
            case 31: //游戏礼包
            {
                // The gift dialog is not shown here. It is handed, together with the online
                // account, to the Fire_GiftPackage singleton's loadGiftPackages.
                giftPackageDialog = new
                        Fire_GiftPackageDialog(mContext);
                giftpackage.loadGiftPackages(mContext, Fire_GameCenter.onLineAccount, giftPackageDialog);
                break;
            }

        }

    }

    /**
     * Spinner for the user-info request. urlRequestStart creates it, and both the exception and
     * end callbacks dismiss it, so those callbacks rely on urlRequestStart having run first.
     */
    private Fire_LoadingDialog loadingDialog;
    /**
     * One request helper per dialog instance, so its isRunning flag guards only this dialog's
     * taps.
     */
    private GetUserMsg_NetWork getUserMsg_NetWork = new GetUserMsg_NetWork();
    private Fire_GiftPackage giftpackage = Fire_GiftPackage.getInstance();

    /**
     * Callback handler for the user-info POST that drives the mail flow. Start shows the spinner,
     * exception shows a network toast, and end reads the AccountVo and opens either the set-mail
     * or the change-mail dialog.
     */
    private class GetUserMsg_NetWork implements IUrlRequestCallBack
    {

        /**
         * Context captured for each request and used by the callbacks; it shadows the outer
         * mContext.
         */
        private Context mContext;
        public boolean isRunning = false;

        public void startWork(Context context, String params)
        {
            // The guard depends on urlRequestStart having set isRunning; the exception and end
            // callbacks clear it again.
            if (!isRunning)
            {
                this.mContext = context;
                // The parser is handed to doPost, and urlRequestEnd casts the result to
                // ResponseResultVO and its obj to AccountVo.
                AccountParser parser = new AccountParser();

                HttpUtil.getInstance().doPost(context, "https://api.example:9443/account/GetUserInfo.ashx"
                        , params, this, parser);
            } else
            {
                Mlog.e("-->>", "有另一个获取用户信息作已在进行");
            }
        }


        @Override
        public void urlRequestStart(Object obj)
        {
            isRunning = true;
            loadingDialog = new Fire_LoadingDialog(
                    mContext, "请稍候......");
            loadingDialog.show();
        }

        @Override
        public void urlRequestException(Object obj)
        {
            // Clears the busy flag so a later tap can retry, then closes the spinner and shows the
            // generic network message.
            isRunning = false;
            loadingDialog.dismiss();
            ToastHelper.show(mContext,"网络异常，请稍后再试");
        }

        @Override
        public void urlRequestEnd(CallBackResult callBackResult)
        {

            // The busy flag and spinner are cleared before any parsing, so every outcome below,
            // including the early return, leaves the dialog ready for another request.
            isRunning = false;
            loadingDialog.dismiss();

            try
            {
                // A null result, or a result with a null obj, falls through without any toast.
                if (callBackResult != null)
                {
                    if (callBackResult.obj != null)
                    {
                        ResponseResultVO basevo = (ResponseResultVO) callBackResult.obj;

                        // Success requires both isSuccess and a payload. Otherwise the server
                        // message is shown if it is non-empty, or the generic network text if not.
                        if (basevo.isSuccess && basevo.obj != null)
                        {

                            AccountVo accountVo = (AccountVo) basevo.obj;
                            // Stops without any dialog or toast when the account code is empty or
                            // the HTTP client has no session id. For example, a success response
                            // that arrives with no session id produces nothing visible.
                            if (accountVo == null || TextUtils.isEmpty(accountVo.code)
                                    || TextUtils.isEmpty(CustomerHttpClient.sessionId))
                            {
                                return;
                            }

                            //------缓存数据------
                            if (!TextUtils.isEmpty(basevo.LKEY))
                            {
                                Constants.lkey = basevo.LKEY;
                                SharedPreferencesUtils.setValueByKey(
                                        mContext, "lkey", basevo.LKEY);
                            }
                            // Only type and email are copied into the online account. The whole
                            // online account JSON is then merged into the locally stored account
                            // string through saveUserInfoByJson and written back.
                            Fire_GameCenter.onLineAccount.type = accountVo.type;
                            Fire_GameCenter.onLineAccount.email = accountVo.email;
                            String localAccountStr = Fire_GameCenter
                                    .saveUserInfoByJson(Fire_GameCenter
                                                    .getLocalityAccount(mContext),
                                            Fire_GameCenter.onLineAccount.getJSONObject()
                                                    .toString());
                            Fire_GameCenter.saveLocalityAccount(mContext, localAccountStr);

                            // A null or empty email means no mail is bound, so the set-mail dialog
                            // opens. Otherwise the change-mail dialog opens with the account type.
                            if (accountVo.email == null || accountVo.email.equals("")) //没有绑定
                            {
                                setMailDialog = new
                                        Fire_SetMailDialog(mContext);
                                setMailDialog.show();
                            } else//绑定了
                            {
                                changeMailDialog = new
                                        Fire_ChangeMailDialog(mContext, accountVo.type);
                                changeMailDialog.show();
                            }

                        } else
                        {
                            // basevo.msg is dereferenced here; a null msg throws and ends in the
                            // catch below, which shows the generic network toast.
                            if (!basevo.msg.equals(""))
                            {
                                ToastHelper.show(mContext, basevo.msg);
                            } else
                            {
                                ToastHelper.show(mContext, "网络异常，请稍后再试");

                            }

                        }
                    }
                }
            } catch (Exception ex)
            {
                // Any runtime failure while reading the result, such as a failed cast, is logged
                // and turned into the generic network toast.
                Mlog.e("-->>", ex.toString());
                ToastHelper.show(mContext, "网络异常，请稍后再试");
            }


        }
    }

    /**
     * A single listener slot; setOnOutListener replaces any previous listener.
     */
    private OnOutListener onCancelListener;

    public interface OnOutListener
    {
        public void OnCancel();

    }

    /**
     * Can be called before or after show, because the close branch of onClick and the dismiss
     * listener both read the field at the moment they run.
     */
    public void setOnOutListener(OnOutListener onCancelListener)
    {
        this.onCancelListener = onCancelListener;
    }

    /**
     * Refreshes the two status labels from Fire_GameCenter.onLineAccount and installs the dismiss
     * listener. It runs once from the constructor and can be called again to re-read the account;
     * each call replaces the dismiss listener.
     */
    public void setView(){
        //设置帐号
        if(Fire_GameCenter.onLineAccount.loginName!=null&&!Fire_GameCenter.onLineAccount.loginName.equals("")
                ||
                Fire_GameCenter.onLineAccount.loginPhone!=null&&!Fire_GameCenter.onLineAccount.loginPhone.equals("")){//已完善
            // The account counts as complete when either loginName or loginPhone is non-empty; an
            // empty loginName with a set loginPhone still shows 已完善 in grey.
            mTv_Account_Check.setText("已完善");
            mTv_Account_Check.setTextColor(Color.parseColor("#c0c0c0"));
        }else{//未完善
            mTv_Account_Check.setText("未完善");
            mTv_Account_Check.setTextColor(Color.parseColor("#ff6100"));
        }

        // Mail status depends only on type == 1. Any other type, including 0, shows 未完善 in orange
        // whatever the email field holds.
        if(Fire_GameCenter.onLineAccount.type==1){//已完善
            mTv_MailBox_Check.setText("已完善");
            mTv_MailBox_Check.setTextColor(Color.parseColor("#c0c0c0"));
        }else{//未完善
            mTv_MailBox_Check.setText("未完善");
            mTv_MailBox_Check.setTextColor(Color.parseColor("#ff6100"));

        }
        // Runs for every dismissal, including a back-key cancel, so OnCancel reaches the listener
        // however the dialog closes.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (onCancelListener != null)
                {
                    onCancelListener.OnCancel();
                }
            }
        });

    }


}
