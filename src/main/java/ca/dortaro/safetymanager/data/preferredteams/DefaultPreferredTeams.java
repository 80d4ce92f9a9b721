/*
 * Persists the preferred team hierarchies in a private shared preferences file as a set of JSON
 * strings, one per team. Saving serializes each team with the shared Jackson mapper and writes the
 * whole set under one key; loading reads that set back and deserializes each entry, logging and
 * skipping any that fail. Because a set is stored, the order of the saved list is not kept, and
 * teams that serialize to identical JSON collapse into one.
 */
package ca.dortaro.safetymanager.data.preferredteams;

import android.content.Context;
import android.content.SharedPreferences;

import ca.dortaro.safetymanager.SAFETYmanagerApp;
import ca.dortaro.safetymanager.data.PreferredTeams;
import ca.dortaro.safetymanager.db.OrganizationTeamHierarchy;
import ca.dortaro.safetymanager.helpers.InsightHelper;
import ca.dortaro.safetymanager.helpers.JsonHelper;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * A {@link PreferredTeams} implementation that saves them to Android shared preferences.
 */
public class DefaultPreferredTeams implements PreferredTeams {

    protected static final String PreferredTeamsKey;
    protected static final String DefaultPreferredTeamsPreferences;
    static {
        // Both the file name and the key derive from the canonical class name, so moving or
        // renaming the class points at a new file and leaves saved teams unread.
        DefaultPreferredTeamsPreferences = DefaultPreferredTeams.class.getCanonicalName() + ".DefaultPreferredTeamsPreferences";
        PreferredTeamsKey = DefaultPreferredTeams.class.getCanonicalName() + ".PreferredTeamsKey";
    }

    protected final ObjectMapper objectMapper;
    protected final SharedPreferences preferences;

    /**
     * Constructor.
     */
    public DefaultPreferredTeams() {
        objectMapper = JsonHelper.getDefaultMapper();
        preferences = SAFETYmanagerApp.getInstance().getSharedPreferences(DefaultPreferredTeamsPreferences, Context.MODE_PRIVATE);
    }

    @Override
    public List<OrganizationTeamHierarchy> getPreferredTeams() {
        final List<OrganizationTeamHierarchy> teamHierarchies = new LinkedList<>();

        //no preferred teams
        if (!preferences.contains(PreferredTeamsKey)) {
            // A missing key and an empty stored set both yield an empty list, never null.
            return teamHierarchies;
        }

        //build from cache
        Set<String> jsonTeams = preferences.getStringSet(PreferredTeamsKey, new HashSet<String>());
        for (String team : jsonTeams) {
            try {
                OrganizationTeamHierarchy hierarchy = objectMapper.readValue(team, OrganizationTeamHierarchy.class);

                if (hierarchy != null) {
                    teamHierarchies.add(hierarchy);
                }
            }
            catch (Exception e) {
                InsightHelper.trackException("DefaultPreferredTeams.getPreferredTeams(): Error deserializing preferred team entry", e);
            }
        }

        return teamHierarchies;
    }

    @Override
    public void setPreferredTeams(List<OrganizationTeamHierarchy> preferredTeams) {
        //clear it
        if (preferredTeams == null) {
            // Null clears the key, while an empty list writes an empty set; both read back as an
            // empty list.
            if (preferences.contains(PreferredTeamsKey)) {
                //delete it
                preferences.edit().remove(PreferredTeamsKey).apply();
            }

            return;
        }

        //convert and cache them
        Set<String> jsonTeams = new HashSet<>();

        for (OrganizationTeamHierarchy hierarchy : preferredTeams) {
            try {
                jsonTeams.add(objectMapper.writeValueAsString(hierarchy));
            }
            catch (Exception e) {
                InsightHelper.trackException("DefaultPreferredTeams.getPreferredTeams(): Error serializing preferred team entry", e);
            }
        }

        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so a following getPreferredTeams call sees the new set.
        preferences.edit().putStringSet(PreferredTeamsKey, jsonTeams).apply();
    }

}
