package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;
import javax.imageio.ImageIO;

public final class ImageLoader {

    private static Hashtable images = new Hashtable();

    /**
     * Keeps one Image per id. The first call for an id reads the PNG record "img_eff" + id, or,
     * where there is none, asks the server through Effect.newGraphic.
     */
    public static Image get(int id) {
        Image image = (Image)images.get(id + "");
        if (image == null) {
            byte[] record = Random.readRecord("img_eff" + id);
            if (record == null) {
                image = Effect.newGraphic(id);
            } else {
                image = new Image();
                try {
                    // An unreadable PNG leaves data null; ImageIO.read also returns null when no
                    // reader knows the format.
                    image.data = ImageIO.read(new ByteArrayInputStream(record));
                } catch (IOException e) {
                }
            }

            // Stored whether or not the picture loaded, so each id is looked up only once.
            images.put(id + "", image);
        }

        return image;
    }
}
