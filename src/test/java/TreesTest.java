/*
 * Tests the places and sources tree windows the way a user works them: menu clicks, dialog buttons
 * and real mouse drags made with Robot. After each change the test compares the tree on screen and
 * a tree rebuilt from the database, both written as text by Ui.text. The rebuilt tree comes from
 * calling a private loader of GenealogyDatabase through reflection. Each helper finds rows by
 * their displayed titles after expanding the whole tree, so the steps depend on what is selected
 * when each add button is pressed. Because the tests change the database one after another, the
 * expected strings hold only for the order of steps shown here.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.lang.reflect.Method;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Правка -> Места and Правка -> Источники: the two tree windows, their dialogs and drag and drop.
 */
class TreesTest
{
  @BeforeAll
  static void start() throws Exception
  {
    // Ui.start deletes the database folders first, so both tests begin from an empty database.
    Ui.start();
  }

  /** The tree as the next start loads it from the database. */
  static String reloaded(String loader) throws Exception
  {
    // A new FamilyTreeModel root is filled straight from the database, so the result shows what
    // was saved and not what the open window's model holds.
    return Ui.edt(() -> {
      EntryNode root = (EntryNode)new FamilyTreeModel().getRoot();
      // The loader is looked up by its name and a single EntryNode parameter; if either does not
      // match, getDeclaredMethod throws NoSuchMethodException.
      Method m = GenealogyDatabase.class.getDeclaredMethod(loader, EntryNode.class);
      m.setAccessible(true);
      m.invoke(Ui.store, root);
      return Ui.text(root);
    });
  }

  static JTree open(String menu, Class<? extends JDialog> type) throws Exception
  {
    // menu does not wait for the click, and await keeps looking for a shown dialog for up to 200
    // tries of 50 ms.
    Ui.menu(menu);
    JDialog dialog = Ui.await(type);
    return Ui.find(dialog, JTree.class, t -> true);
  }

  /** Presses a tree button and fills the dialog it opens: name, translation and the rest. */
  static void add(JTree tree, String button, Class<? extends JDialog> type, String... fields) throws Exception
  {
    // Queued with later because the button opens a modal dialog.
    Ui.later(button(tree, button)::doClick);
    JDialog dialog = Ui.await(type);
    // Only the first two values are used, as name and translation; fewer than two values make this
    // step fail.
    Ui.run(() -> {
      ((JTextField)Ui.field(dialog, "nameField")).setText(fields[0]);
      ((JTextField)Ui.field(dialog, "translationField")).setText(fields[1]);
    });
    Ui.run(Ui.button(dialog, "OK")::doClick);
    // Lets the tree update that the saved dialog queued finish before the next step.
    Ui.run(() -> {});
  }

  /** The tree panel's button of that field name. */
  static JButton button(JTree tree, String name)
  {
    // The tree sits in a scroll pane's viewport, so its third parent is the panel that holds the
    // button fields.
    return Ui.field(tree.getParent().getParent().getParent(), name);
  }

  static void select(JTree tree, String title) throws Exception
  {
    Rectangle row = bounds(tree, title);
    // The path is taken from the row's top-left point because the rows were all expanded while
    // their bounds were measured.
    Ui.run(() -> tree.setSelectionPath(tree.getClosestPathForLocation(row.x, row.y)));
  }

  /** The row of that title, with every row expanded. */
  static Rectangle bounds(JTree tree, String title) throws Exception
  {
    return Ui.edt(() -> {
      // The loop condition reads getRowCount again after each expansion, so rows that appear below
      // are expanded as well.
      for (int i = 0; i < tree.getRowCount(); i++)
        tree.expandRow(i);
      for (int i = 0; i < tree.getRowCount(); i++)
        if (tree.getPathForRow(i).getLastPathComponent().toString().equals(title))
          return tree.getRowBounds(i);
      throw new AssertionError("no row " + title);
    });
  }

  /** Drags one row onto another with the mouse, as a user does. */
  static void drag(JTree tree, String from, String to) throws Exception
  {
    Rectangle a = bounds(tree, from);
    Rectangle b = bounds(tree, to);
    Point origin = Ui.edt(tree::getLocationOnScreen);
    Robot robot = new Robot();
    robot.setAutoDelay(20);
    // The drag starts 4 pixels into the source row at its vertical middle and ends at the centre
    // of the target row.
    int x = origin.x + a.x + 4, y = origin.y + a.y + a.height / 2;
    int tx = origin.x + b.x + b.width / 2, ty = origin.y + b.y + b.height / 2;
    robot.mouseMove(x, y);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    // Ten one-pixel moves with the button held make the press count as a drag.
    for (int i = 1; i <= 10; i++)
      robot.mouseMove(x + i, y);
    // through a point beside the target, so even a drop on itself is a move
    for (int i = 0; i <= 10; i++)
      robot.mouseMove(tx + 40 - 4 * i, ty + 40 - 4 * i);
    // Small moves back and forth over the target give the drop target the final location before
    // the button is released.
    for (int i = 0; i < 4; i++)
      robot.mouseMove(tx + i % 2, ty);
    robot.delay(200);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    // Waiting for idle, then a pause, then an empty event-thread job lets the drop handling finish
    // before the tree is checked.
    robot.waitForIdle();
    robot.delay(300);
    Ui.run(() -> {});
  }

  static void close(JTree tree) throws Exception
  {
    // Hiding the dialog matters because await matches only windows that are showing, so the next
    // open finds a newly shown dialog.
    Ui.run(() -> ((JDialog)tree.getTopLevelAncestor()).setVisible(false));
  }

  @Test
  void placesAreAddedEditedMovedAndDeleted() throws Exception
  {
    JTree tree = open("Места", PlacesDialog.class);
    // plusButton adds beside the selected node, or at the top when nothing is selected, and
    // addChildButton adds under the selected node, as the expected string shows.
    add(tree, "plusButton", PlaceDialog.class, "Ísland", "Исландия");
    select(tree, "Ísland (Исландия)");
    add(tree, "addChildButton", PlaceDialog.class, "Borg", "");
    select(tree, "Borg");
    add(tree, "plusButton", PlaceDialog.class, "Hlíðarendi", "");
    select(tree, "Hlíðarendi");
    add(tree, "addChildButton", PlaceDialog.class, "Bær", "");
    select(tree, "Bær");
    add(tree, "plusButton", PlaceDialog.class, "Hof", "");
    // A drop of the new place, still selected as the program selects it, on itself changes nothing.
    drag(tree, "Hof", "Hof");
    // Ui.text writes a title, then its children in parentheses with a space after each one; the
    // root's title is /.
    String expected = "/(Ísland (Исландия)(Borg Hlíðarendi(Bær Hof ) ) )";
    assertEquals(expected, Ui.text((EntryNode)tree.getModel().getRoot()));
    // The reloaded tree matches too, so the drop on itself changed nothing in the database either.
    assertEquals(expected, reloaded("loadPlaceChildren"));

    // Editing keeps every field as it was.
    select(tree, "Ísland (Исландия)");
    int id = Ui.edt(() -> ((EntryNode)tree.getSelectionPath().getLastPathComponent()).id);
    Ui.later(button(tree, "editButton")::doClick);
    PlaceDialog dialog = Ui.await(PlaceDialog.class);
    // These references from the first opening are used again at the third opening, so that step
    // depends on the edit button showing the same PlaceDialog instance.
    JFormattedTextField latitude = Ui.field(dialog, "latitudeField"), longitude = Ui.field(dialog, "longitudeField");
    // edt is used, with a null return, because commitEdit can throw a checked ParseException,
    // which a Runnable cannot throw.
    Ui.edt(() -> {
      ((JTextArea)Ui.field(dialog, "commentArea")).setText("Остров");
      // leaving a field commits its text, as the click on OK does
      latitude.setText("64.9631");
      latitude.commitEdit();
      longitude.setText("-19.0208");
      longitude.commitEdit();
      return null;
    });
    Ui.run(Ui.button(dialog, "OK")::doClick);
    PlaceRecord first = Ui.edt(() -> Ui.store.loadPlace(id));
    select(tree, "Ísland (Исландия)");
    Ui.later(button(tree, "editButton")::doClick);
    // The dialog is opened again and confirmed with no changes, and its saved record must equal
    // the first one.
    Ui.run(Ui.button(Ui.await(PlaceDialog.class), "OK")::doClick);
    PlaceRecord second = Ui.edt(() -> Ui.store.loadPlace(id));
    for (PlaceRecord p : new PlaceRecord[] {first, second})
      assertEquals("Ísland Исландия Остров 64.9631 -19.0208",
          p.title + " " + p.translation + " " + p.description + " " + p.latitude + " " + p.longitude);
    // A cleared coordinate goes back to its value, and OK still saves.
    select(tree, "Ísland (Исландия)");
    Ui.later(button(tree, "editButton")::doClick);
    Ui.await(PlaceDialog.class);
    Ui.run(() -> latitude.setText(""));
    Ui.run(Ui.button(dialog, "OK")::doClick);
    // The comparison is of doubles and is exact.
    assertEquals(64.9631, Ui.edt(() -> Ui.store.loadPlace(id)).latitude);

    // After the drop Hof sits under Borg, so Borg is no longer a leaf.
    drag(tree, "Hof", "Borg");
    select(tree, "Bær");
    // Bær is a leaf and is deleted, which leaves Hlíðarendi with no children.
    Ui.run(button(tree, "minusButton")::doClick);
    // Only a leaf is deleted.
    select(tree, "Borg");
    // Borg still holds Hof, so this click leaves it in place.
    Ui.run(button(tree, "minusButton")::doClick);
    expected = "/(Ísland (Исландия)(Borg(Hof ) Hlíðarendi ) )";
    assertEquals(expected, Ui.text((EntryNode)tree.getModel().getRoot()));
    assertEquals(expected, reloaded("loadPlaceChildren"));
    close(tree);
  }

  @Test
  void sourcesTakeBooksIntoCategoriesOnly() throws Exception
  {
    JTree tree = open("Источники", SourcesDialog.class);
    // The second category becomes a sibling of the first.
    add(tree, "addCategoryButton", SourceDialog.class, "Sögur", "Саги");
    add(tree, "addCategoryButton", SourceDialog.class, "Annálar", "");
    select(tree, "Sögur (Саги)");
    add(tree, "addBookButton", SourceDialog.class, "Njála", "");
    select(tree, "Njála");
    // Adding a book while a book is selected puts the new one in that book's category.
    add(tree, "addBookButton", SourceDialog.class, "Laxdæla", "");
    add(tree, "addBookButton", SourceDialog.class, "Eyrbyggja", "");
    // Siblings appear sorted by title, whatever order they were added in.
    assertEquals("/(Annálar Sögur (Саги)(Eyrbyggja Laxdæla Njála ) )", Ui.text((EntryNode)tree.getModel().getRoot()));

    select(tree, "Njála");
    int id = Ui.edt(() -> ((EntryNode)tree.getSelectionPath().getLastPathComponent()).id);
    Ui.later(button(tree, "editButton")::doClick);
    SourceDialog dialog = Ui.await(SourceDialog.class);
    Ui.run(() -> ((JTextField)Ui.field(dialog, "abbreviationField")).setText("Nj."));
    Ui.run(() -> ((JTextField)Ui.field(dialog, "translationField")).setText("Сага о Ньяле"));
    Ui.run(Ui.button(dialog, "OK")::doClick);
    SourceRecord njala = Ui.edt(() -> Ui.store.loadSource(id));
    // The title stays the same; the row then reads Njála (Сага о Ньяле), the title that the drag
    // below uses.
    assertEquals("Njála Сага о Ньяле Nj.", njala.title + " " + njala.translation + " " + njala.abbreviation);

    // A book dropped on another category moves into it.
    drag(tree, "Laxdæla", "Annálar");
    // Not a book into a category: refused
    drag(tree, "Eyrbyggja", "Njála (Сага о Ньяле)");
    select(tree, "Eyrbyggja");
    // The selected book is a leaf, so it is removed.
    Ui.run(button(tree, "removeButton")::doClick);
    String expected = "/(Annálar(Laxdæla ) Sögur (Саги)(Njála (Сага о Ньяле) ) )";
    assertEquals(expected, Ui.text((EntryNode)tree.getModel().getRoot()));
    // The database shows the same tree, so the move, the refused drop and the removal were all
    // saved as the window shows them.
    assertEquals(expected, reloaded("loadSourceChildren"));
    close(tree);
  }
}
