/*
 * Main application window: builds the menu bar and toolbar, opens the database, and routes every
 * command through actionPerformed by its command string. Menu items and toolbar buttons share
 * command keys, which also name their icons. Person commands open the shared list or card dialog,
 * read a positive id as a choice, then load, show, delete or merge that person. Closing the window
 * or choosing exit goes through confirmAndExit, which may save, shuts the database down and
 * disposes the frame. main sets the look and feel, option-pane button texts and a key dispatcher
 * before creating the window.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Main window with menu and toolbar
 */

public class Main extends JFrame implements ActionListener, WindowListener
{
	/**
	 * Set by the constructor; getInstance returns null until a Main has been built, and
	 * SourcesDialog uses it as its owner.
	 */
	private static Main mainInstance;
	
	// database connection
	private GenealogyDatabase database = null;
	
	// constructor
	Main()
	{
		super( "Ættvísi" );
		
		// Closing is left to windowClosing, so confirmAndExit can keep the window open when the
		// user chooses Cancel.
		setDefaultCloseOperation( JFrame.DO_NOTHING_ON_CLOSE );
		setSize( 600, 400 );
		setMaximizedBounds( GraphicsEnvironment.getLocalGraphicsEnvironment().
			getMaximumWindowBounds() );
		
		// location in center
		setLocationRelativeTo( null );
		
		// set icon
		setIconImage( Icons.getImage( "icon" ) );
		
		addWindowListener( this );
		
		mainInstance = this;
		
		// menubar
		JMenuBar menuBar = new JMenuBar();
		
		JMenu menu = new JMenu( "Файл" );
		menuBar.add( menu );
		// The second argument is both the action command matched in actionPerformed and the icon
		// name; Ctrl+S saves and Alt+X exits.
		menu.add( createMenuItem( "Сохранить", "save",
			KeyStroke.getKeyStroke( KeyEvent.VK_S, InputEvent.CTRL_MASK ) ) );
		menu.addSeparator();
		menu.add( createMenuItem( "Сохранить в архив", "backup", null ) );
		menu.addSeparator();
		menu.add( createMenuItem( "Консоль", "console", null ) );
		menu.addSeparator();
		menu.add( createMenuItem( "Выход", "exit",
			KeyStroke.getKeyStroke( KeyEvent.VK_X, InputEvent.ALT_MASK ) ) );
		
		menu = new JMenu( "Правка" );
		menuBar.add( menu );
		menu.add( createMenuItem( "Создать персону", "newperson",
			KeyStroke.getKeyStroke( KeyEvent.VK_N, InputEvent.CTRL_MASK ) ) );
		menu.add( createMenuItem( "Правка данных", "editperson",
			KeyStroke.getKeyStroke( KeyEvent.VK_E, InputEvent.CTRL_MASK ) ) );
		menu.add( createMenuItem( "Удалить персону", "deleteperson", null ) );
		menu.add( createMenuItem( "Объединить персоны", "mergepersons",
			null ) );
		menu.addSeparator();
		menu.add( createMenuItem( "Древо", "tree", null ) );
		menu.addSeparator();
		menu.add( createMenuItem( "Места", "places", null ) );
		menu.add( createMenuItem( "Источники", "sources", null ) );
		
		setJMenuBar( menuBar );
		
		// component
		Container pane = getContentPane();
		pane.setLayout( new BorderLayout() );
		
		// create toolbar
		JToolBar toolBar = new JToolBar();
		pane.add( toolBar, BorderLayout.NORTH );
		toolBar.add( createButton( "save", "Сохранить данные" ) );
		toolBar.addSeparator();
		toolBar.add( createButton( "newperson",
			"Создать новую персону" ) );
		toolBar.add( createButton( "editperson",
			"Редактировать персону" ) );
		toolBar.addSeparator();
		toolBar.add( createButton( "tree", "Древо" ) );
		toolBar.addSeparator();
		toolBar.add( createButton( "places", "Редактировать список мест" ) );
		toolBar.add( createButton( "sources",
			"Редактировать список источников" ) );
		toolBar.addSeparator();
		toolBar.add( createButton( "exit", "Выход из программы" ) );
		
		// connect database
		database = new GenealogyDatabase();
	}
	
	public void actionPerformed( ActionEvent e )
	{
		// Commands not matched by any branch below are ignored.
		String command = e.getActionCommand();
		
		if( command.equals( "newperson" ) )
		{
			// show person card
			PersonWindow cardWindow = PersonWindow.getInstance();
			cardWindow.openNew();
			
			// Only a positive id counts as a created person; zero or less means there is nothing
			// to load.
			int n = cardWindow.getResult();
			if( n > 0 )
				PersonDialog.getInstance().loadPerson( n );
		}
		else if( command.equals( "editperson" ) )
		{
			// show person list
			PersonsDialog listDialog = PersonsDialog.getInstance();
			listDialog.open();
			
			int n = listDialog.getResult();
			if( n > 0 )
				PersonDialog.getInstance().loadPerson( n );
		}
		else if( command.equals( "tree" ) )
		{
			// show person list
			PersonsDialog listDialog = PersonsDialog.getInstance();
			listDialog.open();
			
			int n = listDialog.getResult();
			// The tree opens only when a person was picked, with that person at its top.
			if( n > 0 )
				TreeDialog.getInstance().showPerson( n );
		}
		else if( command.equals( "deleteperson" ) )
		{
			PersonsDialog listDialog = PersonsDialog.getInstance();
			listDialog.open();
			
			int n = listDialog.getResult();
			// The name is read before deletion so the prompt can show it; answering no or closing
			// the prompt keeps the person.
			if( n > 0 && confirm( "Удалить персону " + database.getPersonName( n ) + "?" ) )
				database.deletePerson( n );
		}
		else if( command.equals( "mergepersons" ) )
		{
			// first the person kept, then the one merged into it
			PersonsDialog listDialog = PersonsDialog.getInstance();
			listDialog.open();
			int kept = listDialog.getResult();
			if( kept <= 0 )
				return;
			// The same list dialog is reopened for the second pick; cancelling either pick stops
			// the merge.
			listDialog.open();
			int merged = listDialog.getResult();
			
			// The same person picked twice does nothing.
			if( merged > 0 && merged != kept && confirm( "Объединить персону " +
				database.getPersonName( merged ) + " с персоной " +
				database.getPersonName( kept ) + "?" ) )
			{
				database.mergePersons( kept, merged );
				// The kept person is reloaded after the merge so the person dialog shows its
				// current data.
				PersonDialog.getInstance().loadPerson( kept );
			}
		}
		else if( command.equals( "places" ) )
		{
			PlacesDialog.getInstance().setVisible( true );
		}
		else if( command.equals( "sources" ) )
		{
			SourcesDialog.getInstance().setVisible( true );
		}
		else if( command.equals( "save" ) )
		{
			database.commit();
		}
		else if( command.equals( "console" ) )
		{
			ConsoleDialog.showConsole();
		}
		else if( command.equals( "backup" ) )
		{
			database.backup();
		}
		else if( command.equals( "exit" ) )
		{
			confirmAndExit();
		}
	}
	
	public void windowActivated( WindowEvent e ) { }
	public void windowClosed( WindowEvent e ) { }
	public void windowClosing( WindowEvent e )
	{
		confirmAndExit();
	}
	public void windowDeactivated( WindowEvent e ) { }
	public void windowDeiconified( WindowEvent e ) { }
	public void windowIconified( WindowEvent e ) { }
	public void windowOpened( WindowEvent e ) { }
	
	// create button for toolbar
	private JButton createButton( String command, String tooltip )
	{
		// The command doubles as the icon name and matches the menu item with the same key, so
		// both run the same branch of actionPerformed.
		JButton button = new JButton( Icons.getIcon( command ) );
		button.setFocusable( false );
		button.addActionListener( this );
		button.setActionCommand( command );
		button.setToolTipText( tooltip );
		return button;
	}
	
	// create menu item
	private JMenuItem createMenuItem( String caption, String key,
		KeyStroke accel )
	{
		JMenuItem item = new JMenuItem( caption,
			new FixedSizeImageIcon( Icons.getImage( key ) ) );
		item.setActionCommand(key);
		item.addActionListener( this );
		if( accel != null )
			item.setAccelerator( accel );
		
		return item;
	}
	
	// ask a question answered Да or Нет
	private boolean confirm( String question )
	{
		// True only for the yes button; no or closing the prompt gives false.
		return JOptionPane.showConfirmDialog( this, question, "Ættvísi",
			JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE ) ==
			JOptionPane.YES_OPTION;
	}
	
	// exit application
	private void confirmAndExit()
	{
		// database is set to null after shutdown, so a second call only disposes the frame.
		if( database != null )
		{
			// save changes
			
			if( database.isModified() )
			{
				// Cancel returns and keeps the window open; Yes commits first; No, or closing the
				// prompt, which returns neither value, goes on to shut down without saving.
				int n = JOptionPane.showConfirmDialog( this,
					"Сохранить изменения в базу данных?", "Ættvísi",
					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE );
				
				// cancel
				if( n == JOptionPane.CANCEL_OPTION )
					return;
				
				// save changes
				if( n == JOptionPane.YES_OPTION )
					database.commit();
			}
			
			database.shutdown();
			database = null;
		}
		
		// The frame only closes here, since the default close operation does nothing.
		dispose();
	}
	
	public static Main getInstance()
	{
		return mainInstance;
	}
	
	public static void main( String[] args )
	{
		// set Metal look-and-feel
		try
		{
			// The look and feel is set before any window is built so every component uses it; a
			// failure is printed and startup goes on with the default.
			UIManager.put( "swing.boldMetal", Boolean.FALSE );
			MetalLookAndFeel.setCurrentTheme( new CustomFontTheme() );
			JDialog.setDefaultLookAndFeelDecorated(true);
			UIManager.setLookAndFeel( new MetalLookAndFeel() );
		}
		catch( UnsupportedLookAndFeelException ulafex )
		{
			System.err.println( ulafex );
		}
		
		// Labels for the yes, no and cancel buttons of every JOptionPane, used by confirm and
		// confirmAndExit.
		UIManager.put( "OptionPane.yesButtonText", "Да" );
		UIManager.put( "OptionPane.noButtonText", "Нет" );
		UIManager.put( "OptionPane.cancelButtonText", "Отмена" );
		
		// keyboard manager
		KeyboardFocusManager kfm =
			KeyboardFocusManager.getCurrentKeyboardFocusManager();
		// Registered on the current focus manager, so it sees key events of every window before
		// they reach the focused component.
		kfm.addKeyEventDispatcher( new AccentKeyDispatcher() );
		
		// create main window
		Main mainWindow = new Main();
		mainWindow.setVisible( true );
	}
}
