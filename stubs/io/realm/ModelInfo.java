/* Part of the Realm stand-in (not the library): reflective access to the fields of a model class. */
package io.realm;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stored fields of one model class: every non-static, non-transient field declared in the
 * class or its superclasses below {@link RealmObject}, named by {@link RealmField} when present,
 * else by the Java field name.
 */
final class ModelInfo {

    private static final Map<Class<?>, ModelInfo> CACHE = new ConcurrentHashMap<>();

    /** The stored fields, subclass fields first. */
    final List<Field> fields;

    /** The field marked with {@link PrimaryKey}, or null. */
    final Field primaryKey;

    private final Class<?> type;
    private final Map<String, Field> byName;

    private ModelInfo(Class<?> type) {
        this.type = type;
        List<Field> found = new ArrayList<>();
        Map<String, Field> names = new LinkedHashMap<>();
        Field key = null;
        for (Class<?> c = type; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                    continue;
                }
                f.setAccessible(true);
                found.add(f);
                names.putIfAbsent(nameOf(f), f);
                if (key == null && f.isAnnotationPresent(PrimaryKey.class)) {
                    key = f;
                }
            }
        }
        this.fields = Collections.unmodifiableList(found);
        this.byName = names;
        this.primaryKey = key;
    }

    /** Returns the field description of the given model class. */
    static ModelInfo of(Class<?> type) {
        return CACHE.computeIfAbsent(type, ModelInfo::new);
    }

    /** Reads the field stored under {@code name} from {@code obj}. */
    static Object get(Object obj, String name) {
        return read(of(obj.getClass()).field(name), obj);
    }

    /** Writes {@code value} into the field stored under {@code name} of {@code obj}. */
    static void set(Object obj, String name, Object value) {
        write(of(obj.getClass()).field(name), obj, value);
    }

    /** Reads a field, turning reflection failures into unchecked exceptions. */
    static Object read(Field f, Object obj) {
        try {
            return f.get(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes a field, turning reflection failures into unchecked exceptions. */
    static void write(Field f, Object obj, Object value) {
        try {
            f.set(obj, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Returns the field stored under {@code name}; an unknown name is an IllegalArgumentException. */
    Field field(String name) {
        Field f = byName.get(name);
        if (f == null) {
            throw new IllegalArgumentException("Invalid field name '" + name + "' in " + type.getSimpleName());
        }
        return f;
    }

    /** Returns the primary key value of {@code obj}; only valid when the class has a key. */
    Object keyOf(Object obj) {
        return read(primaryKey, obj);
    }

    /** Creates an empty instance through the class's no-argument constructor. */
    RealmObject newInstance() {
        try {
            Constructor<?> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return (RealmObject) c.newInstance();
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException
                 | InvocationTargetException e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
    }

    private static String nameOf(Field f) {
        RealmField annotation = f.getAnnotation(RealmField.class);
        return annotation != null && !annotation.name().isEmpty() ? annotation.name() : f.getName();
    }
}
