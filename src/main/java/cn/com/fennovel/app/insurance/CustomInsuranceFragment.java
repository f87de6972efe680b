/*
 * Builds a custom motor-insurance form and submits it as a quote request for an existing order.
 * Arguments supplied through newInstance provide the quotation and the list of companies.
 * buildGroup turns these into two row groups inside a ContainerView: one row per cover type, then
 * a company grid. Tapping a cover row opens a single-choice dialog that writes the choice into a
 * field and refreshes that row's detail text. Picking a company sets the company field. The quote
 * button checks that a company is chosen, sends all fields to the API, and opens the result screen
 * when the request succeeds.
 */
package cn.com.fennovel.app.insurance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.core.BasePageFragment;
import cn.com.fennovel.app.model.Quotation;
import cn.com.fennovel.app.utils.CompanyBuilder;
import cn.com.fennovel.app.utils.L;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.utils.Utils;
import cn.com.fennovel.app.widgets.row.ContainerView;
import cn.com.fennovel.app.widgets.row.GridRowDescriptor;
import cn.com.fennovel.app.widgets.row.GroupDescriptor;
import cn.com.fennovel.app.widgets.row.NormalRowDescriptor;
import cn.com.fennovel.app.widgets.row.OnRowChangedListener;
import cn.com.fennovel.app.widgets.row.OneRowDescriptor;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Acts as the row listener for its own ContainerView and as the click listener for the quote
 * button, so every user choice comes back to this fragment.
 */
public class CustomInsuranceFragment extends BasePageFragment implements
        OnRowChangedListener, View.OnClickListener {

    private ContainerView mInsuranceContainerView;
    private Button mInsuranceQuoteBtn;
    /**
     * Read back from the arguments in onViewCreated. Its order id is sent with the request and
     * passed to the result screen.
     */
    private Quotation quotation;
    /**
     * Each entry becomes one grid cell, and the cell's index is the entry's position in this list.
     */
    private ArrayList<CompanyBuilder.Company> companies;

    /**
     * Null until the two-argument onRowChanged stores a value. onClick refuses to submit while
     * this is blank.
     */
    private String company;
    /**
     * Each flag is set to true only when index 1 is picked in its dialog. excluding starts true
     * and the rest start false, matching the initial row labels.
     */
    private boolean destroy, burn, water, stolen, excluding;
    /**
     * Sum-type values are kept as strings, because they are sent in that form. buildGroup sets
     * each to "0" except glasses, which stays null until a non-zero index is picked.
     */
    private String liability, passengerSeat, driverSeat, scratch, glasses;

    /**
     * Packs its inputs into the argument Bundle, so they are available again if the fragment is
     * re-created. The quotation and the company list must be Serializable.
     */
    public static CustomInsuranceFragment newInstance(int insuranceType, Quotation quotation, ArrayList<CompanyBuilder.Company> companies) {
        CustomInsuranceFragment fragment = new CustomInsuranceFragment();
        Bundle args = new Bundle();
        args.putInt("key_insurance_type", insuranceType);
        args.putSerializable("key_quotation", quotation);
        args.putSerializable("key_companies", companies);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_custom_insurance, container, false);
    }

    /**
     * The layout must already be inflated, because this method looks up the container and button
     * in it before building the rows.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These lookups assume the fragment was created through newInstance. With no arguments,
        // getArguments() returns null and this line throws.
        quotation = (Quotation) getArguments().getSerializable("key_quotation");
        companies = (ArrayList<CompanyBuilder.Company>) getArguments().getSerializable("key_companies");

        mInsuranceContainerView = (ContainerView) view.findViewById(R.id.mInsuranceContainerView);
        mInsuranceQuoteBtn = (Button) view.findViewById(R.id.mInsuranceQuoteBtn);
        mInsuranceQuoteBtn.setOnClickListener(this);
        // 构建分组数据
        buildGroup();
    }

    /**
     * Resets the selection fields, then builds both row groups and hands them to the container.
     * The fields are reset here, before the rows are built, so the values that would be submitted
     * match the labels shown at first.
     */
    private void buildGroup() {
        // These defaults mean "not chosen" in the request. They line up with the default dialog
        // indexes of 0.
        scratch = "0";
        driverSeat = "0";
        passengerSeat = "0";
        liability = "0";
        excluding = true;
        burn = water = stolen = destroy = false;
        // The order in which descriptors are added is the order in which rows appear. Each
        // OneRowDescriptor uses its own string resource id as its row id, and that id is what
        // onRowChanged switches on.
        ArrayList<GroupDescriptor> mGroups = new ArrayList<>();

        GroupDescriptor group1 = new GroupDescriptor();

        OneRowDescriptor mDestroyDescriptor = new OneRowDescriptor(R.string.insurance_type_destroy)
                .label(getString(R.string.insurance_type_destroy))
                .detailLabel(getString(R.string.insurance_type_no))
                .gravity(Gravity.RIGHT)
                .hasAction(true);
        group1.addDescriptor(mDestroyDescriptor);

        OneRowDescriptor mLiabilityDescriptor = new OneRowDescriptor(R.string.insurance_type_liability)
                .label(getString(R.string.insurance_type_liability))
                .detailLabel(getString(R.string.insurance_type_no))
                .gravity(Gravity.RIGHT)
                .hasAction(true);
        group1.addDescriptor(mLiabilityDescriptor);

        OneRowDescriptor mStolenDescriptor = new OneRowDescriptor(R.string.insurance_type_stolen)
                .label(getString(R.string.insurance_type_stolen))
                .detailLabel(getString(R.string.insurance_type_no))
                .gravity(Gravity.RIGHT)
                .hasAction(true);
        group1.addDescriptor(mStolenDescriptor);

        OneRowDescriptor mPassengerSeatDescriptor = new OneRowDescriptor(R.string.insurance_type_passenger_seat)
                .label(getString(R.string.insurance_type_passenger_seat))
                .detailLabel(getString(R.string.insurance_type_no))
                .gravity(Gravity.RIGHT)
                .hasAction(true);
        group1.addDescriptor(mPassengerSeatDescriptor);

        OneRowDescriptor mDriverSeatDescriptor = new OneRowDescriptor(R.string.insurance_type_driver_seat)
                .label(getString(R.string.insurance_type_driver_seat))
                .detailLabel(getString(R.string.insurance_type_no))
                .gravity(Gravity.RIGHT)
                .hasAction(true);
        group1.addDescriptor(mDriverSeatDescriptor);

        OneRowDescriptor mScratchDescriptor = new OneRowDescriptor(R.string.insurance_type_scratch)
                .label(getString(R.string.insurance_type_scratch))
                .detailLabel(getString(R.string.insurance_type_no))
                .gravity(Gravity.RIGHT)
                .hasAction(true);
        group1.addDescriptor(mScratchDescriptor);

        OneRowDescriptor mGlassesDescriptor = new OneRowDescriptor(R.string.insurance_type_glasses)
                .label(getString(R.string.insurance_type_glasses))
                .detailLabel(getString(R.string.insurance_type_no))
                .gravity(Gravity.RIGHT)
                .hasAction(true);
        group1.addDescriptor(mGlassesDescriptor);

        OneRowDescriptor mWaterDescriptor = new OneRowDescriptor(R.string.insurance_type_water)
                .label(getString(R.string.insurance_type_water))
                .detailLabel(getString(R.string.insurance_type_no))
                .gravity(Gravity.RIGHT)
                .hasAction(true);
        group1.addDescriptor(mWaterDescriptor);

        OneRowDescriptor mBurnDescriptor = new OneRowDescriptor(R.string.insurance_type_burn)
                .label(getString(R.string.insurance_type_burn))
                .detailLabel(getString(R.string.insurance_type_no))
                .gravity(Gravity.RIGHT)
                .hasAction(true);
        group1.addDescriptor(mBurnDescriptor);

        // This is the only cover row that starts with the "yes" label. It mirrors excluding = true
        // and excludingWhich = 1.
        OneRowDescriptor mExcludingDescriptor = new OneRowDescriptor(R.string.insurance_type_excluding)
                .label(getString(R.string.insurance_type_excluding))
                .detailLabel(getString(R.string.insurance_type_yes))
                .gravity(Gravity.RIGHT)
                .hasAction(true);
        group1.addDescriptor(mExcludingDescriptor);

        mGroups.add(group1);

        GroupDescriptor group2 = new GroupDescriptor();

        // This is a plain heading row above the company grid. It has no case in onRowChanged, so
        // callbacks carrying its id do nothing.
        NormalRowDescriptor mCompanyChooseDescriptor = new NormalRowDescriptor(R.string.insurance_choose_company)
                .label(getString(R.string.insurance_choose_company));
        group2.addDescriptor(mCompanyChooseDescriptor);

        // The grid reuses the company heading's string id as its row id. A null company list would
        // throw on the size() call below.
        GridRowDescriptor mTableDescriptor = new GridRowDescriptor(R.string.insurance_choose_company);
        for (int i = 0; i < companies.size(); i++) {
            CompanyBuilder.Company tmp = companies.get(i);
            // Each cell carries its position, two resource ids from the company and its content
            // text.
            mTableDescriptor.addTableCell(new GridRowDescriptor.GridCell(i, tmp.resId, tmp.selectId, tmp.content));
        }
        group2.addDescriptor(mTableDescriptor);

        mGroups.add(group2);

        // initializeData registers this fragment as the listener before notifyDataChanged draws
        // the rows. Both steps are needed for the form to show and respond.
        mInsuranceContainerView.initializeData(mGroups, this);
        mInsuranceContainerView.notifyDataChanged();
    }

    @Override
    public void setUpData() {

    }

    /**
     * rowId is a string resource id, not a position. Ids not listed here are ignored.
     */
    @Override
    public void onRowChanged(int rowId) {
        // Each row id is routed to its own chooser. Every chooser receives the id back, so it can
        // refresh the detail text of the same row.
        switch (rowId) {
            case R.string.insurance_type_destroy:
                chooseDestroy(rowId);
                break;
            case R.string.insurance_type_liability:
                chooseLiability(rowId);
                break;
            case R.string.insurance_type_stolen:
                chooseStolen(rowId);
                break;
            case R.string.insurance_type_passenger_seat:
                choosePassengerSeat(rowId);
                break;
            case R.string.insurance_type_driver_seat:
                chooseDriverSeat(rowId);
                break;
            case R.string.insurance_type_scratch:
                chooseScratch(rowId);
                break;
            case R.string.insurance_type_glasses:
                chooseGlasses(rowId);
                break;
            case R.string.insurance_type_water:
                chooseWater(rowId);
                break;
            case R.string.insurance_type_burn:
                chooseBurn(rowId);
                break;
            case R.string.insurance_type_excluding:
                chooseExcluding(rowId);
                break;
        }
    }

    /**
     * Starts at 1 so the dialog pre-selects the entry that matches the initial excluding = true.
     * The other *Which fields default to 0.
     */
    private int excludingWhich = 1;
    /**
     * This dialog and the other yes/no choosers that use insurance_choose_type_1 follow one
     * pattern. They store the picked index so the next dialog reopens on it, derive a boolean from
     * index 1, show the entry's text in the row and then dismiss.
     */
    private void chooseExcluding(final int rowId) {
        new AlertDialog.Builder(getContext())
                .setTitle("不计免赔")
                .setSingleChoiceItems(R.array.insurance_choose_type_1, excludingWhich, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The array is read again inside the click handler, so the index is
                        // resolved against the same array the dialog used.
                        String[] choose = getResources().getStringArray(R.array.insurance_choose_type_1);
                        excludingWhich = which;
                        // Only index 1 counts as true. Any other index, including 0, sets the flag
                        // to false.
                        excluding = (which == 1);
                        mInsuranceContainerView.notifyDataChanged(rowId, choose[which]);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Defaults to 0, which pre-selects the entry that matches burn = false.
     */
    private int burnWhich;
    private void chooseBurn(final int rowId) {
        new AlertDialog.Builder(getContext())
                .setTitle("自燃险")
                .setSingleChoiceItems(R.array.insurance_choose_type_1, burnWhich, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String[] choose = getResources().getStringArray(R.array.insurance_choose_type_1);
                        burnWhich = which;
                        // For example, picking index 1 sets burn to true, and the row then shows
                        // choose[1].
                        burn = (which == 1);
                        mInsuranceContainerView.notifyDataChanged(rowId, choose[which]);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private int waterWhich;
    private void chooseWater(final int rowId) {
        new AlertDialog.Builder(getContext())
                .setTitle("涉水险")
                .setSingleChoiceItems(R.array.insurance_choose_type_1, waterWhich, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String[] choose = getResources().getStringArray(R.array.insurance_choose_type_1);
                        waterWhich = which;
                        water = (which == 1);
                        mInsuranceContainerView.notifyDataChanged(rowId, choose[which]);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Reopens the dialog on the last choice. Before any pick, it points at index 0, which leaves
     * glasses null.
     */
    private int glassesWhich;
    private void chooseGlasses(final int rowId) {
        new AlertDialog.Builder(getContext())
                .setTitle("玻璃破碎险")
                .setSingleChoiceItems(R.array.insurance_choose_type_5, glassesWhich, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String[] choose = getResources().getStringArray(R.array.insurance_choose_type_5);
                        glassesWhich = which;
                        // Index 0 stores null, so the request sends no glasses choice. Any other
                        // index stores that entry's text as is, and the row shows the text in both
                        // cases.
                        glasses = (which == 0 ? null : choose[which]);
                        mInsuranceContainerView.notifyDataChanged(rowId, choose[which]);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The picked entry is kept as raw text, with no unit conversion. This differs from the seat
     * and liability choosers.
     */
    private int scratchWhich;
    private void chooseScratch(final int rowId) {
        new AlertDialog.Builder(getContext())
                .setTitle("划痕险（元）")
                .setSingleChoiceItems(R.array.insurance_choose_type_4, scratchWhich, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String[] choose = getResources().getStringArray(R.array.insurance_choose_type_4);
                        scratchWhich = which;
                        // Both the stored value and the row text are the array entry itself. For
                        // example, an entry "2000" is sent as "2000".
                        scratch = choose[which];
                        mInsuranceContainerView.notifyDataChanged(rowId, scratch);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Shares insurance_choose_type_3 with the passenger-seat chooser, but keeps its own index. The
     * two rows can therefore hold different picks.
     */
    private int driverSeatWhich;
    private void chooseDriverSeat(final int rowId) {
        new AlertDialog.Builder(getContext())
                .setTitle("司机座位险（万元）")
                .setSingleChoiceItems(R.array.insurance_choose_type_3, driverSeatWhich, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String[] choose = getResources().getStringArray(R.array.insurance_choose_type_3);
                        driverSeatWhich = which;
                        // The entry must parse as an int, or parseInt throws
                        // NumberFormatException. For example, an entry "5" becomes 5 × 10000,
                        // stored and shown as "50000".
                        driverSeat = String.valueOf(Integer.parseInt(choose[which]) * 10000);
                        mInsuranceContainerView.notifyDataChanged(rowId, driverSeat);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Same conversion as the driver-seat chooser, applied to the passenger value.
     */
    private int passengerSeatWhich;
    private void choosePassengerSeat(final int rowId) {
        new AlertDialog.Builder(getContext())
                .setTitle("乘客座位险（万元）")
                .setSingleChoiceItems(R.array.insurance_choose_type_3, passengerSeatWhich, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String[] choose = getResources().getStringArray(R.array.insurance_choose_type_3);
                        passengerSeatWhich = which;
                        // The row shows the scaled amount, not the array text. For example, an
                        // entry "2" is shown and sent as "20000".
                        passengerSeat = String.valueOf(Integer.parseInt(choose[which]) * 10000);
                        mInsuranceContainerView.notifyDataChanged(rowId, passengerSeat);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private int stolenWhich;
    private void chooseStolen(final int rowId) {
        new AlertDialog.Builder(getContext())
                .setTitle("全车盗抢险")
                .setSingleChoiceItems(R.array.insurance_choose_type_1, stolenWhich, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String[] choose = getResources().getStringArray(R.array.insurance_choose_type_1);
                        stolenWhich = which;
                        stolen = (which == 1);
                        mInsuranceContainerView.notifyDataChanged(rowId, choose[which]);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Keeps the last pick in insurance_choose_type_2, which is converted the same way as the seat
     * amounts.
     */
    private int liabilityWhich;
    private void chooseLiability(final int rowId) {
        new AlertDialog.Builder(getContext())
                .setTitle("第三者责任险（万元）")
                .setSingleChoiceItems(R.array.insurance_choose_type_2, liabilityWhich, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String[] choose = getResources().getStringArray(R.array.insurance_choose_type_2);
                        liabilityWhich = which;
                        // For example, an entry "50" becomes "500000", which is both stored and
                        // displayed.
                        liability = String.valueOf(Integer.parseInt(choose[which]) * 10000);
                        mInsuranceContainerView.notifyDataChanged(rowId, liability);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Defaults to 0, matching destroy = false and the "no" label that buildGroup gives the row.
     */
    private int destroyWhich;

    private void chooseDestroy(final int rowId) {
        new AlertDialog.Builder(getContext())
                .setTitle("车辆损失险")
                .setSingleChoiceItems(R.array.insurance_choose_type_1, destroyWhich, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String[] choose = getResources().getStringArray(R.array.insurance_choose_type_1);
                        destroyWhich = which;
                        // As with the other yes/no rows, only index 1 turns the cover on.
                        destroy = (which == 1);
                        mInsuranceContainerView.notifyDataChanged(rowId, choose[which]);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Fires with a row id and text content. The id is ignored, and the text alone becomes the
     * company sent in the request.
     */
    @Override
    public void onRowChanged(int rowId, String content) {
        company = content;
    }

    @Override
    public void onClick(View v) {
        // This guard stops the request when no company has been stored, so a toast is shown
        // instead.
        if (Utils.isBlank(company)) {
            Utils.showToast(getContext(), R.string.insurance_please_choose_company);
        } else {
            // The token is read at click time, so the one current in PubCache is the one used.
            String token = PubCache.getInstance().getToken();
            HashMap<String, Object> params = new HashMap<>();
            params.put("order_id", quotation.getOrder_id());
            // The type is sent as the fixed string "4" for every request from this form.
            params.put("type", "4");
            params.put("company", company);
            // The boolean flags are stored as Boolean values next to the string amounts. glasses
            // may be null, which HashMap accepts as a value.
            params.put("destroy", destroy);
            params.put("liability", liability);
            params.put("stolen", stolen);
            params.put("passenger_seat", passengerSeat);
            params.put("driver_seat", driverSeat);
            params.put("scratch", scratch);
            params.put("glasses", glasses);
            params.put("water", water);
            params.put("burn", burn);
            params.put("excluding", excluding);
            L.e("custom insurance order: " + params.toString());
            // The returned Observable carries the whole Response, so both success and error bodies
            // arrive in the same callback.
            Observable<Response<HashMap>> request = getApiService().quotedLCB15Final(token, params);
            // The request runs on a new thread and results come back on the main thread, because
            // the callback starts an activity. The fragment itself is passed as the error action,
            // and the subscription is added to the inherited subscriptions collection.
            subscriptions.add(request.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Response<HashMap>>() {
                        @Override
                        public void call(Response<HashMap> response) {
                            // isSuccess() reflects the HTTP status. A non-success status still
                            // reaches this callback rather than the error action.
                            if (response.isSuccess()) {
                                // The result screen gets only the order id, not the request
                                // parameters.
                                Intent intent = new Intent(getActivity(), QuotationResultActivity.class);
                                intent.putExtra("key_order_id", quotation.getOrder_id());
                                startActivity(intent);
                            } else {
                                // The unparsed error body is handed to the inherited handler.
                                handleErrorMessage(response.errorBody());
                            }
                        }
                    }, CustomInsuranceFragment.this));
        }
    }
}
