/*
 * Opens person cards in the running program, works each part of a card by clicks and typing, and
 * then reads the store back to see what each action wrote. The two persons, the category and the
 * book made in start are shared; the other tests make their own persons, so one test's card cannot
 * disturb another's. Buttons that open a person or source picker are pressed with Ui.later and the
 * picker is then awaited, while other buttons go through Ui.run.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The person card, PersonDialog, part by part, from the click to the database and back.
 */
class PersonCardTest
{
  /**
   * Set once in start: a partner for the gender test and the first source, the mother picked in
   * the parent test, and the id of the only book.
   */
  static int gunnar, hallgerdur, book;

  @BeforeAll
  static void start() throws Exception
  {
    Ui.start();
    // The Russian name, Russian patronym and sex 0 given here are what the new-person form is
    // later expected to fill in from earlier use.
    gunnar = Ui.store.addPerson("Gunnar", "Hámundarson", "Гуннар", "сын Хамунда", 0);
    hallgerdur = Ui.store.addPerson("Hallgerður", "Höskuldsdóttir", "", "", 1);
    // A category with one book, made before the card builds its source picker
    SourceRecord category = new SourceRecord();
    category.title = "Sögur";
    Ui.store.saveSource(category);
    // Parent 0 puts the category at the top of the source tree, where the sources test finds it as
    // row 0.
    Ui.store.setSourceParent(category.id, 0);
    SourceRecord saga = new SourceRecord();
    saga.title = "Njála";
    saga.translation = "";
    Ui.store.saveSource(saga);
    // The book goes under the category, so it shows as a tree row only after row 0 is expanded.
    Ui.store.setSourceParent(saga.id, category.id);
    book = saga.id;
  }

  /**
   * Reads the person as the store holds it, on the event thread, so checks see saved values and
   * not what the card shows.
   */
  static PersonRecord2 load(int id) throws Exception
  {
    return Ui.edt(() -> Ui.store.loadPerson(id));
  }

  /**
   * Id of the person the card shows now, taken from its current record.
   */
  static int shown(PersonDialog card)
  {
    return ((PersonRecord2)Ui.field(card, "current")).id;
  }

  /** Presses a card button that opens the person picker, and creates the person in its form. */
  static int createInPicker(java.awt.Container panel, String button, String name, String patronym) throws Exception
  {
    // Ui.later is used because the button opens the picker, and the test must go on to fill in the
    // picker's form.
    Ui.later(Ui.button(panel, button)::doClick);
    PersonDialog2 picker = Ui.await(PersonDialog2.class);
    PersonFormPanel form = Ui.field(picker, "personForm");
    Ui.type(Ui.field(form, "nameField"), name);
    Ui.type(Ui.field(form, "patronymField"), patronym);
    Ui.run(Ui.button(picker, "Создать")::doClick);
    Ui.run(() -> {});
    // The new person is found by title, which is the name and patronym joined by one space; if
    // none matches, the loop ends and an AssertionError is thrown.
    return Ui.edt(() -> {
      for (Object o : Ui.store.getAllPersons())
        if (((Item)o).title.equals(name + " " + patronym))
          return ((Item)o).id;
      throw new AssertionError(name + " not made");
    });
  }

  @Test
  void namesAndNotesAreSavedWhenTheFieldIsLeft() throws Exception
  {
    int id = Ui.person("Hrutur", "", 0);
    PersonDialog card = Ui.card(id);
    // Each typed field is left for the next one, and load then reads the store, so all five values
    // must already be saved when the last field is left.
    Ui.type(Ui.field(card, "nameOnField"), "Hrútur");
    Ui.type(Ui.field(card, "patrOnField"), "Herjólfsson");
    Ui.type(Ui.field(card, "nameRuField"), "Хрут");
    Ui.type(Ui.field(card, "patrRuField"), "сын Херьольва");
    Ui.type(Ui.field(card, "comment"), "Брат Хёскульда");
    PersonRecord2 saved = load(id);
    assertEquals(List.of("Hrútur", "Herjólfsson", "Хрут", "сын Херьольва", "Брат Хёскульда"),
        List.of(saved.name, saved.patronym, saved.altName, saved.altPatronym, saved.note));
  }

  @Test
  void genderMenuSavesAtOnceUntilThePersonMarries() throws Exception
  {
    int id = Ui.person("Unnur", "Marðardóttir", 0);
    PersonDialog card = Ui.card(id);
    GenderButton gender = Ui.field(card, "gender");
    // The first click opens the gender menu; choosing the female item while the person has no
    // marriage stores sex 1 at once.
    Ui.run(gender::doClick);
    Ui.run(((JMenuItem)Ui.field(gender, "femaleItem"))::doClick);
    assertEquals(1, (int)Ui.edt(() -> Ui.store.getPersonSex(id)));

    // Once the person is married, the male item must not change the stored sex: it stays 1.
    Ui.run(() -> Ui.store.addMarriage(gunnar, id));
    // The card is loaded again so it sees the new marriage; the gender button read earlier is then
    // clicked again.
    Ui.card(id);
    Ui.run(((JMenuItem)Ui.field(gender, "maleItem"))::doClick);
    assertEquals(1, (int)Ui.edt(() -> Ui.store.getPersonSex(id)));
  }

  @Test
  void newPersonFormFillsRussianNamesAndGenderFromEarlierUse() throws Exception
  {
    Ui.menu("Создать персону");
    PersonWindow window = Ui.await(PersonWindow.class);
    PersonFormPanel form = Ui.field(window, "personForm");
    // Name and patronym match the person made in start, whose Russian names and sex 0 the form
    // must copy.
    Ui.type(Ui.field(form, "nameField"), "Gunnar");
    Ui.type(Ui.field(form, "patronymField"), "Hámundarson");
    assertEquals("Гуннар", ((JTextField)Ui.field(form, "altNameField")).getText());
    assertEquals("сын Хамунда", ((JTextField)Ui.field(form, "altPatronymField")).getText());
    assertEquals(0, ((GenderButton)Ui.field(form, "genderSelector")).getSex());
    Ui.run(Ui.button(window, "Отмена")::doClick);
  }

  @Test
  void parentPanelsChooseGoToAndRemove() throws Exception
  {
    int child = Ui.person("Höskuldur", "Dala-Kollsson", 0);
    PersonDialog card = Ui.card(child);
    ParentsPanel father = Ui.field(card, "fatherPanel");
    ParentsPanel mother = Ui.field(card, "motherPanel");

    // The mother is picked from a list of women only.
    Ui.later(Ui.button(mother, "Выбрать мать")::doClick);
    PersonDialog2 picker = Ui.await(PersonDialog2.class);
    SelectableListPane list = Ui.find(picker, SelectableListPane.class, x -> true);
    // Every entry in the mother picker must belong to a person with sex 1.
    Ui.run(() -> {
      for (int i = 0; i < list.list.getModel().getSize(); i++)
        assertEquals(1, Ui.store.getPersonSex(((Item)list.list.getModel().getElementAt(i)).id));
    });
    Ui.choose(picker, hallgerdur);
    assertEquals(hallgerdur, load(child).motherId);

    // The father is made in the picker's own form.
    int kollur = createInPicker(father, "Выбрать отца", "Dala-Kollur", "Þorsteinsson");
    assertEquals(kollur, load(child).fatherId);
    // The father's panel shows the new father as his name and patronym.
    assertEquals("Dala-Kollur Þorsteinsson", ((JTextField)Ui.field(father, "parentChooser")).getText());

    // Going to the father switches the card to him; Ui.card(child) brings the child back before
    // the removal.
    Ui.run(Ui.button(father, "Перейти к отцу")::doClick);
    assertEquals(kollur, shown(card));
    Ui.card(child);
    // Removing the father sets fatherId to 0 and leaves the mother as she was.
    Ui.run(Ui.button(father, "Удалить отца")::doClick);
    assertEquals(0, load(child).fatherId);
    assertEquals(hallgerdur, load(child).motherId);
  }

  @Test
  void threeGenerationsThroughTheCardReadBackAfterSave() throws Exception
  {
    int olafur = Ui.person("Ólafur", "Höskuldsson", 0);
    int thorgerdur = Ui.person("Þorgerður", "Egilsdóttir", 1);
    PersonDialog card = Ui.card(olafur);
    FamilyPanel marriages = Ui.field(card, "topList");
    FamilyPanel children = Ui.field(card, "bottomList");

    // The chosen spouse becomes the selected marriage, so the children added next are linked to
    // this couple.
    Ui.later(Ui.button(marriages, "Добавить супруга")::doClick);
    Ui.choose(Ui.await(PersonDialog2.class), thorgerdur);
    assertEquals(thorgerdur, marriages.getSelectedId());
    int kjartan = createInPicker(children, "Добавить ребёнка", "Kjartan", "Ólafsson");
    int thorbergur = createInPicker(children, "Добавить ребёнка", "Þorbergur", "Ólafsson");

    Ui.run(() -> ((SelectableListPane)Ui.field(children, "list")).list.setSelectedIndex(0));
    // Going to the first child switches the card to him, so the spouse created next is linked to
    // the child and not to his father.
    Ui.run(Ui.button(children, "Перейти к ребёнку")::doClick);
    assertEquals(kjartan, shown(card));
    int hrefna = createInPicker(marriages, "Добавить супруга", "Hrefna", "Ásgeirsdóttir");

    // Сохранить commits; the rollback after it drops only what was not saved, so every check below
    // reads committed data.
    Ui.menu("Сохранить");
    Ui.edt(() -> {
      Ui.store.getConnection().rollback();
      return null;
    });
    assertEquals(List.of(thorgerdur), Ui.ids(Ui.edt(() -> Ui.store.getRelatives(olafur))));
    assertEquals(List.of(kjartan, thorbergur), Ui.ids(Ui.edt(() -> Ui.store.getChildren(olafur, thorgerdur))));
    assertEquals(List.of(olafur, thorgerdur), List.of(load(thorbergur).fatherId, load(thorbergur).motherId));
    assertEquals(List.of(hrefna), Ui.ids(Ui.edt(() -> Ui.store.getRelatives(kjartan))));

    // Tooltips give the summary of the person under the mouse.
    Ui.card(olafur);
    SelectableListPane list = Ui.field(children, "list");
    // A mouse-moved event just inside the first cell asks the list for its tooltip, the summary of
    // the first child, which holds his bold name and his mother.
    String tip = Ui.edt(() -> {
      Rectangle cell = list.list.getCellBounds(0, 0);
      return list.list.getToolTipText(new MouseEvent(list.list, MouseEvent.MOUSE_MOVED, 0, 0, cell.x + 2, cell.y + 2, 0, false));
    });
    assertTrue(tip.contains("<b>Kjartan Ólafsson</b>") && tip.contains("<i>Мать:</i> Þorgerður Egilsdóttir"), tip);
    Ui.card(kjartan);
    // The tooltip is asked for with a null event and still carries the father's summary.
    String fatherTip = Ui.edt(() -> ((PlaceField)Ui.field(Ui.field(card, "fatherPanel"), "parentChooser")).getToolTipText(null));
    assertTrue(fatherTip.startsWith("<html><b>Ólafur Höskuldsson</b>"), fatherTip);
  }

  @Test
  void childAddedUnderUnknownPartnerShowsItsOtherParent() throws Exception
  {
    int thorkell = Ui.person("Þorkell", "Eyjólfsson", 0);
    int gudrun = Ui.person("Guðrún", "Ósvífursdóttir", 1);
    int ormur = Ui.person("Ormur", "Þorkelsson", 0);
    int gellir = Ui.person("Gellir", "Þorkelsson", 0);
    Ui.run(() -> {
      // Two families, each with one unknown partner, id 0: the man with one son, and the woman
      // with another son.
      Ui.store.setMarriagePartners(thorkell, 0, ormur);
      Ui.store.setMarriagePartners(0, gudrun, gellir);
    });
    PersonDialog card = Ui.card(thorkell);
    FamilyPanel marriages = Ui.field(card, "topList");
    // The man's only marriage, the one with the unknown partner, is selected when the card opens.
    assertEquals(0, marriages.getSelectedId());
    Ui.later(Ui.button(Ui.field(card, "bottomList"), "Добавить ребёнка")::doClick);
    Ui.choose(Ui.await(PersonDialog2.class), gellir);
    // Gellir keeps his mother, so she now stands beside the unknown partner.
    SelectableListPane list = Ui.field(marriages, "list");
    // Entry 0 is still the unknown partner, and entry 1 is now the son's mother.
    assertEquals(List.of(0, gudrun), Ui.edt(() -> List.of(
        ((Item)list.list.getModel().getElementAt(0)).id, ((Item)list.list.getModel().getElementAt(1)).id)));
  }

  @Test
  void familyListMeasuresItsEntriesBeforeItIsShown() throws Exception
  {
    // The pane is never shown or laid out; a width above zero means the list measures its entries
    // as soon as items are set.
    int width = Ui.edt(() -> {
      SelectableListPane pane = new SelectableListPane();
      pane.setItems(Ui.store.getAllPersons());
      return pane.list.getPreferredSize().width;
    });
    assertTrue(width > 0);
  }

  @Test
  void removingSpouseAndChildUndoesTheLinks() throws Exception
  {
    int bardi = Ui.person("Barði", "Guðmundarson", 0);
    int thordis = Ui.person("Þórdís", "Súrsdóttir", 1);
    int child = Ui.person("Steinn", "Barðason", 0);
    Ui.run(() -> {
      Ui.store.addMarriage(bardi, thordis);
      Ui.store.setMarriagePartners(bardi, thordis, child);
    });
    PersonDialog card = Ui.card(bardi);
    FamilyPanel marriages = Ui.field(card, "topList");
    FamilyPanel children = Ui.field(card, "bottomList");
    // The only child is selected when the card opens, so the remove button acts on him without a
    // click.
    assertEquals(child, children.getSelectedId());
    Ui.run(Ui.button(children, "Удалить ребёнка")::doClick);
    // Removing the child clears only this parent's link: the child keeps his mother.
    assertEquals(0, load(child).fatherId);
    assertEquals(thordis, load(child).motherId);

    Ui.run(Ui.button(marriages, "Удалить супруга")::doClick);
    // Removing the spouse leaves the man with no relatives at all.
    assertTrue(Ui.edt(() -> Ui.store.getRelatives(bardi)).isEmpty());
  }

  @Test
  void sourcesTakeOnlyBooksKeepChaptersAndAreRemoved() throws Exception
  {
    PersonDialog card = Ui.card(gunnar);
    SourcesPanel sources = Ui.field(card, "lower");
    Ui.later(Ui.button(sources, "Добавить источник")::doClick);
    PlaceTreeDialog picker = Ui.await(PlaceTreeDialog.class);
    JTree tree = Ui.field(Ui.field(picker, "sourceTree"), "tree");
    // Row 0 is the category; Выбрать on it must leave the picker open.
    Ui.run(() -> tree.setSelectionRow(0));
    Ui.run(Ui.button(picker, "Выбрать")::doClick);
    assertTrue(Ui.edt(picker::isShowing), "a category is not a source");
    Ui.run(() -> {
      // Expanding the category shows the book as row 1, which Выбрать accepts.
      tree.expandRow(0);
      tree.setSelectionRow(1);
    });
    Ui.run(Ui.button(picker, "Выбрать")::doClick);
    Ui.run(() -> {});

    JTable table = Ui.find(sources, JTable.class, t -> true);
    assertEquals("Njála", table.getValueAt(0, 0));
    // Column 1 is edited in the table and is stored as the link's subtitle, while the link's id
    // stays the book's.
    Ui.edit(table, 0, 1, "гл. 19-20");
    assertEquals("гл. 19-20", ((Item)Ui.edt(() -> Ui.store.getPersonSources(gunnar)).get(0)).subtitle);
    assertEquals(book, ((Item)Ui.edt(() -> Ui.store.getPersonSources(gunnar)).get(0)).id);

    Ui.run(() -> table.setRowSelectionInterval(0, 0));
    // The removal acts on the selected row and empties both the store's list and the table.
    Ui.run(Ui.button(sources, "Удалить источник")::doClick);
    assertFalse(Ui.edt(() -> Ui.store.getPersonSources(gunnar)).iterator().hasNext());
    assertEquals(0, table.getRowCount());
  }
}
