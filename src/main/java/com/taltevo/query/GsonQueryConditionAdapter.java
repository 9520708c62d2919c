/*
 * Converts a QueryCondition tree to and from Gson JSON. Each node has up to four optional keys
 * (op, fieldCode, elementPrimitiveType and conditionValue) and an operands array that holds its
 * child nodes. Both directions read elementPrimitiveType to decide how conditionValue is written
 * or parsed, so the type code travels with the value and must describe it. Children go through the
 * same method recursively, which makes serialize and deserialize mirror each other node by node. A
 * collection or array value round-trips as a JSON array but comes back as a Java array, never a
 * Collection.
 */
package com.taltevo.query;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * The raw Collection and the unchecked add below need these suppressions, since the condition
 * value is typed only as Object.
 */
@SuppressWarnings({"rawtypes","unchecked"})
public class GsonQueryConditionAdapter implements JsonDeserializer<QueryCondition>, JsonSerializer<QueryCondition>  {

    // Null properties are skipped rather than written as JSON null, so deserialize finds no key
    // and leaves that property unset.
    @Override
    public JsonElement serialize(QueryCondition src, Type typeOfSrc,
            JsonSerializationContext context) {
        // Built fresh for each node; only the keys whose values are present are added before it is
        // returned.
        JsonObject jsonObj = new JsonObject();
    
        if(src.getOp() != null) {
            // Written as the constant's toString(); deserialize reads it back with Op.valueOf, so
            // this relies on toString returning the enum name.
            jsonObj.add("op", new JsonPrimitive(src.getOp().toString()));
        }
        
        if(src.getFieldCode() != null) {
            jsonObj.add("fieldCode", new JsonPrimitive(src.getFieldCode()));
        }
        
        // Written whenever present, even with no conditionValue, so the type code survives for
        // conditions such as ISNULL that carry a null value.
        if(src.getElementPrimitiveType() != null) {
            jsonObj.add("elementPrimitiveType", new JsonPrimitive(src.getElementPrimitiveType()));
        }
        
        if(src.getConditionValue() != null) {
	        // Values that QueryHelper.isCollection accepts become a JSON array; any other value is
	        // written as a single primitive.
	        if(QueryHelper.isCollection(src.getConditionValue())) {
	            JsonArray jsonArray = new JsonArray();
	            Collection elements = null;
	            // Arrays are copied into a list through reflection so that one loop serves both
	            // arrays and collections; Array.get boxes primitive elements, so an int[] yields
	            // Integer objects that the INTEGER cast below accepts.
	            if(src.getConditionValue().getClass().isArray()) {
	                elements = new ArrayList<Object>();
	                for(int i = 0; i < Array.getLength(src.getConditionValue()); i++) {
	                    // An empty array gives an empty list, and conditionValue is then written
	                    // as [].
	                    elements.add(Array.get(src.getConditionValue(), i));
	                }
	                
	            } else {
	                elements = (Collection)src.getConditionValue();
	            }
	            
	            for(Object element: elements) {
	                // The type code is looked up for each element, and the element is cast to the
	                // class it names; an element of another class, say a Long under INTEGER,
	                // throws ClassCastException.
	                switch(QueryPrimitiveType.fromCode(src.getElementPrimitiveType())) {
	                case BOOLEAN :
	                    jsonArray.add(new JsonPrimitive((Boolean)element));
	                    break;
	                    
	                case BYTE :
	                    jsonArray.add(new JsonPrimitive((Byte)element));
	                    break;
	                    
	                case SHORT :
	                    jsonArray.add(new JsonPrimitive((Short)element));
	                    break;
	                    
	                case INTEGER :
	                    jsonArray.add(new JsonPrimitive((Integer)element));
	                    break;
	                    
	                case LONG :
	                    jsonArray.add(new JsonPrimitive((Long)element));
	                    break;
	                    
	                case FLOAT :
	                    jsonArray.add(new JsonPrimitive((Float)element));
	                    break;
	                    
	                case DOUBLE :
	                    jsonArray.add(new JsonPrimitive((Double)element));
	                    break;
	                    
	                case CHAR :
	                    jsonArray.add(new JsonPrimitive((Character)element));
	                    break;
	                    
	                case STRING :
	                    jsonArray.add(new JsonPrimitive((String)element));
	                    break;
	                    
	                case DATE :
	                    // Dates are written as epoch milliseconds and read back with new
	                    // Date(long).
	                    jsonArray.add(new JsonPrimitive(((Date)element).getTime()));
	                    break;
	                    
	                case TIMESTAMP :
	                    // Timestamp.getTime() gives milliseconds, so any nanoseconds below one
	                    // millisecond are lost on the round trip.
	                    jsonArray.add(new JsonPrimitive(((Timestamp)element).getTime()));
	                    break;
	                    
	                default :
	                    // Any other type code falls back to toString(), and deserialize returns
	                    // such elements as Strings, so their original class is not restored.
	                    jsonArray.add(new JsonPrimitive(element.toString()));
	                }
	            }
	            // The key holds an array only when the value was a collection or array;
	            // deserialize picks between its two branches from this JSON shape, not from the
	            // type code.
	            jsonObj.add("conditionValue", jsonArray);
	            
	        } else {
	            // Same type dispatch as the array branch, applied to the single value; the value's
	            // class must match the type code or the cast fails.
	            switch(QueryPrimitiveType.fromCode(src.getElementPrimitiveType())) {
	            case BOOLEAN :
	                jsonObj.add("conditionValue", new JsonPrimitive((Boolean)src.getConditionValue()));
	                break;
	                
	            case BYTE :
	                jsonObj.add("conditionValue", new JsonPrimitive((Byte)src.getConditionValue()));
	                break;
	                
	            case SHORT :
	                jsonObj.add("conditionValue", new JsonPrimitive((Short)src.getConditionValue()));
	                break;
	                
	            case INTEGER :
	                jsonObj.add("conditionValue", new JsonPrimitive((Integer)src.getConditionValue()));
	                break;
	                
	            case LONG :
	                jsonObj.add("conditionValue", new JsonPrimitive((Long)src.getConditionValue()));
	                break;
	                
	            case FLOAT :
	                jsonObj.add("conditionValue", new JsonPrimitive((Float)src.getConditionValue()));
	                break;
	                
	            case DOUBLE :
	                jsonObj.add("conditionValue", new JsonPrimitive((Double)src.getConditionValue()));
	                break;
	                
	            case CHAR :
	                jsonObj.add("conditionValue", new JsonPrimitive((Character)src.getConditionValue()));
	                break;
	                
	            case STRING :
	                jsonObj.add("conditionValue", new JsonPrimitive((String)src.getConditionValue()));
	                break;
	                
	            case DATE :
	                jsonObj.add("conditionValue", new JsonPrimitive(((Date)src.getConditionValue()).getTime()));
	                break;
	                
	            case TIMESTAMP :
	                jsonObj.add("conditionValue", new JsonPrimitive(((Timestamp)src.getConditionValue()).getTime()));
	                break;
	                
	            default :
	                // Unlisted types are written as text and come back from deserialize as a
	                // String.
	                jsonObj.add("conditionValue", new JsonPrimitive(src.getConditionValue().toString()));
	            }
	        }
        }
        
        // An empty operands list is left out entirely instead of written as [].
        if(src.getOperands().size() > 0) {
            JsonArray operands = new JsonArray();
            for(QueryCondition condition : src.getOperands()) {
                // Recurses through this adapter directly rather than through context, so nested
                // conditions use this format whatever else is registered with Gson.
                operands.add(this.serialize(condition, typeOfSrc, context));
            }
            
            jsonObj.add("operands", operands);
        }
        
        return jsonObj;
    }

	// Rebuilds a condition from the object that serialize writes; each key is optional, and json
	// must be a JSON object or getAsJsonObject throws IllegalStateException.
	@Override
	public QueryCondition deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
	    QueryCondition condition = new QueryCondition();
	    JsonObject jsonObj = json.getAsJsonObject();
	    if(jsonObj.get("op") != null) {
	        // valueOf throws IllegalArgumentException for a name that is not an Op constant.
	        condition.setOp(QueryCondition.Op.valueOf(jsonObj.get("op").getAsString()));
	    }
	    
	    if(jsonObj.get("fieldCode") != null) {
	        condition.setFieldCode(jsonObj.get("fieldCode").getAsInt());
	    }
	    
	    // Read before conditionValue because both switches below dispatch on this code; key order
	    // in the JSON text does not matter, since keys are looked up by name.
	    if(jsonObj.get("elementPrimitiveType") != null) {
	        condition.setElementPrimitiveType(jsonObj.get("elementPrimitiveType").getAsInt());
	    }
	    
	    if(jsonObj.get("conditionValue") != null) {
	        // A JSON array always becomes a Java array of the element type, not a Collection; for
	        // example [1,2] under INTEGER becomes int[]{1, 2}.
	        if(jsonObj.get("conditionValue") instanceof JsonArray) {
	            JsonArray jsonArray = (JsonArray)jsonObj.get("conditionValue");
	            switch(QueryPrimitiveType.fromCode(condition.getElementPrimitiveType())) {
                case BOOLEAN :
                    // Primitive types yield primitive arrays; only STRING, DATE, TIMESTAMP and the
                    // default case build object arrays.
                    boolean[] booleanArray = new boolean[jsonArray.size()];
                    for(int i = 0; i < jsonArray.size(); i++) {
                        booleanArray[i] = jsonArray.get(i).getAsBoolean();
                    }
                    condition.setConditionValue(booleanArray);
                    break;
                    
                case BYTE :
                    byte[] byteArray = new byte[jsonArray.size()];
                    for(int i = 0; i < jsonArray.size(); i++) {
                        byteArray[i] = jsonArray.get(i).getAsByte();
                    }
                    condition.setConditionValue(byteArray);
                    break;
                    
                case SHORT :
                    short[] shortArray = new short[jsonArray.size()];
                    for(int i = 0; i < jsonArray.size(); i++) {
                        shortArray[i] = jsonArray.get(i).getAsShort();
                    }
                    condition.setConditionValue(shortArray);
                    break;
                    
                case INTEGER :
                    int[] intArray = new int[jsonArray.size()];
                    for(int i = 0; i < jsonArray.size(); i++) {
                        intArray[i] = jsonArray.get(i).getAsInt();
                    }
                    condition.setConditionValue(intArray);
                    break;
                    
                case LONG :
                    long[] longArray = new long[jsonArray.size()];
                    for(int i = 0; i < jsonArray.size(); i++) {
                        longArray[i] = jsonArray.get(i).getAsLong();
                    }
                    condition.setConditionValue(longArray);
                    break;
                    
                case FLOAT :
                    float[] floatArray = new float[jsonArray.size()];
                    for(int i = 0; i < jsonArray.size(); i++) {
                        floatArray[i] = jsonArray.get(i).getAsFloat();
                    }
                    condition.setConditionValue(floatArray);
                    break;
                    
                case DOUBLE :
                    double[] doubleArray = new double[jsonArray.size()];
                    for(int i = 0; i < jsonArray.size(); i++) {
                        doubleArray[i] = jsonArray.get(i).getAsDouble();
                    }
                    condition.setConditionValue(doubleArray);
                    break;
                    
                case CHAR :
                    char[] charArray = new char[jsonArray.size()];
                    for(int i = 0; i < jsonArray.size(); i++) {
                        // getAsCharacter takes the first character of each string element.
                        charArray[i] = jsonArray.get(i).getAsCharacter();
                    }
                    condition.setConditionValue(charArray);
                    break;
                    
                case STRING :
                    String[] stringArray = new String[jsonArray.size()];
                    for(int i = 0; i < jsonArray.size(); i++) {
                        stringArray[i] = jsonArray.get(i).getAsString();
                    }
                    condition.setConditionValue(stringArray);
                    break;
                    
                case DATE :
                    Date[] dateArray = new Date[jsonArray.size()];
                    for(int i = 0; i < jsonArray.size(); i++) {
                        // Each element is read as epoch milliseconds, matching what serialize
                        // writes for DATE.
                        dateArray[i] = new Date(jsonArray.get(i).getAsLong());
                    }
                    condition.setConditionValue(dateArray);
                    break;
                    
                case TIMESTAMP :
                    Timestamp[] timestampArray = new Timestamp[jsonArray.size()];
                    for(int i = 0; i < jsonArray.size(); i++) {
                        timestampArray[i] = new Timestamp(jsonArray.get(i).getAsLong());
                    }
                    condition.setConditionValue(timestampArray);
                    break;
                    
                default :
                    // Unlisted type codes keep the elements as strings, mirroring the toString
                    // fallback in serialize.
                    String[] unlistedArray = new String[jsonArray.size()];
                    for(int i = 0; i < jsonArray.size(); i++) {
                        unlistedArray[i] = jsonArray.get(i).getAsString();
                    }
                    condition.setConditionValue(unlistedArray);
                    break;
                }
	        } else {
	            // A single value is parsed as the type code names; for example 42 under LONG is
	            // read with getAsLong, and under DATE it becomes a Date 42 ms after the epoch.
	            switch(QueryPrimitiveType.fromCode(condition.getElementPrimitiveType())) {
                case BOOLEAN :
                    condition.setConditionValue(jsonObj.get("conditionValue").getAsBoolean());
                    break;
                    
                case BYTE :
                    condition.setConditionValue(jsonObj.get("conditionValue").getAsByte());
                    break;
                    
                case SHORT :
                    condition.setConditionValue(jsonObj.get("conditionValue").getAsShort());
                    break;
                    
                case INTEGER :
                    condition.setConditionValue(jsonObj.get("conditionValue").getAsInt());
                    break;
                    
                case LONG :
                    condition.setConditionValue(jsonObj.get("conditionValue").getAsLong());
                    break;
                    
                case FLOAT :
                    condition.setConditionValue(jsonObj.get("conditionValue").getAsFloat());
                    break;
                    
                case DOUBLE :
                    condition.setConditionValue(jsonObj.get("conditionValue").getAsDouble());
                    break;
                    
                case CHAR :
                    condition.setConditionValue(jsonObj.get("conditionValue").getAsCharacter());
                    break;
                    
                case STRING :
                    condition.setConditionValue(jsonObj.get("conditionValue").getAsString());
                    break;
                    
                case DATE :
                    condition.setConditionValue(new Date(jsonObj.get("conditionValue").getAsLong()));
                    break;
                    
                case TIMESTAMP :
                    condition.setConditionValue(new Timestamp(jsonObj.get("conditionValue").getAsLong()));
                    break;
                    
                default :
                    condition.setConditionValue(jsonObj.get("conditionValue").getAsString());
	            }
	        }
	    }
	    
	    // Children are parsed recursively and appended, in JSON array order, to the list that
	    // getOperands() returns.
	    if(jsonObj.get("operands") != null) {
	        JsonArray operands = jsonObj.get("operands").getAsJsonArray();
	        for(int i = 0; i < operands.size(); i++) {
	            // typeOfT and context are passed through unchanged; the recursion ends at nodes
	            // that have no operands key.
	            QueryCondition operand = this.deserialize(operands.get(i), typeOfT, context);
	            condition.getOperands().add(operand);
	        }
	    }
	    
	    return condition;
	}

}
