package mads.qeditor.svisual;

/**
 * Simple object creation interface. This interface must be implemented
 * in all objects in order to creating instances of them in the Diagrama panel.
 */

public interface SymbolCreable {
    /**
     * Returns a fresh instance of the implementing type, so a diagram can create symbols from a
     * prototype.
     */
    AbstractSymbol createNew();
}
