/*
 * Dialog that offers to fetch a platform package. Its theme, layout and view ids are resolved at
 * runtime by reflection on the app's R classes. The OK button posts to a fixed download endpoint,
 * and HttpUtil reports back through the IUrlRequestCallBack methods. A start callback disables
 * both buttons and shows progress; the end or an exception callback re-enables them. When the
 * response holds a PlatformVo, Fire_GameCenter is asked for a local copy of the package: the
 * package installer opens on that file, or else the returned url is opened, and the dialog is then
 * dismissed. The static Install copies a bundled asset into the app's files directory and launches
 * the installer on it.
 */
package com.ralrara.sdk.vo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralrara.sdk.Fire_GameCenter;
import com.ralrara.sdk.net.BaseJsonParse;
import com.ralrara.sdk.net.CallBackResult;
import com.ralrara.sdk.net.HttpUtil;
import com.ralrara.sdk.net.IUrlRequestCallBack;
import com.ralrara.sdk.net.ResponseResultVO;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.json.JSONObject;

public class Fire_DownPlatformDialog extends Dialog implements View.OnClickListener,IUrlRequestCallBack
{
	private static final  int BUFFER_SIZE  =  1024 ;
	public static final int TYPE_INDEX = 100;
	public static final int TYPE_SERVICE = 101;
	
	private TextView title;
	private TextView content;
	private Button ok,cancel;
	private View progress;
	private int type = 0;
	Context context;
	
	/**
	 * Reads the static int field `name` of the nested class `R$type` in the app's package. If the
	 * class or field is not found, every exception is swallowed and 0 is returned.
	 */
	private static  int  findIdByResName (Context context,String type, String name)
	{
	  int id =  0 ;
	  try
	  {
	   Class clazz = Class.forName(context.getPackageName() + ".R$" +type);
	   Field field = clazz.getField(name);
	   // For a static field, Field.get ignores its argument. The value is boxed, turned into text
	   // and parsed back to the same int.
	   String idName = field.get(field.getName()).toString();
	   id = Integer.parseInt(idName);
	  }catch(Exception e)
	  {
	  }
	  return id;
	 }
	
	public Fire_DownPlatformDialog(Context context)
	{
		super(context, findIdByResName(context, "style", "vgSdkDialog"));
		this.context = context;
	}
	
	public Fire_DownPlatformDialog(Context context,int type)
	{
		super(context, findIdByResName(context, "style", "vgSdkDialog"));
		this.context = context;
		this.type = type;
	}

    /**
     * Writes the asset to files/Fire_game.apk under /data/data/<package>, replacing any earlier
     * copy. Any exception while opening or copying returns without launching the installer.
     */
    public static void  Install (Context context, String assetName)
    {
        Intent intent = new Intent();
        String  path = "/data/data/"+context.getPackageName()+"/files/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        String  fileFullName = path + "Fire_game.apk";//输出路径
        File fileOutTemp = new File(fileFullName);
        try{

            // The asset is opened before the old copy is deleted, so a missing asset leaves any
            // earlier file in place.
            InputStream inputStream = context.getAssets().open(assetName);
            if  (fileOutTemp.exists())
            {
                fileOutTemp.delete();
            }
            fileOutTemp.createNewFile();
            // Mode 644 makes the file readable by other users, so the separate installer app can
            // read it from this app's private directory.
            String  command = "chmod 644 " + fileOutTemp.getAbsolutePath();
            try {
                Runtime.getRuntime().exec(command);
            } catch  (IOException e) {
                 e.printStackTrace();
            }

            FileOutputStream out = new FileOutputStream(fileOutTemp);
            BufferedInputStream bin =  new  BufferedInputStream(inputStream);
            int  read  =   0 ;
            byte[] bytes = new byte[BUFFER_SIZE];

            // Copies in 1024-byte chunks until read returns -1; each write uses the count actually
            // read, so the last partial chunk is not padded.
            while  ((read = bin.read(bytes,  0 , BUFFER_SIZE))  !=  - 1 ) {
                out.write(bytes,  0 , read);
            }
            bin.close();
            out.flush();
            out.close();
        } catch  (Exception e) {
            return;
        }
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + path + "Fire_game.apk"),"application/vnd.android.package-archive");
        // NEW_TASK lets startActivity work when the context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
  }

	
	private void setButtonEnable(boolean enable)
	{
		ok.setEnabled(enable);
		cancel.setEnabled(enable);
		// Progress is shown exactly while the buttons are disabled.
		progress.setVisibility(enable?View.GONE:View.VISIBLE);
	}
	
	private static final  int  TAG_OK = 1000123;
	private static final  int  TAG_CANCEL = 1000124;

	@Override
	public void onClick(View v)
	{
		// The tag is unboxed to an int, so this relies on every view that uses this listener
		// having an Integer tag; onCreate gives one to each button.
		int tag = (Integer)v.getTag();
		switch (tag)
		{
		case TAG_OK:
			// Posts an empty JSON object. The anonymous parser turns the response into a
			// PlatformVo, which reaches urlRequestEnd as the obj of the ResponseResultVO.
			HttpUtil.getInstance().doPost(context, "https://platform.example:9443/platform/down", "{}", this, new BaseJsonParse() {
				@Override
				public Object toObject(JSONObject json, String url) {
					PlatformVo vo = new PlatformVo();
					vo.parseJson(json);
					return vo;
				}
			});/*下载*/
			break;
		case TAG_CANCEL:
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The content view must be set before the findViewById calls below, or they find nothing.
		setContentView(findIdByResName(context, "layout", "fire_down_platform"));
		ok = (Button) findViewById(findIdByResName(context, "id", "fire_platform_ok"));
		cancel = (Button) findViewById(findIdByResName(context, "id", "fire_platform_cancel"));
		progress = findViewById(findIdByResName(context, "id", "fire_platform_progress"));
		ok.setOnClickListener(this);
		ok.setTag(TAG_OK);
		cancel.setOnClickListener(this);
		cancel.setTag(TAG_CANCEL);
	}

	@Override
	public void urlRequestStart(Object url)
	{
		setButtonEnable(false);
	}

	@Override
	public void urlRequestEnd(CallBackResult result)
	{
		setButtonEnable(true);
		ResponseResultVO rrvo = (ResponseResultVO)result.obj;
		// Only responses whose url equals the posted endpoint are handled; others just get the
		// buttons re-enabled above.
		if( "https://platform.example:9443/platform/down".equals(result.url) )//下载
		{
			if( rrvo.obj != null )
			{
				if( rrvo.obj instanceof PlatformVo )
				{
					PlatformVo pVo = (PlatformVo)rrvo.obj;
					//检测本地是否存在大厅安装包，如果存在则弹出安装界面
					String filePath = Fire_GameCenter.getInstance().checkPlatformApk(context, pVo.url);
					// A non-null path means a local package exists, so the installer opens on it.
					// Otherwise the url is opened with ACTION_VIEW, e.g. in a browser for an http
					// address.
					if( filePath != null )//说明存在本地
					{
						Intent i = new Intent();
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.setAction(android.content.Intent.ACTION_VIEW);
						Uri uri = Uri.fromFile(new File(filePath));
						i.setDataAndType(uri, "application/vnd.android.package-archive");
						context.startActivity(i);
					}else
					{
						Intent i = new Intent();
						i.setAction(Intent.ACTION_VIEW);
						i.setData(Uri.parse(pVo.url));
						context.startActivity(i);
					}
					// The dialog closes only when a PlatformVo arrived; any other result leaves it
					// open for another try.
					dismiss();
				}
			}
		}
	}

	@Override
	public void urlRequestException(Object exceptionMsg)
	{
		// The buttons are re-enabled after a failed request, so the user can retry or cancel.
		setButtonEnable(true);
	}
	
}
