package ca.dortaro.safetymanager.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.helpers.ViewHelper;
import ca.dortaro.safetymanager.ui.mainmenu.SignatureListActivity;

/**
 * The settings screen: the preferences of R.xml.pref_general, which the app reads through
 * ConfigHelper and NetworkHelper, and an entry opening the user's signature list.
 * EXTRA_SHOW_PREFERENCE names the preference the list opens at.
 */
public class SettingsActivity extends SAFETYmanagerActivity {
    private static final String EXTRA_SHOW_PREFERENCE = SettingsActivity.class.getCanonicalName() + ".EXTRA_SHOW_PREFERENCE";

    /**
     * Opens the settings at the network ones, starting with the mobile data setting that
     * NetworkHelper reads.
     */
    public static Intent networkSettings(Context ctx) {
        return new Intent(ctx, SettingsActivity.class)
                .putExtra(EXTRA_SHOW_PREFERENCE, ctx.getString(R.string.pref_data_allowed));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBackButton();

        if (savedInstanceState == null) {
            GeneralPreferenceFragment fragment = new GeneralPreferenceFragment();
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    public static class GeneralPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_general);

            // The user's saved signatures are managed from here.
            Preference signatures = new Preference(getActivity());
            signatures.setTitle("Signatures");
            signatures.setIntent(new Intent(getActivity(), SignatureListActivity.class));
            getPreferenceScreen().addPreference(signatures);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // The list is bound by now; it scrolls to the named preference, if it is on this screen.
            String key = (getArguments() == null) ? null : getArguments().getString(EXTRA_SHOW_PREFERENCE);
            ListView list = ViewHelper.safeFindViewOfType(getView(), android.R.id.list, ListView.class);
            if (key == null || list == null || savedInstanceState != null) {
                return;
            }
            ListAdapter entries = getPreferenceScreen().getRootAdapter();
            for (int index = 0; index < entries.getCount(); index++) {
                Object entry = entries.getItem(index);
                if (entry instanceof Preference && key.equals(((Preference) entry).getKey())) {
                    list.setSelection(index);
                    break;
                }
            }
        }
    }
}
