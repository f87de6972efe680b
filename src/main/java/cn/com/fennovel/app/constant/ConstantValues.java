/*
 * Shared constants: Intent extra keys, action and status codes, a default map point, day labels
 * and credential values. BaseActivity and BaseFragment put KEY_HOME_ACTION with an ACTION_* code
 * on the Intent they send to HomeActivity. BaseActivity also compares the status codes against
 * AppStatusTracker. Several groups reuse the same numbers, so a code only has meaning next to the
 * key it travels with.
 */
package cn.com.fennovel.app.constant;

import com.amap.api.maps.model.LatLng;

public class ConstantValues {
    public static final String SP_NAME = "hicar";

    public static final String IS_INPUT_BRAND_NUMBER = "xxxxxxxxxxxxxxxxxxxxxxxxxxxx";

    public static final String KEY_LCB_10 = "key_lcb_10";
    public static final String KEY_SERIES_ID = "key_series_id";
    public static final String KEY_MODEL_ID = "key_model_id";
    public static final String KEY_ORDER_ID = "key_order_id";
    public static final String KEY_VEHICLES_ID = "key_vehicles_id";
    public static final String KEY_LICENSE_NO = "key_license_no";
    public static final String KEY_CAR_PARK = "key_car_park";
    public static final String KEY_CAR_OVERLAY = "key_car_overlay";
    public static final String KEY_INSURANCE_TYPE = "key_insurance_type";

    public static final String KEY_PUSH_TOKEN = "key_push_token";
    public static final String KEY_WEB_VIEW_TITLE = "key_web_view_title";
    public static final String KEY_WEB_VIEW_ACTION = "key_web_view_action";
    public static final String KEY_HOME_ACTION = "key_home_action";

    /**
     * Values sent under KEY_HOME_ACTION by BaseActivity.protectApp (0) and the kickOff methods
     * (2).
     */
    public static final int ACTION_RESTART_APP_FROM_LAUNCHER = 0;
    public static final int ACTION_LOGOUT = 1;
    public static final int ACTION_KICKOFF = 2;
    public static final int ACTION_BACK_TO_CONVERSATION = 3;

    public static final String KEY_MODEL_NAME = "key_model_name";
    public static final String KEY_SERIES_NAME = "key_series_name";
    public static final String KEY_BRAND_NAME = "key_brand_name";
    public static final String KEY_BRAND_ID = "key_brand_id";
    public static final String KEY_OIL_NAME = "key_oil_name";
    public static final String KEY_VEHICLE = "key_vehicle";
    public static final String KEY_COMPANIES = "key_companies";
    public static final String KEY_QUOTATION = "key_quotation";
    public static final String KEY_QUOTATION_RESULT = "key_quotation_result";
    public static final String KEY_QUOTATION_COUNT = "KEY_QUOTATION_COUNT";

    public static final String KEY_TRIP_TAB_INDEX = "key_trip_tab_index";

    public static final String KEY_USER = "key_user";
    public static final String KEY_CITY = "key_city";
    public static final String KEY_TOKEN = "key_token";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_REALNAME = "realname";
    public static final String KEY_IDCARD = "id_card";
    public static final String KEY_BALANCE = "balance";
    public static final String KEY_PASSWORD = "new_password";
    /**
     * App status values read through AppStatusTracker. BaseActivity.onCreate acts only on -1 and
     * 2; any other value builds the screen normally.
     */
    public static final int STATUS_OFFLINE = 0;
    public static final int STATUS_ONLINE = 1;
    public static final int STATUS_KICKOFF = 2;
    public static final int STATUS_FORCEKILLED = -1;


    /**
     * These map actions overlap other code sets: 1 here equals ACTION_LOGOUT and ACTION_EDIT. Read
     * them only together with KEY_MAP_ACTION.
     */
    public static final int ACTION_MAP_PARK = 1;
    public static final int ACTION_MAP_OVERLAY = 2;
    public static final int ACTION_BACK_TO_HOME = -1;
    public static final String KEY_MAP_ACTION = "key_map_action";

    /**
     * Screen mode codes meant to travel under KEY_ACTION.
     */
    public static final int ACTION_EDIT = 1;
    public static final int ACTION_SHOW = 2;
    public static final int ACTION_CREATE = 3;
    public static final String KEY_ACTION = "key_action";

    /**
     * Latitude comes first, then longitude, as the AMap LatLng constructor expects.
     */
    public static final LatLng BEIJING = new LatLng(39.90403, 116.407525);
    /**
     * Seven single-character day labels, so any index into this array must stay within 0 to 6.
     */
    public static final String[] WEEK = new String[]{"一", "二", "三", "四", "五", "六", "日"};

    public static final String VERIFY_CODE_SMS_KEY = "xxxxxxxxxxxxxxxxxxxxxxxxxxxx";

    public static final String ACCESS_KEY_ID = "xxxxxxxxxxxxxxxxxxxxxxxxxxxx";

    public static final String ACCESSKEY = "xxxxxxxxxxxxxxxxxxxxxxxxxxxx";

    public static final String SIGNINGKEY = "xxxxxxxxxxxxxxxxxxxxxxxxxxxx";


}
