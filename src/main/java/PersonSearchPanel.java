/*
 * Person picker panel for a ModalDialog: loadPersons fills the full list, every change to the
 * search text narrows it, and a choice ends the owner dialog with the chosen id. The full Vector
 * in persons is kept as the source for each filter pass, while the list shows only the filtered
 * copy and the label its size. Pressing the choose button or activating a row both call
 * owner.finish with the selected id, but only when that id is positive. loadPersons must run
 * before the search text is edited, since filterPersons walks persons.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class PersonSearchPanel extends JPanel
	implements Activatable, ActionListener, DocumentListener
{
	private ModalDialog owner;
	
	private GenealogyDatabase database;
	
	// searching
	private JTextField searchField;
	
	// list
	private SelectableListPane personList;
	
	// status bar
	private JLabel countLabel;
	
	/**
	 * Unfiltered result of the last loadPersons call; null until that call.
	 */
	private Vector persons;
	
	PersonSearchPanel( ModalDialog owner )
	{
		super( new GridBagLayout() );
		
		this.owner = owner;
		
		database = GenealogyDatabase.getInstance();
		
		setBorder( BorderFactory.createTitledBorder(
			BorderFactory.createEtchedBorder( EtchedBorder.RAISED ),
			"Выберите персону", TitledBorder.LEADING,
			TitledBorder.BELOW_TOP,
			getFont().deriveFont( Font.BOLD, 16f ), new Color( 0x335588 ) ) );
		
		GridBagConstraints c = new GridBagConstraints();
		
		// Row 0 holds the label and field, row 1 the list across two columns with the button
		// beside it, row 2 the count at the line end.
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.insets = new Insets( 0, 4, 0, 4 );
		c.anchor = GridBagConstraints.LINE_START;
		add( new JLabel( "Поиск" ), c );
		
		searchField = new JTextField( 10 );
		searchField.getDocument().addDocumentListener( this );
		c.gridx = 1;
		c.gridy = 0;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		add( searchField, c );
		
		personList = new SelectableListPane();
		personList.setActivationListener( this );
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		add( personList, c );
		
		JButton button = new JButton( "Выбор" );
		button.addActionListener( this );
		c.gridx = 2;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.PAGE_START;
		add( button, c );
		
		countLabel = new JLabel( "0 персон" );
		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.LINE_END;
		add( countLabel, c );
	}
	
	public final void actionPerformed( ActionEvent e )
	{
		// set result
		int n = personList.getSelectedId();
		if( n > 0 )
			owner.finish( n );
	}

	/**
	 * All three document events re-run the filter, so typing, deleting and pasting each update the
	 * list at once.
	 */
	public final void changedUpdate( DocumentEvent e )
	{
		filterPersons();
	}
	
	public final void insertUpdate( DocumentEvent e )
	{
		filterPersons();
	}

	public final void removeUpdate( DocumentEvent e )
	{
		filterPersons();
	}
	
	public final void activate()
	{
		int n = personList.getSelectedId();
		if( n > 0 )
			owner.finish( n );
	}
	
	// load list with persons
	final void loadPersons( int sex )
	{
		// 2 means no filter by sex; 0 and 1 are passed on to the database.
		if( sex == 2 )
			persons = database.getAllPersons();		// all persons
		else
			persons = database.getPersonsBySex( sex );
		
		// load table
		personList.setItems( persons );
		countLabel.setText( persons.size() + " персон" );
		
		// focus table
		personList.requestFocus();
	}
	
	// filter list
	private void filterPersons()
	{
		// An empty search string matches every title, because indexOf of an empty string is 0; for
		// example "nn" matches "Anna" once both are lower-cased.
		String s = searchField.getText().trim().toLowerCase();
		Vector v = new Vector();
		for( Iterator i = persons.iterator(); i.hasNext(); )
		{
			Item item = (Item)i.next();
			if( item.title.toLowerCase().indexOf( s ) >= 0 )
				v.add( item );
		}
		
		// load table
		personList.setItems( v );
		countLabel.setText( v.size() + " персон" );
	}
}
