package ca.dortaro.safetymanager.ui;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import ca.dortaro.safetymanager.R;

/**
 * Base of the app's activities. Its action bar's up button, shown as a back arrow
 * (showBackButton) or as a close icon (setCloseable), works like the back button.
 */
public class SAFETYmanagerActivity extends AppCompatActivity {

    /**
     * Shows the up arrow. Does nothing when the activity has no action bar.
     */
    protected void showBackButton() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Shows a close icon as the up button. Does nothing when the activity has no action bar.
     */
    protected void setCloseable() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up goes through onBackPressed, so a subclass's back handling applies to it too.
        onBackPressed();
        return true;
    }
}
