// Stand-in for the Radaee PDF SDK's Page and Page.Annotation (a native library that cannot be had here), written from
// the app's calls. It hands the work on to Apache PDFBox (org.apache.pdfbox:pdfbox).
package com.radaee.pdf;

import android.graphics.Bitmap;

import com.radaee.pdf.adv.Ref;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSObjectKey;
import org.apache.pdfbox.pdmodel.PDAppearanceContentStream;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionJavaScript;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.action.PDFormFieldAdditionalActions;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationRubberStamp;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationSquare;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceCharacteristicsDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceEntry;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDBorderStyleDictionary;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDChoice;
import org.apache.pdfbox.pdmodel.interactive.form.PDComboBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDListBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDRadioButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTerminalField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.util.Matrix;

public class Page {
    /** Annotation subtypes at the codes GetType gives: the PDF specification's order, as the callers number them. */
    private static final List<String> ANNOT_TYPES = Arrays.asList("", "Text", "Link", "FreeText", "Line", "Square",
            "Circle", "Polygon", "PolyLine", "Highlight", "Underline", "Squiggly", "StrikeOut", "Stamp", "Caret", "Ink",
            "Popup", "FileAttachment", "Sound", "Movie", "Widget", "Screen", "PrinterMark", "TrapNet", "Watermark", "3D",
            "RichMedia");

    private final Document doc;
    private final PDPage page;
    private List<PDAnnotation> annots;

    Page(Document doc, PDPage page) {
        this.doc = doc;
        this.page = page;
    }

    /** Loads the page's annotations (the count and GetAnnot load them too when needed). */
    public void ObjsStart() {
        try {
            annots = page.getAnnotations();
        } catch (IOException e) {
            Global.trace(e);
            annots = new ArrayList<>();
        }
    }

    /** Drops the loaded annotations; changes made through them stay in the document. */
    public void Close() {
        annots = null;
    }

    public int GetAnnotCount() {
        if (annots == null)
            ObjsStart();
        return annots.size();
    }

    public Annotation GetAnnot(int index) {
        return index >= 0 && index < GetAnnotCount() ? new Annotation(annots.get(index)) : null;
    }

    /** Draws the page with its annotations, scaled to fill bmp, on white. */
    public boolean RenderToBmp(Bitmap bmp) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int index = doc.doc.getPages().indexOf(page);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setBackground(java.awt.Color.WHITE);
            g.clearRect(0, 0, w, h);
            new PDFRenderer(doc.doc).renderPageToGraphics(index, g, w / doc.GetPageWidth(index),
                    h / doc.GetPageHeight(index));
        } catch (IOException e) {
            Global.trace(e);
            return false;
        } finally {
            g.dispose();
        }
        bmp.setPixels(image.getRGB(0, 0, w, h, null, 0, w), 0, w, 0, 0, w, h);
        return true;
    }

    /**
     * Adds a stamp annotation showing bmp stretched over rect {x0, y0, x1, y1} in PDF units. It becomes the page's
     * last annotation.
     */
    public boolean AddAnnotBitmap(Bitmap bmp, float[] rect) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        image.setRGB(0, 0, w, h, pixels, 0, w);
        PDRectangle area = area(rect);
        PDAnnotationRubberStamp stamp = new PDAnnotationRubberStamp();
        stamp.setRectangle(area);
        stamp.setPrinted(true);
        PDAppearanceStream appearance = new PDAppearanceStream(doc.doc);
        appearance.setBBox(new PDRectangle(area.getWidth(), area.getHeight()));
        appearance.setResources(new PDResources());
        try {
            try (PDAppearanceContentStream content = new PDAppearanceContentStream(appearance)) {
                content.drawImage(LosslessFactory.createFromImage(doc.doc, image), 0, 0, area.getWidth(),
                        area.getHeight());
            }
            PDAppearanceDictionary appearances = new PDAppearanceDictionary();
            appearances.setNormalAppearance(appearance);
            stamp.setAppearance(appearances);
        } catch (IOException e) {
            Global.trace(e);
            return false;
        }
        return addAnnot(stamp);
    }

    /**
     * Adds a square annotation over rect {x0, y0, x1, y1} in PDF units, outlined width wide in color and filled with
     * fillColor (ARGB; a fully transparent fill is none). It becomes the page's last annotation.
     */
    public boolean AddAnnotRect(float[] rect, float width, int color, int fillColor) {
        PDAnnotationSquare square = new PDAnnotationSquare();
        square.setRectangle(area(rect));
        PDBorderStyleDictionary border = new PDBorderStyleDictionary();
        border.setWidth(width);
        square.setBorderStyle(border);
        square.setColor(rgb(color));
        if ((fillColor >>> 24) != 0)
            square.setInteriorColor(rgb(fillColor));
        square.setPrinted(true);
        square.constructAppearances(doc.doc);
        return addAnnot(square);
    }

    /** The area of rect {x0, y0, x1, y1}, whichever corners it names. */
    private static PDRectangle area(float[] rect) {
        return new PDRectangle(Math.min(rect[0], rect[2]), Math.min(rect[1], rect[3]),
                Math.abs(rect[2] - rect[0]), Math.abs(rect[3] - rect[1]));
    }

    /** Adds annot as the page's last annotation. */
    private boolean addAnnot(PDAnnotation annot) {
        try {
            List<PDAnnotation> list = page.getAnnotations();
            list.add(annot);
            page.setAnnotations(list);
            annots = list;
            return true;
        } catch (IOException e) {
            Global.trace(e);
            return false;
        }
    }

    /**
     * Draws the annotations into the page's content and removes them: form fields through PDFBox's form flattening
     * (the fields leave the form), the others by their normal appearance. Annotations without an appearance (links,
     * popups) stay; hidden ones are removed undrawn.
     */
    public boolean FlatAnnots() {
        try {
            PDAcroForm form = doc.doc.getDocumentCatalog().getAcroForm();
            Set<PDField> fields = new LinkedHashSet<>();
            for (PDAnnotation a : page.getAnnotations()) {
                PDTerminalField field = doc.fieldOf(a.getCOSObject());
                if (field != null)
                    fields.add(field);
            }
            if (form != null && !fields.isEmpty())
                form.flatten(new ArrayList<>(fields), form.getNeedAppearances());

            List<PDAnnotation> kept = new ArrayList<>();
            try (PDPageContentStream content = new PDPageContentStream(doc.doc, page,
                    PDPageContentStream.AppendMode.APPEND, true, true)) {
                for (PDAnnotation a : page.getAnnotations()) {
                    PDAppearanceStream appearance = a.getNormalAppearanceStream();
                    if (appearance == null)
                        kept.add(a);
                    else if (!a.isHidden() && !a.isNoView())
                        draw(content, a.getRectangle(), appearance);
                }
            }
            page.setAnnotations(kept);
            annots = null;
            return true;
        } catch (IOException e) {
            Global.trace(e);
            return false;
        }
    }

    /** Places the appearance so that its box, after its own matrix, fills rect. */
    private static void draw(PDPageContentStream content, PDRectangle rect, PDAppearanceStream appearance)
            throws IOException {
        PDRectangle box = appearance.getBBox();
        if (rect == null || box == null)
            return;
        Matrix m = appearance.getMatrix();
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (float[] p : new float[][] {{box.getLowerLeftX(), box.getLowerLeftY()},
                {box.getUpperRightX(), box.getLowerLeftY()}, {box.getLowerLeftX(), box.getUpperRightY()},
                {box.getUpperRightX(), box.getUpperRightY()}}) {
            float x = m.getScaleX() * p[0] + m.getShearX() * p[1] + m.getTranslateX();
            float y = m.getShearY() * p[0] + m.getScaleY() * p[1] + m.getTranslateY();
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y);
        }
        if (maxX <= minX || maxY <= minY)
            return;
        float sx = rect.getWidth() / (maxX - minX), sy = rect.getHeight() / (maxY - minY);
        content.saveGraphicsState();
        content.transform(new Matrix(sx, 0, 0, sy, rect.getLowerLeftX() - sx * minX, rect.getLowerLeftY() - sy * minY));
        content.drawForm(appearance);
        content.restoreGraphicsState();
    }

    /** An Android ARGB colour as a PDF RGB colour. */
    private static PDColor rgb(int argb) {
        return new PDColor(new float[] {(argb >> 16 & 0xFF) / 255f, (argb >> 8 & 0xFF) / 255f, (argb & 0xFF) / 255f},
                PDDeviceRGB.INSTANCE);
    }

    /** An annotation of the page; a widget also answers for its form field. */
    public class Annotation {
        private final PDAnnotation annot;
        private final PDTerminalField field;

        Annotation(PDAnnotation annot) {
            this.annot = annot;
            this.field = doc.fieldOf(annot.getCOSObject());
        }

        /** The subtype's code in ANNOT_TYPES: 1 Text, 2 Link, 13 Stamp, 15 Ink, 20 Widget ...; 0 unknown. */
        public int GetType() {
            return Math.max(ANNOT_TYPES.indexOf(annot.getSubtype()), 0);
        }

        /** 0 not a field, 1 button (push, check box, radio), 2 text, 3 choice (combo or list), 4 signature. */
        public int GetFieldType() {
            if (field instanceof PDButton) return 1;
            if (field instanceof PDTextField) return 2;
            if (field instanceof PDChoice) return 3;
            if (field instanceof PDSignatureField) return 4;
            return 0;
        }

        /** The field's Ff bits as the PDF specification numbers them (1 read-only, 2 required, 4 no export ...). */
        public int GetFieldFlag() {
            return field == null ? 0 : field.getFieldFlags();
        }

        public String GetFieldName() {
            return field == null ? null : field.getPartialName();
        }

        public String GetFieldFullName() {
            return field == null ? null : field.getFullyQualifiedName();
        }

        /**
         * The JavaScript of the field's additional action: 0 keystroke (K), 1 format (F), 2 validate (V),
         * 3 calculate (C), the PDF specification's order; null when there is none.
         */
        public String GetFieldJS(int index) {
            PDFormFieldAdditionalActions actions = field == null ? null : field.getActions();
            if (actions == null)
                return null;
            PDAction action = index == 0 ? actions.getK() : index == 1 ? actions.getF()
                    : index == 2 ? actions.getV() : index == 3 ? actions.getC() : null;
            return action instanceof PDActionJavaScript ? ((PDActionJavaScript) action).getAction() : null;
        }

        /** The annotation's name (NM), "" when it has none. */
        public String GetName() {
            return text(annot.getAnnotationName());
        }

        /** The annotation's text (Contents), "" when it has none. */
        public String GetPopupText() {
            return text(annot.getContents());
        }

        public boolean SetPopupText(String text) {
            annot.setContents(text);
            return true;
        }

        /** The annotation's subject (Subj), "" when it has none. */
        public String GetPopupSubject() {
            return text(annot.getCOSObject().getString(COSName.SUBJ));
        }

        public boolean SetPopupSubject(String subject) {
            annot.getCOSObject().setString(COSName.SUBJ, subject);
            return true;
        }

        /** The value of a text field; null for anything else. */
        public String GetEditText() {
            return field instanceof PDTextField ? ((PDTextField) field).getValue() : null;
        }

        /** Sets a text field's value and redraws it; false for anything else or when it can't be set. */
        public boolean SetEditText(String text) {
            if (!(field instanceof PDTextField))
                return false;
            try {
                ((PDTextField) field).setValue(text);
                return true;
            } catch (IOException | RuntimeException e) {
                Global.trace(e);
                return false;
            }
        }

        public int GetComboItemCount() {
            return items(PDComboBox.class).size();
        }

        /** The shown text of a combo box item, or null. */
        public String GetComboItem(int index) {
            return item(items(PDComboBox.class), index);
        }

        /** The index of the combo box's current value among its items, or -1. */
        public int GetComboItemSel() {
            if (!(field instanceof PDComboBox))
                return -1;
            List<String> value = ((PDChoice) field).getValue();
            return value.isEmpty() ? -1 : ((PDChoice) field).getOptionsExportValues().indexOf(value.get(0));
        }

        public boolean SetComboItem(int index) {
            if (!(field instanceof PDComboBox) || item(items(PDComboBox.class), index) == null)
                return false;
            return choose(Collections.singletonList(((PDChoice) field).getOptionsExportValues().get(index)));
        }

        public int GetListItemCount() {
            return items(PDListBox.class).size();
        }

        /** The shown text of a list box item, or null. */
        public String GetListItem(int index) {
            return item(items(PDListBox.class), index);
        }

        /** Selects the list box items at the indexes. */
        public boolean SetListSels(int[] indexes) {
            if (!(field instanceof PDListBox))
                return false;
            List<String> values = new ArrayList<>();
            for (int index : indexes) {
                if (item(items(PDListBox.class), index) == null)
                    return false;
                values.add(((PDChoice) field).getOptionsExportValues().get(index));
            }
            return choose(values);
        }

        /**
         * -1 not a check box or radio button, 0 check box off, 1 check box on, 2 radio button off, 3 radio button on.
         */
        public int GetCheckStatus() {
            if (!(annot instanceof PDAnnotationWidget)
                    || !(field instanceof PDCheckBox || field instanceof PDRadioButton))
                return -1;
            COSName state = ((PDAnnotationWidget) annot).getAppearanceState();
            return (field instanceof PDRadioButton ? 2 : 0) + (state == null || COSName.Off.equals(state) ? 0 : 1);
        }

        /** Turns a check box on (this widget's on state) or off. */
        public boolean SetCheckValue(boolean check) {
            return field instanceof PDCheckBox && press(check ? onState() : COSName.Off.getName());
        }

        /** Turns this radio button on, and so the others of its group off. */
        public boolean SetRadio() {
            return field instanceof PDRadioButton && press(onState());
        }

        /** {x0, y0, x1, y1} in PDF units, or null. */
        public float[] GetRect() {
            PDRectangle r = annot.getRectangle();
            return r == null ? null : new float[] {r.getLowerLeftX(), r.getLowerLeftY(), r.getUpperRightX(),
                    r.getUpperRightY()};
        }

        /**
         * Sets the border colour (Android ARGB) of a widget, or the colour of another annotation. A text or choice
         * field is redrawn with the new border.
         */
        public boolean SetStrokeColor(int color) {
            if (!(annot instanceof PDAnnotationWidget)) {
                annot.setColor(rgb(color));
                return true;
            }
            PDAnnotationWidget widget = (PDAnnotationWidget) annot;
            PDAppearanceCharacteristicsDictionary mk = widget.getAppearanceCharacteristics();
            if (mk == null) {
                mk = new PDAppearanceCharacteristicsDictionary(new COSDictionary());
                widget.setAppearanceCharacteristics(mk);
            }
            mk.setBorderColour(rgb(color));
            if (field instanceof PDTextField) {
                widget.setAppearance(null);
                return SetEditText(GetEditText());
            }
            if (field instanceof PDChoice) {
                widget.setAppearance(null);
                return choose(((PDChoice) field).getValue());
            }
            return true;
        }

        /** The 0-based page a link goes to, or -1. */
        public int GetDest() {
            if (!(annot instanceof PDAnnotationLink))
                return -1;
            try {
                PDAnnotationLink link = (PDAnnotationLink) annot;
                PDDestination dest = link.getDestination();
                if (dest == null && link.getAction() instanceof PDActionGoTo)
                    dest = ((PDActionGoTo) link.getAction()).getDestination();
                if (dest instanceof PDNamedDestination)
                    dest = doc.doc.getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) dest);
                return dest instanceof PDPageDestination ? ((PDPageDestination) dest).retrievePageNumber() : -1;
            } catch (IOException e) {
                Global.trace(e);
                return -1;
            }
        }

        /** The address a link opens, or null. */
        public String GetURI() {
            if (annot instanceof PDAnnotationLink && ((PDAnnotationLink) annot).getAction() instanceof PDActionURI)
                return ((PDActionURI) ((PDAnnotationLink) annot).getAction()).getURI();
            return null;
        }

        /** The annotation's object reference, or null while it is not yet an indirect object. */
        public Ref Advance_GetRef() {
            COSObjectKey key = annot.getCOSObject().getKey();
            return key == null ? null : new Ref(key);
        }

        /** The name of the widget's normal appearance that is not Off, or null. */
        private String onState() {
            PDAppearanceDictionary appearances = annot.getAppearance();
            PDAppearanceEntry normal = appearances == null ? null : appearances.getNormalAppearance();
            if (normal == null || !normal.isSubDictionary())
                return null;
            for (COSName state : normal.getSubDictionary().keySet()) {
                if (!COSName.Off.equals(state))
                    return state.getName();
            }
            return null;
        }

        /** Sets the button field's value (V), which sets the states (AS) of its widgets. */
        private boolean press(String value) {
            if (value == null)
                return false;
            try {
                ((PDButton) field).setValue(value);
                return true;
            } catch (IOException | RuntimeException e) {
                Global.trace(e);
                return false;
            }
        }

        private List<String> items(Class<? extends PDChoice> kind) {
            return kind.isInstance(field) ? ((PDChoice) field).getOptionsDisplayValues() : Collections.emptyList();
        }

        private boolean choose(List<String> values) {
            try {
                if (values.size() == 1)
                    ((PDChoice) field).setValue(values.get(0));
                else
                    ((PDChoice) field).setValue(values);
                return true;
            } catch (IOException | RuntimeException e) {
                Global.trace(e);
                return false;
            }
        }
    }

    private static String item(List<String> items, int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
