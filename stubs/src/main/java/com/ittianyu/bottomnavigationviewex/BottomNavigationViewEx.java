package com.ittianyu.bottomnavigationviewex;

// Stand-in for com.ittianyu:bottomnavigationviewex, which no registry here serves: a
// BottomNavigationView with the shifting and animation switches BaseActivity calls, done with
// support design 28's own label visibility modes, horizontal translation and text appearances.

import android.content.Context;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.appcompat.R;
import android.util.AttributeSet;

public class BottomNavigationViewEx extends BottomNavigationView {

    private boolean shiftingMode = true;
    private boolean itemShiftingMode = true;
    // Active text appearance saved while the label scale animation is off; -1 while it is on.
    private int savedActiveTextAppearance = -1;

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shifting mode: the selected item takes more width than the others.
     */
    public void enableShiftingMode(boolean enable) {
        shiftingMode = enable;
        updateLabelVisibilityMode();
    }

    /**
     * Item shifting mode: only the selected item shows its label.
     */
    public void enableItemShiftingMode(boolean enable) {
        itemShiftingMode = enable;
        updateLabelVisibilityMode();
    }

    /**
     * Turns the selected item's horizontal shift and its label's scale-up on or off. Off, the
     * active label uses the inactive label's text size.
     */
    public void enableAnimation(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
        if (!enable && savedActiveTextAppearance < 0) {
            savedActiveTextAppearance = getItemTextAppearanceActive();
            int inactive = getItemTextAppearanceInactive();
            // 12sp, the size of the design library's inactive label when no appearance is set
            setItemTextAppearanceActive(inactive != 0 ? inactive : R.style.TextAppearance_AppCompat_Caption);
        } else if (enable && savedActiveTextAppearance >= 0) {
            // 14sp, the size of the design library's active label when no appearance is set
            setItemTextAppearanceActive(savedActiveTextAppearance != 0 ? savedActiveTextAppearance : R.style.TextAppearance_AppCompat_Body1);
            savedActiveTextAppearance = -1;
        }
    }

    // Design 28 ties the width shift to the label mode: AUTO shifts (with labels on the selected
    // item only) when there are more than three items, SELECTED always does, LABELED never does.
    private void updateLabelVisibilityMode() {
        if (!itemShiftingMode) {
            setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        } else if (shiftingMode) {
            setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_AUTO);
        } else {
            setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_SELECTED);
        }
    }
}
