/*
 * Rewrites typed characters into accented letters after a Ctrl shortcut, acting as a global key
 * event dispatcher. Ctrl with quote, 7, semicolon or slash arms mode 1 to 4 and swallows that
 * event. The next typed character without Ctrl is swapped using that mode's table, and the mode is
 * cleared. Mode 1 gives acute vowels plus ð and þ for d and t, mode 2 gives æ and œ, mode 3 gives
 * ö and mode 4 gives ø.
 */
import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;

final class AccentKeyDispatcher
	implements KeyEventDispatcher
{
	/**
	 * Zero means no mode is armed; the value persists between events until the next plain typed
	 * character.
	 */
	private int accentMode = 0;

	public final boolean dispatchKeyEvent(KeyEvent e)
	{
		int keyCode = e.getKeyCode();
		char keyChar = e.getKeyChar();
		// Matching by key code arms the mode on both press and release of the shortcut, and
		// returning true keeps the event from the focused component.
		if (e.isControlDown())
		{
			if (keyCode == KeyEvent.VK_QUOTE)
			{
				accentMode = 1;
				return true;
			}
			if (keyCode == KeyEvent.VK_7)
			{
				accentMode = 2;
				return true;
			}
			if (keyCode == KeyEvent.VK_SEMICOLON)
			{
				accentMode = 3;
				return true;
			}
			if (keyCode == KeyEvent.VK_SLASH)
			{
				accentMode = 4;
				return true;
			}
		}
		// Only KEY_TYPED events carry a usable key character; pressed and released events pass
		// through untouched and keep the mode armed, and so does the character the shortcut itself
		// types with Ctrl held.
		if (e.getID() == KeyEvent.KEY_TYPED && !e.isControlDown())
		{
			if (keyChar == 'A' && accentMode == 1)
			{
				e.setKeyChar('Á');
			}
			if (keyChar == 'E' && accentMode == 1)
			{
				e.setKeyChar('É');
			}
			if (keyChar == 'I' && accentMode == 1)
			{
				e.setKeyChar('Í');
			}
			if (keyChar == 'O' && accentMode == 1)
			{
				e.setKeyChar('Ó');
			}
			if (keyChar == 'U' && accentMode == 1)
			{
				e.setKeyChar('Ú');
			}
			if (keyChar == 'Y' && accentMode == 1)
			{
				e.setKeyChar('Ý');
			}
			if (keyChar == 'D' && accentMode == 1)
			{
				e.setKeyChar('Ð');
			}
			if (keyChar == 'T' && accentMode == 1)
			{
				e.setKeyChar('Þ');
			}
			if (keyChar == 'a' && accentMode == 1)
			{
				e.setKeyChar('á');
			}
			if (keyChar == 'e' && accentMode == 1)
			{
				e.setKeyChar('é');
			}
			if (keyChar == 'i' && accentMode == 1)
			{
				e.setKeyChar('í');
			}
			if (keyChar == 'o' && accentMode == 1)
			{
				e.setKeyChar('ó');
			}
			if (keyChar == 'u' && accentMode == 1)
			{
				e.setKeyChar('ú');
			}
			if (keyChar == 'y' && accentMode == 1)
			{
				e.setKeyChar('ý');
			}
			if (keyChar == 'd' && accentMode == 1)
			{
				e.setKeyChar('ð');
			}
			if (keyChar == 't' && accentMode == 1)
			{
				e.setKeyChar('þ');
			}
			if (keyChar == 'A' && accentMode == 2)
			{
				e.setKeyChar('Æ');
			}
			if (keyChar == 'O' && accentMode == 2)
			{
				e.setKeyChar('Œ');
			}
			if (keyChar == 'a' && accentMode == 2)
			{
				e.setKeyChar('æ');
			}
			if (keyChar == 'o' && accentMode == 2)
			{
				e.setKeyChar('œ');
			}
			if (keyChar == 'O' && accentMode == 3)
			{
				e.setKeyChar('Ö');
			}
			if (keyChar == 'o' && accentMode == 3)
			{
				e.setKeyChar('ö');
			}
			if (keyChar == 'O' && accentMode == 4)
			{
				e.setKeyChar('Ø');
			}
			if (keyChar == 'o' && accentMode == 4)
			{
				e.setKeyChar('ø');
			}
			// Cleared for every plain typed character, matched or not: Ctrl+' then 'e' yields 'é',
			// while Ctrl+; then 'a' leaves 'a' and disarms.
			accentMode = 0;
		}
		// False lets the event, with any replaced character, go on to the focused component.
		return false;
	}
}
