/*
 * JUnit tests for HoldQuiz that build and init() a fresh instance before each test, then drive it
 * by clicking its buttons and check box. They read the message text, button labels and painted
 * pixels, and they set hold fields directly to get fixed cases. Helpers set a hold, paint hqPanel
 * into a 250x250 image and count pixels of one exact colour. The tests cover the cycle of display
 * modes, turning the diagram with the north-up box, the sorting of entry types, the clearance text
 * and the helpers for headings and sectors.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Before;
import org.junit.Test;

/**
 * Tests of HoldQuiz, driven through its own components as init() joins them.
 * The applet needs a display: run under xvfb-run.
 */
public class HoldQuizTest {
  /**
   * Replaced before every test, so no state carries over between tests; the tests read and write
   * its package-visible fields directly.
   */
  HoldQuiz hq;

  @Before
  public void setUp() {
    hq = new HoldQuiz();
    // The tests rely on init() having built msg, the buttons, the check box and hqPanel.
    hq.init();
  }

  /** Sets a known hold. */
  void hold(int heading, int radial, boolean leftTurns) {
    // Writing the fields directly regenerates and repaints nothing, and alt and efc keep whatever
    // values they already had.
    hq.heading = heading;
    hq.radial = radial;
    hq.leftTurns = leftTurns;
  }

  /** Paints hqPanel at 250x250 into an image. */
  BufferedImage paint() {
    // The panel is never shown, so setSize gives it the bounds that the pixel coordinates in the
    // tests assume.
    hq.hqPanel.setSize(250, 250);
    BufferedImage img = new BufferedImage(250, 250, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    // Calling paintComponent rather than paint draws only the panel's own content, with no border
    // or children.
    hq.hqPanel.paintComponent(g);
    g.dispose();
    return img;
  }

  /** Counts the pixels of a colour in the image. */
  int count(BufferedImage img, Color c) {
    int n = 0;
    for(int x = 0; x < img.getWidth(); x++) {
      for(int y = 0; y < img.getHeight(); y++) {
        // Both sides carry full alpha, because TYPE_INT_RGB reports opaque pixels, so only exact
        // colour matches count and blended edge pixels are missed.
        if(img.getRGB(x, y) == c.getRGB()) n++;
      }
    }
    return n;
  }

  /** True if the colour is within a pixel of (x, y). */
  boolean near(BufferedImage img, Color c, int x, int y) {
    // Checks the 3x3 block centred on (x, y); getSubimage throws if that block reaches past the
    // image edge, so x and y must lie between 1 and 248.
    return count(img.getSubimage(x - 1, y - 1, 3, 3), c) > 0;
  }

  @Test
  public void startShowsClearanceAndPrompts() {
    assertEquals(hq.clearance(), hq.msg.getText());
    assertEquals("Show Diagram", hq.displayButton.getText());
    assertEquals("Show Entry", hq.quizButton.getText());
    assertTrue(hq.northIsUpBox.isSelected());
  }

  @Test
  public void showEntryRevealsEntryAndTime() {
    hold(270, 90, false);
    // Backdating the start by 3000 ms makes the reveal report exactly 3 elapsed seconds.
    hq.started = System.currentTimeMillis() - 3000;
    hq.quizButton.doClick();
    String text = hq.msg.getText();
    assertTrue(text.startsWith(hq.clearance()));
    assertTrue(text.contains("direct"));
    assertTrue(text.contains("Elapsed time: 3 seconds"));
    assertEquals("Next Hold", hq.quizButton.getText());
  }

  @Test
  public void nextHoldGivesNewHoldInRange() {
    // The first click reveals the entry and the second generates the next hold.
    hq.quizButton.doClick();
    hq.quizButton.doClick();
    // Heading and radial are multiples of 5 from 5 to 360, 72 values each, so 0 is never produced.
    assertTrue(hq.heading >= 5 && hq.heading <= 360 && hq.heading % 5 == 0);
    assertTrue(hq.radial >= 5 && hq.radial <= 360 && hq.radial % 5 == 0);
    assertTrue(hq.alt >= 1000 && hq.alt <= 9000 && hq.alt % 1000 == 0);
    assertTrue(hq.efc >= 5 && hq.efc <= 25 && hq.efc % 5 == 0);
    assertEquals(hq.clearance(), hq.msg.getText());
    assertEquals("Show Entry", hq.quizButton.getText());
    // A third click reveals again, showing that the button keeps alternating.
    hq.quizButton.doClick();
    assertTrue(hq.msg.getText().contains(hq.entryType()));
    assertEquals("Next Hold", hq.quizButton.getText());
  }

  @Test
  public void switchDisplayCyclesAndPaintsEachMode() {
    // The start mode is HI, which has a black background and uses neither blue nor cyan.
    BufferedImage img = paint();
    assertEquals(Color.black.getRGB(), img.getRGB(2, 2));
    assertEquals(0, count(img, Color.blue) + count(img, Color.cyan));

    // Each label names the mode the next click will switch to, not the mode now shown.
    hq.displayButton.doClick();
    assertEquals(HoldQuiz.DisplayType.DIAGRAM, hq.hqPanel.display);
    assertEquals("Show HI/Diagram Overlay", hq.displayButton.getText());
    img = paint();
    assertEquals(Color.white.getRGB(), img.getRGB(2, 2));
    assertTrue(count(img, Color.blue) > 0);

    // In the overlay the diagram is drawn in cyan on black, so no blue appears.
    hq.displayButton.doClick();
    assertEquals(HoldQuiz.DisplayType.BOTH, hq.hqPanel.display);
    assertEquals("Show Heading Indicator", hq.displayButton.getText());
    img = paint();
    assertEquals(Color.black.getRGB(), img.getRGB(2, 2));
    assertTrue(count(img, Color.cyan) > 0);
    assertEquals(0, count(img, Color.blue));

    // A third click wraps back to HI.
    hq.displayButton.doClick();
    assertEquals(HoldQuiz.DisplayType.HI, hq.hqPanel.display);
    assertEquals("Show Diagram", hq.displayButton.getText());
  }

  @Test
  public void northIsUpTurnsTheDiagram() {
    // With radial 360 the inbound leg lies north of the fix, and at 250x250 the fix sits at (125,
    // 125).
    hold(90, 360, false);
    hq.displayButton.doClick();
    BufferedImage img = paint();
    // north up: the inbound leg runs up from the fix along radial 360
    assertTrue(near(img, Color.blue, 125, 80));
    assertFalse(near(img, Color.blue, 80, 125));

    // Turning north-up off puts heading 090 at the top, which turns the diagram 90 degrees
    // counterclockwise, so a point 45 px above centre moves to 45 px left of it.
    hq.northIsUpBox.doClick();
    assertFalse(hq.hqPanel.getNorthIsUp());
    img = paint();
    // heading 090 up: the same leg now points left
    assertTrue(near(img, Color.blue, 80, 125));
    assertFalse(near(img, Color.blue, 125, 80));

    hq.northIsUpBox.doClick();
    assertTrue(hq.hqPanel.getNorthIsUp());
    assertTrue(near(paint(), Color.blue, 125, 80));
  }

  @Test
  public void entryTypes() {
    // right turns, radial 090 (inbound 270): each case lies next to a sector boundary
    hold(205, 90, false);
    assertEquals("direct", hq.entryType());
    hold(25, 90, false);
    assertEquals("teardrop", hq.entryType());
    hold(95, 90, false);
    assertEquals("parallel", hq.entryType());
    hold(20, 90, false);
    assertEquals("direct teardrop", hq.entryType());
    // left turns, radial 090
    hold(335, 90, true);
    assertEquals("direct", hq.entryType());
    hold(155, 90, true);
    assertEquals("teardrop", hq.entryType());
    hold(85, 90, true);
    assertEquals("parallel", hq.entryType());
    // sectors of 180, 70 and 110 degrees: 37, 15 and 23 of the 72 headings, boundaries in two
    for(boolean left : new boolean[] {false, true}) {
      int[] n = new int[3];
      // Steps 5 to 360 in fives, giving 72 headings; the counts sum to 75, three more than 72,
      // because a heading on a boundary adds to both sectors it names.
      for(int h = 5; h <= 360; h += 5) {
        hold(h, 90, left);
        String e = hq.entryType();
        if(e.contains("direct")) n[0]++;
        if(e.contains("teardrop")) n[1]++;
        if(e.contains("parallel")) n[2]++;
      }
      assertArrayEquals(new int[] {37, 15, 23}, n);
    }
  }

  @Test
  public void clearanceAndInboundCourse() {
    // Clearance lines are joined with the platform separator, so the expected text is built with
    // it too.
    String nl = System.lineSeparator();
    hold(5, 5, false);
    hq.alt = 3000;
    hq.efc = 10;
    assertEquals("hold north of the XYZ VOR" + nl + "on the 005 radial" + nl + "at 3000" + nl
                 + "expect further clearance in 10 minutes", hq.clearance());
    // Right turns add no line; left turns add "left turns" before the further clearance line.
    hq.leftTurns = true;
    assertEquals("hold north of the XYZ VOR" + nl + "on the 005 radial" + nl + "at 3000" + nl
                 + "left turns" + nl + "expect further clearance in 10 minutes", hq.clearance());
    assertEquals("005", hq.inboundCourse());
  }

  @Test
  public void fixHeadingBetweenAndSector() {
    // Results are always in 1..360: 0 and 720 give 360, -110 gives 250 and 365 gives 5.
    assertEquals(360, hq.fixHeading(0));
    assertEquals(250, hq.fixHeading(-110));
    assertEquals(360, hq.fixHeading(-360));
    assertEquals(5, hq.fixHeading(365));
    assertEquals(360, hq.fixHeading(720));

    // The range 350..10 wraps through north, so 5 and 355 lie inside it and 180 does not.
    assertTrue(hq.between(350, 10, 5));
    assertTrue(hq.between(350, 10, 355));
    assertFalse(hq.between(350, 10, 180));

    // The pairs 23/24 and 337/338 sit on either side of the edges of the north sector.
    String[][] sectors = {{"23", "north"}, {"24", "northeast"}, {"68", "northeast"},
                          {"293", "west"}, {"337", "northwest"}, {"338", "north"}};
    for(String[] s : sectors) {
      hq.radial = Integer.parseInt(s[0]);
      // The radial is the failure message, so a failing case names itself.
      assertEquals(s[0], s[1], hq.sector());
    }
  }
}
