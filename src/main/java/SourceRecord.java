/**
 * Plain data holder for one source.
 */
final class SourceRecord
{
	// source data
	int id;
	String title;
	String translation;
	String abbreviation;
	String notes;
}
