/*
 * Binds each file entry to a grid cell and handles taps on it. Binding picks the thumbnail by file
 * type: Glide with a play icon for video, Picasso for images with a gif icon on .gif, and fixed
 * drawables for audio and PDF. A card tap opens the file, while the menu button and a long press
 * open the same popup for play, rename, move, share and delete. Move hands the work to
 * recyclerview through its static filepath and request code. Delete removes the file from disk and
 * from mData, the same list object the caller passed in.
 */
package videodownloader.free.social.all.video.downloader.app.insta_story.savestoryforintagram;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.HadiSoft.directorypicker.directoryPicker;
import com.HadiSoft.directorypicker.directoryPickerConfig;
import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import videodownloader.free.social.all.video.downloader.app.R;
import videodownloader.free.social.all.video.downloader.app.dialog_rename;
import videodownloader.free.social.all.video.downloader.app.Utils.allinone;

class recyclerviewAdapter extends RecyclerView.Adapter<recyclerviewAdapter.ViewHolder> {


    /**
     * This is the caller's list itself, so removing from it here also changes the list the caller
     * holds.
     */
    private ArrayList<recyclerviewItem> mData;
    private Activity activity;
    /**
     * Overwritten on every bind and every delete, so it holds whichever file was touched last, not
     * the file of any particular row.
     */
    private File file;
    Long size = Long.getLong("122");
    int rmCharacter = 20;
    /**
     * The view ids that onClick and onLongClick compare against: index 0 is the menu button, index
     * 1 the card.
     */
    private int[] maid = {R.id.menu, R.id.card_view};

    // data is passed into the constructor
    recyclerviewAdapter(Activity activity, ArrayList<recyclerviewItem> data) {
        this.mData = data;
        this.activity = activity;

    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, the RecyclerView attaches the cell itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_videos_view_insta, parent, false);
        return new ViewHolder(view);

    }

    // binds the data to the view in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        recyclerviewItem pathMap = mData.get(position);
        file = new File(pathMap.getFilePath());
        // A recycled view may still show the icons of the row it showed before.
        holder.imagePlayer.setVisibility(View.GONE);
        holder.imagePlayerGif.setVisibility(View.GONE);

        // Entries from loadFiles are never directories. A directory would get no thumbnail and no
        // size here.
        if (!file.isDirectory()) {

            if (allinone.isVideo(pathMap.getFilePath())) {
                holder.imagePlayer.setVisibility(View.VISIBLE);
                try {
                    // Glide draws a frame from the video file and shows the thunbails placeholder
                    // until that frame loads.
                    Glide.with(activity).load(file).placeholder(R.drawable.thunbails).into(holder.imagevi);
                } catch (Exception e) {
                    e.getStackTrace();
                }


            } else if (allinone.isAudio(pathMap.getFilePath())) {

                holder.imagevi.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.music));
            } else if (allinone.isImage(pathMap.getFilePath())) {
                // Lowercasing first makes ".GIF" count too. The click handlers test ".gif" exactly
                // as written.
                if (pathMap.getFilePath().toLowerCase().endsWith(".gif")) {
                    holder.imagePlayerGif.setVisibility(View.VISIBLE);
                }
                Picasso.get().load(file).into(holder.imagevi);

            } else if (allinone.isPDF(pathMap.getFilePath())) {
                holder.imagevi.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.pdf));
            }
            try {

                // size ends up holding the byte length of the last bound file; a missing file
                // gives 0.
                size = file.length();

            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // Drops each time a delete removes an entry from mData.
        return mData.size();
    }

    // stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private ImageView imagevi, imagePlayer, imagePlayerGif;
        private ImageButton menu;
        private CardView cardView;

        /**
         * Listeners are set once per holder, not on each bind. On a click, the holder looks up its
         * current item by position.
         */
        ViewHolder(View itemView) {
            super(itemView);
            imagevi = itemView.findViewById(R.id.imageView);
            imagePlayer = itemView.findViewById(R.id.iconplayer);
            imagePlayerGif = itemView.findViewById(R.id.iconplayergif);
            menu = itemView.findViewById(R.id.menu);
            cardView = itemView.findViewById(R.id.card_view);
            // The menu button and the card both route to onClick, which tells them apart by view
            // id.
            menu.setOnClickListener(this);
            cardView.setOnClickListener(this);
            cardView.setOnLongClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current position, so the item is correct even
            // after earlier rows were deleted.
            final recyclerviewItem fileItem = mData.get(getAdapterPosition());
            if (maid[0] == v.getId()) {
                // Anchored to the menu button. A long press on the card offers the same five
                // actions.
                PopupMenu popupMenu = new PopupMenu(activity, menu);
                popupMenu.getMenuInflater().inflate(R.menu.popup_menu_insta, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {


                        if (menuItem.getItemId() == R.id.menu_play) {


                                // Case-sensitive: "a.gif" opens gifanimate with the path under the
                                // "gif" extra, while "a.GIF" goes to allinone.mPlayer.
                                if (fileItem.getFilePath().endsWith(".gif")) {
                                    Intent intent = new Intent(activity, gifanimate.class);
                                    intent.putExtra("gif", fileItem.getFilePath());
                                    activity.startActivity(intent);
                                } else {
                                    allinone.mPlayer(fileItem.getFilePath(), activity);
                                }

                        } else if (menuItem.getItemId() == R.id.menu_rename) {

                                // The cast holds for the recyclerview activity, which is an
                                // AppCompatActivity.
                                FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
                                dialog_rename alertDFragment = dialog_rename.newInstance(fileItem.getFilePath());
                                // Not cancelable, so neither back nor a tap outside can dismiss
                                // the rename dialog.
                                alertDFragment.setCancelable(false);
                                alertDFragment.show(fm, "fragment_alert");

                        } else if (menuItem.getItemId() == R.id.menu_movefile) {


                                try {
                                    // Set before the picker starts, because
                                    // recyclerview.onActivityResult reads it when the picker
                                    // returns.
                                    recyclerview.filepath = fileItem.getFilePath();
                                    Intent mI = new Intent(activity, directoryPicker.class);
                                    mI.putExtra(String.valueOf(directoryPickerConfig.CREATE_NEW_DIRECTORY_WITH_THIS_NAME), "");
                                    mI.putExtra(String.valueOf(directoryPickerConfig.ALLOW_READ_EXTERNAL_STORAGE), true);
                                    mI.putExtra(String.valueOf(directoryPickerConfig.ACTIVITY_CODE_REQUEST), recyclerview.ACTIVITY_CODE_REQUEST_PATH);
                                    // Started from the activity, so its onActivityResult receives
                                    // code 234 and finishes the move.
                                    activity.startActivityForResult(mI, recyclerview.ACTIVITY_CODE_REQUEST_PATH);
                                } catch (Exception e) {
                                }

                        } else if (menuItem.getItemId() == R.id.menu_share) {
                                try {
                                    allinone.mediaShare(fileItem.getFilePath(), activity);
                                } catch (Exception e) {
                                }
                        } else if (menuItem.getItemId() == R.id.menu_delete) {

                                try {

                                    // Reuses the shared file field for the item being deleted.
                                    file = new File(fileItem.getFilePath());
                                    // If the file is already gone or the delete fails, the entry
                                    // stays in the list and nothing is announced.
                                    if (file.exists()) {
                                        if (file.delete()) {
                                            try {
                                                // The scanner reads only file URIs; this action may
                                                // carry one on every version.
                                                Uri fileUri = Uri.fromFile(file);
                                                // Lets the media store drop the deleted file. Any
                                                // failure here is logged and the list still
                                                // updates.
                                                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                                                activity.sendBroadcast(mediaScanIntent);
                                            } catch (Exception e) {
                                                Crashlytics.logException(e);
                                            }
                                            // Remove the entry, announce the removal, then rebind
                                            // the rows that shifted up from that position. The
                                            // position is read once: after the removal notice it
                                            // is no longer valid.
                                            int position = getAdapterPosition();
                                            mData.remove(position);
                                            notifyItemRemoved(position);
                                            notifyItemRangeChanged(position, mData.size() - position);
                                        }
                                    }
                                } catch (Exception e) {
                                    Crashlytics.logException(e);
                                }

                        }

                        return true;
                    }
                });
                popupMenu.show();
            } else if (maid[1] == v.getId()) {

                // A plain card tap opens the file straight away, using the same gif test as the
                // menu's play action.
                if (fileItem.getFilePath().endsWith(".gif")) {
                    Intent intent = new Intent(activity, gifanimate.class);
                    intent.putExtra("gif", fileItem.getFilePath());
                    activity.startActivity(intent);
                } else {
                    allinone.mPlayer(fileItem.getFilePath(), activity);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so no click follows when the touch ends.
            final recyclerviewItem fileItem = mData.get(getAdapterPosition());
            // Only the card has a long-click listener; the true returned below applies to any
            // view.
            if (maid[1] == v.getId()) {


                // Anchored to the card. In this copy, rename is wrapped in a try, and delete has
                // no surrounding catch, unlike the click menu.
                PopupMenu popupMenu = new PopupMenu(activity, cardView);
                popupMenu.getMenuInflater().inflate(R.menu.popup_menu_insta, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {


                        if (menuItem.getItemId() == R.id.menu_play) {


                                if (fileItem.getFilePath().endsWith(".gif")) {
                                    Intent intent = new Intent(activity, gifanimate.class);
                                    intent.putExtra("gif", fileItem.getFilePath());
                                    activity.startActivity(intent);
                                } else {
                                    allinone.mPlayer(fileItem.getFilePath(), activity);
                                }

                        } else if (menuItem.getItemId() == R.id.menu_rename) {

                                try {
                                    FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
                                    dialog_rename alertDFragment = dialog_rename.newInstance(fileItem.getFilePath());
                                    alertDFragment.setCancelable(false);
                                    alertDFragment.show(fm, "fragment_alert");
                                } catch (Exception e) {
                                }

                        } else if (menuItem.getItemId() == R.id.menu_movefile) {


                                try {
                                    recyclerview.filepath = fileItem.getFilePath();
                                    Intent mI = new Intent(activity, directoryPicker.class);
                                    mI.putExtra(String.valueOf(directoryPickerConfig.CREATE_NEW_DIRECTORY_WITH_THIS_NAME), "");
                                    mI.putExtra(String.valueOf(directoryPickerConfig.ALLOW_READ_EXTERNAL_STORAGE), true);
                                    mI.putExtra(String.valueOf(directoryPickerConfig.ACTIVITY_CODE_REQUEST), recyclerview.ACTIVITY_CODE_REQUEST_PATH);
                                    activity.startActivityForResult(mI, recyclerview.ACTIVITY_CODE_REQUEST_PATH);
                                } catch (Exception e) {
                                }

                        } else if (menuItem.getItemId() == R.id.menu_share) {
                                try {
                                    allinone.mediaShare(fileItem.getFilePath(), activity);
                                } catch (Exception e) {
                                }
                        } else if (menuItem.getItemId() == R.id.menu_delete) {
                                file = new File(fileItem.getFilePath());
                                if (file.exists()) {
                                    if (file.delete()) {
                                        try {
                                            Uri fileUri = Uri.fromFile(file);
                                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                                            activity.sendBroadcast(mediaScanIntent);
                                        } catch (Exception e) {
                                            Crashlytics.logException(e);
                                        }
                                        int position = getAdapterPosition();
                                        mData.remove(position);
                                        notifyItemRemoved(position);
                                        notifyItemRangeChanged(position, mData.size() - position);
                                    }
                                }

                        }

                        return true;
                    }
                });
                popupMenu.show();
            }
            return true;
        }
    }


    /**
     * Turns a timestamp in seconds into local date and time text. For example, 60 becomes 60000
     * ms, one minute after the epoch, formatted as yyyy-MM-dd HH:mm:ss in the default zone.
     */
    private String getDate(long timeStamp) {

        Calendar cal = Calendar.getInstance();
        long localTime = cal.getTimeInMillis();
        cal.add(Calendar.MILLISECOND, TimeZone.getDefault().getOffset(localTime));

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date netDate = (new Date(timeStamp * 1000));
        return df.format(netDate);

    }


}
