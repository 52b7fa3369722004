/*
 * A JList whose tooltip for each item is the owner's database summary for the hovered Item's id.
 */
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JList;

/*
 * List with tooltips
 */
final class SelectableList
  extends JList
{
  /*
   * Fields
   */
  private SelectableListPane owner;

  /*
   * Constructor
   */
  SelectableList(SelectableListPane parent)
  {
    super();
    owner = parent;
  }
  
  /*
   * Return information for currently hovered item
   */
  final public String getToolTipText(MouseEvent event)
  {
    int index = locationToIndex(event.getPoint());
    // Only an empty list gives -1.
    if (index < 0)
      return null;
    Rectangle bounds = getCellBounds(index, index);
    // Points below the last row map to the last index, so the cell bounds check confirms the
    // pointer is really over an item.
    if (!bounds.contains(event.getPoint()))
      return null;
    Item i = (Item)getModel().getElementAt(index);
    return owner.store.getPersonSummary(i.id);
  }
}
