/*
 * Pager adapter serving AssignmentList fragments, one per tab, each told its position through a
 * "tabPosition" argument of 0, 1 or 2. The three fragments are built once in the constructor, and
 * getItem returns those same instances every time it is called.
 */
package ca.dortaro.safetymanager.ui.itemadapters;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import ca.dortaro.safetymanager.ui.assignments.AssignmentList;

public class TabLayoutAdapter extends FragmentPagerAdapter
{
    private Context myContext;
    int totalTabs;
    private final AssignmentList assignmentsFirst;
    private final AssignmentList assignmentsSecond;
    private final AssignmentList assignmentsThird;

    public TabLayoutAdapter(FragmentManager fm, Context context, int totalTabs)
    {
        super(fm);
        myContext = context;
        this.totalTabs = totalTabs;

        Bundle fBundle = new Bundle();
        Bundle fBundle1 = new Bundle();
        Bundle fBundle2 = new Bundle();
        assignmentsFirst = new AssignmentList();
        assignmentsSecond = new AssignmentList();
        assignmentsThird = new AssignmentList();

        fBundle.putInt("tabPosition", 0);
        assignmentsFirst.setArguments(fBundle);

        fBundle1.putInt("tabPosition", 1);
        assignmentsSecond.setArguments(fBundle1);

        fBundle2.putInt("tabPosition", 2);
        assignmentsThird.setArguments(fBundle2);
    }

    @Override
    public Fragment getItem(int position)
    {
        // Only positions 0 to 2 have a fragment and any other position returns null, so a
        // totalTabs above three sends the extra pages to the default branch.
        switch (position)
        {
            case 0:
                return assignmentsFirst;
            case 1:
                return assignmentsSecond;
            case 2:
                return assignmentsThird;
            default:
                return null;
        }
    }

    @Override
    public int getCount()
    {
        return totalTabs;
    }
}
