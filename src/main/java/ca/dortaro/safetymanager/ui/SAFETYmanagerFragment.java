package ca.dortaro.safetymanager.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.fragment.app.Fragment;

import ca.dortaro.safetymanager.R;

/**
 * Base of the app's screen fragments. Each takes part in its activity's options menu and adds a
 * hidden refresh action (R.id.action_refresh), which the fragments that can refresh show.
 */
public class SAFETYmanagerFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Also lets the fragment handle the activity's own menu items; a subclass may turn it off.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.listing_menu, menu);
    }

    /**
     * Offered the back press before the activity.
     *
     * @return true when the fragment handled it, so the activity does nothing more
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Sets the title of the activity showing this fragment; nothing while detached.
     */
    public void setTitle(int titleId) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setTitle(titleId);
        }
    }

    public void setTitle(CharSequence title) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setTitle(title);
        }
    }
}
