/*
 * Modal prompt, owned by the solver's frame, that shows one captcha image and leaves the typed
 * code in solver.captchaCode. Pressing OK, or Enter in the field, stores the trimmed text and
 * disposes the dialog; closing it or letting the timer run out disposes it with the code still
 * empty.
 */
package app.ui.tasks;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.Timer;

import app.captcha.task.CaptchaSolverBase;

/**
 * Shows a captcha image and puts the code the user types into the solver's captchaCode on OK. It
 * closes with captchaCode empty when the user closes it or its timeout runs out.
 */
public class CaptchaDialog extends JDialog {
    final JTextField codeField = new JTextField(6);
    /** Seconds until the dialog closes by itself; -1 for never. */
    int timeout = 60;

    public CaptchaDialog(BufferedImage image, final CaptchaSolverBase solver) {
        super(solver.frame, "请输入验证码", true);
        // Cleared before showing, so any close other than a submit leaves an empty code, even if
        // an earlier dialog had set one.
        solver.captchaCode = "";
        JButton okButton = new JButton("确定");
        getContentPane().setLayout(new FlowLayout());
        getContentPane().add(new JLabel(new ImageIcon(image)));
        getContentPane().add(codeField);
        getContentPane().add(okButton);
        ActionListener submit = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                solver.captchaCode = codeField.getText().trim();
                dispose();
            }
        };
        okButton.addActionListener(submit);
        codeField.addActionListener(submit);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent e) {
                // The timer is built when the window opens, so setTimeout works if called any time
                // before setVisible and the count starts when the dialog shows; zero or a negative
                // value starts no timer.
                if (timeout > 0) {
                    Timer timer = new Timer(timeout * 1000, new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            dispose();
                        }
                    });
                    timer.setRepeats(false);
                    timer.start();
                }
            }
        });
        setLocationRelativeTo(solver.frame);
    }

    public void setTimeout(int seconds) {
        timeout = seconds;
    }
}
