/*
 * Runs the application window as a static singleton: the first call to addTabPanelToMainTab builds
 * the frame, and the constructor stores its tabbed pane in a static field that every static helper
 * then uses. The list tab is kept at index 0 and replaced on each add, while other tabs are
 * appended with a close button. The frame also registers its read-only message area with Message
 * and keeps a static flag telling whether the window is open.
 */
package ikr.simtree.gui;

import ikr.simtree.base.Message;
import ikr.simtree.vfs.StudyRootVFS;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

public class MainFrame extends JFrame {

	/**
	 * Set to true when a frame is built and to false when its window starts closing; read through
	 * isGUIRunning.
	 */
	private static boolean isGUIRunning = false;
    private static final int pxHeight = 750;
    private static final int pxWidth  = 1200;
    private static final Font font = new Font("Dialog", Font.BOLD, 18);
    private static final int leftMargin = 6;
    /**
     * Static, so building a new frame replaces the pane used by the helpers; containsPanel and
     * removeTabPanelFromMainTab need it non-null, so a tab must be added first.
     */
    private static JTabbedPane tabMain;
    
    public MainFrame(String title) {
        super(title);
        isGUIRunning = true;
        
        this.setLayout(new BorderLayout());
        
        // Add top panel with the title:
        JPanel titlePanel = new JPanel();
        JLabel titleLabel = new JLabel(title);
        titleLabel.setFont(font);
        titlePanel.setLayout(new BorderLayout());
        titlePanel.add(titleLabel, BorderLayout.CENTER);
        titlePanel.setBorder(new EmptyBorder(new Insets(12, leftMargin, 0, leftMargin)));
        add(titlePanel, BorderLayout.NORTH);
        
        // Only the flag is reset here; the frame itself is disposed by the DISPOSE_ON_CLOSE
        // operation set further down.
        addWindowListener(new WindowAdapter() {
        	public void windowClosing(WindowEvent evt) {
        		isGUIRunning = false;
        	}
        });
        
        JPanel lowerPanel = new JPanel(new BorderLayout());
        lowerPanel.setBorder(new EmptyBorder(new Insets(0, leftMargin, 10, leftMargin)));
        
        // Add panel with sysMessage display:
        JPanel panelSysMessage = new JPanel(new BorderLayout());
        JScrollPane scrollPanelSysMessage = new JScrollPane();
        JTextArea textSysMessage = new JTextArea();
        scrollPanelSysMessage.add(textSysMessage);
        scrollPanelSysMessage.setViewportView(textSysMessage);
        panelSysMessage.add(scrollPanelSysMessage, BorderLayout.CENTER);
        lowerPanel.add(panelSysMessage, BorderLayout.CENTER);
        add(lowerPanel, BorderLayout.SOUTH);
        textSysMessage.setRows(9);
        textSysMessage.setEditable(false);
        // From here on, system messages routed through Message can appear in this nine-row text
        // area.
        Message.setSysMessageWindow(textSysMessage);
        
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);  
        
        // add a Tabbed pane to main frame
        JPanel panelTab = new JPanel();
        panelTab.setLayout(new BoxLayout(panelTab, BoxLayout.X_AXIS));
        
        tabMain = new JTabbedPane();
        tabMain.setBorder(new EmptyBorder(new Insets(11, 6, 11, 6)));
        tabMain.setFont(new Font("Dialog", Font.PLAIN, 14));
        panelTab.add(tabMain);
        
        JPanel panelInnerFrame = new JPanel();
        panelInnerFrame.setLayout(new BorderLayout());
        panelInnerFrame.add(panelTab, BorderLayout.CENTER);
        
        this.getContentPane().add(panelInnerFrame, BorderLayout.CENTER);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the window: on a 1920x1080 screen, x = (1920-1200)/2 = 360 and y = (1080-750)/2
        // = 165; on a screen smaller than 1200x750 the offsets turn negative.
        this.setBounds((screenSize.width-pxWidth)/2, (screenSize.height-pxHeight)/2, pxWidth, pxHeight);
        this.setVisible(true);
    }    
   
    public static void addTabPanelToMainTab(TabPanel tabPanel) {
    	// Creates the frame on demand, titled with the study root when StudyRootVFS has one and
    	// "Standalone Viewer" otherwise; the constructor assigns tabMain, which the code below
    	// relies on.
    	if (MainFrame.tabMain == null) {
        	String mainTitle = (StudyRootVFS.getStudyRoot() != null) ? 
    			"StudyRoot [" + StudyRootVFS.getStudyRoot() + "]" : 
    			"Standalone Viewer";
        	new MainFrame(mainTitle);
        }
    	
    	if (tabPanel.getTabTypeEnum() == TabTypeEnum.LIST_TREE) {
    		// always at tab index 0
    		if (MainFrame.tabMain.getTabCount() != 0) {
    			assert ((TabPanel)MainFrame.tabMain.getComponentAt(0)).getTabTypeEnum() == TabTypeEnum.LIST_TREE;
    			MainFrame.tabMain.remove(0);
    		}
    		
    		MainFrame.tabMain.insertTab(tabPanel.getTabTitle(), null, tabPanel, tabPanel.longTitle, 0);
    		MainFrame.tabMain.setSelectedIndex(0);
    	}
    	else {
    		// Inserting at the current count puts the tab last, and that same index then gets a
    		// label with a close button.
    		final int tabIndex = MainFrame.tabMain.getTabCount();
    		MainFrame.tabMain.insertTab(tabPanel.getTabTitle(), null, tabPanel, tabPanel.longTitle, tabIndex);
    		MainFrame.tabMain.setTabComponentAt(tabIndex, new TabLabelWithCloseButton(tabMain, tabPanel.getTabTitle()));
    	}
    }
    
    public static void removeTabPanelFromMainTab(TabPanel tabPanel) {
    	assert MainFrame.tabMain != null;
		MainFrame.tabMain.remove(tabPanel);
    }
    
    public static boolean containsPanel(TabPanel tabPanel) {
    	// Requires the frame to exist, since tabMain stays null until the first
    	// addTabPanelToMainTab call. A tab closed by the user gives false here, which
    	// ChartDataCollectorFactory uses to decide on a new collector.
    	if (MainFrame.tabMain.indexOfComponent(tabPanel) != -1) {
    		return true;
    	}
    	
    	return false;
    }
    
    public static boolean isGUIRunning() {
		return isGUIRunning;
	}
}
