/*
 * Small icon button fixed at 20 by 16 pixels and never focused; the private constructor loads the
 * named icon and sets the size, the package constructor adds the tooltip.
 */
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JButton;

final class IconButton extends JButton
{
	private IconButton( String iconName )
	{
		super();
		
		// set icon
		setIcon( new ImageIcon( Icons.getImage( iconName ) ) );
		
		setMargin( null );
		setPreferredSize( new Dimension( 20, 16 ) );
		setMinimumSize( new Dimension( 20, 16 ) );
		setMaximumSize( new Dimension( 20, 16 ) );
		
		// hidden focus
		setFocusable( false );
	}

	IconButton( String iconName, String tooltip )
	{
		this( iconName );
		setToolTipText( tooltip );
	}
}
