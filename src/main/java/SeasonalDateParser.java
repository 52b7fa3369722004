/*
 * Parses a date string into year, season, month and day fields; fields it does not find stay 0. A
 * leading "um " is dropped. A season name followed by a separator and a year sets season 1 to 4
 * and the year; otherwise dd.MM.yyyy, then MM.yyyy, then yyyy are tried in turn.
 */
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

final class SeasonalDateParser
{
	private static final String[] SEASON_NAMES = { "vetr", "vár", "sumar", "haust" };
	private static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("dd.MM.yyyy");
	private static final SimpleDateFormat MONTH_FORMAT = new SimpleDateFormat("MM.yyyy");
	private static final SimpleDateFormat YEAR_FORMAT = new SimpleDateFormat("yyyy");

	int year;
	int season;
	int month;
	int day;

	SeasonalDateParser(String s)
	{
		parse(s);
	}

	private boolean parse(String s)
	{
		if (s.startsWith("um "))
		{
			s = s.substring(3);
		}
		Calendar c = Calendar.getInstance();
		for (int i = 0; i < SEASON_NAMES.length; i++)
		{
			if (s.startsWith(SEASON_NAMES[i]))
			{
				// season name followed by a year
				if (s.length() <= SEASON_NAMES[i].length())
					return false;
				// The season is the name's index plus one: "sumar 1900" gives season 3 and year
				// 1900.
				season = i + 1;
				// Skips the name plus one separator character.
				String year = s.substring(SEASON_NAMES[i].length() + 1);
				try
				{
					c.setTime(YEAR_FORMAT.parse(year));
					this.year = c.get(Calendar.YEAR);
					return true;
				}
				catch (ParseException pe)
				{}
				return false;
			}
		}
		try
		{
			c.setTime(DAY_FORMAT.parse(s));
			this.year = c.get(Calendar.YEAR);
			// Calendar months count from 0, hence the +1: "15.08.1900" gives month 8, day 15 and
			// season (8+2)/3 = 3.
			this.month = c.get(Calendar.MONTH) + 1;
			this.day = c.get(Calendar.DATE);
			// Months 1..3 give season 1, 4..6 give 2, 7..9 give 3, 10..12 give 4.
			this.season = (this.month + 2) / 3;
			return true;
		}
		catch (ParseException pe1)
		{
			try
			{
				c.setTime(MONTH_FORMAT.parse(s));
				this.year = c.get(Calendar.YEAR);
				this.month = c.get(Calendar.MONTH) + 1;
				this.season = (this.month + 2) / 3;
				return true;
			}
			catch (ParseException pe2)
			{
				try
				{
					c.setTime(YEAR_FORMAT.parse(s));
					this.year = c.get(Calendar.YEAR);
					return true;
				}
				catch (ParseException pe3)
				{}
				return false;
			}
		}
	}
}
