/*
 * Shows a dialog that takes a media URL and a save-as name from its arguments, then either streams
 * the media or hands it to the system DownloadManager. onCreateView reads the argument bundle,
 * picks one of three button layouts from the fromWeb value, loads ads and wires every button. Each
 * action that touches storage is wrapped in a Permission built with GET_PERMISSION_FOR_STORAGE,
 * and the permission result comes back through onRequestPermissionsResult. The download button
 * leads to downloader, which resolves the file name and the base folder, enqueues the request and
 * appends its id to MainActivity.downloadid. The save folder is shared between downloader,
 * getDirectory and onActivityResult through the pref_dir preference.
 */
package videodownloader.free.social.all.video.downloader.app;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.util.Objects;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

import videodownloader.free.social.all.video.downloader.app.Admob.Constants;
import videodownloader.free.social.all.video.downloader.app.Utils.Permission;
import videodownloader.free.social.all.video.downloader.app.Utils.allinone;
import videodownloader.free.social.all.video.downloader.app.Utils.webtools;
import videodownloader.free.social.all.video.downloader.app.Video_status.BannerAds;
import videodownloader.free.social.all.video.downloader.app.insta_story.savestoryforintagram.dplayer;

/**
 * Holds the URL, mode and file details in fields because the click handlers and downloader run
 * after onCreateView returns, and they read the values then.
 */
public class down_mp4downloader extends DialogFragment implements RewardedVideoAdListener {

    private Button copy;
    private Button cancel;
    private Button past;
    private Button stream;
    private Button dir;
    private Button download;
    private EditText editwebadress;
    private EditText editsaveas;
    private TextView format;
    private TextView btndirdownload;
    /**
     * Starts empty and is replaced from the arguments in onCreateView; the download button later
     * overwrites it with the URL field whenever that field is not empty.
     */
    private String webadress="";
    /**
     * Set only inside downloader, as base folder plus file name plus URL extension; the stream
     * action reads it only when watch is true.
     */
    private String pathToSave;
    private TextView header;
    /**
     * Mode string from the arguments: "webview", "addnewdownload" or any other value, each giving
     * a different button set, and webview also a different save location.
     */
    private String fromWeb;
    private String number;
    private SharedPreferences sharedPref;
    private String folderName;
    private String mBaseFolderPath;
    private Permission mPermission;
    private String filename;
    private String extension;
    /**
     * Byte count from the arguments; getLong gives 0 when the key is absent, and the size is shown
     * only when it is above 10.
     */
    Long size;
    private String title;


    /**
     * Request code passed to every Permission built here and matched in
     * onRequestPermissionsResult.
     */
    private final int GET_PERMISSION_FOR_STORAGE = 6282;
    /**
     * Request code for the folder picker, matched in onActivityResult.
     */
    private final int REQUEST_DIRECTORY = 8729;
    private InterstitialAd mInterstitialAd;
    private RewardedVideoAd mRewardedVideoAd;


    /**
     * Chooses what the stream action plays: pathToSave when true, the web URL when false.
     */
    private boolean watch=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.mp4video_info_dialog, container, false);
        try {
            // Keeps the soft keyboard hidden for the host window; a failure is only logged, so the
            // rest of the view still gets set up.
            Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
            Log.i("keyboards", e.getMessage());
        }

        copy = (Button) view.findViewById(R.id.btncopy);
        past = (Button) view.findViewById(R.id.btnpast);
        dir = (Button) view.findViewById(R.id.btndir);
        cancel = (Button) view.findViewById(R.id.btncancel);
        stream = (Button) view.findViewById(R.id.btnstream);
        download = (Button) view.findViewById(R.id.btndownload);
        editwebadress = (EditText) view.findViewById(R.id.editwebadress);
        editsaveas = (EditText) view.findViewById(R.id.editsaveas);
        format=(TextView)view.findViewById(R.id.format);
        btndirdownload=(TextView)view.findViewById(R.id.btndirdownload);
        header=(TextView)view.findViewById(R.id.header);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.unitads);


        // Each ad step sits in its own try, so a failed ad load never stops the arguments and
        // buttons below from being set up.
        try {
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getActivity());
            mRewardedVideoAd.setRewardedVideoAdListener(this);
            mRewardedVideoAd.loadAd(getResources().getString(R.string.ADS_Rewarded_ID),
                    new AdRequest.Builder().build());
        } catch (Exception er) {
        }
        try {
            mInterstitialAd = new InterstitialAd(Objects.requireNonNull(getActivity()));
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.ADS_Inter_ID_Video));
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
        }

        try {
            BannerAds.showAppBannerAds(linearLayout,getActivity());
        } catch (Exception e) { }

        try {
            // Reloads the interstitial after it closes, so the next download click can find a
            // loaded one; if the creation above failed, this call throws and the catch skips it.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
        } catch (Exception e) { }


         // The argument bundle must exist, since requireNonNull throws otherwise. It must hold
         // fromWeb, which is compared with equals below, and in webview mode it must hold
         // extension, because downloader calls isEmpty on it.
         webadress = Objects.requireNonNull(getArguments()).getString("webadress");
         fromWeb= getArguments().getString("fromWeb");
         number= getArguments().getString("id");
         size = getArguments().getLong("size");
         extension=getArguments().getString("extension");
         title = getArguments().getString("title");
         title="";
        // The save-as field is prefilled with a random name, so downloader takes its file name
        // from this field unless the user clears it.
        editwebadress.setText(webadress);
        editsaveas.setText(allinone.getRandomName());

        if (editwebadress.getText() != null &&
                ((webadress.isEmpty() && !editwebadress.getText().toString().isEmpty())))
        {
            webadress = editwebadress.getText().toString();
        }

        // The format label first shows the extension taken from the URL. In webview mode it is
        // replaced by a readable size when size is above 10, so a missing size (0) leaves the
        // extension shown.
        format.setText(webtools.getExtensionFromUrl(webadress));

        // Webview mode hides the folder and stream buttons and shows the public Downloads path,
        // because downloader saves webview downloads there instead of in the chosen folder.
        if (fromWeb.equals("webview")) {
            header.setText(getResources().getString(R.string.dialog_title));
            dir.setVisibility(View.GONE);
            stream.setVisibility(View.GONE);
            try{
                File destination = Environment.getExternalStoragePublicDirectory
                        (Environment.DIRECTORY_DOWNLOADS);

                btndirdownload.setText(destination.toString());

            }catch (Exception er){}

            btndirdownload.setVisibility(View.VISIBLE);

            if (size > 10)

                format.setText(allinone.getFileSize(size));


        }
        else if (fromWeb.equals("addnewdownload")){
            // Add-new mode swaps copy for paste, so a URL can be pasted into the field, and
            // appends the id argument to the header.
            header.setText(getResources().getString(R.string.dialog_title3));
            copy.setVisibility(View.GONE);
            past.setVisibility(View.VISIBLE);
            stream.setVisibility(View.GONE);
            dir.setVisibility(View.VISIBLE);
            header.setText(header.getText().toString() + number);

        }
        else {
            // Any other mode offers copy, stream and folder choice, and also appends the id to the
            // header.
            header.setText(getResources().getString(R.string.dialog_title));
            copy.setVisibility(View.VISIBLE);
            past.setVisibility(View.GONE);
            stream.setVisibility(View.VISIBLE);
            dir.setVisibility(View.VISIBLE);
            header.setText(header.getText().toString() + number);
        }

        // folderName and sharedPref must be set before the permission check below, because its
        // runnable calls getDirectory, which reads both.
        folderName = getResources().getString(R.string.foldername);
        sharedPref = Objects.requireNonNull(getActivity()).getSharedPreferences(
                getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);

        // Placeholder text that the permission runnable replaces with the real folder path.
        dir.setText(getResources().getString(R.string.dialog_subtitle2));

        Runnable run = new Runnable() {
            @Override
            public void run() {
                dir.setText(getDirectory());
            }
        };
        // mPermission is a single field that each button reassigns, so onRequestPermissionsResult
        // always answers the most recently built Permission and its runnable.
        mPermission = new Permission(new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE},
                run, GET_PERMISSION_FOR_STORAGE);
        mPermission.check(getActivity());


        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allinone.CopyText(getActivity(),editwebadress.getText().toString());
            }
        });

        past.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paste writes into the URL field; the download button reads that field, so a
                // pasted URL wins over the argument URL.
                editwebadress.setText(allinone.pasteText(getActivity()));

            }
        });

        dir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local runnable shadows the dir button field; inside it only dirPicker is
                // called.
                Runnable dir = new Runnable() {
                    @Override
                    public void run() {
                        dirPicker();
                    }
                };
                mPermission = new Permission(new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        dir, GET_PERMISSION_FOR_STORAGE);
                mPermission.check(getActivity());



            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        stream.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Runnable run = new Runnable() {
                    @Override
                    public void run() {

                        if (watch)
                        allinone.mPlayerStream(pathToSave,getActivity());
                        else
                        {
                            // Tries the in-app player, passing the URL under the vid extra; if
                            // starting it throws, the URL goes to allinone.mPlayerStream instead.
                            try {
                                Intent intent = new Intent(getActivity(), dplayer.class);
                                intent.putExtra("vid", webadress);
                                Objects.requireNonNull(getActivity()).startActivity(intent);
                            }catch (Exception e){

                                allinone.mPlayerStream(webadress, getActivity());
                            }
                        }

                    }
                };
                mPermission = new Permission(new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        run, GET_PERMISSION_FOR_STORAGE);
                mPermission.check(getActivity());



            }
        });
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                // Ad choice: the rewarded ad if loaded, else the interstitial if loaded, else a
                // new interstitial is requested. Either ad is shown only when the purchase flag is
                // false, and the download below goes ahead whatever happens here.
                try {
                    if (mRewardedVideoAd.isLoaded()) {
                        if (!(new Global(getActivity()).getPrefBoolean(Constants.ispuduct_puchase, false)))
                            mRewardedVideoAd.show();
                    } else if (mInterstitialAd.isLoaded()) {
                        if (!(new Global(getActivity()).getPrefBoolean(Constants.ispuduct_puchase, false)))
                            mInterstitialAd.show();
                    } else {
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                }catch (Exception e){}



                // A non-empty URL field overrides the URL from the arguments, so edits and pastes
                // are what get downloaded; an empty field keeps the argument value.
                if (editwebadress.getText() != null &&
                        ((!editwebadress.getText().toString().isEmpty()))) {
                    webadress = editwebadress.getText().toString();
                }

                // Both the raw text and the result of webtools.builderURL must be non-empty;
                // otherwise only the toast is shown and no permission is requested.
                if (!webadress.isEmpty() && !(webtools.builderURL(webadress)).isEmpty())
                {
                    Runnable run = new Runnable() {
                        @Override
                        public void run() {
                            // downloader runs before dismiss because it still reads this
                            // fragment's fields and getActivity.
                            downloader();
                            getDialog().dismiss();
                        }
                    };
                    mPermission = new Permission(new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            run, GET_PERMISSION_FOR_STORAGE);
                    mPermission.check(getActivity());



                } else {
                    Toast.makeText(getActivity(), "Please Add URL to Start Download!", Toast.LENGTH_SHORT).show();
                }
          }});




    return view;}


    /**
     * Builds one DownloadManager request and enqueues it. If building or enqueueing throws, the
     * catch tries once more with a random name in pathToSave, and it shows a failure toast only
     * when that second try also throws.
     */
    void downloader() {

        // An empty save-as field falls back to the name taken from the URL, and then to a random
        // name if that is empty as well.
        if (editsaveas.getText().toString().isEmpty())
        {
            filename = webtools.getFileNameFromUrl(webadress);
            if (filename.isEmpty()){
                filename = allinone.getRandomName();
            }
        }
        else{
            // Dots are replaced so the only extension is the one appended later; for example
            // "clip.v2" becomes "clip_v2".
            filename=editsaveas.getText().toString().replace(".","_");
        }

        sharedPref = Objects.requireNonNull(getActivity()).getSharedPreferences(
                getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);

        // "DEFAULT" is the sentinel for no folder chosen yet. In that case the foldername folder
        // on external storage is built and saved under pref_dir, so later calls and getDirectory
        // read it back.
        if (!Objects.requireNonNull(sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT")).
                equals("DEFAULT")) {
            mBaseFolderPath = sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT");
        } else {
            try{
            mBaseFolderPath = Environment.getExternalStorageDirectory() + File.separator
                + getResources().getString(R.string.foldername);
            SharedPreferences.Editor e = sharedPref.edit();
            e.putString(getResources().getString(R.string.pref_dir), mBaseFolderPath);
            e.apply();
            }catch (Exception e){}
        }

        // mkdir makes only the last folder level, and its result is not checked.
        if (!new File(mBaseFolderPath).exists()) {
            new File(mBaseFolderPath).mkdir();
        }

        // The extension from the URL is joined directly to the file name with no separator, so any
        // dot comes from getExtensionFromUrl.
        pathToSave = mBaseFolderPath + File.separator + filename + webtools.getExtensionFromUrl(webadress);
        try {
            DownloadManager.Request request = new DownloadManager.
                    Request(Uri.parse(webadress));
            // Webview downloads go to the public Downloads folder, using the argument extension
            // or, when it is empty, the URL extension; every other mode writes to pathToSave in
            // the chosen folder.
            if (fromWeb.equals("webview"))
            {
                String ext=extension.isEmpty() ? webtools.getExtensionFromUrl(webadress) : extension;

                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename+ext );

            }
            else {
                request.setDestinationUri(Uri.fromFile(new File(pathToSave)));
            }
            request.allowScanningByMediaScanner();


            // The notification setting defaults to true, so downloads show in the downloads UI and
            // notify on completion unless the setting was turned off.
            if (sharedPref.getBoolean(getResources().getString(R.string.pref_notificationdownloader), true)) {
                request.setVisibleInDownloadsUi(true);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            } else {
                request.setVisibleInDownloadsUi(false);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            }

            // The title always uses the URL extension, even in webview mode, where the saved file
            // may carry the argument extension.
            request.setTitle(filename + webtools.getExtensionFromUrl(webadress));
            DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            long id = manager.enqueue(request);
            // The id is appended to the shared static list that the queue screen copies into its
            // adapter.
            MainActivity.downloadid.add(id);
            Toast.makeText(getActivity(), "Download started ...", Toast.LENGTH_LONG).show();

        } catch (Exception o) {
            // retry with a random file name
            try {
                // Only pathToSave takes the random name here; the webview destination and the
                // title below still use filename.
                pathToSave = mBaseFolderPath + File.separator + allinone.getRandomName() + webtools.getExtensionFromUrl(webadress);
                DownloadManager.Request request = new DownloadManager.
                        Request(Uri.parse(webadress));

                if (fromWeb.equals("webview"))
                {
                       String ext=extension.isEmpty() ? webtools.getExtensionFromUrl(webadress) : extension;

                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename+ext );

                }
                else {
                    request.setDestinationUri(Uri.fromFile(new File(pathToSave)));
                }

                request.allowScanningByMediaScanner();

                if (sharedPref.getBoolean(getResources().getString(R.string.pref_notificationdownloader), true)) {
                    request.setVisibleInDownloadsUi(true);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                } else {
                    request.setVisibleInDownloadsUi(false);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                }

                request.setTitle(filename + webtools.getExtensionFromUrl(webadress));
                DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                long id = manager.enqueue(request);
                MainActivity.downloadid.add(id);

                Toast.makeText(getActivity(), "Download started ...", Toast.LENGTH_LONG).show();

            } catch (Exception ol) {
                // Reached only when both attempts have thrown.
                Toast.makeText(getActivity(), "Sorry, the download could not start. Try another URL.", Toast.LENGTH_LONG).show();
            }

        }

    }


    @Override
    public void onStart() {
        // Widens the dialog window to full screen width, with height following the content;
        // getDialog is null when the fragment is not shown as a dialog, hence the check.
        super.onStart();

        // safety check
        Dialog dialog = getDialog();
        if (dialog != null) {
            try {
                Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the folder shown on the dir button, using the same "DEFAULT" sentinel as downloader;
     * on first use it also creates the default folder before saving its path under pref_dir.
     */
    String getDirectory()
    {

        if (!Objects.requireNonNull(sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT")).
                equals("DEFAULT")) {
            mBaseFolderPath = sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT");
        } else {
            mBaseFolderPath = Environment.getExternalStorageDirectory() + File.separator + folderName;
            if (!new File(mBaseFolderPath).exists()) {
                new File(mBaseFolderPath).mkdir();
            }
            try {
                SharedPreferences.Editor e = sharedPref.edit();
                e.putString(getResources().getString(R.string.pref_dir), mBaseFolderPath);
                e.apply();
            } catch (Exception ex) {
            }
        }



        return mBaseFolderPath;
    }


    /**
     * Opens the directory chooser with the foldername string as the suggested new folder name,
     * read-only folders allowed and that name editable; the pick arrives in onActivityResult under
     * REQUEST_DIRECTORY.
     */
    private void dirPicker() {
        Intent i = new Intent(getActivity(), DirectoryChooserActivity.class);
        final DirectoryChooserConfig config = DirectoryChooserConfig.builder()
                .newDirectoryName(getResources().getString(R.string.foldername))
                .allowReadOnlyDirectory(true)
                .allowNewDirectoryNameModification(true)
                .build();

        i.putExtra(DirectoryChooserActivity.EXTRA_CONFIG, config);


        // Started from the fragment, so the result comes back to this fragment's onActivityResult.
        startActivityForResult(i, REQUEST_DIRECTORY);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request code is handled. An empty grantResults array, as after a
        // cancelled request, counts as not granted, and only the first result is read because
        // every Permission built here asks for one permission.
        switch (requestCode) {
            case GET_PERMISSION_FOR_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mPermission.grantedPermission(getActivity());
                } else {
                    mPermission.notgrantedPermission(getActivity());
                }
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Storing the pick under pref_dir makes downloader and getDirectory use it from then on in
        // place of the default folder, and the button shows it at once.
        if (requestCode == REQUEST_DIRECTORY) {
            if (resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED) {

                SharedPreferences.Editor e = Objects.requireNonNull(getActivity()).getSharedPreferences(
                        getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE).edit();
                e.putString(getResources().getString(R.string.pref_dir),
                        data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR));
                e.apply();
                dir.setText(data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR));


            } else {
                // Nothing selected
            }
        }

    }


    /**
     * The rewarded-ad callbacks are left empty, so the download neither waits for nor depends on
     * any reward.
     */
    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }
}
