/*
 * Runs the SQL typed into the text area against the genealogy database connection and shows the
 * result in a sortable table. Pressing the button hands the text to a QueryTableModel, which a
 * SortedTableModel wraps, and header clicks reach that sorter through HeaderClickListener. One
 * non-modal instance is created lazily and only hidden on close, so the query text and last result
 * stay when it is reopened.
 */
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

final class ConsoleDialog
  extends JDialog
  implements ActionListener
{
  private JTextArea sqlArea;
  private QueryTableModel runner;
  private SortedTableModel model;

  private static ConsoleDialog instance;

  private ConsoleDialog(JFrame frame)
  {
    super(frame, "Консоль", false);
    setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();

    sqlArea = new JTextArea("SELECT * FROM Persons", 3, 25);
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 1.0;
    c.fill = GridBagConstraints.BOTH;
    add(new JScrollPane(sqlArea), c);

    JButton button = new JButton("Выполнить");
    button.addActionListener(this);
    c.gridx = 1;
    c.weightx = 0.0;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.PAGE_START;
    add(button, c);

    // The runner is bound to the connection once, when the dialog is first built.
    runner = new QueryTableModel(GenealogyDatabase.getInstance().getConnection());

    model = new SortedTableModel();
    // The sorter rebuilds its index whenever the runner fires a change, so new results appear in
    // their own row order until a header is clicked.
    model.setModel(runner);
    JTable table = new JTable(model);
    // With auto-resize off, wide results scroll sideways instead of squeezing columns.
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    table.setColumnSelectionAllowed(false);
    HeaderClickListener listener = new HeaderClickListener(table, model);
    table.getTableHeader().addMouseListener(listener);

    c.gridx = 0;
    c.gridy = 1;
    c.gridwidth = 2;
    c.weightx = 1.0;
    c.fill = GridBagConstraints.BOTH;
    add(new JScrollPane(table), c);

    pack();
    setResizable(true);
    setLocationRelativeTo(frame);
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    runner.runQuery(sqlArea.getText());
  }

  static void showConsole()
  {
    if (instance == null)
    {
      instance = new ConsoleDialog(Main.getInstance());
    }
    instance.setVisible(true);
  }
}
