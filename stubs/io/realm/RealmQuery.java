/* Stand-in for Realm's io.realm.RealmQuery: an in-memory query over the stand-in store (not the library). */
package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * A query over the stored objects of one class, or over the elements of one {@link RealmList}.
 * Conditions are joined by AND unless {@link #or()} separates them; AND binds tighter than OR,
 * and {@link #beginGroup()}/{@link #endGroup()} act as parentheses. Field names are the stored
 * names ({@code @RealmField}); a dotted name such as {@code "CategoryTags.categoryID"} follows a
 * link or list field and matches when any linked element satisfies the condition. A sort call
 * orders the final results, wherever it appears in the chain; when sort is called more than
 * once, the last call wins.
 *
 * @param <E> type of the queried objects
 */
public class RealmQuery<E> {

    private final Class<E> table;
    private final RealmList<E> list;
    private final Group root = new Group();
    private final Deque<Group> open = new ArrayDeque<>();
    private String sortField;
    private Sort sortOrder = Sort.ASCENDING;

    /** Creates a query over the stored objects of {@code table}. */
    RealmQuery(Class<E> table) {
        this.table = table;
        this.list = null;
        open.push(root);
    }

    /** Creates a query over the elements of {@code list}. */
    RealmQuery(RealmList<E> list) {
        this.table = null;
        this.list = list;
        open.push(root);
    }

    // ---------------------------------------------------------------- conditions

    /** Matches objects whose String field equals {@code value} (case-sensitive). */
    public RealmQuery<E> equalTo(String field, String value) {
        return where(field, v -> Objects.equals(v, value));
    }

    /** Matches objects whose numeric field equals {@code value}. */
    public RealmQuery<E> equalTo(String field, Integer value) {
        return where(field, v -> sameValue(v, value));
    }

    /** Matches objects whose boolean field equals {@code value}. */
    public RealmQuery<E> equalTo(String field, Boolean value) {
        return where(field, v -> Objects.equals(v, value));
    }

    /** Matches objects whose numeric field differs from {@code value}. */
    public RealmQuery<E> notEqualTo(String field, Integer value) {
        return where(field, v -> !sameValue(v, value));
    }

    /** Matches objects whose numeric field is smaller than {@code value}; null never matches. */
    public RealmQuery<E> lessThan(String field, long value) {
        return where(field, v -> v instanceof Number n && compareNumbers(n, value) < 0);
    }

    /** Matches objects whose String field equals one of {@code values}. */
    public RealmQuery<E> in(String field, String[] values) {
        List<String> all = Arrays.asList(values);
        return where(field, all::contains);
    }

    /** Matches objects whose numeric field equals one of {@code values}. */
    public RealmQuery<E> in(String field, Integer[] values) {
        return where(field, v -> Arrays.stream(values).anyMatch(x -> sameValue(v, x)));
    }

    /** Matches objects whose String field contains {@code value} (case-sensitive). */
    public RealmQuery<E> contains(String field, String value) {
        return where(field, v -> v instanceof String s && s.contains(value));
    }

    /** Matches objects whose String or list field is null or empty. */
    public RealmQuery<E> isEmpty(String field) {
        return where(field, RealmQuery::empty);
    }

    /** Matches objects whose String or list field is neither null nor empty. */
    public RealmQuery<E> isNotEmpty(String field) {
        return where(field, v -> !empty(v));
    }

    // ---------------------------------------------------------------- grouping

    /** Opens a parenthesised group of conditions. */
    public RealmQuery<E> beginGroup() {
        Group group = new Group();
        open.peek().add(group);
        open.push(group);
        return this;
    }

    /** Closes the group opened last. */
    public RealmQuery<E> endGroup() {
        if (open.size() > 1) {
            open.pop();
        }
        return this;
    }

    /** Separates the conditions before it from those after it by OR. */
    public RealmQuery<E> or() {
        open.peek().or();
        return this;
    }

    /** Joins conditions by AND, which is also what happens without it. */
    public RealmQuery<E> and() {
        return this;
    }

    // ---------------------------------------------------------------- sorting and running

    /** Orders the results by {@code field} in the given order. */
    public RealmQuery<E> sort(String field, Sort order) {
        this.sortField = field;
        this.sortOrder = order;
        return this;
    }

    /** Returns the live results of this query. */
    public RealmResults<E> findAll() {
        return new RealmResults<>(this, sortField, sortOrder);
    }

    /** Returns the first stored object of the (sorted) results, or null when there is none. */
    public E findFirst() {
        List<E> rows = run(sortField, sortOrder);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Evaluates the query now, sorted by {@code field} when it is not null. */
    @SuppressWarnings("unchecked")
    List<E> run(String field, Sort order) {
        synchronized (Store.LOCK) {
            Collection<?> source = table != null ? Store.table(table) : list;
            List<E> rows = new ArrayList<>();
            for (Object candidate : source) {
                if (candidate != null && root.test(candidate)) {
                    rows.add((E) candidate);
                }
            }
            if (field != null) {
                Comparator<Object> byField = Comparator.comparing(o -> (Comparable<Object>) ModelInfo.get(o, field),
                        Comparator.nullsFirst(Comparator.naturalOrder()));
                rows.sort(order == Sort.DESCENDING ? byField.reversed() : byField);
            }
            return rows;
        }
    }

    /** Returns a counter that moves when the queried list changes (0 for class queries). */
    int listChanges() {
        return list != null ? list.changeCount() : 0;
    }

    // ---------------------------------------------------------------- helpers

    private RealmQuery<E> where(String path, Predicate<Object> test) {
        String[] steps = path.split("\\.");
        open.peek().add(obj -> matches(obj, steps, 0, test));
        return this;
    }

    /** Follows {@code steps} from {@code obj}; lists and links match when any element does. */
    private static boolean matches(Object obj, String[] steps, int index, Predicate<Object> test) {
        Object value = ModelInfo.get(obj, steps[index]);
        if (index == steps.length - 1) {
            return test.test(value);
        }
        if (value instanceof List<?> elements) {
            for (Object element : elements) {
                if (element != null && matches(element, steps, index + 1, test)) {
                    return true;
                }
            }
            return false;
        }
        return value != null && matches(value, steps, index + 1, test);
    }

    private static boolean empty(Object value) {
        return value == null
                || value instanceof String s && s.isEmpty()
                || value instanceof Collection<?> c && c.isEmpty();
    }

    private static boolean sameValue(Object value, Number expected) {
        if (value == null || expected == null) {
            return value == expected;
        }
        return value instanceof Number n && compareNumbers(n, expected) == 0;
    }

    private static int compareNumbers(Number a, Number b) {
        if (integral(a) && integral(b)) {
            return Long.compare(a.longValue(), b.longValue());
        }
        return Double.compare(a.doubleValue(), b.doubleValue());
    }

    private static boolean integral(Number n) {
        return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte;
    }

    /** Conditions in OR-separated terms; a term matches when all its conditions match. */
    private static final class Group implements Predicate<Object> {
        private final List<List<Predicate<Object>>> terms = new ArrayList<>();

        Group() {
            terms.add(new ArrayList<>());
        }

        void add(Predicate<Object> condition) {
            terms.get(terms.size() - 1).add(condition);
        }

        void or() {
            terms.add(new ArrayList<>());
        }

        @Override
        public boolean test(Object obj) {
            for (List<Predicate<Object>> term : terms) {
                if (term.stream().allMatch(c -> c.test(obj))) {
                    return true;
                }
            }
            return false;
        }
    }
}
