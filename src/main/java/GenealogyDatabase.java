/*
 * Keeps one embedded Derby database for a genealogy editor. The constructor opens MyGenDB or
 * creates its tables for persons, names, events, places, sources and person–source links, and the
 * instance methods read and write those tables with SQL. Auto-commit is off, so each write only
 * sets modified on success, and changes become durable when commit() runs and clears the flag.
 * Most methods share the one Statement field, and running a query on it closes the ResultSet it
 * returned before, so results are read fully and closed before another querying helper is called.
 * SQL errors are printed and turned into null, -1, 2 or no effect instead of being thrown.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Vector;

final class GenealogyDatabase {
	/**
	 * Assigned at the end of the constructor, so getInstance returns null until a database object
	 * has been built.
	 */
	private static GenealogyDatabase instance = null;

	private Connection connection = null;
	private Statement statement = null;
	/**
	 * True after any successful write since the last commit. The field is package-visible, so
	 * other classes can read or reset it directly as well as through isModified.
	 */
	boolean modified = false;
	/**
	 * Shared ordering for the Item lists built by queryPersons and getPersonSources.
	 */
	private Comparator comparator;

	/**
	 * Filled lazily and cached by getPlaceTree and getSourceTree, where null means not yet loaded.
	 */
	private FamilyTreeModel placeTree = null;
	private FamilyTreeModel sourceTree = null;

	GenealogyDatabase() {
		try {
			// create=true opens the database, or creates it empty, so on the first run the table
			// check below finds nothing and builds the schema.
			connection = DriverManager.getConnection("jdbc:derby:MyGenDB;create=true");
			// With auto-commit off, every later change stays in one open transaction until
			// commit() is called.
			connection.setAutoCommit(false);
			statement = connection.createStatement();
			// Check if database created
			ResultSet rs = statement.executeQuery("SELECT tablename FROM sys.systables WHERE tablename='PERSONS'");
			if (!rs.next()) {
				System.out.println("Creating tables");
				// Ids of persons, events, places and sources are generated by the database.
				// Callers never insert them and read new ones back through getGeneratedKeys.
				statement.execute("CREATE TABLE Persons ( id INT GENERATED ALWAYS AS IDENTITY PRIMARY KEY, sex DEC(1), comment VARCHAR(1024) )");
				// Names rows have no key of their own. Every read in this class uses the type 0
				// row, and each name part has an ...on and an ...ru column.
				statement.execute("CREATE TABLE Names ( personid INT, type DEC(1), nameon VARCHAR(64), patron VARCHAR(64), familyon VARCHAR(64), nameru VARCHAR(64), patrru VARCHAR(64), familyru VARCHAR(64) )");
				statement.execute("CREATE INDEX Names1 ON Names (personid,type)");
				statement.execute("CREATE INDEX Names2 ON Names (nameon)");
				statement.execute("CREATE INDEX Names3 ON Names (patron)");
				// personid is the person the event belongs to, and personid1 and personid2 are the
				// others involved. sort is one order shared by all events. As used here, type 1
				// holds a birth with parents in personid1/personid2, type 2 a marriage, and type 3
				// or 4 the death date.
				statement.execute("CREATE TABLE Events ( id INT GENERATED ALWAYS AS IDENTITY PRIMARY KEY, sort INT, type INT, date VARCHAR(32), personid INT, personid1 INT, personid2 INT, placeid INT, comment VARCHAR(1024) )");
				statement.execute("CREATE INDEX Events1 ON Events (personid,sort)");
				statement.execute("CREATE INDEX Events2 ON Events (personid,type)");
				statement.execute("CREATE INDEX Events3 ON Events (personid1,sort)");
				statement.execute("CREATE INDEX Events4 ON Events (personid2,sort)");
				statement.execute("CREATE INDEX Events5 ON Events (sort)");
				// parentid links places into the tree that loadPlaceChildren walks, and Sources
				// uses the same scheme.
				statement.execute("CREATE TABLE Places ( id INT GENERATED ALWAYS AS IDENTITY PRIMARY KEY, nameon VARCHAR(64), nameru VARCHAR(64), parentid INT, comment VARCHAR(1024), lon DEC(8,4), lat DEC(8,4) )");
				statement.execute("CREATE INDEX Places1 ON Places (parentid)");
				statement.execute("CREATE TABLE Sources ( id INT GENERATED ALWAYS AS IDENTITY PRIMARY KEY, nameon VARCHAR(64), nameru VARCHAR(64), abbr VARCHAR(16), parentid INT, comment VARCHAR(1024) )");
				statement.execute("CREATE INDEX Sources1 ON Sources (parentid)");
				statement.execute("CREATE TABLE PersonSources ( personid INT, sourceid INT, pages VARCHAR(64) )");
				statement.execute("CREATE INDEX PersonSources1 ON PersonSources (personid)");
				statement.execute("CREATE INDEX PersonSources2 ON PersonSources (sourceid)");
			}
			rs.close();
		} catch (SQLException ex) {
			System.err.println("Cannot connect to database MyGenDB");
			printSQLException(ex);
			// Any failure to open or create the schema ends the process, so the constructor never
			// completes with a null connection or statement.
			System.exit(1);
		}
		comparator = SortOrder.getInstance();
		instance = this;
	}

	static GenealogyDatabase getInstance() {
		return instance;
	}

	final void shutdown() {
		System.out.println("Derby shut down...");
		try {
			// Shutting down the whole Derby system reports success by throwing an SQLException.
			// Only error code 50000 with state XJ015 is treated as a normal stop, and anything
			// else is printed.
			DriverManager.getConnection("jdbc:derby:;shutdown=true");
		} catch (SQLException ex) {
			if (ex.getErrorCode() == 50000 && ex.getSQLState().equals("XJ015")) {
				System.out.println("Derby shut down normally");
			} else {
				System.err.println("Derby did not shut down normally");
				printSQLException(ex);
			}
		}
		// Statement and connection are closed after the engine stops, each in its own try so one
		// failure does not skip the other. Nulling them makes a second shutdown skip the close
		// calls.
		try {
			if (statement != null) {
				statement.close();
				statement = null;
			}
		} catch (SQLException ex) {
			printSQLException(ex);
		}
		try {
			if (connection != null) {
				connection.close();
				connection = null;
			}
		} catch (SQLException ex) {
			printSQLException(ex);
		}
	}

	final void commit() {
		try {
			// Makes all changes since the last commit durable. modified is cleared only when this
			// succeeds, so a failed commit leaves it true.
			connection.commit();
			System.out.println("Commit done.");
			modified = false;
		} catch (SQLException ex) {
			printSQLException(ex);
		}
	}

	final void backup() {
		try {
			// Runs Derby's built-in backup procedure into a fixed directory on the shared
			// statement. Errors are only printed.
			statement.execute("CALL SYSCS_UTIL.SYSCS_BACKUP_DATABASE('c:/backupdir')");
		} catch (SQLException ex) {
			printSQLException(ex);
		}
	}

	final boolean isModified() {
		return modified;
	}

	final Connection getConnection() {
		return connection;
	}

	// Person methods

	final int addPerson(String name, String patr, String namer, String patrr, int sex) {
		// The Persons row is inserted first so its generated id can key the primary name row (type
		// 0). Only the given name and patronym columns are set, and the family columns stay NULL.
		// Returns the new id, or -1 on an SQL error.
		try {
			// Create new record and obtain it id
			statement.execute("INSERT INTO Persons (sex) VALUES ( " + sex + " )", Statement.RETURN_GENERATED_KEYS);
			ResultSet rs = statement.getGeneratedKeys();
			rs.next();
			int id = rs.getInt(1);
			rs.close();
			// Create name
			try (PreparedStatement ps = connection.prepareStatement("INSERT INTO Names (personid,type,nameon,patron,nameru,patrru) VALUES ("+id+",0,?,?,?,?)")) {
				ps.setString(1, String.valueOf(name));
				ps.setString(2, String.valueOf(patr));
				ps.setString(3, String.valueOf(namer));
				ps.setString(4, String.valueOf(patrr));
				ps.execute();
			}
			System.out.println("Created Person with id=" + id);
			modified = true;
			return id;
		} catch (SQLException ex) {
			printSQLException(ex);
			return -1;
		}
	}

	/**
	 * field is a column prefix: value is matched against field+"on", and the most frequent
	 * field+"ru" among the matches is returned. For example, "patr" compares patron and counts
	 * patrru values. An empty value, no match or an error gives null, and counts that tie come
	 * back in no defined order.
	 */
	final String findRussianName(String field, String value) {
		if (value.isEmpty())
			return null;
		try (PreparedStatement ps = connection.prepareStatement("SELECT "+field+"ru, COUNT("+field+"ru) AS counter FROM Names WHERE "+field+"on=? GROUP BY "+field+"ru ORDER BY counter DESC")) {
			ps.setString(1, value);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				String name = rs.getString(1);
				rs.close();
				return name;
			}
			rs.close();
		} catch (SQLException ex) {
			printSQLException(ex);
		}
		return null;
	}

	/**
	 * Takes the sex that occurs most often among persons whose nameon equals name. An empty name,
	 * no match or an error gives 2. The RIGHT JOIN keeps Names rows that have no Persons row, and
	 * COUNT ignores their NULL sex, so that group counts 0 and sorts last. It wins only when it is
	 * the only group, and then getInt returns 0.
	 */
	final int findSex(String name) {
		if (name.isEmpty())
			return 2;
		try (PreparedStatement ps = connection.prepareStatement("SELECT sex, COUNT(sex) AS counter FROM Persons RIGHT JOIN Names ON Persons.id=Names.personid WHERE nameon=? GROUP BY sex ORDER BY counter DESC")) {
			ps.setString(1, name);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				int sex = rs.getInt(1);
				rs.close();
				return sex;
			}
			rs.close();
		} catch (SQLException ex) {
			printSQLException(ex);
		}
		return 2;
	}

	final Vector getAllPersons() {
		return queryPersons("");
	}

	final Vector getPersonsBySex(int sex) {
		// The filter is appended after the joins and applies to Persons.sex.
		return queryPersons("WHERE sex="+sex);
	}

	/**
	 * Builds an HTML snippet. For example, name A, patronym B, no alternative name and only a
	 * birth date 1850 give "<html><b>A B</b><br>f. 1850</html>". Returns null for id <= 0 or when
	 * loadPerson fails.
	 */
	final String getPersonSummary(int id) {
		if (id <= 0)
			return null;
		PersonRecord2 ep = loadPerson(id);
		if (ep == null)
			return null;
		String text = "<html>";
		// Name and patronym
		text += "<b>"+ep.name;
		if (!ep.patronym.isEmpty())
			text += " "+ep.patronym;
		text += "</b>";
		// Russian name
		if (!ep.altName.isEmpty()) {
			text += " ("+ep.altName;
			if (!ep.altPatronym.isEmpty())
				text += " "+ep.altPatronym;
			text += ")";
		}
		// Dates
		String dates = formatDates(ep.birthDate, ep.deathDate);
		if (dates != null)
			text += "<br>"+dates;
		// Parents
		if (ep.fatherId > 0) {
			text += "<br><i>Отец:</i> "+getPersonName(ep.fatherId);
		}
		if (ep.motherId > 0) {
			text += "<br><i>Мать:</i> "+getPersonName(ep.motherId);
		}
		text += "</html>";
		return text;
	}

	/**
	 * Fills a PersonRecord2 from four queries run one after another on the shared statement: the
	 * Persons row, the type 0 name, the first type 1 event for parents and birth date, and the
	 * first type 3 or 4 event for the death date. Reading a missing Persons or name row throws, so
	 * null is returned. Without the events, those fields keep their defaults.
	 */
	final PersonRecord2 loadPerson(int id) {
		try {
			PersonRecord2 ep = new PersonRecord2();
			ep.id = id;

			ResultSet rs = statement.executeQuery("SELECT sex,comment FROM Persons WHERE id=" + id);
			rs.next();
			ep.gender = rs.getInt(1);
			ep.note = rs.getString(2);
			rs.close();

			rs = statement.executeQuery("SELECT nameon,patron,nameru,patrru FROM Names WHERE personid=" + id + " AND type=0");
			rs.next();
			ep.name = rs.getString(1);
			ep.patronym = rs.getString(2);
			ep.altName = rs.getString(3);
			ep.altPatronym = rs.getString(4);
			rs.close();

			rs = statement.executeQuery("SELECT personid1,personid2,date FROM Events WHERE personid=" + id + " AND type=1");
			if (rs.next()) {
				ep.fatherId = rs.getInt(1);
				ep.motherId = rs.getInt(2);
				ep.birthDate = rs.getString(3);
			}
			rs.close();

			rs = statement.executeQuery("SELECT date FROM Events WHERE personid=" + id + " AND (type=3 OR type=4)");
			if (rs.next()) {
				ep.deathDate = rs.getString(1);
			}
			rs.close();
			return ep;
		} catch (SQLException ex) {
			// Unlike most methods here, prints only the exception and not its chain.
			System.err.println(ex);
			return null;
		}
	}

	/**
	 * Formats "name patronym (altname altpatronym)" and leaves out empty parts. For example, A
	 * with no patronym and alternative C D gives "A (C D)". An id of 0 returns null without a
	 * query.
	 */
	final String getPersonName(int id) {
		if (id == 0)
			return null;
		try {
			String name, patr, altname, altpatr;
			ResultSet rs = statement.executeQuery("SELECT nameon,patron,nameru,patrru FROM Names WHERE personid=" + id + " AND type=0");
			rs.next();
			name = rs.getString(1);
			patr = rs.getString(2);
			altname = rs.getString(3);
			altpatr = rs.getString(4);
			if (!patr.isEmpty())
				name += " " + patr;
			if (!altpatr.isEmpty())
				altname += " " + altpatr;
			if (!altname.isEmpty())
				name += " ("+altname+")";
			rs.close();
			return name;
		} catch (SQLException ex) {
			printSQLException(ex);
			return null;
		}
	}

	/**
	 * where is appended as it stands after the joins, so it must be empty or a complete WHERE
	 * clause. Each joined row with a non-empty name becomes an Item of id, formatted name and date
	 * text, and the list is sorted at the end.
	 */
	private Vector queryPersons(String where) {
		try {
			Vector v = new Vector();
			String name, patr, altname, altpatr;
			// The RIGHT JOIN starts from Names without a type filter, so there is one row per
			// Names row. A person with several type 1 or death events gets one row for each
			// combination.
			ResultSet rs = statement.executeQuery("SELECT Persons.id,nameon,patron,nameru,patrru,be.date,de.date FROM Persons RIGHT JOIN Names ON Names.personid=Persons.id LEFT JOIN Events AS be ON be.personid=Persons.id AND be.type=1 LEFT JOIN Events AS de ON de.personid=Persons.id AND (de.type=3 OR de.type=4) "+where);
			while (rs.next()) {
				int id = rs.getInt(1);
				name = rs.getString(2);
				patr = rs.getString(3);
				altname = rs.getString(4);
				altpatr = rs.getString(5);
				String birth = rs.getString(6);
				String death = rs.getString(7);
				if (!patr.isEmpty())
					name += " " + patr;
				if (!altpatr.isEmpty())
					altname += " " + altpatr;
				if (!altname.isEmpty())
					name += " ("+altname+")";
				String dates = formatDates(birth, death);
				if (!name.isEmpty())
					v.add(new Item(id, name, dates));
			}
			rs.close();
			Collections.sort(v, comparator);
			return v;
		} catch (SQLException ex) {
			printSQLException(ex);
			return null;
		}
	}

	/**
	 * For example, birth 1850 and death 1900 give "1850—1900", death only gives "d. 1900", and
	 * birth only gives "f. 1850". Null or empty for both gives null.
	 */
	private static String formatDates(String birth, String death) {
		if (death != null && !death.isEmpty()) {
			if (birth != null && !birth.isEmpty())
				return birth+"—"+death;
			else
				return "d. "+death;
		} else if (birth != null && !birth.isEmpty()) {
			return "f. "+birth;
		}
		return null;
	}

	/**
	 * Prints the stack trace once, then follows getNextException so the state, code and message of
	 * every chained exception are shown.
	 */
	static void printSQLException(SQLException ex) {
		ex.printStackTrace();
		while (ex != null) {
			System.err.println("\n----- SQLException -----");
			System.err.println("  SQL State:  " + ex.getSQLState());
			System.err.println("  Error Code: " + ex.getErrorCode());
			System.err.println("  Message:    " + ex.getMessage());
			ex = ex.getNextException();
		}
	}

	/**
	 * Reads the birth and death dates and closes each result first, and only then calls
	 * getPersonName, which runs its own query on the same statement.
	 */
	private Item loadPersonEntry(int id) {
		String birth = null;
		String death = null;
		try {
			ResultSet rs = statement.executeQuery("SELECT date FROM Events WHERE personid=" + id + " AND type=1");
			if (rs.next())
				birth = rs.getString(1);
			rs.close();
			rs = statement.executeQuery("SELECT date FROM Events WHERE personid=" + id + " AND (type=3 OR type=4)");
			if (rs.next())
				death = rs.getString(1);
			rs.close();
			String dates = formatDates(birth, death);
			return new Item(id, getPersonName(id), dates);
		} catch (SQLException ex) {
			printSQLException(ex);
			return null;
		}
	}

	/**
	 * field is put into the SQL as a Persons column name and value is always bound as a string.
	 * The id is concatenated.
	 */
	final void updatePerson(int id, String field, String value) {
		try (PreparedStatement ps = connection.prepareStatement("UPDATE Persons SET "+field+"=? WHERE id="+id)) {
			ps.setString(1, String.valueOf(value));
			ps.execute();
			modified = true;
		} catch (SQLException ex) {
			printSQLException(ex);
		}
	}

	/**
	 * Same as updatePerson but on the person's type 0 Names row, where field must name a Names
	 * column.
	 */
	final void updatePersonName(int id, String field, String value) {
		try (PreparedStatement ps = connection.prepareStatement("UPDATE Names SET "+field+"=? WHERE personid="+id+" AND type=0")) {
			ps.setString(1, String.valueOf(value));
			ps.execute();
			modified = true;
		} catch (SQLException ex) {
			printSQLException(ex);
		}
	}

	/**
	 * Gives nameon and the patronym without the alternative names. An id of 0 gives null.
	 */
	final String getShortName(int id) {
		if (id == 0)
			return null;
		try {
			ResultSet rs = statement.executeQuery("SELECT nameon,patron FROM Names WHERE personid=" + id + " AND type=0");
			rs.next();
			String name = rs.getString(1);
			String patron = rs.getString(2);
			if (!patron.isEmpty())
				name += " "+patron;
			rs.close();
			return name;
		} catch (SQLException ex) {
			System.err.println(ex);
			return null;
		}
	}

	final String getPrimaryName(int id) {
		if (id == 0)
			return null;
		try {
			ResultSet rs = statement.executeQuery("SELECT nameon FROM Names WHERE personid=" + id + " AND type=0");
			rs.next();
			String name = rs.getString(1);
			rs.close();
			return name;
		} catch (SQLException ex) {
			System.err.println(ex);
			return null;
		}
	}

	/**
	 * Returns 2 on any SQL error, including a missing row.
	 */
	final int getPersonSex(int id) {
		try {
			ResultSet rs = statement.executeQuery("SELECT sex FROM Persons WHERE id=" + id);
			rs.next();
			int sex = rs.getInt(1);
			rs.close();
			return sex;
		} catch (SQLException ex) {
			System.err.println(ex);
			return 2;
		}
	}

	/**
	 * Collects wives (type 2, person as husband), husbands (type 2, person as wife) and
	 * co-parents from birth events. The LinkedHashSet keeps first-seen order and drops duplicates.
	 */
	final Vector getRelatives(int id) {
		try {
			LinkedHashSet set = new LinkedHashSet();

			// search for wives
			ResultSet rs = statement.executeQuery("SELECT personid1 FROM Events WHERE type=2 AND personid="+id+" ORDER BY sort");
			while (rs.next()) {
				set.add(rs.getInt(1));
			}
			rs.close();

			// search for husbands
			rs = statement.executeQuery("SELECT personid FROM Events WHERE type=2 AND personid1="+id+" ORDER BY sort");
			while (rs.next()) {
				set.add(rs.getInt(1));
			}
			rs.close();

			// search for husband (as wife)
			rs = statement.executeQuery("SELECT personid1 AS spouseid FROM Events WHERE type=1 AND personid2="+id+" ORDER BY sort");
			while (rs.next()) {
				set.add(rs.getInt(1));
			}
			rs.close();

			// search for wife (as husband)
			rs = statement.executeQuery("SELECT personid2 FROM Events WHERE type=1 AND personid1="+id+" ORDER BY sort");
			while (rs.next()) {
				set.add(rs.getInt(1));
			}
			rs.close();

			// Each id becomes an Item through loadPersonEntry only after every result is closed.
			// An id of 0, from an unset parent slot, becomes a placeholder Item with id 0 and no
			// dates.
			Vector v = new Vector();
			Iterator it = set.iterator();
			while (it.hasNext()) {
				Integer i = (Integer) it.next();
				if (i != 0)
					v.add(loadPersonEntry(i));
				else
					v.add(new Item(0, "неизвестно", null));
			}
			return v;
		} catch (SQLException ex) {
			printSQLException(ex);
			return null;
		}
	}

	/**
	 * Children are found for both parent orders: first id1 as father and id2 as mother, then
	 * swapped, each group in sort order. Ids are collected before entries are loaded because
	 * loadPersonEntry reuses the shared statement. If id1 equals id2, each child is listed twice.
	 */
	final Vector getChildren(int id1, int id2) {
		try {
			Vector v = new Vector();
			ResultSet rs = statement.executeQuery("SELECT personid FROM Events WHERE type=1 AND personid1="+id1+" AND personid2="+id2+" ORDER BY sort");
			while (rs.next())
				v.add(rs.getInt(1));
			rs.close();
			rs = statement.executeQuery("SELECT personid FROM Events WHERE type=1 AND personid1="+id2+" AND personid2="+id1+" ORDER BY sort");
			while (rs.next())
				v.add(rs.getInt(1));
			rs.close();
			Vector v2 = new Vector();
			for (int i=0; i<v.size(); i++) {
				int id = ((Integer)v.get(i)).intValue();
				v2.add(loadPersonEntry(id));
			}
			return v2;
		} catch (SQLException ex) {
			printSQLException(ex);
			return null;
		}
	}

	/**
	 * child is the person whose birth event is changed. If no birth event exists, one is created
	 * with the mother set to 0 and placed last in the sort order.
	 */
	final void setMarriageHusband(int child, int husband) {
		try {
			ResultSet rs = statement.executeQuery("SELECT id FROM Events WHERE type=1 AND personid=" + child);
			// An existing birth event keeps its mother, and only the father slot changes.
			if (rs.next())
				statement.execute("UPDATE Events SET personid1=" + husband + " WHERE type=1 AND personid=" + child);
			else {
				// obtain sort order for new event
				int sort = nextSortValue();
				statement.execute("INSERT INTO Events (type,personid,personid1,personid2,sort) VALUES (1," + child + "," + husband + ",0," + sort + ")");
			}
			rs.close();
			modified = true;
		} catch (SQLException ex) {
			printSQLException(ex);
		}
	}

	/**
	 * Mirror of setMarriageHusband: the mother goes into personid2, and a new birth event gets
	 * father 0 and the next sort value.
	 */
	final void setMarriageWife(int child, int wife) {
		try {
			ResultSet rs = statement.executeQuery("SELECT id FROM Events WHERE type=1 AND personid=" + child);
			if (rs.next())
				statement.execute("UPDATE Events SET personid2=" + wife + " WHERE type=1 AND personid=" + child);
			else {
				int sort = nextSortValue();
				statement.execute("INSERT INTO Events (type,personid,personid1,personid2,sort) VALUES (1," + child + ",0," + wife + "," + sort + ")");
			}
			rs.close();
			modified = true;
		} catch (SQLException ex) {
			printSQLException(ex);
		}
	}

	/**
	 * personid holds the husband and personid1 the wife, while date, place and personid2 stay
	 * NULL. There is no check for an existing marriage, so repeated calls add more rows.
	 */
	final void addMarriage(int husband, int wife) {
		try {
			int sort = nextSortValue();
			statement.execute("INSERT INTO Events (type,personid,personid1,sort) VALUES (2,"+husband+","+wife+","+sort+")");
			modified = true;
		} catch (SQLException ex) {
			printSQLException(ex);
		}
	}

	/**
	 * Removes the wedding of person and partner in both directions and takes person out of the
	 * birth events of their children, setting the id to 0 rather than deleting the rows.
	 */
	final void removeRelation(int person, int partner) {
		try {
			// person as husband
			statement.execute("DELETE FROM Events WHERE type=2 AND personid="+person+" AND personid1="+partner);
			// person as wife
			statement.execute("DELETE FROM Events WHERE type=2 AND personid1="+person+" AND personid="+partner);
			// spouse links in birth events
			statement.execute("UPDATE Events SET personid1=0 WHERE type=1 AND personid1="+person+" AND personid2="+partner);
			statement.execute("UPDATE Events SET personid2=0 WHERE type=1 AND personid2="+person+" AND personid1="+partner);
			modified = true;
		} catch (SQLException ex) {
			printSQLException(ex);
		}
	}

	/**
	 * With an existing birth event, a zero argument leaves that slot as it is, but when both are
	 * zero the mother slot is written with 0. Without an event, a new one stores both values as
	 * given, zeros included, at the end of the sort order.
	 */
	final void setMarriagePartners(int husband, int wife, int child) {
		try {
			ResultSet rs = statement.executeQuery("SELECT id FROM Events WHERE type=1 AND personid=" + child);
			if (rs.next()) {
				if (husband != 0 && wife != 0)
					statement.execute("UPDATE Events SET personid1="+husband+",personid2="+wife+" WHERE type=1 AND personid="+child);
				else if (husband != 0)
					statement.execute("UPDATE Events SET personid1=" + husband + " WHERE type=1 AND personid=" + child);
				else
					statement.execute("UPDATE Events SET personid2=" + wife + " WHERE type=1 AND personid=" + child);
			} else {
				int sort = nextSortValue();
				statement.execute("INSERT INTO Events (type,personid,personid1,personid2,sort) VALUES (1," + child + "," + husband + ","+ wife + "," + sort + ")");
			}
			rs.close();
			modified = true;
		} catch (SQLException ex) {
			printSQLException(ex);
		}
	}

	/**
	 * Clears partner from whichever parent slot it fills in the child's birth event. Both updates
	 * run, so a partner in both slots is cleared from both.
	 */
	final void clearMarriagePartner(int partner, int child) {
		try {
			statement.execute("UPDATE Events SET personid1=0 WHERE type=1 AND personid="+child+" AND personid1="+partner);
			statement.execute("UPDATE Events SET personid2=0 WHERE type=1 AND personid="+child+" AND personid2="+partner);
			modified = true;
		} catch (SQLException ex) {
			printSQLException(ex);
		}
	}

	final void setPersonSex(int id, int sex) {
		try {
			statement.execute("UPDATE Persons SET sex="+sex+" WHERE id="+id);
			modified = true;
		} catch (SQLException ex) {
			printSQLException(ex);
		}
	}

	/**
	 * Removes the person's names, own events and source links, and the person. Events of others
	 * that name the person keep their rows with the id set to 0, as clearEventPersons does.
	 */
	final void deletePerson(int id) {
		try {
			execute("DELETE FROM Names WHERE personid=?", id);
			execute("DELETE FROM Events WHERE personid=?", id);
			execute("DELETE FROM PersonSources WHERE personid=?", id);
			execute("UPDATE Events SET personid1=0 WHERE personid1=?", id);
			execute("UPDATE Events SET personid2=0 WHERE personid2=?", id);
			// The Persons row is removed last, after every row that refers to it.
			execute("DELETE FROM Persons WHERE id=?", id);
			modified = true;
		} catch (SQLException ex) {
			printSQLException(ex);
		}
	}

	/**
	 * Every event and source link of merged points at kept; the names and row of merged go.
	 */
	final void mergePersons(int kept, int merged) {
		try {
			// Events and source links move to kept first. If kept equals merged, these updates
			// change nothing and the two deletes remove that person's names and row.
			execute("UPDATE Events SET personid=? WHERE personid=?", kept, merged);
			execute("UPDATE Events SET personid1=? WHERE personid1=?", kept, merged);
			execute("UPDATE Events SET personid2=? WHERE personid2=?", kept, merged);
			execute("UPDATE PersonSources SET personid=? WHERE personid=?", kept, merged);
			execute("DELETE FROM Names WHERE personid=?", merged);
			execute("DELETE FROM Persons WHERE id=?", merged);
			modified = true;
		} catch (SQLException ex) {
			printSQLException(ex);
		}
	}

	/**
	 * Binds each int to the placeholder at the same position, counting from 1. The
	 * PreparedStatement is closed even on failure, and the SQLException goes to the caller.
	 */
	private void execute(String sql, int... values) throws SQLException {
		try (PreparedStatement ps = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++)
				ps.setInt(i + 1, values[i]);
			ps.execute();
		}
	}

	// Methods for event tab

	final Vector getEvents(int id) {
		// Returns every event that names id in any of the three person slots, in the shared sort
		// order. Each becomes a PersonRecord with the raw type code in kind.
		try {
			Vector v = new Vector();
			ResultSet rs = statement.executeQuery("SELECT id,type,sort,date,personid,personid1,personid2,placeid,comment FROM Events WHERE personid="+id+" OR personid1="+id+" OR personid2="+id+" ORDER BY sort");
			while (rs.next()) {
				PersonRecord ee = new PersonRecord();
				ee.id = rs.getInt(1);
				ee.kind = rs.getInt(2);
				ee.sortIndex = rs.getInt(3);
				ee.date = rs.getString(4);
				ee.personId = rs.getInt(5);
				ee.personId1 = rs.getInt(6);
				ee.personId2 = rs.getInt(7);
				ee.placeId = rs.getInt(8);
				ee.comment = rs.getString(9);
				v.add(ee);
			}
			rs.close();
			return v;
		} catch (SQLException ex) {
			printSQLException(ex);
			return null;
		}
	}

	/**
	 * Returns null both when no event has this id and on an SQL error.
	 */
	final PersonRecord loadEvent(int id) {
		try {
			ResultSet rs = statement.executeQuery("SELECT type,sort,date,personid,personid1,personid2,placeid,comment FROM Events WHERE id="+id);
			PersonRecord entry = null;
			if (rs.next()) {
				entry = new PersonRecord();
				entry.id = id;
				entry.kind = rs.getInt(1);
				entry.sortIndex = rs.getInt(2);
				entry.date = rs.getString(3);
				entry.personId = rs.getInt(4);
				entry.personId1 = rs.getInt(5);
				entry.personId2 = rs.getInt(6);
				entry.placeId = rs.getInt(7);
				entry.comment = rs.getString(8);
			}
			rs.close();
			return entry;
		} catch (SQLException ex) {
			printSQLException(ex);
			return null;
		}
	}

	/**
	 * For id > 0, every column except sort is overwritten, so the event keeps its place. Otherwise
	 * it is inserted at the end of the order through nextSortValue, and the generated id is not
	 * read back into ee.
	 */
	final void saveEvent(PersonRecord ee) {
		try {
			if (ee.id > 0) {
				try (PreparedStatement ps = connection.prepareStatement("UPDATE Events SET type="+ee.kind+",date=?,personid="+ee.personId+",personid1="+ee.personId1+",personid2="+ee.personId2+",placeid="+ee.placeId+",comment=? WHERE id="+ee.id)) {
					ps.setString(1, String.valueOf(ee.date));
					ps.setString(2, String.valueOf(ee.comment));
					ps.execute();
				}
			} else {
				int sort = nextSortValue();
				try (PreparedStatement ps = connection.prepareStatement("INSERT INTO Events (type,personid,personid1,personid2,sort,date,placeid,comment) VALUES ("+ee.kind+","+ee.personId+","+ee.personId1+","+ee.personId2+","+sort+",?,"+ee.placeId+",?)")) {
					ps.setString(1, String.valueOf(ee.date));
					ps.setString(2, String.valueOf(ee.comment));
					ps.execute();
				}
			}
			modified = true;
		} catch (SQLException ex) {
			printSQLException(ex);
		}
	}

	final void deleteEvent(int id) {
		try {
			statement.execute("DELETE FROM Events WHERE id="+id);
			modified = true;
		} catch (SQLException ex) {
			printSQLException(ex);
		}
	}

	/**
	 * Only the personid1 and personid2 slots are zeroed, and only where they hold person. The
	 * event's own personid is not changed.
	 */
	final void clearEventPersons(int id, int person) {
		try {
			statement.execute("UPDATE Events SET personid1=0 WHERE id="+id+" AND personid1="+person);
			statement.execute("UPDATE Events SET personid2=0 WHERE id="+id+" AND personid2="+person);
			modified = true;
		} catch (SQLException ex) {
			printSQLException(ex);
		}
	}

	final void setEventDate(int eventId, String date) {
		try (PreparedStatement ps = connection.prepareStatement("UPDATE Events SET date=? WHERE id="+eventId)) {
			ps.setString(1, String.valueOf(date));
			ps.execute();
			modified = true;
		} catch (SQLException ex) {
			printSQLException(ex);
		}
	}

	// Methods for places

	final PlaceRecord loadPlace(int id) {
		// A missing id makes the column reads throw, and null is returned. getDouble reads a NULL
		// coordinate as 0.0.
		try {
			ResultSet rs = statement.executeQuery("SELECT nameon,nameru,comment,lon,lat FROM Places WHERE id="+id);
			rs.next();
			PlaceRecord p = new PlaceRecord();
			p.id = id;
			p.title = rs.getString(1);
			p.translation = rs.getString(2);
			p.description = rs.getString(3);
			p.latitude = rs.getDouble(4);
			p.longitude = rs.getDouble(5);
			rs.close();
			return p;
		} catch (SQLException ex) {
			printSQLException(ex);
			return null;
		}
	}

	/**
	 * For id <= 0 the place is inserted and its generated id written into p.id, so saving the same
	 * record again updates it. parentid is not written here but by setPlaceParent, so a new place
	 * has NULL parentid and no tree query matches it until that is set.
	 */
	final void savePlace(PlaceRecord p) {
		try {
			if (p.id > 0) {
				try (PreparedStatement ps = connection.prepareStatement("UPDATE Places SET nameon=?,nameru=?,comment=?,lon="+p.latitude+",lat="+p.longitude+" WHERE id="+p.id)) {
					ps.setString(1, String.valueOf(p.title));
					ps.setString(2, String.valueOf(p.translation));
					ps.setString(3, String.valueOf(p.description));
					ps.execute();
				}
			} else {
				try (PreparedStatement ps = connection.prepareStatement("INSERT INTO Places (nameon,nameru,comment,lon,lat) VALUES (?,?,?,"+p.latitude+","+p.longitude+")", Statement.RETURN_GENERATED_KEYS)) {
					ps.setString(1, String.valueOf(p.title));
					ps.setString(2, String.valueOf(p.translation));
					ps.setString(3, String.valueOf(p.description));
					ps.execute();
					ResultSet rs = ps.getGeneratedKeys();
					rs.next();
					p.id = rs.getInt(1);
					rs.close();
				}
				System.out.println("Created Place with id=" + p.id);
			}
			modified = true;
		} catch (SQLException ex) {
			printSQLException(ex);
		}
	}

	/**
	 * For example, nameon X and nameru Y give "X (Y)", and an empty nameru gives just X.
	 */
	final String getPlaceName(int id) {
		try {
			ResultSet rs = statement.executeQuery("SELECT nameon,nameru FROM Places WHERE id="+id);
			rs.next();
			String name = rs.getString(1);
			String nameru = rs.getString(2);
			rs.close();
			if (!nameru.isEmpty())
				name += " ("+nameru+")";
			return name;
		} catch (SQLException ex) {
			printSQLException(ex);
			return null;
		}
	}

	final void setPlaceParent(int placeId, int parentId) {
		try {
			statement.execute("UPDATE Places SET parentid="+parentId+" WHERE id="+placeId);
			modified = true;
		} catch (SQLException ex) {
			printSQLException(ex);
		}
	}

	final void deletePlace(int id) {
		try {
			// Events that point at the place are set to place 0 before the row goes, so none
			// refers to a removed id.
			statement.execute("UPDATE Events SET placeid=0 WHERE placeid="+id);
			statement.execute("DELETE FROM Places WHERE id="+id);
			modified = true;
		} catch (SQLException ex) {
			printSQLException(ex);
		}
	}

	// Place and source trees

	final FamilyTreeModel getPlaceTree() {
		// Built once from the database and then cached. Later place edits made through this class
		// do not rebuild it.
		if (placeTree != null) {
			return placeTree;
		}
		placeTree = new PersistentTreeModel(this);
		EntryNode root = (EntryNode)placeTree.getRoot();
		// Fills the root with every place whose parentid equals the root node's id, then fills
		// their children in turn.
		loadPlaceChildren(root);
		return placeTree;
	}

	final FamilyTreeModel getSourceTree() {
		if (sourceTree != null) {
			return sourceTree;
		}
		// Built and cached the same way as the place tree, but from Sources.
		sourceTree = new SourceTreeModel(this);
		EntryNode root = (EntryNode)sourceTree.getRoot();
		loadSourceChildren(root);
		return sourceTree;
	}

	// Methods for sources

	final void setSourceParent(int id, int parent) {
		try {
			statement.execute("UPDATE Sources SET parentid="+parent+" WHERE id="+id);
			modified = true;
		} catch (SQLException ex) {
			printSQLException(ex);
		}
	}

	final void deleteSource(int id) {
		try {
			// Person links to the source are deleted before the source row itself.
			statement.execute("DELETE FROM PersonSources WHERE sourceid="+id);
			statement.execute("DELETE FROM Sources WHERE id="+id);
			modified = true;
		} catch (SQLException ex) {
			printSQLException(ex);
		}
	}

	final String getSourceName(int id) {
		try {
			ResultSet rs = statement.executeQuery("SELECT nameon,nameru FROM Sources WHERE id="+id);
			rs.next();
			String name = rs.getString(1);
			String nameru = rs.getString(2);
			rs.close();
			if (!nameru.isEmpty())
				name += " ("+nameru+")";
			return name;
		} catch (SQLException ex) {
			printSQLException(ex);
			return null;
		}
	}

	/**
	 * A missing id makes the reads throw, and null is returned.
	 */
	final SourceRecord loadSource(int id) {
		try {
			ResultSet rs = statement.executeQuery("SELECT nameon,nameru,abbr,comment FROM Sources WHERE id="+id);
			rs.next();
			SourceRecord s = new SourceRecord();
			s.id = id;
			s.title = rs.getString(1);
			s.translation = rs.getString(2);
			s.abbreviation = rs.getString(3);
			s.notes = rs.getString(4);
			rs.close();
			return s;
		} catch (SQLException ex) {
			printSQLException(ex);
			return null;
		}
	}

	/**
	 * Mirrors savePlace: an insert writes the generated id back into s.id, and parentid is left to
	 * setSourceParent.
	 */
	final void saveSource(SourceRecord s) {
		try {
			if (s.id > 0) {
				try (PreparedStatement ps = connection.prepareStatement("UPDATE Sources SET nameon=?,nameru=?,abbr=?,comment=? WHERE id="+s.id)) {
					ps.setString(1, String.valueOf(s.title));
					ps.setString(2, String.valueOf(s.translation));
					ps.setString(3, String.valueOf(s.abbreviation));
					ps.setString(4, String.valueOf(s.notes));
					ps.execute();
				}
			} else {
				try (PreparedStatement ps = connection.prepareStatement("INSERT INTO Sources (nameon,nameru,abbr,comment) VALUES (?,?,?,?)", Statement.RETURN_GENERATED_KEYS)) {
					ps.setString(1, String.valueOf(s.title));
					ps.setString(2, String.valueOf(s.translation));
					ps.setString(3, String.valueOf(s.abbreviation));
					ps.setString(4, String.valueOf(s.notes));
					ps.execute();
					ResultSet rs = ps.getGeneratedKeys();
					rs.next();
					s.id = rs.getInt(1);
					rs.close();
				}
				System.out.println("Created Source with id=" + s.id);
			}
			modified = true;
		} catch (SQLException ex) {
			printSQLException(ex);
		}
	}

	/**
	 * Each Item holds the source id, the display name formatted like getSourceName, and the pages
	 * text. The list is sorted with the shared comparator.
	 */
	final Vector getPersonSources(int id) {
		try {
			int sourceId;
			String name, nameru;
			Vector v = new Vector();
			ResultSet rs = statement.executeQuery("SELECT sourceid,nameon,nameru,pages FROM PersonSources LEFT JOIN Sources ON id=sourceid WHERE personid="+id);
			while (rs.next()) {
				sourceId = rs.getInt(1);
				name = rs.getString(2);
				nameru = rs.getString(3);
				String pages = rs.getString(4);
				if (!nameru.isEmpty())
					name += " ("+nameru+")";
				v.add(new Item(sourceId, name, pages));
			}
			rs.close();
			Collections.sort(v, comparator);
			return v;
		} catch (SQLException ex) {
			printSQLException(ex);
			return null;
		}
	}

	/**
	 * pages stays NULL until setSourcePages. Nothing stops the same pair being added twice, and
	 * removePersonSource then deletes every copy.
	 */
	final void addPersonSource(int personid, int sourceid) {
		try {
			statement.execute("INSERT INTO PersonSources (personid, sourceid) VALUES ("+personid+","+sourceid+")");
			modified = true;
		} catch (SQLException ex) {
			printSQLException(ex);
		}
	}

	final void removePersonSource(int personid, int sourceid) {
		try {
			statement.execute("DELETE FROM PersonSources WHERE personid="+personid+" AND sourceid="+sourceid);
			modified = true;
		} catch (SQLException ex) {
			printSQLException(ex);
		}
	}

	final void setSourcePages(int personid, int sourceid, String pages) {
		// Updates every link row for this person and source pair.
		try (PreparedStatement ps = connection.prepareStatement("UPDATE PersonSources SET pages=? WHERE personid="+personid+" AND sourceid="+sourceid)) {
			ps.setString(1, String.valueOf(pages));
			ps.execute();
			modified = true;
		} catch (SQLException ex) {
			printSQLException(ex);
		}
	}

	final void setEventSort(int id, int sort) {
		try {
			// Only this event's sort changes, and no other event is renumbered, so two events can
			// share a value.
			statement.execute("UPDATE Events SET sort="+sort+" WHERE id="+id);
			modified = true;
		} catch (SQLException ex) {
			printSQLException(ex);
		}
	}

	/**
	 * Both bounds are inclusive. For example, start=3 and end=5 turn sorts 3, 4, 5 into 2, 3, 4.
	 */
	final void shiftSortDown(int start, int end) {
		try {
			statement.execute("UPDATE Events SET sort=sort-1 WHERE sort>="+start+" AND sort<="+end);
			modified = true;
		} catch (SQLException ex) {
			printSQLException(ex);
		}
	}

	/**
	 * Both bounds are inclusive. For example, start=3 and end=5 turn sorts 3, 4, 5 into 4, 5, 6,
	 * and an event already at 6 then shares that value.
	 */
	final void shiftSortUp(int start, int end) {
		try {
			statement.execute("UPDATE Events SET sort=sort+1 WHERE sort>="+start+" AND sort<="+end);
			modified = true;
		} catch (SQLException ex) {
			printSQLException(ex);
		}
	}

	/**
	 * MAX over an empty table is NULL, which getInt reads as 0, so the first event gets 1. With a
	 * largest sort of 17 the result is 18, and any SQL error also gives 1.
	 */
	private int nextSortValue() {
		try {
			ResultSet rs = statement.executeQuery("SELECT MAX(sort) FROM Events");
			rs.next();
			int sort = rs.getInt(1);
			rs.close();
			return sort+1;
		} catch (SQLException ex) {
			return 1;
		}
	}

	/**
	 * Depth first: all direct children of node are read and the result closed before recursing.
	 * Each recursive query runs on the shared statement and would close a result still being read.
	 */
	private void loadPlaceChildren(EntryNode node) {
		try {
			int id;
			String name, nameru;
			ResultSet rs = statement.executeQuery("SELECT id,nameon,nameru FROM Places WHERE parentid="+node.id);
			while (rs.next()) {
				id = rs.getInt(1);
				name = rs.getString(2);
				nameru = rs.getString(3);
				if (!nameru.isEmpty())
					name = name+" ("+nameru+")";
				node.addChild(new EntryNode(id, name));
			}
			rs.close();
			if (node.children != null) {
				for (int i=0; i<node.children.size(); i++) {
					EntryNode e = (EntryNode) node.children.get(i);
					loadPlaceChildren(e);
				}
			}
		} catch (SQLException ex) {
			printSQLException(ex);
		}
	}

	/**
	 * Same walk as loadPlaceChildren, over the Sources table.
	 */
	private void loadSourceChildren(EntryNode node) {
		try {
			int id;
			String name, nameru;
			ResultSet rs = statement.executeQuery("SELECT id,nameon,nameru FROM Sources WHERE parentid="+node.id);
			while (rs.next()) {
				id = rs.getInt(1);
				name = rs.getString(2);
				nameru = rs.getString(3);
				if (!nameru.isEmpty())
					name += " ("+nameru+")";
				node.addChild(new EntryNode(id, name));
			}
			rs.close();
			if (node.children != null) {
				for (int i=0; i<node.children.size(); i++) {
					EntryNode e = (EntryNode) node.children.get(i);
					loadSourceChildren(e);
				}
			}
		} catch (SQLException ex) {
			printSQLException(ex);
		}
	}

}
