/*
 * Panel for one parent slot, father or mother according to the male flag, showing the parent in a
 * PlaceField above three icon buttons. Button clicks and activate() become SELECT, GOTO or DELETE
 * requests to the ActionCallback given by setListener; with no callback set they are ignored.
 * setParentState updates the field's id and enables go-to and delete only for a nonzero id.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

final class ParentsPanel
	extends JPanel
	implements Activatable, ActionListener
{
	private PlaceField parentChooser;
	private IconButton selectButton;
	private IconButton gotoButton;
	private IconButton deleteButton;
	private ActionCallback listener;

	ParentsPanel(boolean male)
	{
		super(new GridBagLayout());

		Border etched = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
		this.setBorder(
			BorderFactory.createTitledBorder(
			etched, male? "Отец": "Мать", TitledBorder.LEADING,
			TitledBorder.BELOW_TOP, getFont().deriveFont(Font.BOLD, 16f), new Color(0x662266)));

		// The field spans all three columns of row 0 and takes any extra width; the buttons sit at
		// natural size in columns 0 to 2 of row 1.
		GridBagConstraints gc = new GridBagConstraints();
		parentChooser = new PlaceField();
		parentChooser.setListener(this);
		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridwidth = 3;
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		this.add(parentChooser, gc);

		if (male)
		{
			selectButton = new IconButton("man", "Выбрать отца");
		}
		else
		{
			selectButton = new IconButton("woman", "Выбрать мать");
		}
		selectButton.addActionListener(this);
		gc.gridx = 0;
		gc.gridy = 1;
		gc.gridwidth = 1;
		gc.weightx = 0;
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.LINE_START;
		gc.insets = new Insets(0, 4, 0, 4);
		this.add(selectButton, gc);

		if (male)
		{
			gotoButton = new IconButton("arrownw", "Перейти к отцу");
		}
		else
		{
			gotoButton = new IconButton("arrowne", "Перейти к матери");
		}
		gotoButton.addActionListener(this);
		// Only gridx changes for the next two buttons, so they reuse row 1, the anchor and the
		// insets set above.
		gc.gridx = 1;
		this.add(gotoButton, gc);

		deleteButton = new IconButton("minus", male? "Удалить отца": "Удалить мать");
		deleteButton.addActionListener(this);
		gc.gridx = 2;
		this.add(deleteButton, gc);
	}

	public final void actionPerformed(ActionEvent e)
	{
		if (listener == null)
		{
			return;
		}
		if (e.getSource() == selectButton)
		{
			listener.onAction(this, NodeAction.SELECT);
		}
		else if (e.getSource() == gotoButton)
		{
			listener.onAction(this, NodeAction.GOTO);
		}
		else if (e.getSource() == deleteButton)
		{
			listener.onAction(this, NodeAction.DELETE);
		}
	}

	public final void activate()
	{
		if (listener == null)
		{
			return;
		}
		// An id of 0 is treated as no parent chosen, so activation asks to select one; otherwise
		// it asks to go to the current one.
		if (parentChooser.getId() == 0)
		{
			listener.onAction(this, NodeAction.SELECT);
		}
		else
		{
			listener.onAction(this, NodeAction.GOTO);
		}
	}

	final void setListener(ActionCallback listener)
	{
		this.listener = listener;
	}

	final void setParentState(int pid)
	{
		parentChooser.setId(pid);
		gotoButton.setEnabled(pid != 0);
		deleteButton.setEnabled(pid != 0);
	}
}
