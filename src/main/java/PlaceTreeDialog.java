/*
 * Modal picker holding a SourceTreePanel with Select and Cancel buttons: Select ends the dialog
 * with the panel's selected source id, Cancel ends it with 0, and open resets before showing.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

final class PlaceTreeDialog extends ModalDialog implements ActionListener
{
	// source tree
	private SourceTreePanel sourceTree;
	
	// buttons
	private JButton selectButton, cancelButton;
	
	PlaceTreeDialog( JDialog owner )
	{
		super( owner, "Места" );
		
		setLayout( new BorderLayout() );
		add( sourceTree = new SourceTreePanel( this ), BorderLayout.CENTER );
		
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
			int n = sourceTree.getSelectedSourceId();
			// getSelectedSourceId returns 0 for no selection and for a top-level entry, so in
			// those cases Select leaves the dialog open.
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
