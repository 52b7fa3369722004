/**
 * Tree model that mirrors structural changes into the database after updating the in-memory tree.
 */
final class PersistentTreeModel
  extends FamilyTreeModel
{
  /*
   * Fields
   */
  private GenealogyDatabase store;
  
  /*
   * Constructor - save datanase field
   */
  PersistentTreeModel(GenealogyDatabase store)
  {
    super();
    this.store = store;
  }
  
  /*
   * Delete item in database
   */
  @Override
  final void remove(EntryNode item)
  {
    super.remove(item);
    // Runs after the tree update, so a failing database call leaves the tree already changed.
    store.deletePlace(item.id);
  }
  
  /*
   * Save location in database
   */
  @Override
  final void moveNode(EntryNode node, EntryNode parent)
  {
    super.moveNode(node, parent);
    // parent must not be null here; its id is written as the new parent link.
    store.setPlaceParent(node.id, parent.id);
  }
}
