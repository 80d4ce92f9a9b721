package ca.dortaro.safetymanager.ui;

import android.os.Bundle;
import android.view.Menu;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.ui.mainmenu.CompanyMessageFragment;

/**
 * Shows the current company message. Its menu's msgAcknowledge item is handled by
 * CompanyMessageFragment, which records the acknowledgement and closes this activity.
 */
public class MessageActivity extends SAFETYmanagerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, CompanyMessageFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.company_message_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
