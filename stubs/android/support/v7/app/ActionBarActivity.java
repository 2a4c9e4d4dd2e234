// Stand-in for appcompat-v7's ActionBarActivity, which no registry here serves: the support-v4
// FragmentActivity under the name Cat1 extends, with nothing added.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Adds nothing, whereas appcompat's class also provides getSupportActionBar.
 */
public class ActionBarActivity extends FragmentActivity {
}
