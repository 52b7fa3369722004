/*
 * Place information
 */
final class PlaceRecord
{
  /**
   * A plain data holder with package-visible fields and no methods.
   */
  int id;
  String title;
  String translation;
  String description;
  double latitude;
  double longitude;
}
