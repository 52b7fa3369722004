/*
 * Modal editor for one event record: a type, up to three participants, a date, a note and a place.
 * Participants and place are written into the record as soon as they are picked or cleared, while
 * date and note are copied only when OK is pressed, just before the record is saved. Choosing a
 * type relabels the participant rows, hides the unused ones and zeroes their ids. edit prepares
 * the record and shows the dialog; isConfirmed then tells whether it was saved.
 */
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

final class EventDialog
  extends JDialog
  implements ActionListener
{
  /**
   * The array index is the event type stored in kind. updateView gives types 1 to 4 and 6
   * their own labels; all other types show one generic participant.
   */
  static final String[] eventTypes =
  {
    "Другое событие", "Рождение", "Свадьба", "Смерть", "Убийство",
    "Занятие", "Крещение", "Проживание", "Объявление вне закона",
    "Путешествие",
  };

  private GenealogyDatabase store;
  private JComboBox eventTypeBox;
  /**
   * These four arrays are parallel and indexed by slot: slot 0 holds personId, slot 1 personId1
   * and slot 2 personId2.
   */
  private JLabel[] participantLabels = new JLabel[3];
  private PlaceField[] participantFields = new PlaceField[3];
  private JButton[] plusButtons = new JButton[3];
  private JButton[] minusButtons = new JButton[3];
  private JTextField dateField;
  private JTextField placeField, noteField;
  private JButton placePlusButton, placeMinusButton;
  private JButton okButton, cancelButton;
  
  private PersonDialog2 personPicker;
  /**
   * The record being edited.
   */
  private PersonRecord event;
  /**
   * Set only by the OK button and cleared by edit, so it reports whether the latest edit was
   * saved.
   */
  private boolean confirmed;
  
  private PlaceListDialog placeDialog;

  EventDialog(JDialog owner)
  {
    super(owner, "События", true);
    store = GenealogyDatabase.getInstance();

    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();

    eventTypeBox = new JComboBox(eventTypes);
    eventTypeBox.addActionListener(this);
    c.gridx = 0;
    c.gridy = 0;
    // Spanning four columns lets the type box sit above the label, field and both buttons of each
    // row below.
    c.gridwidth = 4;
    c.insets = new Insets(2, 6, 2, 6);
    add(eventTypeBox, c);
    c.gridwidth = 1;

    // Builds grid rows 1 to 3, one per participant slot, in columns label, field, plus, minus.
    for (int i = 0; i < participantLabels.length; i++)
    {
      participantLabels[i] = new JLabel("Участник");
      c.gridx = 0;
      c.gridy = i + 1;
      c.weightx = 0.0;
      c.anchor = GridBagConstraints.LINE_START;
      c.fill = GridBagConstraints.HORIZONTAL;
      add(participantLabels[i], c);

      participantFields[i] = new PlaceField();
      c.gridx = 1;
      c.weightx = 1.0;
      add(participantFields[i], c);

      plusButtons[i] = createButton("plus");
      c.gridx = 2;
      c.weightx = 0.0;
      c.anchor = GridBagConstraints.LINE_END;
      c.fill = GridBagConstraints.NONE;
      add(plusButtons[i], c);
      
      minusButtons[i] = createButton("minus");
      c.gridx = 3;
      add(minusButtons[i], c);
    }

    c.gridx = 0;
    c.gridy = 4;
    c.gridwidth = 1;
    c.weightx = 0.0;
    c.anchor = GridBagConstraints.LINE_START;
    c.fill = GridBagConstraints.HORIZONTAL;
    add(new JLabel("Дата"), c);

    dateField = new JTextField(16);
    c.gridx = 1;
    c.gridwidth = 3;
    add(dateField, c);

    c.gridx = 0;
    c.gridy = 5;
    c.gridwidth = 1;
    add(new JLabel("Примечание"), c);

    noteField = new JTextField(16);
    c.gridx = 1;
    c.gridwidth = 3;
    add(noteField, c);

    c.gridx = 0;
    c.gridy = 6;
    c.gridwidth = 1;
    add(new JLabel("Место"), c);

    placeField = new JTextField(16);
    // Read-only because a place is only set through the list dialog or cleared with the minus
    // button.
    placeField.setEditable(false);
    c.gridx = 1;
    // One column wide so that columns 2 and 3 stay free for the place's plus and minus buttons.
    c.gridwidth = 1;
    add(placeField, c);

    placePlusButton = createButton("plus");
    c.gridx = 2;
    c.weightx = 0.0;
    c.anchor = GridBagConstraints.LINE_END;
    c.fill = GridBagConstraints.NONE;
    add(placePlusButton, c);

    placeMinusButton = createButton("minus");
    c.gridx = 3;
    add(placeMinusButton, c);

    okButton = new JButton("OK");
    okButton.addActionListener(this);
    c.gridx = 0;
    c.gridy = 7;
    c.gridwidth = 1;
    c.weightx = 0.20f;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.LINE_START;
    add(okButton, c);

    cancelButton = new JButton("Отмена");
    cancelButton.addActionListener(this);
    c.gridx = 1;
    c.gridwidth = 3;
    c.anchor = GridBagConstraints.LINE_END;
    add(cancelButton, c);

    pack();
    setResizable(false);
    setLocationRelativeTo(owner);

    // Both pickers are built once here and reused for every edit.
    personPicker = new PersonDialog2(this);
    placeDialog = new PlaceListDialog(this);
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    // Each plus button opens the person picker and reads its result afterwards; a result of 0
    // means nothing was chosen and leaves the slot unchanged.
    if (event.getSource() == plusButtons[0])
    {
      personPicker.showPerson(2);

      int i = personPicker.getResult();
      if (i != 0)
      {
        this.event.personId = i;
        participantFields[0].setId(i);
      }
    }
    else if (event.getSource() == plusButtons[1])
    {
      personPicker.showPerson(2);

      int i = personPicker.getResult();
      if (i != 0)
      {
        this.event.personId1 = i;
        participantFields[1].setId(i);
      }
    }
    else if (event.getSource() == plusButtons[2])
    {
      personPicker.showPerson(2);

      int i = personPicker.getResult();
      if (i != 0)
      {
        this.event.personId2 = i;
        participantFields[2].setId(i);
      }
    }
    else if (event.getSource() == minusButtons[0])
    {
      // Clearing a slot zeroes both the record's id and the field that shows it.
      this.event.personId = 0;
      participantFields[0].setId(0);
    }
    else if (event.getSource() == minusButtons[1])
    {
      this.event.personId1 = 0;
      participantFields[1].setId(0);
    }
    else if (event.getSource() == minusButtons[2])
    {
      this.event.personId2 = 0;
      participantFields[2].setId(0);
    }
    else if (event.getSource() == okButton)
    {
      // Only date and note need copying here; participant and place ids are already in the record.
      this.event.date = dateField.getText();
      this.event.comment = noteField.getText();
      store.saveEvent(this.event);
      confirmed = true;
      setVisible(false);
    }
    else if (event.getSource() == cancelButton)
    {
      // Nothing is saved and confirmed stays false, though the record object still carries any
      // participant or place changes made before.
      setVisible(false);
    }
    else if (event.getSource() == eventTypeBox)
    {
      // updateView's own setSelectedIndex also fires this listener, but it then finds the index
      // equal to kind and does not select again, so the calls stop after one round.
      this.event.kind = eventTypeBox.getSelectedIndex();
      updateView();
    }
    else if (event.getSource() == placePlusButton)
    {
      placeDialog.open();
      int i = placeDialog.getResult();
      if (i != 0)
      {
        this.event.placeId = i;
        placeField.setText(store.getPlaceName(i));
        placeField.setCaretPosition(0);
      }
    }
    else if (event.getSource() == placeMinusButton)
    {
      this.event.placeId = 0;
      placeField.setText(null);
    }
  }

  /**
   * With recordId 0 a new record is started with personId in slot 0; otherwise the stored record
   * is loaded, and if that returns null the dialog is not shown and isConfirmed stays false.
   * Because the dialog is modal, setVisible blocks until OK or Cancel hides it.
   */
  final void edit(int recordId, int personId)
  {
    confirmed = false;
    if (recordId == 0)
    {
      event = new PersonRecord();
      event.personId = personId;
    }
    else
    {
      event = store.loadEvent(recordId);
      if (event == null)
      {
        return;
      }
    }
    updateView();
    setVisible(true);
  }

  final boolean isConfirmed()
  {
    return confirmed;
  }

  /**
   * All three size hints are fixed at 20 by 16, so the grid never stretches these icon buttons.
   * They do not take focus, and each one routes its clicks to actionPerformed.
   */
  private JButton createButton(String icon)
  {
    JButton button = new JButton(Icons.getIcon(icon));
    button.setFocusable(false);
    button.setMargin(null);
    button.setPreferredSize(new Dimension(20, 16));
    button.setMinimumSize(new Dimension(20, 16));
    button.setMaximumSize(new Dimension(20, 16));
    button.addActionListener(this);
    return button;
  }

  /**
   * Applies the record's type to the layout and then loads every field from the record. For
   * example, switching from type 1 (three slots) to type 2 shows slots 0 and 1, hides slot 2 and
   * zeroes personId2, so that person is gone even if type 1 is chosen again. Types 0, 5, 7, 8 and
   * 9 fall into the default case with one generic slot.
   */
  private void updateView()
  {
    if (eventTypeBox.getSelectedIndex() != event.kind)
    {
      eventTypeBox.setSelectedIndex(event.kind);
    }

    switch (event.kind)
    {
    case 1:
      participantLabels[0].setText("Родился");
      participantLabels[1].setText("Отец");
      participantLabels[2].setText("Мать");
      showParticipant(0);
      showParticipant(1);
      showParticipant(2);
      break;
    case 2:
      participantLabels[0].setText("Жених");
      participantLabels[1].setText("Невеста");
      showParticipant(0);
      showParticipant(1);
      hideParticipant(2);
      event.personId2 = 0;
      break;
    case 3:
      participantLabels[0].setText("Умер");
      showParticipant(0);
      hideParticipant(1);
      hideParticipant(2);
      event.personId1 = 0;
      event.personId2 = 0;
      break;
    case 4:
      participantLabels[0].setText("Убит");
      participantLabels[1].setText("Убийца");
      showParticipant(0);
      showParticipant(1);
      hideParticipant(2);
      event.personId2 = 0;
      break;
    case 6:
      participantLabels[0].setText("Крещён");
      showParticipant(0);
      hideParticipant(1);
      hideParticipant(2);
      event.personId1 = 0;
      event.personId2 = 0;
      break;
    default:
      participantLabels[0].setText("Участник");
      showParticipant(0);
      hideParticipant(1);
      hideParticipant(2);
      event.personId1 = 0;
      event.personId2 = 0;
    }

    participantFields[0].setId(event.personId);
    participantFields[1].setId(event.personId1);
    participantFields[2].setId(event.personId2);
    dateField.setText(event.date);
    noteField.setText(event.comment);
    // A place id of 0 means no place, which is shown as fixed placeholder text instead of a name
    // lookup.
    if (event.placeId == 0)
    {
      placeField.setText("неизвестно");
    }
    else
    {
      placeField.setText(store.getPlaceName(event.placeId));
    }
  }

  private void showParticipant(int i)
  {
    participantLabels[i].setVisible(true);
    participantFields[i].setVisible(true);
    plusButtons[i].setVisible(true);
    minusButtons[i].setVisible(true);
  }

  private void hideParticipant(int i)
  {
    participantLabels[i].setVisible(false);
    participantFields[i].setVisible(false);
    plusButtons[i].setVisible(false);
    minusButtons[i].setVisible(false);
  }
}
