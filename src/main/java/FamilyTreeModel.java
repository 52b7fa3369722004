/*
 * Swing TreeModel over EntryNode objects under a root with id 0 and name "/"; child queries read
 * each node's children list. remove and moveNode change the tree, rebuild root-to-node TreePaths
 * with buildPath and report treeStructureChanged to every registered listener.
 */
import java.util.ArrayList;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

class FamilyTreeModel
	implements TreeModel
{
	private EntryNode root;
	private ArrayList listeners = new ArrayList();

	FamilyTreeModel()
	{
		root = new EntryNode(0, "/");
	}

	public void addTreeModelListener(TreeModelListener l)
	{
		listeners.add(l);
	}
	public void removeTreeModelListener(TreeModelListener l)
	{
		listeners.remove(l);
	}

	public int getIndexOfChild(Object parent, Object child)
	{
		// A null parent or child is reported as not found, matching the -1 used when indexOf finds
		// no entry.
		if (parent == null || child == null)
		{
			return -1;
		}
		EntryNode ent = (EntryNode)parent;
		EntryNode chd = (EntryNode)child;
		return ent.children.indexOf(chd);
	}

	public void valueForPathChanged(TreePath path, Object value)
	{
		System.out.println("valueForPathChanged");
	}

	public boolean isLeaf(Object node)
	{
		if (((EntryNode)node).childCount() == 0)
		{
			return true;
		}
		return false;
	}

	public int getChildCount(Object parent)
	{
		return ((EntryNode)parent).childCount();
	}

	public Object getChild(Object parent, int index)
	{
		return ((EntryNode)parent).children.get(index);
	}

	public Object getRoot()
	{
		return root;
	}

	final EntryNode[] getPathToRoot(EntryNode ent)
	{
		return buildPath(ent, 0);
	}

	/**
	 * Recursion counts depth in p, allocates the array where the climb stops and fills it from the
	 * end. For root→A→B, B gets p 1, A gets 2, root gets 3 and allocates length 3, so the slots
	 * hold root, A, B. A null start returns null.
	 */
	private EntryNode[] buildPath(EntryNode ent, int p)
	{
		EntryNode[] e;
		if (ent == null)
		{
			if (p == 0)
			{
				return null;
			}
			else
			{
				e = new EntryNode[p];
			}
		}
		else
		{
			p++;
			if (ent == getRoot())
			{
				e = new EntryNode[p];
			}
			else
			{
				e = buildPath(ent.parent, p);
			}
			e[e.length - p] = ent;
			return e;
		}
		return e;
	}

	void remove(EntryNode node)
	{
		EntryNode parent = node.parent;
		TreePath parentPath = new TreePath(buildPath(parent, 0));
		parent.removeChild(node);
		fireStructureChanged(parentPath);
	}

	void moveNode(EntryNode node, EntryNode newParent)
	{
		// node.parent is read before addChild runs, and both the old and the new parent subtrees
		// are reported, old first.
		TreePath oldParentPath = null;
		if (node.parent != null)
		{
			oldParentPath = new TreePath(buildPath(node.parent, 0));
		}
		newParent.addChild(node);
		TreePath newParentPath = new TreePath(buildPath(newParent, 0));
		if (oldParentPath != null)
		{
			fireStructureChanged(oldParentPath);
		}
		fireStructureChanged(newParentPath);
	}

	/**
	 * Reports the whole tree as changed, using the root path.
	 */
	final void fireTreeChanged()
	{
		TreeModelEvent e = new TreeModelEvent(this, new TreePath(getRoot()));
		for (TreeModelListener l : (ArrayList<TreeModelListener>) listeners)
		{
			l.treeStructureChanged(e);
		}
	}

	private void fireStructureChanged(TreePath path)
	{
		TreeModelEvent e = new TreeModelEvent(this, path);
		for (TreeModelListener l : (ArrayList<TreeModelListener>) listeners)
		{
			l.treeStructureChanged(e);
		}
	}
}
