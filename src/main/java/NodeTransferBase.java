/*
 * Drag-and-drop handler for a JTree of EntryNode objects that supports moves only.
 * createTransferable wraps the selected node in a NodeTransferable that offers this handler's
 * single flavor. canImport accepts a drop only when it carries that flavor and its target is not
 * the node itself, not one of its descendants and not its current parent. importData then asks the
 * tree's FamilyTreeModel to move the node under the target.
 */
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

class NodeTransferBase
  extends TransferHandler
{
  DataFlavor nodeFlavor;
  DataFlavor[] flavors = new DataFlavor[1];

  public NodeTransferBase()
  {
    super();
    try
    {
      // A JVM-local flavor hands the node object over by reference within this JVM, without
      // serialization.
      String mimeType
        = DataFlavor.javaJVMLocalObjectMimeType
        + ";class=\"" + EntryNode.class.getName() + "\"";
      nodeFlavor = new DataFlavor(mimeType);
      flavors[0] = nodeFlavor;
    }
    catch(ClassNotFoundException e)
    {
      System.out.println("ClassNotFound: " + e.getMessage());
    }
  }

  @Override
  public boolean canImport(TransferHandler.TransferSupport support)
  {
    if(!support.isDrop())
    {
      return false;
    }

    support.setShowDropLocation(true);
    if(!support.isDataFlavorSupported(nodeFlavor))
    {
      return false;
    }

    JTree tree = (JTree) support.getComponent();
    JTree.DropLocation dl = (JTree.DropLocation) support.getDropLocation();

    TreePath sourcePath = tree.getSelectionPath();
    TreePath destPath = dl.getPath();
    // A drop on the dragged node itself is refused.
    if (sourcePath.equals(destPath))
      return false;

    EntryNode sourceNode
      = (EntryNode) sourcePath.getLastPathComponent();
    EntryNode destNode
      = (EntryNode) destPath.getLastPathComponent();

    // Reject a drop onto a descendant of the dragged node.

    boolean descendant = false;
    // Walks up from the target through parent links until the root's null parent. Reaching the
    // dragged node means the target lies inside its subtree: dragging A onto grandchild C goes C
    // to B to A and is refused.
    EntryNode node = destNode;
    while (true)
    {
      if ((node = node.parent) == null)
        break;
      if (node == sourceNode)
      {
        descendant = true;
        break;
      }
    }
    if (descendant)
    {
      return false;
    }

    return isValidDrop(sourceNode, destNode);
  }

  /**
   * Dropping a node onto its current parent would leave the tree unchanged, so that drop is
   * refused. The method is not final, so a subclass can tighten the rule.
   */
  boolean isValidDrop(EntryNode source, EntryNode dest)
  {
    if (source.parent == dest)
      return false;
    return true;
  }

  @Override
  protected Transferable createTransferable(JComponent c)
  {
    JTree tree = (JTree) c;
    TreePath path = tree.getSelectionPath();
    if (path != null)
    {
      EntryNode node = (EntryNode) path.getLastPathComponent();
      return new NodeTransferable(this, node);
    }
    return null;
  }

  @Override
  public int getSourceActions(JComponent component)
  {
    return MOVE;
  }

  @Override
  public boolean importData(TransferHandler.TransferSupport support)
  {
    // The drop rules are checked again here before anything is moved.
    if(!canImport(support))
    {
      return false;
    }

    // Extract transfer data

    EntryNode node = null;
    try
    {
      Transferable t = support.getTransferable();
      // Because of the JVM-local flavor, this is the same node object that sits in the tree, which
      // moveNode relocates.
      node = (EntryNode) t.getTransferData(nodeFlavor);
    }
    catch(UnsupportedFlavorException e)
    {
      System.out.println("UnsupportedFlavor: " + e.getMessage());
    }
    catch(IOException e)
    {
      System.out.println("I/O error: " + e.getMessage());
    }

    // Get drop location info

    JTree.DropLocation dl
      = (JTree.DropLocation) support.getDropLocation();
    TreePath dest = dl.getPath();
    EntryNode parent
      = (EntryNode) dest.getLastPathComponent();

    JTree tree = (JTree) support.getComponent();
    FamilyTreeModel treeModel = (FamilyTreeModel) tree.getModel();

    treeModel.moveNode(node, parent);

    return true;
  }

  @Override
  public final String toString()
  {
    return this.getClass().getName();
  }
}
