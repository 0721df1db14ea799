/*
 * Maps Java objects to and from JSON by reflecting on public instance fields. toJson walks a value
 * recursively through writeValue, which sends each value by its class to writeObject, writeArray
 * or writeCollection, or writes it as a plain value. The fromJson methods build instances through
 * createInstance and let fillField route each public field by its declared type. The type
 * predicates at the end decide both routes. Errors are printed and swallowed, so a failed step
 * leaves nulls, skipped fields or partial output instead of throwing.
 */
package com.welretix.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class JsonUtils {
    /**
     * A bean with public fields int id = 1 and String name = "a" becomes {"id":1,"name":"a"}. Keys
     * follow the order getFields returns, which the JDK leaves unspecified.
     */
    public static String toJson(Object bean) {
        JSONStringer stringer = new JSONStringer();
        writeValue(stringer, bean);
        return stringer.toString();
    }

    /**
     * The bean test runs first but excludes simple, array and collection classes, so the last
     * branch only gets booleans, numbers, strings and characters. A Map, enum or Date is written
     * as an object of its public instance fields.
     */
    private static void writeValue(JSONStringer writer, Object value) {
        if (isNull(value)) {
            try {
                writer.value(null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Class<?> type = value.getClass();
            boolean isBean = isBeanType(type);
            if (isBean) {
                writeObject(writer, value);
            } else {
                boolean isArrayType = isArrayType(type);
                if (isArrayType) {
                    writeArray(writer, value);
                } else {
                    boolean isCollectionType = isCollectionType(type);
                    if (isCollectionType) {
                        writeCollection(writer, (Collection<?>) value);
                    } else {
                        try {
                            writer.value(value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    private static void writeArray(JSONStringer writer, Object array) {
        try {
            writer.array();
            // Array.get boxes primitive elements, so an int[] {1, 2} is written as [1,2] through
            // the plain-value branch.
            for (int i = 0; i < Array.getLength(array); i++) {
                Object itemValue = Array.get(array, i);
                writeValue(writer, itemValue);
            }
            writer.endArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void writeCollection(JSONStringer writer, Collection<?> list) {
        try {
            writer.array();
            // Items follow the collection's own iteration order, so output from a HashSet has no
            // fixed order.
            Iterator<?> iterator = list.iterator();
            while (iterator.hasNext()) {
                Object itemValue = iterator.next();
                writeValue(writer, itemValue);
            }
            writer.endArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void writeObject(JSONStringer writer, Object bean) {
        try {
            writer.object();
            Class<?> type = bean.getClass();
            // getFields yields only public fields, inherited ones included, so private and
            // package-private fields never appear in the output.
            Field[] children = type.getFields();
            for (Field child : children) {
                // Static fields, such as constants or an enum's own values, belong to no bean.
                if (Modifier.isStatic(child.getModifiers())) {
                    continue;
                }
                Object propertyValue = child.get(bean);
                writer.key(child.getName());
                writeValue(writer, propertyValue);
            }
            writer.endObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when either argument is null or clazz cannot be instantiated. Each public
     * instance field is filled from the key of the same name. A field whose key is missing keeps
     * the value the constructor gave it.
     */
    public static <T> T fromJsonObject(JSONObject jsonObject, Class<T> clazz) {
        T object = null;
        if (!isNull(clazz) && !isNull(jsonObject)) {
            object = createInstance(clazz);
            if (object != null) {
                Field[] fields = clazz.getFields();
                for (Field field : fields) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        fillField(object, field, jsonObject);
                    }
                }
            }
        }
        return object;
    }

    /**
     * A null or empty string, or text that is not a JSON object (for example an array), returns
     * null, and the parse error is only printed.
     */
    public static <T> T fromJson(String jsonString, Class<T> clazz) {
        T object = null;
        if (!isNull(clazz) && !isNull(jsonString) && jsonString.length() != 0) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!isNull(jsonObject)) {
                object = fromJsonObject(jsonObject, clazz);
            }
        }
        return object;
    }

    /**
     * A non-null result has exactly jsonArray.length() slots. An item that is not a JSON object,
     * such as the 5 in [{},5], makes getJSONObject throw, so its slot stays null.
     */
    public static <T> T[] fromJsonArray(JSONArray jsonArray, Class<T> clazz) {
        T[] array = null;
        if (!isNull(clazz) && !isNull(jsonArray)) {
            int count = jsonArray.length();
            array = (T[]) Array.newInstance(clazz, count);
            for (int i = 0; i < count; i++) {
                try {
                    T instance = fromJsonObject(jsonArray.getJSONObject(i), clazz);
                    array[i] = instance;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return array;
    }

    public static <T> Collection<T> fromJsonArrayToCollection(JSONArray jsonArray, Class<?> collectionClass, Class<T> clazz) {
        Collection<T> collection = null;
        if (!isNull(collectionClass) && !isNull(clazz) && !isNull(jsonArray)) {
            // An interface that ArrayList or HashSet implements, e.g. List or Set, is filled as one;
            // any other collectionClass must be concrete with a no-argument constructor.
            collection = (Collection<T>) createInstance((Class<?>) (collectionClass.isAssignableFrom(ArrayList.class) ? ArrayList.class
                    : collectionClass.isAssignableFrom(HashSet.class) ? HashSet.class : collectionClass));
            // Unlike fromJsonArray, a failed item is left out, so [{},5] yields one element. A
            // null returned by fromJsonObject is still added.
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    T itemObject = fromJsonObject(jsonObject, clazz);
                    collection.add(itemObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return collection;
    }

    /**
     * Class.newInstance needs an accessible no-argument constructor. For an interface, an abstract
     * class or a constructor that throws, the error is printed and null is returned.
     */
    private static <T> T createInstance(Class<T> clazz) {
        T instance = null;
        if (clazz != null) {
            try {
                instance = clazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    /**
     * Routes the field by its declared type, in the order array, collection, simple value, bean.
     * Each branch reads with an opt method, which returns null for a missing key, and the field is
     * then left unchanged. Any exception is printed, and only this field is skipped.
     */
    private static void fillField(Object object, Field field, JSONObject jsonObject) {
        String propertyName = field.getName();
        Class<?> propertyType = field.getType();
        try {
            boolean isArrayType = isArrayType(propertyType);
            if (isArrayType) {
                Class<?> collectionClass = propertyType;
                Class<?> itemClass = collectionClass.getComponentType();
                JSONArray jsonArray = jsonObject.optJSONArray(propertyName);
                if (!isNull(jsonArray)) {
                    // itemClass is the component type, for example Bean for a Bean[] field, and
                    // fromJsonArray builds an array of that component type.
                    Object value = fromJsonArray(jsonArray, itemClass);
                    field.set(object, value);
                }
            } else {
                boolean isCollectionType = isCollectionType(propertyType);
                if (isCollectionType) {
                    // the item class comes from the field's generic type argument
                    Class<?> itemClass = null;
                    Type fieldType = field.getGenericType();
                    if (fieldType instanceof ParameterizedType) {
                        Type[] genericTypes = ((ParameterizedType) fieldType).getActualTypeArguments();
                        if (genericTypes != null && genericTypes.length > 0) {
                            // A wildcard or type-variable argument, as in List<?>, is not a Class,
                            // so this cast throws and the field is skipped.
                            itemClass = (Class<?>) genericTypes[0];
                        }
                    }
                    Class<?> collectionClass = propertyType;
                    JSONArray jsonArray = jsonObject.optJSONArray(propertyName);
                    if (!isNull(jsonArray)) {
                        // A raw field type such as List leaves itemClass null.
                        // fromJsonArrayToCollection then returns null, and the field is
                        // overwritten with null.
                        Object value = fromJsonArrayToCollection(jsonArray, collectionClass, itemClass);
                        field.set(object, value);
                    }
                } else {
                    boolean isValuePropertyType = isSimpleType(propertyType);
                    if (isValuePropertyType) {
                        // opt returns the parsed value as it is, for example an Integer for 5 or a
                        // String for "5". field.set accepts the value only if it unboxes or widens
                        // to the field type. So 5 fills an int or long field, but "5" into an int
                        // field throws and the field is skipped.
                        Object value = jsonObject.opt(propertyName);
                        if (value != null) {
                            field.set(object, value);
                        }
                    } else {
                        boolean isObjectPropertyType = isBeanType(propertyType);
                        if (isObjectPropertyType) {
                            // Only a nested JSON object is read. A key holding any other JSON type
                            // makes optJSONObject return null, and the field stays as it is.
                            JSONObject propertyValue = jsonObject.optJSONObject(propertyName);
                            if (!isNull(propertyValue)) {
                                Object value = fromJsonObject(propertyValue, propertyType);
                                field.set(object, value);
                            }
                        } else {
                            throw new Exception("unknow type!");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A JSONObject instance is tested with JSONObject.NULL.equals. Any other value, including a
     * JSONArray or a String, counts as null only when it is a Java null.
     */
    private static boolean isNull(Object object) {
        if (object instanceof JSONObject) {
            return JSONObject.NULL.equals(object);
        } else {
            return object == null;
        }
    }

    private static boolean isSimpleType(Class<?> clazz) {
        return (isBooleanType(clazz) || isNumberType(clazz) || isStringType(clazz));
    }

    public static boolean isBooleanType(Class<?> clazz) {
        return clazz != null && (boolean.class.isAssignableFrom(clazz) || Boolean.class.isAssignableFrom(clazz));
    }

    public static boolean isNumberType(Class<?> clazz) {
        if (clazz == null) {
            return false;
        }
        // A primitive class is assignable only from itself, so these checks match exactly the six
        // numeric primitives, and char is not one of them.
        if (byte.class.isAssignableFrom(clazz)
                || short.class.isAssignableFrom(clazz)
                || int.class.isAssignableFrom(clazz)
                || long.class.isAssignableFrom(clazz)) {
            return true;
        }
        if (float.class.isAssignableFrom(clazz)
                || double.class.isAssignableFrom(clazz)) {
            return true;
        }
        // Covers the boxed numbers and any other Number subclass, such as BigDecimal.
        return Number.class.isAssignableFrom(clazz);
    }

    public static boolean isStringType(Class<?> clazz) {
        if (clazz == null) {
            return false;
        }
        if (String.class.isAssignableFrom(clazz)) {
            return true;
        }
        // char and Character count as strings here, so fillField treats them as simple values.
        if (char.class.isAssignableFrom(clazz)
                || Character.class.isAssignableFrom(clazz)) {
            return true;
        }
        return false;
    }

    /**
     * Anything else counts as a bean, including Object, Map, enums and interfaces. A null class is
     * not a bean.
     */
    private static boolean isBeanType(Class<?> clazz) {
        return (clazz != null &&
                !isSimpleType(clazz) &&
                !isArrayType(clazz) &&
                !isCollectionType(clazz));
    }

    public static boolean isArrayType(Class<?> clazz) {
        return clazz != null && clazz.isArray();
    }

    public static boolean isCollectionType(Class<?> clazz) {
        return clazz != null && Collection.class.isAssignableFrom(clazz);
    }
}
