/*
 * Icon that reports 16 by 16 pixels whatever the image size and paints the image scaled to that
 * size, with the component as observer.
 */
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;

final class FixedSizeImageIcon
	extends ImageIcon
{
	private Image image;
	private int width;
	private int height;

	FixedSizeImageIcon(Image img)
	{
		image = img;
		width = 16;
		height = 16;
	}
	public final int getIconWidth()
	{
		return width;
	}
	public final int getIconHeight()
	{
		return height;
	}

	public final void paintIcon(Component c, Graphics g, int x, int y)
	{
		g.drawImage(image, x, y, width, height, c);
	}
}
