/*
 * Hosts a single list fragment in the listing container and routes incoming intents to it: app
 * links, custom-scheme URIs, or an explicit fragment class passed as an extra. Parsed links end in
 * showFormCompletion or handleAssignmentLink, which switch fragments through switchTo and, for
 * assignments, hand newFormToAssignmentsMap to AssignmentHelper. That map survives recreation
 * through onSaveInstanceState and onCreate, and onActivityResult reads it when a PDF form reports
 * a save. topFragment tracks the current SAFETYmanagerFragment so back presses reach it first.
 */
package ca.dortaro.safetymanager.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.helpers.AssignmentHelper;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.EnumHelper;
import ca.dortaro.safetymanager.helpers.FormHelper;
import ca.dortaro.safetymanager.helpers.InsightHelper;
import ca.dortaro.safetymanager.helpers.NetworkHelper;
import ca.dortaro.safetymanager.helpers.assignments.AssignmentSaveHelper;
import ca.dortaro.safetymanager.ui.forms.PDFFormActivity;
import ca.dortaro.safetymanager.ui.mainmenu.FormCompletionListFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListingActivity extends SAFETYmanagerActivity {
    /**
     * Built from the canonical class name so the key cannot collide with extras set by other
     * classes; getIntentForFragment writes it and onNewIntent reads it.
     */
    private static final String EXTRA_FRAGMENT = ListingActivity.class.getCanonicalName() + ".EXTRA_FRAGMENT";

    protected final String newFormToAssignmentsMapSaveKey = "newFormToAssignmentsMap";
    /**
     * Filled through AssignmentHelper.handleAssignmentRequest and consulted in onActivityResult;
     * entries are never removed here, so they last for the activity's lifetime and across
     * recreation.
     */
    protected final Map<String, String> newFormToAssignmentsMap = new HashMap<String, String>();  // key - formUID; value - automaticAssignmentId, if any

    /**
     * Constant names are matched case-insensitively against a URI path segment, so "Forms" and
     * "forms" both resolve to forms.
     */
    private enum LinkAreas {
        forms, formCompletions, assignments
    }

    /**
     * Set by switchTo and by the restore loop in onCreate; stays null until a
     * SAFETYmanagerFragment is shown.
     */
    private SAFETYmanagerFragment topFragment = null;

    @Override
    public void onBackPressed() {
        // The fragment gets first refusal; when it returns true, the back press counts as consumed
        // and the activity stays open.
        if ((topFragment != null) && topFragment.onBackPressed()) {
            return;
        }

        super.onBackPressed();
    }

    /**
     * switchTo returns null on failure, and instanceof is false for null, so a failed switch
     * silently skips the argument step.
     */
    protected void showFormCompletion(int formCompletionId) {
        Fragment fragment = switchTo(FormCompletionListFragment.class);
        if (fragment instanceof FormCompletionListFragment) {
            // Adds to any existing arguments rather than replacing them, so values the fragment
            // already carries are kept.
            Bundle args = fragment.getArguments();
            if (args == null) {
                args = new Bundle();
            }
            args.putInt(FormCompletionListFragment.SHOW_FORM, formCompletionId);
            // commit only schedules the replace transaction, so the arguments are set before the
            // fragment is created.
            fragment.setArguments(args);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle instanceState) {
        super.onSaveInstanceState(instanceState);

        // Bundles cannot hold a Map directly, so each entry is copied as a string pair into a
        // nested Bundle; null values are allowed.
        Bundle newAssignmentsMap = new Bundle();
        for (Map.Entry<String, String> entry : newFormToAssignmentsMap.entrySet()) {
            newAssignmentsMap.putString(entry.getKey(), entry.getValue());
        }
        instanceState.putBundle(newFormToAssignmentsMapSaveKey, newAssignmentsMap);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Also called directly from onCreate on a fresh start, so a launch intent and a later new
        // intent take the same path.
        super.onNewIntent(intent);

        if (intent == null) {
            return;
        }

        // Make sure we're logged in
        if (DataSource.getCurrentUser() == null) {
            // Dismissing finishes the activity, and the early return stops any link or fragment
            // handling while no user is set.
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.errorTitle)
                    .setMessage(R.string.msgNotLoggedIn)
                    .setNeutralButton(R.string.actionDismiss, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ListingActivity.this.finish();
                        }
                    })
                    .create();
            dialog.show();
            return;
        }

        // If we are handling a link
        Uri appLinkData = intent.getData();
        if ((appLinkData != null) && (appLinkData.getScheme() != null)) {
            // Built up front but shown only when the matching handler returns false.
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.errorTitle)
                    .setMessage(R.string.msgInvalidLinkFormat)
                    .setNeutralButton(R.string.actionDismiss, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ListingActivity.this.finish();
                        }
                    })
                    .create();

            // The custom scheme has no "link" prefix segment, so it goes to handleCustomUri; any
            // other scheme uses the web-style handleAppLink layout.
            if ("norrador".compareToIgnoreCase(appLinkData.getScheme()) == 0) {
                if (!handleCustomUri(appLinkData)) {
                    dialog.show();
                }
            } else if (!handleAppLink(appLinkData)){
                dialog.show();
            }

        } else if (intent.hasExtra(EXTRA_FRAGMENT)) {
            // We are loading a fragment
            Object f = intent.getSerializableExtra(EXTRA_FRAGMENT);
            // The extra comes back as a Serializable, so it is type-checked before the cast;
            // anything else closes the activity.
            if (f instanceof Class) {
                switchTo((Class) f);
            } else {
                finish();
            }

        } else {
            // An intent with neither a link nor a fragment class leaves nothing to show, so the
            // activity closes.
            finish();

        }
    }

    protected boolean handleAppLink(Uri appLink) {
        if (appLink == null) {
            return false;
        }

        // The first set is the link type (should be "link")
        // The second set is the data format
        // The third set is the form ID
        List<String> pathSegments = appLink.getPathSegments();
        // Example: a path of /link/forms/42 gives segments ["link","forms","42"], which passes
        // this check and reaches handleFormLink(["42"]).
        if ((pathSegments == null) || (pathSegments.size() < 3)) {
            return false;
        }

        if (!"link".equalsIgnoreCase(pathSegments.get(0))) {  // Is this a link?
            return false;
        }

        LinkAreas area = EnumHelper.lookupCaseInsensitive(pathSegments.get(1), LinkAreas.class);
        if (area == null) {
            return false;  // Invalid area code
        }

        switch (area) {
            case forms:
            case formCompletions:
                // Both form areas take the same route, so a form link and a form-completion link
                // with the same number open the same completion.
                return handleFormLink(pathSegments.subList(2, pathSegments.size()));

            case assignments:
                return handleAssignmentLink(pathSegments.subList(2, pathSegments.size()));
        }

        // Finally, if nothing works, exit
        return false;
    }

    /**
     * Only the first segment is parsed and any later ones are ignored. Returns null for a missing
     * or empty list, non-numeric text such as "42abc", or a value beyond int range such as
     * "99999999999".
     */
    protected Integer getId(List<String> idSegments) {
        if (idSegments == null) {
            return null;
        }

        if (idSegments.size() == 0) {
            return null;
        }

        String idStr = idSegments.get(0);

        try {
            return Integer.parseInt(idStr);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    protected boolean handleFormLink(List<String> idSegments) {
        Integer id = getId(idSegments);
        if (id == null) {
            return false;
        }

        // Show the form
        showFormCompletion(id);

        return true;
    }

    protected boolean handleAssignmentLink(List<String> idSegments) {
        Integer id = getId(idSegments);
        if (id == null) {
            return false;
        }

        // Show the form completion list
        switchTo(FormCompletionListFragment.class);

        // Handle the requested assignment
        AssignmentHelper.handleAssignmentRequest(id, this, newFormToAssignmentsMap, null);

        return true;
    }

    protected boolean handleCustomUri(Uri customUri) {
        if (customUri == null) {
            return false;
        }

        // The first set is the data format
        // The second set is the form ID
        List<String> pathSegments = customUri.getPathSegments();
        // Example: a path of /assignments/7 gives ["assignments","7"] and calls
        // handleAssignmentLink(["7"]). Here only forms and assignments are handled, so
        // formCompletions falls through to false.
        if (pathSegments.size() < 2) {
            return false;
        }

        LinkAreas area = EnumHelper.lookupCaseInsensitive(pathSegments.get(0), LinkAreas.class);
        if (area == null) {
            return false;  // Invalid area code
        }

        switch (area) {
            case forms:
                return handleFormLink(pathSegments.subList(1, pathSegments.size()));

            case assignments:
                return handleAssignmentLink(pathSegments.subList(1, pathSegments.size()));
        }

        return false;
    }

    /**
     * With a null class, no extra is written, and onNewIntent then finishes the activity.
     */
    public static Intent getIntentForFragment(Context ctx, Class<? extends Fragment> fragmentClass) {
        Intent intent = new Intent(ctx, ListingActivity.class);
        if (fragmentClass != null) {
            intent.putExtra(EXTRA_FRAGMENT, fragmentClass);
        }

        return intent;
    }

    /**
     * Does nothing unless the given activity is a ListingActivity.
     */
    public static void switchToList(Activity activity, Class fragmentClass) {
        if (activity instanceof ListingActivity) {
            ((ListingActivity)activity).switchTo(fragmentClass);
        }
    }

    private Fragment switchTo(Class<? extends Fragment> fragmentClass) {
        try {
            // Requires a public no-argument constructor; any failure here, or a class that is not
            // a Fragment, lands in the catch block, which logs it and returns null.
            Object f = fragmentClass.newInstance();
            if (!(f instanceof Fragment)) {
                throw new Exception(fragmentClass.getCanonicalName() + " is not a fragment");
            } else {
                // Replace the current listing content with the new fragment
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.listingContent, ((Fragment) f))
                        .commit();

                // A plain Fragment leaves topFragment at its previous value.
                if (f instanceof SAFETYmanagerFragment) {
                    topFragment = (SAFETYmanagerFragment)f;
                }
                return ((Fragment) f);
            }
        } catch (Exception e) {
            InsightHelper.trackException("ListingActivity.switchTo(): exception while creating fragment: ", e);
        }

        return null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listing);

        showBackButton();

        if (savedInstanceState == null) {
            onNewIntent(getIntent());

        } else {
            // After recreation, the fragment manager has already restored the fragments, so
            // topFragment is recovered from them instead of from an intent. The loop stops at the
            // first SAFETYmanagerFragment found.
            if (getSupportFragmentManager() != null) {
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                if (fragments != null) {
                    for (int index = 0; index < fragments.size(); index++) {
                        if (topFragment != null) {
                            break;
                        }

                        Fragment f = fragments.get(index);
                        if (f instanceof SAFETYmanagerFragment) {
                            topFragment = (SAFETYmanagerFragment) f;
                        }
                    }
                }
            }


            // Reverses onSaveInstanceState so that a form saved after recreation can still be
            // matched to its automatic assignment.
            if (savedInstanceState.containsKey(newFormToAssignmentsMapSaveKey)) {
                Bundle newAssignmentsMap = savedInstanceState.getBundle(newFormToAssignmentsMapSaveKey);

                if (newAssignmentsMap != null) {
                    for (String key : newAssignmentsMap.keySet()) {
                        newFormToAssignmentsMap.put(key, newAssignmentsMap.getString(key));
                    }
                }
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((resultCode == PDFFormActivity.RESULT_SAVED) && (data != null)) {
            if (data.hasExtra(FormHelper.FormCompletionUniqueIdParameter)) {
                // Without network permission, no assignment update is attempted and the save
                // result is dropped.
                if (!NetworkHelper.getInstance().isNetworkAllowed()) {
                    return;
                }

                String formCompletionUid = data.getStringExtra(FormHelper.FormCompletionUniqueIdParameter);

                // A form opened from an assignment request is attached to that assignment
                // automatically; any other saved form prompts the user about assignments on it.
                if (newFormToAssignmentsMap.containsKey(formCompletionUid)) {
                    // Automatic assignment for this form completion
                    AssignmentSaveHelper helper = new AssignmentSaveHelper(this, DataSource.getRealmProvider(), DataSource.getAssignmentStore());
                    helper.setNewItemOnAssignment(formCompletionUid, newFormToAssignmentsMap.get(formCompletionUid));

                } else {
                    AssignmentSaveHelper helper = new AssignmentSaveHelper(this, DataSource.getRealmProvider(), DataSource.getAssignmentStore());
                    helper.askIfAssignmentsAreDoneOnForm(formCompletionUid);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
