/*
 * Loads PNG images by base name from an images folder beside this class on the classpath. When
 * reading fails, including a missing resource that makes ImageIO.read throw
 * IllegalArgumentException, getImage prints the error and returns null.
 */
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

class Icons
{
  static Image getImage(String name)
  {
    BufferedImage image = null;
    try
    {
      URL url = Icons.class.getResource("images/" + name + ".png");
      image = ImageIO.read(url);
    }
    catch (IOException | IllegalArgumentException e)
    {
      System.err.println(e);
    }
    return image;
  }

  /**
   * Same path as getImage, but wrapped as an icon.
   */
  static ImageIcon getIcon(String name)
  {
    return new ImageIcon(Icons.class.getResource("images/" + name + ".png"));
  }
}
