/*
 * Gathers the request URLs, form-field names, intent-extra keys, service-type labels and UI
 * strings that screens and request classes share. It also holds four mutable static slots through
 * which one screen hands a listener to another. Every URL is built once, when the class loads,
 * from BASE_URL. So the backend.port system property must be set before this class is first
 * touched, and later changes to it have no effect.
 */
package utils;

import callback.ActivityCallback;
import listener.RechargeListener;
import lookup.OperatorCodeListener;

/**
 * Constants shared by the screens and the request classes. The server is found through the
 * backend.port setting, on this machine.
 */
public class AppConstants {
    public static final boolean DEBUG = false;

    /**
     * Uses port 8085 when backend.port is unset. The port sits just before the trailing slash, so
     * with backend.port set to 9000 the base ends in :9000/ and URL_HOME_DATA ends in :9000/home.
     */
    public static final String BASE_URL = "http://127.0.0.1:" + System.getProperty("backend.port", "8085") + "/";
    public static final String URL_HOME_DATA = BASE_URL + "home";
    public static final String URL_BANNERS = BASE_URL + "banners";
    public static final String URL_LOG = BASE_URL + "log";
    public static final String URL_LOG_ALL = BASE_URL + "logall";
    public static final String URL_EKO_SECRET = BASE_URL + "ekosecret";
    public static final String URL_MONEY_STATUS = BASE_URL + "moneystatus";
    public static final String URL_OPERATOR_LOOKUP = BASE_URL + "lookup";
    public static final String URL_DISCOUNT = BASE_URL + "discount";
    public static final String URL_RECHARGE = BASE_URL + "recharge";
    public static final String URL_PLANS = BASE_URL + "plans";
    public static final String URL_SHOP = BASE_URL + "shop";
    public static final String WHATSAPP_URL = "https://api.whatsapp.com/send?phone=919800000000&text=TEXT";

    /** Placeholders of the customer-info and heavy-refresh URL templates (regular expressions). */
    public static final String SESSION_PATTERN = "#SESSION#";
    /**
     * The # delimiters hold no regex metacharacters, so these patterns match their literal text
     * whether a caller uses replace or replaceAll.
     */
    public static final String NUMBER_PATTERN = "#NUMBER#";
    public static final String CODE_PATTERN = "#CODE#";

    /**
     * Form-field names for request maps. ServerRequest URL-encodes every key and value, so neither
     * needs escaping here.
     */
    public static final String PARAM_SESSION_ID = "sessionid";
    public static final String PARAM_USERNAME = "username";
    public static final String PARAM_CLIENT = "client";
    public static final String CLIENT_NAME = "android";
    public static final String PARAM_SOURCE = "source";
    public static final String SOURCE_VALUE = "APP";
    public static final String PARAM_FORMAT = "format";
    public static final String DEFAULT_FORMAT = "1";
    public static final String PARAM_NUMBER = "number";
    public static final String PARAM_OPERATOR = "operator";
    public static final String PARAM_AMOUNT = "amount";
    public static final String PARAM_PIN = "pin";
    public static final String PARAM_EXTRA_INFO = "extrainfo";
    public static final String PARAM_EXTRA_CODE = "extracode";
    public static final String PARAM_EXTRA_LABEL = "extralabel";
    /**
     * Eleven generic slots. The DTH PIN test reads field1 and field11 back as extras on the intent
     * that starts the PIN screen, expecting an empty string and 0.
     */
    public static final String PARAM_FIELD_1 = "field1";
    public static final String PARAM_FIELD_2 = "field2";
    public static final String PARAM_FIELD_3 = "field3";
    public static final String PARAM_FIELD_4 = "field4";
    public static final String PARAM_FIELD_5 = "field5";
    public static final String PARAM_FIELD_6 = "field6";
    public static final String PARAM_FIELD_7 = "field7";
    public static final String PARAM_FIELD_8 = "field8";
    public static final String PARAM_FIELD_9 = "field9";
    public static final String PARAM_FIELD_10 = "field10";
    public static final String PARAM_FIELD_11 = "field11";

    /**
     * Intent-extra keys for passing data between activities. The DTH tests read the type, icon,
     * plan type, operator name and mobile number keys from started intents.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_ICON = "icon";
    public static final String EXTRA_SUMMARY = "summary";
    public static final String EXTRA_REMARK = "remark";
    public static final String EXTRA_PLAN_SERVICE = "planservice";
    public static final String EXTRA_PLAN_TYPE = "plantype";
    public static final String EXTRA_OPERATOR_CODE = "operatorcode";
    public static final String EXTRA_OPERATOR_NAME = "operatorname";
    public static final String EXTRA_MOBILE_NUMBER = "mobilenumber";

    /**
     * Values for the plan-service and plan-type extras. A DTH plan request carries PLAN_TYPE_DTH
     * as its plan type.
     */
    public static final String PLAN_SERVICE_MOBILE = "MOBILE";
    public static final String PLAN_TYPE_BROWSE = "browse";
    public static final String PLAN_TYPE_ROFFER = "roffer";
    public static final String PLAN_TYPE_DTH = "dth";

    /**
     * These must match the providertype strings the server sends exactly, because lookups such as
     * SessionHelper.getPinSetting compare with equals, which is case-sensitive.
     */
    public static final String PROVIDER_PREPAID = "PREPAID";
    public static final String PROVIDER_DTH = "DTH";
    public static final String TITLE_DEFAULT = "Operators";
    public static final String TYPE_DEFAULT = "ALL";
    public static final String TYPE_POSTPAID = "POSTPAID";
    public static final String TYPE_BROADBAND = "BROADBAND";
    public static final String TYPE_LANDLINE = "LANDLINE";
    public static final String TYPE_DATACARD = "DATACARD";
    public static final String TYPE_DTH_CONNECTION = "DTHCONNECTION";
    public static final String TYPE_ELECTRICITY = "ELECTRICITY";
    public static final String TYPE_GAS = "GAS";
    public static final String TYPE_WATER = "WATER";
    public static final String TYPE_INSURANCE = "INSURANCE";
    public static final String TYPE_UTILITIES = "UTILITIES";
    public static final String TYPE_WALLET = "WALLET";
    public static final String TYPE_FASTAG = "FASTAG";
    public static final String TYPE_LPG_GAS = "LPGGAS";
    public static final String TYPE_LOAN = "LOAN";
    /**
     * These two labels contain a space, so they must be compared verbatim. As form values they are
     * sent encoded, with the space as a plus.
     */
    public static final String TYPE_OTHER_SERVICE = "OTHER SERVICE";
    public static final String TYPE_ADDITIONAL_SERVICE = "ADDITIONAL SERVICE";
    public static final String SHOP_TITLE = "Shop";

    /**
     * Unicode escape for the rupee sign put before amounts; the DTH test reads a balance of 1500.0
     * with this prefix.
     */
    public static final String CURRENCY = "\u20B9";
    public static final String LANGUAGE_ENGLISH = "en";
    public static final String LANGUAGE_HINDI = "hi";
    public static final String TTS_ENGINE = "com.google.android.tts";
    public static final String LOADING_MESSAGE = "Please wait...";
    /**
     * Login state is kept as the text "true" or "false" rather than a boolean; the test sign-in
     * stores "true".
     */
    public static final String DEFAULT_LOGIN = "false";
    public static final String DEFAULT_VALUE = "";

    /** The screen that a plan pick or a PIN-screen recharge reports back to. */
    public static OperatorCodeListener ACTIVITY_LISTENER;
    /**
     * These are static, so the screen that assigned one last is the one called back, and the
     * listener outlives that screen. The test base sets ACTIVITY_LISTENER, ACTIVITY_CALLBACK and
     * homeListener to null before each test.
     */
    public static ActivityCallback ACTIVITY_CALLBACK;
    public static RechargeListener homeListener;
    public static RechargeListener parentListener;
}
