package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;

public final class FrameSet {

    public static DataCache cache = new DataCache();

    // region id as a decimal string to FrameInfo
    public Hashtable regions = new Hashtable();

    public Frame[] frames;

    // frame indexes in play order
    public short[] sequence;

    /**
     * Every number is a big-endian short: the region count, then each region's id, srcX, srcY,
     * width and height; the frame count, then for each frame its part count and each part's
     * regionId, x and y; the sequence length, then the frame indexes. With data null the record
     * "data_eff" + id is read, a short length and then the bytes. No record, or a cut one, leaves
     * sequence null.
     */
    public final void load(int id, byte[] data) {
        try {
            DataInputStream stream;
            if (data == null) {
                byte[] record = Random.readRecord("data_eff" + id);
                if (record == null) {
                    return;
                }

                stream = new DataInputStream(new ByteArrayInputStream(record));
                // A negative length makes the array throw; the catch below then returns with
                // sequence still null.
                data = new byte[stream.readShort()];
                stream.readFully(data);
            }

            stream = new DataInputStream(new ByteArrayInputStream(data));
            // A zero or negative count reads no regions.
            for(int count = stream.readShort(); count > 0; --count) {
                short regionId = stream.readShort();
                FrameInfo info = new FrameInfo();
                info.srcX = stream.readShort();
                info.srcY = stream.readShort();
                info.width = stream.readShort();
                info.height = stream.readShort();
                // A repeated region id replaces the earlier entry.
                this.regions.put(regionId + "", info);
            }

            // Part region ids are not checked against regions here.
            this.frames = new Frame[stream.readShort()];
            for(int i = 0; i < this.frames.length; ++i) {
                this.frames[i] = new Frame();
                this.frames[i].parts = new FramePart[stream.readShort()];
                for(int j = 0; j < this.frames[i].parts.length; ++j) {
                    FramePart part = new FramePart();
                    part.regionId = stream.readShort();
                    part.x = stream.readShort();
                    part.y = stream.readShort();
                    this.frames[i].parts[j] = part;
                }
            }

            // Built in a local and assigned last, so sequence is set only when the whole data
            // parsed; after a failure regions and frames may be partly filled.
            short[] sequence = new short[stream.readShort()];
            for(int i = 0; i < sequence.length; ++i) {
                sequence[i] = stream.readShort();
            }

            this.sequence = sequence;
        } catch (Exception e) {
        }
    }
}
