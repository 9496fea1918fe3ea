package unnamed;

/**
 * A region of an effect's image.
 */
public final class FrameInfo {

    /**
     * Read as signed big-endian shorts, so a stored value above 32767 comes out negative.
     */
    public short srcX;
    public short srcY;

    public short width;
    public short height;
}
