/*
 * Loads a map of effects from a text file, then runs a loop that clears an off-screen image to
 * black, steps every effect into it and copies the image to a window canvas about every 100 ms.
 * readMap sets Config.state to loading while it fills Config.effects and to playing once the file
 * is read. step advances GameState.tick and GameState.time before any effect updates, removes
 * finished effects from the shared list in place, and prunes the effect cache every hundredth
 * tick. main calls readMap before the loop starts.
 */
package unnamed;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class Game {

    public static BaseSprite camera = new BaseSprite();

    /**
     * Each line of the map file is one map effect in the form Effect(String) takes. A line the
     * constructor rejects is reported on standard error and skipped.
     */
    public static void readMap(String fileName) throws IOException {
        Config.state = Config.loadingState;
        BufferedReader reader = new BufferedReader(new FileReader(fileName));
        String line;
        while((line = reader.readLine()) != null) {
            try {
                // Effects are appended in file order, so they update and draw in that order on
                // each step.
                Config.effects.addElement(new Effect(line));
            } catch (Exception e) {
                System.err.println("bad map line: " + line);
            }
        }

        reader.close();
        Config.state = Config.playingState;
    }

    /**
     * One tick: updates every effect, drops the finished ones and draws those on screen.
     */
    public static void step(Graphics graphics) {
        // The tick and clock are set once, before the loop, so every effect in this step sees the
        // same time.
        ++GameState.tick;
        GameState.time = Time.now();
        int index = 0;
        // The size is reread on each pass. The index advances only when nothing is removed,
        // because removeElementAt shifts the next effect into the current slot.
        while(index < Config.effects.size()) {
            Effect effect = (Effect)Config.effects.elementAt(index);
            effect.update();
            if (effect.finished) {
                Config.effects.removeElementAt(index);
            } else {
                if (effect.isOnScreen()) {
                    effect.draw(graphics);
                }

                ++index;
            }
        }

        // The tick is incremented before this check, so starting from 0 the cache is pruned on
        // ticks 100, 200 and so on.
        if (GameState.tick % 100 == 0) {
            Effect.cleanupCache();
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: java -Dstore=DIR -cp target/classes unnamed.Game MAP");
            return;
        }

        readMap(args[0]);
        // Mode 1 makes the player sprite active, since isActive tests for a mode above 0.
        GameState.player.mode = 1;
        java.awt.Frame window = new java.awt.Frame("Effects");
        Canvas canvas = new Canvas();
        canvas.setSize(GameState.screenWidth, GameState.screenHeight);
        window.add(canvas);
        window.pack();
        window.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        window.setVisible(true);
        BufferedImage screen = new BufferedImage(GameState.screenWidth, GameState.screenHeight, BufferedImage.TYPE_INT_RGB);

        // Each frame is drawn whole on the off-screen image and only then copied to the canvas, so
        // the window is never drawn to part by part.
        while(true) {
            java.awt.Graphics graphics = screen.getGraphics();
            graphics.setColor(Color.BLACK);
            graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
            step(new Graphics(graphics));
            graphics.dispose();
            graphics = canvas.getGraphics();
            graphics.drawImage(screen, 0, 0, null);
            graphics.dispose();
            Thread.sleep(100L);
        }
    }
}
