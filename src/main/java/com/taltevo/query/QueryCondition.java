/*
 * Represents a query filter as a tree: leaf nodes hold an operator, a field code, a value and a
 * numeric element type code, while AND/OR nodes hold child conditions. Children come from the
 * varargs constructor or from the and/or helpers. Unless it is given explicitly, the element type
 * code is derived from the value through QueryHelper. A shared Gson instance with a registered
 * adapter turns a condition into JSON in toString and back in fromString. eval walks the tree
 * depth first and calls a QueryConditionEvaluator after each operand, passing along a
 * caller-supplied context object.
 */
package com.taltevo.query;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QueryCondition implements Serializable {
    private static final long serialVersionUID = -5165424960030974837L;

    public enum Op {
        EQ, NEQ, GT, GE, LT, LE, ISNULL, NOTNULL, IN, NOTIN, LIKE, NOTLIKE, AND, OR
    }

    private Op op;
    private Integer fieldCode;
    private Object conditionValue;
    /**
     * Holds a code from QueryPrimitiveType.getCode; it stays null while no value has been set.
     */
    private Integer elementPrimitiveType;
    /**
     * Holds the children of AND/OR nodes; it is empty for leaf conditions, and eval treats an
     * empty list as the leaf case.
     */
    private List<QueryCondition> operands = new ArrayList<QueryCondition>();

    private static Gson gson;
    static {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(QueryCondition.class, new GsonQueryConditionAdapter());
        gson = builder.create();
    }

    public QueryCondition() {
    }

    /**
     * A null value leaves both value and type null; otherwise the type is derived, e.g.
     * Arrays.asList(1, 2) gives INTEGER, code 4.
     */
    public QueryCondition(Op op, Integer fieldCode, Object conditionValue) {
        this.op = op;
        this.fieldCode = fieldCode;
        if(conditionValue != null) {
            this.conditionValue = conditionValue;
            this.elementPrimitiveType = QueryHelper.getElementPrimitiveType(conditionValue).getCode();
        }
    }

    /**
     * An explicit type wins over derivation, but it is dropped when the value is null.
     */
    public QueryCondition(Op op, Integer fieldCode, Object conditionValue, Integer elementPrimitiveType) {
        this.op = op;
        this.fieldCode = fieldCode;
        if(conditionValue != null) {
            this.conditionValue = conditionValue;
            if(elementPrimitiveType != null) {
                this.elementPrimitiveType = elementPrimitiveType;
            } else {
                this.elementPrimitiveType = QueryHelper.getElementPrimitiveType(conditionValue).getCode();
            }
        }
    }

    /**
     * A null array leaves no operands, and null entries in the array are added as they are.
     */
    public QueryCondition(Op op, QueryCondition... operands) {
        this.op = op;
        if(operands != null) {
            for(QueryCondition operand : operands)
                this.operands.add(operand);
        }
    }

    /**
     * The result always nests rather than flattens, so a.and(b).and(c) becomes AND(AND(a, b), c).
     */
    public QueryCondition and(QueryCondition otherCondition) {
        return new QueryCondition(Op.AND, this, otherCondition);
    }

    public QueryCondition or(QueryCondition otherCondition) {
        return new QueryCondition(Op.OR, this, otherCondition);
    }

    public Op getOp() {
        return op;
    }

    public void setOp(Op op) {
        this.op = op;
    }

    public Integer getFieldCode() {
        return fieldCode;
    }

    public void setFieldCode(Integer fieldCode) {
        this.fieldCode = fieldCode;
    }

    public Object getConditionValue() {
        return conditionValue;
    }

    public void setConditionValue(Object conditionValue) {
        // The type is derived only when none is set yet, so replacing an Integer value with a
        // String keeps code 4 unless the type is reset to null first.
        this.conditionValue = conditionValue;
        if(conditionValue != null && this.elementPrimitiveType == null) {
            this.elementPrimitiveType = QueryHelper.getElementPrimitiveType(conditionValue).getCode();
        }
    }

    public Integer getElementPrimitiveType() {
        return elementPrimitiveType;
    }

    public void setElementPrimitiveType(Integer elementPrimitiveType) {
        this.elementPrimitiveType = elementPrimitiveType;
    }

    /**
     * Returns the live list, so changes made through it alter this condition.
     */
    public List<QueryCondition> getOperands() {
        return operands;
    }

    public void setOperands(List<QueryCondition> operands) {
        this.operands = operands;
    }

    @Override
    public String toString() {
        return gson.toJson(this);
    }

    public static QueryCondition fromString(String val) {
        return gson.fromJson(val, QueryCondition.class);
    }

    /**
     * This is a post-order walk, so for a.and(b) the evaluator sees (a, 0), (and, 0), (b, 0),
     * (and, 1). A leaf gets a single call with index 0, and only up to two operands are walked.
     */
    public <C> void eval(C c, QueryConditionEvaluator<C> evaluator) {
        if(operands.size() > 0) {
            if(operands.size() == 1) {
                operands.get(0).eval(c, evaluator);
                evaluator.eval(this, c, 0);
            } else if(operands.size() == 2) {
                operands.get(0).eval(c, evaluator);
                evaluator.eval(this, c, 0);

                operands.get(1).eval(c, evaluator);
                evaluator.eval(this, c, 1);
            } else {
                assert(false);
            }
        } else {
            evaluator.eval(this, c, 0);
        }
    }
}
