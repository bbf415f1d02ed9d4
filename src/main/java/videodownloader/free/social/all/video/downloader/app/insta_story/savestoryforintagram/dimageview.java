/*
 * Takes a picture address from the extra "src" and loads it off the main thread with loadPicture.
 * The bitmap goes into the layout's ImageView, or a retry message appears when loading fails. The
 * action bar's up arrow closes the screen.
 */
package videodownloader.free.social.all.video.downloader.app.insta_story.savestoryforintagram;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

import videodownloader.free.social.all.video.downloader.app.R;

/**
 * Shows one story picture, whose address comes in the extra "src".
 */
public class dimageview extends AppCompatActivity {

    ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dimageview_insta);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        image = findViewById(R.id.story_image);
        // Without "src", nothing loads and the image stays empty.
        if (getIntent().hasExtra("src")) {
            new loadPicture(new WeakReference<>(this)).execute(getIntent().getStringExtra("src"));
        }
    }

    static class loadPicture extends AsyncTask<String, String, Bitmap> {

        private WeakReference<dimageview> mWeakActivity;

        loadPicture(WeakReference<dimageview> mWeakActivity) {
            this.mWeakActivity = mWeakActivity;
        }

        @Override
        protected Bitmap doInBackground(String... src) {
            // try-with-resources closes the stream. decodeStream gives null for data that is not a
            // picture, which ends in the same message as a network failure.
            try (InputStream in = new URL(src[0]).openStream()) {
                return BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Crashlytics.logException(e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // If the screen has closed by the time the download ends, the bitmap is dropped.
            dimageview activity = mWeakActivity.get();
            if (activity == null) {
                return;
            }
            if (bitmap != null) {
                activity.image.setImageBitmap(bitmap);
            } else {
                Toast.makeText(activity, "please try again! .", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
