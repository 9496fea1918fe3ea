package unnamed;

/**
 * One region of a frame, drawn at x, y from the sprite's position.
 */
public final class FramePart {

    /**
     * Looked up in FrameSet.regions after conversion to a decimal string.
     */
    public short regionId;

    public short x;
    public short y;
}
