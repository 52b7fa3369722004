/*
 * Modal picker holding a TreePanel with Select and Cancel buttons; Select ends the dialog with the
 * selected id, Cancel ends it with 0, and open resets the dialog before showing it.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

final class PlaceListDialog extends ModalDialog implements ActionListener
{
	// place list
	private TreePanel placeList;
	
	// buttons
	private JButton selectButton, cancelButton;
	
	PlaceListDialog( JDialog owner )
	{
		super( owner, "Места" );
		
		setLayout( new BorderLayout() );
		add( placeList = new TreePanel( this ), BorderLayout.CENTER );
		
		JPanel panel = new JPanel();
		selectButton = new JButton( "Выбрать" );
		selectButton.addActionListener( this );
		panel.add( selectButton );
		cancelButton = new JButton( "Отмена" );
		cancelButton.addActionListener( this );
		panel.add( cancelButton );
		add( panel, BorderLayout.SOUTH );
		
		pack();
		setResizable( false );
		setLocationRelativeTo( owner );
	}

	// button commands
	public final void actionPerformed( ActionEvent e )
	{
		if( e.getSource() == selectButton )
		{
			// set result
			int n = placeList.getSelectedId();
			// A zero id, as with nothing selected, leaves the dialog open so the user can pick
			// again.
			if( n > 0 )
				finish( n );
		}
		else if( e.getSource() == cancelButton )
			finish( 0 );
	}
	
	// show dialog
	final void open()
	{
		super.reset();
		
		setVisible( true );
	}
}
