/*
 * Relays a clicked push notification. The package's launch intent receives every extra of the
 * click intent, including the message under EXTRA_CLICK_MESSAGE. It is then started so that a
 * running main activity gets it through onNewIntent.
 */
package cn.braranex.clinic.app.xgpush;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The activity a push notification's click opens: it hands the click on to the main activity and
 * finishes.
 */
public class XinGeMSGClickActivity extends Activity {
    static final String EXTRA_CLICK_MESSAGE = "xg_click_message";

    /**
     * The message the click carries, or null when the intent is not a notification click.
     */
    public static String extraClick(Intent intent) {
        return intent == null ? null : intent.getStringExtra(EXTRA_CLICK_MESSAGE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is null when the package declares no launcher activity; the click is then dropped
        // and the activity only finishes.
        Intent main = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (main != null) {
            main.putExtras(getIntent());
            // CLEAR_TOP together with SINGLE_TOP reuses a running instance instead of stacking a
            // new one.
            main.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(main);
        }
        finish();
    }
}
