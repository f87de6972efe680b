/*
 * Builds the home screen's four tabs. Each one pairs an icon, a label string and the fragment
 * class that HomeActivity creates by reflection when the tab is clicked.
 */
package cn.com.fennovel.app.home;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.fragment.HomeFragment;
import cn.com.fennovel.app.fragment.InsuranceFragment;
import cn.com.fennovel.app.fragment.MyFragment;
import cn.com.fennovel.app.fragment.TripFragment;
import cn.com.fennovel.app.widgets.tab.Tab;

import java.util.ArrayList;

public class TabBuilder {

    /**
     * The order sets the indices: 0 is home, 1 is trip, 2 is insurance and 3 is my. HomeActivity
     * selects 0 at start and uses 1 for the trip tab, so reordering changes both.
     */
    public static ArrayList<Tab> build(){
        ArrayList<Tab> tabs = new ArrayList<>();
        tabs.add(buildHomeTab());
        tabs.add(buildTripTab());
        tabs.add(buildInsuranceTab());
        tabs.add(buildMyTab());
        return tabs;
    }

    private static Tab buildMyTab() {
        return new Tab(R.drawable.my_select, R.string.tab_my_label,
                -1, MyFragment.class);
    }

    private static Tab buildInsuranceTab() {
        return new Tab(R.drawable.insurance_select, R.string.tab_insurance_label,
                -1, InsuranceFragment.class);
    }

    private static Tab buildTripTab() {
        return new Tab(R.drawable.trip_selecter, R.string.tab_trip_label,
                -1, TripFragment.class);
    }

    private static Tab buildHomeTab() {
        return new Tab(R.drawable.home_select, R.string.tab_home_label,
                -1, HomeFragment.class);
    }
}
