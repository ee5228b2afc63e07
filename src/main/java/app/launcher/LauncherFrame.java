/*
 * Constructing this frame shows a red-bordered dialog through RedBorderFrame.
 */
package app.launcher;

import javax.swing.JFrame;

class LauncherFrame extends JFrame
{
  public LauncherFrame()
  {
    new RedBorderFrame();
  }
}
