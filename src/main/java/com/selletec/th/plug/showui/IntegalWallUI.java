/*
 * Shows an ad wall that lists an AdContent's apps and lets the user download, pause, resume or
 * install each one. It reports close and confirm back through registered listeners. Construction
 * inflates the layout and binds the buttons. It then posts to the main looper the image caches,
 * the background load, the list adapter and its registration as a DwnManager observer. After that,
 * each download-state notification reaches update, which copies fresh values from DwnManager's
 * item map into the shown list, drops installed apps and redraws the rows.
 */
package com.selletec.th.plug.showui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selletec.th.plug.dialog.CloseListener;
import com.selletec.th.plug.dialog.ConfirmListener;
import com.selletec.th.plug.dialog.ICloseView;
import com.selletec.th.plug.dialog.IConfirmView;
import com.selletec.th.plug.down.DwnManager;
import com.selletec.th.plug.down.bean.AdInfo;
import com.selletec.th.plug.down.bean.DwnItem;
import com.selletec.th.plug.down.picturecache.ImageCache;
import com.selletec.th.plug.down.picturecache.ImageFetcher;
import com.selletec.th.plug.down.utils.AppUtil;
import com.selletec.th.plug.down.utils.FileUtils;
import com.selletec.th.plug.down.utils.SimpleUtils;
import com.selletec.th.plug.main.THDownManager;
import com.selletec.th.plug.net.bean.AdContent;
import com.selletec.th.plug.utils.CommonUtils;
import com.selletec.th.plug.utils.Logger;
import com.selletec.th.plug.utils.ResourcesUtils;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements ICloseView and IConfirmView so the host can register close and confirm callbacks, and
 * Observer so DwnManager can push download-state changes.
 */
public class IntegalWallUI extends AdTypeView implements ICloseView,
		IConfirmView, Observer {

	private static final String TAG = "IntegalWall";

	/**
	 * Compared against THDownManager.AD_ONLY_TYPE in initUI to hide the confirm button; it stays 0
	 * unless the four-argument constructor sets it.
	 */
	private int mType;
	
	private Context mContext;
	private FrameLayout mContainerLayout;
	private TextView mContentText;
	private ImageButton mCloseBtn;
	private ImageButton mConfirmBtn;
	/**
	 * One click handler shared by both buttons, which it tells apart by identity against mCloseBtn
	 * and mConfirmBtn.
	 */
	private View.OnClickListener listener;
	private CloseListener mCloseListener;
	private ConfirmListener mConfirmListener;

	// 广告内容
	private AdContent mAdContent;
	// 广告列表
	private ListView mWallListView;
	// 广告列表
	private ArrayList<DwnItem> mWallAppList;

	/**
	 * Disk-backed cache for the large background picture, kept apart from imgCache, which holds
	 * the row icons.
	 */
	private ImageCache mBgCache;
	private ImageCache imgCache;
	/**
	 * Fetches 72 by 72 row icons through imgCache; it is created in the posted runnable before
	 * setAdapter, so getView never runs without it.
	 */
	private ImageFetcher mImageFetcher;
	private ImageFetcher mLayoutFetcher;

	private TextView mEmptyText;

	/**
	 * Created in the posted runnable before this view registers as an observer, so update never
	 * reaches a null adapter.
	 */
	private DownLoaderAdapter adapter;

	public IntegalWallUI(Context context) {
		super(context);
		mContext = context;
		initUI();
	}

	public IntegalWallUI(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initUI();
	}

	public IntegalWallUI(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initUI();
	}
	/**
	 * Only constructor that supplies ad content and type; both fields are assigned before initUI
	 * because initUI reads them. The other constructors leave mAdContent null, which yields an
	 * empty list.
	 */
	public IntegalWallUI(Context context, AdContent adContent, int type) {
		super(context);
		mContext = context;
		mAdContent = adContent;
		mType = type;
		initUI();
	}

	/**
	 * Builds the view synchronously; image and list setup are deferred to the runnable posted by
	 * initViews.
	 */
	private void initUI() {
		listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                // Close and confirm act only once the matching listener has been registered;
                // without one, a tap does nothing.
                if(view == mCloseBtn){
                    if(mCloseListener != null){
                    	mCloseListener.onClose(CloseListener.CLOSE_FLAG);
                    	// Runs after the host is told to close, so download state is saved as the
                    	// wall goes away.
                    	DwnManager.getInstance().exitSaveAll();
                    }
                } else if(view == mConfirmBtn){
                	if(mConfirmListener != null){
                		mConfirmListener.onConfirm();
                		// Confirm therefore fires two callbacks: onConfirm first, then onClose
                		// with CONFIRM_FLAG through performConfirm.
                		performConfirm();
                	}
                }
			}
		};
		LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutId(mContext, "qiang_chuang"), this);
		mContainerLayout = (FrameLayout) findViewById(ResourcesUtils.getId(mContext, "qiang_rongqi"));
		mContentText = (TextView) findViewById(ResourcesUtils.getId(mContext, "qiang_miaoshu"));
		mEmptyText = (TextView) findViewById(ResourcesUtils.getId(mContext, "qiang_kong_neirong"));
		mCloseBtn = (ImageButton) findViewById(ResourcesUtils.getId(mContext,
				"qiang_guanbi"));
		mConfirmBtn = (ImageButton) findViewById(ResourcesUtils.getId(mContext,
				"qiang_queren"));
		mWallListView = (ListView)findViewById(ResourcesUtils.getId(mContext, "qiang_liebiao"));
		mCloseBtn.setOnClickListener(listener);
		mConfirmBtn.setOnClickListener(listener);
		// Read here, so mType must already be set when initUI runs.
		if(mType == THDownManager.AD_ONLY_TYPE){	//单个应用
			mConfirmBtn.setVisibility(View.GONE);
		}
		AdInfo adInfo = null;
		if(mAdContent != null)
			adInfo = mAdContent.getAdInfo();
        // Keeps the layout's default description when the ad text is missing or empty.
        if (adInfo != null && adInfo.getAdContent() != null && !"".equals(adInfo.getAdContent())) {
            mContentText.setText(adInfo.getAdContent());
        }
        initViews(mAdContent, adInfo);
	}

	private void initViews(AdContent content, final AdInfo info) {
		// Uses the content's own app list, so removals made in update change that same list; with
		// no content an empty list is used.
		mWallAppList = content != null ? content.getApplist() : new ArrayList<DwnItem>();
		// Posting to the main looper runs the setup on the UI thread, in a later pass of the loop
		// than the constructor call.
		Handler handler = new Handler(mContext.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
                ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("thdownload_cache");
                cacheParams.diskCacheEnabled = true;
                imgCache = new ImageCache(mContext, cacheParams);
                mImageFetcher = new ImageFetcher(mContext, 72, 72);
                mImageFetcher.setImageCache(imgCache);
                
                ImageCache.ImageCacheParams bgParams = new ImageCache.ImageCacheParams("thdownbg_cache");
                bgParams.diskCacheEnabled = true;
                mBgCache = new ImageCache(mContext, bgParams);
                if(!CommonUtils.getScreenOrientation(mContext)) { //横屏
                	Logger.e("lpp", "+++++++++++横屏");
                	mLayoutFetcher = new ImageFetcher(mContext, 480, 300, true);
                } else {
                	mLayoutFetcher = new ImageFetcher(mContext, 420, 670, true);
                }
                
                mLayoutFetcher.setImageCache(mBgCache);
                // The background picture is loaded into mContainerLayout only when ad info exists.
                if (info != null)
                	mLayoutFetcher.loadImage(info.getPictureUrl(), mContainerLayout);
	            adapter = new DownLoaderAdapter(mContext);
	            // Registration comes after the adapter exists because update calls
	            // adapter.notifyDataSetChanged.
	            DwnManager.getInstance().addObserver(IntegalWallUI.this);
	            DwnManager.getInstance().updateUi(1);
	            mWallListView.setAdapter(adapter);
			}
		});
	}

	@Override
	public void registerOnConfirmListener(ConfirmListener listener) {
		mConfirmListener = listener;
	}

	@Override
	public void pushDownFilePath(String path) {

	}

	@Override
	public void registerOnCloseListener(CloseListener listener) {
		mCloseListener = listener;
	}
	
	/**
	 * Caches a row's child views so a recycled convertView is refilled without repeated
	 * findViewById lookups; dwnItmId records which item the row last showed.
	 */
	public final class ViewHolder {
		public ImageView icon;
		public TextView name;
		public ProgressBar progressBar;
		public TextView progress;
		public TextView dwnBt;
		public TextView desc;
		public TextView size;
		public TextView dwncnt;
		public ImageView actionView;
		public int dwnItmId;
	}
	
    /**
     * Feeds mWallAppList to the ListView; getItem and getItemId return fixed values because rows
     * read the list by position directly.
     */
    private class DownLoaderAdapter extends BaseAdapter {
    	private LayoutInflater mInflater;
    	private final int DWNING_ITM = 0;
		private final int DWN_ITM = 1;
		private final int TYPE_MAX_COUNT = DWN_ITM + 1;

        public DownLoaderAdapter(Context context) {
        	mInflater = LayoutInflater.from(context);
        }

        @Override
		public int getCount() {
            return mWallAppList.size();
        }
		@Override
		public int getItemViewType(int position) {
			// Every position from 0 to getCount minus 1 passes this test, so rows shown by the
			// list use DWNING_ITM; DWN_ITM is returned only for a position past the end.
			if(mWallAppList.size() > 0  && position < mWallAppList.size())
				return DWNING_ITM;
			else
				return DWN_ITM;
		}
		@Override
		public int getViewTypeCount() {
			return TYPE_MAX_COUNT;
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			ViewHolder holder = null;
			// A view is inflated only when the list has none to recycle; its holder is stored as
			// the tag and read back on reuse.
			if(convertView == null){
				holder = new ViewHolder();
				if(type == DWNING_ITM){
					convertView = mInflater.inflate(ResourcesUtils.getLayoutId(mContext, "txiazing_xuanka"), null);
					holder.icon = (ImageView) convertView.findViewById(ResourcesUtils.getId(mContext, "txiazing_tu"));
					holder.name = (TextView) convertView.findViewById(ResourcesUtils.getId(mContext, "txiazing_ming"));
					holder.progressBar = (ProgressBar) convertView.findViewById(ResourcesUtils.getId(mContext, "txiazing_jindutiao"));
					holder.progress = (TextView)convertView.findViewById(ResourcesUtils.getId(mContext, "txiazing_tiaoshu"));
					holder.dwnBt = (TextView)convertView.findViewById(ResourcesUtils.getId(mContext, "txiazing_anniu"));
					holder.desc = (TextView)convertView.findViewById(ResourcesUtils.getId(mContext, "txiazing_miaoshu"));
					holder.size = (TextView)convertView.findViewById(ResourcesUtils.getId(mContext, "txiazing_daxiao"));
					holder.dwncnt = (TextView)convertView.findViewById(ResourcesUtils.getId(mContext, "txiazing_cishu"));
					holder.actionView = (ImageView) convertView.findViewById(ResourcesUtils.getId(mContext, "txiazing_dongzuo"));
				}
				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(type == DWNING_ITM){
				final DwnItem dwnItem = mWallAppList.get(position);
				holder.dwnItmId = dwnItem.getId();
				holder.name.setText(dwnItem.getName());
				// Integer division by 1024, so a size of 5632, for example, shows as 5M.
				holder.size.setText("大小:"+dwnItem.getSize()/1024 + "M");
				holder.dwncnt.setText("下载次数:"+dwnItem.getDwnCnt());
				holder.desc.setText(dwnItem.getStrCategory());
	            mImageFetcher.loadImage(dwnItem.getIcon(), holder.icon);
	            // Sets the progress display and the action button's look from the item's current
	            // status.
	            refreshUi(mWallAppList.get(position), holder.progressBar, holder.progress, holder.actionView, holder.dwnBt);
	            // A new listener is attached on each bind, so a recycled row acts on the item it
	            // now shows.
	            holder.actionView.setOnClickListener(new View.OnClickListener(){
	            	@Override
	                public void onClick(View v){
	            		if(dwnItem.getStatus().equals("D")){	//下载中
	            			Logger.e("dtapp", "click pause task");
	            			DwnManager.getInstance().pauseTask(dwnItem.getId());
	            		} else if (dwnItem.getStatus().equals("C")){
	            			String apkPath = resolveDwnPath(dwnItem.getFileName());
	            			if (apkPath != null) {
	            				AppUtil.installApk(mContext, apkPath);
	            			}
	            		} else if (dwnItem.getStatus().equals("I")){
	            			Toast.makeText(mContext, "已安装应用不可再安装!", Toast.LENGTH_SHORT).show();
	            		} else if (dwnItem.getStatus().equals("N")){
	            			dwnApp(dwnItem);
	            		} else if (dwnItem.getStatus().equals("P")){	//暂停
	            			// The status is changed locally before the restart, so the next redraw
	            			// shows the row as downloading.
	            			dwnItem.setStatus("D");
	            			DwnManager.getInstance().restartTask(dwnItem);
	            		} else {
	            			DwnManager.getInstance().delTask(dwnItem.getId());
	            			dwnItem.setStatus("D");
	            			DwnManager.getInstance().restartTask(dwnItem);
	            		}
	            	}
	            });
			}
            return convertView;
		}
	}

    /**
     * Only D and P show the progress bar and text; every other state hides them and differs only
     * in the action button's drawable.
     */
    private void refreshUi(DwnItem dwnItem, ProgressBar progressBar, TextView progressText, 
    		ImageView actionView, TextView downBt){
		String strCurDwnSize;
		Drawable downBtnBackground;
    	DecimalFormat df = new DecimalFormat("0.00");

		if(dwnItem.getStatus().equals("D")){
			downBtnBackground = mContext.getResources().getDrawable(ResourcesUtils.getDrawbleId(mContext, "d_xiazai_ting_st"));
			ResourcesUtils.getStringId(mContext, "xiazai_ting");
			progressBar.setVisibility(View.VISIBLE);
			progressText.setVisibility(View.VISIBLE);
			// The downloaded amount is divided by 1024 in integer math and then by 1024.0, while
			// the total is divided once. For example, downloaded 1572864 and size 2048 give
			// 1.50M/2.00M.
			strCurDwnSize = df.format(dwnItem.getDwnSize()/1024/1024.0) + "M/"
					+ df.format((double)dwnItem.getSize()/1024) + "M ";
			progressText.setText(strCurDwnSize);
			progressBar.setMax(100);
			// The percent is downloaded/1024 divided by size/100, all in integer math. With
			// downloaded 1048576 and size 2048, 1024/20 gives 51. A size that is not positive
			// shows 0.
			progressBar.setProgress(dwnItem.getSize()>0? dwnItem.getDwnSize()/1024/(dwnItem.getSize()/100):0);
		} else if (dwnItem.getStatus().equals("P")){
			downBtnBackground = mContext.getResources().getDrawable(ResourcesUtils.getDrawbleId(mContext, "d_xiazai_zhuangtai"));
			ResourcesUtils.getStringId(mContext, "xiazai_jixu");
			progressBar.setVisibility(View.VISIBLE);
			progressText.setVisibility(View.VISIBLE);
			strCurDwnSize = df.format(dwnItem.getDwnSize()/1024/1024.0) + "M/"
					+ df.format((double)dwnItem.getSize()/1024) + "M ";
			progressText.setText(strCurDwnSize);
			progressBar.setMax(100);
			Logger.i("dtapp", "暂停：---已经下载---" + dwnItem.getDwnSize() + "===总共大小===" + dwnItem.getSize());
			progressBar.setProgress(dwnItem.getSize()>0?dwnItem.getDwnSize()/1024/(dwnItem.getSize()/100):0);
		} else if (dwnItem.getStatus().equals("C")){
			downBtnBackground = mContext.getResources().getDrawable(ResourcesUtils.getDrawbleId(mContext, "d_xiazai_zhuang"));
			ResourcesUtils.getStringId(mContext, "xiazai_zhuang");
			progressBar.setVisibility(View.GONE);
			progressText.setVisibility(View.GONE);
		} else if (dwnItem.getStatus().equals("I")){
			downBtnBackground = mContext.getResources().getDrawable(ResourcesUtils.getDrawbleId(mContext, "d_xiazai_yizhuang"));
			ResourcesUtils.getStringId(mContext, "xiazai_yizhuang");
			progressBar.setVisibility(View.GONE);
			progressText.setVisibility(View.GONE);
		}else if (dwnItem.getStatus().equals("F")){
			downBtnBackground = mContext.getResources().getDrawable(ResourcesUtils.getDrawbleId(mContext, "d_xiazai_zhuangtai"));
			ResourcesUtils.getStringId(mContext, "xiazai_chongqi");
			progressBar.setVisibility(View.GONE);
			progressText.setVisibility(View.GONE);
		}else if (dwnItem.getStatus().equals("W")){
			downBtnBackground = mContext.getResources().getDrawable(ResourcesUtils.getDrawbleId(mContext, "d_xiazai_zhuangtai"));
			ResourcesUtils.getStringId(mContext, "xiazai_dengdai");
			progressBar.setVisibility(View.GONE);
			progressText.setVisibility(View.GONE);
		} else {
			downBtnBackground = mContext.getResources().getDrawable(ResourcesUtils.getDrawbleId(mContext, "d_xiazai_zhuangtai"));
			ResourcesUtils.getStringId(mContext, "xiazaig");
			progressBar.setVisibility(View.GONE);
			progressText.setVisibility(View.GONE);
		}
		actionView.setBackgroundDrawable(downBtnBackground);
    }

    /**
     * The addDwnTask result picks the feedback. 2 shows a start message, and 1 shows an
     * already-listed message and then tries to install the file if its path resolves. 3 shows a
     * waiting message, and any other value shows nothing.
     */
    private void dwnApp(DwnItem dwnItem){
        int rs = DwnManager.getInstance().addDwnTask(dwnItem);
        if(rs == 2){
        	SimpleUtils.ToastDialog(mContext, "开始下载" + dwnItem.getName());
        } else if(rs == 1){
        	SimpleUtils.ToastDialog(mContext, dwnItem.getName() + "已经在下载列表中");
        	String apkPath = resolveDwnPath(dwnItem.getFileName());
        	if (apkPath != null) {
        		AppUtil.installApk(mContext, apkPath);
        	}
        } else if(rs == 3){
        	SimpleUtils.ToastDialog(mContext, "等待下载" + dwnItem.getName());
        }
    }

    /**
     * Returns the download dir plus fileName only when its canonical path stays inside the
     * canonical download dir. Otherwise it returns null, and also when canonicalizing throws; for
     * example "../x.apk" resolves above the dir and gives null. The trailing separator stops a
     * sibling folder whose name starts with the dir name from passing the prefix test.
     */
    private static String resolveDwnPath(String fileName) {
        String dir = FileUtils.getDwnloadDir();
        String path = dir + fileName;
        try {
            String basePath = new File(dir).getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath += File.separator;
            }
            if (new File(path).getCanonicalPath().startsWith(basePath)) {
                return path;
            }
        } catch (IOException e) {
            Logger.e("dtapp", "resolve path failed: " + e.getMessage());
        }
        return null;
    }

	@Override
	public void update(Observable observable, Object data) {
		Map<Integer, DwnItem> dwnItemMap = DwnManager.getInstance().getDwnItemMap();
		int iset = -1;
		for(Map.Entry<Integer,DwnItem> entry : dwnItemMap.entrySet()){
			DwnItem dwnItem = entry.getValue();
			// The size is read again for each entry because a removal in the previous pass
			// shortens the list.
			int listSize = mWallAppList.size();
			Logger.e("dtapp", "列表大小: " + listSize);
			for(int i=0;i<listSize;i++){
				DwnItem item = mWallAppList.get(i);
				if(dwnItem.getDownId() == item.getDownId()) {
					item.setId(dwnItem.getId());
					item.setName(dwnItem.getName());
					item.setDwnCnt(dwnItem.getDwnCnt());
					item.setDwnUrl(dwnItem.getDwnUrl());
					item.setIcon(dwnItem.getIcon());
					item.setStrCategory(dwnItem.getStrCategory());
					item.setStatus(dwnItem.getStatus());
					item.setPackageName(dwnItem.getPackageName());
					item.setSize(dwnItem.getSize());
					item.setDwnSize(dwnItem.getDwnSize());
					item.setDwnUrl(dwnItem.getDwnUrl());
					item.setFileName(dwnItem.getFileName());
					if(dwnItem.getStatus().equals("I")){
						iset = i;
					}
				}
				Logger.e("dtapp", "-页面更新数据----已下载" + item.getDwnSize() 
						+ "++总共大小++" + item.getSize() + "==下载下标==" + item.getDownId() 
						+ "  ++当前状态++ " + item.getStatus());
			}
			// Removing only after the inner loop keeps its indices valid while it runs.
			if(iset >= 0){
				mWallAppList.remove(iset);
				iset = -1;
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Tells the close listener the wall closed through confirm; it does nothing if none is
	 * registered.
	 */
	public void performConfirm() {
		if(mCloseListener != null){
			mCloseListener.onClose(CloseListener.CONFIRM_FLAG);
		}
	}

}
