/*
 * Edits work and education details in a ContainerView with two row groups. Work type and highest
 * degree come from single-choice dialogs; company name, job title, school and major are typed into
 * editor rows. Six working fields start as copies of the cached MoreInfo. Each dialog pick or text
 * change updates one of them and calls checkValidate, which enables the submit button only while
 * some field differs from the cache. Submitting sends just the differing fields in one moreinfo
 * request; on success it copies all six values into MoreInfo, saves the user to PubCache and
 * disables the button again.
 */
package cn.com.fennovel.app.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.core.BasePageFragment;
import cn.com.fennovel.app.model.MoreInfo;
import cn.com.fennovel.app.model.User;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.utils.Utils;
import cn.com.fennovel.app.widgets.row.ContainerView;
import cn.com.fennovel.app.widgets.row.EditorRowDescriptor;
import cn.com.fennovel.app.widgets.row.GroupDescriptor;
import cn.com.fennovel.app.widgets.row.OnRowChangedListener;
import cn.com.fennovel.app.widgets.row.OneRowDescriptor;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AssessmentWorkExperienceFragment extends BasePageFragment implements OnRowChangedListener, View.OnClickListener {

    private ContainerView mWorkContainerView;
    private Button mWorkSubmitBtn;
    private String work_type_array[];
    private String high_degree_array[];
    /**
     * Position of the current work type in work_type_array, used to preselect the dialog item. It
     * stays 0 when the stored value matches no entry.
     */
    private int mWorkTypeWhich;
    /**
     * The working values below are compared with moreInfo by checkValidate and submit, and only
     * sent when they differ.
     */
    private String mWorkType;
    private String mWorkName;
    private String mWorkResponsibility;
    private String mHighDegree;
    private int mHighDegreeWhich;
    private String mSchoolName;
    private String mSchoolMajor;
    /**
     * Cached profile used as the baseline for change detection. It is updated only after the
     * server accepts a submission.
     */
    private MoreInfo moreInfo;

    @Override
    public void setUpData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_assessment_work_experience, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        moreInfo = PubCache.getInstance().getUser().getUserinfo();
        if (moreInfo == null) {
            moreInfo = new MoreInfo();
        }
        // Copying the stored values makes every working field equal to the baseline, which agrees
        // with the button starting disabled below.
        mWorkType = moreInfo.getCompany_type();
        mWorkName = moreInfo.getCompany_name();
        mWorkResponsibility = moreInfo.getJob_title();
        mHighDegree = moreInfo.getDegree();
        mSchoolName = moreInfo.getSchool();
        mSchoolMajor = moreInfo.getMajor_in();

        work_type_array = getResources().getStringArray(R.array.work_type_array);
        high_degree_array = getResources().getStringArray(R.array.high_degree_array);
        mWorkContainerView = (ContainerView) view.findViewById(R.id.mWorkContainerView);
        mWorkSubmitBtn = (Button) view.findViewById(R.id.mWorkSubmitBtn);
        mWorkSubmitBtn.setOnClickListener(this);
        // The button stays disabled until checkValidate finds a difference.
        mWorkSubmitBtn.setEnabled(false);
        ArrayList<GroupDescriptor> groupDescriptors = new ArrayList<>();
        GroupDescriptor groupDescriptor = new GroupDescriptor();
        OneRowDescriptor workDescriptor = new OneRowDescriptor(R.string.assessment_work_type)
                .label(getString(R.string.assessment_work_type))
                .detailLabelHint(R.string.general_choose_hint)
                .hasAction(true);
        if (moreInfo != null) {
            // For example, a stored type equal to the second entry sets mWorkTypeWhich to 1; a
            // null or unknown type leaves it at 0.
            for (int i = 0; i < work_type_array.length; i++) {
                if (work_type_array[i].equals(moreInfo.getCompany_type())) {
                    mWorkTypeWhich = i;
                    break;
                }
            }
            workDescriptor.detailLabel(moreInfo.getCompany_type());
        }
        groupDescriptor.addDescriptor(workDescriptor);
        // Editor rows report typed text through onRowChanged(int, String), using this resource id
        // as rowId.
        EditorRowDescriptor workNameDescriptor = new EditorRowDescriptor(R.string.assessment_work_name)
                .label(getString(R.string.assessment_work_name))
                .detailLabelHint(R.string.general_input_hint)
                .notify(true)
                .hasAction(true);
        if (moreInfo != null) {
            workNameDescriptor.detailLabel(moreInfo.getCompany_name());
        }
        groupDescriptor.addDescriptor(workNameDescriptor);
        EditorRowDescriptor workResponsibilityDescriptor = new EditorRowDescriptor(R.string.assessment_work_responsibility)
                .label(getString(R.string.assessment_work_responsibility))
                .detailLabelHint(R.string.general_input_hint)
                .notify(true)
                .hasAction(true);
        if (moreInfo != null) {
            workResponsibilityDescriptor.detailLabel(moreInfo.getJob_title());
        }
        groupDescriptor.addDescriptor(workResponsibilityDescriptor);
        groupDescriptors.add(groupDescriptor);
        GroupDescriptor educationGroupDescriptor = new GroupDescriptor();
        OneRowDescriptor degreeDescriptor = new OneRowDescriptor(R.string.assessment_high_degree)
                .label(getString(R.string.assessment_high_degree))
                .detailLabelHint(R.string.general_choose_hint)
                .hasAction(true);
        if (moreInfo != null) {
            for (int i = 0; i < high_degree_array.length; i++) {
                if (high_degree_array[i].equals(moreInfo.getDegree())) {
                    mHighDegreeWhich = i;
                    break;
                }
            }
            degreeDescriptor.detailLabel(moreInfo.getDegree());
        }
        educationGroupDescriptor.addDescriptor(degreeDescriptor);
        EditorRowDescriptor graduateSchoolDescriptor = new EditorRowDescriptor(R.string.assessment_graduate_school_name)
                .label(getString(R.string.assessment_graduate_school_name))
                .detailLabelHint(R.string.general_input_hint)
                .notify(true)
                .hasAction(true);
        if (moreInfo != null) {
            graduateSchoolDescriptor.detailLabel(moreInfo.getSchool());
        }
        educationGroupDescriptor.addDescriptor(graduateSchoolDescriptor);
        EditorRowDescriptor graduateMajorDescriptor = new EditorRowDescriptor(R.string.assessment_graduate_major)
                .label(getString(R.string.assessment_graduate_major))
                .detailLabelHint(R.string.general_input_hint)
                .notify(true)
                .hasAction(true);
        if (moreInfo != null) {
            graduateMajorDescriptor.detailLabel(moreInfo.getMajor_in());
        }
        educationGroupDescriptor.addDescriptor(graduateMajorDescriptor);
        groupDescriptors.add(educationGroupDescriptor);
        // Both groups are passed together. Row ids must be unique across them, because the
        // onRowChanged switches tell rows apart by id alone.
        mWorkContainerView.initializeData(groupDescriptors, this);
        mWorkContainerView.notifyDataChanged();
    }

    @Override
    public void onRowChanged(int rowId) {
        // The two dialog-driven rows are handled here; text rows come through the two-argument
        // overload.
        switch (rowId) {
            case R.string.assessment_high_degree:
                chooseHighDegree();
                break;
            case R.string.assessment_work_type:
                chooseWorkType();
                break;
        }
    }

    @Override
    public void onRowChanged(int rowId, String content) {
        // Stores the text in its matching field. The dialog rows are not listed because their
        // values are set in the dialog callbacks. checkValidate runs for every reported change, so
        // the button tracks the latest input.
        switch (rowId) {
            case R.string.assessment_work_responsibility:
                mWorkResponsibility = content;
                break;
            case R.string.assessment_graduate_school_name:
                mSchoolName = content;
                break;
            case R.string.assessment_graduate_major:
                mSchoolMajor = content;
                break;
            case R.string.assessment_work_name:
                mWorkName = content;
                break;
        }
        checkValidate();
    }

    @Override
    public void onClick(View v) {
        // The only click source registered is the submit button, so every click submits.
        submit();
    }

    private void chooseWorkType() {
        // The dialog uses the same array resource as work_type_array, so which indexes it
        // directly. The dialog opens on the previous choice.
        new AlertDialog.Builder(getContext()).setSingleChoiceItems(R.array.work_type_array, mWorkTypeWhich, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mWorkTypeWhich = which;
                mWorkType = work_type_array[which];
                mWorkContainerView.notifyDataChanged(R.string.assessment_work_type, mWorkType);
                checkValidate();
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Same pattern as chooseWorkType, but for the degree row and high_degree_array.
     */
    private void chooseHighDegree() {
        new AlertDialog.Builder(getContext()).setSingleChoiceItems(R.array.high_degree_array, mHighDegreeWhich, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mHighDegreeWhich = which;
                mHighDegree = high_degree_array[which];
                mWorkContainerView.notifyDataChanged(R.string.assessment_high_degree, mHighDegree);
                checkValidate();
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * edit becomes true as soon as any one of the six comparisons reports a difference. For
     * example, a changed school alone enables the button, and with no differences it is disabled.
     * moreInfo must be set, which onViewCreated ensures.
     */
    public void checkValidate() {
        boolean edit = false;
        if (!Utils.isEquals(mWorkType, moreInfo.getCompany_type())) edit = true;
        if (!Utils.isEquals(mWorkName, moreInfo.getCompany_name())) edit = true;
        if (!Utils.isEquals(mWorkResponsibility, moreInfo.getJob_title())) edit = true;
        if (!Utils.isEquals(mSchoolName, moreInfo.getSchool())) edit = true;
        if (!Utils.isEquals(mSchoolMajor, moreInfo.getMajor_in())) edit = true;
        if (!Utils.isEquals(mHighDegree, moreInfo.getDegree())) edit = true;
        mWorkSubmitBtn.setEnabled(edit);
    }

    /**
     * Hides the keyboard first. It then repeats checkValidate's six comparisons to fill the map,
     * so only changed fields are sent; the company name goes under the key company rather than
     * company_name. If nothing differs, no request is made.
     */
    private void submit() {
        hideKeyboard();
        String token = PubCache.getInstance().getToken();
        HashMap<String, String> data = new HashMap<>();
        boolean edit = false;
        if (!Utils.isEquals(mWorkType, moreInfo.getCompany_type())) {
            data.put("company_type", mWorkType);
            edit = true;
        }
        if (!Utils.isEquals(mWorkName, moreInfo.getCompany_name())) {
            data.put("company", mWorkName);
            edit = true;
        }
        if (!Utils.isEquals(mWorkResponsibility, moreInfo.getJob_title())) {
            data.put("job_title", mWorkResponsibility);
            edit = true;
        }
        if (!Utils.isEquals(mSchoolName, moreInfo.getSchool())) {
            data.put("school", mSchoolName);
            edit = true;
        }
        if (!Utils.isEquals(mSchoolMajor, moreInfo.getMajor_in())) {
            data.put("major_in", mSchoolMajor);
            edit = true;
        }
        if (!Utils.isEquals(mHighDegree, moreInfo.getDegree())) {
            data.put("degree", mHighDegree);
            edit = true;
        }
        if (edit) {
            // Runs on a new thread with the result observed on the main thread, and the fragment
            // is passed to subscribe as the error callback.
            Observable<Response<HashMap>> request = getApiService().moreinfo(token, data);
            request.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Response<HashMap>>() {

                        @Override
                        public void call(Response<HashMap> response) {
                            // All six values are copied, not only the ones that were sent. Unsent
                            // fields already equal moreInfo, so afterwards every field matches the
                            // baseline and the button is disabled to agree.
                            if (response.isSuccess()) {
                                moreInfo.setCompany_name(mWorkName);
                                moreInfo.setCompany_type(mWorkType);
                                moreInfo.setJob_title(mWorkResponsibility);
                                moreInfo.setDegree(mHighDegree);
                                moreInfo.setMajor_in(mSchoolMajor);
                                moreInfo.setSchool(mSchoolName);
                                User user = PubCache.getInstance().getUser();
                                user.setUserinfo(moreInfo);
                                PubCache.getInstance().saveUser(user);
                                // Shows the server's msg text, so a successful body is expected to
                                // contain a msg key.
                                Utils.showToast(getContext(), response.body().get("msg").toString());
                                mWorkSubmitBtn.setEnabled(false);
                            } else {
                                handleErrorMessage(response.errorBody());
                            }
                        }
                    }, this);
        }
    }

    private void hideKeyboard(){
        // peekDecorView returns null while the window has no decor view. In that case there is no
        // window token to hide the keyboard from, so the step is skipped.
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
