package alnoria.bedrockassist;

import io.nayuki.qrcodegen.DataTooLongException;
import io.nayuki.qrcodegen.QrCode;

import java.awt.Color;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.MapMeta;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;

/** Renders a URL as a filled map containing its QR code. */
final class QrMap {

  /**
   * Side length of a map canvas in pixels; the mask is SIZE*SIZE entries, row-major.
   */
  static final int SIZE = 128;
  /**
   * Quiet-zone width in modules on each side, counted into the scale so the code keeps a light
   * margin.
   */
  private static final int BORDER = 2;

  private QrMap() {}

  /** The 128x128 pixel mask of the QR code rasterised and centred; null when the URL won't encode. */
  static boolean[] pixels(String url) {
    final QrCode qr;
    try {
      // Medium error correction; a URL too long for any QR version returns null instead of
      // throwing.
      qr = QrCode.encodeText(url, QrCode.Ecc.MEDIUM);
    } catch (DataTooLongException e) {
      return null;
    }
    // Example: a 21-module code plus two borders of 2 gives 25 modules, so scale 5 and offset (128
    // - 125) / 2 = 1.
    final int modules = qr.size + 2 * BORDER;
    final int scale = SIZE / modules; // best possible pixel density ...
    // Codes wider than 124 modules plus border exceed 128 even at one pixel per module.
    if (scale < 1) {
      return null; // ... still too big
    }
    final int offset = (SIZE - modules * scale) / 2;
    final boolean[] dark = new boolean[SIZE * SIZE];
    for (int y = 0; y < SIZE; y++) {
      for (int x = 0; x < SIZE; x++) {
        // floorDiv keeps the pixels left of the offset at negative module indices, which getModule
        // reads as light like the border.
        final int mx = Math.floorDiv(x - offset, scale) - BORDER;
        final int my = Math.floorDiv(y - offset, scale) - BORDER;
        dark[y * SIZE + x] = qr.getModule(mx, my);
      }
    }
    return dark;
  }

  /** Creates the QR map and hands it over (overflow drops at the player). */
  static boolean give(Player player, String url, String name) {
    final boolean[] dark = pixels(url);
    if (dark == null) {
      return false;
    }
    final MapView view = player.getServer().createMap(player.getWorld());
    // Drops the default renderers so only the QR image is drawn onto the canvas.
    view.getRenderers().forEach(view::removeRenderer);
    view.addRenderer(new MapRenderer() {
      private boolean drawn;

      @Override
      public void render(MapView map, MapCanvas canvas, Player viewer) {
        // Paints once; later calls leave the canvas as it is.
        if (drawn) {
          return; // static image, no need to repaint per viewer
        }
        for (int i = 0; i < dark.length; i++) {
          canvas.setPixelColor(i % SIZE, i / SIZE, dark[i] ? Color.BLACK : Color.WHITE);
        }
        drawn = true;
      }
    });
    final ItemStack item = new ItemStack(Material.FILLED_MAP);
    final MapMeta meta = (MapMeta) item.getItemMeta();
    meta.setMapView(view);
    meta.setDisplayName(name);
    item.setItemMeta(meta);
    // addItem returns the stacks that did not fit; those are dropped at the player's feet.
    final Map<Integer, ItemStack> left = player.getInventory().addItem(item);
    left.values().forEach(i -> player.getWorld().dropItem(player.getLocation(), i));
    return true;
  }
}
