/**
 * One listed record: its id, a title and an optional subtitle drawn in grey after it. A tree shows
 * the node by its title.
 */
class Item
{
  int id;
  String title;
  String subtitle;

  Item(int id, String title, String subtitle)
  {
    this.id = id;
    this.title = title;
    this.subtitle = subtitle;
  }

  @Override
  public String toString()
  {
    // Only the title, so a tree or list built on Items never shows the subtitle.
    return title;
  }
}
