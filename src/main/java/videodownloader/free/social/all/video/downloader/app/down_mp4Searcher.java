/*
 * Searches a web page for direct MP4 links and lists them. The user types or pastes a URL, and
 * builderURL normalizes it. runAsync rewrites vimeo.com links to the player page, and an AsyncTask
 * then downloads the page with a mobile user agent. The worker posts the body to mHandler, which
 * extracts quoted http...mp4 strings into VIDEO, retries once as Desktop when none are found, then
 * calls updateUI. Results that arrive while the fragment is stopped wait in the static flags until
 * onResume. A list passed under the try argument skips the search entirely.
 */
package videodownloader.free.social.all.video.downloader.app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import videodownloader.free.social.all.video.downloader.app.Utils.allinone;
import videodownloader.free.social.all.video.downloader.app.Utils.webtools;

public class down_mp4Searcher extends DialogFragment {

    EditText     editurltagret;
    Button       past,cancel,search;
    ProgressDialog prgDialog;
    String         URL_TARGET;
    String         HTML;
    String         website;
    LinearLayout   groupurltarget;
    LinearLayout   grouprecycler;
    RecyclerView   recycler_Searcher;
    TextView       header,headernetwork;
    ArrayList<String> VIDEO = new ArrayList<>();
    /**
     * True from onStart until onStop, and static, so it is shared by every instance of this
     * dialog.
     */
    static boolean active = false;
    /**
     * Static flag set when results arrive while the dialog is not active, and consumed by
     * onResume. The locals named mDialog in onCreateDialog and onStart are Dialog objects that
     * hide this field.
     */
    static boolean mDialog = false;

    /**
     * 0 means the mobile user agent has not yet been followed by a desktop retry, and 1 means that
     * retry was made. It is reset to 0 when a search ends, with or without videos.
     */
    int nextTry = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mp4searcher_dialog, parent, false);

        editurltagret = (EditText) v.findViewById(R.id.editurltagret);

        past          = (Button) v.findViewById(R.id.btnpast);
        cancel        = (Button) v.findViewById(R.id.btncancel);
        search        = (Button) v.findViewById(R.id.btnsearch);
        groupurltarget= (LinearLayout) v.findViewById(R.id.groupurltarget);
        grouprecycler = (LinearLayout) v.findViewById(R.id.grouprecyler);
        try {
            // The progress dialog cannot be cancelled, so it closes only when mHandler dismisses
            // it after the final attempt.
            prgDialog = new ProgressDialog(getActivity());
            prgDialog.setCancelable(false);
        }catch (Exception e){
            Crashlytics.logException(e);
        }

        header        = (TextView) v.findViewById(R.id.header);
        headernetwork = (TextView) v.findViewById(R.id.networkname);

        recycler_Searcher=(RecyclerView)v.findViewById(R.id.my_recycler_Searcher);

        editurltagret.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView text, int actionId, KeyEvent keyEvent) {
                // Follows the same flow as the search button, and an empty string from builderURL
                // counts as an invalid URL. Returning false leaves the action unconsumed.
                URL_TARGET = webtools.builderURL(text.getText().toString());
                if (!URL_TARGET.isEmpty()){
                    try{
                        prgDialog.setMessage("Loading");
                        prgDialog.show();
                    }catch (Exception e){
                        Crashlytics.logException(e);
                    }
                    try {
                        runAsync(URL_TARGET, "get", webtools.getUserAgent("mobile"));
                    } catch (Exception ise) {}

                }else{
                    Toast.makeText(getActivity(), "Your URL is invalid. please try to put correct URL to begin Search.", Toast.LENGTH_LONG).show();
                }
                return false;
            }
        });
        past.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editurltagret.setText(allinone.pasteText(getActivity()));
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                URL_TARGET = webtools.builderURL(editurltagret.getText().toString());
                if (!URL_TARGET.isEmpty()){
                    try{
                        prgDialog.setMessage("Loading");
                        prgDialog.show();
                    }catch (Exception e){
                        Crashlytics.logException(e);
                    }
                    runAsync(URL_TARGET,"get",webtools.getUserAgent("mobile"));
                }else{
                    Toast.makeText(getActivity(), "Your URL is invalid. please try to put correct URL to begin Search.", Toast.LENGTH_LONG).show();
                }
            }
        });

        Bundle mArgs = getArguments();
        if (mArgs != null){
            // A list passed under try is shown directly, without any input or network search.
            if(mArgs.containsKey("try")){

                VIDEO = mArgs.getStringArrayList("try");
                updateUI();
            }

        }
        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog = super.onCreateDialog(savedInstanceState);
        try {
            mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }catch (Exception e){}
        mDialog.setCanceledOnTouchOutside(false);
        return mDialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog mDialog = getDialog();

        if (mDialog != null) {
            try {
                // Sizing happens in onStart, once the window exists: full width, with the height
                // wrapped to the content.
                mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
            }catch (Exception e){}
        }
        active = true;
    }

    public void runAsync(String uribase , String method, String userAgent){
        // website keeps the URL as given, so the desktop retry goes through the Vimeo rewrite
        // again.
        website = uribase;
        if(uribase.contains("vimeo.com")){
            String allString = allinone.getRegexBack(uribase,"(((?!/).)+)$");
            if (allString.contains("?")) {
                allString = allString.split("\\?")[0];
            }
            uribase = "https://player.vimeo.com/video/" + allString + "?title=0&byline=0&portrait=0";
        }
        new async().execute(uribase,method,userAgent);
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, so handleMessage runs there
     * and can touch views. Only what == 0 is handled, carrying the page body or an empty string in
     * obj.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0){
                HTML =(String) msg.obj;
                VIDEO.clear();
                // Matches double-quoted strings that begin with http and contain .mp4, in the HTML
                // after xmlCharacterConverter.
                VIDEO = allinone.getRegexBackArray(allinone.xmlCharacterConverter(HTML),"\"(http([^\"]+)?\\.mp4([^\"]+)?)\"");
                // Trace: the mobile fetch finds nothing, so nextTry becomes 1 and the site is
                // fetched again as Desktop while the progress dialog stays up. If that also finds
                // nothing, the last branch resets nextTry and shows the not-found toast.
                if(nextTry == 0 && VIDEO.size() == 0){
                    // nothing found with the mobile agent, retry once as desktop
                    nextTry = 1;
                    runAsync(website,"get",webtools.getUserAgent("Desktop"));
                }else if(VIDEO.size() > 0){
                    nextTry = 0;
                    try {
                        if (prgDialog != null && prgDialog.isShowing()) {
                            prgDialog.dismiss();
                        }
                    } catch (Exception e){
                        Crashlytics.logException(e);
                    }

                    if (active){
                        updateUI();
                    }else{
                        mDialog = true;
                    }
                }else{
                    nextTry = 0;

                    try {
                        if (prgDialog != null && prgDialog.isShowing()) {
                            prgDialog.dismiss();
                        }
                    } catch (Exception e){
                        Crashlytics.logException(e);
                    }
                    Toast.makeText(getActivity(),"Sorry to tell you that we are not able to find your Video. but you can try other URL. ",Toast.LENGTH_LONG).show();

                }

            }

        }
    };

    /**
     * args holds the URL, the HTTP method and the User-Agent, in that order. Results travel
     * through mHandler rather than onPostExecute, and doInBackground returns only empty strings.
     */
    class async extends AsyncTask<String,String,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

        }

        @Override
        protected String doInBackground(String... args) {

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            URL url = null;
            HttpURLConnection urlConnection = null;
            StringBuilder result = new StringBuilder("");
            try {
                url = new URL(args[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                // The method is upper-cased, so get becomes GET. Connect and read timeouts are 15
                // seconds each.
                urlConnection.setRequestMethod(args[1].toUpperCase());
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestProperty("User-Agent",args[2]);
                urlConnection.setUseCaches(false);


                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String line;

                    while ((line = reader.readLine()) != null){
                        // Each line gets a newline back, because readLine strips line ends.
                        result.append(line+"\n");
                    }
                    reader.close();

                }  catch (Exception e) {
                    // Any failure here posts an empty body and returns, including the IOException
                    // getInputStream throws on an HTTP error status, connect failure or timeout.
                    // The handler treats the empty body as no videos, which triggers the desktop
                    // retry on a first attempt.
                    mHandler.obtainMessage(0,"").sendToTarget();
                    return "";
                }finally {
                    urlConnection.disconnect();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            mHandler.obtainMessage(0,result.toString()).sendToTarget();
            return "";
        }
    }

    /**
     * Swaps the input controls for the results list and builds a new AdapterSearcher over VIDEO on
     * every call. mHandler, onResume and onCreateView all call it, so the views must already be
     * bound.
     */
    void updateUI(){

        header.setText("FOUND VIDEO :");
        headernetwork.setVisibility(View.VISIBLE);
        past.setVisibility(View.GONE);
        search.setVisibility(View.GONE);
        groupurltarget.setVisibility(View.GONE);
        grouprecycler.setVisibility(View.VISIBLE);
        recycler_Searcher.setHasFixedSize(true);
        recycler_Searcher.setLayoutManager(new LinearLayoutManager(getActivity()));
        AdapterSearcher adaptersearcher=new AdapterSearcher(getActivity(),VIDEO);
        recycler_Searcher.setAdapter(adaptersearcher);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows results that arrived while stopped, clearing the flag first so they are shown only
        // once.
        if(active && mDialog){
            mDialog = false;
            updateUI();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing active makes mHandler defer updateUI until onResume.
        active = false;
    }
}
