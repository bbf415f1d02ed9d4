/*
 * Binds a list of address strings to rows of the platform's one-line list layout, each row showing
 * the address itself. A row tap hands that address to the host's download dialog, and only when
 * the host is a MainActivity. The adapter reads the list on every bind and count, so it always
 * reflects the list's current contents.
 */
package videodownloader.free.social.all.video.downloader.app;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Lists the video addresses the mp4 searcher found; tapping one opens the download dialog.
 */
public class AdapterSearcher extends RecyclerView.Adapter<AdapterSearcher.ViewHolder> {

    private Activity activity;
    /**
     * The caller's list itself, not a copy, so items the caller adds later appear once the adapter
     * is notified.
     */
    private ArrayList<String> mData;

    public AdapterSearcher(Activity activity, ArrayList<String> data) {
        this.activity = activity;
        this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.url.setText(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView url;

        ViewHolder(View itemView) {
            super(itemView);
            // text1 is the single TextView inside simple_list_item_1.
            url = (TextView) itemView.findViewById(android.R.id.text1);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Any other host gets no reaction. The remaining arguments are fixed: three empty
            // strings and 1L.
            if (activity instanceof MainActivity)
                ((MainActivity) activity).mDialogDownloader(mData.get(getAdapterPosition()), "", 1L, "", "");
        }
    }
}
