/*
 * Builds an account input row made of an icon, a single-line EditText and a drop button, with a
 * popup list of saved accounts beneath it. The account list is shared by the row and the inner
 * DropListAdapter. When that list is non-empty, its first entry fills the field and the drop
 * button is shown. The popup is created on the first pre-draw pass, once the row has a width, and
 * the drop button toggles it. Picking an entry fills the field and reports it to the
 * OnSelectedListener, while an entry's delete icon opens a removal confirmation that reports to
 * the OnRemoveListener.
 */
package com.ralrara.sdk.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrara.sdk.Fire_GameCenter;
import com.ralrara.sdk.utils.DensityUtil;
import com.ralrara.sdk.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class Fire_AccountEditText extends LinearLayout implements View.OnClickListener,AdapterView.OnItemClickListener{

	/**
	 * Tag set on the drop button so onClick can tell it apart. onClick casts every clicked view's
	 * tag to Integer.
	 */
	private static final int TAG_DROP=1000123;
	
	private Context mContext;
	private LinearLayout mLin_edit;
	private Button mDrop;
	private EditText mEdit;
	private ImageView mIv_Account;
	private LinearLayout mListLayout;
	private ListView mList;
	private DropListAdapter mDropAdapter;
	/**
	 * Holds the caller's list object itself rather than a copy, so outside changes appear after
	 * notifyDataSetChanged.
	 */
	private List<String> mData;
	private PopupWindow mSelect;
	private OnSelectedListener selectedListener;
	private OnRemoveListener onRemoveListener;
	private ViewTreeObserver mObserver;
	/**
	 * Set once the popup is built, so the pre-draw listener creates it only one time.
	 */
	private boolean init;
	/**
	 * Read on each getView call, so a change takes effect the next time the list is redrawn.
	 */
	public boolean isShowDeleteButton = true;
	private Fire_RemoveCheckActivity removeCheckActivity = null;
	
	public Fire_AccountEditText(Context context) {
		super(context);
		init(context,null);
	}
	
	public Fire_AccountEditText(Context context, AttributeSet attrs) {
		super(context,attrs);
		// Layout attributes go to the superclass only, and the account list starts empty.
		init(context,null);
	}

	public Fire_AccountEditText(Context context, List<String> data) {
		super(context);
		init(context,data);
	}
	
	private void init(Context context,List<String> data){
		mContext = context;
		// A null list becomes an empty one, so later size and get calls need no null checks.
		mData = data != null ? data : new ArrayList<String>();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		/*
		 * 编辑框
		 */
		mLin_edit = new LinearLayout(mContext);
		mLin_edit.setGravity(Gravity.CENTER_VERTICAL);
		mLin_edit.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams btParams = new LayoutParams(DensityUtil.dip2px(mContext, 30),DensityUtil.dip2px(mContext, 30));
		btParams.rightMargin=DensityUtil.dip2px(mContext, 5);
		
		/*
		 * 下拉框
		 */
		mDrop = new Button(mContext);
		
		Drawable draw = UIUtil.getDrawableFromAssets(context, "fire_login_arrow.png");
		mDrop.setBackgroundDrawable(draw);
		mDrop.setGravity(Gravity.CENTER_VERTICAL);
		mDrop.setTag(TAG_DROP);
		mDrop.setOnClickListener(this);
		
		LayoutParams etParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
        etParams.weight=1;
        etParams.topMargin = DensityUtil.dip2px(mContext, 2);
		mEdit = new EditText(mContext);
		mEdit.setBackgroundResource(0);
		mEdit.setSingleLine(true);
		mEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 17));
		mEdit.setTextColor(Color.parseColor("#ff888888"));
		mEdit.setHintTextColor(Color.parseColor("#c0c0c0"));
        // Key input goes through the game center's shared key listener.
        mEdit.setKeyListener(Fire_GameCenter.ABCListener);
		mEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		
		// With an empty list, the field shows a hint and the drop button is hidden. Otherwise the
		// first account is filled in.
		if(mData.size()==0){
			mEdit.setHint("Fire帐号/用户名/手机号");
			mDrop.setVisibility(View.GONE);
		}else{//设置默认帐号
			mEdit.setHint("");
			mEdit.setText(mData.get(0));
			mDrop.setVisibility(View.VISIBLE);
		}
		
		mObserver = mLin_edit.getViewTreeObserver();
		// The popup's width must match the row, which is known only after layout, so creation
		// waits for the first pre-draw. mListLayout is assigned later in this method but before
		// any draw, so it is already set when this runs.
		mObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if(!init){
					mSelect = new PopupWindow(mListLayout,mLin_edit.getWidth(),LayoutParams.WRAP_CONTENT, true);
					mSelect.setFocusable(true);
					mSelect.setOutsideTouchable(true);
					// Any touch on the popup's content dismisses the popup and consumes the event.
					mSelect.getContentView().setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if(mSelect.isShowing()){
								mSelect.dismiss();
							}
							return true;
						}
					});
					init=true;
				}
				// Returning true lets every draw proceed.
				return true;
			}
		});
		
		/*
		 * 下拉框
		 */
		mListLayout = new LinearLayout(mContext);
		RelativeLayout.LayoutParams sParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mList = new ListView(mContext); 
		mList.setDivider(null);
		RelativeLayout.LayoutParams selectParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);  
		Drawable listBackground = UIUtil.getDrawableFromAssets(context, "fire_login_input_bg.9.png");
		mList.setBackgroundDrawable(listBackground);
		// Any key event on the list closes the popup, but the event is not consumed.
		mList.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(mSelect.isShowing()){
					mSelect.dismiss();
				}
				return false;
			}
		});	
		
		mIv_Account = new ImageView(mContext);
		LayoutParams ivParams = new LayoutParams(DensityUtil.dip2px(mContext, 22),DensityUtil.dip2px(mContext, 22));
		ivParams.leftMargin=DensityUtil.dip2px(mContext, 10);
		Drawable drawIcon = UIUtil.getDrawableFromAssets(context, "fire_login_account.png");
		mIv_Account.setBackgroundDrawable(drawIcon);
		
		mList.setOnItemClickListener(this);
		// A cache color hint of 0 makes the list's drawing cache transparent, so the asset
		// background stays visible while scrolling.
		mList.setCacheColorHint(0);
		mListLayout.addView(mList,selectParams);
		
		mLin_edit.addView(mIv_Account,ivParams);
		mLin_edit.addView(mEdit,etParams);
		mLin_edit.addView(mDrop,btParams);
		this.addView(mLin_edit, params);
		mDropAdapter = new DropListAdapter();
		mList.setAdapter(mDropAdapter);
	}

	@Override
	public void onClick(View v) {
		// Relies on the popup built in the first pre-draw. With an empty list the click does
		// nothing. Otherwise it toggles the popup directly below the row with zero offset.
		switch ((Integer) v.getTag()) {
		case TAG_DROP:
			// 当输入history为空时，点击下拉按钮不做任何处理
			if(mData!=null&&mData.size()==0){
				;
			}else{
				 if(mSelect.isShowing()){
					 mSelect.dismiss();
				 }else{
					 mSelect.showAsDropDown(mLin_edit,0,0);
				 }
			}
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes mData directly, which matches the adapter's getCount.
		String account = mData.get(position);
		
		if(mSelect.isShowing()){
			mSelect.dismiss();
		}
		mEdit.setText(account);
		// The cursor is moved to the end of the chosen account before the listener is told.
		mEdit.setSelection(mEdit.length());//光标放到结尾
		
		// 回调
		if(selectedListener!=null){
			selectedListener.onSelected(account);
		}
	}

	/**
	 * Adapter over the same mData list. getItem and getItemId both return the position rather than
	 * the account.
	 */
	class DropListAdapter extends BaseAdapter{

		public DropListAdapter(){
		}
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * One holder field is reused across calls, and only the tag stored on each row view ties a
		 * holder to its row.
		 */
		private ViewHolder holder;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				holder = new ViewHolder();
				LinearLayout linear = new LinearLayout(mContext);
				convertView = linear;
				linear.setBackgroundResource(0);
				
				TextView account = new TextView(mContext);
				ImageView delete = new ImageView(mContext);
				ImageView giant = new ImageView(mContext);
				
				LayoutParams tvParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	            tvParams.leftMargin = DensityUtil.dip2px(mContext, 10);
	            tvParams.topMargin = DensityUtil.dip2px(mContext, 8);
	            tvParams.bottomMargin = DensityUtil.dip2px(mContext, 8);
	            tvParams.weight=1;// float. The importance of this view relative to the other views in the container. Use this attribute to change the default behaviour which is to consider a view is important if it needs to be vertically expanded (layout_weight is 0)
	            tvParams.gravity=Gravity.CENTER_VERTICAL|Gravity.LEFT;
	            account.setTextColor(Color.parseColor("#c0c0c0"));
	            account.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.dip2px(mContext, 16));
	            
	            LayoutParams deleteParams = new LayoutParams(DensityUtil.dip2px(mContext, 30),DensityUtil.dip2px(mContext, 30));
	            deleteParams.gravity=Gravity.CENTER_VERTICAL|Gravity.RIGHT;
	            deleteParams.rightMargin = DensityUtil.dip2px(mContext, 3); 
	      
	            Drawable draw = UIUtil.getDrawableFromAssets(mContext,"fire_login_text_delete_normal.png");
	            delete.setBackgroundDrawable(draw);
	            
	            linear.addView(account, tvParams);
				linear.addView(delete,deleteParams);
				
				holder.account = account;
				holder.delete = delete;
				
				// The holder is stored as the row's tag, so recycled rows skip rebuilding their
				// views.
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.account.setText(mData.get(position));
			// Rows are recycled, so the position is stored on the delete icon and the click
			// handler reads it back from there.
			holder.delete.setTag(Integer.valueOf(position));
			holder.delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (Integer)v.getTag();
					
					if(mSelect.isShowing()){
						mSelect.dismiss();
					}
					
					// The confirmation opens only when a remove listener is set. Nothing is
					// removed from mData here; removing the entry is left to deleteItemByPosition
					// or updateData.
					if(onRemoveListener != null){
						removeCheckActivity = new Fire_RemoveCheckActivity(mContext, mData.get(position),onRemoveListener);
						removeCheckActivity.show();
					}
				}
			});
			if(isShowDeleteButton){
				holder.delete.setVisibility(View.VISIBLE);
			}else{
				holder.delete.setVisibility(View.GONE);
			}
			return convertView;
		}
		
		class ViewHolder{
			TextView  account;
			ImageView delete;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the popup, and the event is still passed on to the superclass.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(mSelect.isShowing()){
				mSelect.dismiss();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void addTextChangeListener(TextWatcher mWatcher){
		mEdit.addTextChangedListener(mWatcher);
	}
	
	public interface OnSelectedListener{
		void onSelected(String account);
	}
	public interface OnRemoveListener{
		void remove(String account);
	}
	
	public void setOnRemoveListener(OnRemoveListener listener){
		this.onRemoveListener = listener;
	}
	
	public void setSelectedListener(OnSelectedListener listener){
		this.selectedListener = listener;
	}

	public OnSelectedListener getSelectedListener() {
		return selectedListener;
	}
	
	public void setSelection(){
		mEdit.setSelection(mEdit.length());
	}
	
	/**
	 * Returns an empty string when the field has no text.
	 */
	public String getText(){
		if(mEdit.getText()!=null){
			return mEdit.getText().toString();
		}
		return "";
	}
	
	public void setHint(String hint){
		mEdit.setHint(hint);
	}
	
	public void setText(String text){
		mEdit.setText(text);
	}
	
	/**
	 * A null argument keeps the current list but still reapplies the empty or non-empty state. A
	 * non-empty list overwrites the field with its first account.
	 */
	public void updateData(List<String> data){
		if(data!=null){
			this.mData = data;
		}
		if(mData.size()==0){
			mEdit.setText("");
			// This empty-state hint differs from the one set in init.
			mEdit.setHint("手游村帐号/用户名/手机号");
			mDrop.setVisibility(View.GONE);
		}else{
			mEdit.setHint("");
			mEdit.setText(mData.get(0));
			mDrop.setVisibility(View.VISIBLE);
		}
		mDropAdapter.notifyDataSetChanged();
	}
	/**
	 * Removes by index and redraws the list. An index outside the list throws
	 * IndexOutOfBoundsException. The field text and the drop button's visibility are left
	 * unchanged.
	 */
	public void deleteItemByPosition(int position) {
		mData.remove(position);
		mDropAdapter.notifyDataSetChanged();
	}
	
}
