// Stand-in for the old support library's AppCompatActivity, which the rdrei directory chooser
// extends: the AndroidX class under the old name, as Jetifier would map it.
package android.support.v7.app;

public class AppCompatActivity extends androidx.appcompat.app.AppCompatActivity {
}
