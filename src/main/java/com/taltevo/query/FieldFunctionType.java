/*
 * Maps each field function to a fixed int code and back, so FieldSpec can hold the function as a
 * plain int.
 */
package com.taltevo.query;

/**
 * A function applied on a field used in querying
 */
public enum FieldFunctionType {
	RAW(0),
	DISTINCT(1),
	COUNT(2),
	SUM(3),
	MAX(4), 
	MIN(5),
	AVG(6);

	private int code;
	FieldFunctionType(int code) {
		this.code = code;
	}

	public int getCode() {
		return this.code;
	}
	
	/**
	 * Scans values() in order; a null code or an unmatched one such as 7 returns null rather than
	 * throwing.
	 */
	public static FieldFunctionType fromCode(Integer code) {
		if(code == null)
			return null;

		for(FieldFunctionType val : FieldFunctionType.values()) {
			if(val.getCode() == code.intValue())
				return val;
		}

		return null;
	}
}
