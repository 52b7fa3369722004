/**
 * Source tree whose structure changes are written through to the database.
 */
final class SourceTreeModel extends FamilyTreeModel
{
	// database
	private GenealogyDatabase database;
	
	SourceTreeModel( GenealogyDatabase database )
	{
		super();
		this.database = database;
	}
	
	// add leaf property
	public final boolean isLeaf( Object node )
	{
		// leaf = everything that is not top-level
		if( node == getRoot() )
			return false;
		
		// Nodes below the top level are books and never show as expandable.
		if( ( (EntryNode)node ).parent != getRoot() )
			return true;
		
		return false;
	}
	
	// remove node
	final void remove( EntryNode node )
	{
		// The node leaves the tree before its database record is deleted.
		super.remove( node );
		
		// remove from database
		database.deleteSource( node.id );
	}
	
	// move node
	final void moveNode( EntryNode node, EntryNode parent )
	{
		// move in tree structure
		super.moveNode( node, parent );
		
		// update in database
		database.setSourceParent( node.id, parent.id );
	}
}
