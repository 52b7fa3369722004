/*
 * Runs the main window's own commands against the one started program, with one test per job. All
 * tests share a single store, so a test that checks the modified flag sets it or commits just
 * before. A window a test opens is hidden or cancelled before the test ends, so the next test
 * awaits its own.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.UIManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The main window's jobs: start, new person, person list, save, archive, accent keys.
 */
class ProgramTest
{
  @BeforeAll
  static void start() throws Exception
  {
    Ui.start();
  }

  @Test
  void startShowsMenusAndToolbar() throws Exception
  {
    Main main = Main.getInstance();
    assertTrue(Ui.edt(main::isShowing));
    assertEquals("Файл", main.getJMenuBar().getMenu(0).getText());
    assertEquals("Правка", main.getJMenuBar().getMenu(1).getText());
    // The main window must hold a toolbar with at least one component.
    assertTrue(Ui.find(main, JToolBar.class, t -> t.getComponentCount() > 0) != null);
  }

  @Test
  void newPersonNeedsGenderThenOpensCard() throws Exception
  {
    Ui.menu("Создать персону");
    PersonWindow window = Ui.await(PersonWindow.class);
    PersonFormPanel form = Ui.field(window, "personForm");
    Ui.type(Ui.field(form, "nameField"), "Hallgerður");
    // With only a name typed, the form cannot tell the gender, so a message asks for it; it is
    // answered with the look and feel's own OK label.
    Ui.later(Ui.button(window, "Создать")::doClick);
    assertEquals("Укажите пол", Ui.message());
    Ui.answer(UIManager.getString("OptionPane.okButtonText"));

    // The patronym's ending tells the gender.
    Ui.type(Ui.field(form, "patronymField"), "Höskuldsdóttir");
    Ui.later(Ui.button(window, "Создать")::doClick);
    PersonDialog card = Ui.await(PersonDialog.class);
    assertEquals("Hallgerður", Ui.edt(((JTextField)Ui.field(card, "nameOnField"))::getText));
    PersonRecord2 person = Ui.field(card, "current");
    // The stored sex is 1 although no gender was picked in the form.
    assertEquals(1, (int)Ui.edt(() -> Ui.store.getPersonSex(person.id)));
    Ui.run(() -> card.setVisible(false));
  }

  @Test
  void personListFiltersAndOpensThePick() throws Exception
  {
    // Both persons are added on the event thread; the second one's id is what the filter must lead
    // to.
    int id = Ui.edt(() -> {
      Ui.store.addPerson("Skarpheðinn", "Njálsson", "", "", 0);
      return Ui.store.addPerson("Bergþóra", "Skarpheðinsdóttir", "", "", 1);
    });
    Ui.menu("Правка данных");
    PersonsDialog dialog = Ui.await(PersonsDialog.class);
    PersonSearchPanel panel = Ui.field(dialog, "personsPanel");
    SelectableListPane list = Ui.field(panel, "personList");
    // Before any filtering, the list holds every person in the store.
    assertEquals((int)Ui.edt(() -> Ui.store.getAllPersons().size()), (int)Ui.edt(list.list.getModel()::getSize));

    JTextField search = Ui.field(panel, "searchField");
    // A search that matches nobody leaves nothing to choose, so Выбор must keep the dialog open.
    Ui.run(() -> search.setText("nobody"));
    Ui.run(Ui.button(dialog, "Выбор")::doClick);
    assertTrue(Ui.edt(dialog::isShowing), "Выбор with nothing chosen keeps the list open");

    // Upper case typed against mixed-case titles still leaves exactly one match, so the filter
    // ignores case.
    Ui.run(() -> search.setText("BERGÞ"));
    assertEquals(1, (int)Ui.edt(list.list.getModel()::getSize));
    Ui.run(Ui.button(dialog, "Выбор")::doClick);
    PersonDialog card = Ui.await(PersonDialog.class);
    assertEquals(id, ((PersonRecord2)Ui.field(card, "current")).id);
    Ui.run(() -> card.setVisible(false));
  }

  @Test
  void saveCommits() throws Exception
  {
    // Adding a person sets the modified flag, and Сохранить must clear it.
    Ui.edt(() -> Ui.store.addPerson("Gunnar", "Hámundarson", "Гуннар", "", 0));
    assertTrue(Ui.store.isModified());
    Ui.menu("Сохранить");
    Ui.run(() -> {});
    assertFalse(Ui.store.isModified());
    // What a restart without saving would drop
    Ui.edt(() -> {
      // The person must survive a rollback after the save, because the save committed it; the list
      // text shows the title with the Russian name in brackets.
      Ui.store.getConnection().rollback();
      return null;
    });
    assertTrue(Ui.edt(() -> Ui.store.getAllPersons().toString()).contains("Gunnar Hámundarson (Гуннар)"));
  }

  @Test
  void archiveWritesBackup() throws Exception
  {
    // Committing first means the archive starts with no unsaved changes.
    Ui.run(Ui.store::commit);
    Ui.menu("Сохранить в архив");
    Ui.run(() -> {});
    // The properties file inside the backup folder shows that the archive was written.
    assertTrue(new File("c:/backupdir/MyGenDB/service.properties").isFile());
  }

  @Test
  void ctrlQuoteThenLetterTypesAccent() throws Exception
  {
    Ui.menu("Создать персону");
    PersonWindow window = Ui.await(PersonWindow.class);
    JTextField name = Ui.field(Ui.field(window, "personForm"), "nameField");
    // A Robot sends real mouse and key events; the click on the name field gives it the focus
    // first.
    Point p = Ui.edt(name::getLocationOnScreen);
    Robot robot = new Robot();
    robot.setAutoDelay(40);
    robot.mouseMove(p.x + 5, p.y + 5);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    // Ctrl with the quote key arms the accent mode, so the next letter comes out with an accent.
    robot.keyPress(KeyEvent.VK_CONTROL);
    robot.keyPress(KeyEvent.VK_QUOTE);
    // Ctrl is let go first, so the quote's own release does not arm the mode again.
    robot.keyRelease(KeyEvent.VK_CONTROL);
    robot.keyRelease(KeyEvent.VK_QUOTE);
    robot.keyPress(KeyEvent.VK_A);
    robot.keyRelease(KeyEvent.VK_A);
    robot.waitForIdle();
    assertEquals("á", Ui.edt(name::getText));
    Ui.run(Ui.button(window, "Отмена")::doClick);
  }
}
