package cn.com.fennovel.app.utils;

import android.content.Context;
import android.widget.Toast;

import cn.com.fennovel.app.R;

import com.squareup.okhttp.ResponseBody;

import java.util.Collection;
import java.util.Map;

import org.json.JSONObject;

/**
 * Static helpers for input validation, toasts, display of amounts and turning failed responses
 * into toast messages.
 */
public class Utils {

    /**
     * One CJK character, one ASCII letter, an optional hyphen, then exactly five letters, digits
     * or underscores.
     */
    public static final String REGEX_LICENSE = "^[\\u4e00-\\u9fa5]{1}[a-zA-Z]{1}[-]?[a-zA-Z_0-9]{5}$";
    public static final String REGEX_REAL_NAME = "^[\\u4e00-\\u9fa5]{2,20}";
    public static final String REGEX_USER_NAME = "^[a-zA-Z][a-zA-Z0-9]{3,19}";
    /**
     * The leading 0 is optional, and the whole string must match, so surrounding spaces fail.
     */
    public static final String REGEX_PHONE = "^0?1[3|4|5|7|8][0-9]\\d{8}$";
    public static final String REGEX_IDENTITY = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}[xX0-9]{1}$";
    public static final String REGEX_VERIFY_CODE = "^[0-9]\\d{5}";

    public static boolean validateEngineNo(String engineNo) {
        return !isBlank(engineNo);
    }

    public static boolean validatePhoneNo(String phoneNo) {
        return !isBlank(phoneNo) && phoneNo.matches(REGEX_PHONE);
    }

    public static boolean validateLicenseNo(String licenseNo) {
        return !isBlank(licenseNo) && licenseNo.matches(REGEX_LICENSE);
    }

    public static boolean validateVinNo(String vinNo) {
        return !isBlank(vinNo);
    }

    public static boolean validateIdentityNo(String identityNo) {
        return !isBlank(identityNo) && identityNo.matches(REGEX_IDENTITY);
    }

    public static boolean validateRealName(String name) {
        return !isBlank(name) && name.matches(REGEX_REAL_NAME);
    }

    public static boolean validateUserName(String name) {
        return !isBlank(name) && name.matches(REGEX_USER_NAME);
    }

    public static boolean validatePassword(String password) {
        return !isBlank(password) && password.length() >= 6;
    }

    public static boolean validateVehicleId(String vehicleId) {
        // A "0" id counts as no vehicle selected.
        return !isBlank(vehicleId) && !"0".equals(vehicleId);
    }

    public static boolean validateVerifyCode(String code) {
        return !isBlank(code) && code.matches(REGEX_VERIFY_CODE);
    }

    public static void showToast(Context mContext, String msg) {
        // Null or whitespace-only messages are dropped without showing anything.
        if (!Utils.isBlank(msg))
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context mContext, int msgId) {
        Toast.makeText(mContext, msgId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 判断输入的字符串是否为空值
     *
     * @param content
     * @return 含有空值返回true, 没有空值返回false
     */
    public static boolean isBlank(String... content) {
        // Returns true as soon as any argument is null or only whitespace. With no arguments it
        // returns false.
        for (int i = 0, length = content.length; i < length; i++)
            if (content[i] == null || "".equals(content[i].trim()))
                return true;
        return false;
    }

    public static boolean isBlank(Collection<?> collection) {
        return collection == null || collection.size() <= 0;
    }

    public static boolean isBlank(Map<?, ?> map) {
        return map == null || map.size() <= 0;
    }

    /**
     * Compares two Strings for equality. This method does not throw
     * {@code null} pointer exception if either or both inputs are
     * {@code null}. Returns {@code true} if both strings are equal or both are
     * {@code null}, otherwise returns {@code true} if {@code string1} is equal
     * to {@code string2}
     *
     * @param str1 The first string to compare.
     * @param str2 The second string to compare.
     * @return Returns {@code true} if both strings are equal or both are {@code null},
     * otherwise {@code true} if {@code string1} is equal to {@code string2}
     */
    public static boolean isEquals(String str1, String str2) {
        if (null == str1) {
            return null == str2;
        }

        if (null == str2) {
            return false;
        }

        if (str1.equals(str2)) {
            return true;
        }

        return false;
    }

    public static String formatDistance(String distance) {
        // Throws NumberFormatException on non-numeric input and NullPointerException on null. The
        // value is divided by 1000 and rounded to one decimal, so "1234" becomes "1.2". The
        // decimal separator follows the default locale.
        Double dis = Double.parseDouble(distance);

        dis = dis / 1000;
        return String.format("%.1f", dis);
    }
    
    /**
     * Index 0 gives the first character and any other index gives the second. A one-character
     * score is read with a leading 0, so "7" gives "0" and "7".
     */
    public static String getScoreAtIndex(int index, String score) {
    	if(Utils.isBlank(score)) {
    		return "0";
    	} else if(score.length() > 0) {
    		if(score.length() == 1) {
    			score = "0" + score;
    		}
    		if(index == 0) {
    			return score.substring(0, 1);
    		} else {
    			return score.substring(1, 2);
    		}
    	} else {
    		return "0";
    	}
    }

    public static String getAmount(String s) {
        // A blank value or exactly "0" shows the placeholder text instead of a number.
        if (Utils.isBlank(s) || "0".equals(s)) {
            return "待计算";
        }

        return s;
    }

    public static String getAmount(String s1, String s2) {
        // The placeholder is used if either bound is blank, or if both are "0". With only one "0",
        // the output is still a range such as "0~5".
        if (Utils.isBlank(s1, s2) ||
                (Utils.isEquals("0", s1) && Utils.isEquals("0", s2))) {
            return "待计算";
        }

        return s1 + "~" + s2;
    }

    public static void handleErrorMessage(Context context, ResponseBody body) {
        Utils.showToast(context, getErrorMessage(body));
    }

    public static String getErrorMessage(ResponseBody body) {
        if (body != null) {
            try {
                // bytes() reads and closes the body, so each body can be passed here only once.
                // Decoding uses the platform default charset.
                byte[] bytes = body.bytes();
                JSONObject obj = new JSONObject(new String(bytes));
                // This is an empty string when there is no "msg" key. Null is returned when there
                // is no body or parsing fails, and showToast then shows nothing.
                return obj.optString("msg");
            } catch (Exception e) {
                L.e(e.getMessage());
            }
        }

        return null;
    }

    public static void handleThrowable(Context context, Throwable throwable) {
        // The throwable is not inspected; every failure shows the same network error toast.
        Utils.showToast(context, R.string.toast_internet_error);
    }
}
