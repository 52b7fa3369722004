/*
 * A modal dialog for creating or editing a source record. It uses the same load, show and
 * OK/Cancel pattern as the place dialog, with an abbreviation field and no coordinates. loadSource
 * blocks in setVisible until a button hides the dialog. The caller then reads getSourceId. The
 * database comes from the constructor rather than being fetched inside.
 */
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

final class SourceDialog extends JDialog implements ActionListener {
  private GenealogyDatabase store;
  private JTextField nameField, translationField, abbreviationField;
  private JTextArea commentArea;
  private JButton okButton, cancelButton;
  private SourceRecord source;


  /**
   * Labels in column 0 and fields in column 1; the notes area and buttons span both columns.
   */
  SourceDialog(JDialog owner, GenealogyDatabase database) {
    super(owner, "Источник", true);
    setDefaultCloseOperation(HIDE_ON_CLOSE);
    store = database;

    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();

    c.gridx = 0;
    c.gridy = 0;
    c.anchor = GridBagConstraints.LINE_START;
    c.insets = new Insets(1, 4, 1, 4);
    add(new JLabel("Название"), c);
    nameField = new JTextField(16);
    c.gridx = 1;
    add(nameField, c);

    c.gridx = 0;
    c.gridy = 1;
    add(new JLabel("Перевод"), c);
    translationField = new JTextField(16);
    c.gridx = 1;
    add(translationField, c);

    c.gridx = 0;
    c.gridy = 2;
    add(new JLabel("Сокращение"), c);
    abbreviationField = new JTextField(8);
    c.gridx = 1;
    add(abbreviationField, c);

    c.gridx = 0;
    c.gridy = 3;
    c.gridwidth = 2;
    add(new JLabel("Примечания"), c);
    commentArea = new JTextArea(4, 16);
    JScrollPane scroll = new JScrollPane(commentArea);
    c.gridy = 4;
    c.fill = GridBagConstraints.BOTH;
    add(scroll, c);

    JPanel p = new JPanel(new GridLayout(1, 2, 8, 0));
    okButton = new JButton("OK");
    okButton.addActionListener(this);
    p.add(okButton);
    cancelButton = new JButton("Отмена");
    cancelButton.addActionListener(this);
    p.add(cancelButton);
    c.gridx = 0;
    c.gridy = 5;
    c.gridwidth = 2;
    c.anchor = GridBagConstraints.CENTER;
    add(p, c);

    pack();
    setResizable(false);
    setLocationRelativeTo(owner);
  }


  /**
   * Cancel sets id to 0 to signal no selection.
   */
  @Override
  public final void actionPerformed(ActionEvent evt) {
    // OK copies all four fields into the record before saveSource.
    if (evt.getSource() == okButton) {
      source.title        = nameField.getText();
      source.translation  = translationField.getText();
      source.abbreviation = abbreviationField.getText();
      source.notes        = commentArea.getText();
      store.saveSource(source);
    } else if (evt.getSource() == cancelButton)
      source.id = 0;
    // Hiding the dialog ends the modal setVisible call in loadSource.
    setVisible(false);
  }


  /**
   * Id 0 creates a new blank record; any other id is loaded from the store.
   */
  final void loadSource(int source) {
    if (source == 0)
      this.source = new SourceRecord();
    else
      this.source = store.loadSource(source);

    nameField.setText(this.source.title);
    nameField.setCaretPosition(0);
    translationField.setText(this.source.translation);
    translationField.setCaretPosition(0);
    abbreviationField.setText(this.source.abbreviation);
    abbreviationField.setCaretPosition(0);
    commentArea.setText(this.source.notes);
    commentArea.setCaretPosition(0);
    setVisible(true);
  }


  /**
   * Returns 0 before any loadSource call; closing the window leaves the loaded id unchanged.
   */
  final int getSourceId() {
    if (source == null)
      return 0;
    return source.id;
  }


}
