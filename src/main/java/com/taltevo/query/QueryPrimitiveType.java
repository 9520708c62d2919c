/*
 * Lists the value types a condition can carry, each with a fixed integer code that is stored on
 * conditions and turned back with fromCode.
 */
package com.taltevo.query;

public enum QueryPrimitiveType {
    NONE(0), BOOLEAN(1), BYTE(2), SHORT(3), INTEGER(4), LONG(5), FLOAT(6), DOUBLE(7), CHAR(8), STRING(9), DATE(10), TIMESTAMP(11);

    private int code;
    private QueryPrimitiveType(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Scans all values linearly; null input or an unmatched code gives null rather than NONE.
     */
    public static QueryPrimitiveType fromCode(Integer code) {
        if(code == null)
            return null;

        for(QueryPrimitiveType val : QueryPrimitiveType.values()) {
            if(val.getCode() == code.intValue())
                return val;
        }

        return null;
    }
}
