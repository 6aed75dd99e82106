import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;

/**
 * An applet for generating holding pattern clearances.
 * <P>
 * Students can test their knowledge of the expected entry type for the
 * pattern.
 *
 */

public class HoldQuiz extends JApplet {

  // field representations
  protected int heading;
  protected int radial;
  protected boolean leftTurns;
  int alt;
  int efc;
  Random rand;

  // GUI components
  HQPanel hqPanel;
  JButton displayButton, quizButton;
  JTextArea msg;
  JCheckBox northIsUpBox;
  long started;

  IdleQuiz idleQuiz;
  PendingQuestion pendingQuestion;
  SwitchView switchView;

  /**
   * The types of displays available on the HQPanel.
   */
  protected enum DisplayType {
    HI,         // conventional heading indicator
    DIAGRAM,    // diagram of hold entry
    BOTH        // diagram overlayed on heading indicator
  };

  /**
   * A class to provide a dispay for a holding pattern clearance.
   */
  protected class HQPanel extends JPanel {
    /** Which type of display to show --- heading indicator, diagram, or a
     *  diagram laid over a heading indicator. */
    protected DisplayType display = DisplayType.HI;

    /** true indicates that the top of the display represents the direction of
        Magnetic North... */
    protected boolean northIsUp = true;

    /**
     * Initialize the panel.
     */
    HQPanel() {
      super();

      // the display will be at least 250x250 pixels,
      //  but may grow larger if allocated more space.
      setPreferredSize(new Dimension(250, 250));
      setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
    }


    /**
     * Paint the display.  Will depend on what sort of display we have set
     * as the current display type.
     */
    @Override
    public void paintComponent(Graphics g) {
      switch(display) {
      case HI:
        paintHI(g);
        break;
      case DIAGRAM:
        paintDiagram(g, false);
        break;
      case BOTH:
        // The HI is painted first and the diagram second, so the diagram lies on top.
        paintHI(g);
        paintDiagram(g, true);
        break;
      }
    }

    /**
     * Paint the heading indicator portion of the display.
     */
    protected void paintHI(Graphics g) {
      Graphics2D g2d = (Graphics2D)g;
      FontMetrics fm = g2d.getFontMetrics(g.getFont());

      // The incoming transform is saved and restored at the end. The same Graphics is used for
      // later painting, such as the overlay diagram in BOTH mode.
      AffineTransform save = g2d.getTransform();
      AffineTransform tx = (AffineTransform)save.clone();
      AffineTransform tx2 = (AffineTransform)save.clone();

      Dimension d = getSize();
      int xc = d.width/2;
      int yc = d.height/2;
      // size is the ring radius, 40% of the smaller side. On a 250x250 panel that gives size 100,
      // long ticks dellen 10 and short ticks delshort 5.
      int size = Math.min(d.height, d.width)*8/20;
      int dellen = size/10;
      int delshort = size/20;
      double smallsweep = degreesToRadians(5);
      double bigsweep = degreesToRadians(45);

      // draw outer ring
      g2d.setColor(Color.black);
      g2d.fillRect(0, 0, d.width, d.height);
      g2d.fillOval(xc - size, yc - size, 2*size, 2*size);
      g2d.setColor(Color.white);
      g2d.drawOval(xc - size, yc - size, 2*size, 2*size);

      // draw the lubber line
      g2d.drawLine(xc, yc - size, xc - dellen, yc - size - dellen);
      g2d.drawLine(xc - dellen, yc - size - dellen,
                   xc + dellen, yc - size - dellen);
      g2d.drawLine(xc, yc - size, xc + dellen, yc - size - dellen);

      // the small tick marks just outside the main ring
      for(int i = 1; i < 8; i++) {
        int n = (i % 2 == 0) ? dellen : delshort;
        tx.rotate(bigsweep, xc, yc);
        g2d.setTransform(tx);
        g2d.drawLine( xc, yc - size - 2, xc, yc - size - n - 2);
      }

      // the heading indicator rotates, so  reference the sense of "heading"
      // by rotating the tick marks and heading labels appropriately.

      tx2.rotate(-degreesToRadians(heading), xc, yc);
      g2d.setTransform(tx2);

      // 72 ticks, one per 5 degrees. Every tenth degree gets a long tick, and every 30 degrees
      // gets a label (0, 30, ... 330), centred by half its string width.
      for(int i = 0; i < 72; i++) {
        g2d.drawOval(xc - 1, yc - 1, 2, 2);
        if(i % 2 == 0) {
          g2d.drawLine(xc, yc - size,
                       xc  ,yc - size + dellen);
        } else {
          g2d.drawLine(xc, yc - size,
                       xc, yc - size + delshort);
        }
        if(i % 6 == 0) {
          String s = Integer.toString(i*5);
          g2d.drawString(s,
               xc - (int)(fm.getStringBounds(s, g).getWidth()/2),
               yc - size + 2*dellen);
        }
        tx2.rotate(smallsweep, xc, yc);
        g2d.setTransform(tx2);
      }

      // restore the GC graphics transformation
      g2d.setTransform(save);
    }

    /**
     * Set the orientation of the diagram relative to "up".
     * @param northIsUp set "up" to magnetic north if "true"; otherwise, set
     *                  "up" to the direction of travel.
     * @return the new orientation setting
     */
    public boolean setNorthIsUp(boolean northIsUp) {
      this.northIsUp = northIsUp;
      // Repaints so the new orientation shows at once.
      repaint();
      return this.northIsUp;
    }

    public boolean getNorthIsUp() {
      return northIsUp;
    }


    /**
     * Paint the diagram display.
     *
     * @param noborder if true, the diagram is drawn as an overlay: no
     *                 background, heading label or aircraft symbol is drawn.
     *
     */
    protected void paintDiagram(Graphics g, boolean noborder) {
      Graphics2D g2d = (Graphics2D)g;
      AffineTransform save = g2d.getTransform();
      AffineTransform tx = (AffineTransform)save.clone();
      AffineTransform tx2 = (AffineTransform)tx.clone();

      Dimension d = getSize();
      Insets insets = getInsets();
      int xc = d.width/2;
      int yc = d.height/2;

      int size = Math.min(d.height, d.width)*8/20;
      // All parts of the symbol and pattern scale with the panel in integer steps. A 250x250 panel
      // gives size 100, unit 12, acaxis 8, acaxisb 3, acwing 6, acrot 4, acmarker and bw 36, and
      // bh 72.
      int unit = size/8;

      // the aircraft symbol components will be built with respect to units
      int acaxis = unit*7/10;           // the axis of the a/c symbol
      int acaxisb = unit*3/10;          // the bottom of the a/c symbol
      int acwing = unit/2;              // a/c wing bit
      int acmarker = unit*3;            // the location of the holding point
      int acrot = unit/3;               // length of the "rotated" pieces

      // the entry diagram might have the direction of flight up, turned to the
      // right, or magnetic north up ---depending upon the current dialog
      // settings.  aeq is the replacement rotation angle for the absolute
      // heading flight direction (for the aircraft symbol.)
      double aeq = degreesToRadians(heading + 180);
      double req = degreesToRadians(radial);

      // our little holding pattern diagram, plus the arc and the aircraft
      // symbol
      int bw = acmarker;                // width of the pattern box
      int bh = bw*2;                    // height of the pattern box
      int xb0 = xc - acmarker;          // left side of holding box
      int yb0 = yc - bw/2;              // top of box

      String hdg = "Heading: " + headingString(heading);

      // clear the background and label the heading
      if(!noborder) {
        g2d.setColor(Color.white);
        g2d.fillRect(0, 0, d.width, d.height);

        g2d.setColor(Color.black);
        g2d.drawString(hdg, insets.left, d.height - insets.bottom - 2);
      }

      // if the display is heading-up (or an overlay), the diagram is
      // rotated by the heading

      if(! northIsUp || noborder) {
        // The heading-up view and the overlay both turn the diagram by -heading. For the overlay,
        // this keeps it aligned with the HI card, which paintHI turns by the same angle.
        double angle = degreesToRadians(-heading);
        tx.rotate(angle, xc, yc);
        tx2.rotate(angle, xc, yc);
      }

      if(!noborder) {
        // The symbol is drawn at the top of the circle. Rotating by heading+180 places it on the
        // bearing reciprocal to the heading, with its red arrow pointing toward the fix along the
        // heading.
        tx.rotate(aeq, xc, yc);
        g2d.setTransform(tx);

        // the upper portion of the a/c symbol (in black)
        g2d.drawLine(xc, yc - size - acaxis,
             xc, yc - size + acaxisb);
        g2d.drawLine(xc - acwing, yc - size,
                     xc + acwing, yc - size);

        // the lower portion of the a/c symbol (in red)
        g2d.setColor(Color.red);
        g2d.drawLine(xc, yc - size + acwing,
                     xc, yc - size + acmarker);
        g2d.drawLine(xc - acrot, yc - size + acmarker - acrot,
                     xc, yc - size + acmarker);
        g2d.drawLine(xc + acrot, yc - size + acmarker - acrot,
                     xc, yc - size + acmarker);
      }

      if(leftTurns) {
        // if we do left turns, we just reflect image flipped around the center
        // of the image, and rotate holding pattern reference to the reflected
        // radial.

        AffineTransform reflect =
            AffineTransform.getTranslateInstance(xc, 0.0);
        reflect.concatenate(new AffineTransform(
            -1, 0,
            0, 1,
            0, 0));
        reflect.concatenate(AffineTransform.getTranslateInstance(-xc, 0.0));

        tx2.concatenate(reflect);
        // The mirrored frame reverses the sense of rotation, so -req puts the pattern on the same
        // radial as in the right-turn case, with the turns mirrored.
        tx2.rotate(-req, xc, yc);
      } else {
        // The pattern is drawn pointing up from the fix at the centre, with the outbound leg at
        // xb0. Rotating it by the radial lays it along that radial, giving right-hand turns.
        tx2.rotate(req, xc, yc);
      }

      g2d.setTransform(tx2);

      // The overlay lies over the black HI face and is drawn in cyan. The stand-alone diagram is
      // on white and uses blue.
      g2d.setColor(noborder ? Color.cyan : Color.blue);

      // The lower half-circle joins the fix end of both legs. The upper one joins their far ends,
      // since each leg is bh long, twice the turn diameter bw.
      g2d.drawArc(xb0, yb0, bw, bw, 0, -180);
      g2d.drawArc(xb0, yb0 - bh, bw, bw, 180, -180);

      g2d.drawLine(xc, yc, xc, yc - bh);
      g2d.drawLine(xc - acrot, yc - acrot - 3, xc, yc - 3);
      g2d.drawLine(xc + acrot, yc - acrot - 3, xc, yc - 3);

      g2d.drawLine(xb0, yc, xb0, yc - bh);
      g2d.drawLine(xb0 - acrot, yc - bh + acrot, xb0, yc - bh);
      g2d.drawLine(xb0 + acrot, yc - bh + acrot, xb0, yc - bh);

      if(!noborder) {
        // mark the holding fix (it stays centered)
        g2d.setColor(Color.black);
        g2d.fillOval(xc - 3, yc - 3, 6, 6);
      }

      // restore the GC graphics transformation
      g2d.setTransform(save);
    }

    /**
     * Update the panel to the next display in the cycle: HI, diagram,
     * both, and back to HI.
     */
    protected void nextDisplay() {
      // Cycles HI -> DIAGRAM -> BOTH -> HI. This method does not repaint, so callers must request
      // a repaint.
      switch(display) {
      case HI:
        display = DisplayType.DIAGRAM;
        break;
      case DIAGRAM:
        display = DisplayType.BOTH;
        break;
      case BOTH:
        display = DisplayType.HI;
        break;
      }
    }

  /**
   * Returns a message to prompt the user to view the alternate display.
   */
  protected String promptString() {
    // Names the display the next nextDisplay call will switch to, so these two switches must stay
    // in step.
    switch(display) {
    case HI:
      return "Show Diagram";
    case DIAGRAM:
      return "Show HI/Diagram Overlay";
    case BOTH:
      return "Show Heading Indicator";
    default:
      return "Can't get here...";
    }
  }
    }

  /**
   * A Heading Indicator display for a holding pattern clearance.
   */
  protected class HeadingIndicator extends HQPanel {

    HeadingIndicator() {
      super();
    }

    @Override
    public void paintComponent(Graphics g) {
      // Always draws the HI face, whatever the inherited display setting; the drawing matches
      // HQPanel.paintHI.
      Graphics2D g2d = (Graphics2D)g;
      FontMetrics fm = g2d.getFontMetrics(g.getFont());

      AffineTransform save = g2d.getTransform();
      AffineTransform tx = (AffineTransform)save.clone();
      AffineTransform tx2 = (AffineTransform)save.clone();

      Dimension d = getSize();
      int xc = d.width/2;
      int yc = d.height/2;
      int size = Math.min(d.height, d.width)*8/20;
      int dellen = size/10;
      int delshort = size/20;
      double smallsweep = degreesToRadians(5);
      double bigsweep = degreesToRadians(45);

      // draw outer ring
      g2d.setColor(Color.black);
      g2d.fillRect(0, 0, d.width, d.height);
      g2d.fillOval(xc - size, yc - size, 2*size, 2*size);
      g2d.setColor(Color.white);
      g2d.drawOval(xc - size, yc - size, 2*size, 2*size);

      // draw the lubber line
      g2d.drawLine(xc, yc - size, xc - dellen, yc - size - dellen);
      g2d.drawLine(xc - dellen, yc - size - dellen,
                   xc + dellen, yc - size - dellen);
      g2d.drawLine(xc, yc - size, xc + dellen, yc - size - dellen);

      // the small tick marks just outside the main ring
      for(int i = 1; i < 8; i++) {
        int n = (i % 2 == 0) ? dellen : delshort;
        tx.rotate(bigsweep, xc, yc);
        g2d.setTransform(tx);
        g2d.drawLine( xc, yc - size - 2, xc, yc - size - n - 2);
      }

      // the heading indicator rotates, so  reference the sense of "heading"
      // by rotating the tick marks and heading labels appropriately.

      tx2.rotate(-degreesToRadians(heading), xc, yc);
      g2d.setTransform(tx2);

      for(int i = 0; i < 72; i++) {
        g2d.drawOval(xc - 1, yc - 1, 2, 2);
        if(i % 2 == 0) {
          g2d.drawLine(xc, yc - size,
                       xc  ,yc - size + dellen);
        } else {
          g2d.drawLine(xc, yc - size,
                       xc, yc - size + delshort);
        }
        if(i % 6 == 0) {
          String s = Integer.toString(i*5);
          g2d.drawString(s,
               xc - (int)(fm.getStringBounds(s, g).getWidth()/2),
               yc - size + 2*dellen);
        }
        tx2.rotate(smallsweep, xc, yc);
        g2d.setTransform(tx2);
      }

      // restore the GC graphics transformation
      g2d.setTransform(save);
    }
  }

  /**
   * A component to display the holding pattern diagram for the based on the
   * current clearance.
   */

  class Diagram extends HQPanel {
    /** true indicatest that the top of the display represents the direction of
        Magnetic North... */
    protected boolean northIsUp = true;

    /**
     * Initialize the component.
     */
    Diagram() {
      super();
    }

    /**
     * This class's own northIsUp field hides the one in HQPanel. These accessors and
     * paintComponent all use this class's field.
     */
    public boolean setNorthIsUp(boolean northIsUp) {
      this.northIsUp = northIsUp;
      repaint();
      return this.northIsUp;
    }

    public boolean getNorthIsUp() {
      return northIsUp;
    }

    @Override
    public void paintComponent(Graphics g) {
      // Always draws the full diagram with background, label and aircraft symbol; there is no
      // overlay mode here.
      Graphics2D g2d = (Graphics2D)g;
      AffineTransform save = g2d.getTransform();
      AffineTransform tx = (AffineTransform)save.clone();
      AffineTransform tx2 = (AffineTransform)tx.clone();

      Dimension d = getSize();
      Insets insets = getInsets();
      int xc = d.width/2;
      int yc = d.height/2;

      int size = Math.min(d.height, d.width)*8/20;
      int unit = size/8;


      // the aircraft symbol components will be built with respect to units
      int acaxis = unit*7/10;           // the axis of the a/c symbol
      int acaxisb = unit*3/10;          // the bottom of the a/c symbol
      int acwing = unit/2;              // a/c wing bit
      int acmarker = unit*3;            // the location of the holding point
      int acrot = unit/3;               // length of the "rotated" pieces

      // the entry diagram might have the direction of flight up, turned to the
      // right, or magnetic north up ---depending upon the current dialog
      // settings.  aeq is the replacement rotation angle for the absolute
      // heading flight direction (for the aircraft symbol.)
      double aeq = degreesToRadians(heading + 180);
      double req = degreesToRadians(radial);

      // our little holding pattern diagram, plus the arc and the aircraft
      // symbol
      int bw = acmarker;                // width of the pattern box
      int bh = bw*2;                    // height of the pattern box
      int xb0 = xc - acmarker;          // left side of holding box
      int yb0 = yc - bw/2;              // top of box

      String hdg = "Heading: " + headingString(heading);

      // clear the background and label the heading
      g2d.setColor(Color.white);
      g2d.fillRect(0, 0, d.width, d.height);

      g2d.setColor(Color.black);
      g2d.drawString(hdg, insets.left, d.height - insets.bottom - 2);


      // if the display is heading-up, the diagram is rotated by the heading

      if(! northIsUp) {
        double angle = degreesToRadians(-heading);
        tx.rotate(angle, xc, yc);
        tx2.rotate(angle, xc, yc);
      }

      // draw the aircraft symbol

      tx.rotate(aeq, xc, yc);
      g2d.setTransform(tx);

      g2d.drawLine(xc, yc - size - acaxis,
           xc, yc - size + acaxisb);
      g2d.drawLine(xc - acwing, yc - size,
                   xc + acwing, yc - size);

      // the lower portion of the a/c symbol in red
      g2d.setColor(Color.red);

      g2d.drawLine(xc, yc - size + acwing,
                   xc, yc - size + acmarker);
      g2d.drawLine(xc - acrot, yc - size + acmarker - acrot,
                   xc, yc - size + acmarker);
      g2d.drawLine(xc + acrot, yc - size + acmarker - acrot,
                   xc, yc - size + acmarker);

      if(leftTurns) {
        // if we do left turns, we just reflect image flipped around the center
        // of the image, and rotate holding pattern reference to the reflected
        // radial.

        AffineTransform reflect =
            AffineTransform.getTranslateInstance(xc, 0.0);
        reflect.concatenate(new AffineTransform(
            -1, 0,
            0, 1,
            0, 0));
        reflect.concatenate(AffineTransform.getTranslateInstance(-xc, 0.0));

        tx2.concatenate(reflect);
        tx2.rotate(-req, xc, yc);
      } else {
        tx2.rotate(req, xc, yc);
      }

      g2d.setTransform(tx2);

      g2d.setColor(Color.blue);

      g2d.drawArc(xb0, yb0, bw, bw, 0, -180);
      g2d.drawArc(xb0, yb0 - bh, bw, bw, 180, -180);

      g2d.drawLine(xc, yc, xc, yc - bh);
      g2d.drawLine(xc - acrot, yc - acrot - 3, xc, yc - 3);
      g2d.drawLine(xc + acrot, yc - acrot - 3, xc, yc - 3);

      g2d.drawLine(xb0, yc, xb0, yc - bh);
      g2d.drawLine(xb0 - acrot, yc - bh + acrot, xb0, yc - bh);
      g2d.drawLine(xb0 + acrot, yc - bh + acrot, xb0, yc - bh);

      // mark the holding fix (it stays centered)

      g2d.setColor(Color.black);
      g2d.fillOval(xc - 3, yc - 3, 6, 6);

      // restore the GC graphics transformation
      g2d.setTransform(save);
    }
  }


  /**
   * An action listener used for the HoldQuiz button.  After hitting the
   * button, the action listener reveals the hold entry and prepares for the
   * next question.
   *
   */

  protected class PendingQuestion implements ActionListener {
    /**
     * Initialize the listener.
     */
    PendingQuestion() { }

    /**
     * Process the event arriving on the HoldQuiz button.
     * Display the hold entry procedure in the message display,
     * set the next button action to show a new hold, and
     * update the button label/prompt.
     *
     * @param e the event triggering the action
     */
    public void actionPerformed(ActionEvent e) {
      StringWriter sw = new StringWriter();
      PrintWriter pout = new PrintWriter(sw);
      long now = System.currentTimeMillis();
      // Whole seconds only; the integer division truncates.
      long elapsed = (now - started)/1000;
      JButton b = (JButton) e.getSource();

      pout.println(clearance());
      pout.println();
      pout.println(entryType());
      pout.println();
      pout.println("Elapsed time: " + elapsed + " seconds");
      msg.setText(sw.toString());
      // The listener is swapped rather than added, so exactly one of pendingQuestion and idleQuiz
      // is attached. Each click alternates between revealing the entry and generating a new hold.
      b.removeActionListener(this);
      b.addActionListener(idleQuiz);
      b.setText("Next Hold");
      repaint();
    }
  }

  /**
   * An action listener used for the NextHold button.  This listener is
   * active when displaying a new hold to a user.
   */

  protected class IdleQuiz implements ActionListener {
    /**
     * Initialize the listener.
     */
    IdleQuiz() { }

    /**
     * Process the event arriving on the NextHold button.  Display the hold
     * clearance in the message display, and update the button action/prompt to
     * show the entry procedure.
     *
     * @param e the event triggering the action
     */
    public void actionPerformed(ActionEvent e) {
      JButton b = (JButton) e.getSource();
      newHold();
      msg.setText(clearance());
      b.removeActionListener(this);
      // Hands the button back to pendingQuestion, so the next click reveals the entry for this
      // hold.
      b.addActionListener(pendingQuestion);
      b.setText("Show Entry");
      repaint();
      return;
    }
  }

  /**
   * An action listener for the SwitchView "remote control" button.  This
   * listener updates the type of display shown to the user.
   */

  protected class SwitchView implements ActionListener {
    protected HQPanel comp;

    /**
     * Initialize the listener.
     *
     * @param c the component represented by this "pushbutton"
     */
    SwitchView(HQPanel c) {
      this.comp = c;
    }

    /**
     * Process the event arriving from the remote-control like display
     * switching mechanism.  This "doorbell" updates the type of display shown,
     * and prompt on the remote control affordance on the GUI.
     *
     * @param e the event triggering the action
     */
    public void actionPerformed(ActionEvent e) {
      JButton b = (JButton)e.getSource();
      comp.nextDisplay();
      b.setText(comp.promptString());
      // This is the applet's repaint, which redraws hqPanel after the display change.
      repaint();
      return;
    }
  }

  /**
   * An ItemListener for selectinng the drawn orientation of the holding pattern
   * diagram.
   */

  protected class NorthIsUp implements ItemListener {
    protected HQPanel diag;

    /**
     * Initialize the listener.
     *
     * @param diag the diagram to reorient
     */
    public NorthIsUp(HQPanel diag) {
      this.diag = diag;
    }

    public void itemStateChanged(ItemEvent e) {
      // Checked means north-up. The box starts checked, which matches the panel's initial
      // northIsUp of true.
      diag.setNorthIsUp(e.getStateChange() == ItemEvent.SELECTED);
    }
  }

  /**
   * Returns the radian measure associated with a degree measure.
   *
   * @param degrees the degree measure
   * @return a matching radian measure
   */
  double degreesToRadians(double degrees) {
    return degrees*Math.PI/180.0;
  }

  /**
   * Normalize the heading to lie in the range [0, 360].  0 isn't a valid
   * heading for us, so it's replaced by 360.
   *
   * @param h a raw heading
   * @return the nomalized direction.
   */

  protected int fixHeading(int h) {
    // The result is always in 1..360. Negatives are raised by whole turns, values above 360 are
    // reduced modulo 360, and 0 becomes 360 (so 720 -> 0 -> 360). For example, -110 -> 250 and 365
    // -> 5.
    while(h < 0) {
      h += 360;
    }
    if(h > 360) {
      h = h % 360;
    }
    if(h == 0) {
      h = 360;
    }
    return h;
  }

  /**
   * Generate a 3-digit representation for a given degree value
   */
  protected String headingString(int heading) {
    // Pads with leading zeros to three characters, e.g. 5 -> "005". Headings and radials from
    // fixHeading already fit in three digits.
    StringBuffer b = new StringBuffer(Integer.toString(heading));
    while(b.length() != 3) {
      b.insert(0, '0');
    }
    return b.toString();
  }



  /**
   * Returns true if the third argument, v, is in the same "sector" as the
   * first two arguments.  (That is, v is between l and h if l is less
   * than h, or, when the sector wraps past 0 degrees, v is at most h or
   * at least l.)
   *
   * @param l the lower bound in the relationship
   * @param h the upper bound in the relationship
   * @param v the value to check
   * @return  true if v is "between" l and h.
   */
  protected boolean between(int l, int h, int v) {
    // Both bounds are inclusive. When l equals h the else branch is taken, and every v counts as
    // inside.
    if(l < h) {
      return l <= v && v <= h;
    } else {
      return v <= h || v >= l;
    }
  }

  /**
   * Returns a human-readable representation of the hold entry type.
   *
   * @return a string identifying the holding pattern entry type.
   */
  public String entryType() {
    StringBuffer b = new StringBuffer();
    // The entry is judged from the reciprocal of the aircraft heading, measured against boundaries
    // set by the hold radial. Every boundary passes through fixHeading, so it lies in 1..360 and
    // is never 0.
    int rc = fixHeading(heading + 180);  // reciprocal course
    if(leftTurns) {
      // Left turns mirror the right-turn boundaries. Radial 090 gives lnbdry 160, midpt 270 and
      // rnbdry 340, so direct covers 340..160 through north, parallel covers 160..270 and teardrop
      // covers 270..340.
      int lnbdry = fixHeading(radial + 70);
      int midpt = fixHeading(radial - 180);
      int rnbdry = fixHeading(radial - 110);

      // Bounds are inclusive, so an rc exactly on a boundary passes two tests and both names are
      // appended, e.g. "direct teardrop". The length checks keep a single space between the names.
      if(between(rnbdry, lnbdry, rc)) b.append("direct");
      if(between(lnbdry, midpt, rc)) {
        b.append(b.length() > 0 ? " parallel" : "parallel");
      }
      if(between(midpt, rnbdry, rc)) {
        b.append(b.length() > 0 ? " teardrop" : "teardrop");
      }
    } else {
      // Right turns, e.g. radial 090: lnbdry 020, midpt 270, rnbdry 200. An rc in 020..200 is
      // direct, 200..270 is teardrop, and 270..020 (wrapping past 360) is parallel.
      int lnbdry = fixHeading(radial - 70);
      int midpt = fixHeading(radial + 180);
      int rnbdry = fixHeading(radial + 110);

      if(between(lnbdry, rnbdry, rc)) b.append("direct");
      if(between(rnbdry, midpt, rc)) {
        b.append(b.length() > 0 ? " teardrop" : "teardrop");
      }
      if(between(midpt, lnbdry, rc)) {
        b.append(b.length() > 0 ? " parallel" : "parallel");
      }
    }
    return b.toString();
  }

  /**
   * Returns a human-readable description of the hold entry radial
   *
   * @return the inbound course for the holding entry
   */
  public String inboundCourse() {
    return headingString(heading);
  }

  /**
   * Returns a description of the sector identified by the radial.  The sectors
   * are eight 45 degree intervals.
   *
   * @return a string representation of the holding pattern entry sector
   */

  protected String sector() {
    // Sectors are tested in order and share their boundary values, so a radial on a boundary goes
    // to the earlier sector: 023 is north and 068 is northeast. The north test wraps through 360.
    if(between(338, 23, radial)) return "north";
    else if(between(23, 68, radial)) return "northeast";
    else if(between(68, 113, radial)) return "east";
    else if(between(113, 158, radial)) return "southeast";
    else if(between(158, 203, radial)) return "south";
    else if(between(203, 248, radial)) return "southwest";
    else if(between(248, 293, radial)) return "west";
    else return "northwest";
  }

  /**
   * Returns a String representation of the current holding pattern clearance.
   *
   * @return a String representation of the current holding pattern clearance
   */
  public String clearance() {
    StringWriter sw = new StringWriter();
    PrintWriter pout = new PrintWriter(sw);

    // The clearance gives the sector, radial, altitude, "left turns" only when they apply, and the
    // EFC. The aircraft heading appears only on the display.
    pout.println("hold " + sector() + " of the XYZ VOR");
    pout.println("on the " + headingString(radial) + " radial");
    pout.println("at " + alt);
    if(leftTurns) pout.println("left turns");
    pout.print("expect further clearance in " + efc + " minutes");
    return sw.toString();
    }

  /**
   * Generate a new holding pattern clearance.
   */

  void newHold() {
    // Resets the clock that PendingQuestion reports as the elapsed time for this hold.
    started = System.currentTimeMillis();
    // nextInt(72)*5 gives 0..355 in 5-degree steps. fixHeading turns 0 into 360, so headings and
    // radials are 5..360.
    heading = fixHeading(rand.nextInt(72)*5);
    radial = fixHeading(rand.nextInt(72)*5);
    leftTurns = rand.nextBoolean();
    // Altitude is 1000..9000 in steps of 1000, and efc is 5..25 minutes in steps of 5.
    alt = (rand.nextInt(9) + 1)*1000;
    efc = (rand.nextInt(5) + 1)*5;
    return;
  }

  /**
   * Build the panel for the quiz.  The GUI is relatively simple:
   * <P>
   * On the left side of the panel is the display, with a button below it
   * that cycles between the heading indicator, the hold diagram, and the
   * diagram overlaid on the heading indicator.
   * <P>
   * The given clearance is provided on the right side of the panel, in a
   * TextArea, with a button below it that alternately shows the hold entry
   * and generates the next hold.
   * <P>
   * At the bottom left is a check box selecting whether north is up on the
   * diagram.
   */

  void buildUI() {
    GridBagLayout gbag = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();

    JPanel jp = new JPanel(gbag);
    jp.setBorder(BorderFactory.createMatteBorder(
                    2, 2, 2, 2, Color.white.darker()));

    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    // The display cell takes all extra width and height. Later cells get zero weight, so the text
    // area stays near its own size.
    gbc.weighty = 1.0;
    gbc.weightx = 1.0;

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.fill = GridBagConstraints.BOTH;
    gbag.setConstraints(hqPanel, gbc);
    jp.add(hqPanel);

    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbag.setConstraints(displayButton, gbc);
    jp.add(displayButton);

    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.gridwidth = 1;
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.fill = GridBagConstraints.BOTH;
    gbag.setConstraints(msg, gbc);
    jp.add(msg);

    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbag.setConstraints(quizButton, gbc);
    jp.add(quizButton);

    gbc.gridx = 0;
    // The check box sits under displayButton in the display column.
    gbc.gridy = 2;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbag.setConstraints(northIsUpBox, gbc);
    jp.add(northIsUpBox);
    setContentPane(jp);
    jp.validate();
  }

  /**
   * Initialize the class.  This method generates a new holding pattern, builds
   * the display, and sets up "doorbells" to transition between displays.
   */

  public void init() {
    // Order matters here. rand is needed before newHold, and newHold before clearance fills msg.
    // Both listener objects must exist before the buttons, because each listener hands the button
    // to the other's field.
    rand = new Random();
    newHold();
    hqPanel = new HQPanel();
    msg = new JTextArea(this.clearance(), 10, 25);
    msg.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
    msg.setMinimumSize(new Dimension(250, 250));
    idleQuiz = new IdleQuiz();
    pendingQuestion = new PendingQuestion();

    switchView = new SwitchView(hqPanel);
    // The first label comes from the panel, so it names the display the first click will show.
    displayButton = new JButton(hqPanel.promptString());
    displayButton.addActionListener(switchView);

    quizButton = new JButton("Show Entry");
    quizButton.addActionListener(pendingQuestion);

    northIsUpBox = new JCheckBox("North is up", true);
    northIsUpBox.addItemListener(new NorthIsUp(hqPanel));
    buildUI();
  }

  /**
   * Routine for testing the hold quiz class during debug.
   *
   * @param args command-line args used for invocation (ignored
   *  completely)
   */
  public static void main(String[] args) {
    JFrame f = new JFrame("test");
    HoldQuiz hq = new HoldQuiz();
    // init is called here directly because no applet container runs it. Closing the frame ends the
    // program.
    hq.init();
    f.setContentPane(hq);
    f.pack();
    f.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          System.exit(0);
        }
      });
    f.setVisible(true);
  }
}
