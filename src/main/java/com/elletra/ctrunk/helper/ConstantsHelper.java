/*
 * Collects shared constants: preference key names, date-format patterns, a font asset path and a
 * ripple alpha, plus two mutable static fields that any class can read or overwrite.
 * getCurrentDate turns the current time into text using a pattern the caller supplies.
 */
package com.elletra.ctrunk.helper;

import com.elletra.ctrunk.Interface.OriginDialogListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ConstantsHelper {

    /**
     * Static and not final, so a single listener is shared across the process and the last
     * assignment wins; it stays null until something sets it.
     */
    public static OriginDialogListener originDialogListener;
    public static final String SHARED_PREF = "preference";
    public static final String YYYY_MM_DD = "yyyy-MM-dd";
    public static final String MMMM_YYYY = "MMMM yyyy";

    public static final String IS_LOGIN = "isLogin";
    public static final String SH_USER_NAME ="user_name";
    public static final String SH_CLIENT_CODE="user_client_code";
    public static final String SH_BRANCH_ID ="user_branch_id";
    public static final String SH_BRANCH_NAME ="user_branch_name";
    public static final String SH_CITY_NAME ="user_city_name";
    public static final String SH_TOKEN ="user_token";
    public static final String SH_CONTACT_NO ="user_contact_no";
    public static final String SH_PASSWORD ="user_pass";
    public static final String SH_USER_DESIGNATION="user_designation";

    public static final String SH_SMS_SHORT_LINK="sms_short_link";
    public static final String DEFAULT_SHORT_LINK="www.shortlink.example";

    public static final String POPPINS_REGULAR = "fonts/Poppins-Regular.ttf";

    public static final float RIPPLE_ALPHA = 0.4F;

    public static final String SIGN_IMG_STRING = "signature_pic";
    public static String tempSignatureDir;

    /**
     * Uses the default time zone and locale, and a malformed pattern makes the SimpleDateFormat
     * constructor throw IllegalArgumentException; MMMM_YYYY gives the full month name followed by
     * a four-digit year.
     */
    public static String getCurrentDate(String format) {
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        System.out.println("Current time => " + date);

        SimpleDateFormat df = new SimpleDateFormat(format);
        return df.format(date);
    }
}
