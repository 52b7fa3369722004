import java.awt.BorderLayout;

import javax.swing.JDialog;

final class TreeDialog
  extends JDialog
{
  private static TreeDialog instance;

  private TreeDialog(Main owner)
  {
    super(owner, "Древо", false);
    setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
    setLayout(new BorderLayout());

    pack();
    setResizable(true);
    setLocationRelativeTo(owner);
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
