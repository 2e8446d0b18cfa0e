/*
 * Stand-in for the host platform (kd.bos): a filter on stored rows, "field op value" joined with and/or.
 */
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private static final Pattern TERM = Pattern.compile("^\\s*(\\w+)\\s*(<>|!=|>=|<=|=|>|<)\\s*(\\?|'[^']*'|\\S+)\\s*$");

    private final String property;

    private final String cp;

    private final Object value;

    private final List<QFilter> ands = new ArrayList<>();

    private final List<QFilter> ors = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    /**
     * "a=? and b='1'", "a=? or b=?": the and binds before the or.
     */
    public static QFilter of(String expression, Object... params) {
        int index = 0;
        QFilter result = null;
        // Brackets and operators other than the six comparisons, such as like, fail the term
        // pattern and throw IllegalArgumentException here; the platform's filter expressions
        // accept them.
        for (String group : expression.split("(?i)\\s+or\\s+")) {
            QFilter groupFilter = null;
            for (String term : group.split("(?i)\\s+and\\s+")) {
                Matcher matcher = TERM.matcher(term);
                if (!matcher.matches()) {
                    throw new IllegalArgumentException("QFilter: " + term);
                }
                String text = matcher.group(3);
                Object value = "?".equals(text) ? params[index++]
                        : text.startsWith("'") ? text.substring(1, text.length() - 1) : text;
                QFilter filter = new QFilter(matcher.group(1), matcher.group(2), value);
                groupFilter = groupFilter == null ? filter : groupFilter.and(filter);
            }
            result = result == null ? groupFilter : result.or(groupFilter);
        }
        return result;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public QFilter or(QFilter filter) {
        ors.add(filter);
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public boolean test(DynamicObject row) {
        boolean match = testSelf(row);
        for (QFilter filter : ands) {
            match = match && filter.test(row);
        }
        for (QFilter filter : ors) {
            match = match || filter.test(row);
        }
        return match;
    }

    public static boolean testAll(QFilter[] filters, DynamicObject row) {
        if (filters != null) {
            for (QFilter filter : filters) {
                if (filter != null && !filter.test(row)) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean testSelf(DynamicObject row) {
        Object actual = row.get(property);
        String op = cp.trim().toLowerCase();
        if ("in".equals(op) || "not in".equals(op)) {
            Collection<?> values = value instanceof Collection ? (Collection<?>) value
                    : value instanceof Object[] ? Arrays.asList((Object[]) value) : Arrays.asList(value);
            boolean in = false;
            for (Object item : values) {
                in = in || compare(actual, item) == 0;
            }
            return in == "in".equals(op);
        }
        if (actual == null || value == null) {
            boolean same = Objects.equals(actual == null ? null : actual.toString(), value == null ? null : value.toString());
            return "=".equals(op) ? same : ("<>".equals(op) || "!=".equals(op)) && !same;
        }
        int c = compare(actual, value);
        switch (op) {
            case "=":
                return c == 0;
            case "<>":
            case "!=":
                return c != 0;
            case ">":
                return c > 0;
            case ">=":
                return c >= 0;
            case "<":
                return c < 0;
            case "<=":
                return c <= 0;
            default:
                throw new IllegalArgumentException("QFilter: " + cp);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        BigDecimal x = toNumber(a);
        BigDecimal y = toNumber(b);
        if (x != null && y != null && (a instanceof Number || b instanceof Number || a instanceof Boolean || b instanceof Boolean)) {
            return x.compareTo(y);
        }
        if (a.getClass() == b.getClass() && a instanceof Comparable) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }

    private static BigDecimal toNumber(Object o) {
        if (o instanceof Boolean) {
            return (Boolean) o ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(o.toString());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
