/*
 * Lists the ids held in MainActivity.downloadid in a RecyclerView through queueAdapter, under a
 * toolbar titled with mn_queue and above a banner ad; the up button closes the screen.
 */
package videodownloader.free.social.all.video.downloader.app;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import videodownloader.free.social.all.video.downloader.app.Video_status.BannerAds;

public class queue extends AppCompatActivity {
    RecyclerView.Adapter mAdapter;
    RecyclerView mRecyclerView;
    LinearLayout linearLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        try {
            setContentView(R.layout.recycler_queue);
        } catch (Exception e) {
        }

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);

        try {
            setSupportActionBar(toolbar);
            // The up arrow is enabled only on API 19 and above, while the title and home button
            // below are set on every version.
            if(Build.VERSION.SDK_INT>=19) {
                Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
            }
        } catch (Exception e) {
        }



        try{
            if (getSupportActionBar() != null){
                getSupportActionBar().setTitle(getResources().getString(R.string.mn_queue));
                getSupportActionBar().setHomeButtonEnabled(true);

            }
        }catch (Exception e){}

        mRecyclerView =(RecyclerView)findViewById(R.id.my_recycler_queue);
        linearLayout = (LinearLayout) findViewById(R.id.unitads);

        // Fixed size lets RecyclerView skip relaying out the list itself when items change, since
        // its own dimensions do not depend on the item contents.
        mRecyclerView.setHasFixedSize(true);

        // A vertical LinearLayoutManager shows one queued download id per row in enqueue order.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        try{
        // The adapter reads a copy of the shared static id list that each enqueue appends to, kept
        // in step with it by the adapter.
        mAdapter = new queueAdapter(this, new java.util.ArrayList<>(MainActivity.downloadid));
            mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        }catch (Exception er){}
        try {
        BannerAds.showAppBannerAds(linearLayout,this);
        } catch (Exception e) { }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {

            case android.R.id.home:

                // Up finishes the activity, returning to whichever screen started it.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
