/*
 * Tests QueryCondition's post-order eval walk and its JSON round trip. It also covers the type
 * helpers in QueryHelper and the code-to-constant lookups. RECORDER logs every eval call into a
 * list; leafValues filters that log down to leaf values in tree order. That lets each test compare
 * parsed values against the ones that were built.
 */
package com.taltevo.query;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.taltevo.util.SortOrder;

public class QueryConditionTest {

    /**
     * Records each call as op:operandIndex, and the leaves in order.
     */
    private static final QueryConditionEvaluator<List<Object>> RECORDER = new QueryConditionEvaluator<List<Object>>() {
        @Override
        public void eval(QueryCondition condition, List<Object> context, int operandIndex) {
            // A leaf is logged as the condition object itself, and an inner node as a string such
            // as "AND:1".
            context.add(condition.getOperands().isEmpty() ? condition : condition.getOp() + ":" + operandIndex);
        }
    };

    /**
     * Leaf values come back in left-to-right tree order, because eval reaches leaves in that
     * order.
     */
    private static List<Object> leafValues(QueryCondition tree) {
        List<Object> calls = new ArrayList<Object>();
        List<Object> values = new ArrayList<Object>();
        tree.eval(calls, RECORDER);
        for(Object call : calls) {
            // Only leaves were logged as objects; the inner nodes' strings are skipped.
            if(call instanceof QueryCondition)
                values.add(((QueryCondition)call).getConditionValue());
        }
        return values;
    }

    @Test
    public void evalWalksTreeInPostOrderWithOperandIndex() {
        QueryCondition a = QueryAttribute.field(1).eq(5);
        QueryCondition b = QueryAttribute.field(2).gt(3L);
        QueryCondition c = QueryAttribute.field(3).isNull();
        List<Object> calls = new ArrayList<Object>();
        // The tree is OR(AND(a, b), c). OR:0 falls between AND:1 and c, since a node's call for
        // operand i follows that operand's whole subtree.
        a.and(b).or(c).eval(calls, RECORDER);
        assertEquals(Arrays.<Object>asList(a, "AND:0", b, "AND:1", "OR:0", c, "OR:1"), calls);

        calls.clear();
        // A node with a single operand gets only the index-0 call.
        new QueryCondition(QueryCondition.Op.OR, c).eval(calls, RECORDER);
        assertEquals(Arrays.<Object>asList(c, "OR:0"), calls);
    }

    @Test
    public void singleValuesOfEveryTypeSurviveJson() {
        Object[] values = {true, (byte)1, (short)2, 3, 4L, 5.5f, 6.5d, 'c', "text", new Date(1000L), new Timestamp(2000L)};
        // BigDecimal is not kept as a number: it reads back as the string "1.5".
        QueryCondition tree = QueryAttribute.field(0).like(new BigDecimal("1.5"));
        for(int i = 0; i < values.length; i++) {
            // Builds a left-deep AND chain in which field i + 1 holds values[i], so field 10 holds
            // the Date of 1000 ms.
            tree = tree.and(QueryAttribute.field(i + 1).eq(values[i]));
        }
        String json = tree.toString();
        QueryCondition copy = QueryCondition.fromString(json);
        // Writing the parsed tree again gives identical JSON, so nothing is lost on the way in.
        assertEquals(json, copy.toString());

        List<Object> read = leafValues(copy);
        assertEquals("1.5", read.get(0));
        // Each boxed value, Date and Timestamp included, reads back equal to the one put in.
        assertEquals(Arrays.asList(values), read.subList(1, read.size()));
        assertTrue(json.contains("{\"op\":\"LIKE\",\"fieldCode\":0,\"elementPrimitiveType\":0,\"conditionValue\":\"1.5\"}"));
        // Field 10's Date is written as its millisecond count with element type 10.
        assertTrue(json.contains("{\"op\":\"EQ\",\"fieldCode\":10,\"elementPrimitiveType\":10,\"conditionValue\":1000}"));
    }

    @Test
    public void arraysAndCollectionsSurviveJson() {
        QueryCondition tree = QueryAttribute.field(1).in(new Integer[]{1, 2, 3})
            .and(QueryAttribute.field(2).notIn(Arrays.asList('a', 'b')))
            .and(QueryAttribute.field(3).in(Arrays.asList(true, false)))
            .and(QueryAttribute.field(4).in(new Date[]{new Date(1000L)}))
            .and(QueryAttribute.field(5).in(Arrays.asList("x", "y")))
            .and(QueryAttribute.field(6).in(Collections.emptyList()));
        String json = tree.toString();
        QueryCondition copy = QueryCondition.fromString(json);
        assertEquals(json, copy.toString());
        // A second round trip is stable too.
        assertEquals(json, QueryCondition.fromString(copy.toString()).toString());

        List<Object> values = leafValues(copy);
        // Integer[], List of Character and List of Boolean come back as primitive arrays, while
        // Dates and Strings come back as object arrays.
        assertArrayEquals(new int[]{1, 2, 3}, (int[])values.get(0));
        assertArrayEquals(new char[]{'a', 'b'}, (char[])values.get(1));
        assertArrayEquals(new boolean[]{true, false}, (boolean[])values.get(2));
        assertArrayEquals(new Date[]{new Date(1000L)}, (Date[])values.get(3));
        assertArrayEquals(new String[]{"x", "y"}, (String[])values.get(4));
        // An empty list has no first element to type it, and it reads back as an empty String[].
        assertEquals(0, ((String[])values.get(5)).length);
    }

    @Test
    public void elementTypeComesFromFirstElement() {
        // The element type is taken from the first element, so int[] gives INTEGER, and its code
        // is boxed, hence intValue().
        assertEquals(QueryPrimitiveType.INTEGER.getCode(), QueryAttribute.field(1).in(new int[]{1, 2}).getElementPrimitiveType().intValue());
        assertEquals(QueryPrimitiveType.LONG, QueryHelper.getElementPrimitiveType(Arrays.asList(1L)));
        assertEquals(QueryPrimitiveType.TIMESTAMP, QueryHelper.getElementPrimitiveType(new Timestamp(0L)));
        // An empty array has no first element, so it gives NONE; an unsupported type such as
        // StringBuilder also gives NONE.
        assertEquals(QueryPrimitiveType.NONE, QueryHelper.getElementPrimitiveType(new long[0]));
        assertEquals(QueryPrimitiveType.NONE, QueryHelper.getElementPrimitiveType(new StringBuilder()));
        // Arrays and collections both count as collections; a String does not.
        assertTrue(QueryHelper.isCollection(new int[0]));
        assertTrue(QueryHelper.isCollection(Collections.emptySet()));
        assertFalse(QueryHelper.isCollection("abc"));
    }

    @Test
    public void codesMapToConstants() {
        assertEquals(FieldFunctionType.AVG, FieldFunctionType.fromCode(FieldFunctionType.AVG.getCode()));
        // Each fromCode returns null for an unknown code or for null, rather than throwing.
        assertNull(FieldFunctionType.fromCode(7));
        assertNull(FieldFunctionType.fromCode(null));
        assertEquals(QueryPrimitiveType.CHAR, QueryPrimitiveType.fromCode(8));
        assertNull(QueryPrimitiveType.fromCode(12));
        // DESC has code 1, so ASC and DESC cover the only codes that map to constants here.
        assertEquals(SortOrder.DESC, SortOrder.fromCode((byte)1));
        assertEquals(SortOrder.ASC, SortOrder.fromCode(SortOrder.ASC.getCode()));
        assertNull(SortOrder.fromCode((byte)2));
        assertNull(SortOrder.fromCode(null));
    }
}
