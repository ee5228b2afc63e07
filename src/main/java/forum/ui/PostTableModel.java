/*
 * Defines the main window's five-column task table and refreshes the control buttons whenever it
 * is clicked. The column indexes used by centerColumns, hourColumns and columnWidths line up with
 * columnNames and with the cases in valueAt.
 */
package forum.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import app.task.TaskItem;
import app.base.util.ColumnTableModel;

public class PostTableModel extends ColumnTableModel {


    public PostTableModel(final MainFrame frame) {
        super(0);
        // mousePressed reaches frame.controls, which MainFrame assigns right after creating this
        // table.
        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                frame.controls.refresh();
            }
        });

    }

    @Override
    public int[] centerColumns() {
        // The forum and hang-time columns are centered.
        return new int[] {
            2, 4};
    }

    @Override
    public int[] hourColumns() {
        // Column 3 is the online-time column.
        return new int[] {
            3};
    }

    @Override
    public int[] columnWidths() {
        return new int[] {
            30, 120, 140, 100, 60};
    }

    @Override
    public String[] columnNames() {
        return new String[] {
            "序号",
            "用户名",
            "论坛",
            "在线时间","挂机时间"
            };
    }

    @Override
    public Object valueAt(Object item, int colIndex) {
        TaskItem task = (TaskItem) item;
        switch (colIndex) {
            case 0:
                // The row number is the task's position plus one, so the first task shows 1.
                // indexOf scans the rows on each call.
                return String.valueOf(rows.indexOf(task) + 1);
            case 1:
                return task.getUser();
            case 2:
                return task.getForum();
            case 3:
                // Shows the online hours with an hours suffix, for example "5" becomes "5小时". A null
                // value gives an empty cell.
                return task.getOnlineHours()==null?"":task.getOnlineHours()+"小时";
            default:
                // Column 4 lands here and shows the hang time.
                return task.getHangTime();
        }

    }

}
