/*
 * Edits the place tree: a JTree over the FamilyTreeModel loaded from the database, with
 * drag-and-drop and four icon buttons handled in one actionPerformed. Edit opens a PlaceDialog for
 * the selected node and refreshes its title. Remove drops only a leaf that has a parent. Both add
 * buttons open a PlaceDialog for a new place and attach the result through moveNode, either under
 * the selection's parent or under the selection itself, then scroll to the new node and select it.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

final class TreePanel
  extends JPanel
  implements ActionListener
{
  /*
   * Fields
   */
  private JTree tree;
  private FamilyTreeModel model;
  private JButton plusButton, addChildButton, editButton, minusButton;
  
  private GenealogyDatabase store = GenealogyDatabase.getInstance();
  
  private PlaceDialog placeDialog;
  
  /*
   * Constructor - build JTree from the database
   */
  TreePanel(JDialog parent)
  {
    // Create GUI
    super(new BorderLayout());
    model = store.getPlaceTree();
    tree = new JTree(model);
    tree.setTransferHandler(new NodeTransferBase());
    tree.setDragEnabled(true);
    // ON mode makes a drop target an existing node rather than a gap between nodes.
    tree.setDropMode(DropMode.ON);
    // The root is hidden, so its children appear as top-level entries, and adding with nothing
    // selected attaches under this hidden root.
    tree.setRootVisible(false);
    tree.getSelectionModel().setSelectionMode(
        TreeSelectionModel.SINGLE_TREE_SELECTION);
    JScrollPane scrollPane = new JScrollPane(tree);
    scrollPane.setPreferredSize(new Dimension(320, 240));
    add(scrollPane, BorderLayout.CENTER);
  
    // Create actions panel
    JPanel actionPane = new JPanel();
    actionPane.setLayout(new BoxLayout(actionPane, BoxLayout.PAGE_AXIS));
    plusButton = createButton("plus");
    actionPane.add(plusButton);
    actionPane.add(Box.createVerticalGlue());
    addChildButton = createButton("addchild");
    actionPane.add(addChildButton);
    actionPane.add(Box.createVerticalGlue());
    editButton = createButton("edit");
    actionPane.add(editButton);
    actionPane.add(Box.createVerticalGlue());
    minusButton = createButton("minus");
    actionPane.add(minusButton);
    add(actionPane, BorderLayout.EAST);
  
    // Create place dialog
    placeDialog = new PlaceDialog(parent);
  }

  /*
   * Respond to UI actions
   */
  @Override
  final public void actionPerformed(ActionEvent event)
  {
    // The selection is read once and shared by all branches; it is null when nothing is selected.
    EntryNode n = (EntryNode)tree.getLastSelectedPathComponent();
    if (event.getSource() == editButton)
    {
      if (n == null)
        return;
      // Nodes with id 0 are not opened for editing.
      if (n.id != 0)
      {
        placeDialog.loadPlace(n.id);
        int id = placeDialog.getPlaceId();
        if (id > 0)
        {
          // The title is re-read from the database, and the model is told so the tree repaints.
          n.title = store.getPlaceName(id);
          model.fireTreeChanged();
        }
      }
      return;
    }
    if (event.getSource() == minusButton)
    {
      if (n == null)
        return;
      // Only a leaf that has a parent is removed; a node with children is left in place.
      if (n.parent != null && n.childCount() == 0)
        model.remove(n);
      return;
    }
    
    // Both add buttons reach this point. A place id of 0 after loadPlace(0) means no place was
    // created, and nothing changes.
    placeDialog.loadPlace(0);
    int id = placeDialog.getPlaceId();
    if (id == 0)
      return;
    // With node X selected under P, the plus button attaches the new place to P (a sibling of X)
    // and addchild attaches it under X; with nothing selected, both use the root.
    if (n == null)
      n = (EntryNode)model.getRoot();
    else if (event.getSource() == plusButton)
      n = n.parent;

    EntryNode newChild = new EntryNode(id, store.getPlaceName(id));
    // moveNode inserts the new node under n; in PersistentTreeModel it also stores the new parent
    // in the database.
    model.moveNode(newChild, n);
    // The path is built after insertion so that scrolling and selection find the new node.
    TreePath treePath = new TreePath(model.getPathToRoot(newChild));
    tree.scrollPathToVisible(treePath);
    tree.addSelectionPath(treePath);
  }

  /*
   * Return currently selected ID
   */
  final int getSelectedId()
  {
    EntryNode n = (EntryNode)tree.getLastSelectedPathComponent();
    // 0 means nothing is selected.
    if (n == null)
      return 0;
    return n.id;
  }
  
  /*
   * Create an icon button
   */
  private JButton createButton(String name)
  {
    JButton b = new JButton(Icons.getIcon(name));
    b.setMargin(null);
    b.setPreferredSize(new Dimension(20, 16));
    b.setMinimumSize(new Dimension(20, 16));
    b.setMaximumSize(new Dimension(20, 16));
    b.addActionListener(this);
    return b;
  }
}
