/*
 * A panel that is its own TableModel, listing a person's sources with a title column and an
 * editable pages column. reload sets the person, fetches the rows and notifies every registered
 * listener, including the JTable, with a whole-table event. The add button opens a PlaceTreeDialog
 * to pick a source, and the remove button takes the selected row; both write to the database and
 * then reload. Edits to the pages column are saved at once, and stopEditing commits any edit still
 * in progress. Until reload is called with a non-zero id, the table shows no rows.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

final class SourcesPanel
  extends JPanel
  implements ActionListener, TableModel
{
  /*
   * Fields
   */
  private static final String COLUMN_NAMES[] =
    {"источник", "главы"};
  private GenealogyDatabase store;
  private JTable table;
  /**
   * The JTable adds itself here when built with this panel as its model; reload walks this list to
   * notify each listener.
   */
  private ArrayList listeners = new ArrayList();
  private JButton addButton, removeButton;

  /**
   * Items from the database; a table row index is used directly as an index into this vector.
   */
  private Vector rows;
  private int personId;

  private PlaceTreeDialog sourceDialog;

  /*
   * Constructor
   */
  SourcesPanel(PersonDialog parent)
  {
    super(new GridBagLayout());

    // Save database instance
    store = GenealogyDatabase.getInstance();

    // Create panel
    setMinimumSize(new Dimension(240, 60));
    setPreferredSize(new Dimension(480, 200));
    setBorder(BorderFactory.createTitledBorder(
        BorderFactory.createEtchedBorder(EtchedBorder.RAISED),
        "Источники",
        TitledBorder.LEADING, TitledBorder.BELOW_TOP,
        getFont().deriveFont(Font.BOLD, 16.0f),
        new Color(0x006666)));
    // Passing this panel as the model makes the JTable register as a table model listener.
    table = new JTable(this);
    table.setFillsViewportHeight(true);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    TableColumnModel model = table.getColumnModel();
    model.getColumn(0).setPreferredWidth(240);
    model.getColumn(1).setPreferredWidth(64);
    JScrollPane scrollPane = new JScrollPane(table);
    GridBagConstraints c = new GridBagConstraints();
    // gridx is left at its default of RELATIVE, so the scroll pane goes in the first column,
    // spanning both button rows.
    c.gridy = 0;
    c.gridwidth = 1;
    c.gridheight = 2;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.fill = GridBagConstraints.BOTH;
    add(scrollPane, c);

    // Add buttons
    c.gridx = 1;
    c.gridy = 0;
    c.gridheight = 1;
    c.weightx = 0.0;
    c.weighty = 0.2f;
    c.anchor = GridBagConstraints.PAGE_START;
    c.fill = GridBagConstraints.NONE;
    add(addButton = createButton("plus", "Добавить источник"), c);
    c.gridy = 1;
    c.anchor = GridBagConstraints.PAGE_END;
    add(removeButton = createButton("minus", "Удалить источник"), c);
    // One dialog is made per panel and reused for every add.
    sourceDialog = new PlaceTreeDialog(parent);
  }

  /*
   * Respond to UI actions
   */
  @Override final public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == addButton)
    {
      sourceDialog.open();
      int id;
      // Only a positive result is taken as a chosen source id; anything else leaves the data
      // untouched.
      if ((id = sourceDialog.getResult()) > 0)
      {
        store.addPersonSource(personId, id);
        reload(personId);
      }
      return;
    }
    if (e.getSource() == removeButton)
    {
      // -1 means no row is selected, and nothing is removed.
      int index = table.getSelectedRow();
      if (index < 0)
        return;
      // The row index selects the Item whose id is removed; the reload then refreshes rows and the
      // table.
      store.removePersonSource(personId, ((Item)rows.get(index)).id);
      reload(personId);
    }
  }

  /*
   * Manage table model listeners
   */
  @Override final public void addTableModelListener(TableModelListener l)
  {
    listeners.add(l);
  }
  @Override final public void removeTableModelListener(TableModelListener l)
  {
    listeners.remove(l);
  }

  /*
   * Return proprties of the table model
   */
  @Override final public Class<?> getColumnClass(int column)
  {
    return String.class;
  }
  @Override final public int getColumnCount()
  {
    return COLUMN_NAMES.length;
  }
  @Override final public String getColumnName(int column)
  {
    return COLUMN_NAMES[column];
  }
  @Override final public int getRowCount()
  {
    // With no person id set (0) the table shows no rows, even if rows still holds old data.
    if (personId == 0 || rows == null)
      return 0;
    return rows.size();
  }
  @Override final public Object getValueAt(int row, int col)
  {
    if (personId == 0 || rows == null)
      return null;
    Item i = (Item)rows.get(row);
    switch(col)
    {
      // Column 0 is the source title, and column 1 is the subtitle holding the pages text.
      case 0: return i.title;
      case 1: return i.subtitle;
    }
    return null;
  }
  @Override final public boolean isCellEditable(int row, int col)
  {
    // Only the pages column can be edited.
    if (col == 1)
      return true;
    return false;
  }
  @Override final public void setValueAt(Object data, int row, int col)
  {
    if (col != 1)
      return;
    // The in-memory row is updated and saved straight away; no reload follows, so the row order
    // stays as it is.
    Item i = (Item)rows.get(row);
    i.subtitle = (String)data;
    store.setSourcePages(personId, i.id, i.subtitle);
  }
  
  /*
   * Fill table with data
   */
  final void reload(int personId)
  {
    this.personId = personId;
    rows = store.getPersonSources(personId);
    // An event with only a source marks all rows as changed, so the table re-reads the row count
    // and every cell.
    TableModelEvent event = new TableModelEvent(this);
    for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
    {
      TableModelListener l = (TableModelListener)iterator.next();
      l.tableChanged(event);
    }
  }

  /*
   * Commit edited value and stop editing
   */
  final void stopEditing()
  {
    // stopCellEditing pushes the editor's value through setValueAt; without this call, a pending
    // pages edit would not be saved.
    if (table.isEditing())
      table.getCellEditor().stopCellEditing();
  }

  /*
   * Create an icon button with a tooltip
   */
  private JButton createButton(String n, String tip)
  {
    // The icon is read from images/<n>.png relative to the working directory, and each button is
    // fixed at 20 by 16 pixels.
    JButton b = new JButton(
        new ImageIcon(getToolkit().getImage("images/" + n + ".png")));
    b.setMargin(null);
    b.setPreferredSize(new Dimension(20, 16));
    b.setMinimumSize(new Dimension(20, 16));
    b.setMaximumSize(new Dimension(20, 16));
    b.setToolTipText(tip);
    b.addActionListener(this);
    return b;
  }
}
