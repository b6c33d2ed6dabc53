package com.ralrara.sdk.net;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An AsyncTask on its own executor: requests never wait behind AsyncTask's serial executor, where
 * the countdown tasks sleep. onPreExecute runs on the caller's thread, doInBackground on the pool,
 * onPostExecute on the main thread.
 */
public abstract class PreReadTask<Params, Progress, Result> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    public final PreReadTask<Params, Progress, Result> execute(final Params... params) {
        onPreExecute();
        final Handler handler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
        return this;
    }
}
