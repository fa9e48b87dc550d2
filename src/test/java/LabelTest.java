/*
 * Checks by screen capture that the Label applet draws its text and background in the colours
 * given by its applet params, and places the text at the alignment given by its align param. The
 * test builds a temporary HTML page and opens it through AppletHost. It then photographs the
 * applet's on-screen area and counts pixels close to red and close to blue. The near helper does
 * the fuzzy colour matching.
 */
import static org.junit.Assert.assertTrue;

import applethost.AppletHost;

import java.applet.Applet;
import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/** Label opened from a page in the host example; needs a display (Xvfb in .ci/run). */
public class LabelTest {

    /**
     * Two colours count as near when the summed absolute channel differences are below 60. For
     * example, 0xF01010 compared with pure red gives 15+16+16=47 and matches, while 0xC00000 gives
     * 63 and does not.
     */
    private static boolean near(int rgb, Color c) {
        Color p = new Color(rgb);
        return Math.abs(p.getRed() - c.getRed()) + Math.abs(p.getGreen() - c.getGreen())
             + Math.abs(p.getBlue() - c.getBlue()) < 60;
    }

    @Test
    public void showsTextInParamColoursAndAlignment() throws Exception {
        // A screen capture needs a real display, so on a headless JVM the test is skipped instead
        // of failing.
        Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
        File page = File.createTempFile("label", ".html");
        page.deleteOnExit();
        // The params set a red background, blue text and right alignment. These are exactly the
        // colours and the side that the pixel counts below test for.
        Files.writeString(page.toPath(), "<html><body><applet code=\"Label.class\" width=400 height=40>\n"
            + "<param name=\"text\" value=\"Status\"><param name=\"background\" value=\"ff0000\">\n"
            + "<param name=\"foreground\" value=\"0000ff\"><param name=\"align\" value=\"right\">\n"
            + "</applet></body></html>");
        AppletHost host = new AppletHost(page.toURI().toURL());
        Applet label = host.open();
        try {
            Robot robot = new Robot();
            // The test waits for the event queue to go idle and then adds a short delay, so the
            // applet has painted before the capture is taken.
            robot.waitForIdle();
            robot.delay(500);
            Point p = label.getLocationOnScreen();
            // Only the applet's own bounds are captured, so pixels from the window frame and the
            // desktop do not enter the counts.
            BufferedImage shot = robot.createScreenCapture(new Rectangle(p.x, p.y, label.getWidth(), label.getHeight()));

            int red = 0, blueLeft = 0, blueRight = 0;
            for (int y = 0; y < shot.getHeight(); y++)
                for (int x = 0; x < shot.getWidth(); x++) {
                    int rgb = shot.getRGB(x, y);
                    if (near(rgb, Color.red))
                        red++;
                    else if (near(rgb, Color.blue)) {
                        // Blue pixels are split at half the captured width, which is column 200
                        // for the page's 400 pixel wide applet.
                        if (x < shot.getWidth() / 2) blueLeft++; else blueRight++;
                    }
                }
            // At the page's 400 by 40 size, red must cover more than 8000 of the 16000 pixels.
            assertTrue("background is the param colour", red > shot.getWidth() * shot.getHeight() / 2);
            assertTrue("text drawn in the param colour", blueRight > 20);
            // A single blue pixel in the left half fails the test, so centred or left-aligned text
            // is rejected.
            assertTrue("text aligned right", blueLeft == 0);
        } finally {
            // The frame is disposed on the event thread inside finally, so it is closed even when
            // an assertion fails.
            SwingUtilities.invokeAndWait(() -> host.getFrame().dispose());
        }
    }
}
