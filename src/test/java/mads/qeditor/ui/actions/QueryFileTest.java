package mads.qeditor.ui.actions;

import static mads.qeditor.ui.UniversityEditor.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import mads.qeditor.exceptions.ELoadingException;
import mads.qeditor.export.QuerySave;
import mads.qeditor.ui.Editor;
import mads.qeditor.ui.PrintPreview;
import mads.qeditor.ui.QActionRepository;
import mads.qeditor.visual.DrawWS;
import mads.qeditor.visual.QAbstractSymbol;
import mads.qeditor.visual.QTypeSymbol;
import mads.qstructure.core.QAttribute;
import mads.qstructure.core.QSchema;
import mads.qstructure.core.QType;
import mads.qstructure.expression.ComparatOperator;
import mads.qstructure.expression.Constant;
import mads.qstructure.expression.ElementaryPredicate;
import mads.qstructure.expression.PathRef;
import mads.qstructure.expression.Predicate;
import mads.qstructure.expression.PredicateExpression;
import mads.qstructure.expression.Selection;
import mads.tstructure.domains.TDomainBasic;

/**
 * Jobs 16 to 18: save a query (File > Save), open it again (OpenQuery's loading path, below its
 * file chooser), and the print preview's pages. OpenQuery writes the archive's schema.mur2 into
 * the working directory; it is removed afterwards.
 */
public class QueryFileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Relative, so it lands in the working directory, where OpenQuery writes it.
     */
    private static final File EXTRACTED = new File("schema.mur2");
    private static boolean extractedBefore;

    private Editor editor;
    private DrawWS ws;
    private OpenQuery openQuery;

    @BeforeClass
    public static void noteExtracted() {
        // Recorded so the file is deleted afterwards only if these tests made it.
        extractedBefore = EXTRACTED.exists();
    }

    @AfterClass
    public static void removeExtracted() {
        if (!extractedBefore)
            EXTRACTED.delete();
    }

    /** The saved query (copied types, a root, a hidden attribute, moved symbols, a type whose name
     *  is not ASCII and holds an ampersand) comes back the same, and once more after saving the opened query again. */
    @Test(timeout = 120000)
    public void savedQueryOpensAgainTheSame() throws Throwable {
        // In the XML the ampersand is written as the entity, so the model reads the name as
        // "Séance & TD", the name looked up below.
        File mur2 = renamedSchema("Course", "S\u00e9ance &amp; TD");
        onEdt(() -> {
            start(mur2);
            // The symbols are moved so their positions are part of what must come back.
            symbol("Student").setLocation(new Point(420, 230));
            symbol("S\u00e9ance & TD").setLocation(new Point(90, 300));
            QSchema qs = ws.getQSchema();
            new QActionRepository.SetAsRoot(type(qs, "Student"), ws).actionPerformed(null);
            new QActionRepository.HideAttributeAction(new JCheckBoxMenuItem("Hide", true),
                    attribute(type(qs, "Student"), "level"), ws).actionPerformed(null);
            // Snapshot before saving; it is compared after each open.
            Map before = describe();

            // File > Save once the query has a file name (as after a Save As)
            File first = new File(tmp.getRoot(), "first.m2q");
            // Save writes to the file name the workspace holds.
            ws.setFileName(first.getPath());
            assertTrue(Save.save(ws));
            open(first);
            // A different schema instance shows the open really replaced the query.
            assertNotSame(qs, ws.getQSchema());
            // Renaming a type in the archive leaves the database schema's own name as it was.
            assertEquals("University", editor.getDraw().getSchema().getName());
            assertEquals(before, describe());

            // the opened query has no selection at all; saving it again must still give a query
            // file that opens
            File second = new File(tmp.getRoot(), "second.m2q");
            // QuerySave.save takes the file directly, without the workspace's file name.
            QuerySave.save(second, ws);
            open(second);
            assertEquals(before, describe());
            editor.dispose();
        });
    }

    /** A selection predicate of two elementary predicates joined by AND, one against a constant
     *  and one between paths through the relationship, comes back on Open Query; and again from
     *  under the projection that a hidden attribute adds, saved from the opened query. */
    @Test(timeout = 120000)
    public void selectionPredicateComesBack() throws Throwable {
        onEdt(() -> {
            start(new File("examples/university.mur2"));
            QSchema qs = ws.getQSchema();
            new QActionRepository.SetAsRoot(type(qs, "Student"), ws).actionPerformed(null);
            // The cast relies on the root giving the query a Selection as its top operator.
            Predicate pred = ((Selection) qs.getQuery().getAlgebraExpression().getOperator()).getPredicate();
            // The constant is passed as text; side types every constant as a string.
            addElemPredicate(pred, attribute(type(qs, "Student"), "studentNumber"), 110, "12");
            // The right side is an attribute of Attends. The path therefore runs through two
            // variables: c0 over Attends and c1 over its grade.
            addElemPredicate(pred, attribute(type(qs, "Course"), "credits"), 116,
                    attribute((QType) qs.getRelations().searchByName("Attends"), "grade"));
            String text = qs.getAlgebraExpressionText();
            assertEquals("selection [((studentNumber = 12) AND ( ( \u2203 c0 \u2208 Attends )   ( \u2203 c1 \u2208 c0.grade )"
                    + "   c0.Course.credits > c1))] Student", text);
            File selection = new File(tmp.getRoot(), "selection.m2q");
            QuerySave.save(selection, ws);
            open(selection);
            assertEquals(text, ws.getQSchema().getAlgebraExpressionText());

            // Hiding level wraps the selection in a projection of the attributes still shown.
            new QActionRepository.HideAttributeAction(new JCheckBoxMenuItem("Hide", true),
                    attribute(type(ws.getQSchema(), "Student"), "level"), ws).actionPerformed(null);
            text = ws.getQSchema().getAlgebraExpressionText();
            assertTrue(text.startsWith("projection [name, birthYear, studentNumber] (selection [((studentNumber = 12) AND"));
            File projection = new File(tmp.getRoot(), "projection.m2q");
            QuerySave.save(projection, ws);
            open(projection);
            // The text must survive a save from a query that was itself just opened.
            assertEquals(text, ws.getQSchema().getAlgebraExpressionText());
            editor.dispose();
        });
    }

    /** An archive without its entries ends in the loading error. */
    @Test(timeout = 120000)
    public void archiveWithoutItsEntriesIsALoadingError() throws Throwable {
        // Each archive lacks the other one's entry: the first holds only query.xml, the second
        // only schema.mur2.
        File noSchema = archive("noschema.m2q", "query.xml", new byte[0]);
        File onlySchema = archive("onlyschema.m2q", "schema.mur2", read(new File("examples/university.mur2")));
        onEdt(() -> {
            start(new File("examples/university.mur2"));
            // The loading error's message is compared word for word.
            assertLoadingError(noSchema, "Unable to find zip entry (.mur2 file)");
            assertLoadingError(onlySchema, "Unable to find qstructure.xml zip entry");
            editor.dispose();
        });
    }

    /** Print preview: the diagram is cut into pages of the printable area at the print scale,
     *  counted row by row; Next and Previous stop at the ends, and a new scale pages it again. */
    @Test(timeout = 120000)
    public void printPreviewPagesTheDiagramAtThePrintScale() throws Throwable {
        onEdt(() -> {
            start(new File("examples/university.mur2"));
            // a Letter page prints 468 x 648 points; the Student symbol ends past 1000 once drawn
            symbol("Student").setLocation(new Point(1000, 40));
            // Drawn once into a throwaway image, so the symbol's size is known before the pages
            // are counted.
            ws.paint(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics());
            new QActionRepository.PrintPreview(ws, new PageFormat()).actionPerformed(null);
            PrintPreview preview = preview();
            assertEquals("1 of 2", label(preview).getText());
            // Previous on the first page leaves the page as it was.
            button(preview, "Previous").doClick();
            assertEquals("1 of 2", label(preview).getText());
            button(preview, "Next").doClick();
            assertEquals("2 of 2", label(preview).getText());
            // Next on the last page leaves the page as it was.
            button(preview, "Next").doClick();
            assertEquals("2 of 2", label(preview).getText());

            // scale 1.0: three columns, the dialog is built again
            JComboBox scale = (JComboBox) find(preview, JComboBox.class, null);
            scale.setSelectedItem("1.0");
            // Choosing a scale hides this preview and opens a new one.
            assertFalse(preview.isVisible());
            PrintPreview again = preview();
            assertEquals("1 of 3", label(again).getText());
            // The workspace's own count agrees with the new preview.
            assertEquals(3, ws.getPageCount(new PageFormat()));
            again.dispose();
            // The first preview is only hidden, so it is disposed as well.
            preview.dispose();
            editor.dispose();
        });
    }

    // ------------------------------------------------------------------ helpers

    /** The editor with the schema opened as OpenQuery opens the one of an archive, and the
     *  relationship Attends copied into the query with its role objects and their supertype. */
    private void start(File mur2) throws Exception {
        editor = new Editor();
        ws = editor.getDrawWS();
        openQuery = new OpenQuery(ws, editor);
        call("openDatabaseSchemaFile", mur2);
        // Adding Attends with a null parent brings its role objects and their supertype into the
        // query.
        editor.getQSTree().addElement(null, editor.getDraw().getSchema().getRelations().searchByName("Attends"));
    }

    private void open(File m2q) throws Exception {
        call("openM2QSchema", m2q);
    }

    private void call(String method, File f) throws Exception {
        // Reflection, because these methods of OpenQuery are not public.
        Method m = OpenQuery.class.getDeclaredMethod(method, File.class);
        m.setAccessible(true);
        try {
            m.invoke(openQuery, f);
        } catch (InvocationTargetException e) {
            // The cause is rethrown as it is, so a loading error reaches assertLoadingError as an
            // ELoadingException.
            throw (Exception) e.getCause();
        }
    }

    private void assertLoadingError(File m2q, String message) throws Exception {
        try {
            open(m2q);
            // fail throws an AssertionError, which the catch below does not take.
            fail("no loading error for " + m2q.getName());
        } catch (ELoadingException e) {
            assertEquals(message, e.getMessage());
        }
    }

    /** Each type's name with its root and visibility flags, its hidden attributes and the
     *  position of its symbol; and the algebra expression of the query. */
    private Map describe() {
        // A TreeMap keeps its entries sorted by key, so a failed comparison prints both maps in
        // the same order.
        Map d = new TreeMap();
        QSchema qs = ws.getQSchema();
        for (Iterator i = ws.symbols.iterator(); i.hasNext();) {
            Object s = i.next();
            // Only type symbols are described; the other symbols are skipped.
            if (!(s instanceof QTypeSymbol))
                continue;
            QType t = ((QTypeSymbol) s).getUserObject();
            String hidden = "";
            for (Iterator a = t.getAttributes().iterator(); a.hasNext();) {
                QAttribute att = (QAttribute) a.next();
                if (!att.getVisibility())
                    hidden += " " + att.getName();
            }
            // For example: "root=true visible=true hidden: level at java.awt.Point[x=420,y=230]".
            d.put(t.getName(), "root=" + t.isRoot() + " visible=" + t.getVisibility() + " hidden:" + hidden
                    + " at " + ((QAbstractSymbol) s).getLocation());
        }
        d.put("root", qs.getRoot().getName());
        d.put("algebra", qs.getAlgebraExpressionText());
        return d;
    }

    /** An elementary predicate as the Selection Predicate panel builds it: the attribute dropped
     *  on the left, an attribute dropped or a constant typed on the right, the operator, and the
     *  predicate added to the tree. */
    private static void addElemPredicate(Predicate pred, QAttribute left, int operator, Object right) throws Exception {
        ElementaryPredicate ep = new ElementaryPredicate(pred);
        ep.setLeftExpression(side(ep, left));
        ep.setRightExpression(side(ep, right));
        ep.setComparatOperator(new ComparatOperator(operator));
        pred.addElemPredicate(ep);
    }

    private static PredicateExpression side(ElementaryPredicate ep, Object value) {
        PredicateExpression pe = new PredicateExpression(ep);
        if (value instanceof QAttribute) {
            PathRef path = new PathRef(pe);
            // The path points at the attribute's first definition.
            path.setObjRef(((QAttribute) value).getDefinitions().getFirst());
            pe.setObjRef(path);
        } else {
            Constant constant = new Constant(pe);
            // Every constant is typed as STRING, whatever the domain of the attribute it is
            // compared with.
            constant.setPredefinedDomainType(TDomainBasic.STRING);
            constant.setPredefinedDomainValue((String) value);
            pe.setObjRef(constant);
        }
        return pe;
    }

    private QAbstractSymbol symbol(String name) {
        for (Iterator i = ws.symbols.iterator(); i.hasNext();) {
            Object s = i.next();
            if (s instanceof QTypeSymbol && ((QTypeSymbol) s).getUserObject().getName().equals(name))
                return (QAbstractSymbol) s;
        }
        throw new AssertionError("no symbol " + name);
    }

    private static QType type(QSchema qs, String name) {
        // Object types only, which is why Attends is looked up among the relations instead.
        return (QType) qs.getObjects().searchByName(name);
    }

    private static QAttribute attribute(QType type, String name) {
        return (QAttribute) type.getAttributes().searchByName(name);
    }

    private static PrintPreview preview() {
        // The first visible preview; one hidden by a change of scale is skipped.
        for (Window w : Window.getWindows())
            if (w instanceof PrintPreview && w.isVisible())
                return (PrintPreview) w;
        throw new AssertionError("no print preview shown");
    }

    private static JLabel label(Container c) {
        return (JLabel) find(c, JLabel.class, null);
    }

    private static AbstractButton button(Container c, String text) {
        return (AbstractButton) find(c, AbstractButton.class, text);
    }

    /**
     * Unlike UniversityEditor.find, c itself is never tested, and a text is matched only against
     * the button's text.
     */
    private static Component find(Container c, Class kind, String text) {
        for (Component child : c.getComponents()) {
            // A text is given only when looking for buttons, so the cast holds.
            if (kind.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText())))
                return child;
            if (child instanceof Container) {
                Component found = find((Container) child, kind, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** A copy of examples/university.mur2 in which one type has another name. */
    private File renamedSchema(String from, String to) throws Exception {
        File f = tmp.newFile("university.mur2");
        try (ZipFile in = new ZipFile("examples/university.mur2");
                ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            for (Enumeration e = in.entries(); e.hasMoreElements();) {
                ZipEntry entry = (ZipEntry) e.nextElement();
                byte[] bytes = readAll(in.getInputStream(entry));
                // Only a whole name attribute is replaced: name="Course" changes, but a longer
                // name that merely contains Course does not.
                if (entry.getName().equals("structure.xml"))
                    bytes = new String(bytes, "UTF-8").replace("name=\"" + from + "\"", "name=\"" + to + "\"")
                            .getBytes("UTF-8");
                // The entry is rebuilt from its name alone, because the size and checksum are
                // worked out again when it is written.
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(bytes);
            }
        }
        return f;
    }

    private File archive(String name, String entry, byte[] content) throws Exception {
        File f = tmp.newFile(name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(content);
        }
        return f;
    }

    private static byte[] read(File f) throws Exception {
        try (InputStream in = new FileInputStream(f)) {
            return readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1;)
            bytes.write(buffer, 0, n);
        return bytes.toByteArray();
    }
}
