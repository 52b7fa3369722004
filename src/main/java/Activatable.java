/**
 * Receiver of the default action of a list or a field, raised by a double click.
 */
interface Activatable
{
  /**
   * Runs the default action of the list or field that was double-clicked.
   */
  void activate();
}
