/*
 * Checks SpriteSheet's frame cutting and clipped drawing. loadFrames splits an image into a given
 * grid. loadImage takes frames as wide as the image is tall, so one strip holds several square
 * frames. drawFrame clips to one frame and returns false, drawing nothing, when the frame is
 * entirely off the 176 × 176 screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Emulated.class)
public class SpriteSheetTest {

    @Test
    public void framesAreCutFromTheGridAndOnlyFramesOnScreenAreDrawn() {
        GameMain.startup();
        final SpriteSheet pig = new SpriteSheet();
        // A 4 × 5 grid on the pig image gives 16 × 16 frames.
        assertTrue(pig.loadFrames("/chars/pig.png", 4, 5));
        assertEquals(16, pig.frameWidth);
        assertEquals(16, pig.frameHeight);

        final SpriteSheet strip = new SpriteSheet();
        assertTrue(strip.loadImage("/chars/tanker.png"));
        // The 320-pixel tanker strip gives 32-pixel frames, 10 across. The player image is one
        // 12-pixel frame.
        assertEquals(32, strip.frameWidth);
        assertEquals(10, strip.cols);
        assertTrue(strip.loadImage("/chars/player.png"));
        assertEquals(12, strip.frameWidth);
        assertEquals(1, strip.cols);
        assertFalse(strip.loadFrames("/chars/missing.png", 1, 1));

        final Graphics g = Image.createImage(176, 176).getGraphics();
        assertTrue(pig.drawFrame(g, 50, 60, 2, 1, false));
        // Without the flag, (50, 60) is the frame's top left, so the clip starts at x 50 and is
        // one frame wide.
        assertEquals(50, g.getClipX());
        assertEquals(16, g.getClipWidth());
        assertTrue(pig.drawFrame(g, 50, 60, 0, 0, true));
        // With the flag, the point is the frame's bottom centre: x 50 - 16 / 2 = 42 and y 60 - 16
        // = 44.
        assertEquals(42, g.getClipX());
        assertEquals(44, g.getClipY());
        // Frames ending at x -1, ending at y -1 with the flag, or starting at x 177 are entirely
        // off screen.
        assertFalse(pig.drawFrame(g, -17, 60, 0, 0, false));
        assertFalse(pig.drawFrame(g, 50, -1, 0, 0, true));
        assertFalse(pig.drawFrame(g, 177, 60, 0, 0, false));
    }
}
