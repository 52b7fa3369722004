import java.awt.BorderLayout;

import javax.swing.JDialog;

/**
 * Person dialog with a new-person form above a search list of persons.
 */
final class PersonDialog2
	extends ModalDialog
{
	private PersonFormPanel personForm;
	private PersonSearchPanel personList;

	PersonDialog2(JDialog parent)
	{
		super(parent, "Персоны");
		this.setLayout(new BorderLayout());

		this.add(personForm = new PersonFormPanel(this), BorderLayout.NORTH);
		this.add(personList = new PersonSearchPanel(this), BorderLayout.CENTER);
		this.add(new ActionBar(this), BorderLayout.SOUTH);
		this.pack();
		this.setResizable(false);
		this.setLocationRelativeTo(parent);
	}

	final void showPerson(int sex)
	{
		// Clears any previous dialog result before reuse.
		super.reset();
		personForm.prepare(sex);
		// The form and the list are both seeded with sex before the dialog is shown.
		personList.loadPersons(sex);
		this.setVisible(true);
	}
}
