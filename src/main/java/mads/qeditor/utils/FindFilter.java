/*
 * Tests whether one file is accepted, with a callback for reporting progress.
 */
package mads.qeditor.utils;

import java.io.File;

interface FindFilter {
	public boolean accept(File file, FindProgressCallback callback);

}
