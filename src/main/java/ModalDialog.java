import java.awt.Window;

import javax.swing.JDialog;

/*
 * Base class for the dialogs
 */
class ModalDialog
  extends JDialog
{
  private int result;
  
  ModalDialog(Window parent, String title)
  {
    // Application-modal: setVisible(true) blocks the caller until finish or close hides the
    // dialog.
    super(parent, title, ModalityType.APPLICATION_MODAL);
    setDefaultCloseOperation(HIDE_ON_CLOSE);
  }
  
  final void reset()
  {
    // Call before showing; otherwise getResult returns the previous run's value.
    result = 0;
  }
  
  final int getResult()
  {
    return result;
  }

  /*
   * Store the result and hide the dialog
   */
  final void finish(int result)
  {
    this.result = result;
    setVisible(false);
  }
}
