/*
 * Hosts a SignatureListFragment below a toolbar titled with the current user's full name, or a
 * generic phrase when DataSource has no current user. The fragment is added only when there is no
 * saved state, since after recreation the fragment manager restores the earlier one.
 */
package ca.dortaro.safetymanager.ui.mainmenu;

import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.db.User;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.ui.SAFETYmanagerActivity;
import ca.dortaro.safetymanager.ui.dialogs.SignatureListFragment;

public class SignatureListActivity extends SAFETYmanagerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        if (null != toolbar) {
            User user = DataSource.getCurrentUser();
            toolbar.setTitle("Signature list for " + ((null == user) ? " current user" : user.getFullName()));
            setSupportActionBar(toolbar);
        }

        setCloseable();

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.signatureList, new SignatureListFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning true displays the options menu, though nothing is added to it.
        return true;
    }
}
