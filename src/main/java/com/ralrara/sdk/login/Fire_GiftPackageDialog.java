/*
 * Builds a centred gift-package list dialog entirely in code and fills its ListView from the gift
 * list held by Fire_GiftPackage once it is told the data is ready. As a LoadGiftCallback,
 * callback() dismisses any open detail dialog, reloads the shared list into data and only then
 * attaches the adapter, so the list stays empty until the first callback arrives. Tapping a row
 * opens Fire_GetGiftPackageDialog with that row's position and this dialog. The back arrow closes
 * the dialog through onClick. Each row is inflated from the "gift_item" layout and greyed out with
 * a tag when its gift is already claimed or has none left.
 */
package com.ralrara.sdk.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrara.sdk.Fire_GiftPackage;
import com.ralrara.sdk.utils.DensityUtil;
import com.ralrara.sdk.utils.ResourceUtils;
import com.ralrara.sdk.utils.UIUtil;
import com.ralrara.sdk.vo.GiftPackage;
import com.ralrara.sdk.vo.LoadGiftCallback;

import java.util.ArrayList;

public class Fire_GiftPackageDialog extends Dialog implements
		LoadGiftCallback, View.OnClickListener {

	/**
	 * Sizes are in dp and are converted to pixels with DensityUtil.dip2px. The 300 by 270 box
	 * holds the title row, the divider and the list, each 265 dp wide.
	 */
	private final int DIALOG_WIDTH = 300;
	private final int DIALOG_HEIGHT = 270;

	private final int LAYOUT_WIDTH = 265;

	private Context mContext;
	private Drawable windowDrawable;
	private RelativeLayout mRel_Main;
	private LinearLayout mLin_Dialog;
	private RelativeLayout mRel_Title;
	private TextView mTv_Title;
	private ImageView mIv_FullLine;
	private ImageView mIv_Back;

	/**
	 * Points back to this dialog so the anonymous item listener can pass it to
	 * Fire_GetGiftPackageDialog, because inside the listener a bare this would mean the listener
	 * itself.
	 */
	public Fire_GiftPackageDialog dialog;
	/**
	 * Holds the most recently opened detail dialog so callback() can dismiss it. It stays null
	 * until a row is tapped.
	 */
	private Fire_GetGiftPackageDialog getGift;

	private LinearLayout mLin_GiftItem;
	private LinearLayout mLin_GiftIcon;
	private LinearLayout mLin_GiftDesc;

	/**
	 * Assigned only in callback() and read by every adapter method, so it must be set before the
	 * adapter is attached to the list.
	 */
	private ArrayList<GiftPackage> data;

	private GiftPackageAdapter myadapter;

	private ListView mlistview;
	private ImageView mIv_giftIcon;
	private TextView mTv_giftName;
	private TextView mTv_giftRemain;
	private TextView mTv_giftTimeOut;

	public Fire_GiftPackageDialog(Context context) {
		super(context);
		mContext = context;
		dialog = this;
		// A window feature has to be requested before any content is set, which is why this call
		// comes before initView and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);

		initView();
		setContentView(mRel_Main);

		Window window = getWindow();

		// A dim amount of zero leaves the screen behind the dialog undimmed.
		window.getAttributes().dimAmount = 0f;

		windowDrawable = UIUtil
				.getDrawableFromAssets(mContext, "fire_login_loading.png");
		window.setBackgroundDrawable(windowDrawable);
	}

	private void initView() {
		mRel_Main = new RelativeLayout(mContext);
		mLin_Dialog = new LinearLayout(mContext);
		mRel_Title = new RelativeLayout(mContext);
		mTv_Title = new TextView(mContext);
		mIv_FullLine = new ImageView(mContext);
		mIv_Back = new ImageView(mContext);
		mlistview = new ListView(mContext);
		mlistview.setDividerHeight(DensityUtil.dip2px(mContext, 5));
		mlistview.setDivider(new ColorDrawable(Color.GRAY));
		mRel_Main.setId(0);
		mLin_Dialog.setId(1);
		mTv_Title.setId(2);
		mIv_FullLine.setId(3);
		mlistview.setId(4);
		mRel_Title.setId(5);
		// The back arrow's id 14 is the value onClick switches on, so changing one means changing
		// the other.
		mIv_Back.setId(14);
		mIv_Back.setOnClickListener(this);

		RelativeLayout.LayoutParams dialogParam = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(mContext, DIALOG_WIDTH),
				DensityUtil.dip2px(mContext, DIALOG_HEIGHT));
		dialogParam.addRule(RelativeLayout.CENTER_IN_PARENT);

		Drawable drawable = UIUtil.getDrawableFromAssets(mContext,
				"fire_login_input_bg.9.png");
		mLin_Dialog.setBackgroundDrawable(drawable);
		mLin_Dialog.setOrientation(LinearLayout.VERTICAL);
		mLin_Dialog.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(mContext, LAYOUT_WIDTH),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		titleParam.topMargin = DensityUtil.dip2px(mContext, 15);

		RelativeLayout.LayoutParams backParam = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(mContext, 9),
				DensityUtil.dip2px(mContext, 18));
		backParam.addRule(RelativeLayout.CENTER_VERTICAL);
		backParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		Drawable backDrawable = UIUtil.getDrawableFromAssets(mContext,
				"fire_login_arrow13.png");
		mIv_Back.setBackgroundDrawable(backDrawable);

		RelativeLayout.LayoutParams titleTextParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleTextParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		mTv_Title.setText("游戏礼包");
		// The size is passed in raw pixels taken from dip2px, so it follows screen density but the
		// user's font-size setting is not applied.
		mTv_Title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DensityUtil.dip2px(mContext, 20));
		mTv_Title.setTextColor(Color.parseColor("#ff6100"));

		LinearLayout.LayoutParams linelayoutParam = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(mContext, LAYOUT_WIDTH),
				DensityUtil.dip2px(mContext, 1));
		linelayoutParam.topMargin = DensityUtil.dip2px(mContext, 7);
		mIv_FullLine.setBackgroundColor(Color.parseColor("#bebdc3"));

		LinearLayout.LayoutParams listparam = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(mContext, LAYOUT_WIDTH),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		listparam.topMargin = DensityUtil.dip2px(mContext, 7);
		listparam.bottomMargin = DensityUtil.dip2px(mContext, 9);

		// Each tap creates a new detail dialog for the tapped position and stores it in getGift,
		// replacing any earlier reference.
		mlistview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						getGift = new Fire_GetGiftPackageDialog(mContext,
								position, dialog);
						getGift.show();
					}
				});

		mRel_Title.addView(mTv_Title, titleTextParam);
		mRel_Title.addView(mIv_Back, backParam);
		mLin_Dialog.addView(mRel_Title, titleParam);
		mLin_Dialog.addView(mIv_FullLine, linelayoutParam);
		mLin_Dialog.addView(mlistview, listparam);
		mRel_Main.addView(mLin_Dialog, dialogParam);

		mLin_GiftItem = new LinearLayout(mContext);
		mLin_GiftIcon = new LinearLayout(mContext);
		mLin_GiftDesc = new LinearLayout(mContext);

		mIv_giftIcon = new ImageView(mContext);
		mTv_giftName = new TextView(mContext);
		mTv_giftRemain = new TextView(mContext);
		mTv_giftTimeOut = new TextView(mContext);

		mLin_GiftItem.setId(7);
		mLin_GiftIcon.setId(8);
		mLin_GiftDesc.setId(9);
		mIv_giftIcon.setId(10);
		mTv_giftName.setId(11);
		mTv_giftRemain.setId(12);
		mTv_giftTimeOut.setId(13);

		LinearLayout.LayoutParams lin_GiftItem = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(mContext, 300),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLin_GiftItem.setLayoutParams(lin_GiftItem);
		mLin_GiftItem.setGravity(Gravity.CENTER_VERTICAL);
		mLin_GiftItem.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams lin_GiftIcon = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout.LayoutParams iv_giftIcon = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(mContext, 70),
				DensityUtil.dip2px(mContext, 70));

		LinearLayout.LayoutParams lin_GiftDesc = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLin_GiftDesc.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams tv_giftName = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mTv_giftName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DensityUtil.dip2px(mContext, 16));
		mTv_giftName.setTextColor(Color.parseColor("#c0c0c0"));
		mTv_giftRemain.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DensityUtil.dip2px(mContext, 13));
		mTv_giftRemain.setTextColor(Color.parseColor("#c0c0c0"));
		mTv_giftTimeOut.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DensityUtil.dip2px(mContext, 13));
		mTv_giftTimeOut.setTextColor(Color.parseColor("#c0c0c0"));

		mLin_GiftIcon.addView(mIv_giftIcon, iv_giftIcon);

		mLin_GiftDesc.addView(mTv_giftName, tv_giftName);
		mLin_GiftDesc.addView(mTv_giftRemain, tv_giftName);
		mLin_GiftDesc.addView(mTv_giftTimeOut, tv_giftName);

		mLin_GiftItem.addView(mLin_GiftIcon, lin_GiftIcon);
		mLin_GiftItem.addView(mLin_GiftDesc, lin_GiftDesc);

		// The adapter is created here but attached only in callback(), after data has been loaded.
		myadapter = new GiftPackageAdapter();
	}

	@Override
	public void callback() {
		// Closes the detail dialog opened from a row, if there is one, before the list is
		// refreshed.
		if (getGift != null)
			getGift.dismiss();
		// Re-reads the list from the Fire_GiftPackage singleton on every call, so each callback
		// shows the singleton's current gifts.
		data = Fire_GiftPackage.getInstance().getGiftPackages();
		System.out.println("data:"+data);
		// Setting the adapter again makes the ListView rebuild its rows from the new data. data
		// must be assigned first, because getCount dereferences it.
		mlistview.setAdapter(myadapter);
	}

	/**
	 * Serves the rows of data in list order, using each row's position as its id.
	 */
	private class GiftPackageAdapter extends BaseAdapter {
		GiftPackage gift;

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled. A new view is inflated from "gift_item" only when the ListView
			// supplies none, and its views are found by resource name through ResourceUtils. The
			// Holder is then stored as the view's tag, so later reuse skips the lookups.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						ResourceUtils.getLayoutId(mContext, "gift_item"), null);
				holder = new Holder();
				holder.gift_icon = (ImageView) convertView
						.findViewById(ResourceUtils.getId(mContext, "gift_item_icon"));
				holder.gift_name = (TextView) convertView
						.findViewById(ResourceUtils.getId(mContext, "gift_name"));
				holder.gift_remain = (TextView) convertView
						.findViewById(ResourceUtils.getId(mContext, "gift_remain"));
				holder.gift_timeout = (TextView) convertView
						.findViewById(ResourceUtils.getId(mContext, "gift_timeout"));
				holder.gift_isget = (TextView) convertView
						.findViewById(ResourceUtils.getId(mContext, "gift_isget"));
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			gift = data.get(position);
			holder.gift_icon.setImageBitmap(gift.getBitmap());
			holder.gift_name.setText(gift.getGiftName());
			// For example, a remainder of 5 and a count of 10 render as the label followed by
			// "5/10".
			holder.gift_remain.setText("剩余数量: " + gift.getGiftRemainder()+"/"+gift.getGiftCount());
			holder.gift_timeout.setText("过期时间: " + gift.getExpirationTime());
			//默认状态设置
			holder.gift_name.setTextColor(Color.parseColor("#000000"));
			// The colours and the tag are reset on every call, because a recycled row may still
			// carry the grey state of a different gift.
			holder.gift_remain.setTextColor(Color.parseColor("#000000"));
			holder.gift_timeout.setTextColor(Color.parseColor("#000000"));
			holder.gift_isget.setVisibility(View.GONE);
			//已领取状态设置
			if(!("".equals(gift.getCode()))){
				// Any code other than the empty string selects the claimed state, and so does a
				// null code. This check runs first, so a claimed gift with no remainder still
				// shows as claimed.
				holder.gift_name.setTextColor(Color.parseColor("#c0c0c0"));
				holder.gift_remain.setTextColor(Color.parseColor("#c0c0c0"));
				holder.gift_timeout.setTextColor(Color.parseColor("#c0c0c0"));
				
				holder.gift_isget.setText("(已领取)");
				holder.gift_isget.setTextColor(Color.parseColor("#c0c0c0"));
				holder.gift_isget.setVisibility(View.VISIBLE);
			}else if("0".equals(gift.getGiftRemainder())){
				holder.gift_name.setTextColor(Color.parseColor("#c0c0c0"));
				holder.gift_remain.setTextColor(Color.parseColor("#c0c0c0"));
				holder.gift_timeout.setTextColor(Color.parseColor("#c0c0c0"));
				holder.gift_isget.setText("(已领完)");
				holder.gift_isget.setTextColor(Color.parseColor("#c0c0c0"));
				holder.gift_isget.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

	/**
	 * Caches a row's five views so they are found only once per inflated row.
	 */
	private class Holder {
		public ImageView gift_icon;
		public TextView gift_name;
		public TextView gift_remain;
		public TextView gift_timeout;
		public TextView gift_isget;
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow's id 14 is handled; taps on other views are ignored.
		switch (v.getId()) {
		case 14:
			dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * A single holder reference shared by all getView calls. Each call reassigns it before using
	 * it.
	 */
	Holder holder;
}
