package mads.qeditor.svisual;

import java.util.Stack;

/**
 * A stack of actions which remembers a finite number of previous actions.
 * This stack will forget any actions which were put on the stack before they
 * reach a certain age.
 *
 */
public class ActionStack extends Stack {

    private int MAX_SIZE = 10;

    /**
     * Adds the action to the stack, dropping the oldest action when the
     * stack has grown beyond its maximum size.
     *
     */
    public void addAction (ActionVisual ava) {
        // The check comes before the push, so the stack can hold MAX_SIZE + 2 actions, 12 at most,
        // before the oldest at index 0 is dropped.
        if (size () > MAX_SIZE)
            remove (0);
        super.push (ava);
    }


    /**
     * Removes and returns the object at the top of this stack.
     *
     */
    public ActionVisual popLastAction () {
        if (size () == 0)
            return null;
        // This calls Stack.pop directly, because the overridden pop below always returns null.
        return (ActionVisual) super.pop ();
    }


    /**
     * Does nothing, so that a user can't put another object on the stack
     */
    public Object push (Object obj){
        // The overrides block outside callers; addAction must reach Stack's own push through
        // super.
        return null;
    }

    /**
     * Does nothing, so that a user can't remove a remembered object, but instead
     * must use <code>popLastAction ()</code>.
     */
    public synchronized Object pop (){
        return null;
    }

}
