/*
 * Runs the app's main menu. It shows status indicators for location tracking, server reachability
 * and radio type, greys out module buttons the current user cannot access, and sends button clicks
 * to listing screens or other activities. On each resume it asks the company message service
 * whether a message should be shown, and opens the message screen at most once until DataSource
 * reports a CompanyMessage change. The network observer and location listener are registered in
 * onCreate, the DataSource observer in onResume, and all three are removed in onDestroy. The
 * assignment badge is refreshed in both onCreate and onResume. A barcode scan result loads an
 * asset before the blank forms listing opens.
 */
package ca.dortaro.safetymanager.ui.mainmenu;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.data.ModuleAccessStore;
import ca.dortaro.safetymanager.data.PreferredTeams;
import ca.dortaro.safetymanager.data.TeamStore;
import ca.dortaro.safetymanager.data.assignment.AssignmentStore;
import ca.dortaro.safetymanager.data.moduleaccess.Modules;
import ca.dortaro.safetymanager.data.preferredteams.DefaultPreferredTeams;
import ca.dortaro.safetymanager.data.user.UserStore;
import ca.dortaro.safetymanager.db.AcknowledgeableDocument;
import ca.dortaro.safetymanager.db.Asset;
import ca.dortaro.safetymanager.db.Assignment;
import ca.dortaro.safetymanager.db.CompanyMessage;
import ca.dortaro.safetymanager.db.FormCompletion;
import ca.dortaro.safetymanager.db.LMSCourseUser;
import ca.dortaro.safetymanager.db.OrganizationTeamHierarchy;
import ca.dortaro.safetymanager.db.User;
import ca.dortaro.safetymanager.helpers.AsyncHelper;
import ca.dortaro.safetymanager.helpers.CloseableHelper;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.DisposableTracker;
import ca.dortaro.safetymanager.helpers.FileHelper;
import ca.dortaro.safetymanager.helpers.FormHelper;
import ca.dortaro.safetymanager.helpers.InsightHelper;
import ca.dortaro.safetymanager.helpers.LocationHelper;
import ca.dortaro.safetymanager.helpers.NetworkHelper;
import ca.dortaro.safetymanager.helpers.ObjectHelper;
import ca.dortaro.safetymanager.helpers.UserAccess;
import ca.dortaro.safetymanager.helpers.ViewHelper;
import ca.dortaro.safetymanager.services.CompanyMessageService;
import ca.dortaro.safetymanager.services.ServiceProvider;
import ca.dortaro.safetymanager.ui.ListingActivity;
import ca.dortaro.safetymanager.ui.LoggingOutActivity;
import ca.dortaro.safetymanager.ui.MessageActivity;
import ca.dortaro.safetymanager.ui.SAFETYmanagerActivity;
import ca.dortaro.safetymanager.ui.SAFETYmanagerFragment;
import ca.dortaro.safetymanager.ui.SettingsActivity;
import ca.dortaro.safetymanager.ui.assignments.AssignmentActivity;
import ca.dortaro.safetymanager.ui.dialogs.LoadFragment;
import ca.dortaro.safetymanager.ui.dialogs.ScannerActivity;
import ca.dortaro.safetymanager.ui.utils.NotificationBuilder;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

/**
 * Implements java.util.Observer so that DataSource events reach update(), where a CompanyMessage
 * change re-arms the message check.
 */
public class MainMenuActivity extends SAFETYmanagerActivity implements Observer {

    /**
     * Request code passed to startActivityForResult when the scanner opens, and matched again in
     * onActivityResult.
     */
    private final static int REQUEST_BARCODE = 1;

    /**
     * Static, so it is shared by every instance of this activity in the process and survives
     * recreation. It is passed to currentMessageExists, set true once a message has been shown,
     * and cleared only by update() when a CompanyMessage event arrives.
     */
    private static boolean messageShownThisInstance = false;
    /**
     * Holds in-flight subscriptions under a random UUID, so each callback can dispose its own
     * subscription once it has run.
     */
    private final DisposableTracker disposableTracker = new DisposableTracker();

    private CompanyMessageService messageService = null;
    private ActionBarDrawerToggle mDrawerToggle = null;
    /**
     * Cached user photo. onResume reads the photo file only while this is null, so after a
     * successful decode the file is not read again for this instance.
     */
    private Drawable userPhoto = null;
    /**
     * Kept in a field so onDestroy can remove exactly the instance that onCreate registered with
     * NetworkHelper.
     */
    private Observer networkObserver = null;


    /**
     * Links each module to its menu button id. onCreate walks this map and sets each button's
     * clickability and alpha from the user's module access. Modules not listed here are never
     * greyed out.
     */
    protected final Map<Modules, Integer> moduleButtons = new HashMap<Modules, Integer>() {{
        put(Modules.BlankForms, R.id.btnBlankForms);
        put(Modules.CameraEvents, R.id.btnCamera);
        put(Modules.CompletedForms, R.id.btnCompletedForms);
        put(Modules.DocumentLibrary, R.id.btnLibrary);
        put(Modules.Geospatial, R.id.btnGeoSpatial);
        put(Modules.JourneyManagement, R.id.btnJourneyManagement);
        put(Modules.LMSCourses, R.id.btnLMSCourses);
        put(Modules.OrientationAndCourses, R.id.btnCourse);
        put(Modules.LocationTracking, R.id.btnLocationTracking);
        put(Modules.Assignments, R.id.btnScheduledItems);
    }};

    /**
     * The status views stay null until onCreate finds them. The set*Status methods check each view
     * for null before changing it.
     */
    private ImageView trackingImage = null;
    private View trackingBackground = null;

    private ImageView networkImage = null;
    private ImageButton cmdUserPhoto = null;
    private View networkBackground = null;

    private ImageView radioImage = null;
    private TextView radioLabel = null;

    private TextView networkLabel = null;
    private TextView trackingLabel = null;
    private View radioBackground = null;
    /**
     * Badge that shows the number of incomplete assignments. setAssignmentCount uses it without a
     * null check, so onCreate must assign it before the first showAssignmentCount call.
     */
    private TextView assignmentCount = null;
    private Map<Class<?>, Fragment> fragments = new HashMap<>();

    /**
     * The last non-zero count a notification was built for. It is null until the first non-zero
     * count arrives and is left unchanged when the count drops to zero.
     */
    private Integer previousAssignmentCount = null;

    // Keeps the tracking indicator in sync with location tracking
    private LocationHelper.Listener locationListener = new LocationHelper.Listener() {
        @Override
        public void onTrackingStart() {
            setTrackingStatus(true);
        }

        @Override
        public void onTrackingStop() {
            setTrackingStatus(false);
        }
    };

    /**
     * A new message check starts on every resume, so a message that arrives while the user is
     * elsewhere is picked up on return.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // every time we resume, ensure we have an active check on
        // the company message service
        final UUID operation = UUID.randomUUID();
        // The service is fetched again on each resume rather than cached from onCreate.
        messageService = ServiceProvider.get(this).getCompanyMessageService();
        // The subscription is stored under its operation id. Both the success and the error
        // callback dispose it, so each resume's check runs once.
        disposableTracker.put(operation, messageService.currentMessageExists(DataSource.getCurrentUser(), messageShownThisInstance).subscribe(
                b -> {
                    // A true result means a current message exists that has not yet been shown
                    // under the flag passed in.
                    if (b) {
                        // Display the message
                        startActivity(new Intent(MainMenuActivity.this, MessageActivity.class));

                        // don't show it again in the this instance
                        messageShownThisInstance = true;
                    }

                    // Disposed whether or not a message was shown, because the check is a one-shot
                    // lookup.
                    disposableTracker.dispose(operation);
                },
                e -> {
                    // A failed lookup only shows a toast. The flag is left unchanged, so the next
                    // resume tries again.
                    Toast.makeText(MainMenuActivity.this, R.string.errorCompanyMessageLookupError, Toast.LENGTH_LONG).show();
                    disposableTracker.dispose(operation);
                }
        ));

        // Registers for DataSource events so update() can clear the shown flag. It is removed in
        // onDestroy.
        DataSource.getInstance().addObserver(this);


        // The photo is loaded only if the file exists and is non-empty. If it is missing, or
        // cannot be decoded, userPhoto stays null and the next resume tries again.
        if (userPhoto == null) {
            File photoLocation = FileHelper.getPhotoLocation(DataSource.getCurrentUser());
            if (photoLocation != null && photoLocation.exists() && photoLocation.length() > 0) {
                // Drawable.createFromPath returns null when the file cannot be decoded. In that
                // case the button keeps the image from the layout.
                userPhoto = Drawable.createFromPath(photoLocation.getAbsolutePath());
                if (userPhoto != null) {
                    cmdUserPhoto.setImageDrawable(userPhoto);
                }
            }
        }
        // Refreshes the badge each time the menu returns to the foreground.
        showAssignmentCount();
    }

    /**
     * Finds the status views, sets the initial indicator states, registers the network and
     * location listeners, and applies module access to the menu buttons. These listeners stay
     * registered until onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_menu);

        // The content root is used both to compare widths and to host the one-shot pre-draw
        // listener.
        final View content = ViewHelper.safeFindViewOfType(this,android.R.id.content, View.class);

        // Finds the layout Connections
        final View connectionsLayout = ViewHelper.safeFindViewOfType(this,R.id.layoutConnections, View.class);

        // measure the connections layout
        connectionsLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // save the full width of the expanded connection
        final int defaultWidth = connectionsLayout.getMeasuredWidth();

        // fetch the image button for the current user
        cmdUserPhoto = ViewHelper.safeFindViewOfType(this,R.id.cmdUser, ImageButton.class);

        // fetch the network status background
        networkBackground = ViewHelper.safeFindViewOfType(this,R.id.viewNetworkStatus, View.class);

        // fetch the connection status images
        trackingImage = ViewHelper.safeFindViewOfType(this,R.id.trackingIcon, ImageView.class);
        networkImage = ViewHelper.safeFindViewOfType(this,R.id.networkIcon, ImageView.class);
        radioImage = ViewHelper.safeFindViewOfType(this,R.id.radioIcon, ImageView.class);

        // fetch the connection status labels
        radioLabel = ViewHelper.safeFindViewOfType(this,R.id.radioLabel, TextView.class);
        trackingLabel = ViewHelper.safeFindViewOfType(this,R.id.trackingLabel, TextView.class);
        networkLabel = ViewHelper.safeFindViewOfType(this,R.id.networkLabel, TextView.class);

        // fetch the background images
        trackingBackground = ViewHelper.safeFindViewOfType(this,R.id.viewTrackingStatus, View.class);
        radioBackground = ViewHelper.safeFindViewOfType(this,R.id.viewRadioStatus, View.class);

        // fetch the assignment count
        assignmentCount = ViewHelper.safeFindViewOfType(this,R.id.tv_assignment_count, TextView.class);

        //Before the view is displayed we will
        //check its screen size and if it is too small to show labels we
        // hide some of the labels
        content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Removing itself first makes the width check run only on the first draw.
                content.getViewTreeObserver().removeOnPreDrawListener(this);

                // if our the full width of our expanded connection is greater than the current width of the screen
                if (defaultWidth > content.getWidth()) {

                    // hide the connection labels otherwise they will automatically move to the next line
                    trackingLabel.setVisibility(View.GONE);
                    // For example, if the row needs 720 px and the content is 600 px wide, all
                    // three labels are hidden and only the icons remain.
                    radioLabel.setVisibility(View.GONE);
                    networkLabel.setVisibility(View.GONE);
                }

                // Returning false cancels this draw pass. The next pass then draws with the labels
                // already hidden, so wrapped labels are never shown.
                return false;
            }

        });

        // Listen to network changes
        networkObserver = new Observer() {
            @Override
            public void update(Observable observable, final Object data) {

                // ensure ui is updated on the UI thread
                AsyncHelper.postToUIThread(new Runnable() {
                    @Override
                    public void run() {
                        //Indicates if our service test failed
                        setNetworkStatus(NetworkHelper.getInstance().isServerAccessible());
                        // Radio status is recomputed on each network notification together with
                        // server reachability.
                        setRadioStatus();
                    }
                });
            }
        };
        // Stays registered until onDestroy removes this same observer.
        NetworkHelper.getInstance().addObserver(networkObserver);

        //set all of icons,backgrounds and labels for the connection view
        setTrackingStatus(LocationHelper.isTracking());

        // Updates the tracking on and off icon
        LocationHelper.addListener(locationListener);
        // Sets the indicators from the current state so they are right before any network
        // notification arrives.
        setNetworkStatus(NetworkHelper.getInstance().isServerAccessible());
        // Sets the radio indicator from the current state as well.
        setRadioStatus();

        // disable buttons for the current user if they can't access
        ModuleAccessStore moduleAccess = DataSource.getModuleAccess();
        // With no current user, the buttons keep their layout state and no crash-report user id is
        // set.
        User currentUser = DataSource.getCurrentUser();
        if (currentUser != null) {
            // Tags crash reports with the current user's id.
            FirebaseCrashlytics.getInstance().setUserId(String.valueOf(currentUser.getId()));
            for (Map.Entry<Modules, Integer> buttonEntry : moduleButtons.entrySet()) {
                // A button missing from the layout is skipped.
                View button = ViewHelper.safeFindViewOfType(this,buttonEntry.getValue(), View.class);
                if (button != null) {
                    // Denied modules become non-clickable and 60% opaque. The else branch sets
                    // allowed ones back explicitly, so the result does not depend on the layout
                    // defaults.
                    if (!(moduleAccess.canUserAccess(currentUser, buttonEntry.getKey()))) {
                        button.setClickable(false);
                        button.setAlpha(0.6f);
                    } else {
                        button.setClickable(true);
                        button.setAlpha(1f);
                    }
                }
            }

        }

        // Sets the initial badge. On a first start, onResume then calls this again.
        showAssignmentCount();
    }

    /**
     * A true status means NetworkHelper found the server reachable. The network icon and its
     * background switch between the on and off resources.
     */
    private void setNetworkStatus(boolean status) {
        if (status) {
            if (networkImage != null) {
                networkImage.setImageResource(R.drawable.networkon);
            }

            if (networkBackground != null) {
                networkBackground.setBackgroundResource(R.color.itemactive);
            }
        } else {
            if (networkImage != null) {
                networkImage.setImageResource(R.drawable.networkoff);
            }
            if (networkBackground != null) {
                networkBackground.setBackgroundResource(R.color.item_inactive);
            }
        }
    }

    /**
     * Picks among four states: on a network and mobile shows the cellular-on icon; on a network
     * and not mobile shows WiFi; off the network with cellular available shows cellular-off;
     * otherwise WiFi. With WiFi, only the background colour tells active from inactive, because
     * the same icon is used for both.
     */
    private void setRadioStatus() {
        if (NetworkHelper.getInstance().isNetworkAccessible()) {
            if (radioBackground != null) {
                radioBackground.setBackgroundResource(R.color.itemactive);
            }

            // We are sitting on cellular!
            if (NetworkHelper.getInstance().isCurrentNetworkMobile()) {
                if (radioLabel != null) {
                    radioLabel.setText(R.string.cellularRadio);
                }

                if(radioImage != null) {
                    radioImage.setImageResource(R.drawable.cellularon);
                }
            }
            // We are on WiFi
            else {
                if (radioLabel != null) {
                    radioLabel.setText(R.string.wifiRadio);
                }

                if(radioImage != null) {
                    radioImage.setImageResource(R.drawable.wifi);
                }
            }
        } else {
            if (radioBackground != null) {
                radioBackground.setBackgroundResource(R.color.item_inactive);
            }

            // Cellular is available
            if (NetworkHelper.getInstance().isCellularAvailable()) {
                if (radioLabel != null) {
                    radioLabel.setText(R.string.cellularRadio);
                }

                if(radioImage != null) {
                    radioImage.setImageResource(R.drawable.cellularoff);
                }
            }
            // Fall back to WiFi
            else {
                if (radioLabel != null) {
                    radioLabel.setText(R.string.wifiRadio);
                }

                if(radioImage != null) {
                    radioImage.setImageResource(R.drawable.wifi);
                }
            }
        }
    }

    public void settings_Clicked(View view) {
        this.startActivity(new Intent(this, SettingsActivity.class));
    }

    public void logout_Clicked(View view) {
        startActivity(new Intent(this, LoggingOutActivity.class));
    }

    /**
     * Shows a single-choice dialog with "show all teams" at index 0 and the user's teams at 1..n,
     * then stores the choice as the preferred team. For example, with teams A (id 5) and B (id 9)
     * and a stored preferred team with id 9, the items are [All, A, B] and index 2 is preselected.
     */
    public void chooseTeamButton_Clicked(View view) {
        final User currentUser = DataSource.getCurrentUser();
        if (currentUser == null) { return; }

        final UserStore localStore = DataSource.getLocalStore();


        // enumerate all the user teams
        List<OrganizationTeamHierarchy> preferredTeams = (new DefaultPreferredTeams()).getPreferredTeams();
        // -1 stands for "no stored team". With it, preSelected stays 0 unless a team's id equals
        // -1.
        Integer previouslyUsed = -1;
        // Only the first stored preferred team is used for preselection.
        if (preferredTeams != null && preferredTeams.size() > 0 && preferredTeams.get(0) != null) {
            previouslyUsed = preferredTeams.get(0).getId();
        }

        List<OrganizationTeamHierarchy> userTeams;
        try {
            // A failed read falls back to an empty list, which ends the method at the size check
            // below.
            userTeams = localStore.getUserTeams(currentUser);
        } catch (IOException e) {
            userTeams = new LinkedList<OrganizationTeamHierarchy>();
        }

        try {
            // The store is closed once the teams are read, and any exception from closing is
            // ignored.
            CloseableHelper.CloseIfCloseable(localStore);
        } catch (Exception e) { }

        // With no teams there is nothing to choose, so no dialog is shown.
        if (userTeams.size() == 0) { return; }

        final TeamStore localTeamStore = DataSource.getLocalTeamStore();

        // One extra slot for the "show all teams" entry at index 0.
        final CharSequence[] items = new CharSequence[userTeams.size() + 1];
        int preSelected = 0;
        items[0] = ObjectHelper.getStringResource(R.string.labelShowAllTeams);
        for (int i =0; i < userTeams.size(); i++) {
            if (userTeams.get(i) != null) {
                if (previouslyUsed.equals(userTeams.get(i).getId())) {
                    preSelected = i + 1;
                }
            }

            // A null team still gets a placeholder label, so item i+1 stays aligned with
            // selectableTeams index i.
            if (userTeams.get(i) == null) {
                items[i+1] = ObjectHelper.getStringResource(R.string.labelBlankAssignmentPlaceholder);
            } else {
                items[i+1] = localTeamStore.fullName(userTeams.get(i));
            }
        }

        try {
            // The team store is only needed for names, so it is closed before the dialog opens.
            CloseableHelper.CloseIfCloseable(localTeamStore);
        } catch (Exception e) { }

        // A final copy so the click listener can map the chosen item index back to a team.
        final List<OrganizationTeamHierarchy> selectableTeams = userTeams;
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setTitle(R.string.titleChooseTeamFilter);
        build.setSingleChoiceItems(items, preSelected, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // encache the selected preferred team
                DefaultPreferredTeams teams = new DefaultPreferredTeams();
                // Index 0 clears the preference, which is stored as null.
                if (which == 0) {
                    teams.setPreferredTeams(null);
                } else {
                    // A null entry chosen through its placeholder, or an out-of-range index,
                    // stores nothing. The dialog still closes.
                    if ((which - 1) < selectableTeams.size() && selectableTeams.get(which - 1) != null) {
                        List<OrganizationTeamHierarchy> chosenTeam = new LinkedList<OrganizationTeamHierarchy>();
                        chosenTeam.add(selectableTeams.get(which - 1));
                        // Stores a list that holds exactly one team, the one chosen.
                        teams.setPreferredTeams(chosenTeam);
                    }
                }

                dialog.dismiss();
            }
        });
        // The neutral button closes the dialog without changing the preference.
        build.setNeutralButton(R.string.actionDismiss, null);
        AlertDialog dialog = build.create();
        dialog.show();
    }

    /**
     * Shows a popup below the user photo with the username, full name and a preferred-team button.
     * It does nothing until onCreate has found the photo button.
     */
    public void userButton_Clicked(View view) {
        if (cmdUserPhoto == null) {
            return;
        }

        View userView = View.inflate(this, R.layout.user_summary, null);
        final PopupWindow pw = new PopupWindow(userView, WindowManager.LayoutParams.WRAP_CONTENT,   WindowManager.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that outside-touch dismissal works on older Android
        // versions. Alpha 0x00 makes it fully transparent.
        pw.setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
        pw.setOutsideTouchable(true);
        pw.setFocusable(true);
        // The popup is shown before its fields are filled. If there is no current user, it stays
        // with the layout's default text.
        pw.showAsDropDown(cmdUserPhoto);

        TextView txtUserName = ViewHelper.safeFindViewOfType(userView,R.id.txtUserName, TextView.class);
        TextView txtUserFullName = ViewHelper.safeFindViewOfType(userView,R.id.txtUserFullName, TextView.class);
        Button btnChooseTeam = ViewHelper.safeFindViewOfType(userView,R.id.btnChoosePreferredTeam, Button.class);

        User currentUser = DataSource.getCurrentUser();
        if (currentUser == null) { return; }

        PreferredTeams teams = new DefaultPreferredTeams();

        if (txtUserName != null) {
            txtUserName.setText(currentUser.getUsername());
        }

        if (txtUserFullName != null) {
            txtUserFullName.setText(currentUser.getFullName());
        }

        if (btnChooseTeam != null) {
            UserStore localStore = DataSource.getLocalStore();

            // enumerate all the user teams
            List<OrganizationTeamHierarchy> userTeams;
            try {
                // Any failure here, including on close, leaves an empty list, which hides the team
                // button.
                userTeams = localStore.getUserTeams(currentUser);
                CloseableHelper.CloseIfCloseable(localStore);
            } catch (Exception ex) {
                userTeams = new LinkedList<>();
            }


            // Opens the team dialog and closes the popup, so the dialog is not left behind the
            // popup.
            btnChooseTeam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chooseTeamButton_Clicked(view);
                    pw.dismiss();
                }
            });

            if (userTeams.size() == 0) {
                btnChooseTeam.setVisibility(View.GONE);
            } else {
                List<OrganizationTeamHierarchy> chosenTeams = teams.getPreferredTeams();
                // Exactly one preferred team shows that team's full name. None, or several, shows
                // "show all teams".
                if (chosenTeams == null || chosenTeams.size() != 1) {
                    btnChooseTeam.setVisibility(View.VISIBLE);
                    btnChooseTeam.setText(R.string.labelShowAllTeams);
                } else {
                    final TeamStore localTeamStore = DataSource.getLocalTeamStore();
                    btnChooseTeam.setVisibility(View.VISIBLE);
                    btnChooseTeam.setText(localTeamStore.fullName(teams.getPreferredTeams().get(0)));
                    // Any exception from closing the store is suppressed.
                    CloseableHelper.CloseIfCloseableSuppressException(localTeamStore);
                }
            }
        }
    }

    /**
     * Toggles tracking. The indicator is updated by locationListener when tracking starts or
     * stops, not here.
     */
    public void tracking_Clicked(View view) {

        if (LocationHelper.isTracking()) {
            LocationHelper.stopTracking();
        } else {
            LocationHelper.startTracking(this);
        }
    }
    public void network_Clicked(View view) {
        startActivity(SettingsActivity.networkSettings(this));
    }

    public void blankForms_Clicked(View view) {
        showBlankFormsListing();
    }

    /**
     * Shared by the blank forms button and the barcode path. Opening the listing needs full access
     * to FormCompletion; otherwise a no-access dialog is shown.
     */
    private void showBlankFormsListing() {
        if (UserAccess.getAccessLevel(FormCompletion.class) == UserAccess.accessLevel.fullAccess) {
            startActivity(ListingActivity.getIntentForFragment(this, CompanyFormFragment.class));
        } else {

            AlertDialog.Builder build = new AlertDialog.Builder(this);
            build.setNeutralButton(R.string.actionDismiss, null);
            build.setMessage(R.string.errorNoAccess);
            AlertDialog dialog = build.create();
            dialog.show();
        }
    }

    public void completedForms_Clicked(View view) {
        startActivity(ListingActivity.getIntentForFragment(this, FormCompletionListFragment.class));
    }

    /**
     * The title and result string ids are passed to the scanner. The result comes back to
     * onActivityResult under REQUEST_BARCODE.
     */
    public void scanBarcode_Clicked(View view) {
        final int result = R.string.assetRecognizedLabel;
        int title = R.string.createFormFromAsset;

        Intent intent = ScannerActivity.createStartupIntent(this, title, result);
        this.startActivityForResult(intent, REQUEST_BARCODE);
    }

    public void camera_Clicked(View view) {
        startActivity(ListingActivity.getIntentForFragment(this, CameraEventFragment.class));
    }

    public void scheduledItems_Clicked(View view) {
        startActivity(ListingActivity.getIntentForFragment(this, ScheduledItemListFragment.class));
    }

    /**
     * Opens AssignmentActivity directly, while scheduledItems_Clicked opens a listing fragment.
     */
    public void AssignmentItems_Clicked(View view) {
        startActivity(new Intent(MainMenuActivity.this, AssignmentActivity.class));
    }

    public void library_Clicked(View view) {
        startActivity(ListingActivity.getIntentForFragment(this, DocumentLibraryFragment.class));
    }

    /**
     * Opening policies needs full access to AcknowledgeableDocument.
     */
    public void policies_Clicked(View view) {
        if (UserAccess.getAccessLevel(AcknowledgeableDocument.class) == UserAccess.accessLevel.fullAccess) {
            startActivity(ListingActivity.getIntentForFragment(this, AcknowledgableDocumentListFragment.class));
        } else {

            AlertDialog.Builder build = new AlertDialog.Builder(this);
            build.setNeutralButton(R.string.actionDismiss, null);
            build.setMessage(R.string.errorNoAccess);
            AlertDialog dialog = build.create();
            dialog.show();
        }
    }

    /**
     * Opening LMS courses needs full access to LMSCourseUser.
     */
    public void lmsCourses_Clicked(View view) {
        if (UserAccess.getAccessLevel(LMSCourseUser.class) == UserAccess.accessLevel.fullAccess) {
            startActivity(ListingActivity.getIntentForFragment(this, LMSCourseListFragment.class));
        } else {

            AlertDialog.Builder build = new AlertDialog.Builder(this);
            build.setNeutralButton(R.string.actionDismiss, null);
            build.setMessage(R.string.errorNoAccess);
            AlertDialog dialog = build.create();
            dialog.show();
        }
    }

    /**
     * Makes the same LMSCourseUser access check as lmsCourses_Clicked, but opens
     * CourseListFragment.
     */
    public void courses_Clicked(View view) {
        if (UserAccess.getAccessLevel(LMSCourseUser.class) == UserAccess.accessLevel.fullAccess) {
            startActivity(ListingActivity.getIntentForFragment(this, CourseListFragment.class));
        } else {

            AlertDialog.Builder build = new AlertDialog.Builder(this);
            build.setNeutralButton(R.string.actionDismiss, null);
            build.setMessage(R.string.errorNoAccess);
            AlertDialog dialog = build.create();
            dialog.show();
        }
    }

    /**
     * Shows a not-implemented dialog and nothing else.
     */
    public void locationHistory_Clicked(View view) {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setNeutralButton(R.string.actionDismiss, null);
        build.setTitle(R.string.notImplementedTitle);
        build.setMessage(R.string.notImplemented);
        AlertDialog dialog = build.create();
        dialog.show();
    }

    /**
     * Shows a not-implemented dialog and nothing else.
     */
    public void geospatial_Clicked(View view) {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setNeutralButton(R.string.actionDismiss, null);
        build.setTitle(R.string.notImplementedTitle);
        build.setMessage(R.string.notImplemented);
        AlertDialog dialog = build.create();
        dialog.show();
    }

    public void journeyManagement_Clicked(View view) {
        startActivity(ListingActivity.getIntentForFragment(MainMenuActivity.this,JourneyManagementListFragment.class));
    }

    /**
     * Removes the DataSource observer added in onResume and the location and network listeners
     * added in onCreate, so a destroyed activity stops receiving updates.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // turn off datasource alerts
        DataSource.getInstance().deleteObserver(this);

        // unsubscribe from location events
        LocationHelper.removeListener(locationListener);

        // unsubscribe from network events
        NetworkHelper.getInstance().deleteObserver(networkObserver);
    }

    /**
     * Switches the tracking background colour and icon between active and inactive. Views not yet
     * found are skipped.
     */
    private void setTrackingStatus(boolean tracking) {
        if (tracking) {
            if (trackingBackground != null)
                trackingBackground.setBackgroundResource(R.color.itemactive);
            if(trackingImage != null)
                trackingImage.setImageResource(R.drawable.trackingon);
        } else {
            if(trackingBackground != null)
                trackingBackground.setBackgroundResource(R.color.item_inactive);
            if(trackingImage != null)
                trackingImage.setImageResource(R.drawable.trackingoff);
        }
    }

    /**
     * While the back stack has entries, each visible SAFETYmanagerFragment is offered the press in
     * turn. Once one returns true, the short-circuit stops later fragments from being asked. If
     * none handles it, the back stack is popped. With an empty back stack the activity finishes.
     */
    @Override
    public void onBackPressed() {

        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            boolean backPressHandled = false;
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f == null || !f.isVisible()) {
                    continue;
                }

                if (f instanceof SAFETYmanagerFragment) {
                    // offer the back press to each visible fragment until one handles it
                    if (!backPressHandled && !((SAFETYmanagerFragment) f).onBackPressed()) {
                        continue;
                    } else {
                        backPressHandled = true;
                    }
                }
            }

            // if no fragment handled the back press, pop the back stack
            if (!backPressHandled) {
                getSupportFragmentManager().popBackStack();
            }

            if (mDrawerToggle != null) {
                mDrawerToggle.setDrawerIndicatorEnabled(true);
            }
        } else finish();
    }


    /**
     * Acts only on a scanner result for REQUEST_BARCODE that carries a scanned code. Other results
     * are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // result code 2 marks an evaluated barcode
        if (requestCode == REQUEST_BARCODE && resultCode == ScannerActivity.RESULT_DO_ACTION) {
            if (data.hasExtra(ScannerActivity.EXTRA_SCANNED_CODE)) {
                // Starts loading the asset that matches the scanned text. The LoadFragment shows
                // progress while it loads.
                final DataSource.DataOperationWithResult op = DataSource.loadAsset(data.getStringExtra(ScannerActivity.EXTRA_SCANNED_CODE));
                final LoadFragment fragment = LoadFragment.newInstance(ObjectHelper.getStringResource(R.string.msgLoadingAsset));

                // The loader is shown first and then attached to the operation with listenTo.
                fragment.show(getSupportFragmentManager(), "Loader");
                fragment.listenTo(op);
                op.addListener(new DataSource.OperationListener() {
                    @Override
                    public void Success(DataSource.DataOperation operation) {
                        // On success, the loaded asset is stored on FormHelper before the blank
                        // forms list opens. On error, only the scanned text is stored as an asset
                        // number. Both paths make the FormCompletion access check that
                        // blankForms_Clicked makes.
                        FormHelper.setAsset((Asset) op.getResult());
                        // take us to the blank forms list so we create a new form
                        showBlankFormsListing();
                    }

                    @Override
                    public void Error(DataSource.DataOperation operation) {
                        // The raw scanned text is stored even though no asset was found for it.
                        FormHelper.setAssetNumber(data.getStringExtra(ScannerActivity.EXTRA_SCANNED_CODE));
                        showBlankFormsListing();
                    }
                });
            }
        }
    }

    /**
     * Clears the shown flag only for DataSource events about CompanyMessage. This lets the next
     * onResume show a new message.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (o == DataSource.getInstance()) {
            if (arg instanceof DataSource.DataSourceEvent) {
                DataSource.DataSourceEvent evt = (DataSource.DataSourceEvent)arg;
                if (evt.getAffectedClass() == CompanyMessage.class) {
                    messageShownThisInstance = false;
                }
            }
        }
    }

    /**
     * Sets the badge at once from the stored incomplete count, then updates it on the main thread
     * each time the current user's incomplete assignments are emitted. A null list leaves the
     * badge unchanged. Errors are reported only when network use is allowed.
     */
    private void showAssignmentCount() {
        AssignmentStore assignmentStore = DataSource.getAssignmentStore();
        setAssignmentCount(assignmentStore.getIncompleteAssignmentCount());
        assignmentStore.getIncompleteAssignmentsForCurrentUser().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Assignment>>() {
            @Override
            public void accept(List<Assignment> assignments) throws Exception {

                if (assignments != null) {
                    setAssignmentCount(assignments.size());
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (NetworkHelper.getInstance().isNetworkAllowed()) {
                    InsightHelper.trackException("Incomplete assignment load failed", throwable);
                }
            }

        });
    }

    /**
     * Zero hides the badge. A non-zero count shows it and builds a notification only when the
     * count differs from previousAssignmentCount. For example, counts 3, 3, 5 notify for 3 and
     * then 5; counts 3, 0, 3 notify only once, because zero does not reset the stored count.
     */
    private void setAssignmentCount(int count) {
        if (count == 0) {
            assignmentCount.setVisibility(View.GONE);
        } else {
            assignmentCount.setVisibility(View.VISIBLE);
            assignmentCount.setText(Integer.toString(count));
            // previousAssignmentCount is unboxed here, so the comparison is numeric. The null
            // check comes first, so the unboxing never sees null.
            if (previousAssignmentCount == null || previousAssignmentCount != count) {
                previousAssignmentCount = count;
                NotificationBuilder notificationBuilder = new NotificationBuilder();
                // The notification opens AssignmentActivity, and its message puts the count into a
                // string resource.
                notificationBuilder.setSourceActivity(this)
                        .setDestinationActivity(AssignmentActivity.class)
                        .setMessage(ObjectHelper.getStringResource(R.string.assignment_notification_message, "" + count).toString())
                        .setTitle(getString(R.string.notification_title))
                        .setCount(count).build();
            }
        }
    }
}
