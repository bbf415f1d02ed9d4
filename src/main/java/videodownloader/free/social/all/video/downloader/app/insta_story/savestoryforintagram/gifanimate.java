/*
 * Shows an animated GIF in a GifImageView, with its file name as the action bar title. It reads
 * two inputs. A "gif" extra holding a path or file URI is turned into a FileProvider content URI
 * on Android 7+ and a file URI below that. An ACTION_VIEW intent with an image/ type has its data
 * URI shown directly. Each step has its own try, so bad input leaves a toast or the default title
 * rather than a crash.
 */
package videodownloader.free.social.all.video.downloader.app.insta_story.savestoryforintagram;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

import videodownloader.free.social.all.video.downloader.app.R;

public class gifanimate extends AppCompatActivity
{

    GifImageView gifView;

    /**
     * Shown when neither the extra nor the view intent yields a name.
     */
    String title = "playing ...";


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try {

            setContentView(R.layout.gifanimatedxml_insta);

        }

        catch (Exception e)
        {

        }

        try {

            if(getIntent().hasExtra("gif"))
            {
                // Keeps the text after the last "/" and before the first ".gif". For example,
                // ".../X/abc.gif" becomes "abc.gif" and then "abc"; a name without ".gif" is kept
                // whole.
                title = getIntent().getStringExtra("gif").substring(getIntent().getStringExtra("gif").lastIndexOf("/")+1).split("\\.gif")[0];
            }

        }
        catch (Exception e)
        {
            Toast.makeText(gifanimate.this, "please try again! .", Toast.LENGTH_LONG).show();
        }

        try {

            Intent intent = getIntent();
            String action = intent.getAction();
            String type = intent.getType();

            // Only a view request with an image/ MIME type is handled; other intents leave the
            // view empty unless the "gif" extra is present.
            if (Intent.ACTION_VIEW.equals(action) && type != null)
            {
                if (type.startsWith("image/"))
                {

                    try {

                        title = intent.getData().getPath().substring(intent.getData().getPath().lastIndexOf("/")+1).split("\\.gif")[0];

                    } catch (Exception e) {

                    }

                    gifView=findViewById(R.id.gif);
                    gifView.setImageURI(intent.getData());

                }

            }

        } catch (Exception e) {

        }


        // The title is applied after both sources have run, so a name from the view intent wins
        // over one from the extra.
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        try {

            if (getIntent().hasExtra("gif"))
            {

                Uri mUri;

                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    // The authority package name + ".provider" must match a provider declared with
                    // a path covering the file. Otherwise getUriForFile throws and the catch shows
                    // the toast.
                    mUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getApplicationContext().getPackageName() + ".provider", new File(Uri.parse(getIntent().getStringExtra("gif")).getPath()));

                }
                else
                    {
                        mUri = Uri.fromFile(new File(Uri.parse(getIntent().getStringExtra("gif")).getPath()));
                    }

                gifView=findViewById(R.id.gif);
                // Runs after the view-intent branch, so when both inputs are present the extra's
                // GIF is the one shown.
                gifView.setImageURI(mUri);

            }

        } catch (Exception e) {

            Toast.makeText(gifanimate.this, "please try again! .", Toast.LENGTH_LONG).show();

        }
        
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
