import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTree;

final class TreeDialog
  extends JDialog
{
  private static TreeDialog instance;

  private JTree tree;
  private GenealogyDatabase store = GenealogyDatabase.getInstance();

  private TreeDialog(Main owner)
  {
    super(owner, "Древо", false);
    setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
    setLayout(new BorderLayout());
    tree = new JTree(new FamilyTreeModel());
    // The root is hidden, so the chosen person is the top of the tree.
    tree.setRootVisible(false);
    JScrollPane scrollPane = new JScrollPane(tree);
    scrollPane.setPreferredSize(new Dimension(400, 320));
    add(scrollPane, BorderLayout.CENTER);

    pack();
    setResizable(true);
    setLocationRelativeTo(owner);
  }

  /**
   * Shows the person with father and mother under them, and theirs under them, as far as the
   * birth records go, all expanded.
   */
  final void showPerson(int id)
  {
    FamilyTreeModel model = new FamilyTreeModel();
    addAncestors((EntryNode)model.getRoot(), id);
    tree.setModel(model);
    for (int i = 0; i < tree.getRowCount(); i++)
      tree.expandRow(i);
    setVisible(true);
  }

  private void addAncestors(EntryNode node, int id)
  {
    EntryNode person = new EntryNode(id, store.getPersonName(id));
    node.addChild(person);
    PersonRecord2 record = store.loadPerson(id);
    if (record.fatherId > 0)
      addAncestors(person, record.fatherId);
    if (record.motherId > 0)
      addAncestors(person, record.motherId);
  }

  /**
   * Returns the one shared dialog, creating it on the first call. The dialog is not shown here.
   */
  static TreeDialog getInstance()
  {
    if (instance == null)
    {
      instance = new TreeDialog(Main.getInstance());
    }
    return instance;
  }
}
