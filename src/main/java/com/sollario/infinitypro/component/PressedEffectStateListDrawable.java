/*
 * Tints a single drawable by state. Both state entries hold the same drawable, and onStateChange
 * applies selectionColor with SRC_ATOP while the pressed state is present, otherwise normalColor.
 */
package com.sollario.infinitypro.component;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class PressedEffectStateListDrawable extends StateListDrawable {

    private int selectionColor;
    private int normalColor;

    public PressedEffectStateListDrawable(Drawable drawable, int selectionColor, int normalColor) {
        this.selectionColor = selectionColor;
        this.normalColor = normalColor;
        addState(new int[]{android.R.attr.state_pressed}, drawable);
        // The empty state set matches any state. It has to come after the pressed entry, because
        // StateListDrawable uses the first entry that matches.
        addState(new int[]{}, drawable);
    }

    @Override
    protected boolean onStateChange(int[] states) {
        try {
            boolean isPressedStateSet = false;
            for (int state : states) {
                if (state == android.R.attr.state_pressed) {
                    isPressedStateSet = true;
                }
            }

            if (isPressedStateSet) {
                super.setColorFilter(selectionColor, PorterDuff.Mode.SRC_ATOP);
            } else {
                super.setColorFilter(normalColor, PorterDuff.Mode.SRC_ATOP);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return super.onStateChange(states);
    }

    @Override
    public boolean isStateful() {
        // Always reporting stateful makes the view pass its state changes down, so onStateChange
        // runs and the tint updates.
        return true;
    }

}
