package unnamed;

import java.awt.image.BufferedImage;

/**
 * ImageLoader keeps one per id, including ids whose picture failed to load.
 */
public final class Image {

    // null until the picture is loaded
    public BufferedImage data;
}
