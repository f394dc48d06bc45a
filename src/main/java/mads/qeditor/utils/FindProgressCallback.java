/*
 * Receives a filter's progress on a file as total and current byte counts, answering with a
 * boolean.
 */
package mads.qeditor.utils;

import java.io.File;

interface FindProgressCallback {
	
	public boolean reportProgress(FindFilter filter, File currentFile, long totalBytes, long currentBytes);

}
