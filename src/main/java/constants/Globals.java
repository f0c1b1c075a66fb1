package constants;

/**
 * Global Class that contains all string used in the project
 */
public final class Globals {
    /**
     * Searchbox search type name
     */
    public static final String TYPE_SEARCH = "TYPE_SEARCH";

    /**
     * Intent extra key name for countries list
     */
    public static final String COUNTRIES_INTENT_EXTRA = "countryList";

    /**
     * Intent extra key name for token
     */
    public static final String TOKEN = "token";

    public static final String DEVICE_ID = "deviceId";

    /**
     * key name for content type http header
     */
    public static final String CONTENT_TYPE = "content-type";

    /**
     * key name for token tag in json coming from the server
     */
    public static final String TOKEN_TAG = "Token";

    /**
     * key name for page size tag in json coming from the server
     */
    public static final String PAGE_SIZE_TAG = "PageSize";

    /**
     * key name for page index tag in json coming from the server
     */
    public static final String PAGE_INDEX_TAG = "PageIndex";

    /**
     * key name for ordered tag in json coming from the server
     */
    public static final String ORDERS = "orders";

    /**
     * key name for packages tag in json coming from the server
     */
    public static final String PACKAGES = "packages";

    /**
     * key name for package tag in json coming from the server
     */
    public static final String PACKAGE = "Package";

    /**
     * key name for payment tag in json coming from the server
     */
    public static final String PAYMENT_TAG = "payment";

    /**
     * key name for sub total tag in json coming from the server
     */
    public static final String SUBTOTAL_TAG = "subtotal";

    /**
     * key id name for User info in json coming from the server
     */
    public static final String USER_INFO_AU_TAG = "user_info";

    /**
     * key id name for User info tag in shared preferences id
     */
    public static final String USER_INFO = "user_info";

    /**
     * key id name for the app info preferences id
     */
    public static final String SOLBENIX_INFO = "solbenix_info";

    /**
     * key id name for prealert preferences id
     */
    public static final String PREALERT_INFO = "prealert_info";

    /**
     * key id name for User Login date info tag in shared preferences id
     */
    public static final String LOGIN_DATE = "login_date";

    /**
     * key name for refresh prealert list tag
     */
    public static final String REFRESH_PREALERT_LIST = "refresh";

    /**
     * key name for prealert updated tag
     */
    public static final String PREALERT_UPDATED = "prealertUpdated";

    /**
     * key name for prealert detail tag
     */
    public static final String PREALERT_DETAIL = "prealertDetail";

    /**
     * key name for ws security user tag in json coming from the server
     */
    public static final String WS_SECURITY_USER_TAG = "WebServiceSecurity_User";

    /**
     * key name for ws security password tag in json coming from the server
     */
    public static final String WS_SECURITY_PASSWORD_TAG = "WebServiceSecurity_Password";

    /**
     * key name for ip address tag in json coming from the server
     */
    public static final String IP_ADDRESS_TAG = "WebServiceSecurity_Password";

    public static final String METHOD_NAME_TAG = "method_name";

    public static final String SOAP_ACTION_TAG = "soap_action";


    /**
     * key name for Utils date format in json coming from the server
     */
    public static final String USER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";

    /**
     * regular date format name
     */
    public static final String SHORT_DATE_FORMAT = "dd-MM-yyyy";

    /**
     * regular time format name
     */
    public static final String SHORT_TIME_FORMAT = "hh:mm aaa";
    /**
     * regular time date format name
     */
    public static final String USER_REGULAR_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * image date format name
     */
    public static final String IMAGE_DATE_FORMAT = "dd_MM_yyyy";

    /**
     * order date format name
     */
    public static final String ORDER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /**
     * package date format name
     */
    public static final String PACKAGE_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /**
     * ap date format name
     */
    public static final String AP_DATE_FORMAT = "yyyy-MM-dd";

    /**
     * decimal format
     */
    public static final String DECIMAL_FORMAT = ".##";


    public static final String URL_NOT_FOUND = "url_not_found";

    public static final String URL_FOUND = "url_found";

    public static final String URL_FOUND_COMPLETE = "url_found_complete";

    public static final String URL_FOUND_INCOMPLETE = "url_found_incomplete";

    public static final String PRODUCT_ID = "PRODUCT_ID";

    public static final String PRODUCT_SOURCE = "PRODUCT_SOURCE";
    /**
     * ebay url hint
     */
    public static final String EBAY_URL_HINT = "ebay.com";
    /**
     * ebay product hint first value
     */
    public static final String EBAY_PRODUCT_HINT_1 = "itm";
    /**
     * ebay product hint second value
     */
    public static final String EBAY_PRODUCT_HINT_2 = "item";

    /**
     * amazon url hint
     */
    public static final String AMAZON_URL_HINT = "amazon.com";
    /**
     * amazon product hint first value
     */
    public static final String AMAZON_PRODUCT_HINT_1 = "/d";
    /**
     * amazon product hint second value
     */
    public static final String AMAZON_PRODUCT_HINT_2 = "/dp";
    /**
     * amazon product hint third value
     */
    public static final String AMAZON_PRODUCT_HINT_3 = "/gp/product";

    public static final String MARKETPLACE_DEFAULT_ENCODING = "UTF-8";

    public static final String EBAY = "ebay";

    public static final String AMZ = "amz";

    public static final String EDIT_PAYMENT_METHOD = "paymentInfo";

    public static final String EDIT_AUTH_USER = "editAuthUser";
    /**
     * key name for varriable for remember if the token is already sent to the server
     */
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";

    /**
     * key name for varriable for Android notification
     */
    public static final String NOTIFICATION = "notification";

    /**
     * key name for varriable for Android registration complete
     */
    public static final String REGISTRATION_COMPLETE = "registrationComplete";

    /**
     * key name for request object in json coming from the server
     */
    public static final String REQUEST = "request";

    public static final String DELIVERED_FILTER = "delivered";

    public static final String INTRANSIT_FILTER = "inTransit";

    public static final String READYFORPICKUP_FILTER = "readyForPickup";

    public static final String VISA = "visa";

    public static final String AMEX = "amex";

    public static final String MASTER_CARD = "mastercard";

    public static final String DISCOVER = "discover";

    public static final String AMERICAN_EXPRESS = "american express";

    public static final String URL_REGEX = "(https?)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";

    public static final String SEARCH_TERM = "searchTerm";

    public static final String Paypay = "Paypal";

    public static final String ANDROID = "Android";

    public static final String AUTORIZATION_EXPLANATION = "authorization_explanation";
    /**
     * pattern for formatting the authorization header
     */
    public static final String AUTORIZATION_HEADER_FORMAT = "amx %s:%s:%s:%s";
    /**
     * the authorization header field name
     */
    public static final String AUTHORIZATION_HEADER = "Authorization";
    /**
     * the signature raw data format
     */
    public final static String SIGNATURE_RAW_DATA_FORMAT = "%s%s%s%s%s%s";
    /**
     * the hmac-sha256 algorithm
     */
    public final static String HMAC_256 = "HmacSHA256";
    /**
     * the MD5 digest algorithm
     */
    public final static String MD5 = "MD5";
    /**
     * the http methods
     */
    public final static String METHOD_POST = "POST";
    public final static String METHOD_DELETE = "DELETE";
    public final static String METHOD_PUT = "PUT";
    public final static String METHOD_GET = "GET";
    /**
     * the application name
     */
    public final static String APP_NAME = "MySolbenixApp";
    /**
     * english language code
     */
    public final static String LANG_EN = "en";
    /**
     * spanish language code
     */
    public final static String LANG_ES = "es";
    /**
     * key for field in intent which deletes the prealert
     */
    public final static String IS_DELETE = "isDelete";

    public final static String IS_NEW = "isNew";
    /**
     * key for field in intent which edits the user info
     */
    public final static String IS_EDIT_USER = "isEdit";
    /**
     * key for the tracking number
     */
    public final static String TRACKING_NUMBER = "tracking_number";

    public final static String LOGIN_VALIDATOR = "loginValidator";
    /**
     * put extra key to identify from which validator is the value coming from.
     */
    public final static String IS_FROM_LOGIN_VALIDATOR_INTENT = "fromLogin";
    /**
     * put extra key to identify if is from mail.
     */
    public final static String IS_EMAIL = "isEmail";
    /**
     * key name for default url
     */
    public static final String URL = "default_url";
    /**
     * key name for error identifier
     */
    public static final String UI_TYPE_NO_QUOTER = "c";
    /**
     * key name for error message
     */
    public static final String UI_MESSAGE_ERROR = "no_quoter_error";
    /**
     * key name for undefined word
     */
    public static final String UNDEFINED = "undefined";
    /**
     * key name for null word
     */
    public static final String NULL = "null";
    /**
     * key name for empty String
     */
    public static final String EMPTY_STRING = "";
    /**
     * special character to split texts
     */
    public static final String CHARGE_SPLIT = "|";
    public static final String BLANK_URL = "about:blank";

    public static final String UNDERLINE_STRING = "<u>%s</u>";
    public static final String FONT_PATH = "font/";
    /**
     * CONSTANTS NAME FOR USERLOGIN REQUEST
     */
    public static final String USER_LOGIN_INFO_PREF = "userLoginInfo";
    public static final String USER_LOGIN_DATA = "userData";
    public static final String USER_LOGIN_REQUEST = "userRequest";

    public static final String SOLBENIX_LOWER = "solbenix";
    /**
     * key name to the Paypal page string.
     */
    public static final String PAYPAL_PAGE = "paypal_page";
    /**
     * key name for the Paypal cancel string.
     */
    public static final String PAYPAL_CANCEL = "paypal_cancel";
    /**
     * key name for the Paypal return string.
     */
    public static final String PAYPAL_RETURN = "paypal_return";
    /**
     * "paypal" to check if the paypal type is selected in the payment
     */
    public static final String PAYPAL = "paypal";

    /**
     * shared preferences name for login related data.
     */
    public static final String LOGGING_PREFERENCES_MANAGER = "LOGGING_PREFERENCES_MANAGER";

    /**
     * key name for shared preferences that stores current fingerprint auth log.
     */
    public static final String FINGERPRINT_LOG = "fingerprintAuthLog";

    /**
     * allows app to ask user to save password to allow fingerprint auth.
     */
    public final static boolean ASK_FOR_TIME_VALIDATION = true;

    /**
     * key name for preference shared through app to know if fingerprint authentication is enable
     */
    public static final String IsFingerprintEnable = "IsFingerprintEnable";
    /**
     * key name for preference shared through app to know if app was opened a first time
     */
    public static final String UseFirstOpen = "UseFirstOpen";
    /**
     * key name for preference shared through app to know if app can ask again for a change
     */
    public static final String AskToUseFingerprint = "AskToUseFingerprint";

    public static final String SOLBENIX = "Solbenix";
    /**
     * defines how much time has to pass before ask for a fingerprint change or saving fp login
     */
    public final static int TIME_TO_ASK_VALIDATION = 20;

    /**
     * RSA std to public key encryptation
     */
    public static final String RSA_INSTANCE = "RSA";

    public static final String RSA_KEY_START = "-----BEGIN PUBLIC KEY-----";

    public static final String RSA_KEY_END = "-----END PUBLIC KEY-----";

    public static final String FILES = "Files";

    public static final String IMAGE = "image";

    public static final String TEXT_PLAIN = "text/plain";

    public static final int ATTACHMENT_MAX_BYTES = 3 * 1024 * 1024;

    /**
     * Constructor made private on purpose.
     */
    private Globals() {
    }
}
