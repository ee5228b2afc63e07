/*
 * Dialog for adding extraction tasks. The user picks a source from a list filled from sourceNames,
 * then enters input, a save path and an optional new name. validateJob copies these into the
 * CaptchaJob, uses the selected list entry as the host, and rejects the job when nothing is
 * selected. getWorker then hands the job to the frame's per-host Worker. saveSettings records the
 * chosen path as the default and in the path history, and the browse button lets the user pick a
 * folder.
 */
package app.download.ui;

import app.core.tasks.model.AppConfig;
import app.core.ui.jobs.CaptchaJob;
import app.core.tasks.ui.NewTaskDialog;
import app.core.widgets.layout.RowColumnLayout;
import app.core.workers.Worker;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NewExtractDialog extends NewTaskDialog {
	@Override
	protected boolean validateJob(CaptchaJob job) {
		boolean status = true;
		job.setSavePath((String) savePathBox.
				getSelectedItem());
		// The host is the list text itself; no URL matching is done, unlike in the download
		// dialog.
		job.setHost((String) diskList.getSelectedValue());
		job.setRename(renameField.getText().
				trim());
		// With no list entry selected there is no host, so no task is made.
		if (job.getHost() == null) {
			JOptionPane.showMessageDialog(
					mainFrame,
					"请选择网盘！", "提示",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// this host needs the link field filled in and prepended to the input
		if (job.getHost().equals("qqmail")) {
			if (extractCodeField.getText().
					trim().equals("")) {
				JOptionPane.showMessageDialog(
						mainFrame,
						"请输入下载链接！", "提示",
						JOptionPane.ERROR_MESSAGE);
				status = false;
			}
			// The trimmed field text and a comma are put in front of the existing URL, even when
			// the empty check has failed. For example, field "abc" and URL "u" give "abc,u".
			job.setUrl(extractCodeField.getText()
					.trim() + "," + job.getUrl());
		}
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
	protected Worker getWorker(CaptchaJob job) {
		// The host is a list name, so each source name gets its own Worker from the frame's map.
		return mainFrame.getWorker(job.getHost());
	}

	JComboBox savePathBox = new JComboBox(
			AppConfig.getInstance().getPathHistory());
	JButton browseButton = new JButton("选择路径");
	JTextField renameField = new JTextField(5);
	DiskDownloadFrame mainFrame;
	/**
	 * Splitting on commas gives three source names, which appear in the list in this order.
	 */
	String[] sourceNames = "fs2you,mofile,jsharer"
			.split(",");
	DefaultListModel listModel = new DefaultListModel();
	JLabel linkLabel = new JLabel("下载链接：");
	JTextField extractCodeField = new JTextField(5);
	JList diskList = new JList(listModel);

	public NewExtractDialog(DiskDownloadFrame parent) {
		super(parent, "新建提取任务");
		mainFrame = parent;
		for (String i : sourceNames) {
			listModel.addElement(i);
		}
		// Index 0 is preselected, so unless the user changes it the first name becomes the host.
		diskList.setSelectedIndex(0);
		inputScrollPane.setPreferredSize(new Dimension(
				584, 150));
		// The link label and its field start disabled, and nothing in this class enables them.
		linkLabel.setEnabled(false);
		extractCodeField.setEnabled(false);
		// Four columns and eight rows. Components fill the grid in the order they are added below.
		RowColumnLayout rcl = new RowColumnLayout(
				4, 8, 5, 5);
		getContentPane().setLayout(rcl);
		getContentPane().add(
				new JLabel("网盘列表"));
		getContentPane().add(linkLabel);
		getContentPane().add(diskList);
		getContentPane().add(extractCodeField);
		getContentPane().add(
				new JLabel("提取码"));
		getContentPane().add(inputArea);
		getContentPane().add(new JLabel());
		JLabel jlb2 = new JLabel("存放路径：");
		getContentPane().add(jlb2);
		getContentPane().add(savePathBox);
		savePathBox.setSelectedItem(AppConfig.
				getInstance().getDefaultSavePath());
		getContentPane().add(browseButton);
		JLabel nameLabel = new JLabel("重命名为：");
		getContentPane().add(nameLabel);
		getContentPane().add(renameField);
		getContentPane().add(startOption);
		getContentPane().add(closeOption);
		JPanel jp1 = new JPanel(
				new FlowLayout(FlowLayout.CENTER));
		jp1.add(okButton);
		jp1.add(applyButton);
		jp1.add(resetButton);
		jp1.add(cancelButton);
		getContentPane().add(jp1);
		// Rows 0 to 6 get explicit heights from 25 to 50 pixels.
		rcl.setRowHeight(0, 25);
		rcl.setRowHeight(1, 30);
		rcl.setRowHeight(2, 25);
		rcl.setRowHeight(3, 30);
		rcl.setRowHeight(4, 50);
		rcl.setRowHeight(5, 30);
		rcl.setRowHeight(6, 30);
		rcl.setColumnWidth(0, 80);
		rcl.setColumnWidth(2, 50);
		rcl.setColumnWidth(3, 50);
		rcl.mergeCells(1, 0, 3, 0);
		rcl.mergeCells(1, 1, 3, 1);
		rcl.mergeCells(1, 2, 3, 2);
		rcl.mergeCells(1, 3, 3, 3);
		rcl.mergeCells(1, 4, 3, 4);
		rcl.mergeCells(0, 1, 0, 4);
		rcl.mergeCells(1, 5, 2, 5);

		rcl.mergeCells(0, 7, 3, 7);
		this.addBrowseListener(parent);
		inputArea.requestFocus();
	}

	@Override
	protected void initSize() {
		// Same fixed 600 by 350 size as the download dialog.
		this.setSize(600, 350);
	}

	private void addBrowseListener(
			final DiskDownloadFrame parent) {
		browseButton
				.addActionListener(
						new ActionListener() {
							public void actionPerformed(
									ActionEvent e) {
								// The chooser opens at the save path currently selected in the
								// box.
								JFileChooser jf = new JFileChooser(
										(String) savePathBox
												.getSelectedItem());
								jf.setFileHidingEnabled(false);
								jf
										.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
								jf
										.setMultiSelectionEnabled(false);
								jf
										.setDialogType(JFileChooser.OPEN_DIALOG);
								jf
										.setDialogTitle("选择下载文件存放目录");
								int r = jf
										.showOpenDialog(parent);
								// Only an approved choice adds the chosen folder path to the box
								// and selects it.
								if (r == JFileChooser.APPROVE_OPTION) {
									savePathBox
											.addItem(jf
													.getSelectedFile()
													.getPath());
									savePathBox
											.setSelectedItem(jf
													.getSelectedFile()
													.getPath());
								}
							}
						});
	}
}
