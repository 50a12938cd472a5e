package com.peldavex.sdk.image;

/**
 * Camera distortion correction state of an image renderer: whether the correction is on, and the
 * coefficients AntiDistortionRenderer builds its mesh from. New coefficients stay dirty until the
 * renderer has rebuilt the mesh and calls markClean.
 */
public class CalibrationData {
    private boolean enabled = false;
    private boolean dirty = true;
    private final double[] values = new double[] { 0.0D, 0.0D, 0.0D, 0.0D, 0.0D };

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Copies up to five coefficients from pp. rot is not used by the correction mesh and may be
     * null.
     */
    public final void setValues(double[] pp, double[] rot) {
        for (int i = 0; i < pp.length && i < values.length; i++) {
            values[i] = pp[i];
        }
        dirty = true;
    }

    public final boolean isDirty() {
        return dirty;
    }

    public final double[] getValues() {
        return values;
    }

    public final void markClean() {
        dirty = false;
    }
}
