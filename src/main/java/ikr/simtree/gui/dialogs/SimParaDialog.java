package ikr.simtree.gui.dialogs;

import ikr.simtree.base.Strings;
import ikr.simtree.simpara.SimParaFragments;
import ikr.simtree.simpara.SimParaTypeEnum;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A modal Dialog which displays buttons, text fields and a type selection
 * to prompt for simulation parameter data.
 */
public class SimParaDialog 
extends JDialog 
implements 	ActionListener, 
					DocumentListener {
	
	/** The width */
	private static final int width = 560;
	/** The height */
	private static final int height = 240;
	
	/** The main object of interest */
	private SimParaFragments simParaFragments; 
  
  /** TextField for simulation parameter name */
  private JTextField  textFieldName;
  
  /** TextField for simulation parameter values */
  private JTextField  textFieldValues;
  
  /** Simulation parameter type selection */
  private JComboBox comboType;
  
  /** Ok button object */
  private JButton buttonOk;
      		
  /** Strings for JCombo box */
  private static final String[] typeComboValues;
  static{
  	// The array has one slot more than the enum. Index 0 holds "-", meaning no type, and entry i+1
  	// is the typeName of enum value i.
  	typeComboValues=new String[SimParaTypeEnum.values().length+1];
  	typeComboValues[0]="-";
  	ArrayList<String> names= new ArrayList<String>();
  	for (SimParaTypeEnum e: SimParaTypeEnum.values()) {
  		names.add(e.typeName);
  	}
  	assert(names.size()==typeComboValues.length-1):"Unexpected size";
  	for (int i=0; i<names.size(); i++) {
  		typeComboValues[i+1]=names.get(i);
  	}
  }
  
	//--------------------------------------------------------------------------
	/**
	 * Constructor to create this modal SimPara dialog<br>
	 * <br>
	 * The passed object is updated with every change made by the user.
	 * If the "Cancel" button had been hit, {@link #getEnteredValue()}
	 * returns null.<br>
	 * 
	 * @param simParaValues must not be null. A preset name and type
	 * from this object are shown and cannot be changed.
	 */
	public SimParaDialog(final SimParaFragments simParaValues) { 
		this.simParaFragments=simParaValues;		
		assert(simParaValues!=null):"Cannot handle null simParaValues";
		initComponents();
		setModal(true);
		//Initial state: disabled until any data has been entered:
		this.buttonOk.setEnabled(false);
    setTitle("SimTree Simulation Parameter Entry");
		// Because the dialog is modal, setVisible blocks until the dialog is closed. Everything
		// must be set up before this line, and the constructor returns only after Ok, Cancel or
		// window close.
		this.setVisible(true);
	}
	
	//--------------------------------------------------------------------------
	 /**
   * This method is called from within the constructor to initialize the form.
   */
  private void initComponents()
  {
    JPanel panelMain= new JPanel(new BorderLayout());
    // Buttons
    buttonOk = new JButton("Ok");
    JButton buttonCancel = new JButton("Cancel");

    buttonOk.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent evt) {
        SimParaDialog.this.actionOk();
      }
    });
    
    buttonCancel.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent evt) {
        SimParaDialog.this.actionCancel();
      }
    });

    JPanel panelBottom = new JPanel();
    panelBottom.setBorder( new EmptyBorder(new Insets(10, 10, 10, 10)));
    panelBottom.add(buttonOk);
    panelBottom.add(buttonCancel);
    
    panelMain.add(panelBottom,BorderLayout.SOUTH);
    
    JPanel panelTop= new JPanel(new BorderLayout());
    JPanel panelEntry= new JPanel(new GridLayout(3,2,10,10));
    panelEntry.setBorder(new EmptyBorder(new Insets(20,10,50,10)));
     
    JLabel labelSimParaName= new JLabel("Simulation Parameter Name");
    labelSimParaName.setFont(new Font("Dialog", Font.BOLD, 14));
    labelSimParaName.setHorizontalAlignment(JLabel.RIGHT);
    
    this.textFieldName= new JTextField();
    String name= this.simParaFragments.getSimParaName();
    // A preset name is shown read-only. Only a null name gives an empty, editable field.
    if (name == null) {
        name = "";
    } else {
    	this.textFieldName.setEditable(false);
    }

		this.textFieldName.setText(name);
		
		panelEntry.add(labelSimParaName);
    panelEntry.add(this.textFieldName); 

    JLabel labelType= new JLabel("Type of simulation parameter");
    labelType.setFont(new Font("Dialog", Font.BOLD, 14));
    labelType.setHorizontalAlignment(JLabel.RIGHT);
    
    this.comboType= new JComboBox(typeComboValues);
    SimParaTypeEnum preSetSimParaType=this.simParaFragments.getSimParaType();
    if (preSetSimParaType!=null) {
    	int preSet=-1;
    	// The loop does not break, so the last matching entry wins.
    	for (int i=0; i<typeComboValues.length; i++) {
    		if (typeComboValues[i].equals(preSetSimParaType.typeName)) {
    			preSet=i;
    		}    		
    	}
    	// With assertions disabled and no matching entry, setSelectedIndex(-1) leaves the combo
    	// with nothing selected, and the combo is still disabled.
    	assert(preSet!=-1):"Expecting preset";
    	this.comboType.setSelectedIndex(preSet);
    	this.comboType.setEnabled(false);

    }
    panelEntry.add(labelType);
    panelEntry.add(this.comboType);

    JLabel labelValues= new JLabel("Values (blank separated)");
    labelValues.setFont(new Font("Dialog", Font.BOLD, 14));
    labelValues.setHorizontalAlignment(JLabel.RIGHT);
    
    // The dialog never displays existing values. It requires that no value strings are set yet.
    assert(this.simParaFragments.getValueStrings()==null):"Must be new";
    this.textFieldValues= new JTextField();
    panelEntry.add(labelValues);
    panelEntry.add(this.textFieldValues);

    
    
    
    
    JPanel panelOuter = new JPanel( new BorderLayout());    
    JPanel panelInnerButton = new JPanel();
    JPanel panelSub = new JPanel(new BorderLayout());

    // Closing through the window frame counts as Cancel, so getEnteredValue returns null.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(final WindowEvent evt)
      {
        SimParaDialog.this.actionCancel();
      }
    });
    
    // Layout definition
    panelTop.setBorder(
        new EmptyBorder(new Insets(20, 10, 50, 10)));
    
  	JPanel panelTopLabel= new JPanel(new BorderLayout());
  	panelTopLabel.setBorder(
        new EmptyBorder(new Insets(20, 10, 50, 10)));
  	JLabel topLabel = new JLabel("Simulation Parameter entry dialog");
  	panelTopLabel.add( topLabel, BorderLayout.CENTER);
  	topLabel.setHorizontalAlignment( JLabel.CENTER );
  	topLabel.setVerticalAlignment( JLabel.CENTER );
  	topLabel.setFont( new Font( "Dialog", Font.BOLD, 16 ) );
  	panelTop.add( topLabel, BorderLayout.NORTH );
  	panelTop.add( panelEntry, BorderLayout.SOUTH );
  	panelMain.add( panelTop, BorderLayout.NORTH );

  	panelInnerButton.setBorder( new EmptyBorder(new Insets( 10, 10, 10, 10)));
  	panelSub.setBorder( new EmptyBorder(new Insets( 5, 35, 10, 35)));
  	
  	panelOuter.add(panelSub, BorderLayout.SOUTH);      
  	panelMain.add(panelOuter,BorderLayout.CENTER);

  	getContentPane().add(panelMain, BorderLayout.CENTER);

  	// Take the dimension of the screen
  	final Toolkit toolkit = Toolkit.getDefaultToolkit();
  	// The dialog is centred on the screen. A 1920x1080 screen gives the origin (680, 420) for the
  	// 560x240 dialog.
  	final Dimension screenSize = toolkit.getScreenSize();

  	// Define here the location of the frame via the coordinates of
  	// the screen and the size of the frame
  	setBounds((screenSize.width-this.width)/2, (screenSize.height-this.height)/2, this.width, this.height);
  	
    // Listeners are attached last, so the setText and setSelectedIndex presets above do not
    // trigger setSimParaValue before the form is complete.
    this.textFieldName.getDocument().addDocumentListener(this);
    this.textFieldValues.getDocument().addDocumentListener(this);
    this.comboType.addActionListener(this);
  }

  //--------------------------------------------------------------------------
  /** Action on pressing the "Ok" button
   * It should only be possible to press "Ok" when the model has
   * enough information to make things valid.<br>
   *                
   */
  private void actionOk() {
  	// Set the modified simulation parameter data fragments
  	setSimParaValue();
  	// This relies on Ok being enabled only after actionPerformed found the fragments valid.
  	assert(simParaFragments.isValid());
    // Close the dialog
  	closeDialog();
  }
  //--------------------------------------------------------------------------
  /** Action on pressing the "Cancel" button.<br>
   */
  private void actionCancel() {
  	// Drop the simulation parameter object
  	this.simParaFragments=null;
  	// Close the dialog
  	closeDialog();
  }

	//--------------------------------------------------------------------------
	/**
	 * Hides and disposes the dialog. <br>
	 */
  private void closeDialog() {
  	// Hide dialog
  	setVisible(false);
  	// Dispose all resources
  	dispose();
  }

  //--------------------------------------------------------------------------
  /**
   * Return the modified SimParaFragments object.<br>
   * @return SimParaFragments with the items according to the state of the
   *         GUI.<br>
   *         For the "Cancel" case this returns null.<br>
   */
  public SimParaFragments getEnteredValue() {   
  	// This is null after Cancel. Otherwise it is the constructor's object, which every edit has
  	// already modified.
  	return this.simParaFragments;
  }
	//--------------------------------------------------------------------------
	/**
	 * Transfers the current state of the GUI into the {@link SimParaFragments}. <br>
	 * 
	 */
	private void setSimParaValue() {
		// Set the name
		this.simParaFragments.setSimParaName(this.textFieldName.getText());
  	//Evaluate the combo box only if something has been selected
  	int selected = this.comboType.getSelectedIndex();  	
  	// Index -1 means nothing is selected and index 0 is the "-" placeholder. Both leave the type
  	// unset.
  	if (selected == -1 || selected == 0) {
  		this.simParaFragments.setSimParaType(null);  	
  	} else {
  		// The string we get from the selected index is the type name of the enum instance
    	String selStr=typeComboValues[selected];
    	this.simParaFragments.setSimParaType(SimParaTypeEnum.fromString(selStr));
  	}
		// Split the items in the text field
  	String val = this.textFieldValues.getText();
  	// Splitting on a single blank turns "a  b" into ["a", "", "b"] and " a" into ["", "a"]; the
  	// empty strings are skipped, so empty text gives no value.
  	String[] vals = val.split( " " );
  	Strings valueStrings = new Strings();
  	for (String s : vals) {
  		if (s.length() != 0) {
  			valueStrings.add(s);
  		}
  	}
  	this.simParaFragments.setValueStrings(valueStrings);

	}

	//--------------------------------------------------------------------------
	/**
	 * Implemented due to {@link ActionListener} implemented interface:<br>
	 * Takes the current GUI state into the {@link SimParaFragments} and
	 * enables the "Ok" button only if they are valid.<br>
	 */
	public void actionPerformed(ActionEvent e) {  
		// Set the modified simulation parameter data fragments
  	setSimParaValue();
  	// Every keystroke or selection writes into the caller's SimParaFragments, even if the dialog
  	// is later cancelled. Ok follows its current validity.
  	this.buttonOk.setEnabled(this.simParaFragments.isValid());

	}
	
	//--------------------------------------------------------------------------
	/**
	 * Implemented due to {@link DocumentListener} implemented interface:<br>
	 * Take any possible changed text in the {@link JTextField}s
	 * textFieldName / textFieldValues and set this into the
	 * constructor given reference to the {@link SimParaFragments} <br>
	 */
	public void changedUpdate(final DocumentEvent e) {
		// actionPerformed ignores its event, so null is passed.
		actionPerformed(null);

	}

	//--------------------------------------------------------------------------
	/**
	 * Implemented due to {@link DocumentListener} implemented interface:<br>
	 * Take any possible changed text in the {@link JTextField}s
	 * textFieldName / textFieldValues and set this into the
	 * constructor given reference to the {@link SimParaFragments} <br>
	 */
	public void removeUpdate(final DocumentEvent e) {
		actionPerformed(null);

	}

	//--------------------------------------------------------------------------
	/**
	 * Implemented due to {@link DocumentListener} implemented interface <br>
	 * Take any possible changed text in the {@link JTextField}s
	 * textFieldName / textFieldValues and set this into the
	 * constructor given reference to the {@link SimParaFragments}  <br>
	 */
	public void insertUpdate(final DocumentEvent e) {
		actionPerformed(null);

	}

	
	
	
}
