import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A table model that forwards all its method calls to an underlying table
 * model. Modifiers can subclass this model to tweak the behavior of a
 * table model.
 */

public class ForwardingTableModel
  extends AbstractTableModel
  implements TableModelListener
{
  /**
   * Null until setModel is called. Only the row and column counts handle that case; every other
   * method needs a model set.
   */
  protected TableModel delegate;

  /**
   * Constructs a forwarding table model that contains no
   * rows or columns until a table model is assigned with the
   * <code>setModel</code> method.
   */

  public ForwardingTableModel() 
  { 
  }

  /**
   * Sets the underlying table model.
   * @param model the table model to which all method calls are forwarded.
   */

  public void setModel(TableModel model)
  {
    if(delegate != null) delegate.removeTableModelListener(this);
    delegate = model;
    // Registers this model with the delegate, so the delegate's change events are re-fired to this
    // model's own listeners through tableChanged, and tells them the rows and columns are new.
    delegate.addTableModelListener(this);
    tableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
  }

  @Override
  public Object getValueAt(int r, int c)
  {
    return delegate.getValueAt(r,c);
  }

  @Override
  public void setValueAt(Object obj, int r, int c)
  {
    delegate.setValueAt(obj,r,c);
  }

  @Override
  public int getRowCount()
  {
    // Reports zero rows while no model is set, so a table built before setModel shows nothing.
    if(delegate == null) return 0;
    return delegate.getRowCount();
  }

  @Override
  public int getColumnCount()
  {
    if(delegate == null) return 0;
    return delegate.getColumnCount();
  }

  @Override
  public String getColumnName(int c)
  {
    return delegate.getColumnName(c);
  }

  @Override
  public Class getColumnClass(int c)
  {
    return delegate.getColumnClass(c);
  }

  @Override
  public boolean isCellEditable(int r, int c)
  {
    return delegate.isCellEditable(r,c);
  }

  @Override
  public void tableChanged(TableModelEvent e)
  {
    // Re-fires the delegate's event unchanged, so listeners receive the delegate's row indices.
    fireTableChanged(e);
  }
}
