package ca.dortaro.safetymanager.ui.assignments;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.ui.SAFETYmanagerActivity;
import ca.dortaro.safetymanager.ui.itemadapters.TabLayoutAdapter;

import com.google.android.material.tabs.TabLayout;

/**
 * The assignments screen: the layout's three tabs (for me, by me, all open) page through the
 * AssignmentList of the same position, which is that list's tabOption.
 */
public class AssignmentActivity extends SAFETYmanagerActivity {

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
    }
}
