package ca.dortaro.safetymanager.ui.pdf.js;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.util.LongSparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.data.formfields.FormFieldType;
import ca.dortaro.safetymanager.helpers.ConfigHelper;
import ca.dortaro.safetymanager.helpers.FormHelper;
import ca.dortaro.safetymanager.helpers.InsightHelper;

import com.eclipsesource.v8.JavaCallback;
import com.eclipsesource.v8.JavaVoidCallback;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.radaee.pdf.Document;
import com.radaee.pdf.Page;
import com.radaee.pdf.adv.Obj;
import com.radaee.pdf.adv.Ref;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

@SuppressWarnings("unused")
public class PDFJavaScriptInterface {

    /**
     * Accepts an optional leading "(" or "-", digits and commas, an optional "." with more digits,
     * and an optional trailing ")" or "-". "(1,234.50)" and "1234-" match; "12.3.4" and "abc" do
     * not, and neither does a lone "-" because at least one digit or comma is required.
     */
    private static final Pattern numberRegex = Pattern.compile("^\\s*(\\(|-)?\\s*([0-9,]+)(\\.)?([0-9]*)\\s*(\\)|-)?\\s*$");
    private static final DateFormat defaultDateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
    /**
     * Pattern for the text a JS Date gives from toString: weekday, month, day, year, time, GMT
     * offset, and zone name in parentheses.
     */
    private static final DateFormat javaScriptFormat = new SimpleDateFormat("EE MMM d y H:m:s 'GMT'Z (zz)");
    @Nullable
    private static V8 _unformatEngine = null;

    private Document srcDoc;
    private V8 engine;
    private Context context;
    private PDFApp app;
    private List<AnnotationReference> calcOrder = new LinkedList<>();

    /**
     * This will create the globally accessible engine if not already created.
     * The engine is only really used for unformatting the fields and getting
     * information about the fields via {@link #getFieldType(Page.Annotation)}.
     *
     * @return The engine for unformatting.
     */
    private static V8 getUnformatEngine() {

        // if java script is not allowed then return null
        if (!PDFJavaScriptInterface.isJavaScriptAllowed())
            return null;

        // One runtime is shared by getFieldType and unformatField. Both register different
        // callbacks under the same global names (AFDate_Format, AFTime_Format and others), and a
        // later registration replaces the earlier one, so each method must register its own
        // callbacks before it runs a script.
        if (_unformatEngine == null)
            _unformatEngine = V8.createV8Runtime();

        return _unformatEngine;
    }

    /**
     * This is a utility function for helping to set the properties by
     * ensuring the correct type is used when adding the field.
     *
     * @param fld   The V8Object.
     * @param name  The name of the property.
     * @param value The value of the property.
     */
    private static void setObject(@NonNull V8Object fld, @NonNull String name, Object value) {

        if (value instanceof Boolean)
            fld.add(name, ((Boolean) value).booleanValue());
        else if (value instanceof Double)
            fld.add(name, ((Double) value).doubleValue());
        else if (value instanceof Integer)
            fld.add(name, ((Integer) value).intValue());
        else if (value instanceof Long)
            fld.add(name, ((Long) value).longValue());
        else if (value instanceof String) {
            // A string that parses as a double is stored as a JS number, so "007" becomes 7, "1e3"
            // becomes 1000 and "NaN" becomes NaN; any other string stays a string. Null and any
            // type not listed here become undefined.
            try {
                double val = Double.parseDouble((String) value);
                fld.add(name, ((Double) val).doubleValue());
            } catch (Exception e) {
                fld.add(name, (String) value);
            }
        } else if (value instanceof V8Value)
            fld.add(name, (V8Value) value);
        else
            fld.addUndefined(name);
    }

    /**
     * Gets the value, but if it's not the correct value, then
     * it resets the value to a default value.
     *
     * @param src              The source to cast.
     * @param defaultIfWrong   The default value.
     * @param <T>              The type of the return value.
     *
     * @return The value cast into T.
     */
    @SuppressWarnings("unchecked")
    private static <T> T getValue(@Nullable Object src, @Nullable T defaultIfWrong) {
        if (src == null)
            return defaultIfWrong;

        if (src instanceof V8Value)
            if (((V8Value) src).getV8Type() == V8Value.UNDEFINED)
                return defaultIfWrong;

        // Only null and V8 undefined fall back to the default. A value of another type is returned
        // as is and its cast is checked where the caller assigns it, so a type mismatch surfaces
        // there as a ClassCastException.
        return (T) src;
    }

    /**
     * Gets the FormFieldType using the AFDate Function calls (listed below)
     * to discover the type of the field. It will also check for the Time fields.
     * <ul>
     *     <li>AFDate_FormatEx: implemented as {AFDate_Format}</li>
     *     <li>AFDate_KeystrokeEx: NEVER CALLED</li>
     *     <li>AFDate_Format: returns the FormFieldType based on string</li>
     *     <li>AFDate_Keystroke: NEVER CALLED</li>
     *     <li>AFTime_FormatEx: implemented as {AFTime_Format}</li>
     *     <li>AFTime_KeystrokeEx: NEVER CALLED</li>
     *     <li>AFTime_Format: returns FormFieldType as FormFieldType.Time</li>
     *     <li>AFTime_Keystroke: NEVER CALLED</li>
     * </ul>
     *
     * @param annot The annotation.
     *
     * @return The FormFieldType.
     */
    @Nullable
    public static FormFieldType getFieldType(@Nullable Page.Annotation annot) {

        // get the engine, and ensure the annotation is not null
        V8 unformatEngine = getUnformatEngine();
        if (unformatEngine == null || annot == null)
            return null;

        // get the format script
        String format = annot.GetFieldJS(1);
        if (format == null)
            return null;

        Object result;
        // The type comes back as the value of the script's last expression, so a format script
        // AFDate_FormatEx("mm/dd/yy"); yields "Date"; a script whose last expression is not one of
        // these calls yields a non-string, and null is returned.
        try {

            // create a callback for getting the date format
            JavaCallback dateCallback = new JavaCallback() {
                @Override
                public Object invoke(V8Object v8Object, V8Array v8Array) {

                    // enforce the parameter rules
                    if (v8Array == null || v8Array.length() <= 0)
                        return null;

                    // get the value from the array
                    String template = null;
                    String val = getValue(v8Array.get(0), null);
                    if (val != null)
                        template = getDateFormatType(val).name();

                    return template;
                }
            };

            // add support for the AFDate_FormatEx
            unformatEngine.registerJavaMethod(dateCallback, "AFDate_Format");
            unformatEngine.registerJavaMethod(dateCallback, "AFDate_FormatEx");

            // create a call back for the time
            JavaCallback timeCallback = new JavaCallback() {
                @Override
                public Object invoke(V8Object v8Object, V8Array v8Array) {
                    return FormFieldType.Time.name();
                }
            };

            // add support for the AFTime_FormatEx
            unformatEngine.registerJavaMethod(timeCallback, "AFTime_Format");
            unformatEngine.registerJavaMethod(timeCallback, "AFTime_FormatEx");

            // execute the script and get the value
            result = unformatEngine.executeScript(format);

            // ensure the value is a string
            if (!(result instanceof String))
                return null;

        } catch (Exception e) {
            InsightHelper.trackException("PDFJavaScriptInterface: Error in unformatting: ", e);
            return null;
        }

        // try to make the type and return it.
        try {
            // The callbacks return FormFieldType names; any other string from the script makes
            // valueOf throw and gives null.
            return FormFieldType.valueOf((String) result);
        } catch (Exception e) { }
        return null;

    }

    /**
     * Takes the current annotations value and converts using the possible
     * unformat functions TimeKeystroke, TimeFormat, NumberKeystroke, NumberFormat,
     * DateKeystrokeEx, and DateFormat.
     *
     * @param annot The annotation to get the value for.
     *
     * @return An object (Date, Number, or the field's String value). If there is no value, then null.
     */
    @Nullable
    public static Object unformatField(@Nullable Page.Annotation annot) {
        if (annot == null)
            return null;

        // attempt to get the unformatting script or the normalize script
        // unformatting script takes priority as it will return a Date type
        String script = annot.GetFieldJS(1);
        if (script == null)
            script = annot.GetFieldJS(0);

        // get the field value, as it's the value to unformat
        String fieldValue = FormHelper.getFieldValue(annot);

        // the default return value is a string
        Object result = fieldValue;

        // get the global V8 unformatting engine
        V8 unformatEngine = getUnformatEngine();
        // Without JavaScript enabled, a script, or a stored value, the plain field string (or
        // null) is returned and nothing runs.
        if (unformatEngine == null || script == null || result == null)
            return result;

        try {

            // setup a ByteArrayOutputStream/ObjectOutputStream to write out the objects
            // this also allows us to return different value types depending on the type reported
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The callbacks below run inside the script and cannot hand a value back to it, so
            // they write the parsed Date or Number to this stream; that carries the first result
            // out whatever its type.
            final ObjectOutputStream output = new ObjectOutputStream(byteArrayOutputStream);

            // create the event for date keystrokeEx
            unformatEngine.registerJavaMethod(new JavaVoidCallback() {
                                                  @Override
                                                  public void invoke(V8Object v8Object, V8Array v8Array) {

                                                      // enforce the parameter rules
                                                      if (v8Array == null || v8Array.length() <= 0)
                                                          return;

                                                      // get the value from the array
                                                      String val = getValue(v8Array.get(0), "");
                                                      if (val == null)
                                                          return;

                                                      // get the date format
                                                      DateFormat df = getDateFormat(val);

                                                      // Field text that does not fit the pattern throws
                                                      // and nothing is written, so the caller falls back
                                                      // to the string.
                                                      try {

                                                          // parse the date and write out the object
                                                          Date parsedDate = df.parse(fieldValue);
                                                          output.writeObject(parsedDate);

                                                      } catch (Exception e) { }
                                                  }
                                              }, "AFDate_KeystrokeEx"
            );

            // union the format and formatEx for date's to unformat
            JavaVoidCallback dateCallback = new JavaVoidCallback() {
                @Override
                public void invoke(V8Object v8Object, V8Array v8Array) {

                    // enforce the parameter rules
                    if (v8Array == null || v8Array.length() <= 0)
                        return;

                    // get the value from the array
                    String val = getValue(v8Array.get(0), "");
                    if (val == null)
                        return;

                    // get the date format
                    DateFormat df = getDateFormat(val);

                    try {

                        // parse the date and write out the object
                        Date parsedDate = df.parse(fieldValue);
                        output.writeObject(parsedDate);

                    } catch (Exception e) { }
                }
            };

            // add support for the AFDate_FormatEx
            unformatEngine.registerJavaMethod(dateCallback, "AFDate_Format");
            unformatEngine.registerJavaMethod(dateCallback, "AFDate_FormatEx");


            // create a java method callback for time keystroke
            unformatEngine.registerJavaMethod(new JavaVoidCallback() {
                                                  @Override
                                                  public void invoke(V8Object v8Object, V8Array v8Array) {

                                                      // enforce the parameter rules
                                                      if (v8Array == null || v8Array.length() <= 0)
                                                          return;

                                                      // parse the array input to the time format
                                                      Object arrayVal = v8Array.get(0);
                                                      if (!(arrayVal instanceof Integer))
                                                          return;

                                                      DateFormat df = getTimeFormat((Integer) arrayVal);
                                                      if (df == null)
                                                          return;

                                                      try {

                                                          // parse the date and write out the object
                                                          Date parsedDate = df.parse(fieldValue);
                                                          output.writeObject(parsedDate);

                                                      } catch (Exception e) { }
                                                  }
                                              }, "AFTime_Keystroke"
            );

            // the time format call
            JavaVoidCallback timeFormatCallback = new JavaVoidCallback() {
                @Override
                public void invoke(V8Object v8Object, V8Array v8Array) {

                    // enforce the parameter rules
                    if (v8Array == null || v8Array.length() <= 0)
                        return;

                    // parse the array input to the time format
                    Object arrayVal = v8Array.get(0);
                    if (!(arrayVal instanceof Integer))
                        return;

                    DateFormat df = getTimeFormat((Integer) arrayVal);

                    if (df == null)
                        return;

                    try {

                        // parse the date and write out the object
                        Date parsedDate = df.parse(fieldValue);
                        output.writeObject(parsedDate);

                    } catch (Exception e) { }
                }
            };

            // add support for the AFTime_Format
            unformatEngine.registerJavaMethod(timeFormatCallback, "AFTime_Format");


            // setup a java method callback for number keystrokes
            JavaVoidCallback numberCallback = new JavaVoidCallback() {
                @Override
                public void invoke(V8Object v8Object, V8Array v8Array) {

                    // enforce the parameter rules
                    if (v8Array.length() < 6)
                        return;

                    // get the values of the parameters, and make a number format
                    NumberFormat nf = getNumberFormat(
                            getValue(v8Array.get(0), 0),
                            getValue(v8Array.get(1), 0),
                            getValue(v8Array.get(2), 0),
                            getValue(v8Array.get(3), 0),
                            getValue(v8Array.get(4), "$"),
                            getValue(v8Array.get(5), true)
                    );

                    // Undefined arguments fall back to 0, "$" and prepend. The field text must
                    // then carry the symbol: "$1,234.50" parses to 1234.5, while "1,234.50" fails
                    // and nothing is written.
                    try {
                        // parse the number and write out the object
                        Number parsedVal = nf.parse(fieldValue);
                        output.writeObject(parsedVal);

                    } catch (Exception e) { }
                }
            };

            // add support for the AFNumber_Keystroke && AFNumber_Format
            unformatEngine.registerJavaMethod(numberCallback, "AFNumber_Keystroke");
            unformatEngine.registerJavaMethod(numberCallback, "AFNumber_Format");

            // execute the unformatting script
            unformatEngine.executeScript(script);

            // close the output stream
            output.close();
            byteArrayOutputStream.close();

            // get the value out of the output stream and return it as a deserialized object
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
            // Only the first object any callback wrote is read back. If no callback wrote one (the
            // script called none of them, or every parse failed), readObject throws, the exception
            // is swallowed below, and the plain field string is returned.
            ObjectInputStream ois = new ObjectInputStream(byteArrayInputStream);

            // read the object.
            result = ois.readObject();

        } catch (Exception e) { }

        // return the value as an object.
        return result;
    }

    /**
     * This returns the field type based on the date format string.
     *
     * @param fmt The format string.
     *
     * @return The type.
     */
    private static FormFieldType getDateFormatType(String fmt) {

        // Matching ignores case, so "MM/DD/YY" is treated as "mm/dd/yy". Only the two patterns
        // that carry a time give DateTime; every other string, known or not, gives Date.
        if ("m/d".compareToIgnoreCase(fmt) == 0)
            return FormFieldType.Date;

        else if ("m/d/yy".compareToIgnoreCase(fmt) == 0)
            return FormFieldType.Date;

        else if ("mm/dd/yy".compareToIgnoreCase(fmt) == 0)
            return FormFieldType.Date;

        else if ("mm/yy".compareToIgnoreCase(fmt) == 0)
            return FormFieldType.Date;

        else if ("d-mmm".compareToIgnoreCase(fmt) == 0)
            return FormFieldType.Date;

        else if ("d-mmm-yy".compareToIgnoreCase(fmt) == 0)
            return FormFieldType.Date;

        else if ("dd-mmm-yy".compareToIgnoreCase(fmt) == 0)
            return FormFieldType.Date;

        else if ("mmm-yy".compareToIgnoreCase(fmt) == 0)
            return FormFieldType.Date;

        else if ("mmmm-yy".compareToIgnoreCase(fmt) == 0)
            return FormFieldType.Date;

        else if ("mmm d, yyyy".compareToIgnoreCase(fmt) == 0)
            return FormFieldType.Date;

        else if ("mmmm d, yyyy".compareToIgnoreCase(fmt) == 0)
            return FormFieldType.Date;

        else if ("m/d/yy h:MM tt".compareToIgnoreCase(fmt) == 0)
            return FormFieldType.DateTime;

        else if ("m/d/yy HH:MM".compareToIgnoreCase(fmt) == 0)
            return FormFieldType.DateTime;

        else
            return FormFieldType.Date;
    }

    /**
     * This returns SimpleDateFormat which will correctly
     * apply the string formatting to a field (such as a header).
     *
     * @param fmt The format string.
     *
     * @return A SimpleDateFormat to use.
     */
    private static SimpleDateFormat getDateFormat(String fmt) {
        // Because case is ignored, month and minutes are told apart by position: "m/d/yy h:MM tt"
        // maps to "M/d/yy h:mm a", with tt as the AM/PM marker. An unknown pattern falls back to
        // "yy-MM-dd".
        if ("m/d".compareToIgnoreCase(fmt) == 0)
            return new SimpleDateFormat("M/d");

        else if ("m/d/yy".compareToIgnoreCase(fmt) == 0)
            return new SimpleDateFormat("M/d/yy");

        else if ("mm/dd/yy".compareToIgnoreCase(fmt) == 0)
            return new SimpleDateFormat("MM/dd/yy");

        else if ("mm/yy".compareToIgnoreCase(fmt) == 0)
            return new SimpleDateFormat("MM/yy");

        else if ("d-mmm".compareToIgnoreCase(fmt) == 0)
            return new SimpleDateFormat("d-MMM");

        else if ("d-mmm-yy".compareToIgnoreCase(fmt) == 0)
            return new SimpleDateFormat("d-MMM-yy");

        else if ("dd-mmm-yy".compareToIgnoreCase(fmt) == 0)
            return new SimpleDateFormat("dd-MMM-yy");

        else if ("mmm-yy".compareToIgnoreCase(fmt) == 0)
            return new SimpleDateFormat("MMM-yy");

        else if ("mmmm-yy".compareToIgnoreCase(fmt) == 0)
            return new SimpleDateFormat("MMMM-yy");

        else if ("mmm d, yyyy".compareToIgnoreCase(fmt) == 0)
            return new SimpleDateFormat("MMM d, yyyy");

        else if ("mmmm d, yyyy".compareToIgnoreCase(fmt) == 0)
            return new SimpleDateFormat("MMMM d, yyyy");

        else if ("m/d/yy h:MM tt".compareToIgnoreCase(fmt) == 0)
            return new SimpleDateFormat("M/d/yy h:mm a");

        else if ("m/d/yy HH:MM".compareToIgnoreCase(fmt) == 0)
            return new SimpleDateFormat("M/d/yy HH:mm");

        else
            return new SimpleDateFormat("yy-MM-dd");
    }

    /**
     * This returns SimpleDateFormat which will correctly
     * apply the time formatting to a field.
     *
     * @param ptf The time format index.
     *
     * @return A SimpleDateFormat to use.
     */
    private static DateFormat getTimeFormat(int ptf) {
        // Never returns null: any index outside 0 to 2, negatives included, gets the pattern for
        // 3.
        switch (ptf)
        {
            case 0:
                return new SimpleDateFormat("HH:mm");

            case 1:
                return new SimpleDateFormat("h:mm a");

            case 2:
                return new SimpleDateFormat("HH:mm:ss");

            default:
            case 3:
                return new SimpleDateFormat("h:mm:ss a");
        }
    }

    /**
     * This returns the number format.
     *
     * @param nDec           The decimals.
     * @param sepStyle       The seperation style, 0 is comma, and anything else is just 0's.
     * @param negStyle       The negative style, 0, and 1 are for -, and 2, and 3 are ().
     * @param currStyle      Unused
     * @param strCurrency    The currency symbol.
     * @param bCurrencyPrepend If the currency are prepended.
     *
     * @return A NumberFormat using the configuration information provided.
     */
    private static NumberFormat getNumberFormat(int nDec, int sepStyle, int negStyle, int currStyle, String strCurrency, boolean bCurrencyPrepend) {

        // Worked example: nDec 2, sepStyle 0, negStyle 0, prepend true builds
        // "¤#,##0.00;-¤#,##0.00". With "$", 1234.5 formats as "$1,234.50" and -1234.5 as
        // "-$1,234.50"; negStyle 2 or 3 gives "($1,234.50)". Only the grouping separator and minus
        // sign are fixed here; the decimal separator comes from the default locale. currStyle has
        // no effect.
        DecimalFormatSymbols sym = new DecimalFormatSymbols();
        sym.setGroupingSeparator(',');
        sym.setCurrencySymbol(strCurrency);
        sym.setMinusSign('-');

        // this will create the decimals section
        String decimals = "";
        // nDec 2 gives ".00"; zero or a negative count gives no decimal part.
        while (nDec-- > 0) {
            if (decimals.length() == 0)
                decimals = ".";

            decimals += "0";
        }

        // construct the format string
        String middle;
        if (sepStyle == 0)
            middle = "#,##0" + decimals;
        else
            middle = "###0" + decimals;

        // prepend or append currency symbol?
        String fmt;
        if (bCurrencyPrepend)
            fmt = "\u00A4" + middle;
        else
            fmt = middle + "\u00A4";

        // this is the negative style
        if (negStyle == 2 || negStyle == 3)
            return new DecimalFormat(fmt + ";(" + fmt + ")", sym);

        return new DecimalFormat(fmt + ";-" + fmt, sym);
    }

    /**
     * The engine constructor which will initialize the V8 Engine
     * and also the javascript functionality.
     *
     * @param ctx The current application context.
     * @param doc The document to init.
     */
    public PDFJavaScriptInterface(Context ctx, Document doc) {
        context = ctx;
        srcDoc = doc;

        // only create the engine if the document src isn't null
        if (srcDoc != null) {

            // map the reference handle of each calculated field
            // to its page and annotation index
            LongSparseArray<AnnotationReference> tempMap = new LongSparseArray<>();

            // traverse all annotations and collect the ones with a calculation script
            for (int i = 0; i < srcDoc.GetPageCount(); i++) {
                Page page = srcDoc.GetPage(i);

                // the page object could be null
                if (page == null)
                    continue;

                // this will init the page so we can get the annot count and the annotation
                if (page.GetAnnotCount() == 0)
                    page.ObjsStart();

                for (int a = 0; a < page.GetAnnotCount(); a++) {
                    Page.Annotation annot = page.GetAnnot(a);
                    if (annot == null)
                        continue;

                    // get the reference of the object
                    Ref ref = annot.Advance_GetRef();
                    if (ref == null)
                        continue;

                    // only fields with a calculation script are added to the map
                    if (annot.GetFieldJS(3) == null)
                        continue;

                    // Page and index are only a cached position. The handle identifies the field,
                    // and calculateFields uses it to find the field again when the index no longer
                    // matches.
                    final int curPage = i;
                    final int annotIndex = a;
                    final long refVal = ref.get_hand();
                    tempMap.put(ref.get_hand(), new AnnotationReference(){{
                       pageNumber = curPage;
                       annotIdx = annotIndex;
                       referenceVal = refVal;
                    }});
                }

                // you MUST close the page as it will release the objects.
                page.Close();
            }

            // iterate over the refs in the CO, and add the calculation fields
            // to the calcOrder object once, and then remove the entry from the map
            // to prevent insertion twice.
            for (Ref c : this.loadCalcList(srcDoc)) {
                if (c == null)
                    continue;

                // get the calc order for the current object and continue
                // if the object is null
                AnnotationReference calcField = tempMap.get(c.get_hand());
                // A CO entry with no calculation script is not in the map. An entry already seen
                // earlier in CO has been removed, so it is skipped here too.
                if (calcField == null)
                    continue;

                // remove the entry and add it the the app specific calc
                // list for items that are return
                tempMap.remove(c.get_hand());
                calcOrder.add(calcField);
            }

            // this will put the rest of the fields into the calculationOrder field
            // as they have the calculation script (default calculation) but aren't
            // specified in the AcroForm/CO field.
            for (int i = 0; i < tempMap.size(); i++) {
                // LongSparseArray keeps its keys sorted, so fields not listed in CO follow the CO
                // fields in ascending reference-handle order, not in page order.
                AnnotationReference ref = tempMap.valueAt(i);
                calcOrder.add(ref);
            }

            engine = V8.createV8Runtime();

            // the app provides access to the alert so
            // we can display the alertS
            app = new PDFApp(engine);

            // create the console, so if we get called,
            // it doesn't just explodify
            PDFConsole console = new PDFConsole(engine);

            // add the app object
            engine.add("app", app);
            // Once added, the engine holds its own reference to app and console, so their Java
            // handles are released at the end of the constructor. close() therefore checks
            // isReleased before releasing app.
            engine.add("console", console);

            // added the global getField function
            engine.registerJavaMethod(new JavaCallback() {
                @Override
                public Object invoke(V8Object v8Object, V8Array v8Array) {
                    // getField takes exactly one string argument; any other call gets null in JS.
                    if (v8Array == null || v8Array.length() != 1)
                        return null;
                    Object val = v8Array.get(0);
                    if (val instanceof String)
                        return getField((String) val);

                    return null;
                }
            }, "getField");

            // register the simple calculate
            engine.registerJavaMethod(this, "AFSimple_Calculate", "AFSimple_Calculate", new Class<?>[]{String.class, V8Array.class});


            engine.registerJavaMethod(this, "AFMakeNumber", "AFMakeNumber", new Class<?>[] {Object.class});

            // register the time format javascript calls
            engine.registerJavaMethod(this, "AFTime_Format", "AFTime_Format", new Class<?>[]{ int.class });
            engine.registerJavaMethod(this, "AFTime_Keystroke", "AFTime_Keystroke", new Class<?>[]{ int.class });

            // register the date javascript calls
            engine.registerJavaMethod(this, "AFDate_Format", "AFDate_Format", new Class<?>[]{ String.class });
            engine.registerJavaMethod(this, "AFDate_Format", "AFDate_FormatEx", new Class<?>[]{ String.class });
            engine.registerJavaMethod(this, "AFDate_KeystrokeEx", "AFDate_KeystrokeEx", new Class<?>[]{ String.class });

            // register the number for javascript calls
            engine.registerJavaMethod(this, "AFNumber_Format", "AFNumber_Format", new Class<?>[]{ Integer.class, Integer.class,Integer.class,Integer.class,String.class,Boolean.class });
            // Boxed parameter types let an argument arrive as null. AFNumber_Keystroke then falls
            // back to the regex check, and AFNumber_Format leaves the value alone.
            engine.registerJavaMethod(this, "AFNumber_Keystroke", "AFNumber_Keystroke", new Class<?>[]{ Integer.class, Integer.class,Integer.class,Integer.class,String.class,Boolean.class });

            // release the console handle
            console.release();

            // release the app handle
            app.release();
        }

        // make the engine null
        else {
            engine = null;
        }
    }

    /**
     * Loads the calculation order list (AcroForm/CO) from the {@link Document}
     * as object references.
     *
     * @param doc The document.
     *
     * @return The list of calculation field references.
     */
    private List<Ref> loadCalcList(Document doc) {

        // construct a new list, and ensure the document isn't null
        List<Ref> rval = new LinkedList<>();
        if (doc == null)
            return rval;

        // retrieve the root obj via reference
        Obj root = doc.Advance_GetObj(doc.Advance_GetRef());
        if (root == null)
            return rval;

        // get the AcroForm (type 8 is a reference)
        Obj acroform = root.DictGetItem("AcroForm");
        if (acroform != null && acroform.GetType() == 8) {

            Obj acroForm = doc.Advance_GetObj(acroform.GetReference());
            if (acroForm == null)
                return rval;

            // get the calc order (type 6 is an array)
            Obj calcOrder = acroForm.DictGetItem("CO");
            if (calcOrder != null && calcOrder.GetType() == 6) {

                // add the field elements to the field list
                for (int i = 0; i < calcOrder.ArrayGetItemCount(); i++) {
                    Obj e = calcOrder.ArrayGetItem(i);

                    // enforce the object is the correct type, otherwise,
                    // I doubt we'll care because all fields should be objects (dictionary objects)
                    if (e != null  && e.GetType() == 8) {
                        rval.add(e.GetReference());
                    }
                }
            }
        }

        return rval;
    }

    /**
     * Closes the script engine - releases both the app object and the V8 engine.
     *
     */
    public void close() {
        try {
            // app was already released in the constructor, so the isReleased check keeps it from
            // being released twice.
            if (app != null && !app.isReleased())
                app.release();

            if (engine != null && !engine.isReleased())
                engine.release();
        }
        catch (Exception e) {
            InsightHelper.trackException("PDFJavaScriptInterface: Exception while releasing JS Engine: ", e);
        }
    }

    /**
     * Returns whether or not javascript has been enabled.
     *
     * @return true if javscript is allowed, otherwise false.
     */
    public static boolean isJavaScriptAllowed() {

        // check the configuration for rule for javascript
        if (!ConfigHelper.getBoolPreference(R.string.prefAllowJavascriptName, false))
            return false;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (Build.SUPPORTED_64_BIT_ABIS.length > 0) {
            }
        }
        return true;
    }

    /* -----------------------------------------------------------------------
     * Public Methods
     * ----------------------------------------------------------------------- */

    /**
     * Validates the field and returns true if it's valid, and sets change to
     * the new value.
     *
     * @param annot    The annotation to validate.
     * @param newValue The value of the field that will be returned.
     *
     * @return true if the field is valid, otherwise false.
     */
    public boolean validateField(@Nullable Page.Annotation annot, @NonNull BoxedString newValue) {

        if (annot != null) {
            // try to get the validation script and ensure it won't be null
            String script = annot.GetFieldJS(2);
            if (script != null) {

                // create the event, the return value is the variable change
                // that will be set back on the object
                PDFEvent evt = new PDFEvent(engine, PDFEvent.EventType.FieldValidate);
                evt.setTarget(new PDFField(engine, annot));
                // rc is not preset here, so the field counts as valid only if the script sets
                // event.rc to true; getRC reads an unset rc as false.
                evt.setValue(newValue.getString());
                evt.setChange(newValue.getString());
                engine.add("event", evt.src);

                if (!evt.src.isReleased())
                    evt.src.release();

                // evaluate the script
                evaluateScript(script);

                // get the event again and retrieve the value
                evt = new PDFEvent(getValue(engine.get("event"), (V8Object) null));

                // set the value of the string as the change.
                newValue.setString(evt.getChange());

                // the event return code is whether or not the
                // event is valid (e.rc = true)
                boolean rc = evt.getRC();
                evt.src.release();
                return rc;
            }
        }

        return true;
    }

    /**
     * This will validate the field keystroke of an annotation and return
     * the new value.
     *
     * @param annot    The annotation.
     * @param newValue The new value.
     *
     * @return true if the field is valid, otherwise false.
     */
    public boolean keystrokeField(@Nullable Page.Annotation annot, @NonNull BoxedString newValue) {
        return keystrokeField(annot, newValue, false);
    }

    /**
     * This will validate the field keystroke of an annotation and return
     * the new value. If commit is true, then the event.willCommit = true.
     *
     * @param annot    The annotation.
     * @param newValue The new value.
     * @param commit   true if the value is committing (final value).
     *
     * @return true if the field is valid, otherwise false.
     */
    public boolean keystrokeField(@Nullable Page.Annotation annot, @NonNull BoxedString newValue, boolean commit) {
        if (annot != null) {
            String script = annot.GetFieldJS(0);
            if (script != null) {

                // create the event, the return value is the variable change
                // that will be set back on the object
                PDFEvent evt = new PDFEvent(engine, PDFEvent.EventType.FieldKeystroke);
                evt.setTarget(new PDFField(engine, annot));
                // rc is not preset either. The AF keystroke handlers set it themselves, but any
                // other keystroke script must set event.rc to true to accept the change.
                evt.setChange(newValue.getString());
                evt.setValue(FormHelper.getFieldValue(annot));
                // With willCommit true, the AF keystroke handlers check and normalize the whole
                // entry; with false, they only screen partial input.
                evt.setWillCommit(commit);
                engine.add("event", evt.src);

                if (!evt.src.isReleased())
                    evt.src.release();

                // evaluate the script
                evaluateScript(script);

                // get the event again and retrieve the value
                evt = new PDFEvent(getValue(engine.get("event"), (V8Object) null));

                // set the value of the string as the change.
                newValue.setString(evt.getChange());

                // the event return code is whether or not the
                // event is valid (e.rc = true)
                boolean rc = evt.getRC();
                evt.src.release();
                return rc;
            }
        }

        return true;
    }

    /**
     * This will call all of the formatting and calculation actions on
     * all of the calculation fields. This is to ensure the document fields
     * are all updated.
     *
     * @param annot The annotation to update.
     */
    public void calculateFields(@Nullable Page.Annotation annot) {

        // nothing to calculate without a source annotation
        if (annot == null)
            return;

        // creates the event, and iterates over evaluating the scripts to execute
        // and sets the field value
        for (AnnotationReference calcRef : calcOrder) {
            // Fields run in calcOrder, CO order first. Each result is written to its field before
            // the next one runs, so a later calculation reads earlier results through getField or
            // its own value.
            if (calcRef.pageNumber >= srcDoc.GetPageCount())
                continue;

            Page page = srcDoc.GetPage(calcRef.pageNumber);
            try {

            // the annotations of the page aren't loaded yet
            if (page.GetAnnotCount() == 0)
                page.ObjsStart();

            // if our idx can't be bigger than the count, and our object is pointed
            // to the correct reference, otherwise we need to correct it.
            if (calcRef.annotIdx >= page.GetAnnotCount())
                continue;

            // iterate and check our ref
            Ref ref;
            // An annotation at the cached index that has no reference is used as is, without the
            // handle check below.
            Page.Annotation calcAnnot = page.GetAnnot(calcRef.annotIdx);
            if (calcAnnot != null)
                ref = calcAnnot.Advance_GetRef();
            else
                ref = null;

            // there was a change to the document, and now we have to find the object
            // in the list that is equivalent to the reference
            if (ref != null && ref.get_hand() != calcRef.referenceVal) {

                // just loop back through and find the reference handle
                calcAnnot = null;
                // The cached index now points at another field, so the page is searched by handle.
                // On a match, annotIdx is updated so later runs go straight to it; if nothing
                // matches, calcAnnot ends null and the field is skipped.
                for (int i = 0; i < page.GetAnnotCount(); i++) {

                    calcAnnot = page.GetAnnot(i);

                    // get the annotation reference
                    if (calcAnnot != null)
                        ref = calcAnnot.Advance_GetRef();
                    else
                        ref = null;

                    // update the reference to the latest reference on the object
                    if (ref != null && ref.get_hand() == calcRef.referenceVal) {
                        calcRef.annotIdx = i;
                        break;
                    }

                    else
                        calcAnnot = null;
                }
            }

            if (calcAnnot == null)
                continue;

            // get the script, and ensure what we found in the dictionary has
            // a script to run, otherwise, we'll add null to the event
            String calcScript = calcAnnot.GetFieldJS(3);
            if (calcScript == null || calcScript.isEmpty())
                continue;

            // create the event and assign the source to actually be the annotation executing
            PDFEvent evt = new PDFEvent(engine, PDFEvent.EventType.FieldCalculate);
            // source is the field whose change started this run; target is the field being
            // calculated.
            evt.setSource(new PDFField(engine, annot));
            evt.setTarget(new PDFField(engine, calcAnnot));
            // rc starts true, so a calculation script that never touches it still has its value
            // applied.
            evt.setRC(true);
            engine.add("event", evt.src);

            if (!evt.src.isReleased())
                evt.src.release();

            // evaluate the script, this wont return a value, because we get it from the
            // engine variable if the event.rc = true
            evaluateScript(calcScript);

            // get the event object and check the return code
            evt = new PDFEvent(getValue(engine.get("event"), (V8Object) null));
            if (evt.getRC()) {

                // get the value from the event variable and set the field value to it
                Object value = evt.getValue();

                // A null event.value clears the field. The new value is then passed through the
                // field's own format script.
                if (value != null)
                    FormHelper.setFieldValue(calcAnnot, value.toString());
                else
                    FormHelper.setFieldValue(calcAnnot, "");

                // the value is only incremented if it's a V8Value (and specifically, a object).
                if (value instanceof V8Object)
                    ((V8Object)value).release();

                // format the calculation value using the fields format event.
                formatField(calcAnnot);
            }

            // release the event handle read back from the engine
            evt.src.release();
            } finally {
                // you MUST close the page as it will release the objects.
                page.Close();
            }
        }
    }

    /**
     * This will format the field based on the V8 engine call.
     *
     * @param annot The annotation for the field.
     */
    public void formatField(@Nullable Page.Annotation annot) {
        if (annot == null)
            return;

        // try to get the script, and ensure it's not blank.
        String script = annot.GetFieldJS(1);
        if (script != null) {

            // we created the event here so we can get the
            // formatting out of it
            PDFEvent evt = new PDFEvent(engine, PDFEvent.EventType.FieldFormat);
            evt.setTarget(new PDFField(engine, annot));
            // event.value starts as the stored field string. The field is rewritten only when the
            // script leaves a non-null event.value.
            evt.setValue(FormHelper.getFieldValue(annot));

            engine.add("event", evt.src);
            if (!evt.src.isReleased())
                evt.src.release();

            // execute the script
            evaluateScript(script);

            // get the event as the value should be updated
            evt = new PDFEvent(getValue(engine.get("event"), (V8Object) null));

            // gets the value and converts it into a string
            Object value = evt.getValue();
            if (value != null)
                FormHelper.setFieldValue(annot, value.toString());

            if (value instanceof V8Object)
                ((V8Object)value).release();

            if (!evt.src.isReleased())
                evt.src.release();
        }
    }

    /**
     * Formats the field using the date, DateFormat.MEDIUM, DateFormat.MEDIUM
     * via the value if there is no formatting script associated with the
     * annotation.
     *
     * @param annot The annotation to use.
     * @param value The date value interpreted.
     */
    public void formatField(@Nullable Page.Annotation annot, @Nullable Date value) {
        // The default is a medium date and medium time in the default locale.
        this.formatField(annot, value, PDFJavaScriptInterface.defaultDateFormat);
    }

    /**
     * Formats the field using the date format via the value if there is no
     * formatting script associated with the annotation.
     *
     * @param annot         The annotation to use.
     * @param value         The date value interpreted.
     * @param defaultFormat The format to use if the formatting scripts doesn't exist.
     */
    public void formatField(@Nullable Page.Annotation annot, @Nullable Date value, @Nullable DateFormat defaultFormat) {
        if (annot == null)
            return;

        // no date clears the field
        if (value == null)
            FormHelper.setFieldValue(annot, "");

        else {
            // try to get the script, and ensure it's not blank.
            String script = annot.GetFieldJS(1);
            if (script != null) {

                Log.i("formsapp", "Ref count at start of formatField: "+getRefCount());
                // we created the event here so we can get the
                // formatting out of it
                PDFEvent evt = new PDFEvent(engine, PDFEvent.EventType.FieldFormat);
                evt.setTarget(new PDFField(engine, annot));

                engine.add("event", evt.src);
                // The global "event" holds its own reference, so this Java handle can be released
                // right after adding it; later reads go through engine.get("event").
                evt.src.release();
                Log.i("formsapp", "Ref count after add: "+getRefCount());

                if (!evt.src.isReleased())
                    evt.src.release();
                Log.i("formsapp", "Ref count after release: "+getRefCount());

                // we need to setup the event.value = new Date(ms);
                StringBuilder dateValue = new StringBuilder();
                // The format script reads event.value, so the date must be placed there first, as
                // a JS Date built from epoch milliseconds. A Date of 0 ms gives "event.value = new
                // Date(0);".
                dateValue.append("event.value = new Date(");
                dateValue.append(value.getTime());
                dateValue.append(");");

                // evaluate the script
                evaluateScript(dateValue.toString());

                // execute the script
                evaluateScript(script);
                Log.i("formsapp", "Ref count after evaluation: "+getRefCount());

                // get the event as the value should be updated
                evt = new PDFEvent(getValue(engine.get("event"), (V8Object) null));

                // gets the value and converts it into a string
                Object rval = evt.getValue();
                if (rval != null)
                    FormHelper.setFieldValue(annot, rval.toString());

                if (rval instanceof V8Object)
                    ((V8Object) rval).release();

                if (!evt.src.isReleased())
                    evt.src.release();
                Log.i("formsapp", "Ref count end of formatField: "+getRefCount());
            }
            else if (defaultFormat != null) {
                // Without a format script, the date is written with the given format, or with
                // Date.toString when no format is given.
                FormHelper.setFieldValue(annot, defaultFormat.format(value));
            }
            else {
                FormHelper.setFieldValue(annot, value.toString());
            }
        }
    }

    /**
     * Finds the first annotation whose field name or full field name matches
     * and wraps it as a PDFField.
     *
     * @param name The name of the field.
     *
     * @return The field, or null if it wasn't found.
     */
    @Nullable
    private PDFField getField(@Nullable String name) {
        PDFField fld = null;
        if (name == null || srcDoc == null)
            return fld;

        // The fld == null test in both loop conditions stops the search at the first match, trying
        // the short name and then the full name, in page order.
        for (int i = 0; fld == null && i < srcDoc.GetPageCount(); i++) {
            Page page = srcDoc.GetPage(i);
            if (page == null)
                continue;

            // load the annotations of the page
            page.ObjsStart();

            for (int a = 0; fld == null && a < page.GetAnnotCount(); a++) {
                Page.Annotation annot = page.GetAnnot(a);
                if (annot != null && (name.equals(annot.GetFieldName()) || name.equals(annot.GetFieldFullName())))
                    fld = new PDFField(engine, annot);
            }

            // you MUST close the page as it will release the objects.
            page.Close();
        }

        return fld;
    }

    /* -----------------------------------------------------------------------
     * V8 Engine Calls
     * ----------------------------------------------------------------------- */

    /**
     * This will evaluate a script on the engine. There shouldn't be a result
     * as the desirable results should be placed on the global object!
     *
     * @param script The script to evaluate.
     */
    public void evaluateScript(@NonNull String script) {
        if(engine != null) {
            try {
                // A script error is reported by its message only and is not rethrown, so callers
                // still read back the event with whatever the script set before it failed.
                engine.executeVoidScript(script);
            } catch (Exception e) {
                // only the message is tracked, not the script
                InsightHelper.trackTrace("PDFJavaScript: exception: " + e.getMessage());
            }
        }

    }

    /**
     * This will return the object as a Double, otherwise, it'll return NaN
     * to indicate that the object given wasn't actually a number.
     *
     * @param src The object to turn into a double.
     *
     * @return The double value, or Double.NaN.
     */
    public Double AFMakeNumber(Object src) {

        // Numbers pass through as doubles; text is parsed, so "12.5" gives 12.5, while "abc" and
        // "1,234" give NaN because parseDouble accepts no grouping commas. Null gives NaN.
        Double rval = 0.0;
        if (src instanceof Number) {
            rval = ((Number) src).doubleValue();
        }
        else if (src != null) {
            try {
                rval = Double.parseDouble(src.toString());

            } catch (Exception e) {
                rval = Double.NaN;
            }
        }
        else {
            rval = Double.NaN;
        }

        return rval;
    }

    /**
     * The event object is retrieved and the fields[] array of names will be retrieved
     * and the value of the event.value is updated with the output of the calculation.
     *
     *
     * @param operation The operation, can be: SUM, PRD, AVG, MIN, MAX.
     * @param fields    The array of fields, this can be a list of string field names or
     *                  numbers. Only field values that are numbers are used.
     */
    public void AFSimple_Calculate(String operation, V8Array fields)
    {
        // get the event object(src). If it's null, then there's no reason to continue
        V8Object src = getValue(engine.get("event"), null);
        if (src == null || fields == null)
            return;

        // An operation name other than SUM, PRD, AVG, MIN or MAX makes valueOf throw; that is
        // swallowed and event.value is left unchanged.
        try {
            // get the simple calculator
            simpleCalculator calc = new simpleCalculator(simpleCalculation.valueOf(operation));

            for (int i = 0; i < fields.length(); i++) {
                try {

                    // get the field entry, if it's actually a string than
                    // we'll retrieve the field and try to get the value and
                    // add it to the list
                    Object val = fields.get(i);
                    if (val instanceof Number) {
                        calc.addValue((Number) val);
                    }
                    else if (val instanceof String) {
                        // A named field counts only if its value reached V8 as a number. setObject
                        // turns numeric strings into numbers, so a field holding "12" counts and
                        // one holding "abc" is skipped. Example: SUM over 2, a field holding "3"
                        // and a field holding "abc" gives 5.
                        PDFField fld = getField((String) val);
                        if (fld != null && fld.getValue() instanceof Number)
                            calc.addValue((Number) fld.getValue());
                        if (fld != null)
                            fld.release();
                    }
                } catch (Exception e) {
                    continue;
                }
            }

            // add the value to the event and release the source object to
            // ensure we don't have any memory leaks
            src.add("value", calc.getResult().doubleValue());
            // src came from engine.get and is released here; the global event keeps the value that
            // was just set.
            src.release();

        } catch (Exception e) { }
    }

    /**
     * Gets the reference count of the V8 Engine
     *
     * @return The reference count of the V8 Engine
     */
    public long getRefCount() {
        return engine.getObjectReferenceCount();
    }

    /* -----------------------------------------------------------------------
     * DateTime (Date/Time) V8 Object Calls
     * ----------------------------------------------------------------------- */

    /**
     * This will read 'event.value' as a date and set it to the value
     * formatted with the given DateFormat.
     *
     * @param df The DateFormat to format the value with.
     */
    private void DateTime_Format(DateFormat df) {

        Log.i("formsapp", "Ref count at start of DateTime_Format: "+getRefCount());
        // retrieve the event from the variables, and ensure it's not null
        V8Object rawEvt = getValue(engine.get("event"), null);
        if (rawEvt == null || df == null)
            return;

        // this will parse the date, and then reformat it as how you want it!
        PDFEvent evt = new PDFEvent(rawEvt);
        Log.i("formsapp", "Ref count after creating evt: "+getRefCount());
        Object rval = evt.getValue();

        // event.value may arrive as a Date, as epoch milliseconds, or as a JS Date in string or
        // object form; javaScriptFormat reads the text JS gives for a Date. If none of these
        // converts, event.value is left as it was.
        Date value = null;
        if (rval instanceof Date)
            value = (Date) rval;

        else if (rval instanceof Integer)
            value = new Date((Integer)rval);

        else if (rval instanceof Long)
            value = new Date((Long)rval);

        else if (rval instanceof String) {
            try {
                value = javaScriptFormat.parse((String) rval);
            } catch (Exception e) { }
        }
        else if (rval instanceof V8Object) {
            V8Object obj = (V8Object) rval;
            try {
                value = javaScriptFormat.parse(obj.toString());

            } catch (Exception e) { }
            obj.release();
        }

        if (value != null)
            evt.setValue(df.format(value));

        Log.i("formsapp", "Ref count before releasing event: "+getRefCount());
        // rawEvt and evt share one handle, so releasing rawEvt frees both; evt must not be used
        // after this.
        rawEvt.release();
        Log.i("formsapp", "Ref count after releasing event: "+getRefCount());
    }

    /**
     * This will validate the change, however, it cannot do much more about this. It will
     * try to parse the 'event.change' and if it's invalid, it'll prevent the commit.
     *
     * @param df The DateFormat to use.
     */
    private void DateTime_Keystroke(DateFormat df) {

        // retrieve the event from the variables, and ensure it's not null
        V8Object rawEvt = getValue(engine.get("event"), null);
        if (rawEvt == null || df == null)
            return;

        // this will parse the date, and then reformat it as how you want it!
        PDFEvent evt = new PDFEvent(rawEvt);
        String change = evt.getChange();

        // default value is to return true
        evt.setRC(true);

        // only a final change is checked
        if (evt.getWillCommit()) {
            // change is final, so try ot parse it.
            try {
                // Parsing then formatting normalizes the entry; with "HH:mm", "9:5" becomes
                // "09:05". A null or unparsable change sets rc to false. Without willCommit, rc
                // stays true whatever was typed.
                change = df.format(df.parse(change));
                evt.setChange(change);
            } catch (Exception e) {
                evt.setRC(false);
            }
        }

        // release the event handle
        rawEvt.release();
    }

    /* -----------------------------------------------------------------------
     * Time V8 Object Calls
     * ----------------------------------------------------------------------- */

    /**
     * This will format the 'event.value' using the DateFormat that
     * corresponds with the time format index.
     *
     * @param ptf The time format index to use.
     */
    public void AFTime_Format(int ptf) {
        DateTime_Format(getTimeFormat(ptf));
    }

    /**
     * This will validate the field. If event.willCommit is true,
     * the change must parse with the time format.
     *
     * @param ptf The time format index to use.
     */
    public void AFTime_Keystroke(int ptf) {
        DateTime_Keystroke(getTimeFormat(ptf));
    }

    /* -----------------------------------------------------------------------
     * Date V8 Object Calls
     * ----------------------------------------------------------------------- */

    /**
     * This will validate the field. If event.willCommit is true,
     * the change must parse with the date format.
     *
     * @param fmt The format string to use.
     */
    public void AFDate_KeystrokeEx(String fmt) {
        DateTime_Keystroke(getDateFormat(fmt));
    }

    /**
     * This will format the 'event.value' using the DateFormat that
     * corresponds with the proper format string.
     *
     * @param fmt The format string to use.
     */
    public void AFDate_Format(String fmt) {
        DateTime_Format(getDateFormat(fmt));
    }

    /* -----------------------------------------------------------------------
     * Number V8 Object Calls
     * ----------------------------------------------------------------------- */
    public void AFNumber_Keystroke(Integer nDec, Integer sepStyle, Integer negStyle, Integer currStyle, String strCurrency, Boolean bCurrencyPrepend) {

        // retrieve the event from the variables, and ensure it's not null
        V8Object rawEvt = getValue(engine.get("event"), null);
        if (rawEvt == null)
            return;

        PDFEvent evt = new PDFEvent(rawEvt);
        try {
        String change = evt.getChange();
        if (change == null) {
            evt.setRC(true);
            return;
        }

        // change is final so we want to attempt to format the value as if
        // it were to be committed
        if (evt.getWillCommit()) {
            // With any argument missing, a committed entry is checked only against the regex and
            // keeps its text.
            if (nDec == null || sepStyle == null || negStyle == null || currStyle == null || strCurrency == null || bCurrencyPrepend == null) {
                // just run the regex against the value
                evt.setRC(numberRegex.matcher(change).matches());
                return;
            }

            // get the number format with the parameters
            NumberFormat nf = getNumberFormat(nDec, sepStyle, negStyle, currStyle, strCurrency, bCurrencyPrepend);

            // Parsing then formatting normalizes the entry: with nDec 2, sepStyle 0 and "$"
            // prepended, "$1234.5" becomes "$1,234.50". An entry without the prefix symbol fails
            // to parse and sets rc to false.
            try {

                // set the value to the parsed output
                change = nf.format(nf.parse(change));
                evt.setChange(change);
                evt.setRC(true);

            } catch (Exception e) {
                evt.setRC(false);
            }
        }
        else {

            // make sure the value matches our stupid regex
            if (!change.equals("-") && !change.equals("(") && !numberRegex.matcher(change).matches()) {
                // Outside a commit, a lone "-" or "(" from a negative being typed is let through,
                // even though the regex needs a digit. "12.3.4" and "abc" are rejected; "1,2"
                // passes because commas may sit anywhere among the digits.
                evt.setRC(false);
                return;
            }

            evt.setRC(true);
        }
        } finally {
            // release the event handle
            rawEvt.release();
        }
    }

    /**
     * This will format the 'event.value' using the NumberFormat that
     * corresponds with the given parameters.
     *
     */
    public void AFNumber_Format(Integer nDec, Integer sepStyle, Integer negStyle, Integer currStyle, String strCurrency, Boolean bCurrencyPrepend) {

        // retrieve the event variable, and ensure it's not null
        V8Object rawEvt = getValue(engine.get("event"), null);
        if (rawEvt == null || nDec == null || sepStyle == null || negStyle == null || currStyle == null || strCurrency == null || bCurrencyPrepend == null)
            return;

        // this will create a new PDFEvent object to the value passed
        // in from the engine variable.
        PDFEvent evt = new PDFEvent(rawEvt);
        try {
            double val = 0;

            // pull out the value, if it's a double we can use it, otherwise
            // it is parsed, or a non-number if there is no value
            Object rval = evt.getValue();
            // A Double is used as is; anything else goes through its text, so an Integer 5 becomes
            // 5.0 and "12.5" becomes 12.5. A missing value is formatted from NaN. Unparsable text
            // throws, is swallowed, and event.value stays as it was.
            if (rval instanceof Double) {
                val = (Double)rval;
            }
            else if (rval != null) {
                val = Double.parseDouble(rval.toString());
            }
            else {
                val = Double.NaN;
            }

            // the object is v8 object, we need to release it before
            // we set the new value.
            if (rval instanceof V8Object)
                ((V8Object)rval).release();

            // get the number format, and set the change to the format value
            NumberFormat df = getNumberFormat(nDec, sepStyle, negStyle, currStyle, strCurrency, bCurrencyPrepend);

            // set the event value with the formatted string
            evt.setValue(df.format(val));

        } catch (Exception e) { }

        // release the event handle
        rawEvt.release();
    }

    /* -----------------------------------------------------------------------
     * Public Complex Classes
     * ----------------------------------------------------------------------- */

    private static class AnnotationReference {
        /**
         * Handle of the field's object reference; this, not the page and index pair, identifies
         * the field.
         */
        long referenceVal;
        int pageNumber;
        /**
         * Cached position; calculateFields updates it when the annotation at this index carries a
         * different handle.
         */
        int annotIdx;
    }

    interface DuktapeField {
        String getStringValue();
        void setFieldValue(String val);
    }

    /* -----------------------------------------------------------------------
     * Simple Calculation
     * ----------------------------------------------------------------------- */
    /**
     * Enum of the simple calculation enumerations
     */
    enum simpleCalculation {
        SUM,
        PRD,
        AVG,
        MIN,
        MAX,
    }

    /**
     * A simple calculator class which will add new numbers
     *
     */
    private static class simpleCalculator {
        simpleCalculation calc = null;
        /**
         * NaN marks that no value has been added yet; the first value replaces it.
         */
        private Double result = Double.NaN;
        private int count = 0;

        /**
         * Creates a calculator for the given operation.
         *
         * @param c The operation.
         */
        simpleCalculator(simpleCalculation c) {
            calc = c;
        }

        Double getResult()
        {
            // With no values, AVG gives positive infinity and SUM, MIN and MAX give NaN. PRD gives
            // 0 for fewer than two values, so PRD of a single 5 is 0. AVG of 2 and 4 is 6 / 2 = 3.
            if (calc == simpleCalculation.AVG)
            {
                if (count > 0)
                    return result / (double)count;
                else
                    return Double.POSITIVE_INFINITY;
            }
            else if (calc == simpleCalculation.PRD && count < 2)
            {
                return 0.0;
            }
            else
                return result;
        }

        /**
         * Adds a new number to the calculation.
         *
         * @param val The number to check.
         */
        void addValue(@Nullable Number val) {

            if (val == null || calc == null)
                return;

            // NaN inputs are skipped and not counted, so they never change the result or the AVG
            // divisor.
            if (Double.isNaN(val.doubleValue()))
                return;

            // increase the number of iteration values
            count++;

            // the first value becomes the result
            if (result.isNaN())
                result = val.doubleValue();

            else {
                // assign the result based on the case statement
                switch (calc)
                {
                    case SUM:
                    {
                        result += val.doubleValue();
                        break;
                    }
                    case PRD:
                    {
                        result *= val.doubleValue();
                        break;
                    }
                    case AVG:
                    {
                        result += val.doubleValue();
                        break;
                    }
                    case MIN:
                    {
                        if (val.doubleValue() < result) {
                            result = val.doubleValue();
                        }
                        break;
                    }
                    case MAX:
                    {
                        if (val.doubleValue() > result) {
                            result = val.doubleValue();
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /* -----------------------------------------------------------------------
     * Public Class: PDFConsole V8 Object
     * ----------------------------------------------------------------------- */

    /**
     * console, so we don't get a null pointer and nothing happens ever.
     */
    class PDFConsole extends V8Object
    {
        PDFConsole(V8 ctx)
        {
            super(ctx);
            // Only console.println with exactly one argument reaches println, and its output goes
            // to trace tracking.
            registerJavaMethod(new JavaVoidCallback() {
                @Override
                public void invoke(V8Object v8Object, V8Array v8Array) {

                    // enforce the parameter rules
                    if (v8Array == null || v8Array.length() != 1)
                        return;

                    // get the value from the array and add the object
                    String val = PDFJavaScriptInterface.getValue(v8Array.get(0), "");

                    // this should be non null at this state.
                    if (val != null)
                        PDFConsole.this.println(val);
                }
            }, "println");
        }

        /**
         * This will connect to the InsightHelper class to send this
         * trace to the error reporting.
         *
         * @param msg The message.
         */
        public void println(@Nullable String msg) {
            if (msg == null)
                return;

            InsightHelper.trackTrace("PDFConsole: " + msg);
        }
    }

    /* -----------------------------------------------------------------------
     * Public Class: BoxedString
     * ----------------------------------------------------------------------- */

    /**
     * A string object that can be passed by reference.
     *
     */
    public static class BoxedString {

        @NonNull
        private String src;

        /**
         * Constructs a boxed string object that
         * can be passed by reference.
         *
         * @param s The initial value of the string.
         */
        public BoxedString(@NonNull String s) {
            src = s;
        }

        /**
         * Sets the value of the string to change it
         * to a new value.
         *
         * @param s The new value.
         */
        public void setString(@NonNull String s) {
            src = s;
        }

        /**
         * Gets the underlying value of the string.
         *
         * @return The underlying value of the string.
         */
        public String getString() {
            return src;
        }
    }

    /* -----------------------------------------------------------------------
     * Private Class: PDFField V8 Object
     * ----------------------------------------------------------------------- */

    private class PDFField extends V8Object
    {
        PDFField(V8 ctx, @NonNull Page.Annotation annot) {
            super(ctx);

            // use the field name, and fall back to the full
            // field name if the field name is empty
            String fldName = annot.GetFieldName();
            if (fldName == null || fldName .isEmpty())
                fldName = annot.GetFieldFullName();

            // add the value and the field name
            add("name", fldName);
            // value is the unformatted field, so scripts see a number wherever a number format
            // parses the text. Parsed numbers come as Long or Double, and setObject passes both as
            // JS numbers.
            setValue(unformatField(annot));
        }

        /**
         * Gets the name of the PDF Field.
         *
         * @return The name of the PDF Field.
         */
        @NonNull
        public String getName() {
            return PDFJavaScriptInterface.getValue(this.get("name"), "");
        }

        /**
         * Gets the unformatted value of the field.
         *
         * @return The unformatted value.
         */
        @Nullable
        public Object getValue() {
           return PDFJavaScriptInterface.getValue(this.get("value"), null);
        }

        /**
         * Sets the value of the field as un unformatted value,
         * this can be different than the unformatted value because
         * it just sets the value as the object instead of trying to
         * make the object into a string value.
         *
         * @param value The value.
         */
        public void setValue(@Nullable Object value) {
            PDFJavaScriptInterface.setObject(this, "value", value);
        }

    }

    /* -----------------------------------------------------------------------
     * Private Class: PDFEvent V8 Object
     * ----------------------------------------------------------------------- */

    private static class PDFEvent {

        V8Object src;

        PDFEvent(V8Object src)
        {
            this.src = src;
        }

        PDFEvent(V8 ctx, EventType type) {
            src = new V8Object(ctx);

            if (type != null) {
                src.add("type", type.type);
                src.add("name", type.name);
            }
        }

        /**
         * Gets the event type.
         *
         * @return The event type.
         */
        public String getType() {
            return PDFJavaScriptInterface.getValue(src.get("type"), "");
        }

        /**
         * Gets the event name.
         *
         * @return The event name.
         */
        public String getName() {
            return PDFJavaScriptInterface.getValue(src.get("name"), "");
        }

        /**
         * Sets the field that is the source of the event.
         *
         * @param src The source field.
         */
        public void setSource(PDFField src) {
            this.src.add("source", src);
            // The event holds its own reference to the source, so the PDFField handle is released
            // here; callers must not use it afterwards.
            src.release();
        }

        /**
         * Gets the field that is the source of the event.
         *
         * @return The source field.
         */
        @Nullable
        public PDFField getSource() {
            Object val = this.src.get("source");
            if (val instanceof PDFField)
                return (PDFField) val;

            return null;
        }

        /**
         * Gets the event.rc value
         *
         * @return The return code from the event.
         */
        public boolean getRC() {
            // An rc that was never set reads as false.
            return PDFJavaScriptInterface.getValue(this.src.get("rc"), false);
        }

        /**
         * Sets the field Return Code (rc) for javascript events and fields.
         *
         * @param val The return code value.
         */
        public void setRC(boolean val) {
            this.src.add("rc", val);
        }

        /**
         * Sets the field target.
         * @param target The target.
         */
        public void setTarget(PDFField target) {
            src.add("target", target);
            // The event holds its own reference to the target, so the PDFField handle is released
            // here; callers must not use it afterwards.
            target.release();
        }

        /**
         * Gets the field target
         *
         * @return The field target.
         */
        @Nullable
        public V8Value getTarget() {
            return PDFJavaScriptInterface.getValue(src.get("target"), null);
        }

        /**
         * Sets the change or modified value on an event
         *
         * @param val The new change.
         */
        public void setChange(@NonNull String val) {
            src.add("change", val);
        }

        /**
         * Get the change value
         *
         * @return The new change.
         */
        @Nullable
        public String getChange() {
            return PDFJavaScriptInterface.getValue(src.get("change"), null);
        }

        /**
         * Sets the value of the field.
         *
         * @param val     The value.
         */
        public void setValue(@Nullable Object val) {
            PDFJavaScriptInterface.setObject(src, "value", val);
        }

        /**
         * Gets the value of the field.
         *
         * @return the value of the field.
         */
        @Nullable
        public Object getValue() {
            // Returned raw, so a V8Object result is an open handle that the caller must release,
            // as the callers here do.
            return src.get("value");
        }

        /**
         * Sets the commit action
         *
         * @param val The value.
         */
        public void setWillCommit(boolean val) {
            src.add("willCommit", val);
        }

        /**
         * Gets the commit action of the event
         *
         * @return value The commit action value.
         */
        public boolean getWillCommit() {
            return PDFJavaScriptInterface.getValue(src.get("willCommit"), false);
        }

        enum EventType {
            FieldFormat("Field", "Format"),
            FieldKeystroke("Field", "Keystroke"),
            FieldValidate("Field", "Validate"),
            FieldCalculate("Field", "Calculate");

            private String type;
            private String name;

            /**
             * Initializes the EventType
             *
             * @param type The type (example: Field)
             * @param name The name of the event (example: Format)
             */
            EventType(String type, String name) {
                this.type = type;
                this.name = name;
            }
        }
    }

    class PDFApp extends V8Object
    {
        PDFApp(V8 ctx)
        {
            super(ctx);
            registerJavaMethod(this, "alert", "alert", new Class<?>[]{ String.class });
        }

        // this just allows us to get the alert window displayed using a javascript->java call
        public void alert(String msg) {

            // Without a context or a message, nothing is shown.
            if (context == null || msg == null)
                return;

            new AlertDialog.Builder(context)
                    .setTitle("PDF Message")
                    .setMessage(msg)
                    .setNeutralButton("Dismiss", null)
                    .create()
                    .show();
        }
    }
}
