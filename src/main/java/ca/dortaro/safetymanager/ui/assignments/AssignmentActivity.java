package ca.dortaro.safetymanager.ui.assignments;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.FormHelper;
import ca.dortaro.safetymanager.helpers.NetworkHelper;
import ca.dortaro.safetymanager.helpers.assignments.AssignmentSaveHelper;
import ca.dortaro.safetymanager.ui.SAFETYmanagerActivity;
import ca.dortaro.safetymanager.ui.forms.PDFFormActivity;
import ca.dortaro.safetymanager.ui.itemadapters.TabLayoutAdapter;

import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * The assignments screen: the layout's three tabs (for me, by me, all open) page through the
 * AssignmentList of the same position, which is that list's tabOption. A blank form opened from
 * an assignment here is, once saved, set on that assignment (as ListingActivity does for links).
 */
public class AssignmentActivity extends SAFETYmanagerActivity {

    protected final String newFormToAssignmentsMapSaveKey = "newFormToAssignmentsMap";
    /**
     * Filled by AssignmentHelper.handleAssignmentRequest and read in onActivityResult, so it is
     * copied into a Bundle of strings to outlive recreation.
     */
    protected final Map<String, String> newFormToAssignmentsMap = new HashMap<String, String>();  // key - formUID; value - assignment's unique id

    public Map<String, String> getNewFormToAssignmentsMap() {
        return newFormToAssignmentsMap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment);
        setTitle("Assignments");
        showBackButton();

        TabLayout tabLayout = findViewById(R.id.tablayout);
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new TabLayoutAdapter(getSupportFragmentManager(), this, tabLayout.getTabCount()));

        // Tabs and pages follow each other.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        if (savedInstanceState != null && savedInstanceState.containsKey(newFormToAssignmentsMapSaveKey)) {
            Bundle newAssignmentsMap = savedInstanceState.getBundle(newFormToAssignmentsMapSaveKey);
            for (String key : newAssignmentsMap.keySet()) {
                newFormToAssignmentsMap.put(key, newAssignmentsMap.getString(key));
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle instanceState) {
        super.onSaveInstanceState(instanceState);

        Bundle newAssignmentsMap = new Bundle();
        for (Map.Entry<String, String> entry : newFormToAssignmentsMap.entrySet()) {
            newAssignmentsMap.putString(entry.getKey(), entry.getValue());
        }
        instanceState.putBundle(newFormToAssignmentsMapSaveKey, newAssignmentsMap);
    }

    /**
     * A form saved in the editor (result 3) that was started from an assignment is set on it.
     * Network use must be allowed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((resultCode == PDFFormActivity.RESULT_SAVED) && (data != null) && data.hasExtra(FormHelper.FormCompletionUniqueIdParameter)
                && NetworkHelper.getInstance().isNetworkAllowed()) {
            String formCompletionUid = data.getStringExtra(FormHelper.FormCompletionUniqueIdParameter);
            if (newFormToAssignmentsMap.containsKey(formCompletionUid)) {
                AssignmentSaveHelper helper = new AssignmentSaveHelper(this, DataSource.getRealmProvider(), DataSource.getAssignmentStore());
                helper.setNewItemOnAssignment(formCompletionUid, newFormToAssignmentsMap.remove(formCompletionUid));
            }
        }
    }
}
