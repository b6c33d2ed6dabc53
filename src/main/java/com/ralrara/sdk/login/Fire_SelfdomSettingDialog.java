/*
 * Builds, entirely in code, a settings dialog for the online account with three rows: the account
 * code, the login name and the bound phone number. The constructor captures the account, builds
 * the view tree, and then calls setView, which shows each value in a disabled right-aligned field
 * or, when the value is null or empty, shows a tappable button in its place. Taps on the name
 * button open Fire_SetAccountDialog. Taps on the phone button read a cached preference record and
 * open either Fire_PhoneCheckDialog or Fire_SetPhoneNumDialog, and the back arrow dismisses. The
 * back key and setView both refresh Fire_FloatDialog.dialog when it exists, and the static dialog
 * field exposes the newest instance.
 */
package com.ralrara.sdk.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrara.sdk.Fire_GameCenter;
import com.ralrara.sdk.utils.DayTimeUtil;
import com.ralrara.sdk.utils.DensityUtil;
import com.ralrara.sdk.utils.ResourceUtils;
import com.ralrara.sdk.utils.SharedPreferencesUtils;
import com.ralrara.sdk.utils.UIUtil;
import com.ralrara.sdk.vo.AccountVo;

public class Fire_SelfdomSettingDialog extends Dialog implements View.OnClickListener {

	private RelativeLayout mRel_Main;
	private LinearLayout mLin_Dialog;

	private RelativeLayout mRel_Title;
	private TextView mTv_Title;
	private ImageView mIv_Back;
	/**
	 * Row width in dp, converted with DensityUtil.dip2px like every size here; 245 inside the 300
	 * dp box, centered horizontally, leaves about 27.5 dp on each side.
	 */
	private final int LAYOUT_WIDTH = 245;
	/**
	 * The box is 300 by 270 dp, centered inside mRel_Main by the rule set in initView.
	 */
	private final int DIALOG_WIDTH = 300;
	private final int DIALOG_HEIGHT = 270;
	private TextView mTv_Msg;
	private RelativeLayout mRel_Msg;

	private ImageView mIv_V5Account;
	private TextView mTv_V5Account;
	private RelativeLayout mRel_V5Account;
	private EditText mEt_SetV5Account;
	private LinearLayout mLin_V5Account;

	private RelativeLayout mRel_Account;
	private EditText mEt_SetAccount;
	private RelativeLayout mRel_SetAccount;
	private LinearLayout mLin_Account;
	private TextView mTv_Account;
	private TextView mTv_SetAccount;
	private ImageView mIv_Account;

	private RelativeLayout mRel_PhoneNum;
	private EditText mEt_SetPhoneNum;
	private RelativeLayout mRel_SetPhoneNum;
	private LinearLayout mLin_PhoneNum;
	private TextView mTv_PhoneNum;
	private TextView mTv_SetPhoneNum;
	private ImageView mIv_PhoneNum;

	private ImageView mIv_FullLine;
	private ImageView mIv_DottedLine;
	private ImageView mIv_DottedLine_two;
	/**
	 * Asset drawable used as the window background behind the centered box.
	 */
	private Drawable windowDrawable;

	private Context mContext;
	/**
	 * Read from Fire_GameCenter.onLineAccount once, in the constructor; setView and the ShowSet
	 * methods see later changes to that same object, but not a different object assigned to
	 * Fire_GameCenter.onLineAccount afterwards.
	 */
	private AccountVo accountVo;
	private Fire_SetPhoneNumDialog setPhoneNumDialog;
	private Fire_SetAccountDialog setAccountDialog;

	/**
	 * Filled by splitting the preference record on commas in onClick and reused by the second scan
	 * within the same click.
	 */
	private String loginFields[];
	private String arr_time[];

	/**
	 * The constructor overwrites this with each new instance, so it always refers to the most
	 * recently built dialog.
	 */
	public static Fire_SelfdomSettingDialog dialog;

	public Fire_SelfdomSettingDialog(Context context) {
		super(context);
		mContext = context;
		// Must be set before initView, which reads accountVo.code, and before setView, which reads
		// the name and phone.
		accountVo = Fire_GameCenter.onLineAccount;
		dialog = this;
		// Android requires window features to be requested before setContentView, so this precedes
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		initView();
		setContentView(mRel_Main);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// A dim amount of zero leaves the screen behind the dialog undimmed.
		lp.dimAmount = 0.0f;
		windowDrawable = UIUtil.getDrawableFromAssets(mContext, "fire_login_loading.png");
		window.setBackgroundDrawable(windowDrawable);
		// Runs last because it toggles visibility on views that only exist after initView.
		setView();

	}

	/**
	 * True shows the button and hides the field, as for an unset name; false hides the button and
	 * shows the field filled with loginName. Both views share mRel_Account, so only one of them is
	 * visible at a time.
	 */
	private void ShowSetAccount(boolean isShow) {
		if (isShow) {
			mRel_SetAccount.setVisibility(View.VISIBLE);
			mEt_SetAccount.setVisibility(View.GONE);
			// Resource id 0 removes any background from the row container.
			mRel_Account.setBackgroundResource(0);
		} else {
			mRel_SetAccount.setVisibility(View.GONE);
			mEt_SetAccount.setVisibility(View.VISIBLE);
			mEt_SetAccount.setText(accountVo.loginName);
		}
	}

	/**
	 * Same toggle as ShowSetAccount but for the phone row, filling the field from loginPhone when
	 * it is shown.
	 */
	private void ShowSetPhoneNum(boolean isShow) {
		if (isShow) {
			mRel_SetPhoneNum.setVisibility(View.VISIBLE);
			mEt_SetPhoneNum.setVisibility(View.GONE);
			mRel_PhoneNum.setBackgroundResource(0);

		} else {
			mRel_SetPhoneNum.setVisibility(View.GONE);
			mEt_SetPhoneNum.setVisibility(View.VISIBLE);
			mEt_SetPhoneNum.setText(accountVo.loginPhone);
		}
	}

	/**
	 * Builds the view tree: mRel_Main holds the centered vertical mLin_Dialog, whose children are,
	 * in addView order, the title, a solid line, the message, the code row, a separator, the name
	 * row, a separator and the phone row.
	 */
	private void initView() {

		mRel_Main = new RelativeLayout(mContext);
		mLin_Dialog = new LinearLayout(mContext);

		mRel_Title = new RelativeLayout(mContext);
		mRel_Msg = new RelativeLayout(mContext);
		mRel_V5Account = new RelativeLayout(mContext);
		mRel_Account = new RelativeLayout(mContext);
		mRel_SetAccount = new RelativeLayout(mContext);
		mRel_PhoneNum = new RelativeLayout(mContext);
		mRel_SetPhoneNum = new RelativeLayout(mContext);

		mLin_V5Account = new LinearLayout(mContext);
		mLin_Account = new LinearLayout(mContext);
		mLin_PhoneNum = new LinearLayout(mContext);

		mTv_Title = new TextView(mContext);
		mTv_Msg = new TextView(mContext);
		mTv_V5Account = new TextView(mContext);
		mTv_Account = new TextView(mContext);
		mTv_SetAccount = new TextView(mContext);
		mTv_PhoneNum = new TextView(mContext);
		mTv_SetPhoneNum = new TextView(mContext);

		mIv_V5Account = new ImageView(mContext);
		mIv_Account = new ImageView(mContext);
		mIv_PhoneNum = new ImageView(mContext);
		mIv_FullLine = new ImageView(mContext);
		mIv_DottedLine = new ImageView(mContext);
		mIv_DottedLine_two = new ImageView(mContext);

		mEt_SetV5Account = new EditText(mContext);
		mEt_SetAccount = new EditText(mContext);
		mEt_SetPhoneNum = new EditText(mContext);

		mIv_Back = new ImageView(mContext);

		// These literal ids are used only by onClick, which switches on the literals 6, 8 and 23;
		// changing the set-name button, set-phone button or back arrow id here means changing the
		// matching case there.
		int mRel_Main_Id = 1;
		int mLin_Dialog_Id = 2;
		int mRel_Title_Id = 3;
		int mRel_Msg_Id = 4;
		int mRel_Account_Id = 5;
		int mRel_SetAccount_Id = 6;
		int mRel_PhoneNum_Id = 7;
		int mRel_SetPhoneNum_Id = 8;

		int mLin_Account_Id = 9;
		int mLin_PhoneNum_Id = 10;

		int mTv_Title_Id = 11;
		int mTv_Msg_Id = 12;
		int mTv_Account_Id = 13;
		int mTv_SetAccount_Id = 14;
		int mTv_PhoneNum_Id = 15;
		int mTv_SetPhoneNum_Id = 16;

		int mIv_Account_Id = 17;
		int mIv_PhoneNum_Id = 18;
		int mIv_FullLine_Id = 19;
		int mIv_DottedLine_Id = 20;

		int mEt_SetAccount_Id = 21;
		int mEt_SetPhoneNum_Id = 22;
		int mIv_Back_Id = 23;
		mRel_Main.setId(mRel_Main_Id);
		mLin_Dialog.setId(mLin_Dialog_Id);
		mRel_Title.setId(mRel_Title_Id);
		mRel_Msg.setId(mRel_Msg_Id);
		mRel_Account.setId(mRel_Account_Id);
		mRel_SetAccount.setId(mRel_SetAccount_Id);
		mRel_PhoneNum.setId(mRel_PhoneNum_Id);
		mRel_SetPhoneNum.setId(mRel_SetPhoneNum_Id);

		mLin_Account.setId(mLin_Account_Id);
		mLin_PhoneNum.setId(mLin_PhoneNum_Id);

		mTv_Title.setId(mTv_Title_Id);
		mTv_Msg.setId(mTv_Msg_Id);
		mTv_Account.setId(mTv_Account_Id);
		mTv_SetAccount.setId(mTv_SetAccount_Id);
		mTv_PhoneNum.setId(mTv_PhoneNum_Id);
		mTv_SetPhoneNum.setId(mTv_SetPhoneNum_Id);

		mIv_Account.setId(mIv_Account_Id);
		mIv_PhoneNum.setId(mIv_PhoneNum_Id);
		mIv_FullLine.setId(mIv_FullLine_Id);
		mIv_DottedLine.setId(mIv_DottedLine_Id);

		mEt_SetAccount.setId(mEt_SetAccount_Id);
		mEt_SetPhoneNum.setId(mEt_SetPhoneNum_Id);
		mIv_Back.setId(mIv_Back_Id);

		// Only these three views route clicks to onClick; the rows and fields are not clickable.
		mRel_SetAccount.setOnClickListener(this);
		mRel_SetPhoneNum.setOnClickListener(this);
		mIv_Back.setOnClickListener(this);

		// The box has a fixed size in dp, so content taller than 270 dp is clipped rather than
		// growing the dialog.
		android.widget.RelativeLayout.LayoutParams mLin_Dialog_rl = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(mContext, DIALOG_WIDTH), DensityUtil.dip2px(mContext, DIALOG_HEIGHT));
		mLin_Dialog_rl.addRule(RelativeLayout.CENTER_IN_PARENT);

		Drawable drawable = UIUtil.getDrawableFromAssets(mContext, "fire_login_input_bg.9.png");
		mLin_Dialog.setBackgroundDrawable(drawable);
		mLin_Dialog.setOrientation(LinearLayout.VERTICAL);
		mLin_Dialog.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams mRel_Title_lrl = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(mContext, LAYOUT_WIDTH), LinearLayout.LayoutParams.WRAP_CONTENT);
		mRel_Title_lrl.topMargin = DensityUtil.dip2px(mContext, 15);

		android.widget.RelativeLayout.LayoutParams mIv_Back_Id_rl = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(mContext, 9), DensityUtil.dip2px(mContext, 18));
		mIv_Back_Id_rl.addRule(RelativeLayout.CENTER_VERTICAL);
		mIv_Back_Id_rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		Drawable drawable_Back = UIUtil.getDrawableFromAssets(mContext, "fire_login_arrow13.png");
		mIv_Back.setBackgroundDrawable(drawable_Back);

		android.widget.RelativeLayout.LayoutParams mTv_Title_rl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mTv_Title_rl.addRule(RelativeLayout.CENTER_IN_PARENT);
		mTv_Title.setText("设置个性帐号");
		// COMPLEX_UNIT_PX with a dp-to-px value fixes the text at 20 dp, unaffected by the user's
		// font scale setting; every text size below uses the same pattern.
		mTv_Title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 20));
		mTv_Title.setTextColor(Color.parseColor("#ff6100"));

		LinearLayout.LayoutParams mRel_Msg_lrl = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(mContext, LAYOUT_WIDTH), LinearLayout.LayoutParams.WRAP_CONTENT);
		mRel_Msg_lrl.topMargin = DensityUtil.dip2px(mContext, 8);

		android.widget.RelativeLayout.LayoutParams mTv_Msg_rl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mTv_Msg.setText("用户名和手机号均可作为帐号登录");
		mTv_Msg.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 17));
		mTv_Msg.setTextColor(Color.parseColor("#ff6100"));

		LinearLayout.LayoutParams mRel_V5Account_lrl = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(mContext, LAYOUT_WIDTH), LinearLayout.LayoutParams.WRAP_CONTENT);
		mRel_V5Account_lrl.topMargin = DensityUtil.dip2px(mContext, 10);

		mLin_V5Account.setGravity(Gravity.CENTER_VERTICAL);
		mLin_V5Account.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams mIv_V5Account_Id_rl = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(mContext, 22), DensityUtil.dip2px(mContext, 22));
		Drawable drawable_V5Account = UIUtil.getDrawableFromAssets(mContext, "fire_login_v5.png");
		mIv_V5Account.setBackgroundDrawable(drawable_V5Account);
		LinearLayout.LayoutParams mTv_V5Account_rl = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mTv_V5Account_rl.leftMargin = DensityUtil.dip2px(mContext, 5);
		mTv_V5Account.setText("帐号       ");
		mTv_V5Account.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 17));
		mTv_V5Account.setTextColor(Color.parseColor("#c0c0c0"));
		// A weight of 1 in a horizontal LinearLayout lets this container take the width left after
		// the 22 dp icon and the label.
		LinearLayout.LayoutParams mRel_SetV5Account_lrl = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(mContext, 30));
		mRel_SetV5Account_lrl.weight = 1;
		mRel_SetV5Account_lrl.leftMargin = DensityUtil.dip2px(mContext, 5);
		android.widget.RelativeLayout.LayoutParams mEt_SetV5Account_rl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		mEt_SetV5Account_rl.topMargin = DensityUtil.dip2px(mContext, 2);
		mEt_SetV5Account_rl.addRule(RelativeLayout.CENTER_VERTICAL);
		mEt_SetV5Account.setBackgroundResource(0);
		// Disabled, so the field only displays the code and cannot be edited or focused.
		mEt_SetV5Account.setEnabled(false);
		mEt_SetV5Account.setSingleLine(true);
		mEt_SetV5Account.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 17));
		mEt_SetV5Account.setTextColor(Color.GRAY);
		mEt_SetV5Account.setGravity(Gravity.RIGHT);
		mEt_SetV5Account.setPadding(-1, 0, DensityUtil.dip2px(mContext, 5), 0);
		// The code row is filled only here; setView does not refresh it.
		mEt_SetV5Account.setText(accountVo.code);

		LinearLayout.LayoutParams mRel_Account_lrl = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(mContext, LAYOUT_WIDTH), LinearLayout.LayoutParams.WRAP_CONTENT);
		mRel_Account_lrl.topMargin = DensityUtil.dip2px(mContext, 10);

		mLin_Account.setGravity(Gravity.CENTER_VERTICAL);
		mLin_Account.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams mIv_Account_Id_rl = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(mContext, 22), DensityUtil.dip2px(mContext, 22));
		Drawable drawable_Account = UIUtil.getDrawableFromAssets(mContext, "fire_login_account.png");
		mIv_Account.setBackgroundDrawable(drawable_Account);
		LinearLayout.LayoutParams mTv_Account_rl = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mTv_Account_rl.leftMargin = DensityUtil.dip2px(mContext, 5);
		mTv_Account.setText("设置用户名");
		mTv_Account.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 17));
		mTv_Account.setTextColor(Color.parseColor("#c0c0c0"));
		LinearLayout.LayoutParams mRel_SetAccount_lrl = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 30));
		mRel_SetAccount_lrl.weight = 1;
		mRel_SetAccount_lrl.leftMargin = DensityUtil.dip2px(mContext, 5);
		// The field and the set button share mRel_Account: the field spans the whole width, and
		// the 70 dp button is pinned to the right edge on top of it.
		android.widget.RelativeLayout.LayoutParams mEt_SetAccount_rl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		mEt_SetAccount_rl.topMargin = DensityUtil.dip2px(mContext, 2);
		mEt_SetAccount_rl.addRule(RelativeLayout.CENTER_VERTICAL);
		mEt_SetAccount.setBackgroundResource(0);
		mEt_SetAccount.setEnabled(false);
		mEt_SetAccount.setSingleLine(true);
		mEt_SetAccount.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 17));
		mEt_SetAccount.setTextColor(Color.GRAY);
		mEt_SetAccount.setGravity(Gravity.RIGHT);
		mEt_SetAccount.setPadding(-1, 0, DensityUtil.dip2px(mContext, 5), 0);

		android.widget.RelativeLayout.LayoutParams mRel_SetAccount_rl = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(mContext, 70), DensityUtil.dip2px(mContext, 30));
		mRel_SetAccount_rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mRel_SetAccount_rl.addRule(RelativeLayout.CENTER_VERTICAL);

		// The button background is looked up by name through ResourceUtils rather than from assets
		// like the other images.
		mRel_SetAccount.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "fire_sdk_sdk_login_in"));
		// Returning false leaves the touch unconsumed, so the click listener still receives the
		// tap and onClick runs.
		mRel_SetAccount.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

				} else if (event.getAction() == MotionEvent.ACTION_UP) {

				}
				return false;
			}
		});

		android.widget.RelativeLayout.LayoutParams mTv_SetAccount_rl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mTv_SetAccount_rl.addRule(RelativeLayout.CENTER_IN_PARENT);
		mTv_SetAccount.setText("未设置");
		mTv_SetAccount.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 18));
		mTv_SetAccount.setTextColor(Color.WHITE);

		LinearLayout.LayoutParams mRel_PhoneNum_lrl = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(mContext, LAYOUT_WIDTH), LinearLayout.LayoutParams.WRAP_CONTENT);
		mRel_PhoneNum_lrl.topMargin = DensityUtil.dip2px(mContext, 10);

		mLin_PhoneNum.setGravity(Gravity.CENTER_VERTICAL);
		mLin_PhoneNum.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams mIv_PhoneNum_rl = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(mContext, 22), DensityUtil.dip2px(mContext, 22));
		Drawable drawable_PhoneNum = UIUtil.getDrawableFromAssets(mContext, "fire_login_phone.png");
		mIv_PhoneNum.setBackgroundDrawable(drawable_PhoneNum);
		LinearLayout.LayoutParams mTv_PhoneNum_rl = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mTv_PhoneNum_rl.leftMargin = DensityUtil.dip2px(mContext, 5);
		mTv_PhoneNum.setText("绑定手机号");
		mTv_PhoneNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 17));
		mTv_PhoneNum.setTextColor(Color.parseColor("#c0c0c0"));
		LinearLayout.LayoutParams mRel_SetPhoneNum_lrl = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(mContext, 30));
		mRel_SetPhoneNum_lrl.weight = 1;
		mRel_SetPhoneNum_lrl.leftMargin = DensityUtil.dip2px(mContext, 5);
		android.widget.RelativeLayout.LayoutParams mEt_PhoneNum_rl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		mEt_PhoneNum_rl.topMargin = DensityUtil.dip2px(mContext, 2);
		mEt_PhoneNum_rl.addRule(RelativeLayout.CENTER_VERTICAL);
		mEt_SetPhoneNum.setBackgroundResource(0);
		mEt_SetPhoneNum.setSingleLine(true);
		mEt_SetPhoneNum.setEnabled(false);
		mEt_SetPhoneNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 17));
		mEt_SetPhoneNum.setTextColor(Color.GRAY);
		mEt_SetPhoneNum.setGravity(Gravity.RIGHT);
		mEt_SetPhoneNum.setPadding(-1, 0, DensityUtil.dip2px(mContext, 5), 0);
		android.widget.RelativeLayout.LayoutParams mRel_SetPhoneNum_rl = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(mContext, 70), DensityUtil.dip2px(mContext, 30));
		mRel_SetPhoneNum_rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mRel_SetPhoneNum_rl.addRule(RelativeLayout.CENTER_VERTICAL);

		mRel_SetPhoneNum.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "fire_sdk_sdk_login_in"));
		// Same pass-through touch handling as the name button: returning false keeps onClick
		// working.
		mRel_SetPhoneNum.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

				} else if (event.getAction() == MotionEvent.ACTION_UP) {

				}
				return false;
			}
		});

		android.widget.RelativeLayout.LayoutParams mTv_SetPhoneNum_rl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mTv_SetPhoneNum_rl.addRule(RelativeLayout.CENTER_IN_PARENT);
		mTv_SetPhoneNum.setText("未绑定");
		mTv_SetPhoneNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 17));
		mTv_SetPhoneNum.setTextColor(Color.WHITE);

		// The separators are 1 dp tall views whose background color draws the line; the top line
		// is lighter than the two gray ones.
		LinearLayout.LayoutParams mIv_FullLine_ll = new LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH),
				DensityUtil.dip2px(mContext, 1));
		mIv_FullLine_ll.topMargin = DensityUtil.dip2px(mContext, 7);

		mIv_FullLine.setBackgroundColor(Color.parseColor("#bebdc3"));
		LinearLayout.LayoutParams mIv_DottedLine_lrl = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(mContext, LAYOUT_WIDTH), DensityUtil.dip2px(mContext, 1));
		mIv_DottedLine_lrl.topMargin = DensityUtil.dip2px(mContext, 5);
		mIv_DottedLine.setBackgroundColor(Color.GRAY);

		LinearLayout.LayoutParams mIv_DottedLine_two_lrl = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(mContext, LAYOUT_WIDTH), DensityUtil.dip2px(mContext, 1));
		mIv_DottedLine_two_lrl.topMargin = DensityUtil.dip2px(mContext, 5);
		mIv_DottedLine_two.setBackgroundColor(Color.GRAY);

		// The title is centered in its row and the back arrow sits at the left edge of the same
		// row.
		mRel_Title.addView(mTv_Title, mTv_Title_rl);
		mRel_Title.addView(mIv_Back, mIv_Back_Id_rl);

		mRel_Msg.addView(mTv_Msg, mTv_Msg_rl);

		mLin_V5Account.addView(mIv_V5Account, mIv_V5Account_Id_rl);
		mLin_V5Account.addView(mTv_V5Account, mTv_V5Account_rl);
		mLin_V5Account.addView(mRel_V5Account, mRel_SetV5Account_lrl);
		mRel_V5Account.addView(mEt_SetV5Account, mEt_SetV5Account_rl);

		mLin_Account.addView(mIv_Account, mIv_Account_Id_rl);
		mLin_Account.addView(mTv_Account, mTv_Account_rl);
		mLin_Account.addView(mRel_Account, mRel_SetAccount_lrl);
		mRel_Account.addView(mEt_SetAccount, mEt_SetAccount_rl);
		// Added after the field, so the button draws above it whenever both occupy the row.
		mRel_Account.addView(mRel_SetAccount, mRel_SetAccount_rl);
		mRel_SetAccount.addView(mTv_SetAccount, mTv_SetAccount_rl);

		mLin_PhoneNum.addView(mIv_PhoneNum, mIv_PhoneNum_rl);
		mLin_PhoneNum.addView(mTv_PhoneNum, mTv_PhoneNum_rl);
		mLin_PhoneNum.addView(mRel_PhoneNum, mRel_SetPhoneNum_lrl);
		mRel_PhoneNum.addView(mEt_SetPhoneNum, mEt_PhoneNum_rl);
		mRel_PhoneNum.addView(mRel_SetPhoneNum, mRel_SetPhoneNum_rl);
		mRel_SetPhoneNum.addView(mTv_SetPhoneNum, mTv_SetPhoneNum_rl);

		// The order of these calls is the top-to-bottom order of the dialog's rows.
		mLin_Dialog.addView(mRel_Title, mRel_Title_lrl);
		mLin_Dialog.addView(mIv_FullLine, mIv_FullLine_ll);
		mLin_Dialog.addView(mRel_Msg, mRel_Msg_lrl);
		mLin_Dialog.addView(mLin_V5Account, mRel_V5Account_lrl);
		mLin_Dialog.addView(mIv_DottedLine_two, mIv_DottedLine_two_lrl);
		mLin_Dialog.addView(mLin_Account, mRel_Account_lrl);
		mLin_Dialog.addView(mIv_DottedLine, mIv_DottedLine_lrl);
		mLin_Dialog.addView(mLin_PhoneNum, mRel_PhoneNum_lrl);
		mRel_Main.addView(mLin_Dialog, mLin_Dialog_rl);
	}

	@Override
	public void onClick(View v) {
		// Hides the soft keyboard before any action. getCurrentFocus can return null when no view
		// has focus; the resulting exception, like any other here, is printed and ignored.
		try {
			((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The cases are the literal ids assigned in initView: 6 is the set-name button, 8 the
		// set-phone button and 23 the back arrow.
		switch (v.getId()) {
			case 6 :
				// A new dialog is built on every tap; the field keeps only the latest one.
				setAccountDialog = new Fire_SetAccountDialog(mContext);
				setAccountDialog.show();
				break;
			case 8 :
				// Stays 0 when there is no record or no field equal to the account name.
				long lastTime = 0;
				// Cached entries: account name, followed by phone number and code send time
				String loginRecords = SharedPreferencesUtils.getValueByKey(
						mContext, "Last_LoginName");
				if (loginRecords != null) {
					// The record can hold several accounts as consecutive comma-separated triples.
					// For "u1,p1,1000", a match on "u1" at index 0 gives the time "1000" at index
					// 2 and the phone "p1" at index 1.
					loginFields = loginRecords.split(",");
					String time = null;
					for (int i = 0; i < loginFields.length; i++) {
						// Any field equal to the name counts as a match, not only the first field
						// of each triple; when several fields match, the last one wins.
						if (loginFields[i].equals(Fire_GameCenter.onLineAccount.name)) {
							time = loginFields[i + 2];
						}
					}
					if (time != null) {
						// This parse is outside the try block, so a non-numeric time field throws
						// NumberFormatException out of onClick.
						lastTime = Long.parseLong(time);
					}
				}
				// Opens the check dialog only when DayTimeUtil.isHalf_an_hour returns false for
				// the stored time, a record exists, and the record contains the name. contains is
				// a substring test, so it can pass with no field equal to the name, leaving
				// phoneNumber null.
				if (!DayTimeUtil.isHalf_an_hour(lastTime)
						&& loginRecords != null
						&& loginRecords
								.contains(Fire_GameCenter.onLineAccount.name)) {
					String phoneNumber = null;
					// The same scan as above takes the field after the matched name as the phone
					// number, again with the last match winning.
					for (int i = 0; i < loginFields.length; i++) {
						if (loginFields[i].equals(Fire_GameCenter.onLineAccount.name)) {
							phoneNumber = loginFields[i + 1];
						}
					}
					new Fire_PhoneCheckDialog(mContext, phoneNumber, true)
							.show();
				} else {
					// Used when there is no record, no match, or the time check returns true.
					setPhoneNumDialog = new Fire_SetPhoneNumDialog(mContext);
					setPhoneNumDialog.show();
				}
				break;
			case 23 :
				// Unlike the back key, the arrow only dismisses and does not refresh
				// Fire_FloatDialog.
				this.dismiss();
				break;
		}
	}

	/**
	 * With Fire_FloatDialog.dialog present, the back key refreshes it, dismisses this dialog and
	 * returns true to consume the event. Otherwise the default Dialog handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (Fire_FloatDialog.dialog != null)) {
			Fire_FloatDialog.dialog.setView();
			this.dismiss();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Public, so the rows can be refreshed after the account changes. Null and empty values are
	 * treated alike: a loginName of "" calls ShowSetAccount(true), showing the set button and
	 * hiding the field. The floating dialog is refreshed too, whenever one exists.
	 */
	public void setView() {
		if (accountVo.loginName == null || accountVo.loginName.equals("")) {
			ShowSetAccount(true);
		} else {
			ShowSetAccount(false);
		}
		if (accountVo.loginPhone == null || accountVo.loginPhone.equals("")) {
			ShowSetPhoneNum(true);
		} else {
			ShowSetPhoneNum(false);
		}
		if (Fire_FloatDialog.dialog != null) {
			Fire_FloatDialog.dialog.setView();
		}
	}
}
