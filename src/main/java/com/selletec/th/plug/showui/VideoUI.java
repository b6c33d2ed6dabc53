/*
 * Plays a downloaded video inside a view, using a MediaPlayer drawn on a SurfaceView. When the
 * surface is created, it builds a player, registers this object for every player callback, loads
 * the item's file from the download directory, prepares it synchronously and starts playback. When
 * the player is prepared, the surface is shrunk to fit the display while keeping the aspect ratio.
 * Completion reports a successful install action and an error reports a failed one. Both go
 * through playFinish, which stops and releases the player first.
 */
package com.selletec.th.plug.showui;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.selletec.th.plug.dialog.CloseListener;
import com.selletec.th.plug.dialog.ConfirmListener;
import com.selletec.th.plug.dialog.ICloseView;
import com.selletec.th.plug.dialog.IConfirmView;
import com.selletec.th.plug.down.bean.DwnItem;
import com.selletec.th.plug.down.utils.FileUtils;
import com.selletec.th.plug.main.THDownManager;
import com.selletec.th.plug.net.HttpRequestModel;

public class VideoUI extends AdTypeView implements ICloseView,IConfirmView, SurfaceHolder.Callback, 
MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener,MediaPlayer.OnInfoListener,MediaPlayer.OnPreparedListener,
MediaPlayer.OnSeekCompleteListener,MediaPlayer.OnVideoSizeChangedListener {
	
	private Context mContext;
	private int mType;
	private DwnItem mDwnItem;
	private SurfaceHolder mSurfaceHolder;
	private SurfaceView mSurface;
	/**
	 * Starts as the video's own size and becomes the scaled size once onPrepared has run.
	 */
	private int mWidth;
	private int mHeight;
	private Display mCurrDisplay;
	/**
	 * Created in surfaceCreated and released in playFinish; after release it cannot be used again
	 * until a new surface creates a fresh one.
	 */
	private MediaPlayer mMediaPlayer;
	private CloseListener mCloseListener;
	private ImageButton mCloseBtn;
	private ConfirmListener mConfirmListener;
	
	private View.OnClickListener listener;

	public VideoUI(Context context) {
		super(context);
		initUI();
	}

	public VideoUI(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI();
	}

	public VideoUI(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI();
	}
	
	/**
	 * Used by UIManager; the item and type are stored before initUI so they are in place for any
	 * setup.
	 */
	public VideoUI(Context context,DwnItem item,int type){
		super(context);
		this.mContext = context;
		this.mDwnItem = item;
		mType = type;
		initUI();
	}

	@Override
	public void registerOnConfirmListener(ConfirmListener listener) {
		mConfirmListener = listener;
	}

	@Override
	public void registerOnCloseListener(CloseListener listener) {
		mCloseListener = listener;
	}
	
	private void initUI(){
	}
	
	
	/**
	 * Stop is called only while playing, but release happens in every case. False reports "201"
	 * with code 500; true reports "200" with code 200.
	 */
	private void playFinish(boolean isSucc){
		if(mMediaPlayer.isPlaying()){
			mMediaPlayer.stop();
		}
		mMediaPlayer.release();
		if(!isSucc){
			THDownManager.getInstance().respResult(HttpRequestModel.TYPE_INSTALL_ACTION,"201",mDwnItem,null);
			THDownManager.getInstance().respExecuteResult(500);
		}else{
			THDownManager.getInstance().respResult(HttpRequestModel.TYPE_INSTALL_ACTION,"200",mDwnItem,null);
			THDownManager.getInstance().respExecuteResult(200);
		}
	}
	

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mWidth=mMediaPlayer.getVideoWidth();
		mHeight=mMediaPlayer.getVideoHeight();
		// Scaling happens only when the video is wider or taller than the display; smaller videos
		// keep their layout.
		if(mWidth>mCurrDisplay.getWidth() || mHeight>mCurrDisplay.getHeight()){
			float wRatio=(float)mWidth/(float)mCurrDisplay.getWidth();
			float hRatio=(float)mHeight/(float)mCurrDisplay.getHeight();
			// Dividing both sides by the larger ratio makes both fit while keeping the shape.
			// Example: a 1920x1080 video on a 1080x1920 display gives ratios 1.78 and 0.56, so it
			// becomes 1080x608 after rounding up.
			float ratio=Math.max(wRatio, hRatio);
			mWidth=(int)Math.ceil((float)mWidth/ratio);
			mHeight=(int)Math.ceil((float)mHeight/ratio);
			// The new size is applied as LinearLayout params, which assumes the surface sits in a
			// LinearLayout.
			mSurface.setLayoutParams(new LinearLayout.LayoutParams(mWidth, mHeight));
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Every info code falls to the default branch, so false is returned for all of them.
		boolean ret=false;
		switch(what){
		default:
			break;
		}
		
		return ret;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		 Log.v("Play Error:::", "onError called");
	        // The switch only logs which error occurred; every case then ends the play as failed.
	        switch (what) {
	            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
	                Log.v("Play Error:::", "MEDIA_ERROR_SERVER_DIED");
	                break;
	            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
	                Log.v("Play Error:::", "MEDIA_ERROR_UNKNOWN");
	                break;
	            default:
	            break;
	        }
		playFinish(false);
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Playing to the end counts as a successful install action.
		playFinish(true);
		
		
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		   // A new player is built each time the surface is created, and the callbacks are set
		   // before loading so that errors during setup reach onError.
		   mMediaPlayer=new MediaPlayer();  
		   mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);//设置多媒体流类型  
           mMediaPlayer.setDisplay(mSurfaceHolder);//把视频画面输出到Surface   
           //注册多媒体事件监听  
           mMediaPlayer.setOnCompletionListener(this);
           mMediaPlayer.setOnErrorListener(this);
           mMediaPlayer.setOnInfoListener(this);
           mMediaPlayer.setOnPreparedListener(this);
           mMediaPlayer.setOnSeekCompleteListener(this);
           mMediaPlayer.setOnVideoSizeChangedListener(this);
		   try{  
	           // The file is looked up by the item's file name inside the download directory.
	           String filePath = FileUtils.getDwnloadDir()+"/"+mDwnItem.getFileName();
				if(!"".equals(filePath)){
					mMediaPlayer.setDataSource(filePath);//设置数据源文件  
					// prepare() blocks until the file is ready, so start() can follow at once. An
					// exception from these calls ends the play as failed.
					mMediaPlayer.prepare();//准备  
					mMediaPlayer.start();
				}else{
					playFinish(false);
				}
	            
	        }catch(Exception e){  
	            e.printStackTrace();  
	            // Any exception while loading or starting ends the play as failed, which also
	            // stops and releases the player.
	            playFinish(false);
	        }  
	}
}
