/**
 * Plain data holder for one source: its name in surname, the translation in firstName, the
 * abbreviation in patronymic and the comment in notes.
 */
final class SourceRecord
{
	// source data
	int id;
	String surname;
	String firstName;
	String patronymic;
	String notes;
}
