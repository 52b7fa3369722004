/*
 * Form for creating a new person: a sex selector, two name rows labelled ON and RU, and a create
 * button. Leaving a text field triggers inference: patronym endings or prefixes, and a name lookup
 * in GenealogyDatabase, fill the sex while it is unset, and empty RU fields are filled from the
 * database. The create button rejects an unset sex; otherwise it stores the person and hands the
 * new id to the owning dialog's finish. Callers run prepare or clearForm before showing the form
 * to reset it.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

final class PersonFormPanel
	extends JPanel
	implements ActionListener, FocusListener
{
	private ModalDialog owner;
	private GenealogyDatabase store;
	private GenderButton genderSelector;
	private JTextField nameField;
	private JTextField patronymField;
	private JTextField altNameField;
	private JTextField altPatronymField;

	PersonFormPanel(ModalDialog owner)
	{
		super(new GridBagLayout());
		this.owner = owner;
		store = GenealogyDatabase.getInstance();

		Border etched = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
		this.setBorder(
			BorderFactory.createTitledBorder(
			etched, "Новая персона", TitledBorder.LEADING,
			TitledBorder.BELOW_TOP, getFont().deriveFont(Font.BOLD, 16f), new Color(0x335588)));

		// Row 0 holds the column labels and rows 1 and 2 hold the ON and RU fields; the sex
		// selector in column 0 and the button in column 4 each span both rows.
		GridBagConstraints gc = new GridBagConstraints();

		//sex
		genderSelector = new GenderButton();
		gc.gridx = 0;
		gc.gridy = 1;
		gc.gridwidth = 1;
		gc.gridheight = 2;
		gc.anchor = GridBagConstraints.CENTER;
		this.add(genderSelector, gc);

		// labels
		gc.gridx = 2;
		gc.gridy = 0;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.insets = new Insets(0, 4, 0, 4);
		gc.anchor = GridBagConstraints.LINE_START;
		this.add(new JLabel("Имя"), gc);
		gc.gridx = 3;
		this.add(new JLabel("Отчество"), gc);

		gc.gridx = 1;
		gc.gridy = 1;
		this.add(new JLabel("ON"), gc);
		gc.gridy = 2;
		this.add(new JLabel("RU"), gc);

		// fields
		nameField = new JTextField(8);
		nameField.addFocusListener(this);
		gc.gridx = 2;
		gc.gridy = 1;
		this.add(nameField, gc);
		patronymField = new JTextField(12);
		patronymField.addFocusListener(this);
		gc.gridx = 3;
		gc.gridy = 1;
		this.add(patronymField, gc);

		altNameField = new JTextField(8);
		altNameField.addFocusListener(this);
		gc.gridx = 2;
		gc.gridy = 2;
		this.add(altNameField, gc);
		altPatronymField = new JTextField(12);
		altPatronymField.addFocusListener(this);
		gc.gridx = 3;
		gc.gridy = 2;
		this.add(altPatronymField, gc);

		JButton createBtn = new JButton("Создать");
		gc.gridx = 4;
		gc.gridy = 1;
		gc.gridwidth = 1;
		gc.gridheight = 2;
		gc.anchor = GridBagConstraints.PAGE_START;
		this.add(createBtn, gc);
		createBtn.addActionListener(this);
	}

	public final void actionPerformed(ActionEvent e)
	{
		// sex 2 means not set yet
		if (genderSelector.getSex() == 2)
		{
			JOptionPane.showMessageDialog(this, "Укажите пол");
			return;
		}
		int id = store.addPerson(
			nameField.getText(), patronymField.getText(), altNameField.getText(),
			altPatronymField.getText(), genderSelector.getSex());

		owner.finish(id);
	}

	public final void focusGained(FocusEvent e)
	{
	}
	/**
	 * Each step only fills blanks: sex is set only while it is still 2, and RU text only when its
	 * field is empty, so typed input is not overwritten here. Example: leaving the patronym field
	 * with text ending in son sets sex 0, and a blank RU patronym is filled from findRussianName.
	 */
	public final void focusLost(FocusEvent e)
	{
		// set gender: 0 male, 1 female
		if (genderSelector.getSex() == 2)
		{
			if (e.getSource() == patronymField)
			{
				if (patronymField.getText().endsWith("son"))
				{
					genderSelector.setSex(0);
				}
				else if (patronymField.getText().endsWith("dóttir"))
				{
					genderSelector.setSex(1);
				}
			}
			else if (e.getSource() == altPatronymField)
			{
				if (altPatronymField.getText().startsWith("сын"))
				{
					genderSelector.setSex(0);
				}
				else if (altPatronymField.getText().startsWith("дочь"))
				{
					genderSelector.setSex(1);
				}
			}
		}
		// AUTOFILL
		// ON to RU names
		String alt;
		if (e.getSource() == nameField)
		{
			if (altNameField.getText().isEmpty())
			{
				alt = store.findRussianName("name", nameField.getText());
				if (alt != null)
				{
					altNameField.setText(alt);
				}
			}
		}

		if (e.getSource() == patronymField)
		{
			if (altPatronymField.getText().isEmpty())
			{
				alt = store.findRussianName("patr", patronymField.getText());
				if (alt != null)
				{
					altPatronymField.setText(alt);
				}
			}
		}

		// name to gender
		if (e.getSource() == nameField)
		{
			if (genderSelector.getSex() == 2)
			{
				genderSelector.setSex(store.findSex(nameField.getText()));
			}
		}
	}

	final void clearForm()
	{
		nameField.setText(null);
		patronymField.setText(null);
		altNameField.setText(null);
		altPatronymField.setText(null);
		// Back to unset, and unlocked in case prepare locked it on an earlier opening.
		genderSelector.setSex(2);
		genderSelector.setEnabled(true);

		nameField.requestFocusInWindow();
	}

	final void prepare(int sex)
	{
		clearForm();
		// sex 0 or 1 is taken as a fixed gender code and locks the selector; other values leave it
		// free.
		if (sex < 2)
		{
			genderSelector.setSex(sex);
			genderSelector.setEnabled(false);
		}
	}
}
