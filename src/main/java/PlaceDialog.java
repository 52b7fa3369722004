/*
 * A modal dialog for creating or editing a place record. loadPlace fills the fields from a new
 * PlaceRecord or from store.loadPlace and shows the dialog, and that call blocks until OK or
 * Cancel hides it. OK copies the fields back into the record and calls savePlace; Cancel sets the
 * id to 0. Closing the window hides the dialog without either step, so the id stays as loaded. The
 * caller then reads getPlaceId.
 */
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

final class PlaceDialog extends JDialog implements ActionListener {
  private PlaceRecord place;
  private GenealogyDatabase store;
  private JTextField nameField, translationField;
  private JTextArea commentArea;
  private JFormattedTextField latitudeField, longitudeField;
  private JButton okButton, cancelButton;


  /**
   * A two-column grid of labels and fields; the notes area and the button row span both columns.
   */
  PlaceDialog(JDialog owner) {
    super(owner, "Место", true);
    setDefaultCloseOperation(HIDE_ON_CLOSE);
    store = GenealogyDatabase.getInstance();

    setLayout(new GridBagLayout());
    GridBagConstraints constr = new GridBagConstraints();

    constr.gridx = 0;
    constr.gridy = 0;
    constr.anchor = GridBagConstraints.LINE_START;
    constr.insets = new Insets(1, 4, 1, 4);
    add(new JLabel("Название"), constr);
    nameField = new JTextField(16);
    constr.gridx = 1;
    add(nameField, constr);

    constr.gridx = 0;
    constr.gridy = 1;
    add(new JLabel("Перевод"), constr);
    translationField = new JTextField(16);
    constr.gridx = 1;
    add(translationField, constr);

    constr.gridx = 0;
    constr.gridy = 2;
    constr.gridwidth = 2;
    add(new JLabel("Примечания"), constr);
    commentArea = new JTextArea(4, 16);
    JScrollPane scroll = new JScrollPane(commentArea);
    constr.gridy = 3;
    constr.fill = GridBagConstraints.BOTH;
    add(scroll, constr);

    // Both coordinate fields share this format: at most three integer digits and exactly four
    // fraction digits, so 55.7 shows as 55.7000. Separators follow the default locale.
    NumberFormat format = NumberFormat.getNumberInstance();
    format.setMaximumIntegerDigits(3);
    format.setMaximumFractionDigits(4);
    format.setMinimumFractionDigits(4);

    constr.gridx = 0;
    constr.gridy = 4;
    constr.gridwidth = 1;
    constr.fill = GridBagConstraints.NONE;
    add(new JLabel("Широта"), constr);
    latitudeField = new JFormattedTextField(format);
    latitudeField.setColumns(10);
    constr.gridx = 1;
    add(latitudeField, constr);

    constr.gridx = 0;
    constr.gridy = 5;
    add(new JLabel("Долгота"), constr);
    longitudeField = new JFormattedTextField(format);
    longitudeField.setColumns(10);
    constr.gridx = 1;
    add(longitudeField, constr);

    JPanel panel = new JPanel(new GridLayout(1, 2, 8, 0));
    okButton = new JButton("OK");
    okButton.addActionListener(this);
    panel.add(okButton);
    cancelButton = new JButton("Отмена");
    cancelButton.addActionListener(this);
    panel.add(cancelButton);
    constr.gridx = 0;
    constr.gridy = 6;
    constr.gridwidth = 2;
    // anchor CENTER centres the button row under the fields.
    constr.anchor = GridBagConstraints.CENTER;
    add(panel, constr);

    pack();
    setResizable(false);
    setLocationRelativeTo(owner);
  }


  @Override
  public final void actionPerformed(ActionEvent evt) {
    if (evt.getSource() == okButton) {
      place.title       = nameField.getText();
      place.translation = translationField.getText();
      place.description = commentArea.getText();
      // The committed field value is read back as a Number and converted to double.
      place.latitude    = ((Number)latitudeField.getValue()).doubleValue();
      place.longitude   = ((Number)longitudeField.getValue()).doubleValue();
      store.savePlace(place);
    } else if (evt.getSource() == cancelButton)
      place.id = 0;
    setVisible(false);
  }


  /**
   * Id 0 starts a new blank record instead of loading one.
   */
  final void loadPlace(int place) {
    if (place == 0)
      this.place = new PlaceRecord();
    else
      this.place = store.loadPlace(place);

    nameField.setText(this.place.title);
    nameField.setCaretPosition(0);
    translationField.setText(this.place.translation);
    translationField.setCaretPosition(0);
    commentArea.setText(this.place.description);
    commentArea.setCaretPosition(0);
    // Coordinates are shown and read back through the field's number format.
    latitudeField.setValue(this.place.latitude);
    longitudeField.setValue(this.place.longitude);
    setVisible(true);
  }


  /**
   * Returns 0 before any loadPlace call, and after Cancel.
   */
  final int getPlaceId() {
    if (place == null)
      return 0;
    return place.id;
  }


}
