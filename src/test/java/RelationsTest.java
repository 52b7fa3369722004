/*
 * Tests the person card's event tab by clicking through the running program with the Ui helper,
 * then reading the results back from the table, the card and the database. A one-time setup starts
 * the program on a fresh database and stores three persons and one place, whose ids the tests
 * share. addEvent and eventIds write and read events on the event thread, so the store's order can
 * be compared with what the buttons did. The tests cover parsing seasonal dates, adding a birth
 * through EventDialog with its person and place pickers, moving events up and down, and deleting
 * an event.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The person card's event tab, RelationsPanel, with EventDialog and its pickers.
 */
class RelationsTest
{
  /**
   * Set once in start and shared by every test; the tests never remove these persons or the place.
   */
  static int helgi, olafur, thuridur, place;

  @BeforeAll
  static void start() throws Exception
  {
    Ui.start();
    helgi = Ui.store.addPerson("Helgi", "Ólafsson", "", "", 0);
    olafur = Ui.store.addPerson("Ólafur", "Höskuldsson", "", "", 0);
    thuridur = Ui.store.addPerson("Þuríður", "Ólafsdóttir", "", "", 1);
    PlaceRecord p = new PlaceRecord();
    p.title = "Hjarðarholt";
    p.translation = "";
    p.description = "";
    // The place gets its id from savePlace, which is why p.id is read only after this call.
    Ui.store.savePlace(p);
    // With parent 0 the place is the only entry in the picker tree, so the birth test can select
    // it as row 0.
    Ui.store.setPlaceParent(p.id, 0);
    place = p.id;
  }

  /**
   * Saves an event for first, with second as the other person or 0 for none, and returns its id.
   * It assumes that a new event is the last one in first's list.
   */
  static int addEvent(int kind, int first, int second) throws Exception
  {
    PersonRecord e = new PersonRecord();
    e.kind = kind;
    e.personId = first;
    e.personId1 = second;
    Object[] events = Ui.edt(() -> {
      Ui.store.saveEvent(e);
      return Ui.store.getEvents(first).toArray();
    });
    // The array was taken inside the event-thread call, so the list is read there and not on the
    // test thread.
    return ((PersonRecord)events[events.length - 1]).id;
  }

  /**
   * The store's order is the order that the up and down buttons change.
   */
  static List eventIds(int person) throws Exception
  {
    return Ui.edt(() -> Ui.store.getEvents(person).stream().map(e -> ((PersonRecord)e).id).toList());
  }

  @Test
  void datesGiveMonthsFromOneAndTheirSeasons()
  {
    // The date gives year 1000, month 7 counted from one, season 3 and day 15.
    SeasonalDateParser day = new SeasonalDateParser("15.07.1000");
    assertEquals(List.of(1000, 7, 3, 15), List.of(day.year, day.month, day.season, day.day));
    // The leading word does not block parsing, and month 1 gives season 1.
    SeasonalDateParser month = new SeasonalDateParser("um 01.1000");
    assertEquals(List.of(1000, 1, 1), List.of(month.year, month.month, month.season));
    // A bare season word leaves both the year and the season at 0.
    SeasonalDateParser season = new SeasonalDateParser("vetr");
    assertEquals(List.of(0, 0), List.of(season.year, season.season));
  }

  @Test
  void birthWithParentsDateAndPlaceFillsTheCard() throws Exception
  {
    PersonDialog card = Ui.card(helgi);
    RelationsPanel tab = Ui.field(card, "upper");
    // The button opens a modal dialog, so it is queued with later; a blocking call would wait
    // until the dialog closes.
    Ui.later(Ui.button(tab, "Добавить событие")::doClick);
    EventDialog dialog = Ui.await(EventDialog.class);
    JButton[] plus = Ui.field(dialog, "plusButtons");
    // The type box shows the father's and the mother's rows for a birth only.
    assertFalse(Ui.edt(plus[1]::isVisible));
    // Index 1 has to be the birth type, because the table later shows that row as Рождение.
    Ui.run(() -> ((JComboBox)Ui.field(dialog, "eventTypeBox")).setSelectedIndex(1));
    assertTrue(Ui.edt(plus[2]::isVisible));
    Ui.later(plus[1]::doClick);
    Ui.choose(Ui.await(PersonDialog2.class), olafur);
    Ui.later(plus[2]::doClick);
    Ui.choose(Ui.await(PersonDialog2.class), thuridur);
    Ui.run(() -> ((JTextField)Ui.field(dialog, "dateField")).setText("um 960"));
    Ui.later(((JButton)Ui.field(dialog, "placePlusButton"))::doClick);
    PlaceListDialog places = Ui.await(PlaceListDialog.class);
    Ui.run(() -> ((JTree)Ui.field(Ui.field(places, "placeList"), "tree")).setSelectionRow(0));
    Ui.run(Ui.button(places, "Выбрать")::doClick);
    Ui.run(Ui.button(dialog, "OK")::doClick);
    // An empty job lets the table update that OK queued finish before the table is read.
    Ui.run(() -> {});

    JTable table = Ui.find(tab, JTable.class, t -> true);
    assertEquals(1, table.getRowCount());
    assertEquals("Рождение", table.getValueAt(0, 0));
    assertEquals("um 960", table.getValueAt(0, 1));
    assertEquals("Hjarðarholt", table.getValueAt(0, 2));
    // Both parents are joined with a comma, father first.
    assertEquals("Ólafur Höskuldsson, Þuríður Ólafsdóttir", table.getValueAt(0, 3));
    assertEquals("Ólafur Höskuldsson", ((JTextField)Ui.field(Ui.field(card, "fatherPanel"), "parentChooser")).getText());
    assertEquals("Þuríður Ólafsdóttir", ((JTextField)Ui.field(Ui.field(card, "motherPanel"), "parentChooser")).getText());

    // The date is edited in the table itself.
    Ui.edit(table, 0, 1, "960");
    // An edit of the date cell is written to the person's birthDate.
    assertEquals("960", Ui.edt(() -> Ui.store.loadPerson(helgi).birthDate));
  }

  @Test
  void upAndDownMoveWithinTheListButNotPastItsEnds() throws Exception
  {
    int gudrun = Ui.person("Guðrún", "Ósvífursdóttir", 1);
    int first = addEvent(0, gudrun, 0);
    // An event of another person placed between the others checks that moves stay within one
    // person's list.
    addEvent(0, olafur, 0);
    int second = addEvent(5, gudrun, 0);
    int third = addEvent(7, gudrun, 0);
    RelationsPanel tab = Ui.field(Ui.card(gudrun), "upper");
    JTable table = Ui.find(tab, JTable.class, t -> true);

    // Up on the first row and Down on the last row each leave the order as it was.
    Ui.run(() -> table.setRowSelectionInterval(0, 0));
    Ui.run(Ui.button(tab, "Выше")::doClick);
    Ui.run(() -> table.setRowSelectionInterval(2, 2));
    Ui.run(Ui.button(tab, "Ниже")::doClick);
    assertEquals(List.of(first, second, third), eventIds(gudrun));

    // Up on row 1 gives [second, first, third], and the selection follows the moved event to row
    // 0. Two Downs then give [first, second, third] and after that [first, third, second].
    Ui.run(() -> table.setRowSelectionInterval(1, 1));
    Ui.run(Ui.button(tab, "Выше")::doClick);
    assertEquals(List.of(second, first, third), eventIds(gudrun));
    Ui.run(Ui.button(tab, "Ниже")::doClick);
    Ui.run(Ui.button(tab, "Ниже")::doClick);
    assertEquals(List.of(first, third, second), eventIds(gudrun));
  }

  @Test
  void minusDeletesOwnEventButOnlyTakesThePersonOffAnothers() throws Exception
  {
    int bolli = Ui.person("Bolli", "Þorleiksson", 0);
    int kjartan = Ui.person("Kjartan", "Ólafsson", 0);
    int own = addEvent(3, bolli, 0);
    // This event belongs to kjartan and has bolli as its second person, so it also appears on
    // bolli's tab.
    int others = addEvent(4, kjartan, bolli);
    RelationsPanel tab = Ui.field(Ui.card(bolli), "upper");
    JTable table = Ui.find(tab, JTable.class, t -> true);

    Ui.run(() -> table.setRowSelectionInterval(0, 0));
    Ui.run(Ui.button(tab, "Удалить событие")::doClick);
    assertNull(Ui.edt(() -> Ui.store.loadEvent(own)));
    Ui.run(() -> table.setRowSelectionInterval(0, 0));
    Ui.run(Ui.button(tab, "Удалить событие")::doClick);
    // The other person's event survives, with only the second person cleared to 0, and bolli's tab
    // is left empty.
    PersonRecord event = Ui.edt(() -> Ui.store.loadEvent(others));
    assertEquals(0, event.personId1);
    assertEquals(kjartan, event.personId);
    assertEquals(0, table.getRowCount());
  }
}
