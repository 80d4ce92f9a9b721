/*
 * Builds layered sets of field defaults: addField and addExisting push single entries or whole
 * nested sets onto the front of a list, and build hands that list off as a FieldDefaults and
 * starts a new one. Lookups match an entry when its name equals the requested field name or is a
 * prefix of it, ignoring case. Value, raw value and entry name come from the match with the
 * longest entry name, searching nested sets recursively, with ties going to the most recently
 * added. Field type instead comes from the first match in newest-first order.
 */
package ca.dortaro.safetymanager.data.formfields;

import ca.dortaro.safetymanager.helpers.FunctionCompat;

import java.util.LinkedList;
import java.util.List;

public class DefaultFieldDefaultsBuilder implements FieldDefaultsBuilder
{
    /**
     * Created lazily on first add; stays null after build or clear until the next add, which is
     * why building with nothing added returns null.
     */
    private MultiSet currentDefaults = null;

    protected MultiSet getCurrentSet()
    {
        if (currentDefaults == null)
            currentDefaults = new MultiSet();
        return currentDefaults;
    }

    private class FieldEntry
    {
        public String name;
        public String defaultValue;
        public Object defaultRawValue;
        public FormFieldType fieldType;
    }

    /**
     * Holds a mix of FieldEntry objects and nested FieldDefaults sets, stored newest first.
     */
    private static class MultiSet implements FieldDefaults
    {
        protected final List<Object> fieldEntries = new LinkedList<>();

        public void addField(FieldEntry entry)
        {
            // Inserting at index 0 keeps the newest addition first, which makes it win ties in
            // getBestMatch and be seen first by getField.
            fieldEntries.add(0, entry);
        }

        public void addSet(FieldDefaults set)
        {
            fieldEntries.add(0, set);
        }

        /**
         * Example: entry sm_populate_date matches sm_populate_date and SM_POPULATE_DATE_START, and
         * also sm_populate_datetime, but not sm_populate_dat; a null entry, entry name or field
         * name never matches.
         */
        protected boolean checkIfMatch(FieldEntry entry, String forFieldName)
        {
            if (entry != null && forFieldName != null && entry.name != null) {
                if (forFieldName.equalsIgnoreCase(entry.name))
                    return true;

                // Requires the field name to be strictly longer, since the equal-length case was
                // handled above.
                return  forFieldName.length() > entry.name.length() &&
                        forFieldName.regionMatches(true, 0, entry.name, 0, entry.name.length());
            }
            return false;
        }

        /**
         * Walks newest first and returns the first hit: a matching direct entry returns
         * immediately, while a nested set counts only if setCheck gives non-null; otherwise the
         * walk continues, ending in null.
         */
        protected <T> T getField(String forFieldName, FunctionCompat<FieldEntry, T> onEntryMatch, FunctionCompat<FieldDefaults, T> setCheck)
        {
            for (Object entry : fieldEntries) {
                if (entry instanceof FieldEntry) {
                    if (checkIfMatch((FieldEntry)entry, forFieldName))
                        return onEntryMatch.apply((FieldEntry) entry);
                }
                if (entry instanceof FieldDefaults) {
                    T result = setCheck.apply((FieldDefaults)entry);
                    if (result != null)
                        return result;
                }
            }

            return null;
        }

        @Override
        public String getMatchingEntryName(final String forFieldName)
        {
            MatchingField mf = getBestMatch(forFieldName);
            if (mf == null)
                return null;
            return mf.getEntryName();
        }

        /**
         * Scans every entry and keeps the match with the longest entry name; null when nothing
         * matches.
         */
        protected MatchingField getBestMatch(final String forFieldName)
        {
            MatchingField candidate = null;
            for (Object entry : fieldEntries) {
                MatchingField entryMatch = null;

                if (entry instanceof FieldEntry) {
                    if (checkIfMatch((FieldEntry) entry, forFieldName))
                        entryMatch = new MatchingField() {
                            @Override
                            public String getEntryName() {
                                return ((FieldEntry)entry).name;
                            }
                            @Override
                            public String getFieldValue() {
                                return ((FieldEntry)entry).defaultValue;
                            }
                            @Override
                            public Object getRawValue() {
                                return ((FieldEntry)entry).defaultRawValue;
                            }
                            @Override
                            public FormFieldType getType() {
                                return ((FieldEntry)entry).fieldType;
                            }
                        };
                }
                if (entry instanceof FieldDefaults) {
                    // A nested set reports its own best entry name; its value, raw value and type
                    // are fetched again from that set only when asked.
                    final String entryName = ((FieldDefaults)entry).getMatchingEntryName(forFieldName);
                    if (entryName != null)
                        entryMatch = new MatchingField() {
                            @Override
                            public String getEntryName() {
                                return entryName;
                            }
                            @Override
                            public String getFieldValue() {
                                return ((FieldDefaults)entry).getDefaultValue(forFieldName);
                            }
                            @Override
                            public Object getRawValue() {
                                return ((FieldDefaults)entry).getDefaultRawValue(forFieldName);
                            }
                            @Override
                            public FormFieldType getType() {
                                return ((FieldDefaults)entry).getFieldType(forFieldName);
                            }
                        };
                }

                // Example: for field sm_populate_datetime_1, both sm_populate_date (16 chars) and
                // sm_populate_datetime (20 chars) match, and the 20-char entry wins. Replacement
                // needs a strictly longer name, so among equal lengths the first seen, the newest,
                // is kept.
                if (entryMatch != null && (candidate == null || candidate.getEntryName().length() < entryMatch.getEntryName().length()))
                    candidate = entryMatch;
            }

            return candidate;
        }

        @Override
        public String getDefaultValue(final String forFieldName)
        {
            MatchingField mf = getBestMatch(forFieldName);
            if (mf == null)
                return null;
            return mf.getFieldValue();
        }

        @Override
        public Object getDefaultRawValue(final String forFieldName)
        {
            MatchingField mf = getBestMatch(forFieldName);
            if (mf == null)
                return null;
            return mf.getRawValue();
        }

        /**
         * This takes the first match in list order rather than the longest, so when names overlap
         * the type can come from a different entry than the value.
         */
        @Override
        public FormFieldType getFieldType(final String forFieldName)
        {
            return getField(forFieldName,
                    new FunctionCompat<FieldEntry, FormFieldType>() {
                        @Override
                        public FormFieldType apply(FieldEntry fieldEntry) {
                            return fieldEntry.fieldType;
                        }
                    },
                    new FunctionCompat<FieldDefaults, FormFieldType>() {
                        @Override
                        public FormFieldType apply(FieldDefaults fieldDefaults) {
                            return fieldDefaults.getFieldType(forFieldName);
                        }
                    });
        }

        /**
         * Wraps a direct or nested match behind one interface so getBestMatch can compare
         * entry-name lengths.
         */
        private interface MatchingField
        {
            String getEntryName();
            String getFieldValue();
            Object getRawValue();
            FormFieldType getType();
        }
    }

    @Override
    public FieldDefaultsBuilder addField(final String fieldName, final String value, final Object rawValue, final FormFieldType type)
    {
        // All four arguments are required; any null throws IllegalArgumentException.
        if (fieldName == null || value == null || rawValue == null || type == null)
            throw new IllegalArgumentException("Parameters cannot be null");
        FieldEntry next = new FieldEntry() {
            { name = fieldName; defaultRawValue = rawValue; defaultValue = value; fieldType = type; }
        };
        getCurrentSet().addField(next);
        return this;
    }

    @Override
    public FieldDefaultsBuilder addExisting(FieldDefaults defaults)
    {
        if (defaults == null)
            throw new IllegalArgumentException("defaults cannot be null");
        getCurrentSet().addSet(defaults);
        return this;
    }

    @Override
    public FieldDefaultsBuilder clear()
    {
        // Discards everything added since the last build; sets already built are unaffected.
        currentDefaults = null;
        return this;
    }

    @Override
    public FieldDefaults build()
    {
        // Handing off and resetting means a built set is no longer changed by this builder;
        // returns null if nothing was added since the last build or clear.
        MultiSet nextValue = currentDefaults;
        currentDefaults = null;
        return nextValue;
    }
}
