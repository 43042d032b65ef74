package com.uc.widget;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The curve a fast fling of a scrollable list follows. */
@RunWith(RobolectricTestRunner.class)
public class EaseInterpolatorTest {
    /** A fraction of 0.25 runs linear up to 0.75, then eases out over the rest. */
    @Test
    public void aFractionRunsLinearThenEasesOut() {
        EaseInterpolator curve = new EaseInterpolator(null, 0.25f);
        assertEquals(0.5f, curve.getInterpolation(0.5f), 1e-6f);
        assertEquals(0.9375f, curve.getInterpolation(0.875f), 1e-6f);
    }
}
