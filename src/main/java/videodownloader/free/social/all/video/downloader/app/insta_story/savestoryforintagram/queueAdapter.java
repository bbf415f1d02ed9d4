/*
 * Shows one row per DownloadManager id. Each row is fed by a background thread that queries
 * DownloadManager about every 300 ms and posts the title, local path, size and percent to the
 * row's views on the main thread. When a download succeeds or fails, or the user taps a row's
 * remove control, the id leaves both the adapter's list and userlist.downloadid; the remove
 * control also removes it from DownloadManager. Each ViewHolder keeps its poller, so rebinding
 * stops the old thread first.
 */
package videodownloader.free.social.all.video.downloader.app.insta_story.savestoryforintagram;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import videodownloader.free.social.all.video.downloader.app.R;
import videodownloader.free.social.all.video.downloader.app.Utils.allinone;

public class queueAdapter extends RecyclerView.Adapter<queueAdapter.ViewHolder>
{

    // activity used for system services and ui thread
    Activity activity;
    /**
     * Titles longer than 19 characters are cut to their first 19; a 25-character title shows only
     * its first 19.
     */
    private int rmCharacter = 19;

    /**
     * The copy passed in by queue; it is changed only on the main thread, by drop and by onClick.
     */
    private ArrayList<Long> mData;

    public queueAdapter(Activity activity, ArrayList<Long> mSenderData)
    {
        this.mData = mSenderData;
        this.activity=activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_queue_adapter_insta, parent, false);

        return new ViewHolder(view);
    }

    // binds a download id to the row views
    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        try {

            // a rebound row stops the poller of the download it showed before
            if (holder.poller != null) holder.poller.interrupt();
            // The new poller captures this holder's views, so the old one must be interrupted
            // first or two threads would write to the same row.
            holder.poller = downloadOnProgress(holder.title, holder.path, holder.progress, holder.megabyte, holder.percentage, mData.get(position), (Activity) activity, position);

        } catch (Exception e) {

        }

    }

    // total number of rows in the data set
    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Maps a URL's file extension to a MIME type through MimeTypeMap, for example "a/b.mp4" to
     * "video/mp4"; it returns null when the extension is unknown.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }

        return type;

    }

    // polls the download manager and shows the progress of one download; interrupting the returned thread stops it
    Thread downloadOnProgress(TextView title, TextView path, ProgressBar progress, TextView megabyte, TextView percentage, final Long downloadid, final Activity activity, final int position)
    {
        // drops the finished or failed download on the main thread, at the row's current place
        // (earlier rows may be gone)
        final Runnable drop = new Runnable() {
            @Override
            public void run() {
                // The id is looked up again because the position captured at bind time shifts once
                // earlier rows are removed.
                int position = mData.indexOf(downloadid);
                if (position < 0) return;   // gone already: its remove button or an earlier poller took it
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, mData.size());
                mData.remove(position);

                userlist.downloadid.remove(downloadid);
                // The full refresh rebinds every visible row, which interrupts and restarts each
                // row's poller through onBindViewHolder.
                notifyDataSetChanged();
            }
        };

        Thread poller = new Thread(new Runnable()
        {
            @Override
            public void run() {
                try {

                    while (true)
                    {

                        // Each pass runs a fresh query filtered to this single id.
                        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(downloadid);
                        Cursor cur = dm.query(query);
                        // If the id no longer exists, for example after the remove control deleted
                        // it, the cursor is empty. Reading a column then throws, and the outer
                        // catch ends the thread.
                        cur.moveToFirst();


                        final long bytes_downloaded = cur.getLong(cur.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        final long bytes_total = cur.getLong(cur.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        final String localPath = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        final String cTitle = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_TITLE));

                        //datach error
                        if (cur.getInt(cur.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED)
                        {
                            // A failed download is dropped just like a finished one, so failures
                            // simply vanish from the list.
                            activity.runOnUiThread(drop);

                            cur.close();
                            break;
                        }

                        //successfull
                        if (cur.getInt(cur.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL)
                        {
                            activity.runOnUiThread(drop);

                            cur.close();
                            break;
                        }

                       // Multiplying before dividing keeps whole percents: 5,000,000 of 20,000,000
                       // bytes gives 25. An unknown or zero total gives 0 and avoids dividing by
                       // zero.
                       final int dl_progress = bytes_total > 0 ? (int) (bytes_downloaded * 100L / bytes_total) : 0;


                        //run on mainthreard
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run()
                            {
                                //fill properties
                                title.setText((cTitle.length() > rmCharacter ? cTitle.substring(0, rmCharacter) : cTitle));
                                path.setText(localPath);
                                megabyte.setText(allinone.getBytesDownloaded(dl_progress, bytes_total));
                                percentage.setText(String.valueOf(dl_progress) + "%");
                                progress.setProgress(dl_progress);
                            }
                        });


                        cur.close();
                        // An interrupt from onBindViewHolder makes this sleep throw
                        // InterruptedException, and the outer catch ends the loop; that is how a
                        // rebound row's thread stops.
                        Thread.sleep(300);

                    }
                }

                catch (Exception e) {e.getMessage();}
            }
        });
        poller.start();
        return poller;
    }


    /**
     * Holds one row's views and the thread polling its download; it is also the click listener for
     * the row's remove control.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView title, path, megabyte, percentage;
        LinearLayout remover;

        private ProgressBar progress;

        // the thread that polls the download this row shows
        Thread poller;

        public ViewHolder(View itemView)
        {
            super(itemView);

            //fill the properties
            title = (TextView)itemView.findViewById(R.id.title);
            path = (TextView)itemView.findViewById(R.id.path);
            megabyte = (TextView)itemView.findViewById(R.id.megabyte);
            percentage = (TextView)itemView.findViewById(R.id.percentage);
            progress= (ProgressBar) itemView.findViewById(R.id.progress);
            remover=(LinearLayout) itemView.findViewById(R.id.remover);
            remover.setOnClickListener(this);

            // A maximum of 100 matches the whole-percent values the poller sets.
            progress.setProgress(0);   // Main Progress
            progress.setMax(100); // Maximum Progress

        }



        @Override
        public void onClick(View view)
        {
            if (R.id.remover==view.getId())
            {
                try {

                    // getAdapterPosition can be -1 while the list is being laid out; mData.get
                    // then throws, the catch swallows it, and nothing is removed.
                    int position = getAdapterPosition();
                    Long id = mData.get(position);
                    DownloadManager mgr = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                    // Removing the id from DownloadManager makes this row's poller hit an empty
                    // cursor and end, so it never posts drop for this id.
                    mgr.remove(id);
                    mData.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, mData.size());
                    userlist.downloadid.remove(id);
                } catch (Exception e) {

                }
            }



        }
    }



}
