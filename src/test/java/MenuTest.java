/*
 * Exercises three Правка commands end to end: persons are picked in PersonsDialog, a message box
 * confirms where one is asked, and the test then reads the store back. The two sources made in
 * start are shared by the tests. Each test builds its own family of persons, so one test's links
 * never touch another's.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTree;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Правка: Удалить персону, Объединить персоны, Древо.
 */
class MenuTest
{
  /**
   * Ids of the two sources saved once for all tests; saveSource fills in each record's id, which
   * is read right after the save.
   */
  static int[] books = new int[2];

  @BeforeAll
  static void start() throws Exception
  {
    Ui.start();
    for (int i = 0; i < books.length; i++)
    {
      SourceRecord book = new SourceRecord();
      book.title = "Bók " + i;
      book.translation = "";
      Ui.store.saveSource(book);
      books[i] = book.id;
    }
  }

  @Test
  void deletedPersonLeavesNoTraceOnOthersCards() throws Exception
  {
    int father = Ui.person("Höskuldur", "Dala-Kollsson", 0);
    int mother = Ui.person("Jórunn", "Bjarnardóttir", 1);
    int man = Ui.person("Þorleikur", "Höskuldsson", 0);
    int wife = Ui.person("Þuríður", "Ármóðsdóttir", 1);
    int son = Ui.person("Bolli", "Þorleiksson", 0);
    Ui.run(() -> {
      Ui.store.setMarriagePartners(father, mother, man);
      Ui.store.addMarriage(man, wife);
      Ui.store.setMarriagePartners(man, wife, son);
      Ui.store.addPersonSource(man, books[0]);
    });

    Ui.menu("Удалить персону");
    Ui.choose(Ui.await(PersonsDialog.class), man);
    // Answering Нет must leave the person in place; the menu is then run a second time for the
    // real delete.
    Ui.answer("Нет");
    assertTrue(Ui.ids(Ui.edt(Ui.store::getAllPersons)).contains(man));

    Ui.menu("Удалить персону");
    Ui.choose(Ui.await(PersonsDialog.class), man);
    assertEquals("Удалить персону Þorleikur Höskuldsson?", Ui.message());
    Ui.answer("Да");
    Ui.run(() -> {});
    assertTrue(Ui.store.isModified());
    assertTrue(!Ui.ids(Ui.edt(Ui.store::getAllPersons)).contains(man));
    // After the delete, nothing is listed among the father's relatives.
    assertEquals(List.of(), Ui.edt(() -> Ui.store.getRelatives(father)));
    // The son's unknown father is all that stays beside his mother.
    assertEquals(List.of(0), Ui.ids(Ui.edt(() -> Ui.store.getRelatives(wife))));
    // The son loses only his father's id, which becomes 0, and keeps his mother.
    assertEquals(List.of(0, wife), Ui.edt(() -> List.of(Ui.store.loadPerson(son).fatherId, Ui.store.loadPerson(son).motherId)));
    // The person's source links and summary must go with him as well: no sources are listed, and
    // the summary is null.
    assertEquals(List.of(), Ui.edt(() -> Ui.store.getPersonSources(man)));
    assertNull(Ui.edt(() -> Ui.store.getPersonSummary(man)));
  }

  @Test
  void mergedRecordsShowOnTheKeptCard() throws Exception
  {
    int father = Ui.person("Óláfur", "Höskuldsson", 0);
    int mother = Ui.person("Þorgerður", "Egilsdóttir", 1);
    int kept = Ui.person("Kjartan", "Ólafsson", 0);
    int merged = Ui.person("Kjartan", "Óláfsson", 0);
    int wife = Ui.person("Hrefna", "Ásgeirsdóttir", 1);
    Ui.run(() -> {
      Ui.store.setMarriagePartners(father, mother, kept);
      Ui.store.addPersonSource(kept, books[0]);
      Ui.store.addMarriage(merged, wife);
      Ui.store.addPersonSource(merged, books[1]);
    });

    // The same person picked twice does nothing.
    int persons = Ui.edt(Ui.store::getAllPersons).size();
    Ui.menu("Объединить персоны");
    Ui.choose(Ui.await(PersonsDialog.class), kept);
    Ui.choose(Ui.await(PersonsDialog.class), kept);
    // No showing window may hold a JOptionPane, so picking the same person twice asks no merge
    // question and the person count stays the same.
    for (Window w : Window.getWindows())
      assertTrue(!w.isShowing() || Ui.find(w, JOptionPane.class, p -> true) == null);
    assertEquals(persons, Ui.edt(Ui.store::getAllPersons).size());

    Ui.menu("Объединить персоны");
    Ui.choose(Ui.await(PersonsDialog.class), kept);
    Ui.choose(Ui.await(PersonsDialog.class), merged);
    // The question names the second pick, the record being merged away, first and the kept record,
    // picked first, second.
    assertEquals("Объединить персону Kjartan Óláfsson с персоной Kjartan Ólafsson?", Ui.message());
    Ui.answer("Да");
    PersonDialog card = Ui.await(PersonDialog.class);
    Ui.run(() -> {});
    // The card opened after the merge shows the kept person with the parents that only the kept
    // record had.
    PersonRecord2 shown = Ui.field(card, "current");
    assertEquals(List.of(kept, father, mother), List.of(shown.id, shown.fatherId, shown.motherId));
    // Each table counts two rows: one event and one source came from each of the two records.
    assertEquals(2, Ui.find((RelationsPanel)Ui.field(card, "upper"), JTable.class, t -> true).getRowCount());
    assertEquals(2, Ui.find((SourcesPanel)Ui.field(card, "lower"), JTable.class, t -> true).getRowCount());
    assertEquals(List.of(wife), Ui.ids(Ui.edt(() -> Ui.store.getRelatives(kept))));
    assertTrue(!Ui.ids(Ui.edt(Ui.store::getAllPersons)).contains(merged));
  }

  @Test
  void treeShowsParentsAndGrandparents() throws Exception
  {
    int egill = Ui.person("Egill", "Skallagrímsson", 0);
    int asgerdur = Ui.person("Ásgerður", "Bjarnardóttir", 1);
    int thorgerdur = Ui.person("Þorgerður", "Egilsdóttir", 1);
    int olafur = Ui.person("Ólafur", "Höskuldsson", 0);
    int kjartan = Ui.person("Kjartan", "Ólafsson", 0);
    Ui.run(() -> {
      Ui.store.setMarriagePartners(egill, asgerdur, thorgerdur);
      Ui.store.setMarriagePartners(olafur, thorgerdur, kjartan);
    });
    Ui.menu("Древо");
    Ui.choose(Ui.await(PersonsDialog.class), kjartan);
    TreeDialog dialog = Ui.await(TreeDialog.class);
    JTree tree = Ui.find(dialog, JTree.class, t -> true);
    // Each node is written with its children in brackets. Within each pair of parents, the mother
    // comes before the father, so the pairs are ordered by title and not father first.
    assertEquals("/(Kjartan Ólafsson(Ólafur Höskuldsson Þorgerður Egilsdóttir(Ásgerður Bjarnardóttir Egill Skallagrímsson ) ) )",
        Ui.edt(() -> Ui.text((EntryNode)tree.getModel().getRoot())));
    // Five rows, one for each person in the text above.
    assertEquals(5, (int)Ui.edt(tree::getRowCount));
  }
}
