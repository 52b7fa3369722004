/*
 * Turns a single click on a table header into a sort of the SortedTableModel by that column. The
 * click's x position is mapped to a view column and then to a model column, so reordered columns
 * still sort the right data. Holding Shift sorts descending; a click outside any column gives -1
 * and is ignored.
 */
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

final class HeaderClickListener 
  extends MouseAdapter
{
  private JTable table;
  private SortedTableModel sorter;

  HeaderClickListener(JTable t, SortedTableModel s)
  {
    table = t;
    sorter = s;
  }

  @Override
  public final void mouseClicked(MouseEvent event)
  {
    TableColumnModel columnModel = table.getColumnModel();
    int x = event.getX();
    int vc = columnModel.getColumnIndexAtX(x);
    int c = table.convertColumnIndexToModel(vc);
    if(event.getClickCount() == 1 && c != -1)
    {
      System.out.println("Sorting ...");
      boolean ascending 
        = (event.getModifiers() & InputEvent.SHIFT_MASK) == 0;
      sorter.sortByColumn(c,ascending);
    }
  }
}
