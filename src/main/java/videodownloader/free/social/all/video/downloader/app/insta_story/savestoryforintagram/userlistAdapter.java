/*
 * Shows each instagram.usermap as a card with profile picture, verified badge, username and full
 * name. Tapping a card shows a progress dialog and starts getData with the user's id. In the
 * background getData calls instagram.getUserData, then dismisses the dialog. It either starts
 * userData, when instagram.userResults has items, or shows a dialog explaining there is nothing to
 * show. One ProgressDialog field is shared by all holders and is replaced each time a holder is
 * created.
 */
package videodownloader.free.social.all.video.downloader.app.insta_story.savestoryforintagram;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import videodownloader.free.social.all.video.downloader.app.R;

class userlistAdapter extends RecyclerView.Adapter<userlistAdapter.ViewHolder> {
    private ArrayList<instagram.usermap> mData;
    private final Activity activity;
    /**
     * Reassigned in every ViewHolder constructor, so a tap uses the dialog from the most recently
     * created holder.
     */
    private ProgressDialog prgDialog;

    // data is passed into the constructor
    userlistAdapter(Activity activity, ArrayList<instagram.usermap> data) {
        this.mData = data;
        this.activity = activity;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.userlistrec, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // get the data according to position
        instagram.usermap user = mData.get(position);
        // Only http URLs are loaded; other values leave the previous image in place.
        if (user.getProfile_pic().startsWith("http")) {
            try {
                Picasso.get().load(user.getProfile_pic()).into(holder.prf_pic);
            } catch (Exception e) {
                e.getStackTrace();
            }

        }
        // Shows the verified badge for verified users and hides it for the rest, as rows are reused.
        if (user.getVerify()) {
            holder.verfiy.setVisibility(View.VISIBLE);
        } else {
            holder.verfiy.setVisibility(View.GONE);
        }
        holder.uname.setText(user.getUsername());
        holder.fname.setText(user.getFullname());
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Static nested task that holds the activity only weakly and the dialog it must dismiss.
     */
    static class getData extends AsyncTask<String, String, Boolean> {
        // Weak reference to the activity

        private WeakReference<Activity> mWeakActivity;
        private ProgressDialog prdialog;

        getData(WeakReference<Activity> mWeakActivity, ProgressDialog prdialog) {
            this.mWeakActivity = mWeakActivity;
            this.prdialog = prdialog;
        }

        @Override
        protected Boolean doInBackground(String... stories) {

            // stories[0] is the user id passed to execute in ViewHolder.onClick.
            return instagram.getUserData(stories[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // A true result with items opens userData. A true result with no items reports an
            // empty story. A false result reports that the user has no story yet.
            if (result) {
                try {
                    if (prdialog != null && prdialog.isShowing()) {
                        prdialog.dismiss();
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
                // userData reads instagram.userResults when created, so this check decides whether
                // that screen ever starts.
                if (instagram.userResults.size() > 0) {
                    Intent intent = new Intent(mWeakActivity.get(), userData.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mWeakActivity.get().startActivity(intent);
                } else {
                    try {
                        // Showing a dialog can throw when the activity is gone; that is logged to
                        // Crashlytics rather than crashing.
                        new AlertDialog.Builder(mWeakActivity.get()).setCancelable(true).setMessage("This user has empty story.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                dialogInterface.dismiss();
                            }
                        }).show();

                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }


            } else {
                try {
                    if (prdialog != null && prdialog.isShowing()) {
                        prdialog.dismiss();
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
                try {
                    new AlertDialog.Builder(mWeakActivity.get()).setCancelable(true).setMessage("This user has not story yet.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            dialogInterface.dismiss();
                        }
                    }).show();
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        }
    }

    // stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView prf_pic;
        private ImageView verfiy;
        private TextView uname, fname;

        ViewHolder(View itemView) {
            super(itemView);
            prf_pic = itemView.findViewById(R.id.prf_pic);
            verfiy = itemView.findViewById(R.id.verfiy);
            uname = itemView.findViewById(R.id.uname);
            fname = itemView.findViewById(R.id.fname);
            CardView cardView = itemView.findViewById(R.id.card_view);
            // A new dialog bound to the adapter's activity replaces the shared field each time a
            // holder is created.
            prgDialog = new ProgressDialog(activity);
            prgDialog.setCancelable(false);

            cardView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // Looks up the item at the holder's current adapter position in mData, which may be a
            // filtered copy from the search.
            instagram.usermap user = mData.get(getAdapterPosition());
            if (R.id.card_view == view.getId()) {

                try {
                    prgDialog.setMessage("Fetching data from : " + user.getUsername() + " - Instagram");
                    prgDialog.show();
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
                // The task receives the same dialog shown just above, so it dismisses exactly that
                // one when it finishes.
                getData asyncTask = new getData(new WeakReference<Activity>(activity), prgDialog);
                asyncTask.execute(user.getId());
            }

        }
    }
}
