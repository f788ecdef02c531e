// Stand-in for Bukkit's map canvas: a 128x128 image.
package org.bukkit.map;

import java.awt.Color;
import java.awt.image.BufferedImage;

public class MapCanvas {
    private final BufferedImage image = new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB);

    public void setPixelColor(int x, int y, Color color) { image.setRGB(x, y, color.getRGB()); }

    public BufferedImage getImage() { return image; }
}
