/*
 * Wraps one drawable for every state, applies a colour filter while it is pressed and clears the
 * filter on release.
 */
package h5adapter.util;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

public class PressTintDrawable extends StateListDrawable {
    private int pressedColor = -3355444;
    private boolean tintEnabled = false;

    public PressTintDrawable(Drawable sourceDrawable) {
        addState(StateSet.WILD_CARD, sourceDrawable);
    }

    @Override
    protected boolean onStateChange(int[] states) {
        boolean pressed = false;
        for (int state : states) {
            if (state == android.R.attr.state_pressed) {
                pressed = true;
            }
        }
        if (pressed) {
            if (this.tintEnabled) {
                // A zero multiplier with pressedColor as the added term sets every pixel's colour
                // channels to pressedColor; LightingColorFilter leaves alpha as it is.
                setColorFilter(new LightingColorFilter(0, this.pressedColor));
            } else {
                // Multiplying each channel by a fixed colour's channel can only keep it or darken
                // it.
                setColorFilter(new LightingColorFilter(-3355444, 0));
            }
        } else {
            clearColorFilter();
        }
        // Calling super keeps the state-list handling after the filter is set.
        return super.onStateChange(states);
    }
}
