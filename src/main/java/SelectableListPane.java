/*
 * A scroll pane around a single-selection SelectableList. The pane is the list's renderer, making
 * a new ItemCell for each cell, and shares its fonts and database handle with those helpers. A
 * double-click on an item selects it and then calls the Activatable listener. setItems keeps the
 * previous selection when the same id is still present, first at the same index and then anywhere,
 * and otherwise falls back to the first item.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

final class SelectableListPane
  extends JScrollPane
  implements MouseListener, ListCellRenderer
{
  /*
   * Fields
   */
  final JList list;
  
  GenealogyDatabase store;
  
  Font normalFont;
  Font smallFont;
  
  private Activatable activationListener = null;
  
  /*
   * Constructor
   */
  SelectableListPane()
  {
    // This must be set before the list is created, because SelectableList tooltips read it.
    store = GenealogyDatabase.getInstance();
    
    Font f = getFont();
    // Both fonts come from the pane's own font and are used by ItemCell for painting and for
    // measuring.
    normalFont = f.deriveFont(14.0f);
    smallFont = f.deriveFont(10.0f);

    // Create list
    list = new SelectableList(this);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    list.setCellRenderer(this);
    list.addMouseListener(this);
    setViewportView(list);
    // There is no horizontal scrolling, so rows wider than the viewport are clipped.
    setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_NEVER);
    setPreferredSize(new Dimension(320, 320));
    setMinimumSize(new Dimension(100, 100));
  }

  /*
   * Mouse events
   */
  final public void mouseClicked(MouseEvent event)
  {
    if (event.getClickCount() != 2)
      return;

    // Check click position
    int index = list.locationToIndex(event.getPoint());
    // locationToIndex gives -1 only for an empty list; clicks below the last item map to the last
    // index, so the click must also lie inside that item's cell.
    if (index < 0 || !list.getCellBounds(index, index).contains(event.getPoint()))
      return;
    // The clicked item is selected before activate, so a listener calling getSelectedId sees it.
    list.setSelectedIndex(index);
    if (activationListener != null)
      activationListener.activate();
  }

  final public void mousePressed(MouseEvent e) { }
  final public void mouseReleased(MouseEvent e) { }
  final public void mouseEntered(MouseEvent e) { }
  final public void mouseExited(MouseEvent e) { }

  /*
   * Get cell renderer
   */
  final public Component getListCellRendererComponent(JList list,
      Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    // A new cell component is made on every call instead of one being reused.
    return new ItemCell(this, value, isSelected, list);
  }

  final void setActivationListener(Activatable listener)
  {
    activationListener = listener;
  }

  final void addSelectionListener(ListSelectionListener listener)
  {
    list.addListSelectionListener(listener);
  }

  /*
   * Set list items
   */
  final void setItems(Vector items)
  {
    // Save current selection
    int prevIndex = list.getSelectedIndex();
    // The index and id are captured first because setListData replaces the model and clears the
    // selection.
    int prevId = getSelectedId();
    list.setListData(items);
    // Fast path: the same index still holds the same id, so it is reselected directly.
    if (prevIndex >= 0 && prevIndex < items.size() &&
        ((Item)items.get(prevIndex)).id == prevId)
    {
      list.setSelectedIndex(prevIndex);
      return;
    }

    // Find an item with the same id
    if (prevId >= 0)
    {
      ListModel model = list.getModel();
      for (int i = 0; i < model.getSize(); ++i)
      {
        if (((Item)model.getElementAt(i)).id == prevId)
        {
          list.setSelectedIndex(i);
          return;
        }
      }
    }

    // Select the first item
    if (list.getSelectedIndex() < 0)
      list.setSelectedIndex(0);
  }

  /*
   * Return currently selected item id or -1
   */
  final int getSelectedId()
  {
    Item i = (Item)list.getSelectedValue();
    if (i == null)
      return -1;
    return i.id;
  }
}
