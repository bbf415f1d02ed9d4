/*
 * Runs an in-app browser that spots video links on pages and hands them to download dialogs. Text
 * from the toolbar, the "urlpages" extra or sharedFile.url becomes either a URL or a Google
 * search, which loadWebView opens. The WebViewClient and the two page-callable methods feed
 * detected videos into sourceVideo. A direct video URL opens down_mp4downloader at once. Any other
 * page is fetched by async and scanned for quoted .mp4 links, with one retry using a desktop
 * agent, then falls back to asyncm3u8 reading a playlist for newDownloadDialog; results that
 * arrive while the activity is stopped wait in static flags until onResume, and an interstitial ad
 * sits in front of the way back to HomeApp.
 */
package videodownloader.free.social.all.video.downloader.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.Random;

import videodownloader.free.social.all.video.downloader.app.Admob.Constants;
import videodownloader.free.social.all.video.downloader.app.Utils.allinone;
import videodownloader.free.social.all.video.downloader.app.Utils.webtools;
import videodownloader.free.social.all.video.downloader.app.Video_status.BannerAds;
import videodownloader.free.social.all.video.downloader.app.web.code;

public class MainActivity extends AppCompatActivity {

    /**
     * Last text taken from the search box or the menu's search item, rewritten in place to a full
     * http URL or a Google search URL before it is loaded.
     */
    private String url;

    /**
     * Most recent direct video URL that sourceVideo sent straight to the downloader dialog.
     */
    String saved="";
    /**
     * Original page URL last fetched through runAsync; sourceVideo ignores a report whose original
     * URL equals this, so repeated reports about one page trigger only one fetch.
     */
    String stored="";
    private WebView webo;
    RelativeLayout mWebloading;
    LinearLayout linearLayout;
    private String website;
    /**
     * Static path of the file that onActivityResult moves when the directory picker returns; an
     * empty value makes that move report failure instead.
     */
    public static String filepath="";
    private ProgressBar sprogress;
    public static ArrayList<Long> downloadid=new ArrayList<Long>();
    /**
     * True between onStart and onStop; background results check it to decide whether a dialog can
     * be shown now or has to wait for onResume.
     */
    static boolean active=false;
    /**
     * Set by async when mp4 links arrive while the activity is stopped; onResume clears it and
     * opens the searcher dialog.
     */
    static boolean mDialog=false;
    /**
     * Set by asyncm3u8 when playlist entries arrive while stopped; onResume clears it and runs
     * mDialogAdvance.
     */
    static boolean mDialogAdvance=false;
    /**
     * Set to 1 by onCreate and by every loadWebView call, and to 0 when the page calls onVSI.
     */
    static int state;
    EditText search;
    String HTML;
    ImageButton next,myfile_btn;
    Animation animShake;
    FirebaseAnalytics mFirebaseAnalytics;
    ImageButton back, bookmark_bot,exit;
    Button cleartext;
    /**
     * Static so requestNewInterstitial, which is static, can load into it; created once in
     * onCreate and reloaded whenever back or home finds it not loaded.
     */
    static InterstitialAd mInterstitialAd;

    /**
     * Detected videos, newest first: every caller inserts at index 0 and sourceVideo reads only
     * index 0.
     */
    ArrayList<downloadinfo> info = new ArrayList<downloadinfo>();
    /**
     * Quoted .mp4 links that async found in the last fetched page; the list is replaced on each
     * result and passed to the searcher dialog under the "try" key.
     */
    ArrayList<String> VIDEO = new ArrayList<String>();
    /**
     * 0 before the first fetch of a page and 1 while the desktop-agent retry runs; it returns to 0
     * once the retry's outcome is handled, so each page gets at most one retry.
     */
    int nextTry=0;
    /**
     * Playlist URL from the latest report whose URL contains ".m3u8", otherwise empty; async falls
     * back to it when no mp4 links are found, and asyncm3u8 resolves relative entries against it.
     */
    String m3u8="";
    /**
     * Stream URLs read from the playlist; mDialogAdvance filters it down to http entries before
     * showing it.
     */
    ArrayList<String> m3u8list=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        // A toolbar that can't become the action bar is only logged; the null check on
        // getSupportActionBar below keeps the later setup running without one.
        try {
            setSupportActionBar(toolbar);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        } catch (Exception e) {
            e.getStackTrace();
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        linearLayout=findViewById(R.id.unitads);
        mWebloading=(RelativeLayout)findViewById(R.id.web_loading);
        back = (ImageButton) findViewById(R.id.browserback);
        bookmark_bot = (ImageButton) findViewById(R.id.browserhome);
        next = (ImageButton) findViewById(R.id.browsernext);
        exit = (ImageButton) findViewById(R.id.barexit);
        myfile_btn=(ImageButton)findViewById(R.id.my_files);
        // Walks back through WebView history, or closes the activity when there is none; unlike
        // onBackPressed it never goes through the interstitial or HomeApp.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(webo.canGoBack())
                    webo.goBack();
                else
                    finish();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(webo.canGoForward())
                    webo.goForward();
            }
        });

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Acts only when the search box holds text; after bookmarkUrl, the icon is set from
        // whatever isBookmarked then reports: filled with a toast when true, outlined otherwise.
        bookmark_bot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String eText=search.getText().toString();
                if(!eText.isEmpty()){
                    iUtils.bookmarkUrl(MainActivity.this,  eText);
                    if(iUtils.isBookmarked(MainActivity.this , eText)){
                        bookmark_bot.setImageDrawable(getResources().getDrawable(R.drawable.ic_bookmark_black_24dp));
                        iUtils.ShowToast(MainActivity.this,  "Bookmarked");
                    }else {
                        bookmark_bot.setImageDrawable(getResources().getDrawable(R.drawable.ic_bookmark_border_black_24dp));
                    }
                }
            }
        });

        myfile_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MainActivity.this,recyclerview.class);
                startActivity(intent);
            }
        });

        // The ad unit id must be set before requestNewInterstitial calls loadAd; a failure in
        // either step is logged rather than stopping onCreate.
        try {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.ADS_Inter_ID_App));
            try{
                requestNewInterstitial();
            }catch (Exception e)
            {
                Crashlytics.logException(e);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        // Closing a shown interstitial is what moves the user on: back and home only call show(),
        // and this listener then opens HomeApp and finishes.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                try{
                    Intent intent = new Intent(MainActivity.this, HomeApp.class);
                    startActivity(intent);
                    finish();
                }catch (Exception e)
                {
                    Crashlytics.logException(e);
                }
            }
        });

        try {
            BannerAds.showAppBannerAds(linearLayout,MainActivity.this);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }


        // Reset to 1 on create; loadWebView does the same on every load.
        state=1;
        search = (EditText)toolbar.findViewById(R.id.myEditText);
        animShake= AnimationUtils.loadAnimation(this, R.anim.shake);
        // The "isFistTime" flag defaults to true, so a fresh install enters this block once and
        // the block then writes it false.
        SharedPreferences pref = getSharedPreferences(getResources().getString(R.string.pref_appname), MODE_PRIVATE);
        if (pref.getBoolean("isFistTime", true)) {
            String foldername = getResources().getString(R.string.foldername);
            SharedPreferences.Editor editor = pref.edit();
            // The download folder is created under external storage only on API 23 and above; on
            // older versions no pref_dir value is written here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {

                    String dirName = Environment.getExternalStorageDirectory() + File.separator + foldername;
                    final File myNewFolder = new File(dirName);
                    if (!myNewFolder.exists()) {
                        // mkdir's result is not checked, but the path is stored either way, so
                        // pref_dir can point at a folder that was never created.
                        myNewFolder.mkdir();
                    }
                    editor.putString(getResources().getString(R.string.pref_dir), dirName);
                } catch (Exception e) {
                    e.getMessage();
                    Crashlytics.logException(e);
                }

            }
            try {
                // apply() updates the in-memory preferences at once, so the pref_notification read
                // further down already sees false on the first run and no notification is posted
                // then.
                editor.putBoolean("isFistTime", false);
                editor.putBoolean(getResources().getString(R.string.pref_notification), false);
                editor.putBoolean(getResources().getString(R.string.pref_notificationdownloader), true);
                editor.apply();
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }


        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                url = v.getText().toString();
                if(!allinone.getRegexBack(url, "((http(s)?://)?(.+?\\.)?[^\\s]+\\.[A-Za-z]{1,7}(/)?)").isEmpty()) {
                    try {

                    // The scheme is added only when the text lacks "http" anywhere, so any text
                    // already containing that substring is loaded unchanged.
                    if (!url.contains("http"))
                        url = "http://" + url;
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    loadWebView(MainActivity.this.url);
                }catch (Exception e)
                {
                    Crashlytics.logException(e);

                }
                }else {
                    // Empty text matches neither branch, so pressing enter on an empty box loads
                    // nothing.
                    if(!url.isEmpty()){
                        try {
                        url="https://www.google.com/search?q="+Uri.encode(url);
                        search.setText(MainActivity.this.url);
                        View view = getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        loadWebView(MainActivity.this.url); }catch (Exception e)
                        {
                            Crashlytics.logException(e);
                        }


                    }
                }
                // Returning false leaves the editor's default action handling in place after the
                // page load starts.
                return false;
            }
        });

        sprogress = (ProgressBar) findViewById(R.id.sprogress);
        cleartext = (Button) findViewById(R.id.cleartext);
        // Clearing the box also stops any page load in progress; the stop is guarded because the
        // button can be pressed before the WebView is assigned below.
        cleartext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search.setText("");
                try{
                    webo.stopLoading();}
                catch (Exception e)
                {
                    e.getMessage();
                    Crashlytics.logException(e);
                }
            }
        });

        try {
            // The bar's range is 0 to 100, matching the newProgress values the WebChromeClient
            // passes to it.
            sprogress.setProgress(0);
            sprogress.setMax(100);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        webo = (WebView) findViewById(R.id.webView);
        // The notification is posted only when pref_notification is true, and the first-run block
        // sets that pref false.
        if(pref.getBoolean(getResources().getString(R.string.pref_notification),true)) {
            try {
                allinone.notifications(getResources().getString(R.string.app_name), "Click here to start download video!", R.mipmap.ic_launcher, this, MainActivity.class);}catch (Exception e)
            {
                e.getStackTrace();
            }
        }

        // A URL left in sharedFile.url is loaded through webtools.builderURL and then cleared, so
        // it loads only once; onResume repeats this check for links that arrive later.
        try {
            if(!sharedFile.url.isEmpty()) {
                loadWebView(webtools.builderURL(sharedFile.url));
                sharedFile.url="";
            }
        }catch (Exception e)
        {
            e.getStackTrace();
        }

        // Runs after any shared link is loaded, so an intent that also carries "urlpages" starts a
        // second load.
        loadpage();
    }

    /**
     * Loads the "urlpages" intent extra using the same URL-or-search rule as the search box; an
     * empty extra shows a toast, and a missing one makes getStringExtra return null, whose
     * exception is logged so nothing loads.
     */
    public void loadpage(){
        try {
            Intent intent=getIntent();
            String urlloa;
            if(!intent.getStringExtra("urlpages").isEmpty()){
                urlloa=intent.getStringExtra("urlpages");
            }else {
                Toast.makeText(getApplicationContext(),"Your URL is invalid. please try to put correct URL to begin Search.",Toast.LENGTH_LONG).show();
                return;
            }

            try {
                if(!allinone.getRegexBack(urlloa, "((http(s)?://)?(.+?\\.)?[^\\s]+\\.[A-Za-z]{1,7}(/)?)").isEmpty()) {
                if(!urlloa.contains("http"))
                    urlloa="http://"+urlloa;
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                loadWebView(urlloa);
            }else {
                    // Here the search URL is shown in the box and loaded, but the url field is
                    // left untouched.
                    if(!urlloa.isEmpty()){
                        String searchUrl="https://www.google.com/search?q="+Uri.encode(urlloa);
                        search.setText(searchUrl);
                        View view = getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        loadWebView(searchUrl);

                    }
                }
        }catch (Exception e)
            {
                Crashlytics.logException(e);
            }

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks WebView history; only when there is none does the ad and HomeApp logic
        // below run.
        try{
            if(webo.canGoBack()) {
                webo.goBack();
            }else {
                try {
                    if (mInterstitialAd.isLoaded()) {
                        // A true value in the Global pref under Constants.ispuduct_puchase skips
                        // the ad and goes straight to HomeApp; the pref defaults to false, so the
                        // ad is shown.
                        if (!new Global(this).getPrefBoolean(Constants.ispuduct_puchase, false)) {
                            try {
                                mInterstitialAd.show();
                                return; // the ad's close starts HomeApp and finishes
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                            }
                        } else {
                            Intent intent = new Intent(MainActivity.this, HomeApp.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        // With no ad ready, a new one is requested for the next time and the user
                        // goes home at once instead of waiting for it.
                        try {
                            mInterstitialAd.loadAd(new AdRequest.Builder().build());
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                        }
                        Intent intent = new Intent(MainActivity.this, HomeApp.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
                super.onBackPressed();
            }

       }catch (Exception e)
        {
            e.getStackTrace();

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mainmanu,menu);
        MenuItem menuItem = menu.findItem(R.id.searchButton);
        MenuItem menuItem1 = menu.findItem(R.id.myfile);
        // Opens down_mp4Searcher with no arguments, under the same "fragment_downloader" tag that
        // the downloader dialog uses.
        menu.findItem(R.id.findvideo).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                new down_mp4Searcher().show(getSupportFragmentManager(),"fragment_downloader");
                return true;
            }
        });
        // Opens the recyclerview screen, the same target as the my_files button in onCreate.
        menuItem1.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent=new Intent(MainActivity.this,recyclerview.class);
                startActivity(intent);
                return true;
            }
        });
        // The toolbar search action repeats the editor's URL-or-search rule on the current box
        // text; a failed search load is dropped silently here rather than logged.
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                url = search.getText().toString();
                if(!allinone.getRegexBack(url, "((http(s)?://)?(.+?\\.)?[^\\s]+\\.[A-Za-z]{1,7}(/)?)").isEmpty()) {
                    try {

                        if (!url.contains("http"))
                            url = "http://" + url;
                        View view = getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }

                        loadWebView(MainActivity.this.url);
                    }catch (Exception e)
                    {
                        Crashlytics.logException(e);
                    }
                }else {
                    if(!url.isEmpty()){
                        try {

                            url="https://www.google.com/search?q="+Uri.encode(url);
                        search.setText(MainActivity.this.url);
                        View view = getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        loadWebView(MainActivity.this.url);

                    }catch (Exception e)
                        {

                        }}
                }
                return true;
            }
        });



        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // The toolbar home arrow repeats the no-history branch of onBackPressed, but a shown ad
        // does not return early, so execution continues to super.onOptionsItemSelected.
        if(item.getItemId()== android.R.id.home) {
            try {
                if (mInterstitialAd.isLoaded()) {
                    if (!new Global(this).getPrefBoolean(Constants.ispuduct_puchase, false)) {
                        try {
                            mInterstitialAd.show();
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                        }
                    } else {
                        Intent intent = new Intent(MainActivity.this, HomeApp.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    try {
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                    Intent intent = new Intent(MainActivity.this, HomeApp.class);
                    startActivity(intent);
                    finish();
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reapplies every WebView setting and client on each call before loading, so the listeners
     * always point at this activity's current fields.
     */
    public void loadWebView(String urlloa){
        webo.setVisibility(View.VISIBLE);
        state=1;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 and above every request carries this fixed mobile Chrome agent string,
            // whatever the device.
            webo.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 5.0; Nexus 5 Build/LPX13D) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/38.0.2125.102 Mobile Safari/537.36");
        }
        webo.getSettings().setJavaScriptEnabled(true);
        webo.getSettings().setUseWideViewPort(true);
        webo.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webo.getSettings().setAllowFileAccess(true);
        webo.getSettings().setSupportZoom(true);
        webo.getSettings().setBuiltInZoomControls(true);
        // Caching is turned off, so each visit refetches the page and every finished load runs the
        // detection in onPageFinished again.
        webo.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webo.getSettings().setAppCacheEnabled(false);
        webo.getSettings().setSupportMultipleWindows(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webo.getSettings().setDisplayZoomControls(false);
        }

        // Exposes this activity to page scripts as "set"; on API 17 and above only the
        // @JavascriptInterface methods, onVSI and onVSSI, can be called this way.
        webo.addJavascriptInterface(this, "set");
        webo.getSettings().setDomStorageEnabled(true);
        webo.requestFocus(View.FOCUS_DOWN);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webo.getSettings().setLoadsImagesAutomatically(true);
        }

        // Downloads started by the page go to the downloader dialog with source "webview" and the
        // reported content length instead of being saved by the WebView.
        webo.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                try {
                    String exct;
                    // A mime type that webtools cannot map leaves the extension as an empty string
                    // rather than null.
                    if (webtools.getExtensionFromMimeTypes(mimetype) != null) {
                        exct = webtools.getExtensionFromMimeTypes(mimetype);
                    } else {
                        exct = "";
                    }
                    mDialogDownloader(url, "webview", contentLength, exct, "");
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        });
        webo.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100, the same range the bar was given in onCreate.
                sprogress.setProgress(newProgress);

            }

            @Override
            public View getVideoLoadingProgressView() {
                return super.getVideoLoadingProgressView();
            }
        });


        webo.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A finished page whose own URL passes isRealVideo and is not on youtube.com or
                // googlevideo.com is queued at the front of info and sent to sourceVideo.
                if (allinone.isRealVideo(url) && !url.contains("youtube.com") && !url.contains("googlevideo.com")) {
                    info.add(0, new downloadinfo(url, (view.getTitle() != null) ? view.getTitle() : "Unknown", ""));
                    sourceVideo(info);
                }
                // After each finished page, the URL returned by code.url() is loaded into that
                // same view; this happens for every page, whether or not a video was found.
                view.loadUrl(code.url());
                // Both the progress bar and the loading overlay are hidden only here, so a page
                // that never finishes keeps them visible.
                sprogress.setVisibility(View.GONE);
                mWebloading.setVisibility(View.GONE);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The address box follows every page start, including redirects, so it always
                // shows the URL actually loading.
                search.setText(url);
                sprogress.setVisibility(View.VISIBLE);
            }

            // Returns true to keep the WebView from navigating: "intent:" links are dropped, video
            // links go to sourceVideo instead of loading, and youtube.com or googlevideo.com links
            // get an inline notice page; everything else returns false and loads normally.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request.getUrl().toString().startsWith("intent:")) {
                    return true;
                } else if (allinone.isRealVideo(request.getUrl().toString()) && !request.getUrl().toString().contains("youtube.com") && !request.getUrl().toString().contains("googlevideo.com")) {
                    try {
                        info.add(0, new downloadinfo(request.getUrl().toString(), (view.getTitle() != null) ? view.getTitle() : "Unknown", ""));
                        sourceVideo(info);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                    return true;
                } else if (request.getUrl().toString().contains("youtube.com") || request.getUrl().toString().contains("googlevideo.com")) {
                    try {
                        view.loadData("<html><head><title>We Don't Support Download From Youtube</title><body><h1>We Don't Support Download From Youtube</h1><p>We are sorry to inform you that youtube not supported due privacy policy and also Google play agreements \n try other websites and be happy . :)</p></body></head></html>", "text/html", "UTF-8");
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                    return true;

                } else {
                    return false;
                }
            }

            // String overload that the WebView calls on releases before API 24; it applies the
            // same four cases as the request overload above.
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("intent:")) {
                    return true;
                } else if (allinone.isRealVideo(url) && !url.contains("youtube.com") && !url.contains("googlevideo.com")) {
                    try {
                        info.add(0, new downloadinfo(url, (view.getTitle() != null) ? view.getTitle() : "Unknown", ""));
                        sourceVideo(info);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                    return true;
                } else if (url.contains("youtube.com") || url.contains("googlevideo.com")) {
                    try {
                        view.loadData("<html><head><title>We Don't Support Download From Youtube</title><body><h1>We Don't Support Download From Youtube</h1><p>We are sorry to inform you that youtube not supported due privacy policy and also Google play agreements \n try other websites and be happy . :)</p></body></head></html>", "text/html", "UTF-8");
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                    return true;

                } else {
                    return false;
                }
            }
        });
        // Loading starts only after all settings and clients are in place, so even the first page
        // is watched.
        webo.loadUrl(urlloa);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded to whichever dialog holds the "fragment_downloader"
        // tag, since both the searcher and the downloader dialogs use that tag.
        Fragment downloader = getSupportFragmentManager().findFragmentByTag("fragment_downloader");
        if (downloader != null) downloader.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 112 is also handled here: a denial, or an empty result array from a
        // cancelled request, only shows a long toast.
        if (requestCode == 112) {
            // if request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission was granted, yay!

            } else {
                Toast.makeText(getApplicationContext(), "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
            }
        }

    }
    /**
     * Static so it can be called without an activity instance; it uses the shared mInterstitialAd,
     * and any failure, such as the ad object never having been created, is logged.
     */
    static void requestNewInterstitial() {
        try {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            mInterstitialAd.loadAd(adRequest);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Picks up links stored in sharedFile.url while the activity was in the background,
            // then clears the field so the same link isn't loaded again.
            if(!sharedFile.url.isEmpty()) {
                loadWebView(webtools.builderURL(sharedFile.url));
                sharedFile.url="";
            }
        }catch (Exception e)
        {
            e.getStackTrace();
        }
        // onStart has already set active before onResume runs, so dialogs postponed while stopped
        // are shown here and their flags cleared first, so each shows once.
        if(active){
            if(mDialog){mDialog=false;
                mp4Seacher();
            }
            if(mDialogAdvance){
                mDialogAdvance=false;
                mDialogAdvance();
            }
        }

    }


    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 34 with result code 1 means the picker returned a directory in the
        // "selected_dir" extra; the file at filepath is moved there and the gallery entries are
        // updated for both the old and the new location.
        if(requestCode==34) {
            if (resultCode == 1) {
                if(!filepath.isEmpty()) {
                    final File toSave = new File(filepath);

                    final File moveDirectory=new File(data.getStringExtra("selected_dir"));
                    try {
                        allinone.moveFile(toSave, moveDirectory, true);
                        Toast.makeText(this,"Moved Successful.",Toast.LENGTH_SHORT).show();
                        allinone.removeFromGallery(toSave,this);
                        allinone.addTogallery(moveDirectory,this);
                    } catch (IOException e) {
                        Toast.makeText(getApplicationContext(), "Sorry we can't move file. try Other file!", Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toast.makeText(getApplicationContext(), "Sorry we can't move file. try Other file!", Toast.LENGTH_LONG).show();
                }

            }
        }
    }

    /**
     * Handles only the newest entry, url2.get(0); an empty URL just shows a short toast.
     */
    void sourceVideo(ArrayList<downloadinfo> url2){

        if(!url2.get(0).getUrl().isEmpty()) {


            // A URL that isRealVideo accepts opens the downloader directly with size 1 and the
            // page title, and clears m3u8 so no playlist fallback is left over from an earlier
            // page.
            if (allinone.isRealVideo(url2.get(0).getUrl())) {
                try {
                saved=url2.get(0).getUrl();
                m3u8="";
                mDialogDownloader(saved, "", 1L, "", url2.get(0).getTitle());
            }catch (Exception e)
            {
                Crashlytics.logException(e);
            }}else {
                // Otherwise the original page is fetched, once per distinct original URL; m3u8
                // keeps the reported URL only if it contains ".m3u8", for the playlist fallback in
                // async.
                if (!stored.equals(url2.get(0).getOriginal_url())) {
                    stored=url2.get(0).getOriginal_url();
                    if (url2.get(0).getUrl().contains(".m3u8"))
                        m3u8=url2.get(0).getUrl();
                    else
                        m3u8="";
                    try{
                    // The first fetch uses the mobile agent; async retries with the desktop agent
                    // when no mp4 links come back.
                    runAsync(stored, "get", webtools.getUserAgent("mobile"));
                }catch (Exception e)
                {
                    Crashlytics.logException(e);
                }}
            }
        }else {
            Toast.makeText(this,"Excep",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * website keeps the URL as passed, before the vimeo rewrite, so async's retry runs through
     * this method and gets the same rewrite again.
     */
    public void runAsync(String url,String method,String useragents){
        website=url;
        if(url.contains("vimeo.com")){
            try {
                String temp = allinone.getRegexBack(url, "(((?!/).)+)$");
                if (temp.contains("?"))
                    temp = temp.split("\\?")[0];
                url = "https://player.vimeo.com/video/" + temp + "?title=0&byline=0&portrait=0";
            }catch (Exception e)
            {
                Crashlytics.logException(e);
            }
        }
        try {
            // A new AsyncTask is created per call because an AsyncTask instance can run only once.
            new async().execute(url,method,useragents);
        }catch (Exception e)
        {
            Crashlytics.logException(e);
        }
    }
    @JavascriptInterface
    public void onVSSI(String urlStr, final String c_title, final String original_url) {
        // waits a short random delay, then hands the reported video to sourceVideo on the UI thread
        new Thread(){
            public void run() {
                try {
                    Random r = new Random();
                    // The delay falls between 100 and 599 ms: nextDouble() is below 1, so the
                    // product is below 500 and the long cast truncates it.
                    Thread.sleep(100 + ((long) (r.nextDouble() * 500)));
                    final ArrayList<downloadinfo> urls=new ArrayList<downloadinfo>();
                    urls.add(new downloadinfo(allinone.getRegexBack(urlStr, "(http[^\"]+)"),c_title,original_url));
                    // sourceVideo touches views and fragments, so it runs on the UI thread rather
                    // than on this worker or on the JavaScript bridge thread that called in.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            sourceVideo(urls);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        }.start();
    }

    @JavascriptInterface
    public void onVSI(final String urlStr,final String c_title,final  String original_url) {
        // waits a short random delay, then hands the reported video to sourceVideo on the UI thread
        state=0;
        new Thread(new Runnable() {
            public void run() {
                try {
                    Random r = new Random();
                    Thread.sleep(100 + ((long) (r.nextDouble() * 500)));
                    final ArrayList<downloadinfo> urls=new ArrayList<downloadinfo>();
                    urls.add(new downloadinfo(allinone.getRegexBack(urlStr, "(http[^\"]+)"),c_title,original_url));
                    runOnUiThread(new Runnable() {
                        public void run() {
                            sourceVideo(urls);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();

                }
            }
        }).start();
    }

    void mDialogDownloader(String url,String from,Long size,String extention,String title){

        Fragment prev = getSupportFragmentManager().findFragmentByTag("fragment_downloader");


        // An empty URL is ignored unless the source is "addnewdownload" and no downloader dialog
        // is already shown. Example: ("", "webview") returns; ("", "addnewdownload") with no
        // dialog opens an empty one.
        if(url.isEmpty() && (!from.equals("addnewdownload") || prev !=null)) {
            return;
        }


        FragmentManager fm = getSupportFragmentManager();
        down_mp4downloader showmp4 = new down_mp4downloader();
        Bundle bundle = new Bundle();
        // These argument keys are what down_mp4downloader receives: address, an empty id, the
        // source tag, size, extension and title.
        bundle.putString("webadress", url);
        bundle.putString("id", "");
        bundle.putString("fromWeb", from);
        bundle.putLong("size", size);
        bundle.putString("extension", extention);
        bundle.putString("title", title);

        showmp4.setArguments(bundle);

        // show can throw, for example after the activity's state has been saved; the fallback
        // commits an empty transaction allowing state loss and tries once more before a toast.
        try{
            showmp4.show(fm,"fragment_downloader");}
        catch (Exception e)
        {
            Crashlytics.logException(e);
            try{
                fm.beginTransaction().commitAllowingStateLoss();
                showmp4.show(fm,"fragment_downloader");
            }catch (Exception e1)
            {
                Toast.makeText(this, "something going wrong. please try again!", Toast.LENGTH_LONG).show();
                Crashlytics.logException(e1);
            }
        }
    }

    void mp4Seacher(){
        FragmentManager fm = getSupportFragmentManager();


        down_mp4Searcher showmp4=new down_mp4Searcher();

        // The "try" list is attached only when async found links; with none, the dialog opens with
        // no arguments, like the findvideo menu item.
        if(VIDEO.size()>0) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("try", VIDEO);
            showmp4.setArguments(bundle);
        }
        try{
            // Shown under "fragment_downloader", the tag onRequestPermissionsResult forwards to
            // and mDialogDownloader checks before ignoring empty URLs.
            showmp4.show(fm,"fragment_downloader");
        }catch (Exception e)
        {
            Crashlytics.logException(e);
            try{
                fm.beginTransaction().commitAllowingStateLoss();
                showmp4.show(fm,"fragment_downloader");
            }catch (Exception e1)
            {
                Crashlytics.logException(e1);
                Toast.makeText(getApplicationContext(),"something going wrong. please try again!",Toast.LENGTH_LONG).show();
            }

        }
    }

    void mDialogAdvance(){
        m3u8list.removeAll(Arrays.asList(null, ""));
        ArrayList<String> newList = new ArrayList<>();
        for(int i=0;i<m3u8list.size();i++){
            if(m3u8list.get(i).toLowerCase().startsWith("http")){
                newList.add(m3u8list.get(i));
            }
        }
        m3u8list=newList;
        // The dialog gets empty image and video lists and only the playlist entries, under the
        // "fragment_info" tag; with nothing left a toast shows instead.
        if(m3u8list.size()>0){
            FragmentManager fm = getSupportFragmentManager();
            newDownloadDialog showmp4=new newDownloadDialog();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("imagelist",new ArrayList<String>());
            bundle.putStringArrayList("videolist",new ArrayList<String>());

            bundle.putStringArrayList("m3u8list",m3u8list);
            bundle.putString("desc","");

            showmp4.setArguments(bundle);
            try{
                showmp4.show(fm,"fragment_info");
            }catch (Exception e)
            {
                // Same retry as the other dialogs, but failures here are not logged, only toasted.
                try{
                    fm.beginTransaction().commitAllowingStateLoss();
                    showmp4.show(fm,"fragment_info");
                }catch (Exception e1)
                {
                    Toast.makeText(this, "something going wrong. please try again!", Toast.LENGTH_LONG).show();
                }
            }
        }else {
            Toast.makeText(getApplicationContext(),"There is No result to show. please try Other Link!",Toast.LENGTH_LONG).show();

        }


    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared so background results set mDialog or mDialogAdvance instead of showing a dialog
        // while the activity is not visible.
        active=false;
    }

    @Override
    public void onStart() {
        super.onStart();
        active=true;
    }

    /**
     * Public version of loadpage that takes the text directly: empty text shows the invalid-URL
     * toast, otherwise the same URL-or-search rule applies.
     */
    public void loadUrl(String url){

        try {
            if(url.isEmpty()) {
                Toast.makeText(getApplicationContext(),"Your URL is invalid. please try to put correct URL to begin Search.",Toast.LENGTH_LONG).show();
                return;
            }

            try {
                if(!allinone.getRegexBack(url, "((http(s)?://)?(.+?\\.)?[^\\s]+\\.[A-Za-z]{1,7}(/)?)").isEmpty()) {
                if(!url.contains("http"))
                    url="http://"+url;
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                loadWebView(url);
            }else {
                    if(!url.isEmpty()){
                        url="https://www.google.com/search?q="+Uri.encode(url);
                        search.setText(url);
                        View view = getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        loadWebView(url);

                    }
                }
            }catch (Exception e)
            {
                Crashlytics.logException(e);
            }

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Fetches the playlist at m3u8 and turns its entries into absolute URLs for mDialogAdvance.
     */
    private class asyncm3u8 extends AsyncTask<String, String, String> {



        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            HTML=result;
            m3u8list.clear();
            // The list from getUrlFromM3U8 replaces the old one; the clear just before it empties
            // the previous list object, not this new one.
            m3u8list= webtools.getUrlFromM3U8(HTML);
            if(m3u8list.size()>0){
                for(int i=0;i<m3u8list.size();i++) {
                    if (!m3u8list.get(i).startsWith("http")) {
                        try {
                            m3u8list.set(i,new URL(new URL(m3u8), m3u8list.get(i)).toString());
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // A first entry that is itself a playlist is treated as a list of variant streams
                // and offered as is.
                if(m3u8list.get(0).contains(".m3u8")){
                    if(active){
                        mDialogAdvance();
                    }else {
                        mDialogAdvance=true;
                    }
                }else {
                    // Otherwise the entries are taken as media segments, and the single playlist
                    // URL is offered in their place.
                    m3u8list.clear();
                    m3u8list.add(m3u8);
                    if(active){
                        mDialogAdvance();
                    }else {
                        mDialogAdvance=true;
                    }
                }
            }else {
                // No entries, including an empty body after a failed fetch, ends in this toast.
                Toast.makeText(getApplicationContext(),"Sorry to tell you that we are not able to find your Video. but you can try other URL. ",Toast.LENGTH_LONG).show();
            }

        }

        @Override
        protected String doInBackground(String... string) {

            // The permit-all policy applies to this worker thread only, which is where the network
            // calls below run.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            StringBuilder builder = new StringBuilder("");
            HttpURLConnection httpcon;

            try {
                URL url = new URL(string[0]);
                httpcon = (HttpURLConnection) url.openConnection();
                // string[0] is the URL, string[1] the method name in any case, and string[2] the
                // POST body; the agent header is fixed here.
                httpcon.setRequestMethod(string[1].toUpperCase());
                httpcon.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                httpcon.setUseCaches(false);
                httpcon.setInstanceFollowRedirects(true);
                HttpURLConnection.setFollowRedirects(true);
                int status =httpcon.getResponseCode();
                boolean redirect=false;

                // Only 301, 302 and 303 count as redirects; they are followed by hand for exactly
                // one hop, and other non-200 codes go on to read the same connection.
                if (status != HttpURLConnection.HTTP_OK) {

                    if (status == HttpURLConnection.HTTP_MOVED_TEMP
                            || status == HttpURLConnection.HTTP_MOVED_PERM
                            || status == HttpURLConnection.HTTP_SEE_OTHER)
                        redirect = true;
                }


                // The redirected connection gets 5.5 s connect and read timeouts that the first
                // connection lacks.
                if (redirect) {
                    String newurl = httpcon.getHeaderField("Location");
                    URL url2 = new URL(newurl);
                    httpcon.disconnect();
                    httpcon =(HttpURLConnection) url2.openConnection();
                    httpcon.setRequestMethod(string[1].toUpperCase());
                    httpcon.setReadTimeout(5500);
                    httpcon.setConnectTimeout(5500);
                    httpcon.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                    httpcon.setUseCaches(false);
                    httpcon.setInstanceFollowRedirects(true);
                    HttpURLConnection.setFollowRedirects(true);
                }
                // POST writes string[2] as the body and joins response lines with no separators,
                // while GET keeps a newline after each line.
                if(string[1].toLowerCase().equals("post")){
                    DataOutputStream request = null;
                    try {
                        httpcon.setDoOutput(true);
                        request = new DataOutputStream(httpcon.getOutputStream());

                        request.writeBytes(string[2]);
                        request.flush();
                        request.close();
                        BufferedReader in = new BufferedReader(new InputStreamReader(httpcon.getInputStream()));

                        String line;
                        while ((line = in.readLine()) != null) {
                            builder.append(line);
                        }
                        in.close();
                    }catch (Exception e){
                        Crashlytics.logException(e);
                        return "";
                    }finally {
                        httpcon.disconnect();
                    }
                }else{
                    try {
                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(httpcon.getInputStream()));
                        String line;
                        while ((line = reader.readLine()) != null) {
                            builder.append(line);
                            builder.append("\n");
                        }
                        reader.close();
                    }catch (Exception e){
                        Crashlytics.logException(e);
                        return "";
                    }finally {
                        httpcon.disconnect();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            Crashlytics.logException(e);
            }
            // Any IOException outside the inner reads returns whatever was collected so far,
            // usually an empty string.
            return builder.toString();
        }

    }
    /**
     * Fetches a page and scans it for quoted .mp4 links; its result picks between the searcher
     * dialog, one desktop-agent retry and the playlist fallback.
     */
    class async extends AsyncTask<String, String, String> {
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            HTML=result;
            VIDEO.clear();
            VIDEO= allinone.getRegexBackArray(allinone.xmlCharacterConverter(HTML), "\"(http([^\"]+)\\.mp4([^\"]+)?)\"");
            // First miss: nextTry becomes 1 and the original page is fetched again with the
            // desktop agent; a second miss resets nextTry and falls through to the m3u8 check.
            if(nextTry==0 && VIDEO.size()==0) {
                nextTry=1;
                runAsync(website, "get", webtools.getUserAgent("Desktop"));
            }else {
                if(VIDEO.size()>0) {
                    nextTry=0;
                    // Found links show the searcher at once if visible, otherwise mDialog defers
                    // it to onResume.
                    if(active){
                        mp4Seacher();
                    }else {
                        mDialog=true;
                    }
                }else {
                    nextTry=0;
                    // The playlist fallback runs only when the reported URL contained ".m3u8";
                    // otherwise the not-found toast ends the search.
                    if(!m3u8.isEmpty()){
                        new asyncm3u8().execute(m3u8,"get","");
                    }else {
                        Toast.makeText(getApplicationContext(),"Sorry to tell you that we are not able to find your Video. but you can try other URL. ",Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        @Override
        protected String doInBackground(String... string) {

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            StringBuilder builder = new StringBuilder("");
            HttpURLConnection httpcon;

            try {
                URL url = new URL(string[0]);
                httpcon = (HttpURLConnection) url.openConnection();
                httpcon.setRequestMethod(string[1].toUpperCase());
                // string[2] sets the agent only for the first request; after a redirect the fixed
                // desktop string below replaces it.
                httpcon.setRequestProperty("User-Agent", string[2]);
                httpcon.setUseCaches(false);
                httpcon.setInstanceFollowRedirects(true);
                HttpURLConnection.setFollowRedirects(true);

                int status =httpcon.getResponseCode();
                boolean redirect=false;

                if (status != HttpURLConnection.HTTP_OK) {

                    if (status == HttpURLConnection.HTTP_MOVED_TEMP
                            || status == HttpURLConnection.HTTP_MOVED_PERM
                            || status == HttpURLConnection.HTTP_SEE_OTHER)
                        redirect = true;
                }


                if (redirect) {
                    String newurl = httpcon.getHeaderField("Location");
                    URL url2 = new URL(newurl);
                    httpcon.disconnect();
                    httpcon =(HttpURLConnection) url2.openConnection();
                    httpcon.setRequestMethod(string[1].toUpperCase());
                    httpcon.setReadTimeout(5500);
                    httpcon.setConnectTimeout(5500);
                    httpcon.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                    httpcon.setUseCaches(false);
                    httpcon.setInstanceFollowRedirects(true);
                    HttpURLConnection.setFollowRedirects(true);
                }



                    try {
                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(httpcon.getInputStream()));
                        String line;
                        while ((line = reader.readLine()) != null) {
                            builder.append(line);
                            builder.append("\n");
                        }
                        reader.close();
                    }catch (Exception e){
                        // A failed read returns an empty string, which onPostExecute treats as a
                        // page with no mp4 links.
                        return "";
                    }finally {
                        httpcon.disconnect();
                    }

            } catch (IOException e) {
                e.printStackTrace();
            }
            // An IOException before the read leaves the builder empty, so this returns an empty
            // string and the retry logic runs as for a page without links.
            return builder.toString();
        }




    }

}
