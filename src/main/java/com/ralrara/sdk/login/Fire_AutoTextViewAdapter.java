/*
 * Adapts a plain list of strings for an auto-complete style view, drawing each entry as one padded
 * TextView inside a LinearLayout row. Its filter does no matching. Every filtering pass returns
 * the whole current mList regardless of the typed text, so the suggestions shown are controlled by
 * changing the public mList directly.
 */
package com.ralrara.sdk.login;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrara.sdk.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class Fire_AutoTextViewAdapter extends BaseAdapter implements Filterable {

	private Context mContext;
	/**
	 * Public and replaceable. getCount and getItem treat null as empty, but getView reads it
	 * without a null check.
	 */
	public List<String>  mList;
	private MyFilter mFilter;
	
	public Fire_AutoTextViewAdapter(Context context){
		mContext = context;
		mList = new ArrayList<String>(); 
	}
	
	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Filter getFilter() {
		// Created on the first request and reused afterwards.
		if(mFilter==null){
			mFilter = new MyFilter();
		}
		return mFilter;
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Shared holder field, taken back from the row's tag when a row is recycled.
	 */
	private ViewHolder holder;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			holder = new ViewHolder();
			LinearLayout linear = new LinearLayout(mContext);
			convertView = linear;
			linear.setBackgroundResource(0);
			
			TextView tv = new TextView(mContext);
			
			
			LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tvParams.leftMargin = DensityUtil.dip2px(mContext, 10);
            tvParams.topMargin = DensityUtil.dip2px(mContext, 4);
            tvParams.bottomMargin = DensityUtil.dip2px(mContext, 4);
            tvParams.weight=1;// float. The importance of this view relative to the other views in the container. Use this attribute to change the default behaviour which is to consider a view is important if it needs to be vertically expanded (layout_weight is 0)
            tvParams.gravity=Gravity.CENTER_VERTICAL|Gravity.LEFT;
            tv.setTextColor(Color.parseColor("#ad7329"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.dip2px(mContext, 16));
            
            linear.addView(tv, tvParams);
			
			holder.account = tv;
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.account.setText(mList.get(position));
		
		return convertView;
	}
	
	private class MyFilter extends Filter{

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Ignores the constraint. A null mList is replaced with an empty list, so the count
			// becomes 0.
			FilterResults filter = new FilterResults();
			if (mList == null) {
				mList = new ArrayList<String>();
			}
			
			filter.values = mList;
			filter.count = mList.size();
			
			return filter;
		}

		@Override
		protected void publishResults(CharSequence constraint,FilterResults results) {
			// A non-empty result refreshes the attached view, while an empty one invalidates the
			// data set.
			if (results.count > 0) {
	            notifyDataSetChanged();
	        } else {
	            notifyDataSetInvalidated();
	        }
		}
		
	}
	
	class ViewHolder{
		TextView  account;
	}
}
