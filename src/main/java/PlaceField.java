/*
 * A read-only text field showing a person's name for the stored id, or a placeholder when the id
 * is not positive. Hovering asks the database for a summary tooltip, and a double-click calls the
 * Activatable listener only when a listener is set and the id is positive.
 */
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTextField;
import javax.swing.ToolTipManager;

/*
 * Read-only name field with tooltip
 */
final class PlaceField
  extends JTextField
  implements MouseListener
{
  /*
   * Fields
   */
  private GenealogyDatabase store = GenealogyDatabase.getInstance();
  private int id;
  
  private Activatable listener;
  
  /*
   * Constructor
   */
  PlaceField()
  {
    setEditable(false);
    addMouseListener(this);
    // No fixed tooltip text is ever set, so the field must be registered here for the manager to
    // call getToolTipText.
    ToolTipManager.sharedInstance().registerComponent(this);
    // The default height is kept and only the width is fixed, at 250.
    Dimension d = getPreferredSize();
    d.width = 250;
    setPreferredSize(d);
  }

  /*
   * Mouse listener
   */
  @Override
  final public void mouseClicked(MouseEvent event)
  {
    if (event.getClickCount() != 2)
      return;
    if (listener == null || id <= 0)
      return;
    listener.activate();
  }

  @Override final public void mousePressed(MouseEvent e) { }
  @Override final public void mouseReleased(MouseEvent e) { }
  @Override final public void mouseEntered(MouseEvent e) { }
  @Override final public void mouseExited(MouseEvent e) { }
  
  /*
   * Show information
   */
  @Override
  final public String getToolTipText(MouseEvent event)
  {
    // Only id 0 suppresses the tooltip; any other id is looked up.
    if (id == 0)
      return null;
    return store.getPersonSummary(id);
  }
  
  /*
   * Package-private accessors
   */
  final void setListener(Activatable listener)
  {
    this.listener = listener;
  }
  final void setId(int id)
  {
    this.id = id;
    // Ids of 0 or below show the "неизвестно" placeholder instead of a name.
    if (id > 0)
      setText(store.getPersonName(id));
    else
      setText("неизвестно");
    // Moves the caret to the start so a long name shows its beginning.
    setCaretPosition(0);
  }
  final int getId()
  {
    return id;
  }
}
