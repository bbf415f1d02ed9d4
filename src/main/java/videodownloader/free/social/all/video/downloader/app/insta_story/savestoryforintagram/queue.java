/*
 * Lists the downloads the app tracks by copying the ids in userlist.downloadid into a new list for
 * queueAdapter, which shows each download's progress in a vertical RecyclerView. The copy is taken
 * once in onCreate, so ids added later show up only when the screen is opened again. Removals go
 * through the adapter, which updates both lists.
 */
package videodownloader.free.social.all.video.downloader.app.insta_story.savestoryforintagram;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import videodownloader.free.social.all.video.downloader.app.R;

public class queue extends AppCompatActivity
{

    RecyclerView mRecyclerView;

    /**
     * Typed as the base adapter; it always holds a queueAdapter here.
     */
    RecyclerView.Adapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        try {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.getStackTrace();
        }


        try {

            setContentView(R.layout.recycler_queue_insta);

        }
        catch (Exception e)
        {

        }

        try {

            if (getSupportActionBar() != null) {

                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(getResources().getString(R.string.mn_queue));
                getSupportActionBar().setHomeButtonEnabled(true);

            }

        }
        catch (Exception e)
        {

        }

        //recyclerView
        mRecyclerView=findViewById(R.id.my_recycler_queue);
        // Row changes do not resize the RecyclerView itself, so it can skip a full relayout when
        // rows are removed.
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        //set my adapter
        try {

            // The adapter edits its own copy and userlist.downloadid separately, so each list
            // drops an id once.
            mAdapter=new queueAdapter(queue.this, new java.util.ArrayList<>(userlist.downloadid));
            mRecyclerView.setAdapter(mAdapter);

            mAdapter.notifyDataSetChanged();

        }
        catch (Exception e){}


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow closes the queue; running downloads continue in DownloadManager.
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
