/*
 * Pairs a set of runtime permissions with an action: check requests only those not yet granted and
 * runs the action at once when none are missing or the device is below Android 6.0 (API 23). When
 * a request is shown, the action runs only if grantedPermission is called afterwards, typically
 * from the permission result for the same request code.
 */
package videodownloader.free.social.all.video.downloader.app.insta_story.Utilsinsta;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class Permission_insta {

    private Runnable func;
    private String[] hasThisPermission = new String[]{};
    private int requestCode;

    public Permission_insta(String[] hasThisPermission, Runnable func, int requestCode) {
        this.hasThisPermission = hasThisPermission;
        this.func = func;
        this.requestCode = requestCode;
    }

    public void check(Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] noPermission = new String[]{};
            for (String permission : hasThisPermission) {
                boolean hasPermission = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
                if (!hasPermission) {
                    // Grows the array by one per missing permission, keeping input order; with
                    // three permissions where only the second is denied, noPermission ends holding
                    // that one entry.
                    noPermission = java.util.Arrays.copyOf(noPermission, noPermission.length + 1);
                    noPermission[noPermission.length - 1] = permission;
                }
            }
            // show pop-up to get the permission
            if (noPermission.length > 0) {
                ActivityCompat.requestPermissions(context, noPermission, requestCode);
            } else {
                func.run();


            }
        } else {
            func.run();


        }
    }

    /**
     * Does nothing, so the action stays unrun after a denial.
     */
    public void notgrantedPermission(Activity context) {



    }

    public void grantedPermission(Activity context) {
        if (func != null) {
            func.run();
        }

    }
}
