/*
 * Stand-in for the company's OData back end (see BackendServer): evaluates the OData query
 * options the app sends ($filter, $orderby, $skip, $top, $count, $select, $expand with nested
 * options) against the JSON entities the stand-in holds. Written from the app's calls.
 */
package stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ODataQuery {

    private static final Pattern TOKEN = Pattern.compile("\\s*('(?:[^']|'')*'|[(),]|[^\\s(),']+)");
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");
    private static final Pattern GUID = Pattern.compile("(?i)[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}");
    private static final DateTimeFormatter DATE_TIME = new DateTimeFormatterBuilder()
            .append(DateTimeFormatter.ISO_LOCAL_DATE)
            .optionalStart().appendLiteral('T').append(DateTimeFormatter.ISO_LOCAL_TIME).optionalEnd()
            .optionalStart().appendOffset("+HH:MM", "Z").optionalEnd()
            .optionalStart().appendOffset("+HHMM", "Z").optionalEnd()
            .toFormatter();

    private ODataQuery() {
    }

    /** Applies $filter and $orderby, then $skip and $top; returns the page and the filtered count. */
    static List<ObjectNode> apply(List<ObjectNode> all, Map<String, String> options, int[] countOut) {
        List<ObjectNode> result = new ArrayList<>();
        Predicate<JsonNode> filter = options.containsKey("$filter") ? filter(options.get("$filter")) : e -> true;
        for (ObjectNode entity : all)
            if (filter.test(entity))
                result.add(entity);
        if (options.containsKey("$orderby"))
            result.sort(orderBy(options.get("$orderby")));
        countOut[0] = result.size();
        int skip = options.containsKey("$skip") ? Integer.parseInt(options.get("$skip").trim()) : 0;
        int top = options.containsKey("$top") ? Integer.parseInt(options.get("$top").trim()) : Integer.MAX_VALUE;
        int from = Math.min(skip, result.size());
        return new ArrayList<>(result.subList(from, (int) Math.min((long) from + top, result.size())));
    }

    /** "Lastname,Firstname" or "CreatedOn desc": nulls sort first, as the lowest value. */
    static Comparator<JsonNode> orderBy(String spec) {
        Comparator<JsonNode> order = (a, b) -> 0;
        for (String part : spec.split(",")) {
            String[] words = part.trim().split("\\s+");
            Comparator<JsonNode> one = (a, b) -> compare(value(property(a, words[0])), value(property(b, words[0])));
            order = order.thenComparing(words.length > 1 && words[1].equalsIgnoreCase("desc") ? one.reversed() : one);
        }
        return order;
    }

    /** Splits "A($top=3;$orderby=B desc),C" into names and their nested options. */
    static Map<String, Map<String, String>> expandItems(String spec) {
        Map<String, Map<String, String>> items = new java.util.LinkedHashMap<>();
        for (String item : splitTopLevel(spec, ',')) {
            int paren = item.indexOf('(');
            Map<String, String> nested = new java.util.HashMap<>();
            if (paren >= 0) {
                for (String option : splitTopLevel(item.substring(paren + 1, item.lastIndexOf(')')), ';')) {
                    int eq = option.indexOf('=');
                    nested.put(option.substring(0, eq).trim(), option.substring(eq + 1).trim());
                }
            }
            items.put((paren >= 0 ? item.substring(0, paren) : item).trim(), nested);
        }
        return items;
    }

    private static List<String> splitTopLevel(String text, char separator) {
        List<String> parts = new ArrayList<>();
        int depth = 0, start = 0;
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\'') quoted = !quoted;
            else if (!quoted && c == '(') depth++;
            else if (!quoted && c == ')') depth--;
            else if (!quoted && depth == 0 && c == separator) {
                parts.add(text.substring(start, i));
                start = i + 1;
            }
        }
        if (start < text.length())
            parts.add(text.substring(start));
        return parts;
    }

    static Predicate<JsonNode> filter(String expression) {
        List<String> tokens = new ArrayList<>();
        Matcher m = TOKEN.matcher(expression);
        while (m.find())
            tokens.add(m.group(1));
        Parser parser = new Parser(tokens);
        Expr expr = parser.or();
        if (parser.pos != tokens.size())
            throw new IllegalArgumentException("Unexpected '" + tokens.get(parser.pos) + "' in $filter");
        return entity -> Boolean.TRUE.equals(expr.eval(entity));
    }

    private interface Expr {
        Object eval(JsonNode entity);
    }

    /** or > and > not > comparison > primary, as OData orders them. */
    private static final class Parser {
        final List<String> tokens;
        int pos;

        Parser(List<String> tokens) {
            this.tokens = tokens;
        }

        boolean accept(String word) {
            if (pos < tokens.size() && tokens.get(pos).equalsIgnoreCase(word)) {
                pos++;
                return true;
            }
            return false;
        }

        void expect(String word) {
            if (!accept(word))
                throw new IllegalArgumentException("Expected '" + word + "' in $filter");
        }

        Expr or() {
            Expr left = and();
            while (accept("or")) {
                Expr l = left, r = and();
                left = e -> truth(l.eval(e)) || truth(r.eval(e));
            }
            return left;
        }

        Expr and() {
            Expr left = not();
            while (accept("and")) {
                Expr l = left, r = not();
                left = e -> truth(l.eval(e)) && truth(r.eval(e));
            }
            return left;
        }

        Expr not() {
            if (accept("not")) {
                Expr inner = not();
                return e -> !truth(inner.eval(e));
            }
            return comparison();
        }

        Expr comparison() {
            Expr left = primary();
            if (pos >= tokens.size())
                return left;
            String op = tokens.get(pos).toLowerCase(Locale.ROOT);
            // Only the six comparison operators are parsed here; the arithmetic operators OData v4
            // also defines (add, sub, mul, div, mod) are not, so a filter such as Price add 5 gt
            // 10 stops before add, and filter() throws for the unexpected token.
            if (!List.of("eq", "ne", "gt", "ge", "lt", "le").contains(op))
                return left;
            pos++;
            Expr right = primary();
            return e -> {
                Object a = left.eval(e), b = right.eval(e);
                if (op.equals("eq")) return compare(a, b) == 0;
                if (op.equals("ne")) return compare(a, b) != 0;
                if (a == null || b == null) return false;
                int c = compare(a, b);
                return op.equals("gt") ? c > 0 : op.equals("ge") ? c >= 0 : op.equals("lt") ? c < 0 : c <= 0;
            };
        }

        Expr primary() {
            if (pos >= tokens.size())
                throw new IllegalArgumentException("Incomplete $filter");
            String token = tokens.get(pos++);
            if (token.equals("(")) {
                Expr inner = or();
                expect(")");
                return inner;
            }
            if (token.startsWith("'")) {
                String text = token.substring(1, token.length() - 1).replace("''", "'");
                return e -> text;
            }
            if (accept("(")) {
                List<Expr> args = new ArrayList<>();
                do args.add(or()); while (accept(","));
                expect(")");
                return function(token.toLowerCase(Locale.ROOT), args);
            }
            if (token.equalsIgnoreCase("true") || token.equalsIgnoreCase("false")) {
                Boolean b = Boolean.valueOf(token.toLowerCase(Locale.ROOT));
                return e -> b;
            }
            if (token.equalsIgnoreCase("null"))
                return e -> null;
            // Only an optional minus, digits and a decimal part count as a number in this stub; an
            // OData double with an exponent, such as 1.5e3, starts with a digit and so becomes a
            // text literal below, and then compares as text.
            if (NUMBER.matcher(token).matches()) {
                BigDecimal n = new BigDecimal(token);
                return e -> n;
            }
            // A bare guid or date/time literal, as OData v4 writes them (UniqueID eq 1b4e28ba-...)
            if (Character.isDigit(token.charAt(0)) || GUID.matcher(token).matches())
                return e -> token;
            return e -> value(property(e, token));
        }

        Expr function(String name, List<Expr> args) {
            switch (name) {
                case "startswith":
                case "endswith":
                case "contains":
                    return e -> {
                        Object a = args.get(0).eval(e), b = args.get(1).eval(e);
                        if (a == null || b == null) return false;
                        String s = a.toString(), t = b.toString();
                        return name.equals("startswith") ? s.startsWith(t) : name.equals("endswith") ? s.endsWith(t) : s.contains(t);
                    };
                case "tolower":
                case "toupper":
                    return e -> {
                        Object a = args.get(0).eval(e);
                        if (a == null) return null;
                        return name.equals("tolower") ? a.toString().toLowerCase(Locale.ROOT) : a.toString().toUpperCase(Locale.ROOT);
                    };
                // This stub has only startswith, endswith, contains, tolower and toupper; the
                // other canonical functions of OData v4, such as length, indexof, substring or
                // year, throw here instead of being evaluated.
                default:
                    throw new IllegalArgumentException("Unknown function " + name + " in $filter");
            }
        }
    }

    private static boolean truth(Object value) {
        return Boolean.TRUE.equals(value);
    }

    /** Follows a path such as "Address/City"; a missing property reads as null. */
    static JsonNode property(JsonNode entity, String path) {
        JsonNode node = entity;
        for (String name : path.split("/"))
            node = node.path(name);
        return node;
    }

    static Object value(JsonNode node) {
        if (node == null || node.isNull() || node.isMissingNode()) return null;
        if (node.isNumber()) return node.decimalValue();
        if (node.isBoolean()) return node.booleanValue();
        return node.asText();
    }

    /** Numbers by value, date/times by instant, guids without case, other text as text; null lowest. */
    static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof BigDecimal || b instanceof BigDecimal) {
            BigDecimal x = number(a), y = number(b);
            if (x != null && y != null) return x.compareTo(y);
        }
        if (a instanceof Boolean && b instanceof Boolean) return ((Boolean) a).compareTo((Boolean) b);
        String s = a.toString(), t = b.toString();
        Long x = instant(s), y = instant(t);
        if (x != null && y != null) return x.compareTo(y);
        if (GUID.matcher(s).matches() && GUID.matcher(t).matches()) return s.compareToIgnoreCase(t);
        return s.compareTo(t);
    }

    private static BigDecimal number(Object o) {
        if (o instanceof BigDecimal) return (BigDecimal) o;
        return o instanceof String && NUMBER.matcher((String) o).matches() ? new BigDecimal((String) o) : null;
    }

    /** Milliseconds since the epoch for "2024-05-01", "2024-05-01T08:30:00Z", "...+0000"; else null. */
    private static Long instant(String text) {
        if (text.length() < 10 || !Character.isDigit(text.charAt(0)) || text.charAt(4) != '-') return null;
        try {
            TemporalAccessor t = DATE_TIME.parse(text);
            LocalTime time = t.isSupported(ChronoField.HOUR_OF_DAY) ? LocalTime.from(t) : LocalTime.MIDNIGHT;
            ZoneOffset offset = t.isSupported(ChronoField.OFFSET_SECONDS) ? ZoneOffset.from(t) : ZoneOffset.UTC;
            return LocalDate.from(t).atTime(time).toInstant(offset).toEpochMilli();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
