/*
 * Runs an HTTP request off the main thread through AsyncTask and delivers the response string to a
 * Handler as a message tagged with the caller's what code. Each runAsync call starts a new task.
 */
package videodownloader.free.social.all.video.downloader.app.Utils;

import android.os.AsyncTask;
import android.os.Handler;

public class TaskAsyncRequest {
    int what = 0;
    Handler mHandler;

    public TaskAsyncRequest(Handler mHandler, int what) {
        this.what = what;
        this.mHandler = mHandler;
    }

    public void runAsync(String data, String url, String method){

        // The argument order url, method, data must match the indices read in doInBackground.
        new async().execute(url, method, data);

    }

    class async extends AsyncTask<String, String, String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Runs on the main thread; the response string becomes the message's obj field.
            mHandler.obtainMessage(what, s).sendToTarget();
        }

        @Override
        protected String doInBackground(String... strings) {
            return httpurlconnection.httpRequest(strings[0], strings[1], strings[2]);
        }
    }

}
