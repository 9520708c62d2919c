/*
 * Maps a query value, or the first element of an array or collection value, to a
 * QueryPrimitiveType through a fixed class lookup table.
 */
package com.taltevo.query;

import java.lang.reflect.Array;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class QueryHelper {
    /**
     * The map is keyed by exact runtime class, so unlisted subclasses such as java.sql.Date find
     * no entry and end as NONE.
     */
    private static Map<Class<?>, QueryPrimitiveType> primitiveTypes;

    static {
        primitiveTypes = new HashMap<Class<?>, QueryPrimitiveType>();
        primitiveTypes.put(Boolean.class, QueryPrimitiveType.BOOLEAN);
        primitiveTypes.put(Byte.class, QueryPrimitiveType.BYTE);
        primitiveTypes.put(Character.class, QueryPrimitiveType.CHAR);
        primitiveTypes.put(Short.class, QueryPrimitiveType.SHORT);
        primitiveTypes.put(Integer.class, QueryPrimitiveType.INTEGER);
        primitiveTypes.put(Long.class, QueryPrimitiveType.LONG);
        primitiveTypes.put(Float.class, QueryPrimitiveType.FLOAT);
        primitiveTypes.put(Double.class, QueryPrimitiveType.DOUBLE);
        primitiveTypes.put(String.class, QueryPrimitiveType.STRING);
        primitiveTypes.put(Date.class, QueryPrimitiveType.DATE);
        primitiveTypes.put(Timestamp.class, QueryPrimitiveType.TIMESTAMP);
    }

    /**
     * The argument must not be null, since getClass is called on it.
     */
    public static boolean isCollection(Object obj) {
        return obj.getClass().isArray() || obj instanceof Collection;
    }

    /**
     * Only the first element is inspected, e.g. new Object[]{1, "x"} gives INTEGER. For an empty
     * array or collection the element stays the container itself, which is not in the table, so
     * the result is NONE.
     */
    public static QueryPrimitiveType getElementPrimitiveType(Object obj) {
        assert(obj != null);

        Object element = obj;
        // Array reads the first element of object and primitive arrays alike, e.g. int[] too.
        if(obj.getClass().isArray()) {
            if(Array.getLength(obj) > 0) {
                element = Array.get(obj, 0);
            }
        } else if(isCollection(obj)) {
            Iterator iterator = ((Collection) obj).iterator();
            if (iterator.hasNext()) {
                element = iterator.next();
            }
        }

        // A null first element also yields NONE.
        if(element != null) {
            QueryPrimitiveType type = primitiveTypes.get(element.getClass());
            if(type != null) {
                return type;
            }
        }

        return QueryPrimitiveType.NONE;
    }
}
