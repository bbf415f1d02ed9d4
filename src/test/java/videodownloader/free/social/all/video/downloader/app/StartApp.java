/*
 * Starts a local HTTP server from StandInServer on a free port and points both base-URL system
 * properties at it. It then creates HomeApp under Robolectric, sizes its window to 480 by 800 and
 * prints each visible text view. Finally it saves a PNG of the drawn window. The server is stopped
 * in the finally block, so an exception from the screen still releases the port.
 */
package videodownloader.free.social.all.video.downloader.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * The start command (README): starts the stand-in server, then HomeApp under Robolectric, prints
 * what its first screen shows and saves a screenshot to target/homeapp.png. Run on demand only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the operating system choose the port, and the chosen port is read back on
        // the next line. Both properties are set before HomeApp is built. The more-apps URL ends
        // in a slash and the story URL does not.
        HttpServer server = StandInServer.start(0);
        int port = server.getAddress().getPort();
        System.setProperty("moreapps.base.url", "http://127.0.0.1:" + port + "/");
        System.setProperty("story.base.url", "http://127.0.0.1:" + port);
        System.out.println("stand-in server on 127.0.0.1:" + port);
        try {
            HomeApp home = Robolectric.buildActivity(HomeApp.class).setup().visible().get();
            View root = home.getWindow().getDecorView();
            // Measuring and laying out by hand with exact specs gives the tree a real size. The
            // draw below then fills the 480 by 800 bitmap at the same size.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            System.out.println("HomeApp shows:");
            print(root);
            Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            // The path is relative, so a target folder must exist under the working directory. PNG
            // is lossless, so the quality value of 100 does not change the output.
            try (FileOutputStream out = new FileOutputStream("target/homeapp.png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/homeapp.png");
        } finally {
            server.stop(0);
        }
    }

    private static void print(View view) {
        // The early return skips the view's children too, so nothing under a gone or invisible
        // container is printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint in brackets. For example, an empty EditText whose
            // hint is "Search" prints "EditText: [Search]", and one with no hint prints "[null]".
            System.out.println("  " + view.getClass().getSimpleName() + ": " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
