package controllers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.widget.TextView;

import com.solbenix.myaeroII.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class LabelFactory {

    HashMap<String, Pair<Integer,Integer>> colorPalette = new LinkedHashMap<String, Pair<Integer,Integer>>();
    Context context = null;

    public LabelFactory(Context context){
        String[] statusTypes = context.getResources().getStringArray(R.array.labelsStatus);
        int[] statusFontColors = context.getResources().getIntArray(R.array.labelsStatusForeground);
        int[] statusBackgroundColors = context.getResources().getIntArray(R.array.labelsStatusBackground);

        if(statusTypes.length == statusFontColors.length && statusFontColors.length == statusBackgroundColors.length) {
            for (int aStatusNum = 0; aStatusNum < statusTypes.length; ++aStatusNum) {
                colorPalette.put(statusTypes[aStatusNum].trim(), new Pair<>(statusFontColors[aStatusNum], statusBackgroundColors[aStatusNum]));
            }
        }
        this.context=context;

    }

    /**
     * Given the text on the button, it looks for the type of status, and changes the style of the text on that button
     * @param buttonTextView the button to style
     */
    public void makeupButton(TextView buttonTextView) {
        String text=buttonTextView.getText().toString().trim();
        if(colorPalette.containsKey(text)) {
            buttonTextView.setTextColor(colorPalette.get(text).second);
            Drawable buttonBase = context.getResources().getDrawable(R.drawable.btn_pick_up);
            buttonBase.setColorFilter(Color.WHITE, PorterDuff.Mode.LIGHTEN);
            buttonTextView.setBackground(buttonBase);
        }
        else if(colorPalette.size()>0){
            buttonTextView.setTextColor(colorPalette.entrySet().iterator().next().getValue().second);
            Drawable buttonBase = context.getResources().getDrawable(R.drawable.btn_pick_up);
            buttonBase.setColorFilter(Color.WHITE, PorterDuff.Mode.LIGHTEN);
            buttonTextView.setBackground(buttonBase);
        }
    }

    /**
     * Sets the given color on the text of the button, over a white background
     * @param buttonTextView the button to style
     * @param color the color to parse
     */
    public void makeupButton(TextView buttonTextView, String color) {
        try {
            buttonTextView.getText().toString().trim();
            buttonTextView.setTextColor(Color.parseColor(color));
            buttonTextView.setBackgroundColor(Color.WHITE);
        }
        catch (Exception e){
            e.getMessage();
        }
    }
}
