/*
 * Runs httpurlconnection.httpRequest on a background thread through AsyncTask and hands the body
 * to a Handler tagged with the which code given at construction. One instance can start several
 * requests, and each result arrives as its own Message.
 */
package videodownloader.free.social.all.video.downloader.app.insta_story.Utilsinsta;

import android.os.AsyncTask;
import android.os.Handler;

import videodownloader.free.social.all.video.downloader.app.Utils.httpurlconnection;

public class TaskAsyncRequest_insta {

    Handler mHandler;
    int which;

    public TaskAsyncRequest_insta(Handler mHandler, int which) {
        this.mHandler = mHandler;
        this.which = which;
    }

    public void runAsync(String url, String request, String param) {
        // Arguments go in the fixed order url, method, params, matching params[0], params[1] and
        // params[2] in doInBackground.
        new async().execute(url, request, param);
    }

    class async extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Posts a Message whose what is which and whose obj is the body. The body is "" when
            // the read failed.
            mHandler.obtainMessage(which, result).sendToTarget();
        }

        @Override
        protected String doInBackground(String... params) {
            return httpurlconnection.httpRequest(params[0], params[1], params[2]);
        }
    }
}
