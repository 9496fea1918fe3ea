/*
 * Animated map and status effects. Each instance shares a cached FrameSet for its effect id and
 * advances a frame index in update according to a loop mode. draw, drawFrames or drawAt then paint
 * every part of the current frame from the effect's image. Instances built with byte data (kind 1)
 * get their frames from that data, from the static cache or from a stored record, and retry that
 * lookup on each draw until loaded. Any exception while drawing or updating hides the effect and
 * clears loaded. configureTrigger binds some effect ids to an engine request that update sends at
 * set frames or at random, while cleanupCache drops cache entries older than a minute.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;

public final class Effect extends BaseSprite {

    /**
     * Shared with every effect of the same id through FrameSet.cache. sequence maps play order to
     * frame numbers, and each frame holds parts drawn from regions of the image.
     */
    private FrameSet frameSet;

    /**
     * Counts updates spent on the last frame in loop mode 0; it is compared against loopCount.
     */
    private int frameTick;

    /**
     * Cleared between loops and after any exception, and every draw path skips the effect while it
     * is false. isVisible does not read it.
     */
    private boolean visible = true;

    /**
     * Set once frames are built. For kind 1, a false value makes each draw call retry loadData
     * instead of painting.
     */
    private boolean loaded;

    /**
     * Chooses what update does on the last sequence entry: 0 pauses for loopCount updates, 1
     * restarts, 2 waits loopCount seconds, 3 makes random replays limited by lifeCount, and 4
     * makes random replays with an optional trigger. Any other value stays on the last frame.
     */
    private int loopMode;

    /**
     * Meaning depends on loopMode: updates to pause, seconds to wait, or the bound n of a
     * Random.nextInt(n) == 0 replay check.
     */
    private int loopCount;

    /**
     * Index into frameSet.sequence, not into frames.
     */
    private int frameIndex;

    /**
     * Reset on each load and on each loop mode 2 restart, and loop mode 2 measures its wait from
     * it.
     */
    private long lastFrameTime;

    /**
     * Set when a mode 3 pass ends, when a mode 2 effect expires or when loop mode 3 runs out of
     * lives. It is never cleared here.
     */
    public boolean finished;

    /**
     * -1 means no trigger; otherwise it is the request code that fireTrigger sends.
     */
    private int triggerType = -1;

    /**
     * Bound for the Random.nextInt(triggerDelay) == 0 checks used by trigger type 48 and loop mode
     * 4.
     */
    private int triggerDelay = -1;

    /**
     * Holds raw effect data keyed by the effect id as a string. Entries with null data are
     * placeholders that stop loadData from rereading the record until cleanupCache removes them.
     */
    public static DataCache cache = new DataCache();

    /**
     * Extra offset added only by drawAt.
     */
    private int shiftX;
    private int shiftY;

    /**
     * 1 marks a buff and 2 a debuff for isBuffActive and isDebuffActive. It stays 0 unless the
     * timed constructor sets it.
     */
    private byte effectType;

    /**
     * Static, so the spacing of trigger types 53 to 56 is shared by every effect instance.
     */
    private static long hitTime53;
    private static long hitTime55;
    private static long hitTime54;
    private static long hitTime56;

    /**
     * Compared with Time.now(); a mode 2 effect is marked finished once this time has passed.
     */
    private long expireTime;

    /**
     * 1 for effects built from data, which reload lazily; 0 for effects given only a frame set
     * loaded with null data.
     */
    private byte kind = 0;

    /**
     * Replays left in loop mode 3.
     */
    private short lifeCount;

    /**
     * Transform passed to drawRegion in the general draw path. update sets it to 2 at random for
     * effect 3 on each loop mode 0 restart, and to 0 otherwise.
     */
    private byte direction;

    /**
     * Paints the current frame. An unloaded kind 1 effect only retries loading and paints nothing
     * on this call. Mode 4 delegates to drawFrames, and other modes stop while paused, unloaded or
     * loading unless Settings.animateAlways() is on.
     */
    public final void draw(Graphics graphics) {
        if (this.kind == 1 && !this.loaded) {
            this.loadData(null);
        } else {
            // Mode 3 draws without mirroring and is not stopped by the pause check further down.
            if (this.mode == 3) {
                try {
                    if (this.frameSet == null || !this.visible) {
                        return;
                    }

                    short frame = this.frameSet.sequence[this.frameIndex];
                    int partCount;
                    // A frame with no parts draws nothing and skips the image lookup.
                    if ((partCount = this.frameSet.frames[frame].parts.length) > 0) {
                        Image image = ImageLoader.get(this.effectId);

                        for(int index = 0; index < partCount; ++index) {
                            // Regions are keyed by the part's regionId as a string. A missing
                            // region, image or pixel data skips only that part.
                            FrameInfo info = (FrameInfo)this.frameSet.regions.get(this.frameSet.frames[frame].parts[index].regionId + "");
                            if (info != null && image != null && image.data != null) {
                                graphics.drawRegion(image, info.srcX, info.srcY, info.width, info.height, 0, this.x + this.offsetX + this.frameSet.frames[frame].parts[index].x, this.y + this.offsetY + this.frameSet.frames[frame].parts[index].y, 0);
                            }
                        }
                    }

                    return;
                } catch (Exception e) {
                    this.visible = false;
                    this.loaded = false;
                    return;
                }
            }

            if (this.mode == 4) {
                this.drawFrames(graphics);
                return;
            }

            // Drawing stops only when the effect is paused, unloaded or loading and animateAlways
            // is also off.
            if (GameState.paused || !this.loaded || Config.state == Config.loadingState) {
                if (!Settings.animateAlways()) {
                    return;
                }
            }

            try{
                if (this.frameSet == null || !this.visible) {
                    return;
                }

                short frame = this.frameSet.sequence[this.frameIndex];
                int partCount = this.frameSet.frames[frame].parts.length;

                for(int index = 0; index < partCount; ++index) {
                    FrameInfo info = (FrameInfo)this.frameSet.regions.get(this.frameSet.frames[frame].parts[index].regionId + "");
                    // Here the image is fetched once per part, unlike the other draw paths.
                    Image image = ImageLoader.get(this.effectId);
                    if (info != null && image != null && image.data != null) {
                        // a non-zero direction mirrors the part offsets horizontally
                        graphics.drawRegion(image, info.srcX, info.srcY, info.width, info.height, this.direction, this.x + this.offsetX + this.frameSet.frames[frame].parts[index].x * (this.direction == 0 ? 1 : -1), this.y + this.offsetY + this.frameSet.frames[frame].parts[index].y, 0);
                    }
                }

            } catch (Exception e) {
                this.visible = false;
                this.loaded = false;
                return;
            }
        }
    }

    /**
     * Parses a semicolon-separated spec: typeId, effectId, tile column, tile row, offsetX,
     * offsetY, loopMode, loopCount. Tile values are scaled to pixels, so with a tile size of 24 a
     * column of 5 gives x 120. A non-numeric field throws NumberFormatException.
     */
    public Effect(String spec) {
        this.mode = 1;
        String[] parts = StringUtil.split(spec, ";");
        this.typeId = Short.parseShort(parts[0]);
        this.effectId = Short.parseShort(parts[1]);
        this.x = Integer.parseInt(parts[2]) * Config.tileSize;
        this.y = Integer.parseInt(parts[3]) * Config.tileSize;
        this.offsetX = Integer.parseInt(parts[4]);
        this.offsetY = Integer.parseInt(parts[5]);
        this.loopMode = Integer.parseInt(parts[6]);
        this.loopCount = Integer.parseInt(parts[7]);
        this.width = 70;
        this.height = 70;
        // kind stays 0, so frames come from loadEmpty and are never reloaded from data.
        this.loadEmpty(null);
    }

    /**
     * Same as the spec form, but with pixel coordinates and one id used as both typeId and
     * effectId.
     */
    public Effect(int id, int x, int y, int offsetX, int offsetY, int loopMode, int loopCount) {
        this.mode = 1;
        this.typeId = (short)id;
        this.effectId = (short)id;
        this.x = x;
        this.y = y;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.loopMode = loopMode;
        this.loopCount = loopCount;
        this.width = 70;
        this.height = 70;
        this.shiftX = 0;
        this.shiftY = 0;
        this.loadEmpty(null);
    }

    /**
     * Builds a timed mode 2 effect that update marks finished once Time.now() passes expireTime.
     * effectType marks it as a buff or debuff, and shiftX and shiftY move it only when drawn with
     * drawAt.
     */
    public Effect(int id, int x, int y, int offsetX, int offsetY, int loopMode, int loopCount, byte[] data, long expireTime, byte effectType, int shiftX, int shiftY) {
        this.kind = 1;
        this.mode = 2;
        this.typeId = (short)id;
        this.effectId = (short)id;
        this.x = x;
        this.y = y;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.loopMode = loopMode;
        this.loopCount = loopCount;
        this.width = 70;
        this.height = 70;
        this.expireTime = expireTime;
        this.effectType = effectType;
        this.shiftX = shiftX;
        this.shiftY = shiftY;
        this.loadData(data);
    }

    /**
     * Mode 4 drawing, with no pause check and no direction. Each part is placed at x plus offsetX
     * plus the part's own offset.
     */
    private void drawFrames(Graphics graphics) {
        if (this.kind == 1 && !this.loaded) {
            this.loadData(null);
        } else {
            try {
                if (this.frameSet == null || !this.visible) {
                    return;
                }

                short frame = this.frameSet.sequence[this.frameIndex];
                int partCount;
                if ((partCount = this.frameSet.frames[frame].parts.length) > 0) {
                    Image image = ImageLoader.get(this.effectId);

                    for(int index = 0; index < partCount; ++index) {
                        int partX = this.frameSet.frames[frame].parts[index].x;
                        int partY = this.frameSet.frames[frame].parts[index].y;
                        FrameInfo info = (FrameInfo)this.frameSet.regions.get(this.frameSet.frames[frame].parts[index].regionId + "");
                        if (info != null && image != null && image.data != null) {
                            graphics.drawRegion(image, info.srcX, info.srcY, info.width, info.height, 0, this.x + this.offsetX + partX, this.y + this.offsetY + partY, 0);
                        }
                    }
                }

            } catch (Exception e) {
                this.visible = false;
                this.loaded = false;
            }
        }
    }

    /**
     * Returns true regardless of the visible field; the draw paths check that field themselves.
     */
    public final boolean isVisible() {
        return true;
    }

    /**
     * The offsetX, offsetY and loopCount arguments are not stored; all three are set to zero. With
     * loopCount 0, loop mode 0 restarts on the first update at the last frame.
     */
    public Effect(int id, int x, int y, int offsetX, int offsetY, int loopMode, int loopCount, byte[] data) {
        this.kind = 1;
        this.mode = 1;
        this.typeId = (short)id;
        this.effectId = (short)id;
        this.x = x;
        this.y = y;
        this.offsetX = 0;
        this.offsetY = 0;
        this.loopMode = loopMode;
        this.loopCount = 0;
        this.width = 70;
        this.height = 70;
        this.shiftX = 0;
        this.shiftY = 0;
        this.loadData(data);
    }

    /**
     * One-shot mode 3 effect: update steps through the sequence, wraps to frame 0 and sets
     * finished.
     */
    public Effect(int id, int x, int y, byte[] data) {
        this.kind = 1;
        this.mode = 3;
        this.typeId = (short)id;
        this.effectId = (short)id;
        this.x = x;
        this.y = y;
        this.width = 70;
        this.height = 70;
        this.shiftX = 0;
        this.shiftY = 0;
        this.loadData(data);
    }

    /**
     * Reads the stored record as a big-endian short length followed by that many bytes. A missing
     * record, a negative length or any read error gives null, which loadData treats as no data.
     */
    private byte[] loadEffectData() {
        byte[] data = null;

        try {
            byte[] record;
            if ((record = Random.readRecord("data_eff" + this.effectId)) != null) {
                ByteArrayInputStream input = new ByteArrayInputStream(record);
                DataInputStream stream = new DataInputStream(input);
                data = new byte[stream.readShort()];
                stream.read(data);
                stream.close();
            }
        } catch (Exception e) {
        }

        return data;
    }

    /**
     * Like the data form, but loopCount is fixed at 5 and offsets are zero. In loop mode 3, each
     * update on the last frame replays when Random.nextInt(5) is 0, while lifeCount lasts.
     */
    public Effect(int id, int x, int y, int offsetX, int offsetY, int loopMode, int loopCount, byte[] data, short lifeCount) {
        this.kind = 1;
        this.mode = 1;
        this.typeId = (short)id;
        this.effectId = (short)id;
        this.x = x;
        this.y = y;
        this.offsetX = 0;
        this.offsetY = 0;
        this.loopMode = loopMode;
        this.loopCount = 5;
        this.width = 70;
        this.height = 70;
        this.shiftX = 0;
        this.shiftY = 0;
        this.lifeCount = lifeCount;
        this.loadData(data);
    }

    // Uses the given data, else the cached or stored data for this effect id
    private void loadData(byte[] data) {
        byte[] stored = null;
        // Supplied non-empty data is used first. loadFrameSet still returns an already cached
        // FrameSet for this id and then ignores the bytes.
        if (data != null && data.length > 0) {
            this.frameSet = loadFrameSet(this.effectId, data);
            this.lastFrameTime = GameState.time;
            this.visible = true;
            this.loaded = true;
            this.configureTrigger();
        } else {
            // Three cases follow: a cached entry, no entry but a stored record, or neither.
            CacheEntry entry = (CacheEntry)cache.get(this.effectId + "");
            // When the record is found, the check below also matches the new entry and builds the
            // same cached frame set a second time.
            if (entry == null && (stored = this.loadEffectData()) != null && stored.length > 0) {
                entry = new CacheEntry(this.effectId);
                entry.data = stored;
                cache.put(this.effectId + "", entry);
                this.frameSet = loadFrameSet(this.effectId, entry.data);
                this.lastFrameTime = GameState.time;
                this.visible = true;
                this.loaded = true;
                entry.timestamp = (int)(Time.now() / 1000L);
                this.configureTrigger();
            } else if (entry == null) {
                entry = new CacheEntry(this.effectId);
                cache.put(this.effectId + "", entry);
                ImageLoader.get(this.effectId);
                entry.timestamp = (int)(Time.now() / 1000L);
            }

            // Covers entries already cached with data.
            if (entry != null && entry.data != null && entry.data.length > 0) {
                this.frameSet = loadFrameSet(this.effectId, entry.data);
                this.lastFrameTime = GameState.time;
                this.visible = true;
                this.loaded = true;
                this.configureTrigger();
            }
        }
    }

    /**
     * Ignores its parameter and builds the frame set with null data. If the id is already cached,
     * the cached frames are used instead.
     */
    private void loadEmpty(byte[] data) {
        this.frameSet = loadFrameSet(this.effectId, null);
        this.lastFrameTime = GameState.time;
        this.visible = true;
        this.loaded = true;
        this.configureTrigger();
    }

    /**
     * Array form of the spec constructor, with the same eight leading values and tile scaling.
     */
    public Effect(short[] values) {
        this.mode = 1;
        this.typeId = values[0];
        this.effectId = values[1];
        this.x = values[2] * Config.tileSize;
        this.y = values[3] * Config.tileSize;
        this.offsetX = values[4];
        this.offsetY = values[5];
        this.loopMode = values[6];
        this.loopCount = values[7];
        this.width = 70;
        this.height = 70;
        this.loadEmpty(null);
        // Effect id 3 adds a second effect to Config.effects each time one is built this way.
        if (this.effectId == 3) {
            short[] copy = new short[values.length];

            for(int i = 0; i < copy.length; ++i) {
                copy[i] = values[i];
            }

            // spawns a companion effect with a random id near this one
            copy[1] = (short)GameState.randomBetween(6, 143);
            Effect child = new Effect(copy);
            // Each offset gets a random sign, so the child lands Random.between(6, 12) pixels to
            // either side and Random.between(12, 24) pixels above or below.
            byte[] signs = new byte[]{-1, 1};
            child.x = this.x + Random.between(6, 12) * signs[Random.nextInt(2)];
            child.y = this.y + Random.between(12, 24) * signs[Random.nextInt(2)];
            Config.effects.add(child);
        }

    }

    /**
     * True while expireTime is still ahead of Time.now() and effectType is 1. An effectType of 0
     * makes both this check and the debuff check false.
     */
    public final boolean isBuffActive() {
        return this.expireTime - Time.now() > 0L && this.effectType == 1;
    }

    public final boolean isDebuffActive() {
        return this.expireTime - Time.now() > 0L && this.effectType == 2;
    }

    /**
     * Advances one step. Unloaded kind 1 effects do nothing. Other modes except mode 3 stop while
     * paused, unloaded or loading unless animateAlways is set, then step forward or, on the last
     * entry, apply loopMode. The trigger checks run whenever the try block does not return.
     */
    public final void update() {
        if (this.kind != 1 || this.loaded) {
            try {
                if (this.mode == 3) {
                    ++this.frameIndex;
                    // Mode 3 never shows the last entry: with a sequence of 4, updates move 0 to 1
                    // to 2, and the next one resets to 0 and sets finished.
                    if (this.frameIndex >= this.frameSet.sequence.length - 1) {
                        this.frameIndex = 0;
                        this.finished = true;
                    }

                    return;
                }

                if (GameState.paused || !this.loaded || Config.state == Config.loadingState) {
                    if (!Settings.animateAlways()) {
                        return;
                    }
                }

                // Expiry only flags finished; the animation still steps on this call.
                if (this.mode == 2 && this.expireTime - Time.now() < 0L) {
                    this.finished = true;
                }

                // Effect 51 plays once and holds its last frame, ignoring loopMode.
                if (this.effectId == 51) {
                    ++this.frameIndex;
                    if (this.frameIndex >= this.frameSet.sequence.length - 1) {
                        this.frameIndex = this.frameSet.sequence.length - 1;
                    }
                } else if (this.frameIndex >= this.frameSet.sequence.length - 1) {
                    switch (this.loopMode) {
                        case 0:
                            // With loopCount 3, the effect is hidden for two updates, and the
                            // third restarts it visible at frame 0.
                            ++this.frameTick;
                            this.visible = false;
                            if (this.frameTick >= this.loopCount) {
                                this.frameTick = 0;
                                this.visible = true;
                                this.frameIndex = 0;
                                this.direction = 0;
                                if (this.effectId == 3 && Random.nextInt(10) < 5) {
                                    this.direction = 2;
                                }
                            }
                            break;
                        case 1:
                            this.frameIndex = 0;
                            break;
                        case 2:
                            this.visible = false;
                            // Checked only when GameState.tick is a multiple of 5. Elapsed seconds
                            // are truncated, so loopCount 2 needs at least 3000 ms since
                            // lastFrameTime.
                            if (GameState.tick % 5 == 0 && (GameState.time - this.lastFrameTime) / 1000L > this.loopCount) {
                                this.lastFrameTime = GameState.time;
                                this.frameIndex = 0;
                                this.visible = true;
                            }
                            break;
                        case 3:
                            // Each replay spends one life. Once none remain, the effect is
                            // finished and unloaded, which for kind 1 makes the next draw call
                            // loadData.
                            if (this.lifeCount > 0 && Random.nextInt(this.loopCount) == 0) {
                                --this.lifeCount;
                                this.frameIndex = 0;
                            } else if (this.lifeCount <= 0) {
                                this.finished = true;
                                this.visible = false;
                                this.loaded = false;
                            }
                            break;
                        case 4:
                            // Restarts when Random.nextInt(loopCount) is 0, and on a restart may
                            // fire the trigger when Random.nextInt(triggerDelay) is also 0. This
                            // is the only path that fires trigger type 47.
                            if (Random.nextInt(this.loopCount) == 0) {
                                this.frameIndex = 0;
                                if (this.triggerType >= 0 && Random.nextInt(this.triggerDelay) == 0) {
                                    this.fireTrigger();
                                }
                            }
                    }
                } else {
                    ++this.frameIndex;
                }
            } catch (Exception e) {
                this.visible = false;
                this.loaded = false;
            }

            // fire the trigger bound to this effect at its key frames
            if (this.triggerType == 48) {
                // Type 48 ignores frames and is checked on every update that reaches here.
                if (Random.nextInt(this.triggerDelay) == 0 && this.fireTrigger()) {
                    return;
                }
            } else if (this.triggerType == 49) {
                // These checks compare the current index on every call, so an index held in place
                // by a loop mode fires again on each update.
                if (this.frameIndex == 35 || this.frameIndex == 43) {
                    if (this.fireTrigger()) {
                        return;
                    }
                } else if (this.frameIndex == 125 && this.fireTrigger()) {
                    return;
                }
            } else if (this.triggerType == 52) {
                if (this.frameIndex == 50 && this.fireTrigger()) {
                    return;
                }
            } else if (this.triggerType == 54) {
                // fireTrigger runs on every fifth frame whatever the time. The elapsed check only
                // decides whether the shared static hitTime54 is moved forward, which needs at
                // least 4900 ms, because 4899 / 100 = 48 is not above 48.
                if (this.frameIndex % 5 == 0 && this.fireTrigger() && (GameState.time - hitTime54) / 100L > 48L) {
                    hitTime54 = GameState.time;
                    return;
                }
            } else if (this.triggerType == 53) {
                // Same pattern as type 54, but hitTime53 moves only after at least 6900 ms and only
                // while the player is active.
                if (this.frameIndex % 5 == 0 && this.fireTrigger() && (GameState.time - hitTime53) / 100L > 68L && GameState.player.isActive()) {
                    hitTime53 = GameState.time;
                    return;
                }
            } else if (this.triggerType == 55) {
                // Same pattern, with hitTime55 moving after at least 2900 ms.
                if (this.frameIndex % 5 == 0 && this.fireTrigger() && (GameState.time - hitTime55) / 100L > 28L) {
                    hitTime55 = GameState.time;
                    return;
                }
            } else if (this.triggerType == 50) {
                if (this.frameIndex == 30 && this.fireTrigger()) {
                    return;
                }
            } else if (this.triggerType == 56 && this.frameIndex % 5 == 0 && this.fireTrigger() && (GameState.time - hitTime56) / 100L > 48L) {
                hitTime56 = GameState.time;
            }

        }
    }

    /**
     * Paints the current frame relative to baseX and baseY instead of x and y, adding shiftX and
     * shiftY, without mirroring. There is no animateAlways override: nothing is drawn while
     * paused, unloaded or loading.
     */
    public final void drawAt(Graphics graphics, int baseX, int baseY) {
        if (this.kind == 1 && !this.loaded) {
            this.loadData(null);
        } else {
            if (!GameState.paused && this.loaded && Config.state != Config.loadingState) {
                try {
                    if (this.frameSet == null || !this.visible) {
                        return;
                    }

                    short frame = this.frameSet.sequence[this.frameIndex];
                    int partCount;
                    if ((partCount = this.frameSet.frames[frame].parts.length) > 0) {
                        Image image = ImageLoader.get(this.effectId);
                        for(int index = 0; index < partCount; ++index) {
                            FrameInfo info = (FrameInfo)this.frameSet.regions.get(this.frameSet.frames[frame].parts[index].regionId + "");
                            if (info != null && image != null && image.data != null) {
                                graphics.drawRegion(image, info.srcX, info.srcY, info.width, info.height, 0, baseX + this.offsetX + this.frameSet.frames[frame].parts[index].x + this.shiftX, baseY + this.offsetY + this.frameSet.frames[frame].parts[index].y + this.shiftY, 0);
                            }
                        }
                    }

                    return;
                } catch (Exception e) {
                    this.visible = false;
                    this.loaded = false;
                    return;
                }
            }

        }
    }

    /**
     * The first call for an id builds and caches the FrameSet, and every later call returns that
     * one and ignores data. All effects of an id therefore share the frames built by whichever
     * load ran first.
     */
    private static FrameSet loadFrameSet(int id, byte[] data) {
        FrameSet cached = (FrameSet)FrameSet.cache.get(id + "");
        if (cached == null) {
            cached = new FrameSet();
            cached.load(id, data);
            FrameSet.cache.put(id + "", cached);
        }

        return cached;
    }

    /**
     * Returns a new empty Image and sends the engine request code 111 with the id. This method
     * attaches no result to the returned object.
     */
    public static Image newGraphic(int id) {
        Image image = new Image();
        Engine.getInstance().request((byte)111, (short)id);
        return image;
    }

    /**
     * Maps effect ids to a trigger type and delay. Ids not listed keep their current values, -1 on
     * a fresh effect, which no trigger check in update matches.
     */
    private void configureTrigger() {
        switch (this.effectId) {
            case 9:
            case 12:
                this.triggerType = 52;
                this.triggerDelay = 2;
                break;
            case 11:
                this.triggerType = 49;
                this.triggerDelay = 2;
                break;
            case 22:
                this.triggerType = 56;
                this.triggerDelay = 2;
                break;
            case 29:
                this.triggerType = 47;
                this.triggerDelay = 3;
                break;
            case 28:
                this.triggerType = 54;
                this.triggerDelay = 2;
                break;
            case 6:
                this.triggerType = 50;
                this.triggerDelay = 2;
                break;
            case 19:
            case 20:
            case 31:
                this.triggerType = 55;
                this.triggerDelay = 2;
                break;
            case 30:
            case 32:
            case 0:
            case 15:
            case 17:
            case 18:
                this.triggerType = 53;
                this.triggerDelay = 2;
                break;
            case 7:
                this.triggerType = 48;
                this.triggerDelay = 200;
        }

    }

    /**
     * Sends the trigger type as the request code with the effect id and returns the engine's
     * result. That result decides the early returns and timestamp updates in update.
     */
    private boolean fireTrigger() {
        return Engine.getInstance().request((byte)this.triggerType, this.effectId);
    }

    /**
     * The cast keeps only the low 16 bits, so values above 32767 wrap to negative.
     */
    public final void setLayer(int layer) {
        this.layer = (short)layer;
    }

    /**
     * Removes every entry whose timestamp is more than 60 seconds behind GameState.time,
     * placeholders included. The next load for that id then reads the stored record again.
     */
    public static void cleanupCache() {
        Enumeration keys = cache.table.keys();

        while(keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            CacheEntry entry = (CacheEntry)cache.get(key);
            if (entry != null && GameState.time / 1000L - entry.timestamp > 60L) {
                // Clearing data first drops the entry's bytes even if something else still holds
                // the entry.
                if (entry.data != null) {
                    entry.data = null;
                }

                cache.remove(key);
            }
        }

    }

    /**
     * Treats x as the horizontal centre and y as the bottom edge. The box spans getWidth()/2 on
     * each side of x, and runs from height + 2 above y to 2 below it. If getWidth() is 70 and
     * camera x is 100, an effect at x 64 is off screen, since 64 + 35 = 99 is left of 100.
     */
    public final boolean isOnScreen() {
        int cameraX = Game.camera.x;
        int cameraY = Game.camera.y;
        if (this.x + this.getWidth() / 2 < cameraX) {
            return false;
        } else if (this.y + 2 < cameraY) {
            return false;
        } else if (this.x - this.getWidth() / 2 > cameraX + GameState.screenWidth) {
            return false;
        } else {
            return !(this.y - (this.getHeight() + 2) > cameraY + GameState.screenHeight);
        }
    }
}
