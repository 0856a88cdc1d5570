package biz.eatsleepplay.toonrunner;

import android.app.Activity;

/**
 * Stand-in for the host game's in-game activity, which MyGamePlayActivity extends.
 */
public class ToonInGameActivity extends Activity {
}
