/*
 * Pairs a set of runtime permissions with an action. check runs the action at once when every
 * permission is already granted, or on devices below Android M. Otherwise it asks the user only
 * for the missing permissions. The answer to that request arrives in the activity, not here.
 * grantedPermission then runs the action, while notgrantedPermission only shows a message.
 */
package videodownloader.free.social.all.video.downloader.app.Utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Arrays;

public class Permission {

    String[] hasThisPermission = {};
    Runnable func;
    int requestCode;

    public Permission(String[] hasThisPermission, Runnable func, int requestCode) {
        this.hasThisPermission = hasThisPermission;
        this.func = func;
        this.requestCode = requestCode;
    }

    public void check(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isGranted;
            String[] requestPermission = {};
            // Builds the missing list by growing the array one slot at a time. For example, with
            // three permissions where the first and third are denied, the list ends as [first,
            // third], in their original order.
            for (String hasThisPermission : hasThisPermission) {
                isGranted = ContextCompat.checkSelfPermission(activity, hasThisPermission) == PackageManager.PERMISSION_GRANTED;
                if (!isGranted) {
                    requestPermission = Arrays.copyOf(requestPermission, requestPermission.length + 1);
                    requestPermission[requestPermission.length - 1] = hasThisPermission;
                }
            }
            // An empty input array leaves requestPermission empty, so the action runs immediately.
            if (requestPermission.length > 0) { //Ask Permission to user
                ActivityCompat.requestPermissions(activity, requestPermission, requestCode);
            } else {
                func.run();
            }

        } else {
            func.run();
        }
    }

    public void grantedPermission(Activity activity) {
        // Unlike check, this path guards against a null action.
        if (func != null)
            func.run();
        Toast.makeText(activity, "The Application has been granted Successful.", Toast.LENGTH_SHORT).show();
    }
    public void notgrantedPermission(Activity activity) {
        Toast.makeText(activity, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_SHORT).show();
    }

}
