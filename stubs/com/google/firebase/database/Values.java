/*
 * Converts app values to the tree and back by reflection, ignoring Firebase's mapper annotations
 * such as @Exclude and @PropertyName.
 */
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Part of the Firebase Realtime Database stand-in: turns what the app writes into the tree's
 * values and the tree back into what it reads. Beans are written by their public getters (getX,
 * or isX for a boolean, gives key x) and public fields, and read back through setters or fields
 * of the same name.
 */
class Values {

    /** Firebase's key order: keys that are 32-bit integers first, by value, then the rest as text. */
    private static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer x = asInt(a);
            Integer y = asInt(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
            if (x != null || y != null) {
                return x != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    static SortedMap<String, Object> newNode() {
        return new TreeMap<>(KEY_ORDER);
    }

    /**
     * Drops empty keys but checks no characters, where Firebase throws a DatabaseException for a
     * path holding '.', '#', '$', '[' or ']'.
     */
    static List<String> split(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    private static Integer asInt(String key) {
        if (!key.matches("0|-?[1-9][0-9]{0,9}")) {
            return null;
        }
        long value = Long.parseLong(key);
        return value == (int) value ? (Integer) (int) value : null;
    }

    /** The tree form of a value the app writes; null for null or for something with no content. */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Double || value instanceof Float) {
            // Whole numbers come back as Long, as the server keeps numbers in JSON.
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 1e15 ? (Object) (long) d : (Object) d;
        }
        Map<String, Object> source = new LinkedHashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                // Keys of any type become text here; Firebase's mapper throws for a Map with keys
                // that are not Strings.
                source.put(String.valueOf(e.getKey()), e.getValue());
            }
        } else if (value instanceof Collection) {
            // Any Collection, a Set included, is stored under keys 0, 1, 2 in iteration order;
            // Firebase's mapper takes only Lists and throws for other collections.
            int i = 0;
            for (Object item : (Collection<?>) value) {
                source.put(String.valueOf(i++), item);
            }
        } else {
            for (Field field : value.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                    source.put(field.getName(), get(field, value));
                }
            }
            for (Method method : value.getClass().getMethods()) {
                String name = propertyName(method);
                if (name != null) {
                    source.put(name, call(method, value));
                }
            }
        }
        SortedMap<String, Object> node = newNode();
        for (Map.Entry<String, Object> e : source.entrySet()) {
            Object child = toTree(e.getValue());
            if (child != null) {
                node.put(e.getKey(), child);
            }
        }
        // A bean with no readable property is stored as null, removing the data, where Firebase's
        // mapper throws because it finds no properties to serialize.
        return node.isEmpty() ? null : node;
    }

    private static String propertyName(Method method) {
        String name = method.getName();
        if (Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 0
                || method.getDeclaringClass() == Object.class) {
            return null;
        }
        String rest;
        if (name.startsWith("get") && name.length() > 3) {
            rest = name.substring(3);
        } else if (name.startsWith("is") && name.length() > 2
                && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class)) {
            rest = name.substring(2);
        } else {
            return null;
        }
        return Character.toLowerCase(rest.charAt(0)) + rest.substring(1);
    }

    /** getValue(): leaves as they are, maps as Map, or as List when the keys are 0..n. */
    static Object plain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<?, ?> map = (Map<?, ?>) node;
        int max = -1;
        for (Object key : map.keySet()) {
            Integer index = asInt((String) key);
            max = index == null || index < 0 ? Integer.MAX_VALUE : Math.max(max, index);
        }
        if (max < 2 * map.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) {
                list.add(plain(map.get(String.valueOf(i))));
            }
            return list;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            result.put((String) e.getKey(), plain(e.getValue()));
        }
        return result;
    }

    /** getValue(Class): the tree value as the given type, beans through setters or fields. */
    static Object fromTree(Object node, Type type) {
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        if (node == null) {
            return null;
        }
        if (raw == Object.class) {
            return plain(node);
        }
        if (raw == String.class || raw == Boolean.class || raw == boolean.class) {
            if (raw == String.class ? node instanceof String : node instanceof Boolean) {
                return node;
            }
            throw cannotConvert(node, raw);
        }
        if (raw.isPrimitive() || Number.class.isAssignableFrom(raw)) {
            if (!(node instanceof Number)) {
                throw cannotConvert(node, raw);
            }
            Number n = (Number) node;
            if (raw == int.class || raw == Integer.class) {
                // A Long outside int range wraps here, where Firebase's mapper throws for a value
                // beyond 32-bit range.
                return n.intValue();
            } else if (raw == long.class || raw == Long.class) {
                return n.longValue();
            } else if (raw == float.class || raw == Float.class) {
                return n.floatValue();
            }
            return n.doubleValue();
        }
        Type[] args = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments() : null;
        if ((List.class.isAssignableFrom(raw) || Map.class.isAssignableFrom(raw)) && !(node instanceof Map)) {
            throw cannotConvert(node, raw);
        }
        if (List.class.isAssignableFrom(raw)) {
            List<Object> list = new ArrayList<>();
            for (Object item : ((Map<?, ?>) node).values()) {
                list.add(fromTree(item, args == null ? Object.class : args[0]));
            }
            return list;
        }
        if (Map.class.isAssignableFrom(raw)) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                map.put((String) e.getKey(), fromTree(e.getValue(), args == null ? Object.class : args[1]));
            }
            return map;
        }
        if (!(node instanceof Map)) {
            throw cannotConvert(node, raw);
        }
        try {
            Constructor<?> constructor = raw.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                set(bean, (String) e.getKey(), e.getValue());
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Class " + raw.getName() + " can not be built from the database", e);
        }
    }

    /** Sets one property through its setter, else its field; keys the bean lacks are skipped. */
    private static void set(Object bean, String key, Object node) throws ReflectiveOperationException {
        String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
        for (Method method : bean.getClass().getMethods()) {
            if (method.getName().equals(setter) && method.getParameterTypes().length == 1) {
                method.invoke(bean, fromTree(node, method.getGenericParameterTypes()[0]));
                return;
            }
        }
        // Private fields are filled too, though Firebase's mapper uses only public fields and
        // setters; unmatched keys are dropped without the warning Firebase logs.
        for (Class<?> c = bean.getClass(); c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(key);
                field.setAccessible(true);
                field.set(bean, fromTree(node, field.getGenericType()));
                return;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
    }

    private static RuntimeException cannotConvert(Object node, Class<?> type) {
        return new RuntimeException("Failed to convert value of type " + node.getClass().getName()
                + " to " + type.getSimpleName());
    }

    private static Object get(Field field, Object bean) {
        try {
            field.setAccessible(true);
            return field.get(bean);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Object call(Method method, Object bean) {
        try {
            method.setAccessible(true);
            return method.invoke(bean);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
