/*
 * Puts a Draw canvas in a scroll pane inside an internal frame titled with the given id, which can
 * be resized, closed, maximised and iconified. It then gives the Draw references to that frame and
 * that scroll pane.
 */
package mads.qeditor.sui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;

import mads.qeditor.svisual.Draw;

/**
 * Drawing diagrams associated with a window
 */
public class DrawWindow extends JInternalFrame {

    private JScrollPane jScrollPane1;


    public DrawWindow(Draw draw, String id) {

        super(id, true, true, true, true);
        this.setSize(700, 530);
        this.setLocation(260, 10);
        jScrollPane1 = new JScrollPane(draw);
        jScrollPane1.setPreferredSize(new Dimension(200, 200));
        jScrollPane1.setAutoscrolls(true);
        this.getContentPane().add(jScrollPane1, BorderLayout.CENTER);
        draw.setInternalFrameContainer(this);
        draw.setScrollPane(jScrollPane1);
        if (draw != null) {
            draw.repaint();
        }
    }

}
