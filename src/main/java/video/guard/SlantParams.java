package video.guard;

/**
 * Mutable holder of public display parameters. clone is shallow and returns null if cloning fails.
 * toString prints only slant, pitch, centre view and portrait.
 */
public final class SlantParams implements Cloneable {
    public int type;
    public String label;
    public float centerView;
    public int portrait;
    public float scale;
    public float offset;
    public float slant;
    public float ratio;
    public float pitch;

    @Override
    public final Object clone() {
        try {
            return (SlantParams) super.clone();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final String toString() {
        return "Slant:" + this.slant + " Pitch:" + this.pitch + " mCenterview:" + this.centerView + " mPortrait:" + this.portrait;
    }
}
