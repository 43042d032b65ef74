package com.uc.widget;

import android.view.animation.Interpolator;

/**
 * Linear up to the threshold, then eases out over the remaining range.
 */
public class EaseInterpolator implements Interpolator {
    final ScrollableListView owner;
    private float threshold;

    public EaseInterpolator(ScrollableListView container, float _threshold) {
        owner = container;
        // A negative argument yields a threshold above 1; for example, -0.5 gives 1.5. Any other
        // value below 1 yields 1 minus it (0.25 gives 0.75); 1 and above give exactly 1.
        this.threshold = _threshold < 1 ? 1 - _threshold : 1;
    }

    @Override
    public float getInterpolation(float currentStep) {
        if(threshold == 1) {
            // Quadratic ease-out: 0 maps to 0, 0.5 to 0.75, and 1 to 1.
            return 1 - (1 - currentStep) * (1 - currentStep);
        } else if(currentStep <= threshold) {
            return currentStep;
        } else {
            return threshold + (1 - threshold) *
                    (1 - (1 - (currentStep - threshold) / (1 - threshold)) * (1 - (currentStep - threshold) / (1 - threshold)));
        }
    }

}
