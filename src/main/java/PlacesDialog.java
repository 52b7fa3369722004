/*
 * A single non-modal window wrapping a TreePanel, created on first request. Closing it only hides
 * it, so the same tree and its state come back on the next getInstance.
 */
import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;

final class PlacesDialog
  extends JDialog
{
  /*
   * Singleton instance
   */
  private static PlacesDialog instance;
  
  /*
   * Constructor - initialize dialog
   */
  private PlacesDialog(JFrame parent)
  {
    // false makes it non-modal, so the parent window stays usable while it is open.
    super(parent, "Места", false);
    setDefaultCloseOperation(HIDE_ON_CLOSE);
    setLayout(new BorderLayout());
    add(new TreePanel(this), BorderLayout.CENTER);
    pack();
    setResizable(true);
    setLocationRelativeTo(parent);
  }

  /*
   * Return single instance
   */
  static final PlacesDialog getInstance()
  {
    if (instance == null)
      instance = new PlacesDialog(Main.getInstance());
    return instance;
  }
}
