/*
 * Small closable internal frame titled Overview that shows an OviewPanel in a scroll pane;
 * paintWindow hands the panel the Draw to mirror and repaints it.
 */
package mads.qeditor.sui;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;

import mads.qeditor.svisual.Draw;

public class Overview extends JInternalFrame {
	JScrollPane jScrollPane1 = new JScrollPane();

	public OviewPanel jp;

	public Overview() {
	super("Overview", false, true, false, false);
		this.setSize(250, 200);
		this.setLocation(0, 341);
		this.setBackground(Color.white);
		jp = new OviewPanel();
		try {
			// Exceptions while building the content are printed, and the frame is still created.
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		jScrollPane1.setBackground(Color.white);
		jScrollPane1.setSize(this.getSize().width, this.getSize().height);
		this.getContentPane().add(jScrollPane1, BorderLayout.CENTER);
		jScrollPane1.getViewport().add(jp);
		jp.setInternalFrameContainer(this);
		jp.repaint();
	}

	public void paintWindow(Draw d) {
		jp.draw = d;
		jp.repaint();
	}
}
