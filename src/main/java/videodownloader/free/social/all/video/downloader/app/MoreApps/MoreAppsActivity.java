/*
 * Shows a four-column grid of other apps fetched from the server's getmore.php list, and lets the
 * action bar's home button close the screen. onCreate sets up the toolbar, starts the asynchronous
 * request in loadStatusCategory, then attaches a MoreAppsAdapter that shares the same
 * categoryList. The response callback refills that list in place, notifies the adapter, and shows
 * or hides the grid depending on the outcome.
 */
package videodownloader.free.social.all.video.downloader.app.MoreApps;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import videodownloader.free.social.all.video.downloader.app.R;

public class MoreAppsActivity extends AppCompatActivity {


private RecyclerView recycler_view_all_category;
private GridLayoutManager gridLayoutManager;
private MoreAppsAdapter allCategoryVideoAdapter;
/**
 * Handed to the adapter by reference, so clearing and refilling it here is what changes the cards
 * the grid displays.
 */
private List<MoreApps> categoryList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_more_apps);
        }catch (Exception e){}

        final Toolbar toolbar = findViewById(R.id.toolbar);
        try {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }catch (Exception e){}

            try {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
                    getSupportActionBar().setHomeButtonEnabled(true);
                }
            }catch (Exception e){}

        recycler_view_all_category = findViewById(R.id.recycler_view_all_category);
        gridLayoutManager = new GridLayoutManager(MoreAppsActivity.this,4);
        // The request is only enqueued here. Retrofit on Android delivers its callback on the main
        // thread after onCreate returns, so the adapter created on the next line already exists
        // when the callback notifies it.
        loadStatusCategory();
        allCategoryVideoAdapter = new MoreAppsAdapter(categoryList,MoreAppsActivity.this);
        recycler_view_all_category.setHasFixedSize(true);
        recycler_view_all_category.setAdapter(allCategoryVideoAdapter);
        recycler_view_all_category.setLayoutManager(gridLayoutManager);



    }
    //////////============ GET LIST FORM ALL CATEGORY =============//////////

    public void loadStatusCategory(){
        Call<MoreApps> call = RetroClientMore.getInstance().getadmob();
        call.enqueue(new Callback<MoreApps>() {
            @Override
            public void onResponse(Call<MoreApps> call, Response<MoreApps> response) {
                if (response.isSuccessful()){
                    // An empty list leaves categoryList untouched, yet the grid is still made
                    // visible below.
                    if (response.body().getAdmob().size() != 0){
                        try {
                            categoryList.clear();
                            for (int i = 0; i < response.body().getAdmob().size(); i++) {
                                categoryList.add(response.body().getAdmob().get(i));
                            }
                            allCategoryVideoAdapter.notifyDataSetChanged();
                        }catch (Exception e){}
                    }
                    recycler_view_all_category.setVisibility(View.VISIBLE);
                } else {
                    // A non-successful response hides the grid, as does a failed call in
                    // onFailure.
                    recycler_view_all_category.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(Call<MoreApps> call, Throwable t) {
                try {
                    recycler_view_all_category.setVisibility(View.GONE);
                } catch (Exception e){}
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //respond to menu item selection
        switch (id) {
            // The up arrow enabled in onCreate arrives as android.R.id.home and closes this
            // activity; any other item goes to the default handling.
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }




}
