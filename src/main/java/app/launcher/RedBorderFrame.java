/*
 * A frame that on construction shows a 60 by 60 undecorated, always-on-top dialog it owns, filled
 * with a red-outlined panel, while the frame itself stays hidden.
 */
package app.launcher;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

class RedBorderFrame extends JFrame {

	public RedBorderFrame() {
		JDialog jDialog = new JDialog(this, "bbb", false);

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createLineBorder(Color.RED));
		jDialog.getContentPane().setLayout(new BorderLayout());
		jDialog.getContentPane().add(panel, BorderLayout.CENTER);

		jDialog.setSize(60, 60);
		jDialog.setAlwaysOnTop(true);
		jDialog.setUndecorated(true);
		jDialog.setVisible(true);
	}

}
