/*
 * Declares an empty package-private class with no fields or methods.
 */
package mads.qeditor.ui;

class RightTerm$1 {}
