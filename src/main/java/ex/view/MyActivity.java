package ex.view;

import air.pool.App;

import android.app.Activity;

/**
 * Base for plain activities. Start and resume record it as App.ins.currentActivity so native calls
 * reach the visible screen.
 */
public class MyActivity extends Activity {
    @Override
    protected void onStart() {
        super.onStart();
        App.ins.currentActivity = this;
    }
    @Override
    protected void onResume() {
        super.onResume();
        App.ins.currentActivity = this;
    }
}
