/*
 * Reads a map and runs one step end to end against the EffectTest store, checking which map lines
 * are kept, which effect the step drops and where the remaining one is drawn.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.image.BufferedImage;
import java.io.IOException;
import org.junit.Test;

public class GameTest {

    @Test
    public void mapIsReadAndStepDropsFinishedEffects() throws IOException {
        // This class has no setup of its own, so it builds the store and sets the store property
        // here.
        EffectTest.makeStore();
        EffectTest.record(45, 3);
        EffectTest.record(46, 1);
        EffectTest.write("map", "1;45;1;0;0;0;1;0\n1;46;0;0\nbad\n1;46;0;0;0;0;3;0\n".getBytes());
        Config.effects.clear();
        GameState.paused = false;
        Game.readMap(EffectTest.store.getPath() + "/map");
        // The line "bad" and the four-field line are both rejected, which leaves two effects.
        assertEquals(2, Config.effects.size());
        assertEquals(Config.playingState, Config.state);
        Effect moving = (Effect)Config.effects.elementAt(0);

        // the 1-frame effect in loop mode 3 with no lives left finishes at once
        BufferedImage screen = new BufferedImage(40, 10, BufferedImage.TYPE_INT_RGB);
        Game.step(new Graphics(screen.getGraphics()));
        assertEquals(1, Config.effects.size());
        assertSame(moving, Config.effects.elementAt(0));
        // Tile x 1 scales to 16 px, and the one update moves to frame 1, whose pixel sits 1 px
        // further right: 16 + 1 = 17.
        assertEquals(17, EffectTest.redAt(screen));
    }
}
