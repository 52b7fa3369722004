/*
 * Button that shows the icon for one of three sex values and lets the user change it. A click on
 * the button opens a popup menu below it; picking an item stores the value with setSex, then
 * forwards an ActionEvent with command "sex" to the one outside listener. setBlocked(true) stops
 * both the popup and any change, and makeCompact switches to fixed-size icons without margins.
 */
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

final class GenderButton extends JButton implements ActionListener
{
	// sex images: male, female, unknown
	private final Image[] icons = {
			Icons.getImage( "male" ), Icons.getImage( "female" ),
			Icons.getImage( "unknown" )
			};
	
	/**
	 * Index into icons: 0 male, 1 female, 2 unknown; setSex needs a value in that range or the
	 * array access throws.
	 */
	private int sex = 2;
	
	// sex selection menu
	private JPopupMenu popupMenu;
	private JMenuItem maleItem, femaleItem, unknownItem;

	private boolean iconOnly = false;
	
	// block menu
	private boolean blocked = false;
	
	// bypass command
	private ActionListener listener = null;
	
	GenderButton()
	{
		super();
		setMargin( new Insets( 2, 2, 2, 2 ) );
		setToolTipText( "пол" );
		setFocusable( false );
		
		// popup menu with sex
		popupMenu = new JPopupMenu();
		
		// male
		maleItem = new JMenuItem( "мужчина" );
		maleItem.addActionListener( this );
		popupMenu.add( maleItem );
		
		// female
		femaleItem = new JMenuItem( "женщина" );
		femaleItem.addActionListener( this );
		popupMenu.add( femaleItem );
		
		// unknown
		unknownItem = new JMenuItem( "неизвестно" );
		unknownItem.addActionListener( this );
		popupMenu.add( unknownItem );
		
		// own action
		super.addActionListener( this );
		// Needed because the icon is only ever set inside setSex.
		setSex( 2 );
	}

	public final void actionPerformed( ActionEvent e )
	{
		// block actions
		if( blocked )
			return;
		
		if( e.getSource() == this )
		{
			popupMenu.show( this, 0, getHeight() );
			return;
		}
		
		if( e.getSource() == maleItem )
			setSex( 0 );
		else if( e.getSource() == femaleItem )
			setSex( 1 );
		else if( e.getSource() == unknownItem )
			setSex( 2 );
		
		// bypass command
		if( listener != null )
			listener.actionPerformed( new ActionEvent( this,
					ActionEvent.ACTION_PERFORMED, "sex" ) );
	}
	
	// set command
	public final void addActionListener( ActionListener newListener )
	{
		// Replaces rather than adds, so only the latest outside listener is kept; the constructor
		// registers the button itself through super.
		listener = newListener;
	}
	
	// sex
	final int getSex()
	{
		return sex;
	}
	
	final void setSex( int s )
	{
		sex = s;
		// Changing the value in code does not notify the outside listener; only menu picks do.
		if( iconOnly )
			setIcon( new FixedSizeImageIcon( icons[ sex ] ) );
		else
			setIcon( new ImageIcon( icons[ sex ] ) );
	}
	
	// make button compact
	final void makeCompact()
	{
		iconOnly = true;
		setMargin( new Insets( 0, 0, 0, 0 ) );
		setSex( sex );
	}
	
	// block or unblock sex changes
	final void setBlocked( boolean b )
	{
		blocked = b;
	}
}
