/*
 * Shows a two-row group for marriage status and children status, and each row opens a
 * single-choice dialog. onViewCreated reads the cached user's MoreInfo, works out which dialog
 * item to preselect, and builds the GroupView with this fragment as the row listener. onRowChanged
 * picks the dialog by row id. Choosing an item relabels the row and then sends only that one field
 * to the moreinfo endpoint. When the response succeeds, the value is copied into moreInfo and the
 * user is saved back to PubCache, so the next visit starts from the saved value.
 */
package cn.com.fennovel.app.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.core.BasePageFragment;
import cn.com.fennovel.app.model.MoreInfo;
import cn.com.fennovel.app.model.User;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.utils.Utils;
import cn.com.fennovel.app.widgets.row.GroupDescriptor;
import cn.com.fennovel.app.widgets.row.GroupView;
import cn.com.fennovel.app.widgets.row.OnRowChangedListener;
import cn.com.fennovel.app.widgets.row.OneRowDescriptor;

import java.util.HashMap;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AssessmentHomeFragment extends BasePageFragment implements OnRowChangedListener {
    private GroupView mHomeGroupView;
    private String marriage_state_array[];
    /**
     * Position of the current marriage choice in marriage_state_array, used to preselect the
     * dialog item. It stays 0 when the stored status matches no entry.
     */
    private int marriage_state_which;
    /**
     * Value last picked in the dialog. updateMarriage sends this field, so it must be set before
     * that call.
     */
    private String marriage_state;
    private String children_state_array[];
    private int children_state_which;
    private String children_state;
    /**
     * Working copy of the cached profile. A field changes here only after the server accepts it,
     * and then the copy is stored back into the cached User.
     */
    private MoreInfo moreInfo;

    @Override
    public void setUpData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_assessment_home,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getUser() is dereferenced directly, so a cached user must exist. A user without userinfo
        // gets an empty MoreInfo, which gives the later setters an object to write to.
        moreInfo = PubCache.getInstance().getUser().getUserinfo();
        if(moreInfo == null){
            moreInfo = new MoreInfo();
        }
        marriage_state_array = getResources().getStringArray(R.array.marriage_state_array);
        children_state_array = getResources().getStringArray(R.array.children_state_array);
        mHomeGroupView = (GroupView) view.findViewById(R.id.mHomeGroupView);
        GroupDescriptor descriptor = new GroupDescriptor();
        // The string resource id doubles as the row id. onRowChanged and notifyDataChanged(int,
        // String) identify this row by it.
        OneRowDescriptor marriageDescriptor = new OneRowDescriptor(R.string.assessment_marriage_state)
                .label(getString(R.string.assessment_marriage_state))
                .detailLabelHint(R.string.general_choose_hint)
                .gravity(Gravity.RIGHT)
                .hasAction(true);
        if(moreInfo != null){
            // Looks up the stored status in the array. If it equals the third entry, the dialog
            // opens with index 2 selected; a null or unknown status matches nothing and leaves the
            // index at 0.
            for(int i = 0;i<marriage_state_array.length;i++){
                if(marriage_state_array[i].equals(moreInfo.getMarriage_status())){
                    marriage_state_which = i;
                    break;
                }
            }
            marriageDescriptor.detailLabel(moreInfo.getMarriage_status());
        }
        descriptor.addDescriptor(marriageDescriptor);
        OneRowDescriptor childDescriptor = new OneRowDescriptor(R.string.assessment_child_state)
                .label(getString(R.string.assessment_child_state))
                .detailLabelHint(R.string.general_choose_hint)
                .gravity(Gravity.RIGHT)
                .hasAction(true);
        if(moreInfo != null){
            for(int i = 0;i<children_state_array.length;i++){
                if(children_state_array[i].equals(moreInfo.getChildren())){
                    children_state_which = i;
                    break;
                }
            }
            childDescriptor.detailLabel(moreInfo.getChildren());
        }
        descriptor.addDescriptor(childDescriptor);
        // initializeData hands over the descriptors and registers this fragment as listener, and
        // notifyDataChanged then renders the rows.
        mHomeGroupView.initializeData(descriptor,this);
        mHomeGroupView.notifyDataChanged();
    }

    @Override
    public void onRowChanged(int rowId) {
        // Row ids are the string resource ids given to the descriptors, and any other id is
        // ignored.
        switch (rowId){
            case R.string.assessment_marriage_state:
                chooseMarriage();
            break;
            case R.string.assessment_child_state:
                chooseState();
            break;
        }
    }

    @Override
    public void onRowChanged(int rowId, String content) {

    }

    private void chooseMarriage(){
        // The dialog uses the same array resource as marriage_state_array, so the clicked position
        // indexes the array directly. The row is relabelled before the request runs, so it shows
        // the new choice even if the server rejects it, while moreInfo keeps the old value.
        new AlertDialog.Builder(getContext()).setSingleChoiceItems(R.array.marriage_state_array,marriage_state_which, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                marriage_state_which = which;
                marriage_state = marriage_state_array[which];
                mHomeGroupView.notifyDataChanged(R.string.assessment_marriage_state,marriage_state);
                updateMarriage();
                dialog.dismiss();
            }
        }).show();
    }

    private void chooseState(){
        new AlertDialog.Builder(getContext()).setSingleChoiceItems(R.array.children_state_array,children_state_which, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                children_state_which = which;
                children_state = children_state_array[which];
                mHomeGroupView.notifyDataChanged(R.string.assessment_child_state,children_state);
                updateChildren();
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Posts only marriage_status with the cached token. The call runs on a new thread and its
     * result is handled on the main thread, and the fragment itself is passed to subscribe as the
     * error callback.
     */
    private void updateMarriage(){
        String token = PubCache.getInstance().getToken();
        HashMap<String,String> data = new HashMap<>();
        data.put("marriage_status",marriage_state);
        Observable<Response<HashMap>> request = getApiService().moreinfo(token,data);
        request.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<HashMap>>(){

                    @Override
                    public void call(Response<HashMap> response) {
                        if(response.isSuccess()){
                            moreInfo.setMarriage_status(marriage_state);
                            User user = PubCache.getInstance().getUser();
                            user.setUserinfo(moreInfo);
                            PubCache.getInstance().saveUser(user);
                            // Shows the server's msg text, so a successful body is expected to
                            // contain a msg key.
                            Utils.showToast(getContext(),response.body().get("msg").toString());

                        } else {
                            handleErrorMessage(response.errorBody());
                        }
                    }
                },this);
    }

    /**
     * Same flow as updateMarriage, but it sends the children field and updates getChildren's value
     * on success.
     */
    private void updateChildren(){
        String token = PubCache.getInstance().getToken();
        HashMap<String,String> data = new HashMap<>();
        data.put("children",children_state);
        Observable<Response<HashMap>> request = getApiService().moreinfo(token,data);
        request.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<HashMap>>(){

                    @Override
                    public void call(Response<HashMap> response) {
                        if(response.isSuccess()){
                            moreInfo.setChildren(children_state);
                            User user = PubCache.getInstance().getUser();
                            user.setUserinfo(moreInfo);
                            PubCache.getInstance().saveUser(user);
                            Utils.showToast(getContext(),response.body().get("msg").toString());
                        } else {
                            handleErrorMessage(response.errorBody());
                        }
                    }
                },this);
    }
}
