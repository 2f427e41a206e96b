/*
 * Checks that TSChartLegendGraphic paints only inside the rectangle it is given: the graphic is
 * drawn on a white image through both draw overloads, and drawn finds the bounding box of every
 * non-white pixel.
 */
package de.pribetra.TSChart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class TSChartLegendGraphicTest {

    /** Returns the bounds of everything drawn on a white image, or null when nothing was. */
    private static Rectangle drawn(BufferedImage image) {
        Rectangle bounds = null;
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++)
                if ((image.getRGB(x, y) & 0xffffff) != 0xffffff) {
                    if (bounds == null)
                        bounds = new Rectangle(x, y, 1, 1);
                    else
                        bounds.add(new Rectangle(x, y, 1, 1));
                }
        return bounds;
    }

    @Test
    public void checkBoxIsDrawnInsideTheItemArea() {
        TSChartLegendGraphic graphic = new TSChartLegendGraphic(
            new TSChartLegendItem("A", "A", true, TSChartLabelBlock.DEFAULT_FONT, Color.red));
        Rectangle2D area = new Rectangle2D.Double(100, 50, 30, 20);
        for (int i = 0; i < 2; i++) {
            BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
            Graphics2D g2 = image.createGraphics();
            g2.setColor(Color.white);
            g2.fillRect(0, 0, 200, 100);
            if (i == 0)
                graphic.draw(g2, area);
            else
                graphic.draw(g2, area, null);
            Rectangle bounds = drawn(image);
            // For the 30x20 area at 100,50, the box must lie inside it and its centre must be
            // within one pixel of x 115; if nothing was drawn, bounds is null and the check
            // throws.
            assertTrue(area.contains(bounds));
            assertEquals(area.getCenterX(), bounds.getCenterX(), 1);
        }
    }
}
