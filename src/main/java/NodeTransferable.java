/*
 * Carries one EntryNode during a drag and offers exactly the flavor list of the NodeTransferBase
 * that created it. Asking for any other flavor throws UnsupportedFlavorException; otherwise the
 * stored node itself is returned.
 */
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

public final class NodeTransferable
  implements Transferable
{
  private EntryNode node;
  private NodeTransferBase handler;

  public NodeTransferable(NodeTransferBase handler, EntryNode node)
  {
    this.handler = handler;
    this.node = node;
  }

  @Override
  public final Object getTransferData(DataFlavor flavor)
    throws UnsupportedFlavorException
  {
    if(!isDataFlavorSupported(flavor))
    {
      throw new UnsupportedFlavorException(flavor);
    }
    return node;
  }

  @Override
  public final DataFlavor[] getTransferDataFlavors()
  {
    return handler.flavors;
  }

  @Override
  public final boolean isDataFlavorSupported(DataFlavor flavor)
  {
    return handler.nodeFlavor.equals(flavor);
  }
}
