/*
 * Builds a panel whose single button, placed at the trailing edge by FlowLayout, calls finish(0)
 * on the owning ModalDialog every time it is pressed.
 */
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

final class ActionBar
  extends JPanel
  implements ActionListener
{
  private ModalDialog owner;

  ActionBar(ModalDialog owner)
  {
    super(new FlowLayout(FlowLayout.TRAILING));
    this.owner = owner;

    JButton b = new JButton("Отмена");
    b.addActionListener(this);
    add(b);
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    owner.finish(0);
  }
}
