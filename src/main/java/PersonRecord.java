/**
 * Plain data holder for one person's names and notes.
 */
final class PersonRecord
{
	// person data
	int id;
	String surname;
	String firstName;
	String patronymic;
	String notes;
}
