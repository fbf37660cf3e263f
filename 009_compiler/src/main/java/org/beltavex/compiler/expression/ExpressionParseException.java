/*
 * Checked parse error from ExpressionFactory.create. toString returns just the message given.
 */
package org.beltavex.compiler.expression;

public class ExpressionParseException extends Exception {
    private String err = null;
    public ExpressionParseException(String err) {
        this.err = err;
    }

    public String toString() {
        return err;
    }
}
