package com.taltevo.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * The class represents query criteria that can be used to 
 * conduct query specified by the attributes.
 * 
 */
public class QueryBuilder  implements Serializable {
    private static final long serialVersionUID = 6137198752020891951L;
    /**
     * Raw field codes must stay below this value, or fieldSpecOf will treat them as dynamic
     * fields.
     */
    public static final int DYNAMIC_FIELD_START_CODE = 10000;
    
    private Map<String, Integer> aliasMap = new HashMap<String, Integer>();
    private int currentFieldSeq = DYNAMIC_FIELD_START_CODE;
    
    private List<FieldSpec> selection;
    private QueryCondition whereCondition;
    private List<FieldSpec> groupBy;
    private QueryCondition havingCondition;
    private List<SortSpec> sortBy;
    
    private Long offset;
    private Long limit;
    
    public QueryBuilder() {
    }

    /**
     * The same alias always maps to the same code. A new alias takes the next code, e.g. 10000,
     * then 10001.
     */
    public QueryAttribute attributeOf(String alias) {
        assert(alias != null);
        if(this.aliasMap.get(alias) != null) {
            int fieldCode = this.aliasMap.get(alias);
            return new QueryAttribute(fieldCode);
        }

        int fieldCode = this.currentFieldSeq++;
        this.aliasMap.put(alias, fieldCode);
        return new QueryAttribute(fieldCode);
    }
    
    /**
     * Returns the alias of the specified field in query. Fields can be dynamic fields whose 
     * aliases are assigned via <code>attributeOf()</code>, or they can be raw fields whose
     * aliases may not be assigned by the user.
     * 
     * @param fieldCode field code of the field
     * @return alias of the field
     */
    public String aliasOf(int fieldCode) {
        // This is a linear scan of the alias map. The int comparison unboxes each value. Returns
        // null when the code has no alias.
        for(Map.Entry<String, Integer> entry : this.aliasMap.entrySet()) {
            if(entry.getValue() == fieldCode)
                return entry.getKey();
        }
        
        return null;
    }
    
    /**
     * Return the corresponding selection field specification based on the field code
     * 
     * @param fieldCode field code
     * @return field specification object that describes the selection
     */
    public FieldSpec fieldSpecOf(int fieldCode) {
        // Dynamic codes are resolved through their alias to the selection entry with that alias.
        // The result can be null if none matches.
        if(fieldCode >= DYNAMIC_FIELD_START_CODE) {  // dynamic fields are looked up by their alias
            String alias = aliasOf(fieldCode);
            return fieldSpecOf(alias);
        } else {
            if(selection != null) {
                for(FieldSpec spec : selection) {
                    if(spec.getFieldCode() == fieldCode) {
                        return spec;
                    }
                }
            }
        }
        
        // For raw codes, an unselected field falls back to a new RAW spec with no alias instead of
        // null.
        return new FieldSpec(fieldCode);
    }

    /**
     * Return the corresponding selection field specification based on the field alias
     * 
     * @param alias alias of a field
     * @return field specification object that describes the selection
     */
    public FieldSpec fieldSpecOf(String alias) {
        if(alias == null || selection == null)
            return null;

        for(FieldSpec spec : selection) {
            if(alias.equals(spec.getFieldAlias())) {
                return spec;
            }
        }
        return null;
    }
    
    public List<FieldSpec> select() {
        return selection;
    }
    
    /**
     * Replaces the whole selection list and keeps the caller's list. The varargs form appends
     * instead.
     */
    public QueryBuilder select(List<FieldSpec> selection) {
        assert(selection != null);
        this.selection = selection;
        return this;
    }
    
    /**
     * Creates the list on first use, so repeated calls accumulate fields in order.
     */
    public QueryBuilder select(FieldSpec... selection) {
        assert(selection != null);
        if(this.selection == null)
            this.selection = new ArrayList<FieldSpec>();

        Collections.addAll(this.selection, selection);
        return this;
    }
    
    public QueryCondition where() {
        return whereCondition;
    }
    
    public QueryBuilder where(QueryCondition whereCondition) {
        this.whereCondition = whereCondition;
        return this;
    }
    
    public List<FieldSpec> groupBy() {
        return groupBy;
    }
    
    public QueryBuilder groupBy(List<FieldSpec> groupBy) {
        assert(groupBy != null);
        this.groupBy = groupBy;
        return this;
    }
    
    /**
     * Appends to any existing grouping, the same way as select.
     */
    public QueryBuilder groupBy(FieldSpec... groupBy) {
        assert(groupBy != null);
        if(this.groupBy == null)
            this.groupBy = new ArrayList<FieldSpec>();

        Collections.addAll(this.groupBy, groupBy);
        return this;
    }
    
    public QueryCondition having() {
        return havingCondition;
    }
    
    public QueryBuilder having(QueryCondition havingCondition) {
        this.havingCondition = havingCondition;
        return this;
    }
    
    public List<SortSpec> sortBy() {
        return sortBy;
    }
    
    /**
     * Replaces the list and accepts null, which clears the sorting.
     */
    public QueryBuilder sortBy(List<SortSpec> sortBy) {
        this.sortBy = sortBy;
        return this;
    }
    
    public QueryBuilder sortBy(SortSpec... sortBy) {
        assert(sortBy != null);
        if(this.sortBy == null)
            this.sortBy = new ArrayList<SortSpec>();

        Collections.addAll(this.sortBy, sortBy);
        return this;
    }
    
    public Long offset() {
        return offset;
    }
    
    public QueryBuilder offset(Long offset) {
        this.offset = offset;
        return this;
    }
    
    public Long limit() {
        return limit;
    }
    
    public QueryBuilder limit(Long limit) {
        this.limit = limit;
        return this;
    }
}
