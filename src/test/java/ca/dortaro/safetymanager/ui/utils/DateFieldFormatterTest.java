/*
 * Checks that a date picker field's formatter reads stored ISO-8601 timestamps, in UTC or with an
 * offset, as the same instant.
 */
package ca.dortaro.safetymanager.ui.utils;

import static org.junit.Assert.assertEquals;

import ca.dortaro.safetymanager.data.dynamicForms.Field;

import org.junit.Test;

import java.util.Date;

public class DateFieldFormatterTest {

    @Test
    public void storedIsoDateIsReadBackByADatePicker() {
        DateFieldFormatter formatter = new DateFieldFormatter(
                new Field("Inspected on", DynamicComponentsEnum.Date_Picker.getCode(), "inspected"));

        assertEquals(new Date(1614834367000L), formatter.getDate("2021-03-04T05:06:07Z"));
        // 07:06:07.250 at +02:00 is 05:06:07.250 UTC, so the offset is applied and milliseconds
        // kept: 250 ms past the first.
        assertEquals(new Date(1614834367250L), formatter.getDate("2021-03-04T07:06:07.250+02:00"));
    }
}
