/*
 * A non-modal dialog, shared through getInstance, that edits one person held in current and writes
 * each change to the GenealogyDatabase as soon as it is made, with no save step. loadPerson fills
 * the name fields, gender button, parent panels and family lists from store.loadPerson and then
 * shows the dialog. The handlers read current.id, so loadPerson has to run before any of them.
 * Text fields commit on focus loss and the gender button commits on its action. Child panels
 * report commands through onAction, which updates the store, copies the change into current and
 * reloads the affected panels. The selection in the upper family list decides which children
 * reloadSubList fetches for the lower one.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

final class PersonDialog extends JDialog
implements ActionListener, FocusListener, ActionCallback {
  /**
   * The single shared dialog, created on the first getInstance call.
   */
  private static PersonDialog   instance = null;

  private GenealogyDatabase     store;

  /**
   * The record being edited. loadPerson replaces it, and the handlers change its fields in place,
   * so focusLost compares each field against the value last written.
   */
  private PersonRecord2         current;

  /**
   * The father and mother panels send SELECT, GOTO and DELETE commands to onAction.
   */
  private ParentsPanel     fatherPanel, motherPanel;
  /**
   * Name and patronymic in two rows, ON and RU. focusLost writes them to the store columns nameon,
   * patron, nameru and patrru.
   */
  private JTextField            nameOnField, patrOnField,
                                nameRuField, patrRuField;
  private GenderButton          gender;
  private JTextArea             comment;
  /**
   * topList shows getRelatives for the current person. bottomList shows getChildren for the
   * current person and the partner selected in topList.
   */
  private FamilyPanel      topList, bottomList;
  /**
   * The two halves of the right-hand split pane. upper is reloaded after every parent or family
   * change.
   */
  private RelationsPanel   upper;
  private SourcesPanel           lower;
  /**
   * One picker serves every selection. showPerson is followed by getResult, and any id of zero or
   * below counts as no choice.
   */
  private PersonDialog2         personPicker;


  /**
   * Left columns 0–1 stack four rows: the parent panels, the person panel, the upper list and the
   * lower list. Column 2 holds the split pane, which spans all four rows.
   */
  private PersonDialog(JFrame owner) {
    super(owner, "Персона", false);
    store = GenealogyDatabase.getInstance();
    setDefaultCloseOperation(HIDE_ON_CLOSE);
    setLayout(new GridBagLayout());
    GridBagConstraints constr = new GridBagConstraints();

    // Parent panels
    constr.gridx = 0;
    // The same constraints object serves every add, so values not reassigned carry over; the
    // mother panel changes only gridx.
    constr.gridy = 0;
    constr.gridwidth = 1;
    constr.gridheight = 1;
    constr.weightx = 0.25;
    constr.weighty = 0;
    constr.fill = GridBagConstraints.BOTH;
    fatherPanel = new ParentsPanel(true);
    fatherPanel.setListener(this);
    add(fatherPanel, constr);

    constr.gridx = 1;
    motherPanel = new ParentsPanel(false);
    motherPanel.setListener(this);
    add(motherPanel, constr);

    // Main person panel
    constr.gridx = 0;
    constr.gridy = 1;
    constr.gridwidth = 2;
    constr.gridheight = 1;
    constr.weightx = 0.50;
    // Vertical weights of 0.2, 0.3 and 0.5 for rows 1–3 share out extra height, while the parent
    // row keeps its preferred height at weight 0.
    constr.weighty = 0.20f;
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setMinimumSize(new Dimension(100, 100));
    panel.setBorder(BorderFactory.createTitledBorder(
      BorderFactory.createEtchedBorder(EtchedBorder.RAISED),
      "Персона", TitledBorder.LEADING, TitledBorder.BELOW_TOP,
      getFont().deriveFont(Font.BOLD, 16f),
      new Color(0x335588)));

    // Inner grid: row 0 holds the headers with the gender button at column 3, rows 1–2 hold the
    // ON/RU fields, row 3 the notes label and row 4 the notes area.
    GridBagConstraints sub = new GridBagConstraints();
    gender = new GenderButton();
    gender.makeCompact();
    sub.gridx = 3;
    sub.gridy = 0;
    sub.gridwidth = 1;
    sub.gridheight = 1;
    sub.weightx = 0.0;
    sub.anchor = GridBagConstraints.LINE_END;
    // The button gets anchor LINE_END and no fill; the labels that follow reset anchor and fill.
    sub.fill = GridBagConstraints.NONE;
    sub.insets = new Insets(0, 4, 0, 4);
    panel.add(gender, sub);
    gender.addActionListener(this);

    sub.gridx = 1;
    sub.gridy = 0;
    sub.gridwidth = 1;
    sub.gridheight = 1;
    sub.weightx = 0.40f;
    sub.anchor = GridBagConstraints.LINE_START;
    sub.fill = GridBagConstraints.HORIZONTAL;
    panel.add(new JLabel("Имя"), sub);

    sub.gridx = 2;
    sub.gridy = 0;
    sub.weightx = 0.60f;
    panel.add(new JLabel("Отчество"), sub);

    sub.gridx = 0;
    sub.gridy = 1;
    sub.weightx = 0.00;
    panel.add(new JLabel("ON"), sub);

    sub.gridx = 0;
    sub.gridy = 2;
    panel.add(new JLabel("RU"), sub);

    nameOnField = new JTextField(10);
    // One bold 14-point font is shared by all four name fields.
    Font font = nameOnField.getFont().deriveFont(Font.BOLD, 14f);
    nameOnField.setFont(font);
    nameOnField.addFocusListener(this);
    sub.gridx = 1;
    sub.gridy = 1;
    sub.weightx = 0.40f;
    panel.add(nameOnField, sub);

    patrOnField = new JTextField(16);
    patrOnField.setFont(font);
    patrOnField.addFocusListener(this);
    sub.gridx = 2;
    sub.gridy = 1;
    // The patronymic fields span columns 2–3, under the gender button; the name field in row 2
    // sets gridwidth back to 1.
    sub.gridwidth = 2;
    sub.weightx = 0.60f;
    panel.add(patrOnField, sub);

    nameRuField = new JTextField(10);
    nameRuField.setFont(font);
    nameRuField.addFocusListener(this);
    sub.gridx = 1;
    sub.gridy = 2;
    sub.gridwidth = 1;
    sub.weightx = 0.40f;
    panel.add(nameRuField, sub);

    patrRuField = new JTextField(16);
    patrRuField.setFont(font);
    patrRuField.addFocusListener(this);
    sub.gridx = 2;
    sub.gridy = 2;
    sub.gridwidth = 2;
    sub.weightx = 0.60f;
    panel.add(patrRuField, sub);

    sub.gridx = 0;
    sub.gridy = 3;
    sub.gridwidth = 4;
    sub.weightx = 1;
    panel.add(new JLabel("Примечания"), sub);

    comment = new JTextArea();
    comment.setLineWrap(true);
    comment.setWrapStyleWord(true);
    comment.addFocusListener(this);
    JScrollPane scroll = new JScrollPane(comment);
    // With horizontal scrolling off and word wrap on, notes wrap to the visible width.
    scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    scroll.setMinimumSize(new Dimension(200, 100));
    scroll.setPreferredSize(new Dimension(300, 150));
    sub.gridy = 4;
    sub.weighty = 1;
    sub.fill = GridBagConstraints.BOTH;
    panel.add(scroll, sub);

    // constr still holds the row-1 settings from above.
    add(panel, constr);

    // Upper family list
    constr.gridx = 0;
    constr.gridy = 2;
    constr.gridwidth = 2;
    constr.weightx = 0.50;
    constr.weighty = 0.30f;
    constr.fill = GridBagConstraints.BOTH;
    topList = new FamilyPanel(true);
    topList.setListener(this);
    add(topList, constr);

    // Lower family list
    constr.gridy = 3;
    // The lower list keeps gridx 0, gridwidth 2, weightx and fill from the upper list and changes
    // only the row and its weight.
    constr.weighty = .50;
    bottomList = new FamilyPanel(false);
    bottomList.setListener(this);
    add(bottomList, constr);

    // Relations and sources panels
    upper = new RelationsPanel(this);
    lower = new SourcesPanel(this);
    JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, upper, lower);
    split.setOneTouchExpandable(true);
    constr.gridx = 2;
    constr.gridy = 0;
    constr.gridwidth = 1;
    constr.gridheight = 4;
    constr.weightx = 0.50;
    constr.weighty = 1;
    constr.fill = GridBagConstraints.BOTH;
    add(split, constr);

    pack();
    setResizable(true);
    setLocationRelativeTo(owner);
    personPicker = new PersonDialog2(this);
  }


  @Override
  public final void actionPerformed(ActionEvent evt) {
    // A gender change goes to current and to the store at once.
    if (evt.getSource() == gender) {
      current.gender = gender.getSex();
      store.setPersonSex(current.id, current.gender);
    }
  }


  @Override
  public final void focusGained(FocusEvent evt) { }


  @Override
  public final void focusLost(FocusEvent evt) {
    // Each field is compared with current, so moving focus without an edit writes nothing; on a
    // change, current is updated before the store call. Notes go through updatePerson, and names
    // through updatePersonName.
    if (evt.getSource() == nameOnField) {
      if (! nameOnField.getText().equals(current.name)) {
        current.name = nameOnField.getText();
        store.updatePersonName(current.id, "nameon", current.name);
      }
    } else if (evt.getSource() == patrOnField) {
      if (! patrOnField.getText().equals(current.patronym)) {
        current.patronym = patrOnField.getText();
        store.updatePersonName(current.id, "patron", current.patronym);
      }
    } else if (evt.getSource() == nameRuField) {
      if (! nameRuField.getText().equals(current.altName)) {
        current.altName = nameRuField.getText();
        store.updatePersonName(current.id, "nameru", current.altName);
      }
    } else if (evt.getSource() == patrRuField) {
      if (! patrRuField.getText().equals(current.altPatronym)) {
        current.altPatronym = patrRuField.getText();
        store.updatePersonName(current.id, "patrru", current.altPatronym);
      }
    } else if (evt.getSource() == comment) {
      if (! comment.getText().equals(current.note)) {
        current.note = comment.getText();
        store.updatePerson(current.id, "comment", current.note);
      }
    }
  }


  @Override
  public final void onAction(JComponent src, NodeAction cmd) {
    // Commands are grouped by source panel; any command a switch does not list is ignored.
    if (src == fatherPanel) {
      switch (cmd) {
        case SELECT:
          // The argument to showPerson selects which kind of person to pick. Only ids above zero are
          // taken as a choice, so cancelling leaves everything unchanged.
          personPicker.showPerson(0);
          int person = personPicker.getResult();
          if (person > 0) {
            // The assignment inside the setParentState argument keeps current.fatherId in step
            // with the panel; the relations panel then reloads.
            store.setMarriageHusband(current.id, person);
            fatherPanel.setParentState(current.fatherId = person);
            upper.reload(current.id);
          }
          break;
        case GOTO:
          loadPerson(current.fatherId);
          break;
        case DELETE:
          // Writing husband 0 clears the father link.
          store.setMarriageHusband(current.id, 0);
          fatherPanel.setParentState(current.fatherId = 0);
          upper.reload(current.id);
          break;
      }
    } else if (src == motherPanel) {
      switch (cmd) {
        case SELECT:
          personPicker.showPerson(1);
          int person = personPicker.getResult();
          if (person > 0) {
            store.setMarriageWife(current.id, person);
            motherPanel.setParentState(current.motherId = person);
            upper.reload(current.id);
          }
          break;
        case GOTO:
          loadPerson(current.motherId);
          break;
        case DELETE:
          store.setMarriageWife(current.id, 0); 
          motherPanel.setParentState(current.motherId = 0);
          upper.reload(current.id);
          break;
      }
    } else if (src == topList) {
      switch (cmd) {
        // Refreshes the children shown for the newly selected partner.
        case CHANGE:
          reloadSubList();
          break;
        case GOTO:
          int person = topList.getSelectedId();
          // Selections with ids of zero or below are ignored.
          if (person > 0) loadPerson(person);
          break;
        case DELETE:
          person = topList.getSelectedId();
          if (person > 0) {
            store.removeRelation(current.id, person);
            reloadList();
            upper.reload(current.id);
          }
          break;
        case ADD:
          // 1 ^ gender asks the picker for the opposite kind: gender 0 gives showPerson(1), gender
          // 1 gives showPerson(0).
          personPicker.showPerson(1 ^ current.gender);
          person = personPicker.getResult();
          if (person > 0) {
            // Argument order depends on gender: for gender 0 the current person goes first,
            // otherwise the picked person goes first.
            if (current.gender == 0)
              store.addMarriage(current.id, person);
            else
              store.addMarriage(person, current.id);
            // reloadList also recomputes whether the gender button is blocked.
            reloadList();
            upper.reload(current.id);
          }
          break;
      }
    } else if (src == bottomList) {
      switch (cmd) {
        case GOTO:
          int person = bottomList.getSelectedId();
          if (person > 0) loadPerson(person);
          break;
        case DELETE:
          person = bottomList.getSelectedId();
          if (person > 0) {
            // The same reload order as in ADD below: the upper list is refreshed only when no
            // partner is selected.
            store.clearMarriagePartner(current.id, person);
            int partner = topList.getSelectedId();
            if (partner == 0) reloadList();
            reloadSubList();
            upper.reload(current.id);
          }
          break;
        case ADD:
          personPicker.showPerson(2);
          person = personPicker.getResult();
          if (person > 0) {
            int partner = topList.getSelectedId();
            // A negative selected id is treated as partner 0.
            if (partner < 0) partner = 0;
            if (current.gender == 0)
              store.setMarriagePartners(current.id, partner, person);
            else
              store.setMarriagePartners(partner, current.id, person);
            // Reloads the upper list when the partner is 0. Adding a record with partner 0 can add
            // an entry to that list.
            if (partner == 0) reloadList();
            reloadSubList();
            upper.reload(current.id);
          }
          break;
      }
    }
  }


  /**
   * The relations panel is reset and source editing stopped before current is replaced. Carets go
   * to position 0 so the start of long text shows. setVisible returns at once because the dialog
   * is non-modal.
   */
  final void loadPerson(int person) {
    upper.reset();
    lower.stopEditing();
    current    = store.loadPerson(person);
    nameOnField.setText(current.name);
    nameOnField.setCaretPosition(0);
    patrOnField.setText(current.patronym);
    patrOnField.setCaretPosition(0);
    nameRuField.setText(current.altName);
    nameRuField.setCaretPosition(0);
    patrRuField.setText(current.altPatronym);
    patrRuField.setCaretPosition(0);
    comment.setText(current.note);
    comment.setCaretPosition(0);
    gender.setSex(current.gender);
    fatherPanel.setParentState(current.fatherId);
    motherPanel.setParentState(current.motherId);
    reloadList();
    upper.reload(person);
    lower.reload(person);
    setVisible(true);
  }


  /**
   * The gender button stays blocked while relatives exist: one listed marriage gives
   * setBlocked(true), and an empty list gives false.
   */
  private void reloadList() {
    Vector items = store.getRelatives(current.id);
    topList.setItems(items);
    gender.setBlocked(! items.isEmpty());
  }


  private void reloadSubList() {
    // Passes whatever id topList reports as selected, including 0, which the bottomList handlers
    // also use for no partner.
    int partner = topList.getSelectedId();
    Vector items = store.getChildren(current.id, partner);
    bottomList.setItems(items);
  }


  /**
   * The null check has no locking, so calls belong on one thread, such as the Swing event thread.
   */
  static PersonDialog getInstance() {
    if (instance == null)
      instance = new PersonDialog(Main.getInstance());
    return instance;
  }


}
