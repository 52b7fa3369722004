/*
 * Drives Файл -> Консоль in the running program: each run puts the statement into the console's
 * sqlArea and clicks Выполнить, then the test reads the dialog's JTable. The two persons added in
 * start give a known two-row result for SELECT * FROM Persons. All tests share one console and one
 * table, so each console test runs its own SELECT first instead of relying on what another test
 * left behind.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Файл -> Консоль: QueryTableModel under SortedTableModel, as ConsoleDialog joins them.
 */
class ConsoleTest
{
  static ConsoleDialog console;
  static JTable table;

  @BeforeAll
  static void start() throws Exception
  {
    Ui.start();
    Ui.store.addPerson("Ari", "Þorgilsson", "", "", 0);
    Ui.store.addPerson("Snorri", "Sturluson", "", "", 0);
    Ui.menu("Консоль");
    console = Ui.await(ConsoleDialog.class);
    table = Ui.find(console, JTable.class, t -> true);
  }

  static void run(String sql) throws Exception
  {
    JTextArea area = Ui.field(console, "sqlArea");
    Ui.run(() -> area.setText(sql));
    Ui.run(Ui.button(console, "Выполнить")::doClick);
  }

  /**
   * Sends a single click to the header at the column's centre, five pixels down. With Shift held,
   * the first row then holds id 2; without Shift, it holds id 1.
   */
  static void clickHeader(int column, int modifiers) throws Exception
  {
    Ui.run(() -> {
      JTableHeader header = table.getTableHeader();
      int x = (int)header.getHeaderRect(column).getCenterX();
      header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, modifiers, x, 5, 1, false));
    });
  }

  @Test
  void selectShowsRowsAndHeaderClicksSort() throws Exception
  {
    run("SELECT * FROM Persons");
    assertEquals(2, table.getRowCount());
    assertEquals("ID", table.getColumnName(0));
    // QueryTableModel.runQuery loads each column's class with Class.forName on the name the
    // driver's metadata gives, so the id column reads back as Integer.
    assertEquals(Integer.class, table.getModel().getColumnClass(0));

    clickHeader(0, InputEvent.SHIFT_DOWN_MASK);
    assertEquals(2, table.getValueAt(0, 0));
    clickHeader(0, 0);
    assertEquals(1, table.getValueAt(0, 0));
  }

  @Test
  void misspeltStatementLeavesEmptyTableAndPrintsError() throws Exception
  {
    run("SELECT * FROM Persons");
    // runQuery reports a failed statement by printing it, not by throwing, so System.err is
    // swapped for a buffer here; the finally block puts it back even if the run fails.
    PrintStream err = System.err;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setErr(new PrintStream(out, true));
    try
    {
      run("SELEKT * FROM Persons");
    }
    finally
    {
      System.setErr(err);
    }
    // runQuery empties names, classes and rows before it executes, so the two rows from the
    // earlier SELECT are gone once the misspelt statement fails.
    assertEquals(0, table.getRowCount());
    assertEquals(0, table.getColumnCount());
    assertTrue(out.toString().contains("SQL State:  42X01"), out.toString());
  }

  @Test
  void updateMarksUnsavedButSelectDoesNot() throws Exception
  {
    // Committing first clears the modified flag, so only the UPDATE can set it; a SELECT returns a
    // result set and never reaches the branch that sets the flag.
    Ui.run(Ui.store::commit);
    run("SELECT * FROM Persons");
    assertFalse(Ui.store.isModified());
    run("UPDATE Persons SET comment='from console' WHERE id=1");
    assertTrue(Ui.store.isModified());
  }

  @Test
  void tableMadeBeforeItsModelIsSetShowsTheModelsColumns() throws Exception
  {
    // The JTable is built while the sorter still has no model; setting the query model afterwards
    // must still give the table the query's columns.
    JTable early = Ui.edt(() -> {
      QueryTableModel query = new QueryTableModel(Ui.store.getConnection());
      query.runQuery("SELECT * FROM Persons");
      SortedTableModel sorter = new SortedTableModel();
      JTable t = new JTable(sorter);
      sorter.setModel(query);
      return t;
    });
    assertTrue(early.getModel().getColumnCount() > 0);
    assertEquals(early.getModel().getColumnCount(), early.getColumnCount());
    assertEquals("ID", early.getColumnName(0));
  }
}
