package unnamed;

/**
 * Plain holder of position, offsets, size and layer; nothing here checks or clamps the values.
 */
public class BaseSprite {

    public int mode;

    public short typeId;

    public short effectId;

    public int x;
    public int y;

    public int offsetX;
    public int offsetY;

    public int width;
    public int height;

    public short layer;

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * A sprite is in play once its mode is set above 0.
     */
    public boolean isActive() {
        return this.mode > 0;
    }
}
