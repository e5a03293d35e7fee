/*
 * Keeps one comparison as three plain strings; nothing here evaluates it or checks that op is one
 * of its two values.
 */
package com.welvania.android.questionnaire.question;

/**
 * "lhs op rhs": lhs is the id of an earlier question, op is "eq" or "neq", rhs the value its answer
 * is compared with.
 */
public class Condition {

    private String lhs;
    private String op;
    private String rhs;

    public String getLhs() {
        return lhs;
    }

    public String getOp() {
        return op;
    }

    public String getRhs() {
        return rhs;
    }
}
