package biz.eatsleepplay.toonrunner;

import android.app.Activity;

/**
 * Stand-in for the host game's store activity, which MyStoreCombinedActivity extends.
 */
public class StoreCombinedActivity extends Activity {
}
