/*
 * Turns an asset into a Drawable. It picks a nine-patch drawable only when both the file name and
 * the decoded bitmap's chunk agree.
 */
package com.ralrara.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.ralrara.sdk.net.Mlog;

import java.io.InputStream;

public class UIUtil {

    /**
     * Loads a picture from assets; a compiled *.9.png (one that carries its nine-patch chunk)
     * becomes a NinePatchDrawable. A missing asset gives null.
     */
    public static Drawable getDrawableFromAssets(Context context, String name) {
        try {
            InputStream in = context.getAssets().open(name);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // If the asset does not decode, bitmap is null and this call throws; the catch turns
            // that into a null result.
            byte[] chunk = bitmap.getNinePatchChunk();
            if (name.endsWith(".9.png") && chunk != null && NinePatch.isNinePatchChunk(chunk)) {
                // The empty Rect gives the nine-patch zero padding, and the name is passed on as
                // the drawable's source name.
                return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), name);
            }
            return new BitmapDrawable(context.getResources(), bitmap);
        } catch (Exception e) {
            Mlog.e("UIUtil", name + ": " + e);
            return null;
        }
    }

}
