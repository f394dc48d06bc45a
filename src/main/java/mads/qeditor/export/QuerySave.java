package mads.qeditor.export;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import mads.qeditor.visual.DrawWS;

/**
 * Dispatches purely on the file name extension.
 */
public class QuerySave {

	// This class performs the storage to a file of an mads query.
	// Calling the method save() a file is stored according to the name passed as arguments
	public static void save(File file, DrawWS draw) throws Exception {
		String fileName = file.toString();
		String oldName = draw.getFileName();
		// Set before saving so the save routines see the new name; restored below if anything
		// fails.
		draw.setFileName(fileName);
		try {
			// If the file is a MADS schema, save it as such
			if (fileName.endsWith(".qry"))
				saveMADSSchema(fileName,draw);
			// If it's an MUR schema, save it in MUR format
			else if (fileName.endsWith(".m2q"))
				saveMURSchema(fileName,draw);
			// If we are here, the file format isn't known: throw an exception
			else
				throw new Exception("Unknown file format for: "+fileName);
		} catch (Exception e) {
			// On failure the previous name is restored; a partly written .m2q file may still be
			// left on disk.
			draw.setFileName(oldName); 	// Reset the old file name and exit
			throw e;
		}
		// If we are here, we saved correctly the file. Sets the last update
		Date lastSaved = new Date(file.lastModified());
		// The timestamp comes from the file system's modification time, not from the current
		// clock.
		draw.setUpdate(DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.MEDIUM).format(lastSaved));
	}


	// Perform a MADS schema save
	private static void saveMADSSchema(String name, DrawWS draw) {
		draw.save();
	}


	// Save a MUR file, with the schema, the qstructure, the query, the default diagram and the DTDs
	private static void saveMURSchema(String name, DrawWS draw) throws Exception {
		// Check if the schema .MUR2 exists
		File mur2File = draw.getFileMur2();
		// The archive embeds the mur2 file, so a missing file aborts the save before the output
		// file is created.
		if (mur2File == null || !mur2File.exists())
			throw new Exception("Schema file (.mur2) missing!");
		// Retrieve the qstructure
		draw.getQSchema();		
		// Create the output stream and the zip output stream
		FileOutputStream out = new FileOutputStream(name);
		// No try/finally here: if an exception is thrown later in this method, the streams stay
		// open.
		ZipOutputStream zout = new ZipOutputStream(out);
		zout.setLevel(Deflater.BEST_COMPRESSION);
		
		// The first element that we write is the referenced MUR2 file
		ZipEntry murEntry = new ZipEntry("schema.mur2");
		// The default method for ZipOutputStream entries is DEFLATED at the level set above.
		zout.putNextEntry(murEntry);
		FileInputStream mur2Input = new FileInputStream(mur2File);
		// Copies one byte at a time; read returns -1 at end of stream, which ends the loop.
		for (int ch = mur2Input.read(); ch >= 0; ch = mur2Input.read())
			zout.write(ch);
		mur2Input.close();
			
		// Now we add the qstructure, saving it to the qstructure.xml file
		ZipEntry qstr = new ZipEntry("qstructure.xml");
		qstr.setMethod(ZipEntry.DEFLATED);
		zout.putNextEntry(qstr);
		// If validation fails, this throws, and the archive is left unfinished with qstructure.xml
		// open.
		QSchemaToXML qXML = new QSchemaToXML(draw,zout);
		qXML.export();
		
		// Now we add the query, saving it to the query.xml file
		ZipEntry query = new ZipEntry("query.xml");
		query.setMethod(ZipEntry.DEFLATED);
		zout.putNextEntry(query);
		QueryToXML queryXML = new QueryToXML(draw,zout);
		// Like the schema export above, a query export failure aborts the save; it is also
		// logged.
		try {
			queryXML.export();
		}
		catch (Exception e){
			System.err.println("Error received from method QueryToXML.");
			System.err.println(e.toString());
			e.printStackTrace();
			throw e;
		}
		
		// Write the default diagram
		ZipEntry diagram = new ZipEntry("views/default.xml");
		diagram.setMethod(ZipEntry.DEFLATED);
		zout.putNextEntry(diagram);
		QSchemaDiagramToXML xmd = new QSchemaDiagramToXML(zout,draw);
		try {
			// Diagram errors are only logged, so the archive may hold a partial views/default.xml.
			xmd.export();
		}
		catch (Exception e){
			System.err.println(e.toString());
		}
		
		// copy query0 dtd
		ZipEntry dtd = new ZipEntry("dtd/query0.dtd");
		dtd.setMethod(ZipEntry.DEFLATED);
		zout.putNextEntry(dtd);		
		// Resolves the class lazily and caches it; the leading slash makes the resource path
		// absolute on the classpath. A missing resource returns null, and the read below then
		// throws.
		InputStream dtdInput = (queryClass!=null ? queryClass : (queryClass=loadClass("mads.qeditor.export.QuerySave"))).getResourceAsStream("/dtd/query0.dtd");
		// dtdInput is never closed here, and neither are the two streams below.
		for (int ch = dtdInput.read(); ch != -1; ch = dtdInput.read())
			zout.write(ch);
		
		// copy qsch0 dtd
		dtd = new ZipEntry("dtd/qsch0.dtd");
		dtd.setMethod(ZipEntry.DEFLATED);
		zout.putNextEntry(dtd);		
		dtdInput = (queryClass!=null ? queryClass : (queryClass=loadClass("mads.qeditor.export.QuerySave"))).getResourceAsStream("/dtd/qsch0.dtd");
		for (int ch = dtdInput.read(); ch != -1; ch = dtdInput.read())
			zout.write(ch);
		
		// copy qsch0visual dtd
		dtd = new ZipEntry("dtd/qsch0visual.dtd");
		dtd.setMethod(ZipEntry.DEFLATED);
		zout.putNextEntry(dtd);		
		dtdInput = (queryClass!=null ? queryClass : (queryClass=loadClass("mads.qeditor.export.QuerySave"))).getResourceAsStream("/dtd/qsch0visual.dtd");
		for (int ch = dtdInput.read(); ch != -1; ch = dtdInput.read())
			zout.write(ch);

		// Closing the zip stream finishes the last entry, writes the central directory and closes
		// the file stream.
		zout.close();
	}

	// Cached class used to look up the DTD resources
		static Class queryClass;

		static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException ex) {
			// Turns the checked exception into an Error, since this class is always on its own
			// classpath.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}


}
