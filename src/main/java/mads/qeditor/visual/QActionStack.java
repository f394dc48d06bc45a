/*
 * Keeps a bounded undo history of QActionVisual entries: addAction drops the oldest entry once
 * more than MAX_SIZE are held, while the public push and pop overrides do nothing, leaving
 * addAction and popLastAction to change the contents.
 */
package mads.qeditor.visual;

import java.util.Stack;

public class QActionStack extends Stack {
	
	private int MAX_SIZE = 10;
	
	public void addAction(QActionVisual action) {
		if (this.size() > MAX_SIZE) 
			this.remove(0);
		
		super.push(action);
	}
	
	public QActionVisual popLastAction() {
		if (this.size()==0) 
			return null;
		else
			return (QActionVisual)super.pop();
	}

	public Object push(Object item) {
        // do nothing
        return null;
    }
    public synchronized Object pop() {
        // do nothing
        return null;
    }
	
	
}
