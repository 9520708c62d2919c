/*
 * Tests QueryBuilder's dynamic fields and lookups on one sample query. An alias asked for before
 * selection gets a code from 10000 up, and the alias and code then resolve to the same FieldSpec.
 * The second test checks that every part of the query, including the counter for new dynamic
 * codes, survives Java serialization.
 */
package com.taltevo.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

import com.taltevo.util.SortOrder;

public class QueryBuilderTest {

    /**
     * Shared by both tests: two selections, a SUM under the dynamic alias "total", where, groupBy,
     * having, two sort keys, offset 20 and limit 10.
     */
    private QueryBuilder sampleQuery() {
        QueryBuilder query = new QueryBuilder();
        QueryAttribute total = query.attributeOf("total");
        return query.select(QueryAttribute.field(1).as("region"), QueryAttribute.field(3).sum("total"))
            .where(QueryAttribute.field(2).in(new Integer[]{7, 8}).and(QueryAttribute.field(3).notNull()))
            .groupBy(QueryAttribute.field(1).spec())
            .having(total.ge(1000L))
            .sortBy(total.desc(), QueryAttribute.field(1).asc())
            .offset(20L)
            .limit(10L);
    }

    @Test
    public void describesQueryWithDynamicFields() {
        QueryBuilder query = sampleQuery();
        // Asking again for "total" returns its existing code; a new alias takes the next one,
        // 10001.
        assertEquals(10000, query.attributeOf("total").getFieldCode());
        assertEquals(10001, query.attributeOf("other").getFieldCode());
        assertEquals("total", query.aliasOf(10000));
        // 10002 was never handed out, so it has no alias.
        assertNull(query.aliasOf(10002));

        // The spec found by code and by alias is the same instance, and it holds the real field 3,
        // not the dynamic code.
        FieldSpec sum = query.fieldSpecOf(10000);
        assertSame(sum, query.fieldSpecOf("total"));
        assertEquals(3, sum.getFieldCode());
        assertEquals(FieldFunctionType.SUM.getCode(), sum.getFuncCode());
        assertEquals("region", query.fieldSpecOf(1).getFieldAlias());
        // A raw field that is not selected gets a RAW spec; a dynamic field without a selection gets null.
        assertEquals(FieldFunctionType.RAW.getCode(), query.fieldSpecOf(5).getFuncCode());
        // 10001 was reserved by attributeOf("other") but never selected.
        assertNull(query.fieldSpecOf(10001));

        assertEquals(QueryCondition.Op.AND, query.where().getOp());
        assertEquals(QueryCondition.Op.GE, query.having().getOp());
        assertEquals(SortOrder.DESC.getCode(), query.sortBy().get(0).getSortOrder());
        // select with arguments appends to the selection rather than replacing it, so the count
        // goes from 2 to 3.
        query.select(QueryAttribute.field(4).distinct());
        assertEquals(3, query.select().size());
        assertEquals(FieldFunctionType.DISTINCT.getCode(), query.fieldSpecOf(4).getFuncCode());
        assertEquals(Long.valueOf(20L), query.offset());
    }

    @Test
    public void survivesJavaSerialization() throws Exception {
        QueryBuilder query = sampleQuery();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(query);
        out.close();
        // The copy is read from the serialized bytes alone.
        QueryBuilder copy = (QueryBuilder)new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        assertEquals(2, copy.select().size());
        assertEquals("region", copy.select().get(0).getFieldAlias());
        assertEquals(3, copy.fieldSpecOf("total").getFieldCode());
        assertEquals(FieldFunctionType.SUM.getCode(), copy.fieldSpecOf(10000).getFuncCode());
        assertEquals(1, copy.groupBy().get(0).getFieldCode());
        // Conditions are compared through their JSON text.
        assertEquals(query.where().toString(), copy.where().toString());
        assertEquals(query.having().toString(), copy.having().toString());
        assertEquals(10000, copy.sortBy().get(0).getFieldCode());
        assertEquals(SortOrder.ASC.getCode(), copy.sortBy().get(1).getSortOrder());
        assertEquals(Long.valueOf(20L), copy.offset());
        assertEquals(Long.valueOf(10L), copy.limit());
        assertEquals(10000, copy.attributeOf("total").getFieldCode());
        // After deserialization a new alias still gets 10001, so the next-code counter was carried
        // across.
        assertEquals(10001, copy.attributeOf("next").getFieldCode());
    }
}
