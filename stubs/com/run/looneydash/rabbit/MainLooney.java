package com.run.looneydash.rabbit;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the host game's main activity, which this app starts but does not ship. It only
 * shows its own name, so that the routing to it can be seen.
 */
public class MainLooney extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView name = new TextView(this);
        name.setText("MainLooney");
        setContentView(name);
    }
}
