/*
 * Lists account names in the settings dialog in the same order as SessionRegistry.tasks and loads
 * the selected account into the input form. Blank entries stand for unsaved new accounts and are
 * removed once the selection moves off them.
 */
package forum.ui;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.session.SessionRegistry;

public class UserList
    extends JList {
    DefaultListModel model = new DefaultListModel();
    /**
     * The index selected before the current change, so the listener can tell which row was just
     * left.
     */
    int lastSelectedIndex = -1;

    public UserList(final UserPanel panel) {
        super();
        setModel(model);
        // Filled once from taskNames. After that, rows follow the dialog's add, save and delete
        // actions.
        addItems(SessionRegistry.taskNames());
        this.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // When the selection leaves a row whose text is blank, that row is dropped before
                // the new index is recorded. A row removed from the end is no longer there.
                if (lastSelectedIndex != getSelectedIndex() &&
                    lastSelectedIndex != -1 && lastSelectedIndex < model.getSize()) {
                    //删除零时的行
                    if (((String) model.getElementAt(lastSelectedIndex)).trim().equals("")) {
                        model.remove(lastSelectedIndex);
                    }
                }
                lastSelectedIndex = getSelectedIndex();

               // A blank or absent selection leaves the form as it is, so a fresh placeholder
               // keeps the cleared form.
               if(getSelectedValue()==null||"".equals(((String)getSelectedValue()).trim()))return;

                if (getSelectedIndex() > -1) {
                    panel.inputPanel.loadAccount(getSelectedIndex());
                }
            }

        });

    }

    public void addItems(String[] entries) {
        for (String user : entries) {
            model.addElement(user);
        }
    }

    public void removeAt(int index) {
        model.remove(index);
    }

    public void addAndSelect(String user) {
        model.addElement(user);
        // Selecting the new row fires the listener, which stops at the blank check without loading
        // anything.
        setSelectedIndex(model.getSize() - 1);
    }

    public void replaceSelected(String user) {
        // Needs a selected row. The Save button checks that first.
        model.setElementAt(user, getSelectedIndex());
    
       
    }
}
