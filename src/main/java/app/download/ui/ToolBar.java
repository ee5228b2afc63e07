/*
 * Toolbar for the download frame. On top of the base buttons it adds an extract button at index 1
 * and a settings button at index 10. It wires the new and extract buttons to open their task
 * dialogs on the frame, followed by a refresh, and the settings button to open SettingsDialog.
 * initListeners also sets the toolbar's home page.
 */
package app.download.ui;

import app.core.tasks.model.AppConfig;
import app.core.tasks.ui.BaseToolBar;
import app.core.tasks.ui.SettingsDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

public class ToolBar extends BaseToolBar {
    DiskDownloadFrame mainFrame;
    AppConfig settings;
	protected void initListeners() {
    	newButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				new NewDownloadDialog(mainFrame).setVisible(true);
				// refresh runs as soon as setVisible returns. It comes after the dialog closes
				// only if that dialog is modal.
				refresh();
			}
    	});
        pickupButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                (new NewExtractDialog(mainFrame)).setVisible(
                        true);
                refresh();
            }
        });
        settingsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                (new SettingsDialog(mainFrame)).setVisible(true);
            }
        });
        setHomePage("http://forum.example/forum-16407-1.html");
    }
        JButton settingsButton = new JButton("设置",
                                             new ImageIcon(BaseToolBar.class.getResource(
                "/images/setting.png")));
    JButton pickupButton = new JButton("提取",
                                       new ImageIcon(BaseToolBar.class.getResource(
                "/images/pickup.png")));

    public ToolBar(DiskDownloadFrame parent) {
    	super(parent,2);
    	mainFrame=parent;
    	// settings refers to the same config object the frame holds.
    	settings=mainFrame.config;
        // Indexes 1 and 10 set where the two buttons sit in the toolbar's component order.
        add(pickupButton,1);
        add(settingsButton,10);
        settingsButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        settingsButton.setHorizontalTextPosition(SwingConstants.CENTER);
        pickupButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        pickupButton.setHorizontalTextPosition(SwingConstants.CENTER);
        // Called at the end of the constructor, after the field initializers have created the
        // buttons, because the listeners are attached to those fields.
        this.initListeners();
    }
}
