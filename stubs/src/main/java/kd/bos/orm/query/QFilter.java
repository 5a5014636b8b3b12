/*
 * Stand-in for the host platform: a query condition. It evaluates against a record: the property path is
 * followed through nested objects and entry rows (a row matches when any value does); a reference compared
 * with a number compares its id. Operators: =, !=, <>, in, not in, >, >=, <, <=, like, is null, is not null;
 * conditions join with and / or, left to right.
 */
package kd.bos.orm.query;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;

/**
 * A condition on a property, joined with others.
 */
public class QFilter implements Serializable {

    private final String property;
    private final String operator;
    private final Object value;
    private final List<Object[]> joined = new ArrayList<>();

    public QFilter(String property, String operator, Object value) {
        this.property = property;
        this.operator = operator.trim().toLowerCase(Locale.ROOT);
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        joined.add(new Object[]{"and", filter});
        return this;
    }

    public QFilter and(String property, String operator, Object value) {
        return and(new QFilter(property, operator, value));
    }

    public QFilter or(QFilter filter) {
        joined.add(new Object[]{"or", filter});
        return this;
    }

    public QFilter or(String property, String operator, Object value) {
        return or(new QFilter(property, operator, value));
    }

    /** Whether the record passes this condition and those joined to it. */
    public boolean test(DynamicObject record) {
        boolean result = testSelf(record);
        for (Object[] join : joined) {
            boolean next = ((QFilter) join[1]).test(record);
            result = "and".equals(join[0]) ? result && next : result || next;
        }
        return result;
    }

    private boolean testSelf(DynamicObject record) {
        List<Object> values = new ArrayList<>();
        collect(record, property.split("\\."), 0, values);
        if (values.isEmpty()) {
            values.add(null);
        }
        boolean negative = "!=".equals(operator) || "<>".equals(operator) || "not in".equals(operator);
        return negative ? values.stream().allMatch(this::matches) : values.stream().anyMatch(this::matches);
    }

    private static void collect(Object current, String[] path, int index, List<Object> values) {
        if (current instanceof Collection) {
            ((Collection<?>) current).forEach(row -> collect(row, path, index, values));
        } else if (index == path.length) {
            values.add(current instanceof DynamicObject ? ((DynamicObject) current).get("id") : current);
        } else if (current instanceof DynamicObject) {
            collect(((DynamicObject) current).getValues().get(path[index]), path, index + 1, values);
        }
    }

    private boolean matches(Object actual) {
        switch (operator) {
            case "=":
                return same(actual, value);
            case "!=":
            case "<>":
                return !same(actual, value);
            case "in":
                return items().stream().anyMatch(item -> same(actual, item));
            case "not in":
                return items().stream().noneMatch(item -> same(actual, item));
            case ">":
                return compare(actual, value) > 0;
            case ">=":
                return compare(actual, value) >= 0;
            case "<":
                return compare(actual, value) < 0 && actual != null;
            case "<=":
                return compare(actual, value) <= 0 && actual != null;
            case "like":
                return actual != null && like(actual.toString());
            case "is null":
                return same(actual, null);
            case "is not null":
                return !same(actual, null);
            default:
                throw new IllegalArgumentException("unsupported operator: " + operator);
        }
    }

    private List<Object> items() {
        if (value instanceof Collection) {
            return new ArrayList<>((Collection<?>) value);
        }
        if (value instanceof long[]) {
            return Arrays.asList(Arrays.stream((long[]) value).boxed().toArray());
        }
        return value instanceof Object[] ? Arrays.asList((Object[]) value) : List.of(value);
    }

    private boolean like(String actual) {
        StringBuilder regex = new StringBuilder();
        for (char c : String.valueOf(value).toCharArray()) {
            regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
        }
        return actual.matches(regex.toString());
    }

    private static Object normal(Object v) {
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).get("id");
        }
        if (v instanceof LocaleString) {
            return ((LocaleString) v).getLocaleValue();
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        if (v instanceof Number) {
            return new BigDecimal(v.toString());
        }
        if ("true".equals(v) || "false".equals(v)) {
            return "true".equals(v) ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        return v instanceof String && ((String) v).isEmpty() ? null : v;
    }

    /** Equality as a database sees it: an absent value equals 0, false or an empty text. */
    private static boolean same(Object a, Object b) {
        Object x = normal(a);
        Object y = normal(b);
        if (x == null || y == null) {
            Object other = x == null ? y : x;
            return other == null || other instanceof BigDecimal && ((BigDecimal) other).signum() == 0;
        }
        return compare(x, y) == 0;
    }

    private static int compare(Object a, Object b) {
        Object x = normal(a);
        Object y = normal(b);
        if (x == null || y == null) {
            return x == y ? 0 : x == null ? -1 : 1;
        }
        if (x instanceof Date || y instanceof Date) {
            return toDate(x).compareTo(toDate(y));
        }
        if (x instanceof BigDecimal || y instanceof BigDecimal) {
            try {
                return new BigDecimal(x.toString()).compareTo(new BigDecimal(y.toString()));
            } catch (NumberFormatException e) {
                return x.toString().compareTo(y.toString());
            }
        }
        return x.toString().compareTo(y.toString());
    }

    private static Date toDate(Object v) {
        return v instanceof Date ? (Date) v : DynamicObject.parseDate(v.toString());
    }

    @Override
    public String toString() {
        return property + " " + operator + " " + value + (joined.isEmpty() ? "" : " " + joined.size() + " more");
    }
}
