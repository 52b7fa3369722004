/**
 * Plain data holder for one person; gender uses the same codes as the form. birthYear and
 * deathYear hold the father's and the mother's id, birthPlace and deathPlace the birth and death
 * dates.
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
	int birthYear;
	int deathYear;
	String birthPlace;
	String deathPlace;
}
