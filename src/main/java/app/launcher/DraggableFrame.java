/*
 * An undecorated frame that can be moved only by dragging a 20-pixel strip along its top edge.
 * getInsets reserves that strip so content is laid out below it. One DragHandler stores the point
 * where a press lands inside the strip and moves the frame by each drag's offset until release.
 * The main method opens a small test frame whose button creates a RedBorderFrame on each click.
 */
package app.launcher;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.event.MouseInputAdapter;

public class DraggableFrame extends JFrame
{
  /**
   * Height of the drag strip.
   */
  private static final int dragZoneHeight = 20;

  public DraggableFrame() throws HeadlessException
  {
    // Removing the native title bar leaves the drag strip as the only way to move the window, and
    // it has to happen before the frame is first shown.
    setUndecorated(true);
    // One instance is registered for both mouse and motion events, so the pressPoint set on press
    // is the same one read while dragging.
    DraggableFrame.DragHandler dragHandler = new DraggableFrame.DragHandler();
    addMouseListener(dragHandler);
    addMouseMotionListener(dragHandler);
  }

  public DraggableFrame(String title) throws HeadlessException
  {
    super(title);
    setUndecorated(true);
    // This static setting applies to frames created after this call, not only to this one.
    setDefaultLookAndFeelDecorated(false);
    setAlwaysOnTop(true);
    DraggableFrame.DragHandler dragHandler = new DraggableFrame.DragHandler();
    addMouseListener(dragHandler);
    addMouseMotionListener(dragHandler);
  }

  public Insets getInsets()
  {
    // The top inset keeps child components out of the 20-pixel drag strip, and the other three
    // sides keep a 1-pixel margin.
    return new Insets(dragZoneHeight, 1, 1, 1);
  }

  public void paint(Graphics graphics)
  {
    super.paint(graphics);
  }

  // Moves the frame when it is dragged by its top strip
  private class DragHandler extends MouseInputAdapter
  {
    /**
     * The press location in frame coordinates, or null when the current press did not start inside
     * the strip.
     */
    private Point pressPoint;

    private DragHandler()
    {
    }

    public void mousePressed(MouseEvent event)
    {
      // Only presses with y from 0 to 20 start a drag, so a press at y = 35 leaves pressPoint null
      // and the drags that follow are ignored.
      if (event.getY() <= dragZoneHeight)
        this.pressPoint = event.getPoint();
    }

    public void mouseDragged(MouseEvent event)
    {
      if (this.pressPoint != null)
      {
        DraggableFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));

        Point point = event.getPoint();
        // Event points are relative to the frame, and the frame moves on each event, so this
        // offset is the movement since the last step. For example, a press at (100,10) followed by
        // a drag to (105,12) moves the frame by (5,2).
        int dx = point.x - this.pressPoint.x;
        int dy = point.y - this.pressPoint.y;
        int x = DraggableFrame.this.getX();
        int y = DraggableFrame.this.getY();
        DraggableFrame.this.setLocation(x + dx, y + dy);
      }
    }

    public void mouseReleased(MouseEvent event)
    {
      // Clearing the point ends the drag, so the next drag needs a new press inside the strip.
      this.pressPoint = null;
      DraggableFrame.this.setCursor(Cursor.getDefaultCursor());
    }
  }

  public static void main(String[] args)
  {
    JFrame frame = new JFrame();

    // The anonymous subclass runs LauncherFrame's constructor, and main never makes jFrame itself
    // visible.
    final JFrame jFrame = new LauncherFrame() {};

    final JDialog jDialog = new JDialog(jFrame, "ee", false);

    WindowAdapter windowAdapter = new WindowAdapter()
    {
      public void windowStateChanged(WindowEvent event)
      {
        jDialog.toFront();
      }

      public void windowClosing(WindowEvent event)
      {
        jFrame.setVisible(false);
        // Close handling stops after the frame is hidden.
        jFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
      }
    };
    jFrame.addWindowStateListener(windowAdapter);

    jFrame.addWindowListener(windowAdapter);

    JButton button = new JButton("aaa");
    frame.getContentPane().add(button, BorderLayout.CENTER);
    frame.setSize(60, 60);
    frame.setLocationRelativeTo(null);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setVisible(true);

    button.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        // Each click builds a new frame, whose constructor shows its own small bordered dialog.
        new RedBorderFrame();
      }
    });
  }
}
