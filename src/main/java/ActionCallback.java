/*
 * Receives an action request together with the component that raised it.
 */
import javax.swing.JComponent;

interface ActionCallback
{
	void onAction(JComponent c, NodeAction action);
}
