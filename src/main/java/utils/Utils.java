package utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.BaseActivity;
import com.solbenix.myaeroII.helpers.SpinnerHelper;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.RoundingMode;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;

import javax.crypto.Cipher;

import database.DatabaseManager;
import handler.RequestHandler;
import model.country.Country;
import model.courier.CurrencyFormat;
import model.currency.Currency;
import model.database.RestCache;
import model.language.LanguageEnum;
import model.loginData.SolbenixUser;
import response.Countries.CountryResponse;
import response.Default.GenericResponse;

/**
 * Shared helpers: preferences, app language, currency formatting, files, view animations and the
 * RSA encryption of request parameters.
 */
public class Utils {

    private static final String TAG = "Utils";
    private static final long ANIMATION_DURATION = 800;

    public SharedPreferences getPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Stores every entry of data as a string in the preferences file called name.
     */
    public void savePreferences(Context context, Map<String, Object> data, String name) {
        SharedPreferences.Editor editor = getPreferences(context, name).edit();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        editor.commit();
    }

    /**
     * Makes language (such as "es" or "en") the default locale and the locale of the context's
     * resources.
     */
    public void setAppLanguage(String language, Context context) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Turns a user language such as "es" into its LanguageEnum code, "1" for "es".
     */
    public String convertSolbenixUserLanguage(String language) {
        return LanguageEnum.valueOf(language.toLowerCase(Locale.ROOT)).get();
    }

    /**
     * First IPv4 address of the device that is not a loopback, or "" when there is none.
     */
    public String getLocalIpAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            Log.e(TAG, "Can not read the network interfaces", e);
        }
        return "";
    }

    /**
     * Encrypts, in place, the values of params under the given keys with the RSA public key of
     * R.string.rsa_public_key (Base64 X.509, PEM headers allowed). Each text value becomes Base64
     * of its RSA/PKCS1 cipher text; nested maps are walked and their texts encrypted the same way;
     * other values stay as they are. If the key or the cipher fails, params is left unchanged.
     */
    @SuppressWarnings("unchecked")
    public void applyRSAToParameters(Map params, String[] keys, Context context) {
        try {
            String key = context.getString(R.string.rsa_public_key)
                    .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            Map<Object, Object> encrypted = new HashMap<>();
            for (String name : keys) {
                if (params.get(name) != null) {
                    encrypted.put(name, encryptValue(params.get(name), cipher));
                }
            }
            params.putAll(encrypted);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.e(TAG, "Parameters not encrypted", e);
        }
    }

    private Object encryptValue(Object value, Cipher cipher) throws GeneralSecurityException {
        if (value instanceof String) {
            return Base64.encodeToString(cipher.doFinal(((String) value).getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        }
        if (value instanceof Map) {
            Map<Object, Object> result = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                result.put(entry.getKey(), encryptValue(entry.getValue(), cipher));
            }
            return result;
        }
        return value;
    }

    /**
     * MD5 digest of the text's UTF-8 bytes.
     */
    public byte[] stringToMD5(String text) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Formats amount with the currency chosen from currencyList: the first non-USD one when
     * showLocalCurrency is true, else the USD one. Its CurrencyFormat gives the decimal and
     * grouping symbols and the number of decimals; without it the context's locale and two
     * decimals are used. For example 1234.5 in USD gives "$1,234.50".
     */
    public String parseCurrency(double amount, List<Currency> currencyList, Context context, boolean showLocalCurrency) {
        Currency currency = findCurrency(currencyList, showLocalCurrency);
        CurrencyFormat format = currency == null ? null : currency.getCurrencyFormat();
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(context.getResources().getConfiguration().locale);
        int digits = 2;
        if (format != null) {
            digits = format.getDigitsAfterDecimal();
            if (!TextUtils.isEmpty(format.getDecimalSymbol())) {
                symbols.setDecimalSeparator(format.getDecimalSymbol().charAt(0));
            }
            if (!TextUtils.isEmpty(format.getDigitGroupingSymbol())) {
                symbols.setGroupingSeparator(format.getDigitGroupingSymbol().charAt(0));
            }
        }
        DecimalFormat decimalFormat = new DecimalFormat("#,##0", symbols);
        decimalFormat.setMinimumFractionDigits(digits);
        decimalFormat.setMaximumFractionDigits(digits);
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        return getCurrencySymbol(currencyList, context, showLocalCurrency) + decimalFormat.format(amount);
    }

    /**
     * Symbol of the currency parseCurrency would use. Without a matching currency it is "$" for
     * USD and "" for the local currency.
     */
    public String getCurrencySymbol(List<Currency> currencyList, Context context, boolean showLocalCurrency) {
        Currency currency = findCurrency(currencyList, showLocalCurrency);
        if (currency != null && currency.getSymbol() != null) {
            return currency.getSymbol();
        }
        return showLocalCurrency ? "" : "$";
    }

    private Currency findCurrency(List<Currency> currencyList, boolean local) {
        if (currencyList != null) {
            for (Currency currency : currencyList) {
                if (currency.getIsUSD() != local) {
                    return currency;
                }
            }
        }
        return null;
    }

    /**
     * Fetches the countries, gives the session user the currencies of the country of its gateway
     * and saves the user as "userData" in "userLoginInfo". When the request fails, the countries
     * cached in restCache by an earlier call are used.
     */
    public void loadUserCurrency(final Context context, final RestCache restCache) {
        final SolbenixUser user = BaseActivity.getAeroUser();
        if (user == null) {
            return;
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("content-type", context.getString(R.string.content_type));
        String url = String.format(context.getString(R.string.marketplace_api_url),
                String.format(context.getString(R.string.get_country_resource), user.getLanguage()));

        new RequestHandler(context, restCache).CreateObjectRequest(url, Request.Method.GET, headers, null, new RequestHandler.RequestCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    GenericResponse genericResponse = BaseActivity.mapper.readValue(response.toString(), GenericResponse.class);
                    if (genericResponse != null && genericResponse.getStatus() == 200 && genericResponse.getResults() != null) {
                        CountryResponse countryResponse = BaseActivity.mapper.convertValue(genericResponse.getResults(), CountryResponse.class);
                        restCache.response = BaseActivity.mapper.writeValueAsString(countryResponse);
                        DatabaseManager.getInstance().upsertRestCache(restCache);
                        setUserCurrencies(context, user, countryResponse);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Currencies not loaded", e);
                }
            }

            @Override
            public void onRequestError(VolleyError error) {
                try {
                    List<RestCache> cached = DatabaseManager.getInstance().getRestCacheByResource(restCache.resource, restCache.context);
                    if (!cached.isEmpty()) {
                        setUserCurrencies(context, user, BaseActivity.mapper.readValue(cached.get(0).response, CountryResponse.class));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Currencies not loaded", e);
                }
            }
        });
    }

    private void setUserCurrencies(Context context, SolbenixUser user, CountryResponse countryResponse) throws IOException {
        for (Country country : countryResponse.getCountries()) {
            if (StringUtils.equals(user.getGateway(), country.getGateway()) && country.getCurrencies() != null) {
                user.setCurrencyList(new ArrayList<Currency>(country.getCurrencies()));
                Map<String, Object> data = new HashMap<>();
                data.put("userData", BaseActivity.mapper.writeValueAsString(user));
                savePreferences(context, data, "userLoginInfo");
                return;
            }
        }
    }

    /**
     * Selects in the spinner the country whose ISO code matches where the device is (from its
     * last known network location) or, without location, the default locale's country. Without
     * the fine-location permission it asks for it; the activity's permission result then calls
     * this again.
     */
    public void setCurrentCountry(Activity activity, Context context, SpinnerHelper spinnerHelper, List<Country> countries) {
        String isoCode = Locale.getDefault().getCountry();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                try {
                    List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty() && addresses.get(0).getCountryCode() != null) {
                        isoCode = addresses.get(0).getCountryCode();
                    }
                } catch (IOException e) {
                    Log.w(TAG, "Country of the location not found", e);
                }
            }
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        }
        for (int i = 0; i < countries.size(); i++) {
            if (isoCode.equalsIgnoreCase(countries.get(i).getIsoCode())) {
                spinnerHelper.setSelection(i);
                return;
            }
        }
    }

    /**
     * Shows message in a long Snackbar at the bottom of the activity that context must be.
     */
    public void createSnackbarMessage(Context context, String message) {
        Snackbar.make(((Activity) context).findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Removes all WebView cookies and web storage.
     */
    public void clearCookiesAndCache(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
        WebStorage.getInstance().deleteAllData();
    }

    public SpannableString applyUnderlineText(String text) {
        SpannableString content = new SpannableString(text);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        return content;
    }

    /**
     * Web links found in text, in order.
     */
    public ArrayList<String> pullLinks(String text) {
        ArrayList<String> links = new ArrayList<>();
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            links.add(matcher.group());
        }
        return links;
    }

    /**
     * The file's content as Base64 without line breaks.
     */
    public static String encodeFileBase64(String path) throws IOException {
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream input = new DataInputStream(new FileInputStream(file))) {
            input.readFully(bytes);
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Size of the file in whole megabytes, rounded down, so a 3.9 MB file gives 3.
     */
    public static long getFileSize(String path) {
        return new File(path).length() / (1024 * 1024);
    }

    /**
     * The extension with its dot, e.g. ".pdf", or "" when the name has none.
     */
    public static String getFileExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    /**
     * Shows view by growing its height from 0 to its wrapped height.
     */
    public static void expand(final View view) {
        int width = View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY);
        view.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        animateHeight(view, new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }
        });
    }

    /**
     * Hides view by shrinking its height to 0, then sets it GONE.
     */
    public static void collapse(final View view) {
        final int initialHeight = view.getMeasuredHeight();
        animateHeight(view, new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }
        });
    }

    private static void animateHeight(View view, Animation animation) {
        animation.setDuration(ANIMATION_DURATION);
        view.startAnimation(animation);
    }
}
