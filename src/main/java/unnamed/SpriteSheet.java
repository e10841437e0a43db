/*
 * Loads one image and treats it as a grid of equal cells. Bytes come from
 * GameMain.resources.getCached when it returns any, and otherwise Image.createImage(filename)
 * loads the file. loadFrames and setGrid size the cells from column and row counts, loadImage
 * picks the cell width itself, and drawFrame then shows a single cell. Each load drops the old
 * image before trying, so a failed load leaves image null.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet {
    public byte          	cols      	= (byte) 1;
    public byte          	rows      	= (byte) 1;
    public short          frameWidth,
            frameHeight;

    public int           	tick      	= 0;

    // Image
    public Image         		image     	= null;

    public final void clearImage() {
        image = null;
    }

    /**
     * cols and rows are narrowed to bytes before setGrid divides by them, so counts above 127 wrap
     * negative.
     */
    public final boolean loadFrames(final String filename,
                                    final int cols, final int rows) {
        if (image != null) {
            image = null;
            System.gc();
        }

        try {
            byte[] data = null;
            if ((data = GameMain.resources.getCached(filename)) != null
                    && data.length > 0) {
                image = Image.createImage(
                        GameMain.resources.getCached(filename), 0, data.length);
            } else
                image = Image.createImage(filename);
        } catch (final Exception ioe) {

            GameMain.log("Failed to load image: " + filename + " : "
                    + ioe.getMessage());
            return false;
        }
        setGrid((byte) cols, (byte) rows);
        return true;
    }

    public final boolean loadImage(final String filename) {
        if (image != null) {
            image = null;
            System.gc();
        }

        try {
            byte[] data = null;
            if ((data = GameMain.resources.getCached(filename)) != null
                    && data.length > 0) {
                image = Image.createImage(
                        GameMain.resources.getCached(filename), 0, data.length);
            } else
                image = Image.createImage(filename);
        } catch (final IOException ioe) {

            GameMain.log("Failed to load image: " + filename + " : "
                    + ioe.getMessage());
            return false;
        }
        // Images wider than 255 pixels get 32-pixel cells and narrower ones a single cell: a
        // 320x40 image yields frameWidth 32, cols 10 and frameHeight 40, while rows keeps its old
        // value.
        if (image.getWidth() > 255)
            frameWidth = (short) 32;
        else
            frameWidth = (short) image.getWidth();
        cols = (byte) (image.getWidth() / frameWidth);
        frameHeight = (short) image.getHeight();
        return true;
    }

    public final void setGrid(final byte cols, final byte rows) {
        if (image != null) {
            this.cols = cols;
            this.rows = rows;

            // A 128x64 image with 4 columns and 2 rows gives 32x32 cells. A count of 0 throws
            // ArithmeticException, and with no image nothing changes.
            frameWidth = (short) (image.getWidth() / this.cols);
            frameHeight = (short) (image.getHeight() / this.rows);
        }
    }

    // f: x/y give the bottom centre of the frame instead of its top left
    public final boolean drawFrame(final Graphics g, int x, int y,
                                   final int frame, final int frameY, final boolean f) {
        if (f) {
            x -= frameWidth / 2;
            y -= frameHeight;
        }
        // Returns false without drawing when the cell lies wholly left of or above the screen, or
        // starts past its right or bottom edge.
        if (x < -frameWidth)
            return false;
        if (x > GameMain.screenWidth)
            return false;
        if (y < -frameHeight)
            return false;
        if (y > GameMain.screenHeight)
            return false;
        // Shifting the image back by frame cells and frameY cells puts the wanted cell at x,y:
        // with 32-pixel cells, frame 2 drawn at x 100 places the image at 36.
        final int drawX = x + frame * -1 * frameWidth;
        final int drawY = y + frameY * -1 * frameHeight;

        // The clip is not restored afterwards, so later drawing on g stays inside this cell until
        // the caller resets it.
        g.setClip(x, y, frameWidth, frameHeight);
        g.drawImage(image, drawX, drawY, 0);
        return true;
    }

    public final boolean draw(final Graphics g, int x, int y) {
        // Draws the whole image with its top left at x,y, without culling or clipping.
        g.drawImage(image, x, y, 0);
        return true;
    }

}
