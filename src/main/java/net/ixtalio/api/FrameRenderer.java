/*
 * Draws a rectangular frame: an interior tiled with an image or filled with one colour, then a
 * bevelled border two or three pixels deep painted over its edges. drawFrame turns an anchor point
 * into a top-left corner and hands off to drawFrameBody. drawFrameBody paints the interior first,
 * then the border lines and corner pixels in three colours.
 */
package net.ixtalio.api;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FrameRenderer {
    public static void drawFrame(Graphics g, int x, int y, int width, int height, int anchor, Image tile) {
        // Anchor bits other than these leave the point as the top-left corner. A 200 px frame
        // anchored HCENTER at x = 120 starts at x = 20.
        if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
            y -= height >> 1;
        } else if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
            y -= height;
        }
        if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
            x -= width >> 1;
        } else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
            x -= width;
        }
        drawFrameBody(g, x, y, width, height, tile);
    }

    /**
     * The interior is the frame inset by 2 px on every side, and x, y here are already the
     * top-left corner.
     */
    private static void drawFrameBody(Graphics g, int x, int y, int width, int height, Image tile) {
        if (tile != null) {
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipWidth = g.getClipWidth();
            int clipHeight = g.getClipHeight();
            // The clip is replaced by the interior so partial tiles at the right and bottom are
            // cut off. The caller's clip is saved above and put back once tiling is done.
            g.setClip(x + 2, y + 2, width - 4, height - 4);
            int tw = tile.getWidth();
            int th = tile.getHeight();
            int ty = y + 2;
            // Tiles step by their own size from the interior's corner. A 200 px wide frame with a
            // 48 px tile places columns at x + 2, 50, 98, 146 and 194, and the clip cuts the last
            // one to 4 px.
            while (ty < (y + height) - 2) {
                int tx = x + 2;
                while (tx < (x + width) - 2) {
                    // 20 is Graphics.TOP | Graphics.LEFT, so each tile is placed by its top-left
                    // corner.
                    g.drawImage(tile, tx, ty, 20);
                    tx += tw;
                }
                ty += th;
            }
            g.setClip(clipX, clipY, clipWidth, clipHeight);
        } else {
            g.setColor(11222383);
            g.fillRect(x + 2, y + 2, width - 4, height - 4);
        }
        // The border is drawn after the interior so it covers the interior's outer pixels. The
        // black outline is one pixel on the top and left and two on the right and bottom, and its
        // straight runs stop short of the corners.
        g.setColor(0);
        g.drawLine(x + 2, y, (x + width) - 4, y);
        g.drawLine(x, y + 2, x, (y + height) - 4);
        g.drawLine((x + width) - 1, y + 3, (x + width) - 1, (y + height) - 3);
        g.drawLine((x + width) - 2, y + 3, (x + width) - 2, (y + height) - 3);
        g.drawLine(x + 3, (y + height) - 2, (x + width) - 3, (y + height) - 2);
        g.drawLine(x + 3, (y + height) - 1, (x + width) - 3, (y + height) - 1);
        // A second colour lines the inside of the top and left edges, and a third colour the
        // inside of the right and bottom edges.
        g.setColor(15036068);
        g.drawLine(x + 2, y + 1, (x + width) - 4, y + 1);
        g.drawLine(x + 1, y + 2, x + 1, (y + height) - 4);
        g.setColor(6427960);
        g.drawLine((x + width) - 3, y + 2, (x + width) - 3, (y + height) - 4);
        g.drawLine(x + 3, (y + height) - 3, (x + width) - 4, (y + height) - 3);
        // The remaining short lines, single pixels and the 3 x 3 block shape each of the four
        // corners.
        g.setColor(0);
        g.drawLine(x + 1, y + 1, x + 2, y + 1);
        g.drawLine(x + 1, y + 1, x + 1, y + 2);
        g.setColor(15036068);
        g.drawLine(x + 2, y + 2, x + 2, y + 2);
        g.setColor(0);
        g.drawLine((x + width) - 4, y + 1, (x + width) - 3, y + 1);
        g.drawLine((x + width) - 3, y + 2, (x + width) - 2, y + 2);
        g.setColor(15036068);
        g.drawLine((x + width) - 4, y + 2, (x + width) - 4, y + 2);
        g.setColor(0);
        g.fillRect((x + width) - 4, (y + height) - 4, 3, 3);
        g.setColor(6427960);
        g.fillRect((x + width) - 4, (y + height) - 4, 1, 1);
        g.setColor(0);
        g.drawLine(x + 1, (y + height) - 4, x + 1, (y + height) - 3);
        g.drawLine(x + 2, (y + height) - 3, x + 2, (y + height) - 2);
        g.setColor(15036068);
        g.drawLine(x + 2, (y + height) - 4, x + 2, (y + height) - 4);
    }
}
