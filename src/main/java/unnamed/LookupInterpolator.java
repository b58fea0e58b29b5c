/*
 * An interpolator driven by a table of samples spaced evenly over 0 to 1. It interpolates linearly
 * between neighbors and clamps input outside 0 to 1 to the end values.
 */
package unnamed;

import android.view.animation.Interpolator;

public abstract class LookupInterpolator implements Interpolator
{
    public final float[] values;
    public final float step;

    public LookupInterpolator(float[] values)
    {
        this.values = values;
        // Spacing between samples; 5 values give a step of 0.25.
        this.step = (1.0F / (this.values.length - 1));
    }


    
    public float getInterpolation(float input)
    {
        if (input >= 1.0F)
            return 1.0F;
        if (input <= 0.0F)
            return 0.0F;
        // Clamped to length-2 so i+1 stays in range; e.g. 5 values and input 0.6 give i=2, fraction=0.4.
        int i = Math.min((int)((this.values.length - 1) * input), this.values.length - 2);
        float fraction = (input - i * this.step) / this.step;
        float startValue = this.values[i];
        // Continuing the example, the result is values[2] + 0.4 × (values[3] − values[2]).
        return startValue + fraction * (this.values[(i + 1)] - startValue);
    }
}
