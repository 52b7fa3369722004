/*
 * Place information
 */
final class PlaceRecord
{
  /**
   * Plain data holder with no validation; coordinates are stored as given. source holds the
   * translation of the title.
   */
  int id;
  String title;
  String source;
  String description;
  double latitude;
  double longitude;
}
