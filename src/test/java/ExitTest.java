/*
 * Checks Выход with an unsaved change: Отмена keeps the main window up, while Да saves, clears the
 * modified flag and closes every window.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;

import org.junit.jupiter.api.Test;

class ExitTest
{
  @Test
  void exitAsksAboutUnsavedChangesThenEnds() throws Exception
  {
    Ui.start();
    Ui.store.addPerson("Njáll", "Þorgeirsson", "", "", 0);
    Ui.menu("Выход");
    assertEquals("Сохранить изменения в базу данных?", Ui.message());
    Ui.answer("Отмена");
    assertTrue(Ui.edt(Main.getInstance()::isDisplayable));

    Ui.menu("Выход");
    Ui.answer("Да");
    // An empty task on the event thread lets the work queued by the answer finish before the
    // checks.
    Ui.run(() -> {});
    assertFalse(Ui.store.isModified());
    for (Window w : Window.getWindows())
      assertFalse(w.isDisplayable(), w + " is left open");
  }
}
