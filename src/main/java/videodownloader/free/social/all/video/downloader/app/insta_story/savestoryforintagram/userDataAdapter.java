/*
 * Binds each instagram.usermapdata to a grid cell, loading its picture URL with Picasso and
 * showing a play icon for videos. Tapping a cell opens dplayer with the video URL under "vid", or
 * dimageview with the picture URL under "src". The adapter keeps the list reference it is given,
 * so it reads whatever list userData passes in. The activity it is given is used to start those
 * screens and to resolve resources in mBaseFolderPath. mBaseFolderPath follows the same pref_dir
 * rule as userData's method of the same name.
 */
package videodownloader.free.social.all.video.downloader.app.insta_story.savestoryforintagram;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import videodownloader.free.social.all.video.downloader.app.R;
import videodownloader.free.social.all.video.downloader.app.insta_story.Utilsinsta.Permission_insta;

class userDataAdapter extends RecyclerView.Adapter<userDataAdapter.ViewHolder> {
    /**
     * The same list object the caller passes in; getItemCount and both lookups by position read it
     * directly.
     */
    private ArrayList<instagram.usermapdata> mData;
    private final Activity activity;
    Permission_insta mPermission;

    // data is passed into the constructor
    userDataAdapter(Activity activity, ArrayList<instagram.usermapdata> data) {
        this.mData = data;
        this.activity = activity;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.userdatarec, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // get the data according to position
        instagram.usermapdata user = mData.get(position);
        // Only values starting with "http" are bound. For any other value nothing in the holder is
        // changed, neither the thumbnail nor the play icon.
        if (user.getPicture().startsWith("http")) {
            if (user.getIsVideo()) {
                // Video items get the play icon; a view reused for a picture hides it below.
                holder.iconplayer.setVisibility(View.VISIBLE);
            } else {
                holder.iconplayer.setVisibility(View.GONE);
            }
            try {
                // Picasso loads asynchronously, so the thumbnail fills in after binding returns.
                // Errors thrown synchronously are caught and ignored.
                Picasso.get().load(user.getPicture()).into(holder.thumbnail);

            } catch (Exception e) {
                e.getStackTrace();
            }

        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    // stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView thumbnail;
        private ImageView iconplayer;
        private FrameLayout framelayout;

        ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            iconplayer = itemView.findViewById(R.id.iconplayer);
            framelayout = itemView.findViewById(R.id.framelayout);
            // Only the frame layout is wired to this holder as a click listener, and onClick
            // checks for its id before acting.
            framelayout.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the item's position at tap time, which can differ from the
            // position used when the holder was bound.
            instagram.usermapdata user = mData.get(getAdapterPosition());
            if (R.id.framelayout == view.getId()) {
                // Videos open the player with the video URL; pictures open the image viewer with
                // the picture URL. Each extra key must match what the target screen reads.
                if (user.getIsVideo()) {
                    try {
                        Intent intent = new Intent(activity, dplayer.class);
                        intent.putExtra("vid", user.getVideo());
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                } else {
                    try {
                        Intent intent = new Intent(activity, dimageview.class);
                        intent.putExtra("src", user.getPicture());
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.getStackTrace();
                    }

                }
            }
        }
    }

    /**
     * Same rule as userData.mBaseFolderPath: a stored pref_dir other than "DEFAULT" is used as is.
     * Otherwise the external-storage folder named by foldernameinsta is created and saved to
     * pref_dir.
     */
    String mBaseFolderPath() {
        String filepath = "";
        if (!getaway.sharedPref.getString(activity.getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")) {
            filepath = getaway.sharedPref.getString(activity.getResources().getString(R.string.pref_dir), "DEFAULT");
            File folder = new File(filepath);
            if (!folder.exists()) {
                folder.mkdir();
            }
        } else {
            filepath = Environment.getExternalStorageDirectory() + File.separator + activity.getResources().getString(R.string.foldernameinsta);
            File f = new File(filepath);
            if (!f.exists()) {
                f.mkdir();
            }

            SharedPreferences.Editor editor = getaway.sharedPref.edit();
            editor.putString(activity.getResources().getString(R.string.pref_dir), filepath);
            editor.apply();

        }
        return filepath;
    }
}
