package mads.qeditor.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Resolves DTDs from the dtd folder of a zip file, falling back to class path resources.
 */
public class DTDResolver implements EntityResolver {
  private ZipFile inFile;
  private static final String dtdLocation="/dtd/";
  
  public DTDResolver(ZipFile inFile) {
    this.inFile=inFile;
  }
  
  /**
   * @see org.xml.sax.EntityResolver#resolveEntity(java.lang.String, java.lang.String)
   */
  public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
    int pos=systemId.lastIndexOf('/')+1;
    String baseSystemId=systemId;
    // A trailing slash makes pos equal the length, and then the full systemId is kept.
    if ((pos < systemId.length()) && (pos>=0)) baseSystemId = systemId.substring(pos);
    InputStream inputStream=null;
    // The zip entry takes precedence over a class path resource of the same name. Zip entry
    // names have no leading slash, unlike the class path resource.
    ZipEntry entry=inFile.getEntry(dtdLocation.substring(1)+baseSystemId);
    if (entry!=null) {
     inputStream = inFile.getInputStream(entry);
    } else {
      inputStream=this.getClass().getResourceAsStream(dtdLocation+baseSystemId);
    }
    if (inputStream!=null) {
      return (new InputSource(inputStream));
    }
    // Failing loudly here stops the parser from fetching the DTD from its system id.
    throw new IOException("DTD "+baseSystemId+" can not be found.");
  }
}
