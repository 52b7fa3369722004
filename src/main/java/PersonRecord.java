/**
 * Plain data holder for one event, with package-visible fields and no validation: the type in kind,
 * the sort order in sortIndex, the date in name, the participants in startPage, endPage and flags,
 * the place id in status and the note in shortName.
 */
final class PersonRecord {
  int     id;
  int     sortIndex;
  int     kind;
  String  name;
  int     startPage;
  int     endPage;
  int     flags;
  int     status;
  String  label;
  String  shortName;
  String  note;
}
