/*
 * Converts date and time field values between Date objects and strings for one form field. The
 * constructor fixes the display format from the field's type detail or its component type, and
 * getDate parses text by trying several formats in turn, while getString formats with the display
 * format only.
 */
package ca.dortaro.safetymanager.ui.utils;

import ca.dortaro.safetymanager.data.dynamicForms.Field;
import ca.dortaro.safetymanager.helpers.DateFormatHelper;
import ca.dortaro.safetymanager.helpers.ISO8601DateFormat;

import com.github.sisyphsu.dateparser.DateParserUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateFieldFormatter {
    public static final java.util.TimeZone UTC = java.util.TimeZone.getTimeZone("UTC");
    private final DateFormat inputFormat;
    private final DateFormat outputFormat;
    public DateFieldFormatter(Field field){
        inputFormat = ISO8601DateFormat.getISO8601Instance();
        // A one-character type detail is a code that DateFormatHelper turns into a format;
        // anything longer is used as a SimpleDateFormat pattern.
        if(field.getTypeDetail()!=null && field.getTypeDetail().toString().length()!=0){
            if(field.getTypeDetail().toString().length() == 1)
                this.outputFormat = new DateFormatHelper().getPattern(field.getTypeDetail().toString().charAt(0));
            else{
                DateFormat df = null;
                try{
                    df = new SimpleDateFormat(field.getTypeDetail().toString());
                }
                catch(Exception ex){
                    // SimpleDateFormat rejects a malformed pattern with an exception, and then the
                    // component type's default format is used instead.
                    df = getFieldDefault(field);
                }
                this.outputFormat = df;
            }
        }
        else
            this.outputFormat = getFieldDefault(field);

        if(field.getType() == DynamicComponentsEnum.Date_Picker.getCode())
            this.outputFormat.setTimeZone(UTC);
    }

    private DateFormat getFieldDefault(Field field) {
        if(field.getType() == DynamicComponentsEnum.Date_Picker.getCode())
            return DateFormat.getDateInstance(DateFormat.MEDIUM);
        if(field.getType() == DynamicComponentsEnum.TIME_PICKER.getCode())
            return DateFormat.getTimeInstance(DateFormat.MEDIUM);
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.MEDIUM);

    }
    /**
     * Tries the display format first, then ISO 8601, then the dateparser library's general
     * parsing. It returns null only when all three fail.
     */
    public Date getDate(String value){
        try {
            return outputFormat.parse(value);
        } catch (ParseException e) {
            try {
                Date date = inputFormat.parse(value);
                if(date!=null)
                    return date;
            } catch (ParseException ex) {
            }
            try{
                return DateParserUtils.parseDate(value);
            }
            catch (Exception ex){
                return null;
            }
        }
    }
    public String getString(Date date){
        return outputFormat.format(date);
    }
}
