/*
 * Shows a modal dialog for changing the severity and the actions of individual alert events,
 * working on a copy of the configuration's event map. Rows of the table come from the copied map's
 * ids; selecting a row clones that event into theEvent, and update() syncs the action check boxes
 * and the OK button from it. Severity edits in the table and check box toggles write the changed
 * event back into the copy. OK passes the copy to the configuration, Cancel and Escape discard it
 * after a confirmation if it differs, and Restore loads a default file and applies it at once.
 */
package configurators.monitorgui.gui;

import GUI.VivaldiBrandingPanel;

import Utils.CustomMsgBox;
import Utils.GUIUtils;

import plugins.AlertEventDetails;
import plugins.AlertsConfigData;
import plugins.AlertsGlobalConfig;
import plugins.AlertSeverity;
import configurators.monitorgui.xml.AlertStrings;
import plugins.XMLParser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

class AddExcepDialog extends JDialog {

    //Alert Configuration Data
    AlertsConfigData theConfig;

    /**
     * Working clone of the selected row's event, or null while no row has been chosen; the check
     * boxes and the OK button read it in update().
     */
    AlertEventDetails theEvent;

    AlertStrings theStrings;

    MainThing mainPanel;

    /**
     * English severity names, kept at the same index as their translations in theSevsStrings.
     */
    ArrayList theSevs;

    /**
     * Maps a table row index to the event id shown in that row, in the order the copied map
     * enumerated its keys.
     */
    ArrayList theExcepIds;

    ArrayList theSevsStrings;

    /**
     * One ActionBox per action name reported by the configuration.
     */
    ArrayList actionBoxes;
    /**
     * Maps each translated severity name back to its English name, so a value picked in the
     * severity combo box can be turned into an AlertSeverity.
     */
    Hashtable sevOtherToEnglishMap;

    JTable excepList;

    JButton addButton;

    JButton cancelButton;

    JButton restoreButton;

    /**
     * Local copy of the events keyed by Integer id; every edit in this dialog lands here first.
     */
    Hashtable tmpAlertEventsMap;

    /**
     * Stores the event under its id, replacing any entry that already had that id.
     */
    private void addAlertEvent(AlertEventDetails theAlertEvent)
    {
        tmpAlertEventsMap.remove(new Integer(theAlertEvent.getId()));
        tmpAlertEventsMap.put(new Integer(theAlertEvent.getId()), theAlertEvent);
    }
    private Enumeration getAlertEvents() {
        return tmpAlertEventsMap.keys();
    }

    /**
     * Looks up by event id, not by row; callers turn a row into an id through theExcepIds first.
     */
    private AlertEventDetails getAlertEvent(int index) {
        return (AlertEventDetails)tmpAlertEventsMap.get(new Integer(index));
    }

    private int getAlertEventsCount() {
        return tmpAlertEventsMap.size();
    }

    /**
     * Hands the whole local map to the configuration; OK and restoreDefaults both call it.
     */
    private void updateConfig() {
        theConfig.updateConfig(tmpAlertEventsMap);
    }

    /**
     * Compares the local copy with the configuration's current map, entry by entry through their
     * equals methods, to decide whether Cancel must ask for confirmation.
     */
    private boolean isChangesDone() {
        if (tmpAlertEventsMap.equals(theConfig.getAlertsEventsMap())) {
            return false;
        }
        return true;
    }

    /**
     * Builds the lists from the configuration first, because the table model, the combo box editor
     * and the check boxes all read those lists while the layout is built.
     */
    AddExcepDialog(Frame owner, AlertsConfigData config, AlertStrings strings, MainThing mainThing, ExcepPanel xParent)
    {

        super(owner, Internationalization.translate("changeIndividualSev"), true);

        theStrings = strings;

        theConfig = config;

        mainPanel = mainThing;

        int key;

        theExcepIds = new ArrayList();

        sevOtherToEnglishMap = new Hashtable();

        // Edits go to a local copy of the alert events; the config is only updated on OK
        tmpAlertEventsMap = theConfig.getAlertsEventsMapClone();

        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

        parent = xParent;

        //Initialise the ids list
        Enumeration e = getAlertEvents();

        while(e.hasMoreElements())
        {
            key = ((Integer) e.nextElement()).intValue();

            theExcepIds.add(new Integer(key));
        }

        theSevs = new ArrayList();
        theSevsStrings = new ArrayList();

        //Initialise the sevs list
        e = theConfig.getGlobals();

        while(e.hasMoreElements())
        {
            key = ((Integer) e.nextElement()).intValue();

			// Each global severity key yields its English name, its translation and a reverse-map
			// entry, so the three severity structures stay aligned.
			String engStr = new AlertSeverity(key).getName();
            theSevs.add(engStr);
			String tranStr = Internationalization.translate(engStr) ;
			theSevsStrings.add(tranStr);

			sevOtherToEnglishMap.put(tranStr, engStr);
        }

        //Initialise the actions list
        actionBoxes = new ArrayList();

        e = theConfig.getActions();

        Vector<String> strVector = new Vector<String>();
        while (e.hasMoreElements())
        {
            String action = (String) e.nextElement();
            strVector.add(action);
        }

        // Actions are collected first and then turned into boxes from last to first, so the boxes
        // appear in reverse of the enumeration order.
        for (int i = strVector.size()-1; i >= 0; i-- )
        {
            ActionBox aBox = new ActionBox (strVector.get(i));
            actionBoxes.add(aBox);
        }


        /* Code for display of headers */

        excepList = new JTable(new AddExcepModel());

        excepList.setRowSelectionAllowed(true);
        excepList.setColumnSelectionAllowed(false);
        excepList.setRequestFocusEnabled(true);
        // This selection is made before the selection listener exists, so it does not set
        // theEvent; the dialog opens with the boxes disabled until the user picks a row.
        excepList.changeSelection(0, 2, false, false);
        excepList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        excepList.getTableHeader().setReorderingAllowed(false);

        // On each row change the event for that row is cloned from the local map, so nothing in
        // the map changes until an edit stores the clone back.
        excepList.getSelectionModel().addListSelectionListener(
            new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e)
                {
                    int index = excepList.getSelectedRow();
                    if (index >= 0) {
                        int key = ((Integer) theExcepIds.get(index)).intValue();

                        // Use the alert event from the local map only
                        theEvent = (AlertEventDetails) getAlertEvent(key).clone();
                        update();
                    }
                }
            }
        );


		// Only the severity column gets the combo box editor; its choices are the translated
		// names, which setValueAt maps back to English.
		int vColIndex = 2;
		excepList.getColumnModel().getColumn(vColIndex).setCellEditor(new ComboBoxEditor(theSevsStrings.toArray()));
		
        // changes to get column sizes right 
        excepList.getColumnModel().getColumn(0).setMaxWidth(40);
        excepList.getColumnModel().getColumn(2).setMaxWidth(80);
                
        /* End Code for display of headers*/


        JPanel upperPanel = new JPanel(new BorderLayout());

        // Add branding banner
        upperPanel.add(VivaldiBrandingPanel.getInstance().getBannerPanel(0), BorderLayout.NORTH);

        // Set content pane at North of the dialog
        getContentPane().add(upperPanel, BorderLayout.NORTH);

        // Add vertical space below the Header component
        getContentPane().add(Box.createVerticalStrut(10));

        MainDialog.setIcon(this);

        setResizable(false);

        JScrollPane scrollPane =  new JScrollPane(excepList);

        // On platforms other than Windows the scroll pane gets a fixed blue background.
        if(!MainDialog.isWindows)
        {
            scrollPane.setBackground(new Color(124,148,196));
        }


        BorderWithMnemonic excepBwm = new BorderWithMnemonic(scrollPane, Internationalization.translate("events") + ":",
                                                  MainDialog.isWindows );
        excepBwm.setMnemonic('v');
        excepBwm.setLabelFor(excepList);
        getContentPane().add( excepBwm );

        addButton = new JButton(Internationalization.translate("ok"));

        getRootPane().setDefaultButton(addButton);

        cancelButton = new JButton(Internationalization.translate("cancel"));

        restoreButton = new JButton(Internationalization.translate("restore"));
        restoreButton.setMnemonic('R');

        JPanel boxPanel = new JPanel();

        boxPanel.setLayout(new GridLayout(1,actionBoxes.size()));

        for(int i = 0; i<actionBoxes.size(); i++)
        {
            boxPanel.add((ActionBox) actionBoxes.get(i));
        }

        TitledBorder titleBorder2 = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),Internationalization.translate("setDel"));

        boxPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5,20,20,20),titleBorder2));

        getContentPane().add(boxPanel);

        // OK writes the local copy to the configuration and closes; it is enabled only while an
        // event is selected, see update().
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
				//Save updates
				updateConfig();
                dispose();
            }
        });

        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               cancel();
          }
        });

        restoreButton.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
               restore();
       }
        });

        Box buttonBox = new Box(BoxLayout.X_AXIS);

        getRootPane().setDefaultButton(addButton);

        getContentPane().add( Box.createRigidArea(new Dimension(100, 10)));
        buttonBox.add(addButton);
        buttonBox.add(Box.createRigidArea(new Dimension(10, 10)));
        buttonBox.add(cancelButton);

        buttonBox.add(Box.createRigidArea(new Dimension(10, 10)));
        buttonBox.add(restoreButton);
        getContentPane().add(buttonBox);

        getContentPane().add(Box.createRigidArea(new Dimension(100, 10)));

        mapEscapeKey();
        // Runs once with theEvent still null, which disables every action box and the OK button.
        update();
        pack();
        // The fixed size replaces the size that pack() computed.
        setSize(500, 500);

        // The cast requires the mainThing passed in to be a MainDialog.
        GUIUtils.centerDialogOnScreen(this, (MainDialog) mainPanel);
    }

    /**
     * Only a Yes answer in the confirmation dialog leads to restoreDefaults; any other answer
     * leaves everything as it was.
     */
    private void restore()
    {
       String message = Internationalization.translate("restoreDefaultsWarning");
       String title = Internationalization.translate("confirmRestoreDefaults");
       if (JOptionPane.showConfirmDialog(this,
              message,
              title,
              JOptionPane.YES_NO_OPTION,
              JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
          restoreDefaults();
       } else {
          return;
       }
    }


	/**
	 * Closes at once when the local copy matches the configuration; otherwise it closes only if
	 * the user confirms losing the edits.
	 */
	private void cancel() {
        if (isChangesDone()) {
            String message = Internationalization.translate("confirmCancelConfigureAerts");
           if (!CustomMsgBox.confirm(getContentPane(), message, 2)) {
              return;
           }
           dispose();
        } else {
           dispose();
        }
    }

    /**
     * Binds Escape on the root pane to the same cancel() used by the Cancel button, so both paths
     * ask for the same confirmation.
     */
    private void mapEscapeKey()
    {
        String CANCEL_ACTION_KEY = "CANCEL_ACTION_KEY";
        int noModifiers = 0;
        KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, noModifiers, false);
        InputMap inputMap = getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        inputMap.put(escapeKey, CANCEL_ACTION_KEY);
        AbstractAction cancelAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e)
            {
                cancel();
            }
        };
        getRootPane().getActionMap().put(CANCEL_ACTION_KEY, cancelAction);
    }

    /**
     * Replaces the local copy with the events from the default file and pushes them to the
     * configuration right away, before OK is pressed.
     */
    public void restoreDefaults(){

  	  System.out.println("Restoring defaults..." );

  	    XMLParser p = new XMLParser();

  	    System.out.println("Load config-default.xml");

      try{
          // The path is relative to the process's working directory; if reading fails the error is
          // printed and the code goes on to getConfig().
          InputStream in = new FileInputStream("./MegaMonitor/config-default.xml");
          p.parse(in);
          in.close();
      }
      catch (IOException ioe)
      {
          System.out.println("I/O Exception");
          ioe.printStackTrace();
      }

      // A null result, for example after a failed read, stops the restore with the local copy and
      // the configuration unchanged.
      AlertsConfigData theConfigData = p.getConfig();

      if (theConfigData == null) {
         System.out.println("Config is Null can't restore");
         return;
      }

      tmpAlertEventsMap = theConfigData.getAlertsEventsMapClone();
      updateConfig();
      // The selected event is taken anew from the restored events, so no edited copy goes back.
      AlertEventDetails restored = theEvent == null ? null : getAlertEvent(theEvent.getId());
      theEvent = restored == null ? null : (AlertEventDetails) restored.clone();
      update();

      // Now restore the corresponding JPanel
      parent.restore();
  }
	ExcepPanel parent = null;

    /**
     * Table editor for the severity column; the value it returns is the selected translated
     * string, not an AlertSeverity.
     */
    public class ComboBoxEditor extends DefaultCellEditor {
  public ComboBoxEditor(Object[] items) {
    super(new JComboBox(items));
  }

  public Object getCellEditorValue() {
    JComboBox comp = (JComboBox) super.getComponent();
    return comp.getSelectedItem();
  }
}

	/**
	 * Table model over theExcepIds: three columns showing id, description and translated severity;
	 * only the severity column is editable.
	 */
	class AddExcepModel extends AbstractTableModel {
        // Column header translation
        String [] columName = {Internationalization.translate("id"),
		Internationalization.translate("description"),
		Internationalization.translate("sev")};

        public String getColumnName(int col) {
            return columName[col];
        }

        public int getRowCount() {
            return theExcepIds.size();
        }

        public int getColumnCount() {
            return 3;
        }

        public Object getValueAt(int row, int col) {

            int key = ((Integer) theExcepIds.get(row)).intValue();
            if (col == 0) {
                return (new Integer(key)).toString();
            } else if (col == 1) {
                return theStrings.getString(key);
            } else if (col == 2) {
                // Use the alert event from the local map only
                String localizedSev = "";
                // Severity is read from the local map, so the column shows edits that have not
                // been saved yet.
                String sev = getAlertEvent(key).getSeverity().getName();

                //Localise severity
                localizedSev = Internationalization.translate (sev);
                return  localizedSev;
            }

            return "";
        }

        public boolean isCellEditable(int row, int col) {
            if (col == 2) {
                return true;
            } else {
                return false;
            }
        }


        /**
         * A new severity is applied to a fresh clone of the row's event, which also becomes the
         * selected event. For example, picking the translation of a severity first looks up its
         * English name in sevOtherToEnglishMap.
         */
        public void setValueAt(Object value, int row, int col) {
            int key = ((Integer) theExcepIds.get(row)).intValue();

            if (col == 2) {
                theEvent = (AlertEventDetails) getAlertEvent(key).clone();

                String sev =  translateBackToEnglish((String)value);
                System.out.println( "setvalue sev " + sev );
                theEvent.setSeverity(new AlertSeverity(sev));

                // Changing the severity puts the event back on the global actions for that
                // severity, so the following update() sets the boxes from that global entry.
                if (!theEvent.usesGlobal()) {
                    theEvent.setUseGlobals(true);
                }

                // The clone replaces the map entry, so later box changes that mutate theEvent
                // change the stored entry too.
                addAlertEvent(theEvent);
                update();
            }
        }

    }


	/**
	 * Returns null for a string that was not built from the global severities.
	 */
	String translateBackToEnglish( String tranStr )
	{
		return (String)sevOtherToEnglishMap.get(tranStr);
	}


    /**
     * Renderer that, outside Windows, paints selected rows red and others white, and centers
     * column 0 and left-aligns column 1.
     */
    class AddExcepRenderer extends DefaultTableCellRenderer
    {
        public Component getTableCellRendererComponent(JTable table, Object value,
                             boolean isSelected, boolean hasFocus,
                             int row, int column)
        {
            JLabel labelForCell = (JLabel) super.getTableCellRendererComponent(
                table, value, isSelected, hasFocus, row, column);

            if (!MainDialog.isWindows)
            {
                if ( isSelected )
                {
                    setBackground(Color.RED);
                }
                else
                    setBackground(Color.WHITE);
            }
            if (column == 0 ) {
                labelForCell.setHorizontalAlignment(SwingConstants.CENTER);
            }
            else if(column == 1)
            {
                labelForCell.setHorizontalAlignment(SwingConstants.LEFT);
            }

            return labelForCell;
        }

    }

   /**
    * Check box for one action; it keeps the untranslated action key as its name, while its label
    * and mnemonic come from the translation.
    */
   class ActionBox extends JCheckBox
   {
      private String name;
      ActionBox( String actionKey)
      {
         super(Internationalization.translate(actionKey));
         name = actionKey;
         addActionListener( new CheckBoxListener(name, this));
         setFont(getContentPane().getFont().deriveFont(Font.PLAIN));
         // Mnemonic from the translated action name
         String actionName = Internationalization.translate(name);

         // Translations containing "System" get 'o' as mnemonic; every other box uses the first
         // character of its translated label.
         if (actionName.contains("System"))
         {
            setMnemonic('o');
         }
         else
         {
            setMnemonic(actionName.charAt(0));
         }
      }

      public String getName()
      {
         return name;
      }

      /**
       * Sets the box from the selected event and then makes the event's own action set agree with
       * the box.
       */
      public void update()
      {
         if(theEvent == null)
         {
            this.setEnabled(false);
            this.setToolTipText(Internationalization.translate("selectEvent"));
            repaint();
            return;
         }

         this.setEnabled(true);

         boolean isSelected = true;

         // Events that use globals take the check state from the global configuration for their
         // severity; others use their own action list.
         if(theEvent.usesGlobal())
         {
            AlertsGlobalConfig g = theConfig.getGlobal(theEvent.getSeverity());

            isSelected = g.hasAction(this.name);
         }
         else
         {
            isSelected = theEvent.hasAction(this.name);
         }

         setSelected(isSelected);

         // Adds or removes this action on theEvent so it matches the check state, and stores the
         // event in the local map whenever it changed. For example, if the global entry for the
         // event's severity has this action and the event lacks it, the action is added.
         if(!theEvent.hasAction(this.name))
         {
            if(isSelected)
            {
               theEvent.addAction(theConfig.getAction(this.name));
               addAlertEvent(theEvent);
               this.setToolTipText(Internationalization.translate("unselectAction"));
            }
            else
            {
               this.setToolTipText(Internationalization.translate("selectAction"));
            }
         }
         else
         {
            if(!isSelected)
            {
               theEvent.removeAction(this.name);
               addAlertEvent(theEvent);
               this.setToolTipText(Internationalization.translate("selectAction"));
            }
            else
            {
               this.setToolTipText(Internationalization.translate("unselectAction"));
            }
         }

         repaint();
      }
   }

   /**
    * Handles a user click on an action box; the state of the box after the click decides whether
    * the action is added or removed.
    */
   class CheckBoxListener implements ActionListener
   {
      private String name = null;
      private ActionBox box = null;
      public CheckBoxListener(String actionKey, ActionBox actionBox)
      {
         name = actionKey;
         box = actionBox;
      }

      public void actionPerformed(ActionEvent e)
      {
         // With no event selected the click changes no event; the dialog is only repainted.
         if(theEvent != null)
         {
            if(box.isSelected())
            {
               theEvent.addAction(theConfig.getAction(name));

               // The event now has its own action set
               theEvent.setUseGlobals(false);

               addAlertEvent(theEvent);
               box.setToolTipText(Internationalization.translate("unselectAction"));
            }
            else
            {
               theEvent.removeAction(name);

               // The event now has its own action set
               theEvent.setUseGlobals(false);

               addAlertEvent(theEvent);
               box.setToolTipText(Internationalization.translate("selectAction"));
            }
         }

         AddExcepDialog.this.repaint();
      }
   }

   /**
    * Refreshes every action box from theEvent and enables OK only while an event is selected; the
    * null check covers calls made before actionBoxes exists.
    */
   void update()
   {
      if(actionBoxes != null) {
         for(int i = 0;i < actionBoxes.size(); i++) {
            ((ActionBox)actionBoxes.get(i)).update();
         }
      }
      if (theEvent != null) {
         addButton.setEnabled(true);
      } else {
         addButton.setEnabled(false);
      }
      repaint();
   }
}
