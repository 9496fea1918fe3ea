package unnamed;

public final class Graphics {

    private java.awt.Graphics graphics;

    public Graphics(java.awt.Graphics graphics) {
        this.graphics = graphics;
    }

    /**
     * Copies a region of image.data with its top-left corner at (x, y). Transform 2 mirrors it
     * horizontally, 0 leaves it; anchor 0, top-left, is the only one used.
     */
    public final void drawRegion(Image image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
        boolean mirrored = transform == 2;
        // Mirroring swaps the destination x corners so drawImage flips the region: width 2 at x 0
        // draws from dest 2 back to 0.
        this.graphics.drawImage(image.data, mirrored ? x + width : x, y, mirrored ? x : x + width, y + height, srcX, srcY, srcX + width, srcY + height, null);
    }
}
