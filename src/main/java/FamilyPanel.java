/*
 * Shows either a spouses list or a children list, chosen by the constructor flag, in a titled
 * panel with go-to, add and remove icon buttons placed around a SelectableListPane. Button clicks,
 * double-clicks in the list (which arrive through activate) and settled selection changes all go
 * to one ActionCallback as NodeAction values, with this panel as the source. setListener must be
 * called before anything is reported, since every event is dropped while it is null. setItems
 * fills the list and brings the enabled state of the go-to and remove buttons in line with the new
 * selection.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class FamilyPanel
  extends JPanel
  implements Activatable, ActionListener, ListSelectionListener
{
  /*
   * Fields
   */
  private SelectableListPane list;
  private IconButton gotoButton, addButton, removeButton;

  private ActionCallback listener;

  /*
   * Constructor
   */
  FamilyPanel(boolean spouses)
  {
    super();

    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();

    // Create border
    setBorder(BorderFactory.createTitledBorder(
        BorderFactory.createEtchedBorder(EtchedBorder.RAISED),
        spouses ? "Браки" : "Дети",
        TitledBorder.LEADING, TitledBorder.BELOW_TOP,
        getFont().deriveFont(Font.BOLD, 16.0f),
        spouses ? new Color(0x880000) : new Color(0x008800)));

    // Create list
    list = new SelectableListPane();
    list.setPreferredSize(new Dimension(240, 120));
    list.setMinimumSize(new Dimension(100, 80));
    list.setActivationListener(this);
    list.addSelectionListener(this);
    // The list sits in column 1 and spans both rows, taking all spare width and height, so the
    // buttons stay at their natural size on either side.
    c.gridx = 1;
    c.gridy = 0;
    c.gridwidth = 1;
    c.gridheight = 2;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.fill = GridBagConstraints.BOTH;
    add(list, c);

    // GoTo button
    if (spouses)
      {gotoButton = new IconButton("arrowe", "Перейти к супругу");}
    else
      {gotoButton = new IconButton("arrows", "Перейти к ребёнку");}
    gotoButton.addActionListener(this);
    // The same constraints object is reused for every button, so each later add inherits whatever
    // was set before it; weights and fill are reset here for that reason.
    c.gridx = 0;
    c.gridy = 1;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.PAGE_END;
    add(gotoButton, c);

    // Add button
    addButton = new IconButton("plus", spouses ?
        "Добавить супруга" : "Добавить ребёнка");
    addButton.addActionListener(this);
    // Only gridx, gridy and anchor change, so the add button keeps the zero weights and NONE fill
    // set for the go-to button.
    c.gridx = 2;
    c.gridy = 0;
    c.anchor = GridBagConstraints.PAGE_START;
    add(addButton, c);

    // Remove button
    removeButton = new IconButton("minus", spouses ?
        "Удалить супруга" : "Удалить ребёнка");
    removeButton.addActionListener(this);
    // Same column as the add button, one row lower, anchored to the bottom.
    c.gridy = 1;
    c.anchor = GridBagConstraints.PAGE_END;
    add(removeButton, c);
  }

  /*
   * Button click listener
   */
  final public void actionPerformed(ActionEvent e)
  {
    // With no listener registered, clicks do nothing.
    if (listener == null)
      return;
    if (e.getSource() == gotoButton)
      listener.onAction(this, NodeAction.GOTO);
    else if (e.getSource() == addButton)
      listener.onAction(this, NodeAction.ADD);
    else if (e.getSource() == removeButton)
      listener.onAction(this, NodeAction.DELETE);
  }

  /*
   * List selection listener
   */
  final public void valueChanged(ListSelectionEvent e)
  {
    // Intermediate events, for example during a mouse drag, are skipped, so the listener gets one
    // CHANGE per settled selection.
    if (e.getValueIsAdjusting())
      return;
    // The listener is told before the button states are updated.
    if (listener != null)
      listener.onAction(this, NodeAction.CHANGE);
    // Only a selected id of 0 disables go-to and remove; any other id enables both.
    if (list.getSelectedId() == 0)
    {
      gotoButton.setEnabled(false);
      removeButton.setEnabled(false);
      return;
    }
    gotoButton.setEnabled(true);
    removeButton.setEnabled(true);
  }

  /*
   * Double click action
   */
  final public void activate()
  {
    // A double-click on a list item has the same effect as pressing the go-to button.
    if (listener == null)
      return;
    listener.onAction(this, NodeAction.GOTO);
  }

  /*
   * Package-private accessors
   */
  final void setListener(ActionCallback listener)
  {
    this.listener = listener;
  }
  final void setItems(Vector items)
  {
    list.setItems(items);
    // With null or empty items, go-to and remove are disabled without looking at the selection.
    if (items == null || items.isEmpty())
    {
      gotoButton.setEnabled(false);
      removeButton.setEnabled(false);
      return;
    }
    gotoButton.setEnabled(list.getSelectedId() != 0);
    removeButton.setEnabled(list.getSelectedId() != 0);
  }
  final int getSelectedId()
  {
    return list.getSelectedId();
  }
}
