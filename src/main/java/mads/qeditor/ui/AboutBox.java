/*
 * Builds a fixed-size, non-resizable dialog with three text labels and an Ok button, laid out once
 * by jbInit during construction and then packed. The Ok button and the window's close box both
 * lead to cancel, which disposes the dialog.
 */
package mads.qeditor.ui;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutBox extends JDialog implements ActionListener {
	
	private JButton btOk = new JButton("Ok");
	private JLabel label;
	private GridBagLayout gridLayout = new GridBagLayout();
	private GridBagConstraints gBagConst = new GridBagConstraints();
	
	/*
	 * Constructor
	 */
	public AboutBox() {
		// Enabling window events makes processWindowEvent receive the closing event even though no
		// WindowListener is registered.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		  try {
		    jbInit();
		  }
		  catch (Exception e) {
		    e.printStackTrace();
		  }
		  // pack runs after jbInit so the size comes from the finished layout. If jbInit throws,
		  // the trace is printed and whatever was already added is packed.
		  pack();
		}

	private void jbInit() throws Exception {
		
		this.setTitle("About Query Builder");
		
		this.setResizable(false);
		
		Container contentPane = (JPanel) this.getContentPane();
		
		
		//Constraints for product name
		gBagConst.gridx = 0;
		gBagConst.gridy = 0;
		gBagConst.weightx = 1.0;
		gBagConst.weighty = 0.3;
		// gridwidth 0 equals GridBagConstraints.REMAINDER. Every component here shares cell (0,0),
		// and only the top insets (5, 30, 50, 55) stack them vertically.
		gBagConst.gridwidth = 0;
		gBagConst.insets = new Insets(5,5,0,0);
		gBagConst.anchor = GridBagConstraints.NORTHWEST;
		label = new JLabel("Product :   MADS Query Builder");
		gridLayout.setConstraints(label,gBagConst);
		contentPane.add(label);
		
		//Constraints for version name
		
		gBagConst.insets = new Insets(30,5,0,0);
		label = new JLabel("Version :   1.2");
		gridLayout.setConstraints(label,gBagConst);
		contentPane.add(label);
		
		//Constraints for company
		
		gBagConst.insets = new Insets(50,5,0,0);
		label = new JLabel("Company :  DI-LBD,EPFL,Lausanne.\n" +
				           "            Universite Libre de Bruxelles");
		gridLayout.setConstraints(label,gBagConst);
		contentPane.add(label);
		
		//Constraints for Ok button
		
		gBagConst.insets = new Insets(55,30,0,0);
		gBagConst.anchor = GridBagConstraints.SOUTH;
		btOk.addActionListener(this);
		gridLayout.setConstraints(btOk,gBagConst);
		contentPane.add(btOk);
			
		// The layout is installed last, yet it still positions the components because
		// setConstraints already stored a copy of each constraint in this layout object.
		contentPane.setLayout(gridLayout);
	}
	
	//For windows event processing
	protected void processWindowEvent(WindowEvent e) {
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			cancel();
			}
		super.processWindowEvent(e);
	}

	void cancel() {
		dispose();
	}
	
    public void actionPerformed(ActionEvent evt){
    	 if(evt.getSource() == btOk)
	            cancel();
    }

}
