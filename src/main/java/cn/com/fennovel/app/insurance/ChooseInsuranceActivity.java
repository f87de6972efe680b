/*
 * Shows insurance plans for a quotation, split into four tabbed pages, once the list of insurance
 * companies for the quotation's city has been loaded. setUpData reads the quotation passed in the
 * intent under "key_quotation" and then calls fetchCompanys. That request passes the stored token
 * and the quotation's city id to the API. A successful response fills the company list and builds
 * the pager and tabs. Each page fragment receives the tab index, the quotation and the shared
 * company list.
 */
package cn.com.fennovel.app.insurance;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.core.BasePageActivity;
import cn.com.fennovel.app.core.BasePageFragment;
import cn.com.fennovel.app.model.Quotation;
import cn.com.fennovel.app.utils.CompanyBuilder;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ChooseInsuranceActivity extends BasePageActivity {

    /**
     * Stays null until the company request succeeds; the pager is built only after that, so
     * fragments never see it unset.
     */
    private ArrayList<CompanyBuilder.Company> companies;
    private Quotation                         quotation;
    private TabLayout                         tabLayout;
    private ArrayList<Tab>                    tabs = new ArrayList<>();

    @Override protected void setUpContentView() {
        setContentView(R.layout.activity_choose_insurance, R.string.insurance_choose_insurance_title);
    }

    @Override protected void setUpView() {

    }

    /**
     * Builds the pager only when companies are present, so an empty result leaves the screen with
     * no pages.
     */
    private void setUpViewPager() {
        if (!Utils.isBlank(companies)) {
            // The tabs must be added before the adapter is set, because getFragmentCount reads
            // tabs.size() to report four pages.
            tabs.add(new Tab(R.string.insurance_insurance_type_1, 0));
            tabs.add(new Tab(R.string.insurance_insurance_type_2, 0));
            tabs.add(new Tab(R.string.insurance_insurance_type_3, 0));
            tabs.add(new Tab(R.string.insurance_insurance_type_4, 0));
            viewPager = (ViewPager) findViewById(R.id.viewPager);
            // A limit of 4 keeps every one of the four pages in memory while switching tabs.
            viewPager.setOffscreenPageLimit(4);
            viewPager.addOnPageChangeListener(this);
            adapter = new HomePageAdapter(getSupportFragmentManager());
            viewPager.setAdapter(adapter);
            tabLayout = (TabLayout) findViewById(R.id.tabLayout);
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            // Must follow setupWithViewPager, which creates the TabLayout tabs that buildTabs
            // fetches with getTabAt.
            buildTabs(tabLayout);
        }
    }

    @Override protected void setUpData() {
        super.setUpData();
        // quotation must be set before fetchCompanys runs, since that method reads its city id
        // without a null check.
        quotation = (Quotation) getIntent().getSerializableExtra("key_quotation");
        fetchCompanys();
    }

    private void fetchCompanys() {
        String token = PubCache.getInstance().getToken();
        String cityCode = quotation.getCity_id();
        Observable<Response<HashMap>> request = getApiService().quotedLCB15Companies(token, cityCode);
        // The network call runs on a new thread and the result is handled on the main thread,
        // where views can be touched.
        request.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Response<HashMap>>() {
            @Override public void call(Response<HashMap> response) {
                if (response.isSuccess()) {
                    // Expects a body shaped like {"data": {"companies": [...]}} and casts the
                    // inner list to strings.
                    List<String> companyList = (List<String>) ((Map) response.body().get("data")).get("companies");
                    companies = CompanyBuilder.buildCompanies(companyList);
                    setUpViewPager();
                    return;
                }
                handleErrorMessage(response.errorBody());
            }
        }, this);
    }

    class Tab {
        public int labelResId;
        public int iconResId;

        public Tab(int labelResId, int iconResId) {
            this.labelResId = labelResId;
            this.iconResId = iconResId;
        }
    }

    /**
     * Replaces each tab's default look with an inflated item whose label comes from the matching
     * Tab entry. Index i in tabs lines up with tab i in the layout.
     */
    private void buildTabs(TabLayout tabLayout) {
        for (int i = 0; i < tabs.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_choose_insurance_tab_item, null);
            TextView mTabLabel = (TextView) view.findViewById(R.id.mTabLabel);
            mTabLabel.setText(tabs.get(i).labelResId);
            tab.setCustomView(view);
        }
    }

    @Override protected BasePageFragment getFragmentAtIndex(int i) {
        // Index 3, the fourth tab, gets the custom fragment; indexes 0 to 2 get the standard
        // fragment.
        return i == 3 ? CustomInsuranceFragment.newInstance(i, quotation, companies) : StandardInsuranceFragment.newInstance(i, quotation, companies);
    }

    @Override protected int getFragmentCount() {
        // Returns 0 until setUpViewPager adds the tabs.
        return tabs != null ? tabs.size() : 0;
    }
}
