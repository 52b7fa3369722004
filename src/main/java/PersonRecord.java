/**
 * Plain data holder for one event, with package-visible fields and no validation: the type in kind,
 * the sort order in sortIndex and the participants in personId, personId1 and personId2.
 */
final class PersonRecord {
  int     id;
  int     sortIndex;
  int     kind;
  String  date;
  int     personId;
  int     personId1;
  int     personId2;
  int     placeId;
  String  label;
  String  comment;
  String  note;
}
