/*
 * Logs the current user out, then replaces the whole task with LoginActivity. The first onResume
 * calls DataSource.Logout and sets logoutCalled; a later resume, or one with no current user,
 * launches login and finishes. The flag is saved in onSaveInstanceState so Logout is not repeated
 * after recreation.
 */
package ca.dortaro.safetymanager.ui;

import android.content.Intent;
import android.os.Bundle;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.helpers.DataSource;

public class LoggingOutActivity extends SAFETYmanagerActivity {
    private final String logoutCalledKey = LoggingOutActivity.class.getCanonicalName() + ".logoutCalledKey";
    private boolean logoutCalled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logging_out);

        if (savedInstanceState != null) {
            logoutCalled = savedInstanceState.getBoolean(logoutCalledKey, logoutCalled);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The new-task and clear-task flags remove every earlier activity, so back cannot return
        // to screens that required the logged-out user.
        if (logoutCalled || DataSource.getCurrentUser() == null) {
            startActivity(new Intent(this, LoginActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

            finish();

        } else {
            DataSource.Logout();
            logoutCalled = true;

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(logoutCalledKey, logoutCalled);
    }
}
