/*
 * A splash window that fades an image from transparent to opaque. Opening the window starts a
 * thread running FadeTask, which steps the alpha field of FadePanel and requests repaints.
 * paintComponent turns that alpha into the image's opacity, and closing the window interrupts the
 * thread.
 */
package app.launcher;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JWindow;

public class SplashWindow extends JWindow
{
  private final FadePanel fadePanel = new FadePanel();
  private Image splashImage = new ImageIcon("c:/NetDiskUpload080301.jpg").getImage();
  /**
   * Created in windowOpened; the interrupt from windowClosed makes the next sleep throw, which
   * ends the loop.
   */
  private Thread fadeThread;

  class FadeTask
    implements Runnable
  {
    public void run()
    {
      try
      {
        // Waits half a second, then ramps opacity in 51 steps of 50 ms (about 2.5 s) and restarts
        // from 0 until interrupted when the window closes.
        Thread.sleep(500L);
        while (true)
          for (int i = 0; i <= 50; i++) {
            // Float division gives 0.0, 0.02, ... 1.0, so i = 25 yields 0.5 rather than the 0 that
            // integer division would give.
            fadePanel.alpha = (i / 50.0F);
            Thread.sleep(50L);
            fadePanel.repaint();
          }
      }
      catch (InterruptedException interrupted)
      {
      }
    }
  }

  class FadePanel extends JComponent
  {
    /**
     * AlphaComposite.getInstance accepts only values from 0 to 1, which the loop in FadeTask keeps
     * to.
     */
    float alpha = 0.0F;

    FadePanel()
    {
    }

    public void paintComponent(Graphics graphics)
    {
      Graphics2D g2d = (Graphics2D)graphics;
      // alpha scales the image opacity.
      g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, this.alpha));
      g2d.drawImage(splashImage, 0, 0, this);
    }
  }

  public SplashWindow()
  {
    // The window and the panel share one size, and the image is drawn at its natural size from the
    // top-left corner.
    Dimension dimension = new Dimension(1021, 731);

    this.fadePanel.setPreferredSize(dimension);

    JPanel panel = new JPanel();
    panel.add(this.fadePanel);

    getContentPane().add(panel);

    setSize(1021, 731);

    // Centering comes after setSize so that it uses the final window size.
    setLocationRelativeTo(null);

    addWindowListener(new WindowAdapter()
    {
      public void windowOpened(WindowEvent e)
      {
        fadeThread = new Thread(new SplashWindow.FadeTask());
        fadeThread.start();
      }

      public void windowClosed(WindowEvent e)
      {
        fadeThread.interrupt();
      }
    });
  }

  public static void main(String[] args)
  {
    new SplashWindow().setVisible(true);
  }
}
