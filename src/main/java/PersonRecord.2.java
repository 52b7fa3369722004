/**
 * Plain data holder with package-visible fields and no validation.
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
