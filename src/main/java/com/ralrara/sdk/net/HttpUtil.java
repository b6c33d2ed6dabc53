/*
 * Sends string POST requests off the main thread and reports the outcome through
 * IUrlRequestCallBack. A lazily created shared HttpUtil hands each doPost call to a new
 * HttpRequestAsyncTask, and skips any call whose URL is empty. The task posts the body through
 * CustomerHttpClient and may run an IJsonParse over the reply. It packs the url, token, body,
 * parsed object and raw text into a CallBackResult, and the result's tag decides whether the end
 * callback or the exception callback runs.
 */
package com.ralrara.sdk.net;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

public class HttpUtil {

    private static HttpUtil instance = null;

    private HttpUtil()
    {

    }

    /**
     * Builds the instance on the first call and returns that same one on every later call.
     */
    public static HttpUtil getInstance()
    {
        if(instance == null)
            instance = new HttpUtil();

        return instance;
    }

    /**
     * This overload also parses the reply with json, and the token stays at its default of -2;
     * like the other overloads, a null or empty URL returns without starting a task or calling
     * back.
     */
    public void doPost(Context context,String url, String postString, IUrlRequestCallBack callBack, IJsonParse json)
    {
        if(!TextUtils.isEmpty(url)){
            new HttpRequestAsyncTask(context,callBack,postString,json).execute(url);
        }
    }

    public void doPost(Context context,String url, IUrlRequestCallBack callBack,String postString)
    {
        if(!TextUtils.isEmpty(url)){
            new HttpRequestAsyncTask(context,callBack,postString).execute(url);
        }
    }

    /**
     * Only this overload sets the token, which returns to the callback as result.tag.
     */
    public void doPost(Context context,int token,String url,String postString,IUrlRequestCallBack callBack )
    {
        if(!TextUtils.isEmpty(url)){
            new HttpRequestAsyncTask(context,token,callBack,postString).execute(url);
        }
    }

    class HttpRequestAsyncTask extends PreReadTask<String, Integer, CallBackResult>{

        private IUrlRequestCallBack callback;
        private Context context;
        private CallBackResult result;
        private Map<String,String> post;
        private String url = null;
        /**
         * Echoed back as result.tag; it stays -2 when the chosen constructor takes no token, and
         * -1 is the value that marks failure.
         */
        private int token = -2;
        private IJsonParse parser;
        private String postString;

        private static final String TAG = "HttpRequestAsyncTask";

        public HttpRequestAsyncTask(Context context, int token,IUrlRequestCallBack callback,String postString) {
            super();
            this.context = context;
            this.token = token;
            this.callback = callback;
            this.postString = postString;
        }

        public HttpRequestAsyncTask(Context context,IUrlRequestCallBack callback,String postString)
        {
            this.context = context;
            this.callback = callback;
            this.postString = postString;
        }

        public HttpRequestAsyncTask(Context context,IUrlRequestCallBack callback,String postString,IJsonParse parser)
        {
            this.context = context;
            this.callback = callback;
            this.postString = postString;
            this.parser = parser;
        }

        @Override
        protected CallBackResult doInBackground(String... params) {
            if(params!=null&&params.length>0){
                // The URL arrives as the first execute argument; with no argument the field keeps
                // its previous value.
                url = params[0];
            }
            result = new CallBackResult();
            result.url = url;
            result.tag = token;
            result.param = postString;

            Mlog.e(TAG, "--post---->url=" + url+"---token="+token+"---postString="+postString);

            String respString = null;
            // A null body sends nothing, so respString stays null and the task reports failure.
            if(postString!=null){
                respString = CustomerHttpClient.postByString(url, postString);
            }

            // an empty response marks the request as failed
            if(TextUtils.isEmpty(respString)){
                // Setting tag to -1 is what routes the result to urlRequestException; a caller
                // token of -1 takes the same route even after a good reply.
                result.tag = -1;
                return result;
            }
            // start is read after the reply has arrived, so the time logged below covers only
            // parsing and storing the reply, not the network call.
            long start = System.currentTimeMillis();
            Mlog.e(TAG, "------>"+start);

            // Without a parser, obj stays unset and only backString carries the reply.
            if(parser!=null){
                result.obj = parser.parseJsonByUrl(respString, url);
            }
            result.backString = respString;

            System.out.println("result.backString:"+result.backString);

            Mlog.e(TAG, "------>"+(System.currentTimeMillis()-start)+"-----"+ respString);
            return result;
        }

        @Override
        protected void onPostExecute(CallBackResult result) {
            if(callback!=null){
                // Tag -1 means an empty or missing reply; any other tag, whether the caller's
                // token or -2, counts as success.
                if(result.tag == -1){
                    this.callback.urlRequestException(result);
                }else{
                    this.callback.urlRequestEnd(result);
                }


            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(callback!=null){
                this.callback.urlRequestStart(url);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

            // Reacts only to a progress value of -1, and then only when the token is not -1, by
            // handing the current result to urlRequestStart.
            if(callback!=null&&values!=null&&values.length>0&&values[0]==-1){
                if(token!=-1){
                    this.callback.urlRequestStart(result);
                }
            }
        }
    }
}
