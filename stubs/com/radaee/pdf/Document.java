// Stand-in for the Radaee PDF SDK's Document (a native library that cannot be had here), written from the app's
// calls. It hands the work on to Apache PDFBox (org.apache.pdfbox:pdfbox).
package com.radaee.pdf;

import com.radaee.pdf.adv.Obj;
import com.radaee.pdf.adv.Ref;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.cos.COSObjectKey;
import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.PDEmbeddedFilesNameTreeNode;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDNameTreeNode;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTerminalField;

public class Document {
    PDDocument doc;
    private String path;
    /** Each widget annotation's dictionary and the form field it belongs to; made on first use. */
    private Map<COSDictionary, PDTerminalField> widgetFields;

    public Document() {
    }

    /**
     * Reads the whole file, so saving over it is safe. Returns 0 when opened, -1 when the password is missing or
     * wrong, -2 when the file can't be read, -3 when it is not a PDF that can be parsed.
     */
    public int Open(String path, String password) {
        byte[] data;
        try {
            data = Files.readAllBytes(new File(path).toPath());
        } catch (Exception e) {
            Global.trace(e);
            return -2;
        }
        try {
            doc = Loader.loadPDF(data, password == null ? "" : password);
        } catch (InvalidPasswordException e) {
            Global.trace(e);
            return -1;
        } catch (IOException e) {
            Global.trace(e);
            return -3;
        }
        this.path = path;
        widgetFields = null;
        useAnnotFont();
        return 0;
    }

    /** A form that names no font for its text gets the font set with Global.setAnnotFontName. */
    private void useAnnotFont() {
        PDAcroForm form = doc.getDocumentCatalog().getAcroForm(null);
        String name = Global.annotFontName;
        if (form == null || name == null || Standard14Fonts.getMappedFontName(name) == null)
            return;
        String da = form.getDefaultAppearance();
        if (da != null && !da.isEmpty())
            return;
        PDResources resources = form.getDefaultResources();
        if (resources == null) {
            resources = new PDResources();
            form.setDefaultResources(resources);
        }
        resources.put(COSName.getPDFName(name), new PDType1Font(Standard14Fonts.getMappedFontName(name)));
        form.setDefaultAppearance("/" + name + " 0 Tf 0 g");
    }

    /** Releases the loaded document; it reads as not opened afterwards. */
    public void Close() {
        if (doc != null) {
            try {
                doc.close();
            } catch (IOException e) {
                Global.trace(e);
            }
        }
        doc = null;
        path = null;
        widgetFields = null;
    }

    public boolean IsOpened() {
        return doc != null;
    }

    public int GetPageCount() {
        return doc == null ? 0 : doc.getNumberOfPages();
    }

    /** The page at a 0-based index, or null. */
    public Page GetPage(int index) {
        return index >= 0 && index < GetPageCount() ? new Page(this, doc.getPage(index)) : null;
    }

    /** The width of the page at a 0-based index as shown (its crop box, turned by its rotation), in PDF units. */
    public float GetPageWidth(int index) {
        return pageSize(index)[0];
    }

    public float GetPageHeight(int index) {
        return pageSize(index)[1];
    }

    private float[] pageSize(int index) {
        PDPage page = doc.getPage(index);
        PDRectangle box = page.getCropBox();
        return page.getRotation() % 180 == 0 ? new float[] {box.getWidth(), box.getHeight()}
                : new float[] {box.getHeight(), box.getWidth()};
    }

    /** Attaches the file at path to the document under its file name, in place of one of that name. */
    public boolean NewEmbedFile(String path) {
        File file = new File(path);
        try (InputStream in = Files.newInputStream(file.toPath())) {
            PDEmbeddedFile data = new PDEmbeddedFile(doc, in);
            data.setSize((int) file.length());
            PDComplexFileSpecification spec = new PDComplexFileSpecification();
            spec.setFile(file.getName());
            spec.setFileUnicode(file.getName());
            spec.setEmbeddedFile(data);
            spec.setEmbeddedFileUnicode(data);

            PDDocumentNameDictionary names = doc.getDocumentCatalog().getNames();
            if (names == null) {
                names = new PDDocumentNameDictionary(doc.getDocumentCatalog());
                doc.getDocumentCatalog().setNames(names);
            }
            PDEmbeddedFilesNameTreeNode tree = names.getEmbeddedFiles();
            if (tree == null) {
                tree = new PDEmbeddedFilesNameTreeNode();
                names.setEmbeddedFiles(tree);
            }
            Map<String, PDComplexFileSpecification> files = tree.getNames() == null ? new HashMap<>()
                    : new HashMap<>(tree.getNames());
            files.put(file.getName(), spec);
            tree.setNames(files);
            return true;
        } catch (IOException e) {
            Global.trace(e);
            return false;
        }
    }

    /** Writes the document back to the file it was opened from. */
    public boolean Save() {
        return path != null && SaveAs(path, false);
    }

    /** Writes a copy to dst, without its encryption when removeSecurity is set; the document stays on its own file. */
    public boolean SaveAs(String dst, boolean removeSecurity) {
        if (doc == null)
            return false;
        try {
            doc.setAllSecurityToBeRemoved(removeSecurity);
            doc.save(new File(dst), CompressParameters.NO_COMPRESSION);
            return true;
        } catch (IOException e) {
            Global.trace(e);
            return false;
        } finally {
            doc.setAllSecurityToBeRemoved(false);
        }
    }

    public String getDocPath() {
        return path;
    }

    public int GetEmbedFilesCount() {
        return embeddedFiles().size();
    }

    /** The attachment's file name, or null for an index out of range. */
    public String GetEmbedFileName(int index) {
        List<PDComplexFileSpecification> files = embeddedFiles();
        return index >= 0 && index < files.size() ? files.get(index).getFilename() : null;
    }

    /** Writes the attachment's bytes to the file at path. */
    public boolean GetEmbedFileData(int index, String path) {
        List<PDComplexFileSpecification> files = embeddedFiles();
        if (index < 0 || index >= files.size())
            return false;
        PDEmbeddedFile data = files.get(index).getEmbeddedFileUnicode();
        if (data == null)
            data = files.get(index).getEmbeddedFile();
        if (data == null)
            return false;
        try {
            Files.write(new File(path).toPath(), data.toByteArray());
            return true;
        } catch (IOException e) {
            Global.trace(e);
            return false;
        }
    }

    /** The reference of the document catalog (the trailer's Root). */
    public Ref Advance_GetRef() {
        COSBase root = doc == null ? null : doc.getDocument().getTrailer().getItem(COSName.ROOT);
        if (!(root instanceof COSObject))
            return null;
        COSObject ref = (COSObject) root;
        return new Ref(new COSObjectKey(ref.getObjectNumber(), ref.getGenerationNumber()));
    }

    /** The object a reference points to, or null. */
    public Obj Advance_GetObj(Ref ref) {
        if (doc == null || ref == null)
            return null;
        COSBase object = doc.getDocument().getObjectFromPool(ref.getKey()).getObject();
        return object == null ? null : new Obj(object);
    }

    /** The form field a widget annotation belongs to, or null. */
    PDTerminalField fieldOf(COSDictionary annotation) {
        if (widgetFields == null) {
            widgetFields = new IdentityHashMap<>();
            PDAcroForm form = doc.getDocumentCatalog().getAcroForm();
            if (form != null) {
                for (PDField field : form.getFieldTree()) {
                    if (field instanceof PDTerminalField) {
                        for (PDAnnotationWidget widget : ((PDTerminalField) field).getWidgets())
                            widgetFields.put(widget.getCOSObject(), (PDTerminalField) field);
                    }
                }
            }
        }
        return widgetFields.get(annotation);
    }

    private List<PDComplexFileSpecification> embeddedFiles() {
        List<PDComplexFileSpecification> files = new ArrayList<>();
        PDDocumentNameDictionary names = doc == null ? null : doc.getDocumentCatalog().getNames();
        if (names != null && names.getEmbeddedFiles() != null)
            collect(names.getEmbeddedFiles(), files);
        return files;
    }

    private static void collect(PDNameTreeNode<PDComplexFileSpecification> node, List<PDComplexFileSpecification> files) {
        try {
            Map<String, PDComplexFileSpecification> names = node.getNames();
            if (names != null)
                files.addAll(names.values());
        } catch (IOException e) {
            Global.trace(e);
        }
        if (node.getKids() != null) {
            for (PDNameTreeNode<PDComplexFileSpecification> kid : node.getKids())
                collect(kid, files);
        }
    }
}
