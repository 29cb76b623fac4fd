// Stand-in for the old support library's AppCompatActivity (com.android.support:appcompat-v7), which
// Maven Central does not serve: a plain Activity.
package android.support.v7.app;

import android.app.Activity;

/**
 * Unlike the library's class, this needs no Theme.AppCompat theme and has no getSupportActionBar.
 */
public class AppCompatActivity extends Activity {
}
