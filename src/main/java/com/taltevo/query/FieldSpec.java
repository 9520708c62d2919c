/*
 * Holds one field of a selection or grouping as a field code, an optional alias and a function
 * code; QueryAttribute creates these, and the shorter constructors fill in RAW (0) as the
 * function.
 */
package com.taltevo.query;

import java.io.Serializable;

public class FieldSpec implements Serializable {
	private static final long serialVersionUID = 4105372617838906452L;

	private int fieldCode;
	private String fieldAlias;
	/**
	 * Kept as the int code, not the enum, so reading it back needs FieldFunctionType.fromCode,
	 * which yields null for codes outside 0 to 6.
	 */
	private int funcCode;
	
	public FieldSpec(int fieldCode) {
		this.fieldCode = fieldCode;
		this.funcCode = FieldFunctionType.RAW.getCode();
	}
	
	public FieldSpec(int fieldCode, String fieldAlias) {
		this.fieldCode = fieldCode;
		this.fieldAlias = fieldAlias;
		this.funcCode = FieldFunctionType.RAW.getCode();
	}
	
	public FieldSpec(int fieldCode, String fieldAlias, int funcCode) {
		this.fieldCode = fieldCode;
		this.fieldAlias = fieldAlias;
		this.funcCode = funcCode;
	}
	
	public int getFieldCode() {
		return fieldCode;
	}
	public void setFieldCode(int fieldCode) {
		this.fieldCode = fieldCode;
	}
	public String getFieldAlias() {
		return fieldAlias;
	}
	public void setFieldAlias(String fieldAlias) {
		this.fieldAlias = fieldAlias;
	}
	public int getFuncCode() {
		return funcCode;
	}
	public void setFuncCode(int funcCode) {
		this.funcCode = funcCode;
	}
}
