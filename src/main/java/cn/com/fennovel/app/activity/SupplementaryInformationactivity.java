/*
 * Builds a four-page assessment screen: a ViewPager of fragments, set up by BasePageActivity,
 * linked to a fixed TabLayout whose tabs get custom icon-and-label views. setUpView links the tab
 * bar to the pager; setUpData then fills the tabs list and decorates the tab at each matching
 * index, so the list order must follow the page order in getFragmentAtIndex.
 */
package cn.com.fennovel.app.activity;

import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.core.BasePageActivity;
import cn.com.fennovel.app.core.BasePageFragment;
import cn.com.fennovel.app.fragment.AssessmentCreditFragment;
import cn.com.fennovel.app.fragment.AssessmentDriveExperienceFragment;
import cn.com.fennovel.app.fragment.AssessmentHomeFragment;
import cn.com.fennovel.app.fragment.AssessmentSocialFragment;
import cn.com.fennovel.app.fragment.AssessmentWorkExperienceFragment;

import java.util.ArrayList;

public class SupplementaryInformationactivity extends BasePageActivity {
    /**
     * Icon and label per tab, in page order; index i styles the tab at index i.
     */
    private ArrayList<Tab> tabs = new ArrayList<>();
    private TabLayout tabLayout;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_supplementinformation, R.string.assessment_info);
    }

    @Override
    protected void setUpView() {
        super.setUpView();

        // With four pages, a limit of 4 keeps every other page alive, so switching tabs never
        // recreates a fragment.
        viewPager.setOffscreenPageLimit(4);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // Tabs are created from the pager here, and buildTabs later looks them up by index.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    protected void setUpData() {
        super.setUpData();
        tabs.add(new Tab(R.string.assessment_family,R.drawable.home_selector));
        tabs.add(new Tab(R.string.assessment_drive_experience,R.drawable.age_selector));
        tabs.add(new Tab(R.string.assessment_credit,R.drawable.credit_selector));
        tabs.add(new Tab(R.string.assessment_work,R.drawable.work_selector));

        // Runs after the list is filled and after super.setUpData, so each index has both its data
        // and its tab.
        buildTabs(tabLayout);
    }

    private void buildTabs(TabLayout tabLayout) {
        for (int i = 0; i < tabs.size(); i++) {
            // getTabAt returns null when the layout has fewer tabs than the list, which would fail
            // at setCustomView.
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Inflated without a parent; setCustomView attaches the view to the tab.
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_supplementinformation_tab_item, null);
            // tab icon
            ImageView mTabIcon = (ImageView) view.findViewById(R.id.mTabIcon);
            mTabIcon.setImageResource(tabs.get(i).iconResId);

            // tab label
            TextView mTabLabel = (TextView) view.findViewById(R.id.mTabLabel);
            mTabLabel.setText(tabs.get(i).labelResId);
            tab.setCustomView(view);
        }
    }

    @Override
    protected BasePageFragment getFragmentAtIndex(int i) {
        BasePageFragment fragment;

        // Pages 0 to 3 map to home, drive experience, credit and work, in the same order as the
        // tabs list; any other index falls back to the home fragment.
        switch (i) {
            case 0:
                fragment = new AssessmentHomeFragment();
                break;
            case 1:
                fragment = new AssessmentDriveExperienceFragment();
                break;
            case 2:
                fragment = new AssessmentCreditFragment();
                break;
            case 3:
                fragment = new AssessmentWorkExperienceFragment();
                break;
            case 4:
                fragment = new AssessmentSocialFragment();
                break;
            default:
                fragment = new AssessmentHomeFragment();
                break;
        }

        return fragment;
    }


    @Override
    protected int getFragmentCount() {
        // Four pages, matching the four entries in tabs.
        return 4;
    }

    class Tab {
        public int labelResId;
        public int iconResId;

        public Tab(int labelResId, int iconResId) {
            this.labelResId = labelResId;
            this.iconResId = iconResId;
        }
    }
}
