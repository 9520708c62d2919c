/*
 * Creates query pieces for a single field code: comparison conditions, selection and aggregate
 * specs, and sort specs, each stamped with that field code. QueryBuilder.attributeOf hands out
 * instances for aliases, and field(int) wraps a code directly.
 */
package com.taltevo.query;

import com.taltevo.util.SortOrder;

/**
 * 
 * The class constructs the tree-structured query condition
 * 
 */
public class QueryAttribute {
    /**
     * Fixed at construction; every QueryCondition, FieldSpec and SortSpec built here carries this
     * value.
     */
    private int fieldCode;
    public QueryAttribute(int fieldCode) {
        this.fieldCode = fieldCode;
    }
    
    public int getFieldCode() {
        return this.fieldCode;
    }
    
    public static QueryAttribute field(int fieldCode) {
        return new QueryAttribute(fieldCode);
    }
    
    /**
     * The assert rejects null only when assertions are enabled with -ea; otherwise a null passes
     * straight into the condition.
     */
    public QueryCondition eq(Object conditionValue) {
        assert(conditionValue != null);
        return new QueryCondition(QueryCondition.Op.EQ, fieldCode, conditionValue);
    }

    public QueryCondition neq(Object conditionValue) {
        assert(conditionValue != null);
        return new QueryCondition(QueryCondition.Op.NEQ, fieldCode, conditionValue);
    }
    
    public QueryCondition gt(Object conditionValue) {
        assert(conditionValue != null);
        return new QueryCondition(QueryCondition.Op.GT, fieldCode, conditionValue);
    }
    
    public QueryCondition ge(Object conditionValue) {
        assert(conditionValue != null);
        return new QueryCondition(QueryCondition.Op.GE, fieldCode, conditionValue);
    }
    
    public QueryCondition lt(Object conditionValue) {
        assert(conditionValue != null);
        return new QueryCondition(QueryCondition.Op.LT, fieldCode, conditionValue);
    }
    
    public QueryCondition le(Object conditionValue) {
        assert(conditionValue != null);
        return new QueryCondition(QueryCondition.Op.LE, fieldCode, conditionValue);
    }
    
    /**
     * ISNULL and NOTNULL take no operand, so their value is passed as null; the other comparison
     * methods assert that the value is not null.
     */
    public QueryCondition isNull() {
        return new QueryCondition(QueryCondition.Op.ISNULL, fieldCode, null);
    }
    
    public QueryCondition notNull() {
        return new QueryCondition(QueryCondition.Op.NOTNULL, fieldCode, null);
    }
    
    /**
     * The value is passed as given; the Gson adapter writes a collection or array here as a JSON
     * array, which comes back as a Java array.
     */
    public QueryCondition in(Object conditionValue) {
        assert(conditionValue != null);
        return new QueryCondition(QueryCondition.Op.IN, fieldCode, conditionValue);
    }
    
    public QueryCondition notIn(Object conditionValue) {
        assert(conditionValue != null);
        return new QueryCondition(QueryCondition.Op.NOTIN, fieldCode, conditionValue);
    }
    
    public QueryCondition like(Object conditionValue) {
        assert(conditionValue != null);
        return new QueryCondition(QueryCondition.Op.LIKE, fieldCode, conditionValue);
    }
    
    public QueryCondition notLike(Object conditionValue) {
        assert(conditionValue != null);
        return new QueryCondition(QueryCondition.Op.NOTLIKE, fieldCode, conditionValue);
    }
    
    public FieldSpec spec() {
        return new FieldSpec(fieldCode);
    }
    
    /**
     * Plain selection under an alias with the RAW function; QueryBuilder.fieldSpecOf(String) finds
     * specs by this alias.
     */
    public FieldSpec as(String fieldAlias) {
        return new FieldSpec(fieldCode, fieldAlias);
    }
    
    /**
     * DISTINCT carries no alias, so fieldSpecOf(String) cannot find this spec; fieldSpecOf(int)
     * can, for codes below 10000.
     */
    public FieldSpec distinct() {
        return new FieldSpec(fieldCode, null, FieldFunctionType.DISTINCT.getCode());
    }
    
    /**
     * Aggregates require an alias (asserted only under -ea) so that the computed column has a name
     * that fieldSpecOf(String) can later find.
     */
    public FieldSpec count(String fieldAlias) {
        assert(fieldAlias != null);
        return new FieldSpec(fieldCode, fieldAlias, FieldFunctionType.COUNT.getCode());
    }

    public FieldSpec sum(String fieldAlias) {
        assert(fieldAlias != null);
        return new FieldSpec(fieldCode, fieldAlias, FieldFunctionType.SUM.getCode());
    }

    public FieldSpec max(String fieldAlias) {
        assert(fieldAlias != null);
        return new FieldSpec(fieldCode, fieldAlias, FieldFunctionType.MAX.getCode());
    }

    public FieldSpec min(String fieldAlias) {
        assert(fieldAlias != null);
        return new FieldSpec(fieldCode, fieldAlias, FieldFunctionType.MIN.getCode());
    }
    
    public FieldSpec avg(String fieldAlias) {
        assert(fieldAlias != null);
        return new FieldSpec(fieldCode, fieldAlias, FieldFunctionType.AVG.getCode());
    }
    
    /**
     * Pairs this field code with the code of SortOrder.ASC; desc() does the same with DESC.
     */
    public SortSpec asc() {
        return new SortSpec(fieldCode, SortOrder.ASC.getCode());
    }
    
    public SortSpec desc() {
        return new SortSpec(fieldCode, SortOrder.DESC.getCode());
    }
}
