/*
 * Two sort directions with fixed byte codes, ASC as 0 and DESC as 1.
 */
package com.taltevo.util;

public enum SortOrder {
    ASC((byte)0), DESC((byte)1);

    private byte code;
    private SortOrder(byte code) {
        this.code = code;
    }
    public byte getCode() {
        return this.code;
    }
    /**
     * Null input, or any byte other than 0 or 1, returns null.
     */
    public static SortOrder fromCode(Byte code) {
        if(code == null) {
            return null;
        }
        switch(code.byteValue()) {
        case 0:
            return ASC;
        case 1:
            return DESC;
        }
        return null;
    }
}
