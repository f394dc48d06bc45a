/*
 * Supplies FindFilter instances through its single creation method.
 */
package mads.qeditor.utils;

interface FindFilterFactory {
	public FindFilter createFindFilter();
}
