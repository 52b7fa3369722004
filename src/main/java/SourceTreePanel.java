import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Source tree with buttons to add categories and books, edit them and remove them; top-level nodes
 * are categories and their children are books.
 */
final class SourceTreePanel extends JPanel implements ActionListener
{
	private JTree tree;
	private FamilyTreeModel treeModel;
	
	// tree editing
	private JButton addCategoryButton, addBookButton, editButton, removeButton;
	
	// actual database
	private GenealogyDatabase database;
	
	// source dialog
	private SourceDialog sourceDialog;
	
	SourceTreePanel( JDialog owner )
	{
		super( new BorderLayout() );
		
		database = GenealogyDatabase.getInstance();
		
		// active tree
		treeModel = database.getSourceTree();
		tree = new JTree( treeModel );
		tree.setTransferHandler( new SourceTransferHandler() );
		tree.setDragEnabled( true );
		tree.setDropMode( DropMode.ON );
		
		tree.setRootVisible( false );
		tree.getSelectionModel().setSelectionMode(
			TreeSelectionModel.SINGLE_TREE_SELECTION );
		
		// tree scroll
		JScrollPane scrollPane = new JScrollPane( tree );
		scrollPane.setPreferredSize( new Dimension( 320, 240 ) );
		add( scrollPane, BorderLayout.CENTER );
		
		// tree buttons
		JPanel panel = new JPanel();
		panel.setLayout( new BoxLayout( panel, BoxLayout.PAGE_AXIS ) );
		addCategoryButton = createButton( "addcat" );
		panel.add( addCategoryButton );
		panel.add( Box.createVerticalGlue() );
		addBookButton = createButton( "addbook" );
		panel.add( addBookButton );
		panel.add( Box.createVerticalGlue() );
		editButton = createButton( "edit" );
		panel.add( editButton );
		panel.add( Box.createVerticalGlue() );
		removeButton = createButton( "minus" );
		panel.add( removeButton );
		add( panel, BorderLayout.EAST );
		
		// source editing dialog
		sourceDialog = new SourceDialog( owner, database );
	}
	
	public final void actionPerformed( ActionEvent e )
	{
		EntryNode sourceNode =
			(EntryNode)tree.getLastSelectedPathComponent();
		
		if( e.getSource() == editButton )
		{
			// nothing selected
			if( sourceNode == null ) return;
			
			// An id of zero marks a node without a database record, which cannot be edited.
			if( sourceNode.id != 0 )
			{
				// open dialog
				sourceDialog.loadSource( sourceNode.id );
				
				int id = sourceDialog.getSourceId();
				if( id > 0 )
				{
					// set name
					sourceNode.title = database.getSourceName( id );
					treeModel.fireTreeChanged();
				}
			}
			
			return;
		}
		
		if( e.getSource() == removeButton )
		{
			// nothing selected
			if( sourceNode == null ) return;
			
			// delete only a non-root node without children
			if( sourceNode.parent != null && sourceNode.childCount() == 0 )
				treeModel.remove( sourceNode );

			return;
		}
		
		// no category when adding a book
		if( e.getSource() == addBookButton && sourceNode == null )
			return;
		
		// open source dialog
		sourceDialog.loadSource( 0 );
		int id = sourceDialog.getSourceId();
		// Zero means the dialog was cancelled, so no node is created.
		if( id == 0 ) return;
		
		// create node for the new record
		EntryNode newNode = new EntryNode( id, database.getSourceName( id ) );
		if( e.getSource() == addCategoryButton )
			treeModel.moveNode( newNode, (EntryNode)treeModel.getRoot() );
		if( e.getSource() == addBookButton )
		{
			// choose parent node: node, or its parent if it's leaf
			if( sourceNode.parent != treeModel.getRoot() )
				sourceNode = sourceNode.parent;
			treeModel.moveNode( newNode, sourceNode );
		}
		
		// select added node
		TreePath newPath = new TreePath( treeModel.getPathToRoot( newNode ) );
		tree.scrollPathToVisible( newPath );
		tree.addSelectionPath( newPath );
	}
	
	// return selected source id
	final int getSelectedSourceId()
	{
		// nothing selected
		EntryNode sourceNode =
			(EntryNode)tree.getLastSelectedPathComponent();
		if( sourceNode == null ) return 0;

		// verify that selected entry is not a category
		int level = 0;
		EntryNode parent = sourceNode;
		while( ( parent = parent.parent ) != null )
			level++;
		// Level 1 means a direct child of the root, which is a category, so it is not a valid
		// pick.
		if( level == 1 ) return 0;
		
		return sourceNode.id;
	}
	
	// create button with icon
	private JButton createButton( String iconName )
	{
		JButton button = new JButton( Icons.getIcon( iconName ) );
		button.setMargin( null );
		button.setPreferredSize( new Dimension( 20, 16 ) );
		button.setMinimumSize( new Dimension( 20, 16 ) );
		button.setMaximumSize( new Dimension( 20, 16 ) );
		button.addActionListener( this );
		return button;
	}
}
