/*
 * Assembles the defaults offered to form fields whose names start with known prefixes: the current
 * date, time, date-time and location, an asset's serial and attributes, and per-user defaults from
 * the local store. Each method fills a fresh DefaultFieldDefaultsBuilder and returns what its
 * build gives. AllCommonDefaults nests the results of the other methods into one set in a fixed
 * order. The builder puts newer additions ahead of older ones, so that order decides which source
 * wins when two matching entries have names of the same length.
 */
package ca.dortaro.safetymanager.data.formfields;

import android.location.Location;

import ca.dortaro.safetymanager.data.PreferredTeams;
import ca.dortaro.safetymanager.data.preferredteams.DefaultPreferredTeams;
import ca.dortaro.safetymanager.data.user.UserStore;
import ca.dortaro.safetymanager.db.Asset;
import ca.dortaro.safetymanager.db.OrganizationTeamHierarchy;
import ca.dortaro.safetymanager.db.User;
import ca.dortaro.safetymanager.helpers.CloseableHelper;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.FormHelper;
import ca.dortaro.safetymanager.helpers.LocationHelper;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class CommonFieldDefaults
{
    /**
     * Holds one prefix's formatted text, raw object and field type so the three time-based
     * defaults can be added in one loop.
     */
    private static class PrefixField
    {
        String prefix;
        Object rawValue;
        FormFieldType type;
        String value;
    }

    /**
     * Builds defaults that depend only on the clock and device position; the three time entries
     * are always added, so the result is never null.
     */
    public static FieldDefaults CommonDefaults()
    {
        FieldDefaultsBuilder builder = new DefaultFieldDefaultsBuilder();

        PrefixField[] fields = new PrefixField[] {
                new PrefixField() {{
                    prefix = "sm_populate_date";
                    // The raw Date and the text below come from separate new Date() calls, so they
                    // can differ by the time between the two calls.
                    rawValue = new Date();
                    // Text uses MEDIUM style in the default locale, so its wording follows the
                    // device settings.
                    value = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(new Date());
                    type = FormFieldType.Date;
                }},
                new PrefixField() {{
                    prefix = "sm_populate_time";
                    rawValue = new Date();
                    value = DateFormat.getTimeInstance(DateFormat.MEDIUM, Locale.getDefault()).format(new Date());
                    type = FormFieldType.Time;
                }},
                new PrefixField() {{
                    // sm_populate_date is also a prefix of this name, so a datetime field matches
                    // both entries; the builder resolves this by preferring the longer entry name.
                    prefix = "sm_populate_datetime";
                    rawValue = new Date();
                    value = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault()).format(new Date());
                    type = FormFieldType.DateTime;
                }}
        };

        for (PrefixField field : fields)
            builder.addField(field.prefix, field.value, field.rawValue, field.type);

        // Latitude and longitude are offered only when a current location is available; the raw
        // values are the autoboxed doubles and the text is their Double.toString form.
        Location location = LocationHelper.currentLocation();
        if (location != null) {
            builder.addField("sm_populate_latitude", Double.toString(location.getLatitude()), location.getLatitude(), FormFieldType.Text);
            builder.addField("sm_populate_longitude", Double.toString(location.getLongitude()), location.getLongitude(), FormFieldType.Text);
        }

        return builder.build();
    }

    /**
     * For a null serial this returns the result of an empty build, which the builder gives as
     * null; otherwise it returns a set holding only the serial as a Barcode field.
     */
    public static FieldDefaults AssetDefaults(String forSerial)
    {
        FieldDefaultsBuilder builder = new DefaultFieldDefaultsBuilder();

        if (forSerial == null)
            return builder.build();

        builder.addField("sm_asset_serialnumber", forSerial, forSerial, FormFieldType.Barcode);

        return builder.build();
    }

    /**
     * For a null asset this returns the empty build (null); otherwise it nests the serial set
     * first, then adds each non-null attribute as Text.
     */
    public static FieldDefaults AssetDefaults(Asset forAsset)
    {
        FieldDefaultsBuilder builder = new DefaultFieldDefaultsBuilder();

        if (forAsset == null)
            return builder.build();

        // If the asset's serial number is null, the nested call returns null and addExisting
        // throws IllegalArgumentException.
        builder.addExisting(AssetDefaults(forAsset.getSerialNumber()));

        if (forAsset.getName() != null)
            builder.addField("sm_asset_name", forAsset.getName(), forAsset.getName(), FormFieldType.Text);
        // The assigned operator is offered under two names; a field named sm_asset_operator_out
        // matches both, and the longer entry name wins.
        if (forAsset.getAssignedOperator() != null)
            builder.addField("sm_asset_operator", forAsset.getAssignedOperator(), forAsset.getAssignedOperator(), FormFieldType.Text);
        if (forAsset.getAssignedOperator() != null)
            builder.addField("sm_asset_operator_out", forAsset.getAssignedOperator(), forAsset.getAssignedOperator(), FormFieldType.Text);
        if (forAsset.getMake() != null)
            builder.addField("sm_asset_make", forAsset.getMake(), forAsset.getMake(), FormFieldType.Text);
        if (forAsset.getModel() != null)
            builder.addField("sm_asset_model", forAsset.getModel(), forAsset.getModel(), FormFieldType.Text);
        if (forAsset.getDescription() != null)
            builder.addField("sm_asset_description", forAsset.getDescription(), forAsset.getDescription(), FormFieldType.Text);
        if (forAsset.getCode() != null)
            builder.addField("sm_asset_code", forAsset.getCode(), forAsset.getCode(), FormFieldType.Text);
        if (forAsset.getLocation() != null)
            builder.addField("sm_asset_location", forAsset.getLocation(), forAsset.getLocation(), FormFieldType.Text);
        // Odometer and machine hours keep the original object as raw value and its toString as
        // text.
        if (forAsset.getOdometer() != null)
            builder.addField("sm_asset_odometer", forAsset.getOdometer().toString(), forAsset.getOdometer(), FormFieldType.Text);
        if (forAsset.getMachineHours() != null)
            builder.addField("sm_asset_machinehours", forAsset.getMachineHours().toString(), forAsset.getMachineHours(), FormFieldType.Text);
        if (forAsset.getOdometerUnits() != null)
            builder.addField("sm_asset_odometerunit", forAsset.getOdometerUnits(), forAsset.getOdometerUnits(), FormFieldType.Text);
        return builder.build();
    }

    /**
     * Combines clock, location, asset and user defaults into one non-null set; errors from the
     * user store are swallowed, so a store failure only drops the user defaults.
     */
    public static FieldDefaults AllCommonDefaults()
    {
        FieldDefaultsBuilder builder = new DefaultFieldDefaultsBuilder();
        UserStore localStore = DataSource.getLocalStore();

        builder.addExisting(CommonFieldDefaults.CommonDefaults());

        // A loaded asset object takes precedence over a bare asset number; with neither, no asset
        // fields are added.
        if (FormHelper.getAsset() != null)
            builder.addExisting(CommonFieldDefaults.AssetDefaults(FormHelper.getAsset()));
        else if (FormHelper.getAssetNumber() != null)
            builder.addExisting(CommonFieldDefaults.AssetDefaults(FormHelper.getAssetNumber()));

        User currentUser = DataSource.getCurrentUser();
        PreferredTeams teamPrefs = new DefaultPreferredTeams();

        if (currentUser != null) {
            // fetch the user defaults for this user for the selected team (if available)
            List<OrganizationTeamHierarchy> teams = teamPrefs.getPreferredTeams();
            // A team is passed only when exactly one preferred team is set; with none or several,
            // null is passed.
            OrganizationTeamHierarchy currentTeam = (teams != null && teams.size() == 1) ? teams.get(0) : null;

            try {
                // Added last so user defaults are checked first and win equal-length ties; a null
                // result makes addExisting throw, and the catch absorbs that too.
                builder.addExisting(localStore.getUserDefaults(currentUser, currentTeam));
            }
            catch (Exception exc) {
                // silently ignored
            }
        }

        try {
            // Runs whether or not a user exists, since the store is obtained before that check.
            CloseableHelper.CloseIfCloseable(localStore);
        }
        catch (Exception exc) {
            // don't care at all
        }

        return builder.build();
    }
}
