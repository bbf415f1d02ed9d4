/*
 * Binds each app entry from the shared list into a card showing its title, size text and a
 * thumbnail fetched with Picasso from RetroClientMore.rootUrl() plus the entry's thumb path.
 * Tapping the title, the thumbnail or the install button opens the entry's url with an ACTION_VIEW
 * intent. When no activity handles that intent, it falls back to a chooser. The list is held by
 * reference, so the activity's in-place refills followed by notifyDataSetChanged are what change
 * the cards.
 */
package videodownloader.free.social.all.video.downloader.app.MoreApps;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import videodownloader.free.social.all.video.downloader.app.R;

public class MoreAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MoreApps> categoryList = new ArrayList<>();
    private Activity activity;

    public MoreAppsAdapter(List<MoreApps> categoryList, Activity activity) {
        this.categoryList = categoryList;
        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        // Every view type gets a CategoryHolder, which onBindViewHolder relies on when it casts
        // the holder.
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_moreapps, null);
        return new MoreAppsAdapter.CategoryHolder(v);
    }

    private class AllHolder extends RecyclerView.ViewHolder {
        public AllHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry reports type 2 and any other entry type 1.
        if (this.categoryList.get(position) == null) {
            return 2;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final CategoryHolder categoryHolder = (CategoryHolder) holder;
        categoryHolder.text_view_item_category.setText(categoryList.get(position).getTitle());
        categoryHolder.text_view_size.setText(categoryList.get(position).getMb());
        // Read once per bind, so each click listener opens the url of the entry this card was last
        // bound to.
        final String url = categoryList.get(position).getUrl();

        Picasso.get()
                .load(RetroClientMore.rootUrl()+categoryList.get(position).getThumb())
                .error(R.drawable.thunbails)
                .placeholder(R.drawable.thunbails)
                .into(categoryHolder.image_view_item_category);

        categoryHolder.text_view_item_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(url);
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    // A chooser over the same intent is the fallback when no app is registered for
                    // the uri directly.
                    activity.startActivity(Intent.createChooser(new Intent(android.content.Intent.ACTION_VIEW, uri), null));
                }
                Toast.makeText(activity, "Url", Toast.LENGTH_SHORT).show();
            }
        });
        categoryHolder.image_view_item_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(url);
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(Intent.createChooser(new Intent(android.content.Intent.ACTION_VIEW, uri), null));
                }
                Toast.makeText(activity, "Url", Toast.LENGTH_SHORT).show();
            }
        });
        categoryHolder.mInstallApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(url);
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(Intent.createChooser(new Intent(android.content.Intent.ACTION_VIEW, uri), null));
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    /////////////// ====== CATEGORY HOLDER =====/////////////
    public static class CategoryHolder extends RecyclerView.ViewHolder {
        /**
         * These initializers run after super(itemView) has set itemView, so the lookups find the
         * views of the inflated card.
         */
        private TextView text_view_item_category = itemView.findViewById(R.id.text_view_item_category);
        private TextView text_view_size = itemView.findViewById(R.id.text_view_size);
        private ImageView image_view_item_category = itemView.findViewById(R.id.image_view_item_category);
        Button mInstallApp = itemView.findViewById(R.id.btn_install);

        public CategoryHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
