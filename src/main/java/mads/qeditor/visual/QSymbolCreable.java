package mads.qeditor.visual;

/**
 * Visual symbol creable interface.
 *
 * @see mads.qeditor.visual
 *
 **/
public interface QSymbolCreable {
    /**
     * Creates a new symbol.
     * @return QAbstractSymbol
     */
    public QAbstractSymbol createNew();
}
