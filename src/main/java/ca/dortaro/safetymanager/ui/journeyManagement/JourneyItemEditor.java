package ca.dortaro.safetymanager.ui.journeyManagement;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.data.NotificationLevel;
import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.data.Priority;
import ca.dortaro.safetymanager.data.UserRelated;
import ca.dortaro.safetymanager.data.journey.JourneyEmployee;
import ca.dortaro.safetymanager.data.journey.JourneyStatus;
import ca.dortaro.safetymanager.data.journey.TravelMethod;
import ca.dortaro.safetymanager.db.Journey;
import ca.dortaro.safetymanager.db.JourneyCheckpoint;
import ca.dortaro.safetymanager.db.JourneyUser;
import ca.dortaro.safetymanager.db.SecurityItem;
import ca.dortaro.safetymanager.db.User;
import ca.dortaro.safetymanager.helpers.AsyncHelper;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.EnumHelper;
import ca.dortaro.safetymanager.helpers.FunctionCompat;
import ca.dortaro.safetymanager.helpers.LocationHelper;
import ca.dortaro.safetymanager.helpers.LocationService;
import ca.dortaro.safetymanager.helpers.NetworkHelper;
import ca.dortaro.safetymanager.helpers.ObjectHelper;
import ca.dortaro.safetymanager.helpers.journey.JourneyUpdater;
import ca.dortaro.safetymanager.ui.dialogs.LoadFragment;

import io.realm.RealmModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class JourneyItemEditor extends AppCompatActivity 
{
    
    
    // private member variables
    private final static String JourneyToEditGuidExtra = JourneyItemEditor.class.getCanonicalName() + ".JourneyToEditGuidExtra";
    private DataSource.DataStore mData = null;
    private Journey journeyBeingWorkedOn = null;
    
    /**
     * Holds the journey's first checkpoint, or a new one when none exists. Can be null until
     * setupJourneyCheckpoint runs with a journey.
     */
    private JourneyCheckpoint journeyCheckpointBeingWorkedOnIfApplicable = null;
    /**
     * Entries flagged as locally deleted stay in this list until the save.
     */
    private List<JourneyUser> journeyUsers = new ArrayList<>();
    private List<SecurityItem> securityItems = new ArrayList<>();
    
    // UI items
    Switch isActiveSwitch = null;
    EditText nameEditText = null;
    EditText descriptionEditText = null;
    EditText checkinIntervalEditText = null;
    EditText escalationMinutesEditText = null;
    Switch notifySafteyAdminsSwitch = null;
    TextView notificationLevelOutput = null;
    TextView statusEditText = null;
    TextView createdByEditText = null;
    TextView createdOnEditText = null;
    TextView travelMethodTextView = null;
    TextView priorityFieldOutput = null;
    TextView customNotificationDisplayText = null;
    TextView textViewOutputPeopleDisplayText = null;
    Toolbar mToolbar = null;
    TextView departureLocationDisplayText = null;
    TextView arrivalLocationDisplayText = null;
    TextView depatureEstimatedTimeAndDateEditText = null;
    TextView arrivalEstimatedTimeAndDateEditText = null;

    /**
     * Returns an intent to launch this Activity when you want to start editing a new Journey.
     *
     * Pass the returned intent to startActivity() to launch the UI.
     */
    public static Intent createNewJourneyActivity(Context c)
    {
        // creates an intent that is used to launch the JourneyItemEditor activity
        Intent intent = new Intent(c, JourneyItemEditor.class);
        
        // With no extra, onCreate builds a new journey from the current user's data.
        return intent;
    }
    
    /**
     * Returns an intent to launch this Activity when you want to start editing an existing Journey.
     *
     * Pass the returned intent to startActivity to launch the UI.
     */
    public static Intent createEditJourneyActivity(Context c, Journey journey)
    {
        // Creates an intent that is used to launch the JourneyItemEditor activity
        Intent intent = new Intent(c, JourneyItemEditor.class);
        
        // add the extra to the intent, since we are editing an existing journey
        intent.putExtra(JourneyToEditGuidExtra, journey.getUniqueKey());
        
        return intent;
    }
    
    /**
     * Looks up the provided query and returns any matches to your consumer.
     * @param addressProvidedInQuery
     * @param onCompletion
     */
    private void getLocationsFromQuery(String addressProvidedInQuery, final ca.dortaro.safetymanager.helpers.FunctionCompat<List<LocationService.Address>, Void> onCompletion)
    {
        if (addressProvidedInQuery.isEmpty())
        {
            onCompletion.apply(new LinkedList<LocationService.Address>());
        }
        
        LookupLocations locations = new LookupLocations(mData);
        locations.addCompletionListener(onCompletion);
        locations.execute(addressProvidedInQuery);
    }
    
    /**
     * Returns any matching address for the provided location.
     * @param location
     * @param onCompletion
     */
    private void getAddressFromLocation(Location location, final FunctionCompat<List<LocationService.Address>, Void> onCompletion)
    {
        if (location == null)
        {
            onCompletion.apply(new LinkedList<LocationService.Address>());
            return;
        }
        LookupAddress address = new LookupAddress(mData);
        address.addCompletionListener(onCompletion);
        address.execute(location);
    }
    
    /* Loads the journey's first checkpoint (or creates one) unless the current one has local changes. */
    public void setupJourneyCheckpoint(DataSource.DataStore data)
    {
        if (journeyBeingWorkedOn != null)
        {
            List<JourneyCheckpoint> checkpoints = data.getJourneyCheckpoints(journeyBeingWorkedOn);
            JourneyCheckpoint checkpoint = null;
            
            if (checkpoints.size() > 0)
            {
                // The editor works on the copy from getPortableCopy, not on the entry returned by
                // the query. Only the first checkpoint is used.
                checkpoint = data.getPortableCopy(checkpoints.get(0));
            }
            else
            {
                // A journey without checkpoints gets a new one whose departure and arrival both
                // default to the current time.
                checkpoint = createJourneyCheckpoint();
            }
            
            // A checkpoint with local edits is kept, and the freshly loaded one is dropped.
            // showJourneyDetails runs again after the server refresh, and this check stops it from
            // overwriting locations or times the user has already changed.
            if (journeyCheckpointBeingWorkedOnIfApplicable == null || 
                    !journeyCheckpointBeingWorkedOnIfApplicable.isLocallyModified())
            {
                journeyCheckpointBeingWorkedOnIfApplicable = checkpoint; 
            }
        }
    }

    private <T> List<T> mapSparseArrayToList(SparseArray<T> array)
    {
        LinkedList<T> list = new LinkedList<>();
        
        for (int i = 0; i < array.size(); ++i)
        {
            list.add(array.valueAt(i));
        }
        
        return list;
    }

    private void doUserCheckAndSaveJourney(final Runnable onSuccess)
    {
        // Make sure that a user has been assigned for the checkin
        JourneyUser userResponsibleForJourneyCheckin = ca.dortaro.safetymanager.helpers.ListHelper
            .findFirstEntry(journeyUsers, new ca.dortaro.safetymanager.helpers.Predicate<JourneyUser>()
            {
                @Override
                public boolean apply(JourneyUser item)
                {
                    return item.getIsResponsibleForCheckin();
                }
            });

        // The save is held back until the user chooses. Passing null to the positive button only
        // closes the dialog, so the user can return and pick someone.
        if (userResponsibleForJourneyCheckin == null)
        {
            // Warn the user that there isn't a user assigned to the journey. Does the user wish to continue?
            new AlertDialog.Builder(this)
                .setTitle(R.string.titleConfirm)
                .setMessage(ca.dortaro.safetymanager.helpers.ObjectHelper
                    .getStringResource(R.string.messageNoJourneyCheckinUser))
                .setNeutralButton(R.string.actionAssignCurrentUserForJourneyCheckin, 
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            // assign the current user to the journey checkin
                            journeyUsers.add(createJourneyUserFromUserAndJourneyData(DataSource
                                .getCurrentUser(), true));

                            // save the journey (don't reload ui, callback to finish off the activity)
                            saveJourney(onSuccess);
                        }
                    })
                .setPositiveButton(R.string.actionGoBackAndChooseUserForJourneyCheckion, null)
                .setNegativeButton(R.string.actionContinueWithoutUser, 
                        new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            // save the journey (don't reload ui, callback to finish off the activity)
                            saveJourney(onSuccess);
                        }
                    })
                .create()
                .show();
        }
        else
        {
            // save the journey
            saveJourney(onSuccess);
        }
    }

    /**
     * Save method that creates a new journey from the user's selected options.
     * @param onSuccess Callback to be executed on success.
     */
    private void saveJourney(final Runnable onSuccess) 
    {
        // Prepare the journeyCheckpoint for save and potential use locally.
        prepareJourneyCheckpoint(journeyBeingWorkedOn, journeyCheckpointBeingWorkedOnIfApplicable);
        
        LoadFragment dlg = null;
        dlg = LoadFragment.newInstance(ca.dortaro.safetymanager.helpers.ObjectHelper.getStringResource(R.string.messageSavingJourneyDetails));
        // Made non-cancelable so the editor cannot be used while the save is running.
        dlg.setCancelable(false);
        dlg.show(getSupportFragmentManager(), LoadFragment.class.getName());
        
        // A final copy is needed because the anonymous callback captures it.
        final LoadFragment finalDlg = dlg;
        // create a new journey from the user's input
        JourneySaveAsyncTask journeySave = new JourneySaveAsyncTask(journeyBeingWorkedOn, journeyCheckpointBeingWorkedOnIfApplicable, this.journeyUsers, this.securityItems, new FunctionCompat<Boolean, Void>()
        {
            @Override
            public Void apply(Boolean aBoolean)
            {
                // This function is called after the save has finished.
                finalDlg.dismiss();

                // If save did not succeed, check for issues and report to user.
                if (!aBoolean)
                {
                    // If we can access the server, warn that saving to the server failed but the journey
                    // was stored locally, and ask the user whether to continue.
                    if (NetworkHelper.getInstance().isNetworkAccessible())
                    {
                        new AlertDialog.Builder(JourneyItemEditor.this)
                            .setMessage(ca.dortaro.safetymanager.helpers.ObjectHelper
                                    .getStringResource(R.string.promptSaveToServerFailedButStoredLocally, journeyBeingWorkedOn.toString()))
                            .setTitle(R.string.warningTitle)
                            .setPositiveButton(R.string.yesPrompt, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    onSuccess.run();
                                }
                            })
                            .setNegativeButton(R.string.noPrompt, null).create()
                            .show();
                    }
                    else
                    {
                        // If we can't access the network, tell the user the journey was only saved locally.
                        new AlertDialog.Builder(JourneyItemEditor.this)
                            .setMessage(ca.dortaro.safetymanager.helpers.ObjectHelper
                                .getStringResource(R.string.saveNoNetworkButLocalSucceeded, journeyBeingWorkedOn.toString()))
                            .setTitle(R.string.warningTitle)
                            .setNeutralButton(R.string.actionDismiss, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    onSuccess.run();
                                }
                            }).create()
                            .show();
                    }
                }
                else
                {
                    // execute the onSuccess runnable if possible after a successful save 
                    // (go back to journeys, finish the activity, etc.)
                    if (onSuccess != null)
                    {
                        onSuccess.run();
                    }
                }
                
                return null;
            }
        });
        
        journeySave.execute();

        // Remove the journey and its details from the temporary store.
        removeJourneyAndAllDetailsFromStore(journeyBeingWorkedOn, new DataSource.TempStore());
    }

    /**
     * Handles the assignment of any Security Items in the journey.
     * @param theChosenOnes List of people selected from the Security Items dialog
     */
    private void handleSecurityItemSelection(List<JourneyEmployee> theChosenOnes)
    {
        handleUserSelection(theChosenOnes, securityItems, new ca.dortaro.safetymanager.helpers.FunctionCompat<JourneyEmployee, Void>()
        {
            @Override
            public Void apply(ca.dortaro.safetymanager.data.journey.JourneyEmployee user)
            {
                // add a new user relationship
                addSecurityItem(user, false);
                return null;
            }
        }, new ca.dortaro.safetymanager.helpers.FunctionCompat<Pair<ca.dortaro.safetymanager.data.journey
            .JourneyEmployee,SecurityItem>, Void>()
        {
            @Override
            public Void apply(Pair<ca.dortaro.safetymanager.data.journey.JourneyEmployee,SecurityItem> userItemPair)
            {
                // switch off its delete flag
                userItemPair.second.clearLocallyDeleted();
                return null;
            }
        }, new ca.dortaro.safetymanager.helpers.FunctionCompat<SecurityItem, Void>()
        {
            @Override
            public Void apply(SecurityItem removedItem)
            {
                // mark for delete if appropraite
                securityItems.get(securityItems.indexOf(removedItem)).setLocallyDeleted();
                return null;
            }
        });
    }

    /**
     * Applies the chosen users to the current list of user related items.
     * @param chosenUsers List of users.
     * @param currentItems List of current user related items.
     * @param <T> UserRelated - Generic for Security and Journey Users.
     */
    private <T extends UserRelated> void handleUserSelection(List<JourneyEmployee> chosenUsers, 
                                                                                    List<T> currentItems, 
                                                                                    FunctionCompat<JourneyEmployee, Void> createEntry, FunctionCompat<Pair<JourneyEmployee, T>, Void> updateEntry, FunctionCompat<T, Void> removeEntry)
    {
        // The two mappers define how chosen employees and existing items are paired. An employee's
        // id is matched against an item's related user id.
        ca.dortaro.safetymanager.helpers.ListHelper.getListCombinationOperations(chosenUsers,
            currentItems, new ca.dortaro.safetymanager.helpers.FunctionCompat<JourneyEmployee, Integer>() {
            @Override
            public Integer apply(JourneyEmployee user)
            {
                return user.getId();
            }
        }, 
            new FunctionCompat<T, Integer>()
        {
            @Override
            public Integer apply(T t)
            {
                return t.getRelatedUserId();
            }
        }, 
            createEntry,
            updateEntry,
            removeEntry);
    }

    /**
     * Handles the assignment of any users to the journey.
     * @param theChosenOnes Chosen users.
     * @param usersResponsibleForCheckin List of users assigned to the journey.
     */
    private void handleJourneyUserSelection(List<JourneyEmployee> theChosenOnes, List<JourneyEmployee> usersResponsibleForCheckin)
    {
        final Set<Integer> mapCheckinUsers = mapListToSet(usersResponsibleForCheckin,
                new FunctionCompat<JourneyEmployee, Integer>()
            {
                @Override
                public Integer apply(JourneyEmployee user)
                {
                    return user.getId();
                }
            }, true);

        handleUserSelection(theChosenOnes, journeyUsers, new FunctionCompat<JourneyEmployee, Void>()
        {
            @Override
            public Void apply(JourneyEmployee user)
            {
                addJourneyUser(user, mapCheckinUsers.contains(user.getId()), false);
                return null;
            }
        }, new FunctionCompat<Pair<JourneyEmployee, JourneyUser>, Void>()
        {
            @Override
            public Void apply(Pair<JourneyEmployee, JourneyUser> userJourneyUserPair)
            {
                userJourneyUserPair.second.clearLocallyDeleted();
                
                // Only a real change of checkin responsibility marks the journey user as modified.
                // Unchanged entries keep their current flags.
                Boolean isCheckinUser = mapCheckinUsers.contains(userJourneyUserPair.first.getId());
                if (isCheckinUser != userJourneyUserPair.second.getIsResponsibleForCheckin())
                {
                    userJourneyUserPair.second.setResponsibleForCheckin(isCheckinUser);
                    userJourneyUserPair.second.setLocallyModified();
                }
                
                return null;
            }
        }, new FunctionCompat<JourneyUser, Void>() {
            @Override
            public Void apply(JourneyUser journeyUser)
            {
                // indexOf matches by equals against the list being edited, and the entry found
                // there is the one that gets flagged.
                JourneyUser userToRemove = journeyUsers.get(journeyUsers.indexOf(journeyUser));
                
                userToRemove.setLocallyDeleted();
                return null;
            }
        });
    }
    
    private void addJourneyUser(JourneyEmployee user, boolean isResponsibleForCheckin, boolean isLocallyDeleted)
    {
        journeyUsers.add(createJourneyUserFromUserAndJourneyData(user, isResponsibleForCheckin, isLocallyDeleted));
    }


    private void addSecurityItem(JourneyEmployee user, boolean isLocallyDeleted)
    {
        securityItems.add(createSecurityItemFromUserAndJourneyData(user, isLocallyDeleted));
    }

    private void updateCustomNotificationListNumber(int valueToDisplay)
    {
        customNotificationDisplayText.setText(getString(R.string.labelPeopleCount, valueToDisplay));
    }

    private void updatePeopleUserNumber(int valueToDisplay)
    {
        textViewOutputPeopleDisplayText.setText(getString(R.string.labelPeopleCount, valueToDisplay));
    }

    private <T extends ODataEntity> int countNotLocallyDeleted(List<T> items)
    {
        int count = 0;
        for (T item : items)
        {
            if (!item.isLocallyDeleted())
            {
                ++count;
            }
        }
        return count;
    }

    private JourneyUser createJourneyUserFromUserAndJourneyData(User user, boolean isResponsibleForCheckin)
    {
        JourneyUser journeyUser = new JourneyUser();

        journeyUser.setCompanyId(user.getCompanyId());
        journeyUser.setJourneyContactMethodId(1);
        journeyUser.setJourney(journeyBeingWorkedOn);
        journeyUser.setJourneyRoleId(1);
        journeyUser.setResponsibleForCheckin(isResponsibleForCheckin);
        journeyUser.setUserId(user.getId());
        journeyUser.setLocallyModified();

        return journeyUser;
    }

    /**
     * Helper method that creates a new JourneyUser object and sets it's various properties.
     * @param user The User's information we're creating a journey out of.
     * @param isResponsibleForCheckin Whether or not the user is responsible for Journey checkin.
     * @param isLocallyDeleted Whether or not the user is being removed.
     * @return New JourneyUser object that includes the various User and Journey properties necessary for save.
     */
    private JourneyUser createJourneyUserFromUserAndJourneyData(JourneyEmployee user, boolean
        isResponsibleForCheckin, boolean isLocallyDeleted)
    {
        JourneyUser journeyUser = new JourneyUser();

        // Assign a company id if we can.
        // TODO: This has a smell about it... we shouldn't be looking up the company using the current user, 
        // the journey's company should be used
        journeyUser.setCompanyId(DataSource.getCurrentUser().getCompanyId());
        journeyUser.setJourneyContactMethodId(1);
        
        // Set all other journey properties.
        journeyUser.setJourney(journeyBeingWorkedOn);
        journeyUser.setJourneyRoleId(1);
        journeyUser.setResponsibleForCheckin(isResponsibleForCheckin);
        journeyUser.setUserId(user.getId());
        journeyUser.setLocallyModified();

        if (isLocallyDeleted)
        {
            journeyUser.setLocallyDeleted();
        }

        return journeyUser;
    }

    /**
     * Helper method that creates a new Security Item from the provided User data.
     * @param user The user being set up as a Security Item.
     * @param isLocallyDeleted Whether or not the user is being removed.
     * @return A SecurityItem that is being used for journey notifications.
     */
    private SecurityItem createSecurityItemFromUserAndJourneyData(JourneyEmployee user, boolean
            isLocallyDeleted)
    {
        SecurityItem item = new SecurityItem();

        item.setCompanyId(DataSource.getCurrentUser().getCompanyId());
        item.setJourney(journeyBeingWorkedOn);
        item.setRelatedGuid(journeyBeingWorkedOn);
        item.setType(1);
        item.setUserId(user.getId());
        item.setLocallyModified();

        if (isLocallyDeleted)
        {
            item.setLocallyDeleted();
        }

        return item;
    }

    /**
     * Determines what should happen when the user selects an arrival location. Similar functionality between this 
     * and departure location.
     *
     * @param address The address information we wish to display and store for the location.
     */
    private void handleArrivalLocationUserDecision(LocationService.Address address)
    {
        // TODO: Perform string trimming if the location hint needs to be shorted.
        journeyCheckpointBeingWorkedOnIfApplicable.setLocallyModified();
        journeyCheckpointBeingWorkedOnIfApplicable.setArrivalLocation(address.getAddress());

        // A null coordinate leaves the stored latitude unchanged instead of clearing it.
        if (address.getLatitude() != null)
        {
            journeyCheckpointBeingWorkedOnIfApplicable.setArrivalPointLatitude(address.getLatitude());
        }

        if (address.getLongitude() != null)
        {
            journeyCheckpointBeingWorkedOnIfApplicable.setArrivalPointLongitude(address.getLongitude());
        }

        arrivalLocationDisplayText.setText(journeyCheckpointBeingWorkedOnIfApplicable.getArrivalLocation());
        // Every change of location triggers a new route lookup, which may replace the arrival
        // time.
        calculateTimeToArrivalLocation();
    }

    /**
     * Determines what should happen when the user selects a departure location. Similar functionality between this
     * and arrival location.
     *
     * @param address The address information we wish to display and store for the location.
     */
    private void handleDepartureLocationUserDecision(LocationService.Address address)
    {
        journeyCheckpointBeingWorkedOnIfApplicable.setLocallyModified();
        journeyCheckpointBeingWorkedOnIfApplicable.setDepartureLocation(address.getAddress());

        if (address.getLatitude() != null)
        {
            journeyCheckpointBeingWorkedOnIfApplicable.setDeparturePointLatitude(address.getLatitude());
        }

        if (address.getLongitude() != null)
        {
            journeyCheckpointBeingWorkedOnIfApplicable.setDeparturePointLongitude(address.getLongitude());
        }

        departureLocationDisplayText.setText(journeyCheckpointBeingWorkedOnIfApplicable.getDepartureLocation());
        calculateTimeToArrivalLocation();
    }

    /**
     * Looks up the best or optimal route between the arrival and departure locations for the selected travel method.
     */
    private void calculateTimeToArrivalLocation()
    {
        CalculateBestTripDuration calc = new CalculateBestTripDuration(mData);
        calc.addCompletionListener(new FunctionCompat<Double, Void>()
        {
            @Override
            public Void apply(Double aDouble)
            {
                // A null result means no route came back from any lookup. In that case the arrival
                // time stays as it was.
                if (aDouble != null)
                {
                    // If we have routes returned, calculate the new arrival time.
                    calculateNewArrivalTime(aDouble.doubleValue());
                }
                
                return null;
            }
        });
        
        calc.execute(journeyCheckpointBeingWorkedOnIfApplicable);
    }

    /**
     * Calculates the best route duration and new arrival time based on the departure time and route.
     * @param duration The length of the route in seconds.
     */
    private void calculateNewArrivalTime(double duration)
    {
        // Set the arrival on to be the duration + departure.                
        Calendar c = Calendar.getInstance();
        c.setTime(journeyCheckpointBeingWorkedOnIfApplicable.getEstimatedDepartureOn());
        // Fractional seconds are dropped by the int cast. For example, a departure at 09:00:00
        // plus a duration of 5400.9 gives an arrival of 10:30:00.
        c.add(Calendar.SECOND, (int) duration); // TODO: Right now, just add the integer value together. is this really the behaviour we want to go with?

        // This overwrites any arrival time the user picked by hand.
        journeyCheckpointBeingWorkedOnIfApplicable.setEstimatedArrivalOn(c.getTime());
        journeyCheckpointBeingWorkedOnIfApplicable.setLocallyModified();

        arrivalEstimatedTimeAndDateEditText.setText(journeyCheckpointBeingWorkedOnIfApplicable.getEstimatedArrivalOn().toString());
    }
    
    
    private JourneyCheckpoint createJourneyCheckpoint()
    {
        JourneyCheckpoint checkpoint = new JourneyCheckpoint();
        checkpoint.setCompanyId(DataSource.getCurrentUser().getCompanyId());
        checkpoint.setCreationTimestamp(new Date());
        // Both estimated times start at the moment of creation, so the date and time pickers open
        // on today.
        checkpoint.setEstimatedDepartureOn(new Date());
        checkpoint.setEstimatedArrivalOn(new Date());
        
        return checkpoint;
    }
    
    private void prepareJourneyCheckpoint(Journey journey, JourneyCheckpoint journeyCheckpoint)
    {
        if (journey != null && journeyCheckpoint != null)
        {
            journeyCheckpoint.setJourney(journey);
        }
    }

    private void setupUIElements()
    {
        // set up the active switch
        isActiveSwitch = (Switch) findViewById(R.id.isActiveSwitch);
        isActiveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The null check means this listener does nothing until a journey has been
                // assigned.
                if (journeyBeingWorkedOn != null)
                {
                    journeyBeingWorkedOn.setIsActive(isChecked);
                    journeyBeingWorkedOn.setLocallyModified();
                }
            }
        });

        // get a reference to the name
        nameEditText = (EditText) findViewById(R.id.nameDisplayEditText);
        // add text change listener
        nameEditText.addTextChangedListener(new TextWatcher() 
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // handle text change
                journeyBeingWorkedOn.setName(s.toString());
                journeyBeingWorkedOn.setLocallyModified();
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        // get a reference to the description
        descriptionEditText = (EditText) findViewById(R.id.descriptionDisplayEditText);
        // add text change listener
        descriptionEditText.addTextChangedListener(new TextWatcher() 
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // handle text change
                journeyBeingWorkedOn.setDescription(s.toString());
                journeyBeingWorkedOn.setLocallyModified();
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        // get a reference to the check in interval minutes
        checkinIntervalEditText = (EditText) findViewById(R.id.checkinIntervalEditText);
        // add text change listener
        checkinIntervalEditText.addTextChangedListener(new TextWatcher() 
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Empty or non-numeric text is ignored, so the journey keeps its last valid value.
                // For example, clearing the field leaves 120 in place.
                try { 
                    // handle text change
                    int value = Integer.parseInt(s.toString());
                    journeyBeingWorkedOn.setCheckinIntervalMinutes(value);
                    journeyBeingWorkedOn.setLocallyModified();
                } catch (NumberFormatException ex) { }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        // get a reference to the escalation minutes
        escalationMinutesEditText = (EditText) findViewById(R.id.overdueEscalationEditText);
        // add text change listener
        escalationMinutesEditText.addTextChangedListener(new TextWatcher() 
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                try { 
                    // handle text change
                    int value = Integer.parseInt(s.toString());
                    journeyBeingWorkedOn.setEscalationMinutes(value);
                    journeyBeingWorkedOn.setLocallyModified();
                } catch (NumberFormatException ex ) { }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        // setup the switch to notify the safety admins
        notifySafteyAdminsSwitch = (Switch) findViewById(R.id.notifySafteyAdminsSwitch);
        // add a change listener
        notifySafteyAdminsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                journeyBeingWorkedOn.setNotifySafetyManagers(isChecked);
                journeyBeingWorkedOn.setLocallyModified();
            }
        });

        // get a reference to the notification level output
        notificationLevelOutput = (TextView) findViewById(R.id.notificationLevelOutput);
        
        // get a reference to the status
        statusEditText = (TextView) findViewById(R.id.statusTextViewOutput);
        
        // get a reference to the created by
        createdByEditText = (TextView) findViewById(R.id.createdByTextViewOutput);
        
        // get a reference to the created on
        createdOnEditText = (TextView) findViewById(R.id.createdOnTextViewOutput);
        
        priorityFieldOutput = (TextView) findViewById(R.id.priorityFieldOutput);

        // get a reference to the travel method output
        travelMethodTextView = (TextView) findViewById(R.id.travelMethodOutputTextView);
        
        // get a reference to the custom notification text
        customNotificationDisplayText = (TextView) findViewById(R.id.customNotificationDisplayText);
        
        // get a reference to the people count text
        textViewOutputPeopleDisplayText = (TextView) findViewById(R.id.textViewOutputPeopleDisplayText);
        
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        
        departureLocationDisplayText = (TextView) findViewById(R.id.departureLocationDisplayText);
        
        arrivalLocationDisplayText = (TextView) findViewById(R.id.arrivalLocationDisplayText);
        
        depatureEstimatedTimeAndDateEditText = (TextView) findViewById(R.id.depatureEstimatedTimeAndDateEditText);
        
        arrivalEstimatedTimeAndDateEditText = (TextView) findViewById(R.id.arrivalEstimatedTimeAndDate);
    }

    private void setupUIElementsWithJourneyInfo()
    {
        // Captured before any setText or setChecked call below. Each of those fires a listener
        // from setupUIElements that calls setLocallyModified, so without this snapshot a journey
        // freshly loaded from a store would look edited.
        boolean isLocallyModifiedBeforeUISetup = journeyBeingWorkedOn.isLocallyModified();
        
        // setup the active switch
        isActiveSwitch.setChecked(journeyBeingWorkedOn.getIsActive());
        
        // update the name on the user interface
        nameEditText.setText(journeyBeingWorkedOn.getName());
        
        // update the description
        descriptionEditText.setText(journeyBeingWorkedOn.getDescription());
        
        // update the checkin interval minutes
        checkinIntervalEditText.setText(String.valueOf(journeyBeingWorkedOn.getCheckinIntervalMinutes()));
        
        // update the escalate minutes
        escalationMinutesEditText.setText(String.valueOf(journeyBeingWorkedOn.getEscalationMinutes()));

        // update the notify safety admins
        notifySafteyAdminsSwitch.setChecked(journeyBeingWorkedOn.getNotifySafetyManagers());
        
        // update the notification level output
        notificationLevelOutput.setText(getNotificationLevelForJourney());
        
        // update the status on the user interface
        statusEditText.setText(getStatusForJourney());
        
        // update the create by and created on
        createdByEditText.setText(getUserNameFromUserId(journeyBeingWorkedOn.getCreatedByUserId()));
        createdOnEditText.setText(String.valueOf(journeyBeingWorkedOn.getCreatedOn().toString()));
        
        priorityFieldOutput.setText(getPriorityForJourney());
        
        // the UI setup above triggers the change listeners, so restore the previous modified state
        if (!isLocallyModifiedBeforeUISetup)
        {
            journeyBeingWorkedOn.clearLocallyModified();
        }
    }
    
    private void setupUIElementsWithJourneyCheckpointInfo()
    {
        if (journeyCheckpointBeingWorkedOnIfApplicable != null)
        {
            // Set the travel method in the UI.
            travelMethodTextView.setText(getTravelMethodNameForJourney());

            // Set the departure and arrival location
            // TODO - Smell - If the ui is going to build text including labels, 
            // it should hint at if it's an address or a lat/long. Otherwise, this ui does domain specific 
            // reasoning if the value is one or the other.
            departureLocationDisplayText.setText(ca
                .dortaro
                .safetymanager
                .helpers
                .ObjectHelper
                .defaultIfNull(journeyCheckpointBeingWorkedOnIfApplicable.getDepartureLocation(),
                               ca.dortaro.safetymanager.helpers.ObjectHelper.getStringResource(R
                                                                                                    .string
                                                                                                    .labelDepartureLocationDefault)));

            arrivalLocationDisplayText.setText(ca
                .dortaro
                .safetymanager
                .helpers
                .ObjectHelper
                .defaultIfNull(journeyCheckpointBeingWorkedOnIfApplicable.getArrivalLocation(), ca
                    .dortaro
                    .safetymanager
                    .helpers
                    .ObjectHelper
                    .getStringResource(R.string.labelArrivalLocationDefault)));

            // Set the departure and arrival estimated date times
            if (journeyCheckpointBeingWorkedOnIfApplicable.getEstimatedDepartureOn() != null)
            {
                depatureEstimatedTimeAndDateEditText.setText(journeyCheckpointBeingWorkedOnIfApplicable
                                                                 .getEstimatedDepartureOn()
                                                                 .toString());
            }
            else
            {
                // TODO - Smell - The UI level should never display a string which indicates an input type, 
                // this sort of tip should be done by label formatting or a value faded into the text area 
                // that it being edited. We might use string R for time 
                // and have format strings that format how the tooltip displays, similar for the date.
                // Right now, intercepting the display value for this seems wrong since any string in touch 
                // with ui doesn't allow internationalization handling.
                depatureEstimatedTimeAndDateEditText.setText(R.string.labelPickTime);
            }
            
            if (journeyCheckpointBeingWorkedOnIfApplicable.getEstimatedArrivalOn() != null)
            {
                // TODO - Smell - Same issues as listed above here
                arrivalEstimatedTimeAndDateEditText.setText(journeyCheckpointBeingWorkedOnIfApplicable
                                                                .getEstimatedArrivalOn()
                                                                .toString());
            }
            else
            {
                // TODO - Smell - Same issue as above as well
                arrivalEstimatedTimeAndDateEditText.setText(R.string.labelPickTime);
            }
        }
    }
    
    private String getNotificationLevelForJourney()
    {
        return journeyBeingWorkedOn.getNotificationLevel().toString();
    }
    
    private String getTravelMethodNameForJourney()
    {
        // TODO: Deal with a better "no travel information has been provided." String than unknown.
        String travelMethodText = TravelMethod.Unknown.toString();
        
        
        // Falls back to the Unknown label when there is no checkpoint or no travel method.
        if (journeyCheckpointBeingWorkedOnIfApplicable != null && 
                journeyCheckpointBeingWorkedOnIfApplicable.getTravelMethod() != null)
        {
            travelMethodText = journeyCheckpointBeingWorkedOnIfApplicable.getTravelMethod().toString();
        }
        
        return travelMethodText;
    }
    
    private String getPriorityForJourney()
    {
        return journeyBeingWorkedOn.getPriority().toString();
    }

    /**
     * Method that returns the user's name based off of their user id.
     * 
     * @param userID The id of the user.
     * @return The user's name as a string.
     */
    private String getUserNameFromUserId(int userID)
    {
        // loop through all of the users from the datastore
        for (User user : mData.getUsers())
        {
            // check if the right user
            if (user.getId() == userID)
            {
                // return the user's name
                return user.getUsername();
            }
        }
        
        // lets fail safely and return an empty string
        return "";
    }
    
    private String getStatusForJourney()
    {
        return journeyBeingWorkedOn.getStatus().toString();
    }
    
    /* UI SETUP FUNCTIONS */
    
    private void launchLeavingWarningDialog()
    {
        new AlertDialog.Builder(this)
                .setTitle(R.string.titleConfirm)
                .setMessage(R.string.promptAbandonChanges)
                .setCancelable(true)
                .setNegativeButton(R.string.noPrompt, new DialogInterface.OnClickListener() 
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) 
                    {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.yesPrompt, new DialogInterface.OnClickListener() 
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) 
                    {
                        // Remove the journey and its details from the temporary store.
                        removeJourneyAndAllDetailsFromStore(journeyBeingWorkedOn, new DataSource.TempStore());
                        
                        finish();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
    
    private void launchPrioritySettingDialog()
    {
        // The index chosen in the dialog is used directly on getEnumConstants. This relies on the
        // labels from EnumHelper.ToLabels being in declaration order.
        final Priority[] priorities = Priority.class.getEnumConstants();
        CharSequence[] priorityLabels = EnumHelper.ToLabels(Priority.class);
        
        new AlertDialog.Builder(this)
                .setTitle(R.string.promptJourneyPriority)
                .setItems(priorityLabels, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        journeyBeingWorkedOn.setPriority(priorities[which]);
                        journeyBeingWorkedOn.setLocallyModified();
                        
                        priorityFieldOutput.setText(getPriorityForJourney());
                    }
                }).setCancelable(true)
                .show();
    }

    private void launchNotificationLevelDialog()
    {
        // The same index mapping applies here: the labels and the constants must stay in the same
        // order.
        final NotificationLevel[] notificationLevels = NotificationLevel.class.getEnumConstants();
        CharSequence[] notificationLabels = EnumHelper.ToLabels(NotificationLevel.class);

        new AlertDialog.Builder(JourneyItemEditor.this)
            .setTitle(R.string.titleSetNotificationLevel)
            .setItems(notificationLabels, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    journeyBeingWorkedOn.setNotificationLevel(notificationLevels[which]);
                    journeyBeingWorkedOn.setLocallyModified();

                    notificationLevelOutput.setText(getNotificationLevelForJourney());
                }
            }).setCancelable(true).show();
    }

    private void launchTravelMethodDialog()
    {
        CharSequence[] methodLabels = EnumHelper.ToLabels(TravelMethod.class);
        // The same index mapping applies to travel methods.
        final TravelMethod[] travelMethods = TravelMethod.class.getEnumConstants();
        
        new AlertDialog.Builder(JourneyItemEditor.this)
                .setTitle(R.string.titleSetJourneyMethod)
                .setItems(methodLabels, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The route is recalculated with the newly chosen travel method.
                        journeyCheckpointBeingWorkedOnIfApplicable.setTravelMethod(travelMethods[which]);
                        journeyCheckpointBeingWorkedOnIfApplicable.setLocallyModified();
                        travelMethodTextView.setText(getTravelMethodNameForJourney());

                        // Recalculate time to arrive if applicable.
                        calculateTimeToArrivalLocation();
                    }
                }).setCancelable(true)
                .show();
    }

    private <T> SparseArray<T> mapListToSparseArray(List<T> items, FunctionCompat<T, Integer> mapper, boolean excludeNullsFromArray)
    {
        // Returns null, not an empty array, when either argument is null.
        if (items == null || mapper == null)
        {
            return null;
        }
        
        SparseArray<T> mappedItems = new SparseArray<>();
        
        for(T item : items)
        {
            Integer value = mapper.apply(item);
            if (value == null && excludeNullsFromArray)
            {
                continue;
            }
            
            // When excludeNullsFromArray is false, a null key throws NullPointerException here,
            // because it is unboxed to int. A repeated key replaces the earlier item.
            mappedItems.put(value, item);
        }
        
        return mappedItems;
    }
    
    private <T, E> Set<E> mapListToSet(List<T> items, FunctionCompat<T, E> mapper, boolean excludeNullsFromSet)
    {
        // Returns null, not an empty set, when either argument is null. Duplicate values collapse
        // into one entry.
        if (items == null || mapper == null)
        {
            return null;
        }

        Set<E> mappedItems = new HashSet<>();

        for(T item : items)
        {
            E value = mapper.apply(item);

            if (value == null && excludeNullsFromSet)
            {
                continue;
            }

            mappedItems.add(value);
        }

        return mappedItems;
    }
    
    private void launchCustomNotificationListDialog()
    {
        // The custom list is meaningful only for the Custom notification level. Any other level
        // makes the tap do nothing.
        if (journeyBeingWorkedOn.getNotificationLevel() != NotificationLevel.Custom)
        {
            return;
        }
        
        int userCount = mData.getUsers().size();
        String[] userList = new String[userCount];
        boolean[] userSelected = new boolean[userCount];
        final Set<Integer> securityItemUserIds = mapListToSet(securityItems, new 
                FunctionCompat<SecurityItem, Integer>() {
            @Override
            public Integer apply(SecurityItem securityItem)
            {
                // Null and deleted security items are both excluded, so only live entries are
                // preselected.
                if (securityItem == null)
                {
                    return null;
                }
                else if (securityItem.isLocallyDeleted())
                {
                    return null;
                }
                else
                {
                    return securityItem.getUserId();
                }
            }
        }, true);
        
        this.launchPeopleDialog(R.string.titleCustomNotificationUsers, 
            mData.getActiveJourneyEmployees(), securityItemUserIds, true, new 
                FunctionCompat<List<JourneyEmployee>, Void>() {

            @Override
            public Void apply(List<JourneyEmployee> users)
            {
                handleSecurityItemSelection(users);
                // The count shows how many users were chosen in the dialog.
                updateCustomNotificationListNumber(users.size());
                
                return null;
            }
        });
    }
    
    private void launchResponsibleForCheckinDialog(final List<JourneyEmployee> theChosenUsers)
    {
        final Set<Integer> userResponsibleForCheckin = mapListToSet(journeyUsers, new 
            FunctionCompat<JourneyUser, Integer>() {
            @Override
            public Integer apply(JourneyUser journeyUser)
            {
                if (journeyUser != null && journeyUser.getIsResponsibleForCheckin())
                {
                    return journeyUser.getUserId();
                }
                else
                {
                    return null;
                }
            }
        }, true);

        // allowMultiple is false here, so the dialog allows at most one user to be chosen as
        // responsible for checkin.
        launchPeopleDialog(R.string.titleJourneyUserCheckIn, theChosenUsers, 
            userResponsibleForCheckin, false, new 
                FunctionCompat<List<JourneyEmployee>, Void>() {

            @Override
            public Void apply(List<JourneyEmployee> users)
            {
                // The first list is the full set of people chosen earlier. The second is the
                // single-choice result, so it holds zero or one checkin users.
                handleJourneyUserSelection(theChosenUsers, users);
                // The count shown is the number of people chosen, not the number of checkin users.
                updatePeopleUserNumber(theChosenUsers.size());
                return null;
            }
        });
    }
    
    private void launchPeopleDialog(@StringRes int titleResource, final List<JourneyEmployee> usersToShow, 
    final Set<Integer> currentSelectionIds, boolean allowMultiple, final FunctionCompat<List<JourneyEmployee>, Void> selectionDone)
    {
        // The working selection starts with only the users already selected. The mapper returns
        // null for everyone else, and nulls are excluded.
        final SparseArray<JourneyEmployee> currentUsers = mapListToSparseArray(usersToShow, 
            new FunctionCompat<JourneyEmployee, Integer>() {
            @Override
            public Integer apply(JourneyEmployee user)
            {
                if (user != null && currentSelectionIds.contains(user.getId()))
                {
                    return user.getId();
                }
                else
                {
                    return null;
                }
            }
        }, true);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
            .setTitle(titleResource)
            .setCancelable(false)
            .setPositiveButton(R.string.actionNext, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    // SparseArray returns values in ascending key order. The resulting list is
                    // therefore sorted by user id, not by the order the rows appear in the dialog.
                    List<JourneyEmployee> userList = mapSparseArrayToList(currentUsers);

                    selectionDone.apply(userList);

                }
            })
            .setNegativeButton(R.string.actionCancel, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    dialogInterface.dismiss();
                }
            });
        
        String[] userList = new String[usersToShow.size()];

        if (allowMultiple)
        {
            boolean[] userSelected = new boolean[usersToShow.size()];

            for (int i = 0; i < usersToShow.size(); ++i)
            {
                final JourneyEmployee user = usersToShow.get(i);
                userList[i] = user.getName();
                userSelected[i] = currentSelectionIds.contains(user.getId());
            }
            builder.setMultiChoiceItems(userList, userSelected, new DialogInterface.OnMultiChoiceClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int position, boolean userChosen)
                {
                    // The position is checked against the list bounds before it is used as an
                    // index.
                    if (position >= 0 && position < usersToShow.size())
                    {
                        JourneyEmployee removedOrAdded = usersToShow.get(position);

                        if (userChosen)
                        {
                            // add the item to the current users
                            currentUsers.put(removedOrAdded.getId(), removedOrAdded);
                        }
                        else
                        {
                            // remove the user from the currentUsers
                            currentUsers.remove(removedOrAdded.getId());
                        }
                    }
                }
            });
        }
        else
        {
            // A value of -1 means no row is preselected. Only the first user that matches the
            // current selection is marked.
            int selectedItem = -1;
            
            for (int i = 0; i < usersToShow.size(); ++i)
            {
                final JourneyEmployee user = usersToShow.get(i);
                userList[i] = user.getName();
                
                if (selectedItem < 0 && currentSelectionIds.contains(user.getId()))
                {
                    selectedItem = i;
                }
            }
            
            builder.setSingleChoiceItems(userList, selectedItem, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    // The selection is cleared on every tap, which keeps at most one entry in
                    // single-choice mode.
                    currentUsers.clear();
                    
                    if (i >= 0 && i < usersToShow.size())
                    {
                        JourneyEmployee removedOrAdded = usersToShow.get(i);
                        currentUsers.put(removedOrAdded.getId(), removedOrAdded);
                    }
                }
            });
        }
        
        builder.show();
    }
    
    private void launchPeopleDialog()
    {
        final Set<Integer> currentUsers = mapListToSet(journeyUsers, new 
            FunctionCompat<JourneyUser, Integer>()
        {
            @Override
            public Integer apply(JourneyUser journeyUser)
            {
                // Users flagged for deletion map to null and are left out, so they show as
                // unselected in the dialog.
                if (journeyUser == null)
                {
                    return null;
                }
                else if (journeyUser.isLocallyDeleted())
                {
                    return null;
                }
                return journeyUser.getUserId();
            }
        }, true);
        
        launchPeopleDialog(R.string.titleJourneyUsers, 
                mData.getActiveJourneyEmployees(), currentUsers, true, 
                new FunctionCompat<List<JourneyEmployee>, Void>() 
        {
            @Override
            public Void apply(List<JourneyEmployee> users)
            {
                // Choosing at least one person leads on to the checkin dialog. With an empty
                // choice, only the displayed count is updated.
                if (users.size() > 0)
                {
                    // launch the responsible dialog
                    launchResponsibleForCheckinDialog(users);
                } else
                {

                    // Update the displayed people count.
                    updatePeopleUserNumber(users.size());
                }
                
                return null;
            }
        });
    }

    private void launchLocationDialog(@StringRes final int titleResource, String defaultAddress, final
    List<LocationService.Address> addresses, final FunctionCompat<LocationService.Address, Void> onSelection)
    {
        // When no addresses are given, an empty array leaves the dialog showing only the inflated
        // buttons.
        String[] addressesList = new String[0];
        
        // Convert the list of addresses to a list of addresses for presentation.
        if (addresses != null)
        {
            addressesList = new String[addresses.size()];
            int i = 0;
            for (LocationService.Address address : addresses)
            {
                addressesList[i] = address.getAddress();
                ++i;
            }
        }

        // Get a reference to the LayoutInflater
        LayoutInflater inflater = getLayoutInflater();

        // Get a reference to the dialog we're going to inflate and add to a summary dialog
        View dialog = inflater.inflate(R.layout.location_dialog_button, null);

        // show() returns the built dialog, and the button handlers below use it to dismiss the
        // dialog.
        final AlertDialog summaryDialog = new AlertDialog.Builder(JourneyItemEditor.this)
            .setTitle(titleResource)
            .setView(dialog)
            .setItems(addressesList, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface summaryDialog, int which)
                {
                    // The list rows are built from the same list in the same order, so the index
                    // picks the matching address.
                    onSelection.apply(addresses.get(which));
                }
            })
            .setCancelable(false)
            .show();

        // Get reference to edit_text_location
        final EditText editTextLocation = (EditText) dialog.findViewById(R.id.edit_text_location);

        if (defaultAddress != null && !defaultAddress.isEmpty())
        {
            editTextLocation.setText(defaultAddress);
        }

        // Get reference to views for the buttons
        Button currentLocationButton = (Button) dialog.findViewById(R.id.current_location);
        Button searchButton = (Button) dialog.findViewById(R.id.search);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancel);
        Button okayButton = (Button) dialog.findViewById(R.id.okay);

        // Set action for cancelButton
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                summaryDialog.dismiss();
            }
        });

        // Set action for currentLocationButton
        currentLocationButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog is dismissed before the lookup starts. The result arrives later
                // through the callback.
                summaryDialog.dismiss();

                // Get current location
                final Location currentLocation = LocationHelper.currentLocation();

                // grab the address
                getAddressFromLocation(currentLocation, new FunctionCompat<List<LocationService.Address>, Void>() {
                    @Override
                    public Void apply(List<LocationService.Address> addresses)
                    {
                        // if we have no address to display, then we'll use a latitude and longitude value
                        if (addresses.size() == 0 && currentLocation != null)
                        {
                            onSelection.apply(new LocationService.Address()
                            {
                                @Override
                                public String getAddress()
                                {
                                    return ObjectHelper.getStringResource(R.string.labelLatLong, currentLocation.getLatitude(), currentLocation.getLongitude()).toString();
                                }

                                @Override
                                public Double getLatitude()
                                {
                                    return currentLocation.getLatitude();
                                }

                                @Override
                                public Double getLongitude()
                                {
                                    return currentLocation.getLongitude();
                                }
                            });
                        }
                        else if (addresses.size() == 1)
                        {
                            // only one address match
                            onSelection.apply(addresses.get(0));
                        }
                        else
                        {
                            // otherwise re-display our collection and hope to find a match
                            launchLocationDialog(titleResource, editTextLocation.getText().toString(), addresses, onSelection);
                        }

                        return null;
                    }
                });
            }
        });

        // Set actions for okayButton
        okayButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Empty text shows a toast and leaves the dialog open.
                if (!editTextLocation.getText().toString().isEmpty())
                {
                    summaryDialog.dismiss();
                    onSelection.apply(new LocationService.Address()
                    {
                        @Override
                        public String getAddress()
                        {
                            return String.valueOf(editTextLocation.getText());
                        }

                        @Override
                        public Double getLatitude()
                        {
                            // Null coordinates make the location handlers keep any latitude and
                            // longitude already stored on the checkpoint.
                            return null;
                        }

                        @Override
                        public Double getLongitude()
                        {
                            return null;
                        }
                    });
                }
                else
                {
                    Toast.makeText(JourneyItemEditor.this, R.string.messageEmptyAddress, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Set actions for searchButton
        searchButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (!editTextLocation.getText().toString().isEmpty())
                {
                    // The dialog closes while the search runs, and the results reopen it.
                    summaryDialog.dismiss();

                    getLocationsFromQuery(String.valueOf(editTextLocation.getText()), new FunctionCompat<List<LocationService.Address>, Void>() {
                        @Override
                        public Void apply(List<LocationService.Address> addresses)
                        {
                            // Redisplay the dialog with the new result set
                            launchLocationDialog(titleResource, editTextLocation.getText().toString(), addresses, onSelection);
                            return null;
                        }
                    });
                }
                else
                {
                    Toast.makeText(JourneyItemEditor.this, R.string.messageEmptyAddress, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Check that current location is being tracked.
        if (LocationHelper.isTracking())
            currentLocationButton.setVisibility(View.VISIBLE);
        else
            currentLocationButton.setVisibility(View.GONE);
    }

    /**
     * Gets the correct Calendar object based on the selected date time picker. This is used to 
     * pre-populate the time and date picker values based on the stored Journey values.
     * @param isArrival The state the user is editing. True for arrival, false for departure.
     * @return Returns a Calendar object based on the arrival or deapture dates.
     */
    private Calendar getCalendarForTimePicker(final boolean isArrival)
    {
        // Default to today.
        Calendar c = Calendar.getInstance();
        
        // When the stored time is null, the calendar stays at the current time.
        if (isArrival)
        {
            if (journeyCheckpointBeingWorkedOnIfApplicable.getEstimatedArrivalOn() != null)
            {
                c.setTime(journeyCheckpointBeingWorkedOnIfApplicable.getEstimatedArrivalOn());
            }
        }
        else
        {
            if (journeyCheckpointBeingWorkedOnIfApplicable.getEstimatedDepartureOn() != null)
            {
                c.setTime(journeyCheckpointBeingWorkedOnIfApplicable.getEstimatedDepartureOn());
            }
        }
        
        return c;
    }

    /**
     * Launches the date picker dialog.
     * @param isArrival Flag indicating what the user is choosing. True for arrival, false for departure.
     */
    private void launchDatePickerDialog(final boolean isArrival)
    {
        // Get year, month and day from the journey's values.
        Calendar c = getCalendarForTimePicker(isArrival);

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {
                // The calendar starts at the current moment. Only the day, month and year are
                // replaced, so the seconds and milliseconds of now carry into the final value.
                // Both Calendar and DatePicker count months from 0, so monthOfYear can be used as
                // it is.
                Calendar newDate = Calendar.getInstance();

                // Update month, year and date to the new values.
                newDate.set(Calendar.DATE, dayOfMonth); 
                newDate.set(Calendar.MONTH, monthOfYear);
                newDate.set(Calendar.YEAR, year);

                // Launch the next dialog to pick the time.
                launchTimePickerDialog(isArrival, newDate);
            }
        }, year, month, day);
        
        // Launch the datepicker dialog.
        datePickerDialog.show();
    }

    /**
     * Launches the time picker dialog once the date picker dialog has executed.
     * @param isArrival Flag indicating what the user is choosing. True for arrival, false for departure.
     * @param c Calendar object holding the new month, year and date the user selected.
     */
    private void launchTimePickerDialog(final boolean isArrival, final Calendar c)
    {
        // Get the hour and minute values from our Calendar object.
        Calendar timeSource = getCalendarForTimePicker(isArrival);

        // The hour and minute are prefilled from the stored value for this field, not from the
        // date just picked. When no value is stored, they come from the current time.
        int hour = timeSource.get(Calendar.HOUR_OF_DAY);
        int minute = timeSource.get(Calendar.MINUTE);
        
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener()
        {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour)
            {
                // Set the hour and minute to our new time.
                c.set(Calendar.MINUTE, minuteOfHour);
                c.set(Calendar.HOUR_OF_DAY, hourOfDay);

                // A new arrival time is stored as given and causes no recalculation. A new
                // departure time recalculates the route, which then replaces the arrival time.
                if (isArrival)
                {
                    journeyCheckpointBeingWorkedOnIfApplicable.setLocallyModified();
                    journeyCheckpointBeingWorkedOnIfApplicable.setEstimatedArrivalOn(c.getTime());

                    arrivalEstimatedTimeAndDateEditText.setText(c.getTime().toString());
                }
                else
                {
                    journeyCheckpointBeingWorkedOnIfApplicable.setLocallyModified();
                    journeyCheckpointBeingWorkedOnIfApplicable.setEstimatedDepartureOn(c.getTime());

                    depatureEstimatedTimeAndDateEditText.setText(c.getTime().toString());
                    
                    // Recalculate time to travel as the departure date has been updated.
                    calculateTimeToArrivalLocation();
                }
            }
        }, hour, minute, false);
        timePickerDialog.show();
    }

    /* PROPERTY BUTTONS */

    /**
     * Changes the selected priority for the journey.
     */
    public void priorityOnClick(View v)
    {
        launchPrioritySettingDialog();
    }

    /**
     * Changes the selected notification level for the journey.
     */
    public void notificationLevelOnClick(View v)
    {
        launchNotificationLevelDialog();
    }
    
    /**
     * Changes the selected travel method for the journey.
     */
    public void travelMethodOnClick(View v)
    {
        launchTravelMethodDialog();
    }

    /**
     * Changes to the people selection dialog.
     */
    public void peopleOnClick(View v)
    {
        launchPeopleDialog();
    }

    /**
     * Launches the custom notification dialog
     */
    public void customNotificationListOnClick(View v)
    {
        launchCustomNotificationListDialog();
    }
    
    public void departureLocationOnClick(View v)
    {
        // Launch the location dialog.
        launchLocationDialog(R.string.promptDepartureLocation, 
            journeyCheckpointBeingWorkedOnIfApplicable.getDepartureLocation(), 
                new LinkedList<LocationService.Address>(), 
                new FunctionCompat<LocationService.Address, Void>() {
            @Override
            public Void apply(LocationService.Address address)
            {
                handleDepartureLocationUserDecision(address);
                return null;
            }
        });
    }

    public void arrivalLocationOnClick(View v)
    {
        // Launch the location dialog.
        launchLocationDialog(R.string.promptArrivalLocation, journeyCheckpointBeingWorkedOnIfApplicable.getArrivalLocation(), 
            new LinkedList<LocationService.Address>(),

             new FunctionCompat<LocationService.Address, Void>()
             {
                  @Override
                  public Void apply(LocationService.Address address)
                  {
                      handleArrivalLocationUserDecision(address);
                      return null;
                  }
             });
    }
    
    public void arrivalEstimatedTimeOnClick(View v)
    {
        // Launch the date picker dialog.
        final boolean isArrival = true;
        launchDatePickerDialog(isArrival);
    }

    public void departureEstimatedTimeOnClick(View v)
    {
        // Launch the date picker dialog.
        final boolean isArrival = false;
        launchDatePickerDialog(isArrival);        
    }

    /* Override Methods */


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.saveAndExitButton:
                // save the journey
                doUserCheckAndSaveJourney(
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // finish the activity.
                            finish();
                        }
                    });

                return true;
            case android.R.id.home:
                // ask the user before leaving the activity
                onBackPressed();
                return true;
            case 0:
                    Uri gmmIntentUri = Uri.parse("geo:37.7749,-122.4194");
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    // The intent is started only if some installed activity can handle it.
                    // startActivity would otherwise throw ActivityNotFoundException.
                    if (mapIntent.resolveActivity(getPackageManager()) != null) 
                    {
                        startActivity(mapIntent);
                    }
                return true;
            default:
                return false;
        }
    }

    /**
     * Creates a new Journey and populates the default values.
     * @return A journey with some default values populated. (user id, company id, etc.).
     */
    protected Journey createNewJourney()
    {
        Journey journey = new Journey();

        journey.setCompanyId(DataSource.getCurrentUser().getCompanyId());
        journey.setCreatedByUserId(DataSource.getCurrentUser().getId());
        journey.setCreatedOn(new Date());
        // New journeys default to a 120-minute checkin interval and a 20-minute escalation.
        journey.setCheckinIntervalMinutes(120);
        journey.setEscalationMinutes(20);
        journey.setIsActive(true);
        // Every new journey starts active and in the Pending status.
        journey.setStatus(JourneyStatus.Pending);

        return journey;
    }

    /* INIT OVERRIDES */
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // call the base method
        super.onCreate(savedInstanceState);
        
        // set the content view for this activity
        setContentView(R.layout.activity_journey_item_editor);
        
        // setup some UI items
        setupUIElements();
        
        // create references to an instance of Data Store and TempStore
        mData = new DataSource.DataStore();
        DataSource.TempStore tmp = new DataSource.TempStore();
        
        // On recreation, the journey and its details are restored from the TempStore through the
        // key saved in onSaveInstanceState.
        if (savedInstanceState != null &&
                savedInstanceState.containsKey(JourneyToEditGuidExtra))
        {
            // create a portable copy of the journey, if one is found in the TempStore
            journeyBeingWorkedOn = tmp.getPortableCopy(
                tmp.getJourney(savedInstanceState.getString(JourneyToEditGuidExtra)));
            
            // if our journey is not null
            if (journeyBeingWorkedOn != null)
            {
                // show the journey details
                showJourneyDetails(tmp);
            }
        }
        
        // if the journeyBeingWorkedOn is still null, because the temp store did not have any items
        // create one from a passed in extra, or a created one
        if (journeyBeingWorkedOn == null)
        {
            // get the journey guid extra from the intent
            String extraGuid = getIntent().getStringExtra(JourneyToEditGuidExtra);

            // test if the extra guid is null
            if (extraGuid == null)
            {
                // we did not have an extra, so we must be creating a new one

                // assign a new journey to the journeyBeingWorkedOn
                journeyBeingWorkedOn = createNewJourney();

                // show the journey details
                showJourneyDetails(mData);
            }
            else
            {
                // the extra is not null, so we must be editing one
                
                // look up our journey in the TempStore
                journeyBeingWorkedOn = tmp.getJourney(extraGuid);
                
                // if our journey is not null
                if (journeyBeingWorkedOn != null)
                {
                    // create a portable copy of the journey
                    journeyBeingWorkedOn = tmp.getPortableCopy(journeyBeingWorkedOn);
                    
                    // show the journey details
                    showJourneyDetails(tmp);
                }
                else
                {
                    // look up our journey in the DataStore
                    journeyBeingWorkedOn = mData.getJourney(extraGuid);
                    
                    // if our journey is not null
                    if (journeyBeingWorkedOn != null)
                    {
                        // create a portable copy of the journey
                        journeyBeingWorkedOn = mData.getPortableCopy(journeyBeingWorkedOn);
                        
                        // show the journey details
                        showJourneyDetails(mData);
                    }
                }
            }
        }

        // make sure that journeyBeingWorkedOn is not null
        if (journeyBeingWorkedOn == null)
        {
            // show a error dialog and kill the activity
            AlertDialog.Builder builder = new AlertDialog.Builder(JourneyItemEditor.this)
                    .setMessage(R.string.messageErrorLoadingJourney)
                    .setTitle(R.string.errorTitle)
                    .setNeutralButton(R.string.actionDismiss, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            finish();
                        }
                    });
            
            // build and display the dialog
            builder.create().show();
        }
        else
        {
            // setup the toolbar
            Toolbar mToolbar = (Toolbar) findViewById(R.id.my_toolbar);
            // This local variable shadows the mToolbar field, which was looked up under a
            // different id. Only this toolbar becomes the action bar.
            setSupportActionBar(mToolbar);
        
            // add the up arrow to the action bar
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void loadJourneyUsers(DataSource.DataStore data)
    {
        if (journeyBeingWorkedOn != null)
        {
            List<JourneyUser> users = data.getJourneyUsers(journeyBeingWorkedOn);
            // Entries already in journeyUsers are merged with the store's data, not replaced by
            // it.
            combineUserRelatedListFromDataStore(data, users, journeyUsers, JourneyUser.class);
        }
        
        // Update the displayed number of journey users.
        updatePeopleUserNumber(countNotLocallyDeleted(journeyUsers));
    }

    private <T extends UserRelated> FunctionCompat<T, Integer> mapToUserId(Class<T> clazz)
    {
        return new FunctionCompat<T, Integer>()
        {
            @Override
            public Integer apply(T t)
            {
                if (t == null)
                {
                    return null;
                }
                else
                {
                    return t.getRelatedUserId();
                }
            }
        };
    }

    /**
     * Combines the items loaded from the data store with the current list.
     *
     * @param newItems Items loaded from the data store.
     * @param currentItems The list being edited.
     * @param <T>
     */
    protected <T extends UserRelated & ODataEntity> void combineUserRelatedListFromDataStore(final DataSource.DataStore 
    dataStore, 
        List<T> newItems, final List<T> currentItems, Class<T> clazz)
    {
        ca.dortaro.safetymanager.helpers.ListHelper.getListCombinationOperations(newItems, 
            currentItems, mapToUserId(clazz), mapToUserId(clazz),  
            
        // create a portable item and add it to the currentItems
        new FunctionCompat<T, Void>()
        {
            @Override
            public Void apply(T t)
            {
                // Only RealmModel instances can be passed to getPortableCopy. Any other item that
                // shows up as new is silently skipped.
                if (t instanceof RealmModel && t instanceof ODataEntity)
                {
                    T temp = (T) dataStore.getPortableCopy((RealmModel) t);
                    
                    // Entries flagged as deleted in the store are not added back into the edited
                    // list.
                    if (!((ODataEntity)temp).isLocallyDeleted())
                    {
                        currentItems.add(temp);
                    } 
                }
                return null;
            }
        },

        // if the current item is not locally modified or locally deleted, update the item, otherwise, leave as is...
        new FunctionCompat<Pair<T, T>, Void>()
        {
            @Override
            public Void apply(Pair<T, T> ttPair)
            {
                if (ttPair.second != null && ttPair.first != null)
                {
                    // take the current user
                    final T user = ttPair.second;
                    
                    if (user instanceof UserRelated)
                    {
                        // make sure that the security item is not modified and is not deleted
                        if (!((ODataEntity)user).isLocallyModified() && !((ODataEntity)user).isLocallyDeleted())
                        {
                            // find the index of the security item and set the correct item
                            int index = currentItems.indexOf(ttPair.second);
                            currentItems.set(index, ttPair.first);
                        }
                    }
                }
                
                return null;
            }
        },

        // if the value is not locally modified, remove it from the currentItems
        new FunctionCompat<T, Void>() {
            @Override
            public Void apply(T t)
            {
                // remove the journey user only if it is not locally modified
                if (!t.isLocallyModified())
                {
                    currentItems.remove(t);
                }
                
                return null;
            }
        });
    }

    protected void removeJourneyAndAllDetailsFromStore(Journey journey, DataSource.DataStore store)
    {
        store.removeItem(journey);
        
        for(JourneyCheckpoint checkpoint : store.getJourneyCheckpoints(journey))
        {
            store.removeItem(checkpoint);
        }
        
        for(JourneyUser user : store.getJourneyUsers(journey))
        {
            store.removeItem(user);
        }
        
        for(SecurityItem item : store.getSecurityItems(journey))
        {
            store.removeItem(item);
        }
    }


    protected void loadJourneyCustomNotifications(final DataSource.DataStore data)
    {
        if (journeyBeingWorkedOn != null)
        {
            // get all of the security items for the journey
            List<SecurityItem> items = data.getJourneyNotificationUsers(journeyBeingWorkedOn);
            combineUserRelatedListFromDataStore(data, items, securityItems, SecurityItem.class);
        }
        
        // update the displayed number of custom notification users.
        updateCustomNotificationListNumber(countNotLocallyDeleted(securityItems));
    }
    
    protected void retrieveJourneyDetailsFromServerAndDisplay()
    {
        // Only journeys with a positive id are refreshed from the server, and only when the
        // network is allowed.
        if (journeyBeingWorkedOn != null &&
                journeyBeingWorkedOn.getId() > 0 &&
                NetworkHelper.getInstance().isNetworkAllowed())
        {
            // we should check for an update

            // create a load fragment
            LoadFragment dlg = null;
            dlg = LoadFragment.newInstance(ObjectHelper.getStringResource(R.string.messageLoadingJourneyDetails));
            dlg.show(getSupportFragmentManager(), LoadFragment.class.getName());
            dlg.setCancelable(false);
            
            // request a journey load from the DataStore
            DataSource.DataOperation op = mData.updateAllJourneyDetailsFromServer(journeyBeingWorkedOn);
            dlg.listenTo(op);
            op.addListener(new DataSource.OperationListener()
            {
                @Override
                public void Success(DataSource.DataOperation op)
                {
                    // schedule on the MAIN thread the displaying of the journey details
                    AsyncHelper.postToUIThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // reacquire our journeyBeingWorkedOn from the DataStore, then display our journey details
                            Journey journey = mData.getJourney(journeyBeingWorkedOn.getUniqueKey());
                            
                            // if our journey is not null
                            if (journey != null && !journeyBeingWorkedOn.isLocallyModified())
                            {
                                // reset journeyBeingWorkedOn
                                journeyBeingWorkedOn = mData.getPortableCopy(journey);
                            }
                            
                            // display our journey details
                            showJourneyDetails(mData);
                        }
                    });
                }

                @Override
                public void Error(DataSource.DataOperation op)
                {
                    // schedule on the MAIN thread that we've had an error
                    AsyncHelper.postToUIThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // show an error dialog
                            new AlertDialog.Builder(JourneyItemEditor.this)
                                .setNeutralButton(R.string.actionDismiss, null)
                                .setMessage(R.string.messageErrorUpdatingJourneyFromServer)
                                .setTitle(R.string.errorTitle)
                                .create()
                                .show();
                        }
                    });
                }
            });
        }
    }
    
    /**
     * The checkpoint and the lists are loaded before the UI is filled, because the setup methods
     * read them.
     */
    protected void showJourneyDetails(DataSource.DataStore data)
    {
        // set up the journey checkpoint
        setupJourneyCheckpoint(data);
        
        // update the user list
        loadJourneyUsers(data);
        
        // update the custom notification list
        loadJourneyCustomNotifications(data);
        
        // add pojo values to the UI
        setupUIElementsWithJourneyInfo();
        
        // add the journey checkpoints to the UI (if applicable)
        setupUIElementsWithJourneyCheckpointInfo();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        
        if (journeyBeingWorkedOn == null)
        {
            return;
        }
        
        // Every object being edited is written to the TempStore. The bundle only carries the
        // journey's unique key, so a recreated activity must find the rest of the data in this
        // store.
        DataSource.TempStore tmp = new DataSource.TempStore();
        tmp.put(journeyBeingWorkedOn);
        tmp.put(journeyCheckpointBeingWorkedOnIfApplicable);

        for (JourneyUser user : journeyUsers)
        {
            tmp.put(user);
        }
        
        for(SecurityItem item : securityItems)
        {
            tmp.put(item);
        }
        
        // This key has the same name as the intent extra. onCreate checks the bundle first and
        // falls back to the intent only if that fails.
        outState.putString(JourneyToEditGuidExtra, journeyBeingWorkedOn.getUniqueKey());
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // onStart runs every time the activity becomes visible, so the server refresh repeats, for
        // example after returning from another app.
        retrieveJourneyDetailsFromServerAndDisplay();
    }

    @Override
    public void onBackPressed()
    {
        // Back always goes through the confirmation dialog instead of closing the activity
        // directly.
        launchLeavingWarningDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.journey_management_menu, menu);
        
        return super.onCreateOptionsMenu(menu);
    }


    private static class LookupAddress extends AsyncTask<Location, Void, List<LocationService.Address>>
    {
        private List<FunctionCompat<List<LocationService.Address>, Void>> completionListeners = new 
            LinkedList<>();
        private LocationService service;
        
        
        public LookupAddress(LocationService withService)
        {
            service = withService;
        }
        
        public LookupAddress addCompletionListener(FunctionCompat<List<LocationService.Address>, Void> result)
        {
            // Null listeners are ignored, so every stored listener can be called without a check.
            if (result != null)
            {
                completionListeners.add(result);
            }
            
            return this;
        }

        @Override
        protected void onPostExecute(List<LocationService.Address> addresses)
        {
            super.onPostExecute(addresses);
            
            // Listeners run on the main thread, in the order they were added.
            for (FunctionCompat<List<LocationService.Address>, Void> listener : completionListeners)
            {
                listener.apply(addresses);
            }
        }

        @Override
        protected List<LocationService.Address> doInBackground(Location... location)
        {
            List<LocationService.Address> addresses = new LinkedList<>();
            
            for (Location loc : location)
            {
                List<LocationService.Address> locAddresses = service.getAddress(loc.getLatitude(), loc.getLongitude());
                
                // A null result for one location is skipped, and the remaining locations are still
                // added.
                if (locAddresses != null)
                {
                    addresses.addAll(locAddresses);
                }
            }
            
            return addresses;
        }
    }

    private static class LookupLocations extends AsyncTask<String, Void, List<LocationService.Address>>
    {
        private List<FunctionCompat<List<LocationService.Address>, Void>> completionListeners = new 
            LinkedList<>();
        private LocationService service;

        public LookupLocations(LocationService withService)
        {
            service = withService;
        }

        public LookupLocations addCompletionListener(FunctionCompat<List<LocationService.Address>, Void> result)
        {
            if (result != null)
            {
                completionListeners.add(result);
            }

            return this;
        }

        @Override
        protected void onPostExecute(List<LocationService.Address> addresses)
        {
            super.onPostExecute(addresses);

            for (FunctionCompat<List<LocationService.Address>, Void> listener : completionListeners)
            {
                listener.apply(addresses);
            }
        }

        @Override
        protected List<LocationService.Address> doInBackground(String... searchText)
        {
            List<LocationService.Address> addresses = new LinkedList<>();

            for (String address: searchText)
            {
                List<LocationService.Address> locAddress = service.getAddress(address);

                // A null result for one query is skipped.
                if (locAddress != null)
                {
                    addresses.addAll(locAddress);
                }
            }

            return addresses;
        }
    }

    private static class CalculateBestTripDuration extends AsyncTask<JourneyCheckpoint, Void, Double>
    {
        private List<FunctionCompat<Double, Void>> completionListeners = new LinkedList<>();
        private LocationService service;
        
        public CalculateBestTripDuration(LocationService withService)
        {
            service = withService;
        }
        
        public CalculateBestTripDuration addCompletionListener(FunctionCompat<Double, Void> result)
        {
            if (result != null)
            {
                completionListeners.add(result);
            }
            
            return this;
        }
        
        @Override
        protected void onPostExecute(Double aDouble)
        {
            super.onPostExecute(aDouble);
            
            for (FunctionCompat<Double, Void> listener : completionListeners)
            {
                listener.apply(aDouble);
            }
        }

        @Override
        protected Double doInBackground(JourneyCheckpoint... journeyCheckpoints)
        {
            // Lookup the routes between the departure and arrival and use the shortest duration.
            Double shortestDuration = null;
            
            for (JourneyCheckpoint checkpoint : journeyCheckpoints)
            {
                // Lookup potential routes.
                List<LocationService.Route> routes = service.getRoutes(checkpoint.getDepartureLocation(), checkpoint
                    .getArrivalLocation(), checkpoint.getTravelMethod());
                
                if (routes != null)
                {
                    for (LocationService.Route route : routes)
                    {
                        // Find a shorter time.
                        if (shortestDuration == null || route.getEstimatedDuration() < shortestDuration)
                        {
                            shortestDuration = route.getEstimatedDuration();
                        }
                    }
                }
            }
            
            return shortestDuration;
        }
    }

    class JourneySaveAsyncTask extends AsyncTask<Void, Void, Boolean>
    {
        Journey journey;
        JourneyCheckpoint checkpoint;
        List<JourneyUser> journeyUsers;
        List<SecurityItem> securityItems;

        FunctionCompat<Boolean, Void> resultCallback;
        
        public JourneySaveAsyncTask(Journey journey, JourneyCheckpoint checkpoint,
            List<JourneyUser> journeyUsers, List<SecurityItem> securityItems,
            FunctionCompat resultCallback)
        {
            this.journey = journey;
            this.checkpoint = checkpoint;
            // These are the activity's own list instances, so the task and the activity share
            // them. Any change made to them after execute is called is seen by the save.
            this.journeyUsers = journeyUsers;
            this.securityItems = securityItems;
            this.resultCallback = resultCallback;
        }
        
        @Override
        protected Boolean doInBackground(Void... voids)
        {
            // The DataStore is created inside doInBackground, on the worker thread, rather than
            // reusing mData from the activity.
            return new JourneyUpdater(new DataSource.DataStore()).createNewAssignment(journey, journeyUsers, securityItems, checkpoint);
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);
            
            // onPostExecute runs on the main thread, so the callback is free to change dialogs and
            // views.
            resultCallback.apply(result);
        }
    }
}
