/*
 * Shared non-modal window holding a SourceTreePanel; closing hides it, so later getInstance calls
 * reuse the same window and tree.
 */
import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;

final class SourcesDialog extends JDialog
{
	private static SourcesDialog instance;
	
	private SourcesDialog( JFrame owner )
	{
		super( owner, "Источники", false );
		
		setDefaultCloseOperation( JDialog.HIDE_ON_CLOSE );
		
		setLayout( new BorderLayout() );
		add( new SourceTreePanel( this ), BorderLayout.CENTER );
		
		pack();
		setResizable( true );
		setLocationRelativeTo( owner );
	}
	
	static SourcesDialog getInstance()
	{
		// Built on first use, with the main window as owner.
		if( instance == null )
			instance = new SourcesDialog( Main.getInstance() );
		return instance;
	}
}
