/*
 * Dialog for adding download tasks by link. validateJob fills each CaptchaJob with the chosen save
 * path, a host matched from its URL and a trimmed new name, and it rejects jobs whose URL matches
 * no host. getWorker hands the job to the frame's per-host Worker, and saveSettings stores the
 * chosen path as the default and in the path history. The constructor places the link area, the
 * path box with its browse button, the rename field, the option boxes and a row of buttons on a
 * RowColumnLayout grid.
 */
package app.download.ui;

import app.launcher.UrlRouter;
import app.core.tasks.model.AppConfig;
import app.core.ui.jobs.CaptchaJob;
import app.core.tasks.ui.NewTaskDialog;
import app.core.widgets.layout.RowColumnLayout;
import app.core.workers.Worker;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NewDownloadDialog extends NewTaskDialog{
    /**
     * Items come from the saved path history, and the constructor then selects the default save
     * path.
     */
    JComboBox savePathBox=new JComboBox(AppConfig.getInstance().getPathHistory());
    JButton browseButton=new JButton("选择路径");
    JTextField renameField=new JTextField(5);
    DiskDownloadFrame mainFrame;
    @Override
	protected boolean validateJob(CaptchaJob job) {
    	boolean status=true;
    	// The save path is set before the host check, so a rejected job still carries it.
    	job.setSavePath((String)savePathBox.getSelectedItem());
    	job.setHost(UrlRouter.matchUrl(job.getUrl()));
        // An empty host from matchUrl means no known host matched the link. The error box is shown
        // and false is returned, but the rename is still set on the job.
        if(job.getHost().equals("")){
            JOptionPane.showMessageDialog(mainFrame,
                    job.getUrl()+"下载链接有错误！", "提示", JOptionPane.
                    ERROR_MESSAGE);
            status=false;
        }
        job.setRename(renameField.getText().trim());
        return status;
    }
	@Override
	protected void saveSettings() {
        AppConfig.getInstance().setDefaultSavePath((String) savePathBox.
                getSelectedItem());
        AppConfig.getInstance().addPathHistory((String) savePathBox.
                getSelectedItem());
	}
	@Override
	protected Worker getWorker(CaptchaJob job){
		// This uses the frame's worker map, so tasks from this dialog share the per-host threads
		// with every other task.
		return mainFrame.getWorker(job.getHost());
	}
    public NewDownloadDialog(DiskDownloadFrame parent) {
        super(parent,"新建下载任务");
        mainFrame=parent;
        JLabel jlb1=new JLabel("下载链接");
        inputScrollPane.setPreferredSize(new Dimension(584,150));
        JLabel jlb2=new JLabel("存放路径：");
        // Four columns wide. Components fill the grid in the order they are added below, and the
        // merges are applied afterwards.
        RowColumnLayout rcl=new RowColumnLayout(4,6,5,5);
        getContentPane().setLayout(rcl);


        getContentPane().add(jlb1);
        getContentPane().add(inputScrollPane);
        getContentPane().add(jlb2);
        getContentPane().add(savePathBox);
        savePathBox.setSelectedItem(AppConfig.
        getInstance().getDefaultSavePath());
        getContentPane().add(browseButton);
        JLabel nameLabel=new JLabel("重命名为：");
        getContentPane().add(nameLabel);
        getContentPane().add(renameField);
        getContentPane().add(startOption);
        getContentPane().add(closeOption);
        JPanel jp1=new JPanel(new FlowLayout(FlowLayout.CENTER));
        jp1.add(okButton);
        jp1.add(applyButton);
        jp1.add(resetButton);
        jp1.add(cancelButton);
        getContentPane().add(jp1);
        // Row 1 holds the link input and is fixed at 150 pixels, matching the scroll pane's
        // preferred height.
        rcl.setRowHeight(1,150);
        rcl.setColumnWidth(0,60);
        rcl.setColumnWidth(2,50);
        rcl.setColumnWidth(3,50);
        rcl.mergeCells(0,0,3,0);
        rcl.mergeCells(0,1,3,1);
        rcl.mergeCells(0,2,3,2);

        rcl.mergeCells(0,3,2,3);
        rcl.mergeCells(0,5,3,5);
        this.addBrowseListener(parent);
        inputArea.requestFocus();
    }
    @Override
    protected void initSize(){
    	// Fixed window size of 600 by 350 pixels.
    	this.setSize(600,350);
    }
    private void addBrowseListener(final DiskDownloadFrame parent){
        browseButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                // The chooser opens at the path currently selected in the box.
                JFileChooser jf = new JFileChooser((String)savePathBox.getSelectedItem());
                jf.setFileHidingEnabled(false);
                jf.setFileSelectionMode(
                        JFileChooser.DIRECTORIES_ONLY);
                jf.setMultiSelectionEnabled(false);
                jf.setDialogType(JFileChooser.OPEN_DIALOG);
                jf.setDialogTitle("选择下载文件存放目录");
                int r = jf.showOpenDialog(parent);
                // Only an approved choice changes the box. The path is added as a new item and
                // then selected, so choosing the same folder twice adds it twice.
                if (r == JFileChooser.APPROVE_OPTION) {
                    savePathBox.addItem(jf.getSelectedFile().getPath());
                    savePathBox.setSelectedItem(jf.getSelectedFile().
                                               getPath());
                }
            }
        });
    }
}
