import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Test helper: starts the program as its main method does and drives its windows on the event
 * thread, the way a user's clicks reach them.
 */
final class Ui
{
  static GenealogyDatabase store;

  /** Starts the program on a new database in the working folder (target/ under Maven). */
  static void start() throws Exception
  {
    // Both folders are removed before main runs, so the program opens a new, empty database.
    delete(new File("MyGenDB"));
    delete(new File("c:"));
    Main.main(new String[0]);
    store = GenealogyDatabase.getInstance();
  }

  static void delete(File file)
  {
    // listFiles gives null for a plain file or a missing path, which ends the recursion. A failed
    // delete is ignored.
    File[] children = file.listFiles();
    if (children != null)
      for (File child : children)
        delete(child);
    file.delete();
  }

  static <T> T edt(Callable<T> job) throws Exception
  {
    AtomicReference<T> result = new AtomicReference<>();
    AtomicReference<Exception> error = new AtomicReference<>();
    // An exception from the job is rethrown on the test thread as itself, not wrapped. Errors are
    // not caught here.
    SwingUtilities.invokeAndWait(() -> {
      try
      {
        result.set(job.call());
      }
      catch (Exception e)
      {
        error.set(e);
      }
    });
    if (error.get() != null)
      throw error.get();
    return result.get();
  }

  static void run(Runnable job) throws Exception
  {
    // Blocks until the job is done, so it must not click anything that opens a modal dialog.
    SwingUtilities.invokeAndWait(job);
  }

  /** For a click that opens a modal dialog: the test goes on while the dialog waits. */
  static void later(Runnable job)
  {
    SwingUtilities.invokeLater(job);
  }

  static <T extends Window> T await(Class<T> type) throws Exception
  {
    return await(type, w -> true);
  }

  static <T extends Window> T await(Class<T> type, Predicate<T> test) throws Exception
  {
    // Polls 200 times at 50 ms, about 10 s in all.
    for (int i = 0; i < 200; i++)
    {
      T found = edt(() -> {
        for (Window w : Window.getWindows())
          if (type.isInstance(w) && w.isShowing() && test.test(type.cast(w)))
            return type.cast(w);
        return null;
      });
      if (found != null)
        return found;
      Thread.sleep(50);
    }
    throw new AssertionError("no " + type.getSimpleName() + " shown");
  }

  /** Waits for a JOptionPane and returns its message. */
  static String message() throws Exception
  {
    JDialog d = await(JDialog.class, w -> find(w, JOptionPane.class, p -> true) != null);
    return String.valueOf(find(d, JOptionPane.class, p -> true).getMessage());
  }

  /** Answers the JOptionPane shown with the button of that text. */
  static void answer(String text) throws Exception
  {
    JDialog d = await(JDialog.class, w -> find(w, JOptionPane.class, p -> true) != null);
    run(button(d, text)::doClick);
  }

  static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test)
  {
    // Depth first, so the first match in component order wins.
    for (Component c : root.getComponents())
    {
      if (type.isInstance(c) && test.test(type.cast(c)))
        return type.cast(c);
      if (c instanceof Container)
      {
        T t = find((Container)c, type, test);
        if (t != null)
          return t;
      }
    }
    return null;
  }

  /** The button with this text or tooltip. */
  static AbstractButton button(Container root, String label)
  {
    AbstractButton b = find(root, AbstractButton.class,
        x -> label.equals(x.getText()) || label.equals(x.getToolTipText()));
    if (b == null)
      throw new AssertionError("no button " + label);
    return b;
  }

  /** Clicks the main window's menu item of that caption, as a user does, and does not wait. */
  static void menu(String caption) throws Exception
  {
    JMenuItem item = edt(() -> {
      for (int i = 0; i < Main.getInstance().getJMenuBar().getMenuCount(); i++)
      {
        JMenu m = Main.getInstance().getJMenuBar().getMenu(i);
        for (int j = 0; j < m.getItemCount(); j++)
          if (m.getItem(j) != null && caption.equals(m.getItem(j).getText()))
            return m.getItem(j);
      }
      throw new AssertionError("no menu item " + caption);
    });
    // Queued and not awaited, since the item may open a modal dialog.
    later(item::doClick);
  }

  /** Picks the person of that id in a person picker's list and presses Выбор. */
  static void choose(Window picker, int id) throws Exception
  {
    SelectableListPane pane = find(picker, SelectableListPane.class, x -> true);
    run(() -> {
      // No break, so if ids repeated, the last match would be selected. The assert below checks
      // that a match was found.
      for (int i = 0; i < pane.list.getModel().getSize(); i++)
        if (((Item)pane.list.getModel().getElementAt(i)).id == id)
          pane.list.setSelectedIndex(i);
    });
    assertEquals(id, (int)edt(pane::getSelectedId), "not listed in the picker");
    run(button(picker, "Выбор")::doClick);
    // lets the code that opened the picker finish its work
    run(() -> {});
  }

  /** Edits a table cell through its editor, as a double click and Enter do. */
  static void edit(JTable table, int row, int column, String text) throws Exception
  {
    run(() -> {
      assertTrue(table.editCellAt(row, column), "cell not editable");
      ((JTextComponent)table.getEditorComponent()).setText(text);
      // Commits the typed text through the editor, as Enter does.
      table.getCellEditor().stopCellEditing();
    });
  }

  static int person(String name, String patronym, int sex) throws Exception
  {
    return edt(() -> store.addPerson(name, patronym, "", "", sex));
  }

  /** The ids of a list of Items. */
  static List ids(List items)
  {
    return (List)items.stream().map(i -> ((Item)i).id).toList();
  }

  /** Opens the person card as Правка данных does. */
  static PersonDialog card(int person) throws Exception
  {
    return edt(() -> {
      // The card is one reused instance, and loadPerson switches it to another person.
      PersonDialog card = PersonDialog.getInstance();
      card.loadPerson(person);
      return card;
    });
  }

  /** Types into a field and leaves it, which is when the program saves it. */
  static void type(JTextComponent field, String text) throws Exception
  {
    run(() -> {
      field.setText(text);
      // The listeners are called directly, so the window needs no real focus.
      for (FocusListener l : field.getFocusListeners())
        l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
    });
  }

  /** A tree as nested titles. */
  static String text(EntryNode node)
  {
    String s = node.title;
    if (node.childCount() > 0)
    {
      s += "(";
      // Every child is followed by a space, the last one too, as in "(Bær Hof )".
      for (Object child : node.children)
        s += text((EntryNode)child) + " ";
      s += ")";
    }
    return s;
  }

  @SuppressWarnings("unchecked")
  static <T> T field(Object owner, String name)
  {
    try
    {
      // getDeclaredField sees only fields declared on the object's own class, not inherited ones.
      Field f = owner.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return (T)f.get(owner);
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalStateException(e);
    }
  }
}
