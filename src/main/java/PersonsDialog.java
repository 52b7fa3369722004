/*
 * A modal person dialog, built once, that holds a PersonSearchPanel above an ActionBar. open
 * clears the previous result, reloads the persons and then shows the dialog. Because the
 * ModalDialog base is application-modal, setVisible blocks until the dialog is hidden.
 */
import java.awt.BorderLayout;

import javax.swing.JFrame;

final class PersonsDialog
  extends ModalDialog
{
  private PersonSearchPanel personsPanel;

  /*
   * Singleton instance
   */
  private static PersonsDialog instance;

  /*
   * Constructor - build dialog
   */
  private PersonsDialog(JFrame parent)
  {
    super(parent, "Персоны");
    setLayout(new BorderLayout());

    // Create forms
    personsPanel = new PersonSearchPanel(this);
    add(personsPanel, BorderLayout.CENTER);

    // Buttons
    add(new ActionBar(this), BorderLayout.SOUTH);
    pack();
    setLocationRelativeTo(parent);
  }

  final void open()
  {
    reset();
    personsPanel.loadPersons(2);
    setVisible(true);
  }

  /*
   * Return single instance
   */
  static final PersonsDialog getInstance()
  {
    // The dialog is built on the first request, with the main window as its parent, and reused
    // afterwards.
    if (instance == null)
      instance = new PersonsDialog(Main.getInstance());
    return instance;
  }
}
