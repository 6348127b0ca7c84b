// Stands in for the pictures the native SDK fetches from cameras and the server: JPEGs drawn on the JVM (headless AWT).
package standin;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

final class StandInImages {
    static {
        System.setProperty("java.awt.headless", "true");
    }

    private StandInImages() {
    }

    /** A plain frame in the camera's colour with its name; a fisheye camera shows its circle. */
    static byte[] snapshot(StandInData.Camera camera, int width, int height) {
        int w = width > 0 ? width : 352;
        int h = height > 0 ? height : 288;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = start(image, color(camera));
        if (camera.fec > 0) {
            g.setColor(Color.BLACK);
            g.fillRect(0, 0, w, h);
            g.setColor(color(camera));
            int d = Math.min(w, h) - 8;
            g.fillOval((w - d) / 2, (h - d) / 2, d, d);
        }
        g.setColor(Color.WHITE);
        centre(g, camera.name, w / 2, h / 2, Math.max(10, h / 12));
        return finish(g, image);
    }

    /** Four characters on a noisy background, as a login verify code. */
    static byte[] verifyCode(String code, int width, int height) {
        int w = width > 0 ? width : 120;
        int h = height > 0 ? height : 40;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = start(image, new Color(0xf0f0e8));
        Random random = new Random(code.hashCode());
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(random.nextInt(0xffffff)));
            g.drawLine(random.nextInt(w), random.nextInt(h), random.nextInt(w), random.nextInt(h));
        }
        g.setColor(new Color(0x303060));
        centre(g, code, w / 2, h / 2, Math.max(10, h * 2 / 3));
        return finish(g, image);
    }

    /** A floor plan with one outlined rectangle per hot-area point, labelled with its camera. */
    static byte[] emap(StandInData.Emap emap, Map<String, StandInData.Camera> cameras) {
        BufferedImage image = new BufferedImage(emap.width, emap.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = start(image, new Color(0xeceff1));
        g.setStroke(new BasicStroke(3));
        g.setColor(new Color(0x90a4ae));
        g.drawRect(10, 10, emap.width - 20, emap.height - 20);
        for (StandInData.Point p : emap.points) {
            StandInData.Camera camera = cameras.get(p.camera);
            g.setColor(new Color(0x546e7a));
            g.drawRect(Math.round(p.x - p.w / 2), Math.round(p.y - p.h / 2), Math.round(p.w), Math.round(p.h));
            centre(g, camera == null ? p.camera : camera.name, Math.round(p.x), Math.round(p.y), 14);
        }
        g.setColor(new Color(0x37474f));
        centre(g, emap.name, emap.width / 2, 30, 18);
        return finish(g, image);
    }

    private static Color color(StandInData.Camera camera) {
        try {
            return Color.decode(camera.color);
        } catch (RuntimeException e) {
            return new Color(0x404040 + (camera.id.hashCode() & 0x7f7f7f));
        }
    }

    private static Graphics2D start(BufferedImage image, Color background) {
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(background);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        return g;
    }

    private static void centre(Graphics2D g, String text, int x, int y, int size) {
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
        FontMetrics metrics = g.getFontMetrics();
        g.drawString(text, x - metrics.stringWidth(text) / 2, y + metrics.getAscent() / 2 - 2);
    }

    private static byte[] finish(Graphics2D g, BufferedImage image) {
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
