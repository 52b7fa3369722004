/*
 * Ocean look-and-feel theme that replaces each theme font with a fixed Arial font. Each getter
 * returns one shared static FontUIResource: 14 point for control text, 12 for system, user and
 * menu text and bold window titles, and 10 for sub text.
 */
import java.awt.Font;

import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.OceanTheme;

final class CustomFontTheme
	extends OceanTheme
{
	private static final FontUIResource controlFont = new FontUIResource("Arial", Font.PLAIN, 14);
	private static final FontUIResource systemFont = new FontUIResource("Arial", Font.PLAIN, 12);
	private static final FontUIResource userFont = new FontUIResource("Arial", Font.PLAIN, 12);
	private static final FontUIResource menuFont = new FontUIResource("Arial", Font.PLAIN, 12);
	private static final FontUIResource windowTitleFont = new FontUIResource("Arial", Font.BOLD, 12);
	private static final FontUIResource subFont = new FontUIResource("Arial", Font.PLAIN, 10);

	/**
	 * Name the theme reports to the Metal look and feel.
	 */
	public final String getName()
	{
		return "MyTheme";
	}

	public final FontUIResource getControlTextFont()
	{
		return controlFont;
	}

	public final FontUIResource getSystemTextFont()
	{
		return systemFont;
	}

	public final FontUIResource getUserTextFont()
	{
		return userFont;
	}

	public final FontUIResource getMenuTextFont()
	{
		return menuFont;
	}

	public final FontUIResource getWindowTitleFont()
	{
		return windowTitleFont;
	}

	public final FontUIResource getSubTextFont()
	{
		return subFont;
	}
}
