/*
 * A throwaway renderer panel that SelectableListPane builds for each list cell. It paints an
 * Item's title in the owner's normal font and, when present, its subtitle in gray in the small
 * font to the right. Colours follow the JList's selection or normal colours, and the preferred
 * size is measured with the same fonts so each row fits its text.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JList;
import javax.swing.JPanel;

final class ItemCell
  extends JPanel
{
  /*
   * Fields
   */
  private Object item;
  private boolean selected;
  private JList list;
  
  private SelectableListPane owner;
  
  /*
   * Constructor - copy arguments
   */
  ItemCell(SelectableListPane owner, Object item, boolean selected, JList list)
  {
    super();
    
    this.owner = owner;
    this.item = item;
    this.selected = selected;
    this.list = list;
  }

  /*
   * Render item
   */
  final public void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    
    Item i = (Item)item;
    FontMetrics fm = g.getFontMetrics(owner.normalFont);
    
    g.setColor(selected ?
        list.getSelectionBackground() : list.getBackground());
    g.fillRect(0, 0, getWidth(), getHeight());
    
    g.setColor(selected ? list.getSelectionForeground() : list.getForeground());
    g.setFont(owner.normalFont);
    // The baseline is at the normal font's ascent, with a 2-pixel left inset.
    g.drawString(i.title, 2, fm.getAscent());
    if (i.subtitle != null)
    {
      g.setColor(Color.GRAY);
      g.setFont(owner.smallFont);
      // The subtitle starts 8 pixels after the title, using the normal font's ascent as its
      // baseline so the two texts line up.
      g.drawString(i.subtitle,
          2 + fm.stringWidth(i.title) + 8, fm.getAscent());
    }
  }
  
  /*
   * Compute preferred size
   */
  final public Dimension getPreferredSize()
  {
    Item i = (Item)item;
    FontMetrics fm = getFontMetrics(owner.normalFont);
    // The extra 4 is the 2-pixel inset on each side. For a title 100 wide and a subtitle 40 wide,
    // the width is 104 + 8 + 40 = 152; the height is the normal font's height only.
    int width = fm.stringWidth(i.title) + 4;
    int height = fm.getHeight();
    if (i.subtitle != null)
      width +=  8 + getFontMetrics(owner.smallFont)
          .stringWidth(i.subtitle);
    return new Dimension(width, height);
  }
}
