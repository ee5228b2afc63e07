/*
 * Builds the main window. It loads configuration and tasks into SessionRegistry and shows the
 * tasks in a PostTableModel table with a ControlPanel beside it. It also owns the per-forum
 * workers handed out by getOrStartWorker. A shutdown hook saves configs and tasks when the JVM
 * exits normally. A background thread fills the info pane and runs an update check. launch
 * installs the renderers and look and feel before the frame is built.
 */
package forum.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

import app.session.SessionRegistry;
import app.base.gui.CellRenderers;
import app.core.workers.Worker;
import app.base.worker.WorkerRegistry;
import app.core.AppUtils;

import com.incors.plaf.alloy.AlloyLookAndFeel;

public class MainFrame
    extends JFrame {
    public WorkerRegistry workerRegistry = new WorkerRegistry();
    public PostTableModel table;
    public ControlPanel controls;
    MainFrame self;

    public MainFrame() {
        super("论坛专用挂机工具 Build080510     Java精品软件---让您变得更轻松");
        try {
            // An IOException while reading the icon is ignored, leaving the default icon.
            this.setIconImage(ImageIO.read(MainFrame.class.getResourceAsStream("/images/littlep.gif")));

        }
        catch (IOException ex) {
        }
        // Setup and the three loads run before the table is built, since the table and controls
        // read SessionRegistry.tasks.
        AppUtils.initEnvironment();
        SessionRegistry.loadConfigEntries();
        SessionRegistry.loadTasks();
        SessionRegistry.loadConfigs();

        table = new PostTableModel(this);
        table.setRows(SessionRegistry.tasks);
        // The controls are created after the table because they keep a reference to it. The
        // table's mouse listener reads the controls field only on a click, by which time it is
        // set.
        controls = new ControlPanel(table, this);

        JScrollPane sp = new JScrollPane(table,
                                         JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                         JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        sp.setPreferredSize(new Dimension(500, 120));
        this.getContentPane().setLayout(new BorderLayout());

        this.getContentPane().add(sp, BorderLayout.CENTER);

        this.getContentPane().add(controls, BorderLayout.EAST);

        setSize(570, 450);
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setResizable(false);
        setLocationRelativeTo(null);
        // The anonymous thread below passes the frame through this field.
        self = this;
        // Closing the window also reaches this hook, since EXIT_ON_CLOSE exits the JVM.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                AppUtils.flushLog();
                SessionRegistry.saveConfigs();
                SessionRegistry.saveTasks();

            }
        });
        // The info text and update check run off the constructor's thread, so building the frame
        // does not wait for them.
        new Thread() {
            @Override
            public void run() {

                controls.infoPane.setText(
                    AppUtils.decode(
                        "79fef6c6123cadee8c92504f3fc369df44b1250b2e0775747634c46eaa254955f4e2e3f69a2e299315b1b1b6b781b91b92b58a53162a909e1fa6ebf5d5246b092965f6ef21f534df684a8575e97d37d6"));

                AppUtils.checkUpdate(self,controls.infoPane,
                                     AppUtils.buildUrl(getSiteUrl()),
                                     AppUtils.getVersion(),
                                     AppUtils.decode(
                    "79fef6c6123cadeeaf217ba2bdf3fa148fbf09c2f7e49af9d0c3a1318a30e4e268bd71e10c49deee7870d8d3fa9413b38bf2f31e506b7686fc000cac97bf088c7deaeec2ec3a99fbb96d08b4e65ed0c6cd09f0455f32ecb58824d22028a61828962d61997ac6f49f5efd9e13deb889f8"));


            }

        }.start();

    }

    public String getSiteUrl() {
        return AppUtils.decode(
            "a955984e84a3791485718908b50268e2684a8575e97d37d6");
    }

    /**
     * Returns the worker for the given key, creating and starting it on first use.
     */
    public Worker getOrStartWorker(String siteKey) {
        // Keyed by the forum name passed from ControlPanel. A new worker is started before it is
        // stored, so every worker returned is already running.
        Worker worker = workerRegistry.get(siteKey);
        if (worker == null) {
            worker = new Worker(siteKey, 1);
            worker.start();
            workerRegistry.put(siteKey, worker);
        }
        return worker;
    }

    public static void launch(String[] args) {

        CellRenderers.install();
        try {
            AlloyLookAndFeel.setProperty("alloy.theme", "glass");
            UIManager.setLookAndFeel(new AlloyLookAndFeel());
        }
        catch (Exception e) {
        }

        // Constructed on the calling thread, then shown.
        MainFrame app = new MainFrame();
        app.setVisible(true);
    }

}
