/*
 * Tree node with a parent link and a child list that is created on the first insert and re-sorted
 * by SortOrder after every insert. addChild first detaches the node from its previous parent, so a
 * node sits under one parent at a time.
 */
import java.util.ArrayList;
import java.util.Collections;

class EntryNode
  extends Item
{
  EntryNode parent;
  /**
   * Null until the first child is added; childCount treats null as zero.
   */
  ArrayList children;

  EntryNode(int id, String title)
  {
    super(id, title, null);
  }

  final int childCount()
  {
    if (children == null)
      return 0;
    else
      return children.size();
  }

  final void addChild(EntryNode node)
  {
    EntryNode p = node.parent;
    if (p != null)
    {
      p.removeChild(node);
    }

    node.parent = this;
    if (children == null)
    {
      children = new ArrayList();
    }
    children.add(node);
    Collections.sort(children, SortOrder.getInstance());
  }

  final void removeChild(EntryNode node)
  {
    children.remove(node);
  }
}
