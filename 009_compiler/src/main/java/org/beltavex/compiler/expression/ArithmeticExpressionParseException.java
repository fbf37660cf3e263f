/*
 * Message-less checked exception that getValue throws for malformed input or division by zero.
 */
package org.beltavex.compiler.expression;

class ArithmeticExpressionParseException extends Exception {
}
