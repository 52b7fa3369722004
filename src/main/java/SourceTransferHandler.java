final class SourceTransferHandler extends NodeTransferBase
{
	// drop - only book into category
	final boolean isValidDrop( EntryNode node, EntryNode parent )
	{
		// base drop conditions
		if( !super.isValidDrop( node, parent ) )
			return false;
		
		// only category can have children
		if( parent.parent.id == 0 )
			return true;
		
		return false;
	}
}
