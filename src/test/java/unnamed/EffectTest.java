/*
 * Tests Effect against a temporary record store of one-pixel red images. The frame data puts frame
 * i's pixel at x = i, so the x of the first red pixel on a black scratch screen shows which frame
 * is drawn. makeStore runs once for the class and points the store property at the folder. reset
 * clears both static caches, the effect list and the pause flag before each test, and captures
 * standard output so the printed server requests can be searched.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class EffectTest {

    /**
     * Pixels are compared after masking off alpha, so only these 24 bits matter.
     */
    static final int RED = 0xff0000;

    // no record of any kind is written for this id
    static final int MISSING = 43;

    /**
     * Set by makeStore; GameTest also writes its map file into it.
     */
    static File store;

    /**
     * Kept so that restoreOut can put back the real output after reset swaps in the buffer below.
     */
    private PrintStream stdout = System.out;

    private ByteArrayOutputStream printed = new ByteArrayOutputStream();

    /**
     * A store whose images, for every id but MISSING, are one red pixel.
     */
    @BeforeClass
    public static void makeStore() throws IOException {
        // Random.readRecord reads the store property on every call, so setting it here redirects
        // all later record reads.
        store = Files.createTempDirectory("store").toFile();
        System.setProperty("store", store.getPath());
        BufferedImage pixel = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        pixel.setRGB(0, 0, RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(pixel, "png", png);
        // Ids 0 to 59 get an image. MISSING is skipped, so ImageLoader falls back to
        // Effect.newGraphic for it.
        for(int id = 0; id < 60; ++id) {
            if (id != MISSING) {
                write("img_eff" + id, png.toByteArray());
            }
        }
    }

    /**
     * FileOutputStream truncates, so writing a name again replaces the earlier record.
     */
    static void write(String name, byte[] data) throws IOException {
        FileOutputStream out = new FileOutputStream(new File(store, name));
        out.write(data);
        out.close();
    }

    /**
     * Frame data of count frames, played in order, frame i drawing the 1 px region 1 at (i, 0).
     */
    static byte[] frames(int count) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // This is the layout FrameSet.load reads: one region, id 1, at source (0, 0) and 1 by 1 in
        // size, followed by the frame count.
        short[] head = new short[]{1, 1, 0, 0, 1, 1, (short)count};
        for(int i = 0; i < head.length; ++i) {
            out.writeShort(head[i]);
        }

        // Each frame has one part, region 1, placed at (i, 0).
        for(int i = 0; i < count; ++i) {
            out.writeShort(1);
            out.writeShort(1);
            out.writeShort(i);
            out.writeShort(0);
        }

        // The sequence plays every frame in order; a count of 3 gives 0, 1, 2.
        out.writeShort(count);
        for(int i = 0; i < count; ++i) {
            out.writeShort(i);
        }

        return bytes.toByteArray();
    }

    static void record(int id, int count) throws IOException {
        byte[] data = frames(count);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Stored records carry a short length prefix, which load reads before the frame bytes.
        out.writeShort(data.length);
        out.write(data);
        write("data_eff" + id, bytes.toByteArray());
    }

    /**
     * The x of the first red pixel that draw leaves, which is the frame shown for an effect at
     * 0, 0; -1 when nothing is drawn.
     */
    static int shown(Effect effect) {
        // TYPE_INT_RGB starts all black, so any red pixel comes from draw; only x values 0 to 99
        // can be detected.
        BufferedImage screen = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        effect.draw(new Graphics(screen.getGraphics()));
        return redAt(screen);
    }

    /**
     * Scans row by row, left to right, and returns only the x of the first hit.
     */
    static int redAt(BufferedImage screen) {
        for(int y = 0; y < screen.getHeight(); ++y) {
            for(int x = 0; x < screen.getWidth(); ++x) {
                if ((screen.getRGB(x, y) & 0xffffff) == RED) {
                    return x;
                }
            }
        }

        return -1;
    }

    @Before
    public void reset() {
        // Autoflush pushes each println into the buffer before the assertions read it.
        System.setOut(new PrintStream(this.printed, true));
        // The caches are static, so without clearing them a record loaded in one test would be
        // reused in the next.
        FrameSet.cache.table.clear();
        Effect.cache.table.clear();
        Config.effects.clear();
        Config.state = Config.playingState;
        GameState.paused = false;
        GameState.time = Time.now();
    }

    @After
    public void restoreOut() {
        System.setOut(this.stdout);
    }

    @Test
    public void specScalesTilesAndRejectsShortSpecs() throws IOException {
        record(40, 4);
        // The spec gives tile coordinates: x 3 and y 1 times tileSize 16 give 48 and 16. The pixel
        // is shown at 48 + offsetX 5 + frame 0 = 53.
        Effect effect = new Effect("2;40;3;1;5;6;1;0");
        assertEquals(48, effect.x);
        assertEquals(16, effect.y);
        assertEquals(5, effect.offsetX);
        assertEquals(53, shown(effect));
        // A four-field spec is expected to throw ArrayIndexOutOfBoundsException rather than fall
        // back to defaults.
        try {
            new Effect("2;40;3;1");
            fail();
        } catch (ArrayIndexOutOfBoundsException e) {
        }
    }

    @Test
    public void effectThreeAddsCompanionNearby() {
        Effect effect = new Effect(new short[]{2, 3, 10, 10, 0, 0, 1, 0});
        assertEquals(1, Config.effects.size());
        Effect child = (Effect)Config.effects.elementAt(0);
        // Effect id 3 is expected to add one companion effect, 6 to 12 px away horizontally and 12
        // to 24 px vertically, with an id from 6 to 143.
        int dx = Math.abs(child.x - effect.x);
        int dy = Math.abs(child.y - effect.y);
        assertTrue(dx >= 6 && dx <= 12);
        assertTrue(dy >= 12 && dy <= 24);
        assertTrue(child.effectId >= 6 && child.effectId <= 143);
        assertEquals(3, effect.effectId);
    }

    @Test
    public void kindOneLoadsFromDataRecordOrNeither() throws IOException {
        // With frame data passed in directly, one update moves to frame 1, so its pixel is drawn
        // at x 1.
        Effect given = new Effect(41, 0, 0, 0, 0, 1, 0, frames(4));
        given.update();
        assertEquals(1, shown(given));

        // With null data, the data_eff record is read and its bytes are kept in Effect.cache under
        // the id string. There is no update here, so frame 0 is shown.
        record(42, 4);
        Effect stored = new Effect(42, 0, 0, 0, 0, 1, 0, null);
        assertEquals(0, shown(stored));
        assertNotNull(((CacheEntry)Effect.cache.get("42")).data);

        // With no record at all, the cache entry keeps null data and a type-111 request for the id
        // is printed; nothing is drawn, even after an update.
        Effect neither = new Effect(MISSING, 0, 0, 0, 0, 1, 0, null);
        assertNull(((CacheEntry)Effect.cache.get(MISSING + "")).data);
        assertTrue(this.printed.toString().contains("request 111 " + MISSING));
        neither.update();
        assertEquals(-1, shown(neither));
    }

    @Test
    public void buffAndDebuffEndAtExpiry() throws IOException {
        // Kind byte 1 makes a buff and kind byte 2 a debuff, each ending 60 s from now.
        Effect buff = new Effect(41, 0, 0, 0, 0, 1, 0, frames(4), Time.now() + 60000L, (byte)1, 0, 0);
        Effect debuff = new Effect(41, 0, 0, 0, 0, 1, 0, frames(4), Time.now() + 60000L, (byte)2, 0, 0);
        assertTrue(buff.isBuffActive() && !buff.isDebuffActive());
        assertTrue(debuff.isDebuffActive() && !debuff.isBuffActive());
        buff.update();
        assertFalse(buff.finished);

        // An end time already past makes the first update finish the effect and clear its buff
        // state.
        Effect expired = new Effect(41, 0, 0, 0, 0, 1, 0, frames(4), Time.now() - 1L, (byte)1, 0, 0);
        expired.update();
        assertTrue(expired.finished);
        assertFalse(expired.isBuffActive());
    }

    @Test
    public void modeThreeFinishesOnWrapEvenWhilePaused() throws IOException {
        GameState.paused = true;
        // The four-argument constructor is mode three here. Two updates show frame 2 while the
        // effect still runs, and the third is expected to finish it with frame 0 showing.
        Effect effect = new Effect(41, 0, 0, frames(4));
        effect.update();
        effect.update();
        assertEquals(2, shown(effect));
        assertFalse(effect.finished);
        effect.update();
        assertTrue(effect.finished);
        assertEquals(0, shown(effect));
    }

    @Test
    public void loopModes() throws IOException {
        record(44, 3);
        // Each effect gets three updates over a three-frame sequence, which is enough to wrap
        // once.
        Effect restart = new Effect(41, 0, 0, 0, 0, 1, 0, frames(3));
        // This one is expected to hide after the wrap and to show frame 0 again after one more
        // update.
        Effect hide = new Effect(44, 0, 0, 0, 0, 0, 2);
        // This one stays hidden after the wrap until the tick and the clock move on, here to tick
        // 5 and 1000 ms later.
        Effect wait = new Effect(41, 0, 0, 0, 0, 2, 0, frames(3));
        Effect random = new Effect(44, 0, 0, 0, 0, 4, 1);
        // These are the same arguments as restart but id 51, and it holds on its last frame, so
        // the id and not only the mode decides the looping.
        Effect hold = new Effect(51, 0, 0, 0, 0, 1, 0, frames(3));
        Effect[] effects = new Effect[]{restart, hide, wait, random, hold};
        for(int i = 0; i < 3; ++i) {
            for(int j = 0; j < effects.length; ++j) {
                effects[j].update();
            }
        }

        assertEquals(0, shown(restart));
        assertEquals(-1, shown(hide));
        assertEquals(-1, shown(wait));
        assertEquals(0, shown(random));
        assertEquals(2, shown(hold));
        hide.update();
        assertEquals(0, shown(hide));
        GameState.tick = 5;
        GameState.time += 1000L;
        wait.update();
        assertEquals(0, shown(wait));
        hold.update();
        assertEquals(2, shown(hold));

        // Loop mode 3 with a last argument of 0 finishes on its first wrap and draws nothing. With
        // 1 it is expected to finish within 200 updates.
        Effect fading = new Effect(1, 0, 0, 0, 0, 3, 0, frames(1), (short)0);
        fading.update();
        assertTrue(fading.finished);
        assertEquals(-1, shown(fading));

        Effect replay = new Effect(2, 0, 0, 0, 0, 3, 0, frames(2), (short)1);
        for(int i = 0; i < 200 && !replay.finished; ++i) {
            replay.update();
        }

        assertTrue(replay.finished);
    }

    @Test
    public void triggerFiresAtKeyFrame() throws IOException {
        // effect 19 sends trigger 55 on every fifth frame
        Effect effect = new Effect(19, 0, 0, 0, 0, 1, 0, frames(8));
        for(int i = 0; i < 4; ++i) {
            effect.update();
        }

        // Four updates send nothing; the request appears only with the fifth.
        assertFalse(this.printed.toString().contains("request 55 19"));
        effect.update();
        assertTrue(this.printed.toString().contains("request 55 19"));
    }

    @Test
    public void drawDrawAtAndModeFour() throws IOException {
        Effect effect = new Effect(41, 0, 0, 0, 0, 1, 0, frames(4), Time.now() + 60000L, (byte)1, 2, 1);
        effect.update();
        // draw at 0, 0 puts the frame-1 pixel at x 1, whereas drawAt at (10, 5) is expected to
        // light (13, 6).
        assertEquals(1, shown(effect));

        BufferedImage screen = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
        effect.drawAt(new Graphics(screen.getGraphics()), 10, 5);
        assertEquals(RED, screen.getRGB(13, 6) & 0xffffff);

        GameState.paused = true;
        // While paused this effect draws nothing, and switching it to mode 4 makes it draw again.
        assertEquals(-1, shown(effect));
        effect.mode = 4;
        assertEquals(1, shown(effect));

        // transform 2, effect 3's mirrored restart, flips the region
        BufferedImage strip = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
        strip.setRGB(0, 0, RED);
        Image image = new Image();
        image.data = strip;
        screen = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
        // The destination runs from x + width back to x, so source column 0 lands in column 1.
        new Graphics(screen.getGraphics()).drawRegion(image, 0, 0, 2, 1, 2, 0, 0, 0);
        assertEquals(1, redAt(screen));
    }

    @Test
    public void isOnScreenAgainstCamera() {
        Effect effect = new Effect(MISSING, 0, 0, 0, 0, 1, 0, null);
        // With the camera at its default 0, 0, an x of -35 counts as on screen and -36 does not.
        // screenWidth + 35 is still on screen, while a y of -3 or screenHeight + 73 is not.
        effect.x = -35;
        assertTrue(effect.isOnScreen());
        effect.x = -36;
        assertFalse(effect.isOnScreen());
        effect.x = GameState.screenWidth + 35;
        assertTrue(effect.isOnScreen());
        effect.x = 0;
        effect.y = -3;
        assertFalse(effect.isOnScreen());
        effect.y = GameState.screenHeight + 73;
        assertFalse(effect.isOnScreen());
    }

    @Test
    public void cleanupCacheDropsOnlyOldEntries() {
        CacheEntry fresh = new CacheEntry(1);
        // Timestamps are whole seconds: an entry 1 s old stays, while one 61 s old is removed and
        // its data set to null.
        fresh.timestamp = (int)(Time.now() / 1000L) - 1;
        CacheEntry old = new CacheEntry(2);
        old.timestamp = (int)(Time.now() / 1000L) - 61;
        old.data = new byte[1];
        Effect.cache.put("1", fresh);
        Effect.cache.put("2", old);
        Effect.cleanupCache();
        assertEquals(fresh, Effect.cache.get("1"));
        assertNull(Effect.cache.get("2"));
        assertNull(old.data);
    }
}
