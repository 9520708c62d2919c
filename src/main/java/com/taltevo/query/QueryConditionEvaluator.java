package com.taltevo.query;

/**
 * Receives callbacks from QueryCondition.eval as each step of the tree is completed.
 */
public interface QueryConditionEvaluator<C> {
    /*
     * operandIndex is the index of the operand of condition that has just been evaluated
     * operandIndex == 0 : after operands[0], or for a condition without operands
     * operandIndex == 1 : after operands[1] (end point of a two-operand condition)
     */
    void eval(QueryCondition condition, C context, int operandIndex);
}
