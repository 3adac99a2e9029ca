package abs.ga.activity;

import android.app.Activity;

/**
 * Its screen is not part of this project; declared so the screens here can start it.
 */
public class LogInActivity extends Activity {
}
