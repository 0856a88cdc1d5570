package com.meldelix.looney.map;

import android.app.Activity;

/**
 * Stand-in for the host game's episode map activity, which MyEpisodeActivity extends.
 */
public class LooneyEpisodeActivity extends Activity {
}
