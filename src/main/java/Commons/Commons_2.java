/*
 * Static helpers for Android screens. They read the device's Wi-Fi IPv4 address, test whole
 * strings against case-insensitive regular expressions, and swap fonts across a view tree. They
 * also switch a button between enabled and disabled looks, turn images into Base64 JPEG text and
 * show a full-width colored toast. The methods keep no state and do not call one another, so they
 * can be used in any order; overrideFonts calls itself to walk a layout from its root down to
 * every leaf.
 */
package Commons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solbenix.myaeroII.R;

import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Commons_2 {

    public static String getIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ip = wifiInfo.getIpAddress();
        return Formatter.formatIpAddress(ip);
    }

    /**
     * Returns true only if the whole text matches, ignoring case, because matches() anchors both
     * ends: pattern "[a-z]+" accepts "ABC" but rejects "ABC1". Empty text returns false without
     * compiling the pattern. Text must not be null, since equals is called on it. An invalid
     * pattern throws PatternSyntaxException to the caller.
     */
    public static boolean match(String text, String pattern) {
        Boolean match = false;
        if (!text.equals("")) {
            Pattern valid = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
            Matcher matchStr = valid.matcher(text);
            match = matchStr.matches();

        } else {
            match = false;
        }
        return match;
    }

    /**
     * Gives every text-bearing view under v one of two asset fonts. A view whose typeface style is
     * exactly BOLD gets the defaultFontIdBold font; any other style, including BOLD_ITALIC, gets
     * defaultFontId. The string resources hold file names under the assets "font/" folder, so a
     * value "Body.ttf" loads "font/Body.ttf". Each recursive call has its own try block, so a
     * missing asset or null typeface is logged under "Fonts" for that view alone and its siblings
     * are still processed.
     */
    public static void overrideFonts(final Context context, final View v, final int defaultFontId, final int defaultFontIdBold) {
        try {
            // Containers are only descended into; a ViewGroup never gets a font itself.
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    overrideFonts(context, child, defaultFontId, defaultFontIdBold);
                }
            } else if (v instanceof android.support.v7.widget.AppCompatTextView) {
                AppCompatTextView tv = (AppCompatTextView) v;
                if (tv.getTypeface().getStyle() == Typeface.BOLD) {
                    tv.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/" + context.getResources().getString(defaultFontIdBold)));
                } else {
                    tv.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/" + context.getResources().getString(defaultFontId)));
                }
            } else if (v instanceof TextView) {
                TextView tv = (TextView) v;
                if (tv.getTypeface().getStyle() == Typeface.BOLD) {
                    tv.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/" + context.getResources().getString(defaultFontIdBold)));
                } else {
                    tv.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/" + context.getResources().getString(defaultFontId)));
                }
            } else if (v instanceof Button) {
                Button tv = (Button) v;
                if (tv.getTypeface().getStyle() == Typeface.BOLD) {
                    tv.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/" + context.getResources().getString(defaultFontIdBold)));
                } else {
                    tv.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/" + context.getResources().getString(defaultFontId)));
                }
            } else if (v instanceof AppCompatButton) {
                AppCompatButton tv = (AppCompatButton) v;
                if (tv.getTypeface().getStyle() == Typeface.BOLD) {
                    tv.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/" + context.getResources().getString(defaultFontIdBold)));
                } else {
                    tv.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/" + context.getResources().getString(defaultFontId)));
                }
            } else if (v instanceof EditText) {
                EditText tv = (EditText) v;
                if (tv.getTypeface().getStyle() == Typeface.BOLD) {
                    tv.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/" + context.getResources().getString(defaultFontIdBold)));
                } else {
                    tv.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/" + context.getResources().getString(defaultFontId)));
                }
            } else if (v instanceof android.support.v7.widget.AppCompatEditText) {
                AppCompatEditText tv = (AppCompatEditText) v;
                if (tv.getTypeface().getStyle() == Typeface.BOLD) {
                    tv.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/" + context.getResources().getString(defaultFontIdBold)));
                } else {
                    tv.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/" + context.getResources().getString(defaultFontId)));
                }
            } else if (v instanceof AutoCompleteTextView) {
                AutoCompleteTextView tv = (AutoCompleteTextView) v;
                if (tv.getTypeface().getStyle() == Typeface.BOLD) {
                    tv.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/" + context.getResources().getString(defaultFontIdBold)));
                } else {
                    tv.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/" + context.getResources().getString(defaultFontId)));
                }
            } else if (v instanceof android.support.v7.widget.AppCompatAutoCompleteTextView) {
                AppCompatAutoCompleteTextView tv = (AppCompatAutoCompleteTextView) v;
                if (tv.getTypeface().getStyle() == Typeface.BOLD) {
                    tv.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/" + context.getResources().getString(defaultFontIdBold)));
                } else {
                    tv.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/" + context.getResources().getString(defaultFontId)));
                }
            }
        } catch (Exception e) {
            Log.w("Fonts", e);
        }
    }

    /**
     * Sets the enabled background, makes the button take taps and colors its text white. The same
     * button is returned so calls can be chained. A null context leaves the text color unchanged
     * while the other changes still apply.
     */
    public static AppCompatButton enableButton(final AppCompatButton button, Context context) {
        button.setBackgroundResource(R.drawable.arrow_botton);
        button.setClickable(true);
        button.setEnabled(true);
        if (context != null)
            button.setTextColor(context.getResources().getColor(R.color.white));

        return button;
    }


    /**
     * Mirror of enableButton: disabled background, no clicks, light gray text when a context is
     * given, and the same button returned.
     */
    public static AppCompatButton disableButton(final AppCompatButton button, Context context) {
        button.setBackgroundResource(R.drawable.btn_disable);
        button.setClickable(false);
        button.setEnabled(false);
        if (context != null)
            button.setTextColor(context.getResources().getColor(R.color.C010_text_light_gray_2));

        return button;
    }


    /**
     * Decodes the file into a bitmap, then applies the same JPEG and Base64 steps as the Bitmap
     * overload. decodeFile yields null when the path cannot be decoded, so callers must pass a
     * readable image file.
     */
    public static String encodeBase64(String imagePath)
    {
        Bitmap bm = BitmapFactory.decodeFile(imagePath);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 gives the largest JPEG output, and any source image, even a PNG, is
        // re-encoded as JPEG without transparency.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        // Base64.DEFAULT wraps the output into lines of 76 characters, so the string contains
        // newlines that the receiver must accept.
        String encImage = Base64.encodeToString(b, Base64.DEFAULT);
        return encImage;
    }

    public static String encodeBase64(Bitmap bitmap)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        String encImage = Base64.encodeToString(b, Base64.DEFAULT);

        return encImage;
    }

    /**
     * Shows a toast pinned to the top of the screen and stretched to the display width. Its text
     * is white, centered and 18sp, on the background given by the color resource id. pDuration is
     * passed straight to Toast.makeText.
     */
    public static void AeroToast(Context pContext, String pMsg, int pDuration, int color) {
        Toast toast = Toast.makeText(pContext, pMsg, pDuration);
        View view = toast.getView();
        // From API 30 on, a text toast has no view of its own: it gets a plain message view.
        if (view == null) {
            view = new TextView(pContext);
            view.setId(android.R.id.message);
            ((TextView) view).setText(pMsg);
            toast.setView(view);
        }
        // Both the default toast view and the fallback view carry android.R.id.message, so this
        // lookup finds the text in either case.
        TextView text = (TextView) view.findViewById(android.R.id.message);
        text.setTextSize(18);
        // The text appearance is applied before the color, so Color.WHITE overrides any color the
        // style sets.
        text.setTextAppearance(pContext, R.style.AppTheme_SwitchButtonActiveLeft);
        text.setTextColor(Color.WHITE);
        text.setWidth(pContext.getResources().getDisplayMetrics().widthPixels);
        text.setGravity(Gravity.CENTER);
        text.setCompoundDrawablePadding(16);
        // color is a resource id resolved through getColor, not a packed ARGB value.
        view.setBackgroundColor(pContext.getResources().getColor(color));

        WindowManager wm = (WindowManager) pContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The layout width comes from the display size, so the toast spans the full screen width.
        view.setLayoutParams(new FrameLayout.LayoutParams(size.x, view.getHeight()));
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }

}
