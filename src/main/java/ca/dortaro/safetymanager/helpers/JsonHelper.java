/*
 * Builds a Jackson ObjectMapper, new on every call, that reads and writes JSON only through public
 * fields, because getter, is-getter and setter auto-detection are turned off. Unknown JSON
 * properties are ignored on read, null fields are left out on write, and dates are written as
 * ISO-8601 text instead of numeric timestamps.
 */
package ca.dortaro.safetymanager.helpers;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.util.ISO8601DateFormat;

public abstract class JsonHelper {

    public static ObjectMapper getDefaultMapper() {
        // The anonymous subclass's instance initializer applies these settings before the mapper
        // is returned.
        return new ObjectMapper() {
            {
                disable(MapperFeature.AUTO_DETECT_GETTERS);
                disable(MapperFeature.AUTO_DETECT_IS_GETTERS);
                disable(MapperFeature.AUTO_DETECT_SETTERS);
                setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.PUBLIC_ONLY);
                configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                setSerializationInclusion(JsonInclude.Include.NON_NULL);
                configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
                setDateFormat(new ISO8601DateFormat());
            }
        };
    }
}
