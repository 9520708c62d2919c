/*
 * Builds an aggregate query with QueryBuilder, then exercises the library around it. The where
 * condition is turned into JSON, parsed back and rendered as text by SqlRenderer. The having
 * condition is rendered the same way, sharing one Deque. A handler is then dispatched by a name
 * that comes from a @Name-annotated class. Finally the code checks whether a version string falls
 * inside a VersionRange by comparing encoded values. Everything runs once, in order, from main.
 */
import com.taltevo.query.QueryAttribute;
import com.taltevo.query.QueryBuilder;
import com.taltevo.query.QueryCondition;
import com.taltevo.query.QueryConditionEvaluator;
import com.taltevo.util.Name;
import com.taltevo.util.NamedHandler;
import com.taltevo.util.NamedHandlerDispatcher;
import com.taltevo.util.Version;
import com.taltevo.util.VersionRange;

import java.lang.reflect.Array;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Uses the library as a caller would; run it with the command in README.md. Not part of the jar.
 */
public class QueryExample {
    /**
     * Field codes passed to QueryAttribute.field; REGION appears in select, where and groupBy
     * alike.
     */
    static final int REGION = 1, PRODUCT = 2, AMOUNT = 3;

    /**
     * Reports' handler sets only byClass, so "describe" here is the name it is dispatched under.
     */
    @Name("describe")
    static class Describe {
    }

    static class Reports {
        /**
         * Being private does not hide it from the dispatcher; the dispatcher test invokes a
         * private handler the same way.
         */
        @NamedHandler(byClass = Describe.class)
        private String describe(QueryBuilder query) {
            // For the query in main, select() holds two specs and limit() is 10, giving "2
            // selected fields, limit 10".
            return query.select().size() + " selected fields, limit " + query.limit();
        }
    }

    /**
     * Renders a condition tree as SQL-like text: each leaf pushes its text, and a two-operand node
     * joins the top two entries once its second operand is done.
     */
    static class SqlRenderer implements QueryConditionEvaluator<Deque<String>> {
        /**
         * eval arrives in post-order: a node is called after each operand finishes, with
         * operandIndex 0 then 1. Index-0 calls are ignored, so when index 1 comes both operand
         * texts are on the stack. A one-operand node gets only index 0, so its operand's text is
         * left as is.
         */
        @Override
        public void eval(QueryCondition condition, Deque<String> stack, int operandIndex) {
            if(condition.getOperands().isEmpty()) {
                // Leaf text is "f", the field code, the op and the value, e.g. field 2 with an IN
                // list gives f2, the op, then "(7, 8, 9)".
                stack.push("f" + condition.getFieldCode() + " " + condition.getOp() + " " + text(condition.getConditionValue()));
            } else if(operandIndex == 1) {
                // The right operand was pushed last, so it is popped first; swapping the pops
                // would reverse the operands in the output.
                String right = stack.pop();
                stack.push("(" + stack.pop() + " " + condition.getOp() + " " + right + ")");
            }
        }

        private static String text(Object value) {
            // Null prints as "null" and any non-array value through String.valueOf.
            if(value == null || !value.getClass().isArray())
                return String.valueOf(value);
            // Arrays go through java.lang.reflect.Array because read-back IN values can be
            // primitive arrays such as int[], which cannot be cast to Object[]; an empty array
            // gives "()".
            StringBuilder sb = new StringBuilder("(");
            for(int i = 0; i < Array.getLength(value); i++)
                sb.append(i > 0 ? ", " : "").append(Array.get(value, i));
            return sb.append(")").toString();
        }
    }

    public static void main(String[] args) {
        QueryBuilder query = new QueryBuilder();
        // Asked before select names "total", this reserves the dynamic code (10000 per the builder
        // test); sum("total") below then ties the SUM spec to it.
        QueryAttribute total = query.attributeOf("total");
        // The where tree is IN on PRODUCT AND (AMOUNT GT 100 OR REGION EQ "north"), with AND at
        // the root.
        query.select(QueryAttribute.field(REGION).as("region"), QueryAttribute.field(AMOUNT).sum("total"))
            .where(QueryAttribute.field(PRODUCT).in(new Integer[]{7, 8, 9})
                .and(QueryAttribute.field(AMOUNT).gt(100L).or(QueryAttribute.field(REGION).eq("north"))))
            .groupBy(QueryAttribute.field(REGION).spec())
            .having(total.ge(1000L))
            .sortBy(total.desc())
            .limit(10L);

        // A condition's toString is its JSON form.
        String json = query.where().toString();
        System.out.println("where as JSON: " + json);
        // Parsing the JSON gives an equal tree, though the Integer[] comes back as int[].
        QueryCondition readBack = QueryCondition.fromString(json);

        // One deque serves both renders: each render leaves exactly one entry, which is popped
        // before the next eval.
        Deque<String> stack = new ArrayDeque<String>();
        readBack.eval(stack, new SqlRenderer());
        System.out.println("where read back: " + stack.pop());
        // The having condition is a single leaf, so rendering it pushes one entry and combines
        // nothing.
        query.having().eval(stack, new SqlRenderer());
        // The code maps back to the alias "total" and to the SUM spec, so the function code
        // printed is SUM's.
        System.out.println("having: " + stack.pop() + " (f" + total.getFieldCode() + " is "
            + query.aliasOf(total.getFieldCode()) + ", function code "
            + query.fieldSpecOf(total.getFieldCode()).getFuncCode() + ")");

        // The generic result is inferred as String from the assignment; query is passed through as
        // the handler's one argument.
        String description = NamedHandlerDispatcher.invokeHandler(new Reports(), "describe", query);
        System.out.println("handler 'describe': " + description);

        VersionRange range = new VersionRange("[1.2.3, 2.0.0)");
        // 1.10.0 encodes to 1,010,000, which lies between 1.2.3 (1,002,003) and 2.0.0 (2,000,000),
        // so this prints true.
        long version = Version.fromVersionString("1.10.0-beta").getEncodedValue();
        System.out.println("range " + range.toRangeDescriptorString() + " holds 1.10.0-beta: "
            + (range.getLowerBound() < version && version < range.getUpperBound()));
    }
}
