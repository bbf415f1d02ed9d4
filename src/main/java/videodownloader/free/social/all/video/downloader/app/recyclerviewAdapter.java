/*
 * Fills a RecyclerView with files from a list of recyclerviewItem. Each row shows a thumbnail or
 * type icon, a shortened title, a formatted date and the size read from disk. A tap on the card
 * opens the file. The menu button or a long press opens a popup to play, rename, move, share or
 * delete the file. Delete removes the file from disk, sends a scanner broadcast, then removes the
 * list entry and the adapter row. The adapter fields file and mInterstitialAd are shared by all
 * holders and are overwritten as rows bind or as holders are created.
 */
package videodownloader.free.social.all.video.downloader.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

import videodownloader.free.social.all.video.downloader.app.Admob.Constants;
import videodownloader.free.social.all.video.downloader.app.Utils.allinone;

public class recyclerviewAdapter extends RecyclerView.Adapter<recyclerviewAdapter.ViewHolder> {
    /**
     * The constructor keeps the caller's list itself. The delete actions remove entries from it
     * directly, so list indexes stay in step with adapter positions.
     */
    private ArrayList<recyclerviewItem> mData;
    private Activity activity;
    /**
     * One ad for the whole adapter. Each new ViewHolder replaces it and starts a new load, so the
     * menu's delete action uses the one made by the last holder created.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Long.getLong reads a system property named "122", so this starts null unless that property
     * is set. onBindViewHolder sets it to the file's length before it is shown.
     */
    Long size = Long.getLong("122");
    /**
     * Scratch File reused by binding and by both delete paths. Each use overwrites it, so it holds
     * the last file touched, not any given row's file.
     */
    private File file;
    private int rmCharacter = 20;
    /**
     * View ids matched in onClick and onLongClick: index 0 is the popup menu button, index 1 is
     * the card.
     */
    private int[] maid = new int[]{R.id.menu, R.id.card_view};

    /**
     * The Activity serves as the context for image loading, dialogs, intents, the broadcast and
     * the ad.
     */
    public recyclerviewAdapter(final Activity activity, final ArrayList<recyclerviewItem> data) {
        this.mData = data;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so the layout params of my_videos_view apply.
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.my_videos_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final recyclerviewItem vi = mData.get(position);
        file = new File(vi.getFilePath());
        // A recycled view may still show the gif icon of the row it showed before.
        holder.imagePlayerGif.setVisibility(View.GONE);
        // Directory entries get none of the binding below.
        if (!file.isDirectory()) {
            if (allinone.isVideo(vi.getFilePath())) {
                try {
                    // Glide draws a frame of the video file as its thumbnail, with the placeholder
                    // shown while it loads. A thrown exception is only logged.
                    Glide.with(activity)
                            .load(file)
                            .placeholder(R.drawable.thunbails)
                            .into(holder.imagevi);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            } else if (allinone.isAudio(vi.getFilePath())) {
                holder.imagevi.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.music));
            } else if (allinone.isImage(vi.getFilePath())) {
                // The check is lowercased, so ".GIF" also shows the gif marker.
                if (vi.getFilePath().toLowerCase().endsWith(".gif")) {
                    holder.imagePlayerGif.setVisibility(View.VISIBLE);
                }
                Picasso.get().load(file).into(holder.imagevi);
            } else if (allinone.isPDF(vi.getFilePath())) {
                holder.imagevi.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.pdf));
            }
            // Titles of at most 20 characters drop everything from the last dot, so "clip.mp4"
            // shows "clip", and a title with no dot shows whole. Longer titles are cut to 20
            // characters instead.
            holder.title.setText(vi.getTitle().length() > rmCharacter ? vi.getTitle().substring(0, rmCharacter) : vi.getTitle().replaceFirst("\\.[^.]*$", ""));
            try {
                // Values longer than 10 digits are taken as milliseconds and cut to their first 10
                // digits, which gives seconds: 1600000000123 becomes 1600000000. Shorter values
                // pass through as seconds, and getDate multiplies by 1000. Ten-digit values above
                // 2147483647 fail Integer.parseInt; that failure, or a null date, is only logged
                // and the date text is left unchanged.
                holder.lastmodifed.setText(getDate(vi.getLastModifed().toString().length() > 10 ? Integer.parseInt(vi.getLastModifed().toString().substring(0, 10)) : vi.getLastModifed()));
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
            try {
                // The size is read from disk at bind time, not taken from the item. A missing file
                // gives length 0 and shows as a zero size.
                size = file.length();
                holder.size.setText(Formatter.formatShortFileSize(activity, size));
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private ImageView imagevi;
        private ImageView imagePlayerGif;
        private TextView title, size, lastmodifed;
        private ImageButton menu;
        private CardView cardView;

        /**
         * Looks up the row views once. It then makes this holder the click listener for both the
         * menu button and the card, and the long-click listener for the card.
         */
        ViewHolder(View view) {
            super(view);
            imagevi = (ImageView) view.findViewById(R.id.imageView);
            imagePlayerGif = (ImageView) view.findViewById(R.id.iconplayergif);
            title = (TextView) view.findViewById(R.id.title);
            size = (TextView) view.findViewById(R.id.size);
            lastmodifed = (TextView) view.findViewById(R.id.lastmodifed);
            menu = (ImageButton) view.findViewById(R.id.menu);
            cardView = (CardView) view.findViewById(R.id.card_view);

            // Builds a new interstitial and starts loading it every time a holder is created,
            // replacing the adapter's shared one. Failures are only logged.
            try {
                mInterstitialAd = new InterstitialAd(activity);
                mInterstitialAd.setAdUnitId(activity.getResources().getString(R.string.ADS_Inter_ID_App));
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
            menu.setOnClickListener(this);
            cardView.setOnClickListener(this);
            cardView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The row is looked up by its current adapter position at click time, because a holder
            // is rebound to different rows as it is recycled.
            final recyclerviewItem vi = mData.get(getAdapterPosition());
            // The menu button opens the action popup anchored to itself. A card tap (maid[1])
            // plays the file directly.
            if (maid[0] == v.getId()) {
                PopupMenu popup = new PopupMenu(activity, menu);
                popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.menu_play) {
                            try {
                                // Only paths ending in lowercase ".gif" go to the gifanimate
                                // screen, passed under the "gif" extra. Every other path goes to
                                // allinone.mPlayer.
                                if (vi.getFilePath().endsWith(".gif")) {
                                    Intent intent = new Intent(activity, gifanimate.class);
                                    intent.putExtra("gif", vi.getFilePath());
                                    activity.startActivity(intent);
                                } else {
                                    allinone.mPlayer(vi.getFilePath(), activity);
                                }
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                            }

                        } else if (item.getItemId() == R.id.menu_rename) {

                            try {
                                // The cast needs the hosting Activity to be a FragmentActivity.
                                // Otherwise the ClassCastException is logged and no dialog
                                // appears. Because of setCancelable(false), back and outside
                                // touches do not dismiss the dialog.
                                FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
                                dialog_rename alertDialog = dialog_rename.newInstance(vi.getFilePath());
                                alertDialog.setCancelable(false);
                                alertDialog.show(fm, "fragment_alert");
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                            }

                        } else if (item.getItemId() == R.id.menu_movefile) {
                            try {
                                Intent chooserIntent = new Intent(activity, DirectoryChooserActivity.class);
                                // Lets the user pick a read-only folder too, or create one whose
                                // suggested and editable name is "newfile".
                                final DirectoryChooserConfig config = DirectoryChooserConfig.builder()
                                        .newDirectoryName("newfile")
                                        .allowReadOnlyDirectory(true)
                                        .allowNewDirectoryNameModification(true)
                                        .build();
                                chooserIntent.putExtra("config", config);
                                // The path goes into a static field before the chooser starts.
                                // recyclerview reads it from there when the chooser answers
                                // ACTIVITY_CODE_REQUEST_PATH.
                                recyclerview.filepath = vi.getFilePath();
                                activity.startActivityForResult(chooserIntent, recyclerview.ACTIVITY_CODE_REQUEST_PATH);
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                            }

                        } else if (item.getItemId() == R.id.menu_share) {
                            try {
                                allinone.mediaShare(vi.getFilePath(), activity);
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                            }

                        } else if (item.getItemId() == R.id.menu_delete) {
                            file = new File(vi.getFilePath());

                            // If the file is already gone or delete returns false, nothing
                            // changes: the row stays and no ad is shown.
                            if (file.exists()) {
                                if (file.delete()) {

                                    Uri uri;
                                    try {
                                        // The scanner reads only file URIs; this action may carry
                                        // one on every version.
                                        uri = Uri.fromFile(file);
                                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                                    } catch (Exception e) {
                                        Crashlytics.logException(e);
                                    }
                                    // The list entry is removed before the notifications, so the
                                    // adapter count already matches. The range-changed call
                                    // rebinds later rows so their positions are current. The
                                    // position is read once: after notifyItemRemoved it is -1.
                                    int position = getAdapterPosition();
                                    mData.remove(position);
                                    notifyItemRemoved(position);
                                    notifyItemRangeChanged(position, mData.size() - position);
                                    // The ad shows only if it has loaded and the preference under
                                    // Constants.ispuduct_puchase is false, which is also its
                                    // default. Exceptions from show are ignored. The long-press
                                    // delete path never shows the ad.
                                    if (mInterstitialAd.isLoaded()) {
                                        if (!new Global(activity).getPrefBoolean(Constants.ispuduct_puchase, false)) {
                                            try {
                                                mInterstitialAd.show();
                                            } catch (Exception ignored) {
                                            }
                                        }
                                    } else {
                                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                                    }
                                }
                            }
                        }
                        // Returning true reports every item as handled, including ids that match
                        // no branch.
                        return true;
                    }
                });
                popup.show();//showing popup menu
            } else if (maid[1] == v.getId()) {
                if (vi.getFilePath().endsWith(".gif")) {
                    Intent intent = new Intent(activity, gifanimate.class);
                    intent.putExtra("gif", vi.getFilePath());
                    activity.startActivity(intent);
                } else {
                    allinone.mPlayer(vi.getFilePath(), activity);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            final recyclerviewItem vi = mData.get(getAdapterPosition());
            if (maid[1] == v.getId()) {
                PopupMenu popup = new PopupMenu(activity, cardView);
                popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.menu_play) {
                            try {
                                if (vi.getFilePath().endsWith(".gif")) {
                                    Intent intent = new Intent(activity, gifanimate.class);
                                    intent.putExtra("gif", vi.getFilePath());
                                    activity.startActivity(intent);
                                } else {
                                    allinone.mPlayer(vi.getFilePath(), activity);
                                }
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                            }
                        } else if (item.getItemId() == R.id.menu_rename) {
                            try {
                                FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
                                dialog_rename alertDialog = dialog_rename.newInstance(vi.getFilePath());
                                alertDialog.setCancelable(false);
                                alertDialog.show(fm, "fragment_alert");
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                            }

                        } else if (item.getItemId() == R.id.menu_movefile) {
                            try {
                                Intent chooserIntent = new Intent(activity, DirectoryChooserActivity.class);
                                final DirectoryChooserConfig config = DirectoryChooserConfig.builder()
                                        .newDirectoryName("newfile")
                                        .allowReadOnlyDirectory(true)
                                        .allowNewDirectoryNameModification(true)
                                        .build();
                                chooserIntent.putExtra("config", config);
                                // Same handoff as the menu path: the static field carries the
                                // source path to recyclerview's result handling.
                                recyclerview.filepath = vi.getFilePath();
                                activity.startActivityForResult(chooserIntent, recyclerview.ACTIVITY_CODE_REQUEST_PATH);
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                            }

                        } else if (item.getItemId() == R.id.menu_share) {
                            try {
                                allinone.mediaShare(vi.getFilePath(), activity);
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                            }
                        } else if (item.getItemId() == R.id.menu_delete) {
                            file = new File(vi.getFilePath());
                            if (file.exists()) {
                                if (file.delete()) {
                                    Uri uri;
                                    try {
                                        uri = Uri.fromFile(file);
                                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

                                    } catch (Exception e) {
                                        Crashlytics.logException(e);
                                    }
                                    // The position is read once, before removal, as in the menu
                                    // path.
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
                popup.show();
            }
            // Returning true consumes the long press, so lifting the finger does not also deliver
            // onClick for the card.
            return true;
        }
    }

    /**
     * Treats timeStamp as seconds since the epoch. It formats the value as "yyyy-MM-dd HH:mm:ss"
     * in the default locale and time zone, so 60 becomes one minute past the epoch in that zone.
     */
    private String getDate(final long timeStamp) {
        Calendar mCalendar = Calendar.getInstance();
        TimeZone mTimeZone = TimeZone.getDefault();
        int mGMTOffset = mTimeZone.getOffset(mCalendar.getTimeInMillis());
        mCalendar.add(Calendar.MILLISECOND, mGMTOffset);
        SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return simple.format(new Date(timeStamp * 1000L));
    }

}
