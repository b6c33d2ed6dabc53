/*
 * Shows a full-screen splash image chosen by screen orientation, then after one second starts
 * MainActivity by class name with a fade transition and closes itself. Every resource is looked up
 * by name and type at run time through getSourceId, so the layout, view id, images and animations
 * must exist under exactly those names in this app's package.
 */
package cn.ralrara.best.sdk.android.huaweidj;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

public class SplashActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(getSourceId("splash_ralrara", "layout"));

        ImageView bg = findViewById(getSourceId("splash_ralrara_bg", "id"));
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            bg.setImageResource(getSourceId("splash_portrait", "drawable"));
        }
        else
        {
            bg.setImageResource(getSourceId("slpash_landspace", "drawable"));
        }

        // Bound to the main looper so the Runnable runs on the UI thread, where starting
        // activities and finishing are allowed.
        Handler handler = new Handler(getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClassName(SplashActivity.this, "cn.ralrara.best.sdk.android.huaweidj.MainActivity");
                SplashActivity.this.startActivity(intent);
                // Must follow startActivity directly to apply to that transition.
                SplashActivity.this.overridePendingTransition(getSourceId("fade_in", "anim"),
                        getSourceId("fade_out", "anim"));
                // Removes the splash from the back stack, so Back from MainActivity does not
                // return here.
                finish();
            }
        }, 1000);
    }

    private int getSourceId(String ResName, String ResType)
    {
        // getIdentifier returns 0 when no resource of that name and type exists in the package.
        return getResources().getIdentifier(ResName, ResType, getPackageName());
    }
}
