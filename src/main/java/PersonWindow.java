/*
 * Single shared dialog holding only a PersonFormPanel and an ActionBar, created on the first
 * getInstance call with the Main window as parent. openNew resets the dialog and clears the form
 * before showing it.
 */
import java.awt.BorderLayout;

import javax.swing.JFrame;

final class PersonWindow
	extends ModalDialog
{
	private PersonFormPanel personForm;
	private static PersonWindow instance;

	private PersonWindow(JFrame parent)
	{
		super(parent, "Персоны");
		this.setLayout(new BorderLayout());

		this.add(personForm = new PersonFormPanel(this), BorderLayout.CENTER);
		this.add(new ActionBar(this), BorderLayout.SOUTH);

		this.pack();
		this.setResizable(false);
		this.setLocationRelativeTo(parent);
	}

	final void openNew()
	{
		super.reset();
		personForm.clearForm();
		this.setVisible(true);
	}

	static PersonWindow getInstance()
	{
		if (instance == null)
		{
			instance = new PersonWindow(Main.getInstance());
		}
		return instance;
	}
}
