/**
 * Plain field holder for one person, with no methods or checks.
 */
final class PersonRecord2
{
	int id;
	String name;
	String patronym;
	String altName;
	String altPatronym;
	int gender;
	String note;
	int fatherId;
	int motherId;
	String birthDate;
	String deathDate;
}
