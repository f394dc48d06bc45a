/*
 * Starts the editor with the cross-platform look and feel, ignoring failures. The window's close
 * button does nothing unless a listener handles it.
 */
package mads.qeditor.ui;

import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Program Q-Editor
 */
public class Main {

	public Main() {
		super();
	}

	public static void main(String[] args) {

		try {
			UIManager.setLookAndFeel(UIManager
					.getCrossPlatformLookAndFeelClassName());

		} catch (Exception e) {
		}

		Editor editor = new Editor();
		editor.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		editor.show();
	}

}
