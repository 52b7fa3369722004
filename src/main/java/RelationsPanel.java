import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

/**
 * Event tab of the person card: the person's events in their stored order. Events carry the family
 * links, so every change made here, but a date edit, reloads the whole card.
 */
final class RelationsPanel
  extends JPanel
  implements ActionListener
{
  /*
   * Fields
   */
  private static final String COLUMN_NAMES[] =
    {"событие", "дата", "место", "участники"};
  private GenealogyDatabase store;
  private PersonDialog card;
  private JTable table;
  private IconButton addButton, editButton, removeButton, upButton, downButton;
  private EventDialog eventDialog;

  /**
   * Events of personId as PersonRecords, in the order of their sort.
   */
  private Vector rows = new Vector();
  private int personId;

  /**
   * Reads the current rows on each call, so replacing rows and firing is all a reload needs.
   */
  private final AbstractTableModel model = new AbstractTableModel()
  {
    @Override public int getRowCount()
    {
      return rows.size();
    }
    @Override public int getColumnCount()
    {
      return COLUMN_NAMES.length;
    }
    @Override public String getColumnName(int column)
    {
      return COLUMN_NAMES[column];
    }
    @Override public boolean isCellEditable(int row, int col)
    {
      // Only the date is edited in the table; everything else goes through the event dialog.
      return col == 1;
    }
    @Override public Object getValueAt(int row, int col)
    {
      PersonRecord event = (PersonRecord)rows.get(row);
      switch (col)
      {
        // kind indexes EventDialog.eventTypes, and a kind outside that array throws.
        case 0: return EventDialog.eventTypes[event.kind];
        case 1: return event.date;
        // A place id of 0 means no place and shows as blank.
        case 2: return event.placeId == 0 ? "" : store.getPlaceName(event.placeId);
      }
      // The other participants, without the person whose card this is
      String text = "";
      // Zero ids are empty slots and are skipped. For example, on the card of person 7 an event
      // with persons 7, 12 and 0 shows only the short name of 12.
      for (int id : new int[] {event.personId, event.personId1, event.personId2})
        if (id != 0 && id != personId)
          text += (text.isEmpty() ? "" : ", ") + store.getShortName(id);
      return text;
    }
    @Override public void setValueAt(Object data, int row, int col)
    {
      PersonRecord event = (PersonRecord)rows.get(row);
      // Only column 1 is editable, so this always writes the date. It is saved at once, without
      // reloading the card.
      event.date = (String)data;
      store.setEventDate(event.id, event.date);
    }
  };

  /*
   * Constructor
   */
  RelationsPanel(PersonDialog parent)
  {
    super(new GridBagLayout());
    store = GenealogyDatabase.getInstance();
    card = parent;

    setMinimumSize(new Dimension(240, 60));
    setPreferredSize(new Dimension(480, 200));
    setBorder(BorderFactory.createTitledBorder(
        BorderFactory.createEtchedBorder(EtchedBorder.RAISED),
        "События",
        TitledBorder.LEADING, TitledBorder.BELOW_TOP,
        getFont().deriveFont(Font.BOLD, 16.0f),
        new Color(0x666600)));
    table = new JTable(model);
    table.setFillsViewportHeight(true);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.addMouseListener(new MouseAdapter()
    {
      @Override public void mouseClicked(MouseEvent event)
      {
        // A double click on the date starts the cell editor instead of the dialog.
        int row = table.rowAtPoint(event.getPoint());
        if (event.getClickCount() == 2 && row >= 0 && !table.isEditing())
          edit(((PersonRecord)rows.get(row)).id);
      }
    });
    GridBagConstraints c = new GridBagConstraints();
    c.gridy = 0;
    // The table spans all five button rows and takes all spare width and height.
    c.gridheight = 5;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.fill = GridBagConstraints.BOTH;
    add(new JScrollPane(table), c);

    // Buttons
    c.gridx = 1;
    c.gridheight = 1;
    c.weightx = 0.0;
    // Each of the five button rows takes a fifth of the spare height.
    c.weighty = 0.2f;
    c.anchor = GridBagConstraints.PAGE_START;
    c.fill = GridBagConstraints.NONE;
    add(addButton = new IconButton("plus", "Добавить событие"), c);
    c.gridy = 1;
    add(editButton = new IconButton("edit", "Изменить событие"), c);
    c.gridy = 2;
    add(removeButton = new IconButton("minus", "Удалить событие"), c);
    c.gridy = 3;
    add(upButton = new IconButton("arrown", "Выше"), c);
    c.gridy = 4;
    add(downButton = new IconButton("arrows", "Ниже"), c);
    for (IconButton b : new IconButton[] {addButton, editButton, removeButton, upButton, downButton})
      b.addActionListener(this);
    eventDialog = new EventDialog(parent);
  }

  /*
   * Respond to UI actions
   */
  @Override final public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == addButton)
    {
      // An id of 0 asks the dialog for a new event.
      edit(0);
      return;
    }
    int index = table.getSelectedRow();
    // Every button but add needs a selected row; with nothing selected they do nothing.
    if (index < 0)
      return;
    PersonRecord event = (PersonRecord)rows.get(index);
    if (e.getSource() == editButton)
      edit(event.id);
    else if (e.getSource() == removeButton)
    {
      // The person's own event is deleted; another's event only loses this person.
      if (event.personId == personId)
        store.deleteEvent(event.id);
      else
        store.clearEventPersons(event.id, personId);
      card.loadPerson(personId);
    }
    else if (e.getSource() == upButton && index > 0)
    {
      // The event takes its upper neighbour's sort, and the sorts from there up to its own move
      // one down the list.
      int sort = ((PersonRecord)rows.get(index - 1)).sortIndex;
      // The range stops just below the event's own sort, so the event itself is not shifted. It
      // takes the freed sort after the shift.
      store.shiftSortUp(sort, event.sortIndex - 1);
      store.setEventSort(event.id, sort);
      // The selection follows the event to the row above.
      moved(index - 1);
    }
    else if (e.getSource() == downButton && index < rows.size() - 1)
    {
      int sort = ((PersonRecord)rows.get(index + 1)).sortIndex;
      // This mirrors moving up: the range starts just above the event's own sort and ends at the
      // lower neighbour's.
      store.shiftSortDown(event.sortIndex + 1, sort);
      store.setEventSort(event.id, sort);
      moved(index + 1);
    }
  }

  /*
   * Fill table with the person's events
   */
  final void reload(int personId)
  {
    this.personId = personId;
    // Replaces the list outright; the old Vector is no longer read.
    rows = store.getEvents(personId);
    model.fireTableDataChanged();
  }

  /*
   * Commit edited value and stop editing
   */
  final void reset()
  {
    // getCellEditor is null unless a cell is being edited, hence the check.
    if (table.isEditing())
      table.getCellEditor().stopCellEditing();
  }

  private void edit(int eventId)
  {
    eventDialog.edit(eventId, personId);
    // A cancelled dialog leaves the card as it was.
    if (eventDialog.isConfirmed())
      card.loadPerson(personId);
  }

  private void moved(int index)
  {
    card.loadPerson(personId);
    // Set after loadPerson, so reloading the rows does not undo it.
    table.setRowSelectionInterval(index, index);
  }
}
