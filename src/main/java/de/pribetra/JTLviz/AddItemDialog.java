/*
 * Shows a modal dialog where the user defines a new item from two sources and an arithmetic
 * operation. The constructor turns the given items into strings in one list model, and that model
 * backs the list, the source lookup and the name check. The source buttons copy the selected list
 * entry into a source field. The submit button checks that every field is filled, then checks that
 * any source that is not an item name parses as a number; only then does it hide the dialog and
 * mark the item valid. Once the modal dialog returns, callers check isValidItem and read the
 * sources, operation and name through the getters.
 */
package de.pribetra.JTLviz;

import de.pribetra.DataCollection.Operation;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class AddItemDialog extends JDialog {
    
    /**
     * These two constants serve as the action commands of the two source buttons and as the keys
     * passed to getSourceItem.
     */
    public static final String SOURCE_ITEM1 = "Source #1";
    public static final String SOURCE_ITEM2 = "Source #2";
    
    // A reference to our parent frame
    private JFrame parent;
    /**
     * Holds the toString form of each passed item; contains on this model decides whether a field
     * names an existing item.
     */
    private DefaultListModel itemListModel;
    
    /**
     * Becomes true only after a submit passes every check, and stays false if the dialog is closed
     * any other way.
     */
    private boolean validItem;
    
    /**
     * Creates new form AddItemDialog
     */
    public AddItemDialog(JFrame parent, Collection items) {
        super(parent, true);
        this.parent = parent;
        this.itemListModel = new DefaultListModel();
        // Reserves room for all items before the loop adds them one by one.
        itemListModel.ensureCapacity(items.size());
        Iterator i = items.iterator();
        while( i.hasNext()) {
            // Entries are stored as strings, which is why sourceButtonActionPerformed can cast
            // list entries back to String.
            itemListModel.addElement(i.next().toString());
        }
        this.validItem = false;
        // initComponents creates itemList, so the model can only be attached after it runs.
        initComponents();
        itemList.setModel(itemListModel);
    }
    
    // Get an object for the source option. It can either be a numeric constant
    // or the uniquely identifying name of an item in the client's data.
    // Returns null when the content is neither an item name nor a valid
    // double value.
    public Object getSourceItem( String item) {
        String contents;
        // The argument is compared to SOURCE_ITEM1 by reference, so callers pass the constant
        // itself; any other argument reads the second field.
        if( item==SOURCE_ITEM1) {
            contents = source1TextField.getText();
        } else {
            contents = source2TextField.getText();
        }
        // Empty text and existing item names are returned as the string itself, and any other text
        // must parse as a double. Example: "2.5" gives Double 2.5, "abc" gives null, and a name
        // found in the list comes back unchanged.
        if( !contents.equals("") && !itemListModel.contains(contents)) {
            try {
                return Double.valueOf(contents);
            } catch( NumberFormatException e) {
                return null;
            }
        }
        return contents;
    }
    
    public Operation getOperation() {
        // The four radio buttons share one button group, so at most one is selected, and NONE
        // results only when none is.
        if( opAddRadioButton.isSelected()) {
            return Operation.ADD;
        }
        if( opSubRadioButton.isSelected()) {
            return Operation.SUBTRACT;
        }
        if( opMulRadioButton.isSelected()) {
            return Operation.MULTIPLY;
        }
        if( opDivRadioButton.isSelected()) {
            return Operation.DIVIDE;
        }
        return Operation.NONE;
    }
    
    public String getNewItemName() {
        return nameTextField.getText();
    }
    
    public boolean isValidItem() {
        return validItem;
    }
    
    // This is used to check if all input is complete or not.
    private boolean checkValidItem() {
        // Both sources, an operation and a name are required, and the name must not equal an
        // existing item's name, so the new item stays uniquely identifiable among the items.
        if( source1TextField.getText().equals("") 
        || source2TextField.getText().equals("") 
        || getOperation() == Operation.NONE 
        || nameTextField.getText().equals("")
        || itemListModel.contains(nameTextField.getText())) {
            return false;
        }
        return true;
    }
    
    private void showMessage( String s) {
        // Both the message and the title are resource keys resolved through Main rather than
        // literal text.
        JOptionPane.showMessageDialog(
                parent, 
                Main.getResourceString( s), 
                Main.getResourceString( "APP_NAME"), 
                JOptionPane.PLAIN_MESSAGE);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        opButtonGroup = new javax.swing.ButtonGroup();
        javax.swing.JScrollPane itemListScrollPane = new javax.swing.JScrollPane();
        itemList = new javax.swing.JList();
        javax.swing.JPanel inputPanel = new javax.swing.JPanel();
        source1Button = new javax.swing.JButton();
        source1TextField = new javax.swing.JTextField();
        javax.swing.JPanel operationPanel = new javax.swing.JPanel();
        opAddRadioButton = new javax.swing.JRadioButton();
        opSubRadioButton = new javax.swing.JRadioButton();
        opMulRadioButton = new javax.swing.JRadioButton();
        opDivRadioButton = new javax.swing.JRadioButton();
        source2Button = new javax.swing.JButton();
        source2TextField = new javax.swing.JTextField();
        javax.swing.JLabel nameLabel = new javax.swing.JLabel();
        nameTextField = new javax.swing.JTextField();
        submitButton = new javax.swing.JButton();

        // Only one list entry can be selected at a time, and that entry is what a source button
        // copies.
        itemList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        itemListScrollPane.setViewportView(itemList);

        getContentPane().add(itemListScrollPane, java.awt.BorderLayout.CENTER);

        inputPanel.setLayout(new java.awt.GridBagLayout());

        source1Button.setText(Main.getResourceString("Select_Source_Item_#1_from_ListBox_on_Left"));
        // The action command tells the shared handler which text field to fill.
        source1Button.setActionCommand(SOURCE_ITEM1);
        source1Button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                sourceButtonActionPerformed(evt);
            }
        });

        inputPanel.add(source1Button, new java.awt.GridBagConstraints());

        source1TextField.setDisabledTextColor(new java.awt.Color(102, 102, 102));
        // The text fields take the first source button's preferred size so that the single column
        // lines up.
        source1TextField.setPreferredSize(
            source1Button.getPreferredSize());
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        // All input components sit in one column, in rows 0 to 7 from top to bottom.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        inputPanel.add(source1TextField, gridBagConstraints);

        opButtonGroup.add(opAddRadioButton);
        // Add is preselected, so the operation check passes without further input.
        opAddRadioButton.setSelected(true);
        opAddRadioButton.setText(Main.getResourceString("Add"));
        operationPanel.add(opAddRadioButton);

        opButtonGroup.add(opSubRadioButton);
        opSubRadioButton.setText(Main.getResourceString("Subtract"));
        operationPanel.add(opSubRadioButton);

        opButtonGroup.add(opMulRadioButton);
        opMulRadioButton.setText(Main.getResourceString("Multiply"));
        operationPanel.add(opMulRadioButton);

        opButtonGroup.add(opDivRadioButton);
        opDivRadioButton.setText(Main.getResourceString("Divide"));
        operationPanel.add(opDivRadioButton);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        inputPanel.add(operationPanel, gridBagConstraints);

        source2Button.setText(Main.getResourceString("Select_Source_Item_#2_from_ListBox_on_Left"));
        source2Button.setActionCommand(SOURCE_ITEM2);
        source2Button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                sourceButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        inputPanel.add(source2Button, gridBagConstraints);

        source2TextField.setDisabledTextColor(new java.awt.Color(102, 102, 102));
        source2TextField.setPreferredSize(
            source1Button.getPreferredSize());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        inputPanel.add(source2TextField, gridBagConstraints);

        nameLabel.setText(Main.getResourceString("Name_of_new_Item"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        inputPanel.add(nameLabel, gridBagConstraints);

        nameTextField.setPreferredSize(
            source1Button.getPreferredSize());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        inputPanel.add(nameTextField, gridBagConstraints);

        submitButton.setText(Main.getResourceString("Do_It_!"));
        submitButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                submitButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        inputPanel.add(submitButton, gridBagConstraints);

        // The list takes the centre of the dialog and the input column its right side.
        getContentPane().add(inputPanel, java.awt.BorderLayout.EAST);

        pack();
    }
    
    private void submitButtonActionPerformed(ActionEvent evt) {
        // Validation runs in two stages: completeness first, then a number check of each source,
        // reporting only the first field that fails.
        if( checkValidItem()) {
            if( getSourceItem(SOURCE_ITEM1) == null) {
                showMessage("Input_not_numeric_in_first_field");
            } else
            if( getSourceItem(SOURCE_ITEM2) == null) {
                showMessage("Input_not_numeric_in_second_field");
            } else {
                // Hiding the modal dialog lets the caller continue; validItem is set to true only
                // on this path.
                hide();
                validItem = true;
            }
        } else {
            showMessage("Please_enter_all_required_fields");
        }
    }
    
    private void sourceButtonActionPerformed(ActionEvent evt) {
        int selectedIndex = itemList.getSelectedIndex();
        // With no list selection the index is -1, and the button then does nothing.
        if( selectedIndex != -1) {
            String name = (String)itemListModel.getElementAt(selectedIndex);
            if( evt.getActionCommand() == SOURCE_ITEM1 ) {
                source1TextField.setText(name);
            } else {
                source2TextField.setText(name);
            }
        }
    }
    
    
    // Variables declaration
    private javax.swing.JList itemList;
    private javax.swing.JTextField nameTextField;
    private javax.swing.JRadioButton opAddRadioButton;
    private javax.swing.ButtonGroup opButtonGroup;
    private javax.swing.JRadioButton opDivRadioButton;
    private javax.swing.JRadioButton opMulRadioButton;
    private javax.swing.JRadioButton opSubRadioButton;
    private javax.swing.JButton source1Button;
    private javax.swing.JTextField source1TextField;
    private javax.swing.JButton source2Button;
    private javax.swing.JTextField source2TextField;
    private javax.swing.JButton submitButton;
    // End of variables declaration
    
}
