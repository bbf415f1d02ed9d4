package videodownloader.free.social.all.video.downloader.app;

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

import videodownloader.free.social.all.video.downloader.app.Utils.allinone;

/**
 * Shows one row per DownloadManager download id in mData. A row is dropped when its download
 * succeeds or fails, or when the user taps remover.
 */
public class queueAdapter extends RecyclerView.Adapter<queueAdapter.ViewHolder>{

    Activity activity;
    private ArrayList<Long> mData;
    /**
     * Titles longer than this are cut to their first 19 characters. A 25-character title shows
     * characters 0 to 18, and a 12-character title is shown whole.
     */
    private int rmCharacter = 19;


    public queueAdapter(Activity activity,ArrayList<Long> data) {
        this.mData = data;
        this.activity = activity;
    }

    @Override
    public queueAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_queue_adapter, parent, false);
        return new queueAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final queueAdapter.ViewHolder holder, final int position) {
        try {
            // Each bind starts its own polling thread for the id at this position and stops the
            // one the row had before. Any exception here is swallowed, so that row's views keep
            // whatever they showed before.
            if (holder.poller != null) holder.poller.interrupt();
            holder.poller = downloadOnProgress(holder.title,holder.path,holder.progress,holder.progress1,holder.progress2,holder.progress3,
                    holder.megabyte,holder.percentage,mData.get(position),activity,position);

        } catch (Exception e) {

        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    /**
     * Returns null when the URL has no extension MimeTypeMap can pick out, or when no MIME type is
     * known for that extension.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }


    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ProgressBar progress,progress1,progress2,progress3;
        TextView title,path,megabyte,percentage;
        LinearLayout remover;
        // the thread that polls the download this row shows
        Thread poller;
        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.title);
            path = (TextView)itemView.findViewById(R.id.path);
            megabyte = (TextView)itemView.findViewById(R.id.megabyte);
            percentage = (TextView)itemView.findViewById(R.id.percentage);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
            progress1 = (ProgressBar) itemView.findViewById(R.id.progress1);
            progress2 = (ProgressBar) itemView.findViewById(R.id.progress2);
            progress3 = (ProgressBar) itemView.findViewById(R.id.progress3);

            remover = itemView.findViewById(R.id.remover);
            remover.setOnClickListener(this);

            // All four bars use the same 0 to 100 range that dl_progress is computed in.
            progress.setProgress(0);
            progress.setMax(100);
            progress1.setProgress(0);
            progress1.setMax(100);
            progress2.setProgress(0);
            progress2.setMax(100);
            progress3.setProgress(0);
            progress3.setMax(100);
        }

        @Override
        public void onClick(View v) {
            if (R.id.remover == v.getId()) {
                try {
                    // Read the position once; it becomes invalid after notifyItemRemoved
                    int position = getAdapterPosition();
                    Long id = mData.get(position);
                    DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                    // Removes the download from the system DownloadManager before dropping its
                    // row, so the id and the list entry go away together.
                    downloadManager.remove(id);
                    mData.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position,mData.size());
                    // MainActivity.downloadid is shared with the rows of any other queue screen,
                    // so the id itself is removed from it, not the position in mData.
                    MainActivity.downloadid.remove(id);
                } catch (Exception exception) {
                }

            }

        }
    }


    Thread downloadOnProgress(final TextView title, final TextView path,final ProgressBar progress,final ProgressBar progress1,
                            final ProgressBar progress2,final ProgressBar progress3,
                            final TextView mb, final TextView percentage,Long id,final Activity activity,final int position){
        // Polling runs off the UI thread. Widget and list changes are posted back through
        // runOnUiThread. Interrupting the returned thread stops it.
        final Runnable drop = new Runnable() {
            @Override public void run() {
                // The row is found by its id: the bind-time position is stale once an earlier
                // row has gone, and a row already dropped (remover, another poll) is skipped.
                int at = mData.indexOf(id);
                if (at < 0) return;
                mData.remove(at);
                notifyItemRemoved(at);
                notifyItemRangeChanged(at,mData.size());
                MainActivity.downloadid.remove(id);
            }
        };
        Thread poller = new Thread(new Runnable() {
            @Override public void run() {
                Cursor cursor = null;
                try {
                    // Poll the download until it succeeds or fails
                    while (true) {

                        DownloadManager.Query q;
                        q = new DownloadManager.Query();
                        q.setFilterById(id);
                        DownloadManager downloadManager;
                        downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                        cursor = downloadManager.query(q);

                        // If the id is no longer known, the cursor is empty and the getInt calls
                        // below throw. The catch then ends polling for this row.
                        cursor.moveToFirst();
                        int bytes_downloaded = cursor.getInt(cursor
                                .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        final int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        final String c_path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        final String c_title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
                        if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) ==
                                DownloadManager.STATUS_SUCCESSFUL) {

                            // Success and failure take the same path. The row is dropped from both
                            // mData and MainActivity.downloadid on the UI thread, and the thread
                            // stops.
                            activity.runOnUiThread(drop);
                            return;
                        }
                        if (cursor.getInt(cursor.getColumnIndex
                                (DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {

                            activity.runOnUiThread(drop);
                            return;
                        }
                        // Multiplying by 100L first keeps the whole calculation in long. For
                        // example, 2,500,000 of 10,000,000 bytes gives 25.
                        final int dl_progress = (int) ((bytes_downloaded * 100L) / bytes_total);

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                title.setText(c_title.length() > rmCharacter
                                        ? c_title.substring(0, rmCharacter) : c_title);
                                path.setText(c_path);

                                mb.setText(allinone.getBytesDownloaded(dl_progress,bytes_total));
                                percentage.setText(String.valueOf(dl_progress)+"%");
                                progress.setProgress(dl_progress);
                                progress1.setProgress(dl_progress);
                                progress2.setProgress(dl_progress);
                                progress3.setProgress(dl_progress);
                            }
                        });
                        cursor.close();
                        Thread.sleep(300); // a pause between polls keeps the UI thread from being flooded
                    }
                }catch (Exception exception){
                    exception.getMessage();
                } finally {
                    // Closes the cursor left open when the loop ends by return or exception.
                    if (cursor != null) cursor.close();
                }
            }
        });
        poller.start();
        return poller;
    }

    }
