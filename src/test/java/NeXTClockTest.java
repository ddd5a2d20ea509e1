import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import org.junit.After;
import org.junit.Test;

/** Plays the applet host's part: a stub whose code base holds default.gif, and a Frame. */
public class NeXTClockTest {
  static final int GREEN = new Color(0, 200, 0).getRGB();
  Frame frame;

  /** The host's stub and context: the code base, and images loaded by the toolkit. */
  static <T> T host(Class<T> type, URL base) {
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
        (proxy, method, args) -> switch (method.getName()) {
          case "getCodeBase" -> base;
          case "getAppletContext" -> host(AppletContext.class, base);
          case "getImage" -> Toolkit.getDefaultToolkit().getImage((URL) args[0]);
          case "isActive" -> true;
          default -> null;
        }));
  }

  static NeXTClock initialized(NeXTClock clock) throws Exception {
    URL base = new File("src/main/resources/").toURI().toURL();
    clock.setStub(host(AppletStub.class, base));
    clock.init();
    return clock;
  }

  NeXTClock shown(NeXTClock clock) throws Exception {
    initialized(clock);
    frame = new Frame();
    frame.add(clock);
    frame.setSize(100, 100);
    frame.setVisible(true);
    return clock;
  }

  /** Starts the clock and waits until its thread has drawn the face and sleeps between samples. */
  static void startAndAwaitSleep(NeXTClock clock) throws InterruptedException {
    clock.start();
    for (int i = 0; i < 200 && clock.clockThread.getState() != Thread.State.TIMED_WAITING; i++)
      Thread.sleep(10);
  }

  @After
  public void closeFrame() {
    if (frame != null) frame.dispose();
  }

  @Test
  public void paintDrawsPlaceholderDateAndPaddedTime() throws Exception {
    NeXTClock clock = initialized(new NeXTClock());
    MediaTracker tracker = new MediaTracker(clock);
    tracker.addImage(clock.baseImg, 0);
    tracker.waitForAll(5000);
    assertEquals(64, clock.baseImg.getWidth(null));
    clock.setSize(64, 64);
    BufferedImage face = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
    clock.paint(face.getGraphics()); // a host may paint before start()
    clock.now = new Date(126, 11, 24, 9, 5); // Thu 24 Dec 2026, 09:05
    clock.paint(face.getGraphics());

    int placeholder = face.getRGB(1, 1);
    assertNotEquals(GREEN, placeholder);
    // The padded "0" of the hour at x=13: top segment lit, middle segment dark.
    assertEquals(GREEN, face.getRGB(15, 6));
    assertEquals(placeholder, face.getRGB(15, 11));
    // The "5" of the minutes at x=44: middle segment lit.
    assertEquals(GREEN, face.getRGB(45, 11));
    boolean black = false;
    for (int y = 20; y < 56; y++)
      for (int x = 0; x < 64; x++)
        black |= face.getRGB(x, y) == Color.black.getRGB();
    assertTrue("date text drawn in black", black);
  }

  @Test
  public void startedClockSamplesTimeAndBlinks() throws Exception {
    NeXTClock clock = shown(new NeXTClock());
    startAndAwaitSleep(clock);
    try {
      assertNotNull(clock.now);
      assertEquals(clock.now.getMinutes(), clock.last_min);
      assertEquals(1, clock.blink);
      assertTrue(clock.clockThread.isAlive());
    } finally {
      clock.stop();
    }
  }

  @Test
  public void stopEndsThreadAndStartMakesNewOne() throws Exception {
    CountDownLatch drawing = new CountDownLatch(1);
    Set<Thread> drawn = ConcurrentHashMap.newKeySet();
    NeXTClock clock = shown(new NeXTClock() {
      // Keeps each thread drawing the colon for a moment, then notes that it finished.
      void drawBlink(Graphics g) {
        drawing.countDown();
        for (long end = System.nanoTime() + 300_000_000L; System.nanoTime() < end; ) { }
        drawn.add(Thread.currentThread());
      }
    });
    clock.start();
    Thread first = clock.clockThread;
    drawing.await();
    clock.stop();
    assertNull(clock.clockThread);
    clock.start();
    try {
      first.join(2000);
      assertFalse(first.isAlive());
      assertTrue("stop() lets the drawing finish", drawn.contains(first));
      assertNotSame(first, clock.clockThread);
      assertTrue(clock.clockThread.isAlive());
    } finally {
      clock.stop();
    }
  }

  @Test
  public void digitsLightStandardSegments() {
    StringBuilder lit = new StringBuilder();
    NeXTClock clock = new NeXTClock() {
      void drawSegment(Graphics g, int x, int y, int segment) { lit.append(segment); }
    };
    for (int d = 0; d < 10; d++) {
      lit.append(' ');
      clock.drawDigit(null, d, 0, 0);
    }
    // Segments 0-6: top, upper right, lower right, bottom, lower left, upper left, middle.
    assertEquals(" 012345 12 01346 01236 1256 02356 023456 012 0123456 012356", lit.toString());
  }

  @Test
  public void italicSlantsLeftByAFifthOfYOnlyWhenOn() {
    NeXTClock clock = new NeXTClock();
    assertEquals(8, clock.doItalic(10, 10));
    clock.italic = 0;
    assertEquals(10, clock.doItalic(10, 10));
  }
}
