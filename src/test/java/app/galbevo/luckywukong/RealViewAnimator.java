package app.galbevo.luckywukong;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Replaces Robolectric's ViewAnimator shadow, whose displayed child drifts from the one that
 * TextSwitcher.setText writes to, so that the tickers switch as on a device.
 */
@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup {
}
