import java.text.Collator;
import java.util.Comparator;

/**
 * Alphabetical order of Items by title, shared by the person lists and the trees.
 */
final class SortOrder
  implements Comparator
{
  private static final SortOrder instance = new SortOrder();
  /**
   * Uses the default locale's Collator, so titles sort by that locale's rules rather than by char
   * code.
   */
  private final Collator collator = Collator.getInstance();

  static SortOrder getInstance()
  {
    return instance;
  }

  @Override
  public int compare(Object o1, Object o2)
  {
    // Throws ClassCastException for anything but an Item.
    return collator.compare(((Item) o1).title, ((Item) o2).title);
  }
}
