/*
 * Displays a GIF from either a "gif" string extra holding a file path or a VIEW intent whose type
 * starts with "image/", titling the action bar with the file's name minus ".gif"; the up button
 * closes the activity.
 */
package videodownloader.free.social.all.video.downloader.app;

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

public class gifanimate extends AppCompatActivity {

    GifImageView  gifView;
    String title="playing ...";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        try {
            setContentView(R.layout.gifanimatedxml);
        } catch (Exception e) {
        }

        try {
            if (getIntent().hasExtra("gif")) {

                // Takes the text after the last slash and splits it on the escaped regex \.gif,
                // keeping the first piece; "/a/b/cat.gif" gives "cat".
                title =getIntent().getStringExtra("gif").
                        substring(getIntent().getStringExtra("gif").lastIndexOf("/") + 1).split("\\" + ".gif")[0];
            }
        } catch (Exception er) {

            Toast.makeText(this,"please try again! .",Toast.LENGTH_LONG).show();
        }


        try
        {
            Intent intent = getIntent();
            String action = intent.getAction();
            String type = intent.getType();

            // A VIEW intent overrides the title from the extra and loads its data URI straight
            // into the view.
            if (Intent.ACTION_VIEW.equals(action) && type != null)
            {
                if (type.startsWith("image/"))
                {
                    try {
                        title = intent.getData().getPath().substring(intent.getData().getPath().lastIndexOf("/") + 1).split("\\" + ".gif")[0];
                    }catch (Exception ee){}

                    gifView = (GifImageView) findViewById(R.id.gif);

                    gifView.setImageURI(intent.getData());

                }
            }
        }catch (Exception e){}


        // The title is applied after the extra and the intent have both been read, so when both
        // are present the VIEW intent's name is shown.
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setHomeButtonEnabled(true);

        }

        try{

            if (getIntent().hasExtra("gif")) {

                Uri file;

                // From API 24 the path becomes a content URI through FileProvider under the
                // package name plus ".provider"; getUriForFile throws if no matching provider
                // covers the path, which ends in the toast below.
                if (Build.VERSION.SDK_INT >= 24) {
                    file = FileProvider.getUriForFile(getApplicationContext(),
                            this.getApplicationContext().getPackageName() + ".provider", new File(Uri.parse(getIntent().getStringExtra("gif")).getPath()));
                } else
                    file=Uri.fromFile(new File(Uri.parse(getIntent().getStringExtra("gif")).getPath()));

                gifView = (GifImageView)findViewById(R.id.gif);

                gifView.setImageURI(file);



            }
        }
        catch (Exception er){

            Toast.makeText(this,"please try again! .",Toast.LENGTH_LONG).show();
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {

            case android.R.id.home:

                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
