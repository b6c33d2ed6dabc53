/*
 * Plays a downloaded video full screen from the download directory. When the video ends, it
 * increments the item's counter, marks the item "I", saves it, and opens WebViewActivity with the
 * same item. If playback fails, it reports a failed install action and closes. The item and type
 * travel in and out as intent extras under the keys that WebViewActivity also reads. The back key
 * is swallowed, so the screen leaves only through completion or failure.
 */
package com.selletec.th.plug.showui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.selletec.th.plug.down.DwnAppService;
import com.selletec.th.plug.down.bean.DwnItem;
import com.selletec.th.plug.down.utils.FileUtils;
import com.selletec.th.plug.main.THDownManager;
import com.selletec.th.plug.net.HttpRequestModel;
import com.selletec.th.plug.utils.ResourcesUtils;

public class VideoActivity extends Activity {
	
	private Context mContext;
	private VideoView videoView;
	private int mType;
	private DwnItem mDwnItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(ResourcesUtils.getLayoutId(mContext, "txia_video_layout"));
		// If this extra is missing, building the path in initUI throws inside its try block, so
		// the activity reports failure and closes.
		mDwnItem = (DwnItem)getIntent().getSerializableExtra("thtc.video.key.dwnitem");
		// The type defaults to TYPE_VIDEO when the extra is absent. The completion handler also
		// always passes TYPE_VIDEO onward.
		mType = getIntent().getIntExtra("thtc.video.key.type",THDownManager.TYPE_VIDEO);
		initUI();
	}

	private void initUI() {
		videoView = (VideoView)findViewById(ResourcesUtils.getId(mContext, "video_thtc_id"));
		// The controller is bound to the view but hidden, and the view gets none, so the user has
		// no playback controls.
		MediaController mediaCtlr = new MediaController(mContext);
		mediaCtlr.setMediaPlayer(videoView);
		mediaCtlr.setVisibility(View.GONE);
		videoView.setMediaController(null);
		videoView.setOnErrorListener(new CustomOnErrorListener());
		videoView.setOnCompletionListener(new CustomOnCompletionListener());
		try{
			// The video is looked up by the item's file name inside the download directory.
			String filePath = FileUtils.getDwnloadDir()+"/"+mDwnItem.getFileName();
			if(!"".equals(filePath)){
				videoView.setVideoURI(Uri.parse(filePath));
				videoView.start();
			}else{
				playFinish(false);
			}
		}catch(Exception e){
			playFinish(false);
			e.printStackTrace();
		}
		
	}
	
	class CustomOnErrorListener implements MediaPlayer.OnErrorListener{

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Failure is reported and the activity finishes before the player is stopped.
			playFinish(false);
            mp.stop();
			return false;
		}
		
	}
	
	class CustomOnCompletionListener implements MediaPlayer.OnCompletionListener{

		@Override
		public void onCompletion(MediaPlayer mp) {
			// The counter goes up by one per full play, for example from 2 to 3, and the item is
			// saved before it is passed to the next screen.
			int dwnPnt = mDwnItem.getDwnPnt();
			dwnPnt = dwnPnt+1;
			mDwnItem.setDwnPnt(dwnPnt);
			mDwnItem.setStatus("I");
			new DwnAppService().update(mDwnItem);
			// The item is sent on with the video type, so the web page screen sees the updated
			// counter and status.
			Intent mShowIntent = new Intent(mContext, WebViewActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putInt("thtc.video.key.type", THDownManager.TYPE_VIDEO);
			mBundle.putSerializable("thtc.video.key.dwnitem", mDwnItem);
			mShowIntent.putExtras(mBundle);
			mContext.startActivity(mShowIntent);
			// Finishing removes the video screen, so the web page is left as the next screen.
			finish();
		}
		
	}
	
	/**
	 * False reports "201" with code 500; true reports "200" with code 200. Both paths then close
	 * the activity.
	 */
	private void playFinish(boolean isSucc){
		
		if(!isSucc){
			THDownManager.getInstance().respResult(HttpRequestModel.TYPE_INSTALL_ACTION,"201",mDwnItem,null);
			THDownManager.getInstance().respExecuteResult(500);
		}else{
			THDownManager.getInstance().respResult(HttpRequestModel.TYPE_INSTALL_ACTION,"200",mDwnItem,null);
			THDownManager.getInstance().respExecuteResult(200);
		}
		
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key keeps the user from leaving mid-video.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the first play gets start() from both initUI
		// and here. After a pause, these calls continue playback.
		if(videoView!=null){
			videoView.resume();	
			videoView.start();
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing happens only while playing, so a finished or failed video is left untouched.
		if(videoView!=null && videoView.isPlaying()){
			videoView.pause();
		}
		
	}
	
	

}
