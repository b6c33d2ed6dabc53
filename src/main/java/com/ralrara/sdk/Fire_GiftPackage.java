/*
 * Fetches the gift packages for the current account from a remote endpoint and keeps them in a
 * process-wide singleton. loadGiftPackages resets the list, builds a JSON body from the game
 * center's appid, appcode and the account id, and hands it to the inner GetGiftPackage worker,
 * which posts it through HttpUtil. When the request completes, the worker shows the caller's
 * dialog and parses a JSON array into GiftPackage objects. It adds each one to the list only after
 * that gift's icon bitmap has loaded, and calls the dialog back each time. getGiftPackages sorts
 * the shared list when it is read, because entries arrive in icon-load order.
 */
package com.ralrara.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.ralrara.sdk.login.Fire_GiftPackageDialog;
import com.ralrara.sdk.net.CallBackResult;
import com.ralrara.sdk.net.HttpUtil;
import com.ralrara.sdk.net.IUrlRequestCallBack;
import com.ralrara.sdk.net.Mlog;
import com.ralrara.sdk.utils.AsyncBitmapLoader;
import com.ralrara.sdk.utils.Fire_LoadingDialog;
import com.ralrara.sdk.utils.ToastHelper;
import com.ralrara.sdk.vo.AccountVo;
import com.ralrara.sdk.vo.GiftPackage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 礼包 */
public class Fire_GiftPackage {
    /**
     * Created lazily in getInstance, where double-checked locking guards the first creation.
     */
    private static Fire_GiftPackage instance;

    /**
     * Null until the first load, then replaced with a fresh empty list by every loadGiftPackages
     * call and filled asynchronously by the icon-load callbacks.
     */
    private ArrayList<GiftPackage> giftPackages;

    private Fire_LoadingDialog loadingDialog;
    Fire_GiftPackageDialog dialog;


    /**
     * One request worker is reused for every load, so its isRunning flag carries over between
     * calls.
     */
    private GetGiftPackage getGiftPackage = new GetGiftPackage();

    private Fire_GiftPackage(){
    }

    public static Fire_GiftPackage getInstance() {
        if (instance == null) {
            synchronized (Fire_GiftPackage.class) {
                if (instance == null) {
                    instance = new Fire_GiftPackage();
                }
            }
        }
        return instance;
    }

    public ArrayList<GiftPackage> getGiftPackages(){
        // Before any load the list is null, and null is returned without sorting.
        if(giftPackages != null){
            // Sorts in place on each call. Gifts with an empty code come before gifts with a code.
            // Among empty-code gifts, those whose remainder is "0" go last. Remaining ties are
            // ordered by giftId, descending. Example: two coded gifts with ids 5 and 9 give 9 - 5
            // = 4, so the gift with id 9 sorts first.
            Collections.sort(giftPackages, new Comparator<GiftPackage>() {
                @Override
                public int compare(GiftPackage lhs, GiftPackage rhs) {
                    int ret = -1;
                    if(("").equals(lhs.getCode())&&!("").equals(rhs.getCode())){
                        return ret;
                    }else if(!("").equals(lhs.getCode())&&("").equals(rhs.getCode())){
                        return 1;
                    }else if(("").equals(lhs.getCode()) && ("").equals(rhs.getCode())){
                        // True when both remainders are "0" or both are not, and then only giftId
                        // decides the order.
                        if("0".equals(lhs.getGiftRemainder()) == "0".equals(rhs.getGiftRemainder())){
                            // Integer.parseInt throws NumberFormatException if a giftId is not a
                            // decimal integer.
                            ret = Integer.parseInt(rhs.getGiftId())-Integer.parseInt(lhs.getGiftId());
                        }else if("0".equals(lhs.getGiftRemainder()) && !("0".equals(rhs.getGiftRemainder()))){
                            return 1;
                        }
                    }else{
                        ret = Integer.parseInt(rhs.getGiftId())-Integer.parseInt(lhs.getGiftId());
                    }
                    // Reached with ret still -1 when only rhs has a "0" remainder, which puts lhs
                    // first.
                    return ret;
                }
            });
        }
        return giftPackages;
    }


    /**
     * The dialog is stored so the response callbacks can show and notify it. A JSONException while
     * building the body only prints a stack trace, and no request is sent.
     */
    public void loadGiftPackages(Context context,AccountVo userAccount,Fire_GiftPackageDialog dialog) {
        JSONObject params = new JSONObject();
        this.dialog = dialog;
        // The list is reset even when a request is already running and startWork ignores this
        // call.
        giftPackages = new ArrayList<GiftPackage>();
        try {
            params.put("appid",Fire_GameCenter.appid);
            params.put("appcode",Fire_GameCenter.appCode);
            params.put("id",userAccount.id);

            getGiftPackage.startWork(context, params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback object for one HTTP post, whose urlRequestStart, urlRequestEnd and
     * urlRequestException methods are invoked by HttpUtil.
     */
    private class GetGiftPackage implements IUrlRequestCallBack {
        private JSONObject jsonObject;
        private Context mContext;

        /**
         * Set in urlRequestStart and cleared when the request ends or fails. While it is true,
         * startWork refuses to send another post.
         */
        public boolean isRunning = false;

        public void startWork(Context context, String postString) {
            if (!isRunning) {
                mContext = context;
                HttpUtil.getInstance().doPost(context, "https://giftserver.example:9443/Gift/packages.ashx", this,
                        postString);
            } else {
                Mlog.e("-->>", "有另一个获取用户信息作已在进行");
            }
        }

        public void urlRequestStart(Object request) {
            isRunning = true;
            // A new loading dialog is created for each request, and urlRequestEnd or
            // urlRequestException dismisses it.
            loadingDialog = new Fire_LoadingDialog(mContext, "请稍候......");
            System.out.println("loading展示框");
            loadingDialog.show();
        }

        public void urlRequestEnd(CallBackResult result) {
            isRunning = false;
            System.out.println("loading结束框");
            loadingDialog.dismiss();
            // The gift dialog is shown before parsing, so it appears even when the result is null
            // or the body fails to parse.
            dialog.show();

            if (result != null) {

                String resString = result.backString;

                try {
                    // The body must be a JSON array of objects. getString throws if any of the
                    // listed keys is missing, which stops the loop but keeps any gifts already
                    // queued for icon loading.
                    JSONArray giftArray = new JSONArray(resString);
                    for (int i = 0; i < giftArray.length(); i++) {//循环礼包
                        jsonObject = giftArray.getJSONObject(i);
                        final GiftPackage gift = new GiftPackage();
                        gift.setCode(jsonObject.getString("code"));
                        gift.setExpirationTime(jsonObject.getString("expirationTime"));
                        gift.setGiftCount(jsonObject.getString("giftCount"));
                        gift.setGiftDesc(jsonObject.getString("giftDesc"));
                        gift.setGiftIconUrl(jsonObject.getString("giftIconUrl"));
                        gift.setGiftId(jsonObject.getString("giftId"));
                        gift.setGiftName(jsonObject.getString("giftName"));
                        gift.setGiftRemainder(jsonObject.getString("giftRemainder"));
                        gift.setStartTime(jsonObject.getString("startTime"));
                        gift.setStatus(jsonObject.getString("status"));
                        // Icons are cached under a firesdk_gift folder on external storage. A gift
                        // joins the list only inside imageLoaded, so the list grows as loads
                        // finish and dialog.callback runs once per gift.
                        new AsyncBitmapLoader(mContext).loadBitmap(Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+"firesdk_gift", gift.getGiftIconUrl(),new AsyncBitmapLoader.ImageCallback() {
                            public void imageLoaded(Bitmap imageBitmap,String imageUrl) {
                                gift.setBitmap(imageBitmap);
                                giftPackages.add(gift);
                                dialog.callback();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                Mlog.e("Ralrara", "礼包内容为空");
            }

        }

        public void urlRequestException(Object error) {
            // Dismisses the dialog created in urlRequestStart. The gift dialog is not shown on
            // failure.
            isRunning = false;
            loadingDialog.dismiss();
            ToastHelper.show(mContext, "网络异常，请稍后再试");
            Mlog.e("ralrara", error.toString());
        }

    }

}
