/*
 * Maps single marker characters to expression classes in both directions and parses expression
 * text into a tree of IExpression objects. The static block registers the built-in markers, and
 * register and unregister keep char2classMap and class2charMap in step. create(String) resets the
 * shared quoted flag. The private recursive create then reads quoted strings, runs of plain
 * characters as StringExpression, and registered markers followed by a parenthesised,
 * comma-separated argument list, parsing each argument by the same recursion.
 */
package org.beltavex.compiler.expression;

import java.util.HashMap;
import java.util.Map;

final public class ExpressionFactory {
    private static Map char2classMap = new HashMap();
    private static Map class2charMap = new HashMap();

    private ExpressionFactory() {

    }

    /**
     * register a new expression
     */
    public static void register(char ch, Class c) {
        class2charMap.put(c, new Character(ch));
        char2classMap.put(new Character(ch), c);

    }

    /**
     * unregister an expression base on the char param
     */
    public static void unregister(char ch) {
        Object value = char2classMap.get(new Character(ch));
        if (value != null) {
            char2classMap.remove(new Character(ch));
            class2charMap.remove(value);
        }
    }

    /**
     * unregister an expression base on the class param
     */
    public static void unregister(Class c) {
        Object value = class2charMap.get(c);
        if (value != null) {
            class2charMap.remove(c);
            char2classMap.remove(value);
        }
    }

    /**
     * return new expression
     */
    public static CompositeExpression getExpression(char ch) {
        // Each call builds a new instance through the class's no-argument constructor. A failed
        // reflective construction returns null, which the parser reports as an unrecognised
        // character.
        Class c = (Class) char2classMap.get(new Character(ch));
        if (c != null) {
            try {
                return (CompositeExpression) c.newInstance();
            }
            catch (IllegalAccessException ex) {
                return null;
            }
            catch (InstantiationException ex) {
                return null;
            }

        }
        return null;
    }

    /**
     * return Expression char.
     */
    public static char getChar(Class c) {
        Character ch = (Character) class2charMap.get(c);
        if (ch != null) {
            return ch.charValue();
        }
        // '\0' marks a class with no registered character.
        return '\0';
    }

    /**
     * create a expression acording the text,and return this expression at last
     */
    public static IExpression create(String expr) throws
        ExpressionParseException {
        CharReaderIterator iter = new CharReaderIterator(expr);
        quoted = false;
        IExpression result = create(iter);
        iter.skipWhiteSpace();
        // The code treats '\0' from current() as end of input, so any non-blank text left after
        // one complete expression is rejected.
        if (iter.current() != '\0') {
            throw new ExpressionParseException(
                "Extra character after end of Expression:" + iter);
        }
        return result;
    }

    private static boolean quoted = false;

    static {
        register('\u03bb', FilterExpression.class);
        register('\u03c3', SelectorExpression.class);
        register('\u03c4', ConcatExpression.class);
        register('\u03c9', StringSeperateExpression.class);
        register('\u03b4', HeadExpression.class);
        register('\u03c0', TailExpression.class);
        register('\u03b1', PushExpression.class);
        register('\u03b2', PopExpression.class);
        register('\u03c6', EmptyExpression.class);
        register('\u03b5', ValueExpression.class);
        register('\u03bc', SetElementValueExpression.class);
        register('\u03c8', DeriverExpression.class);
        register('\u03b8', RemoveExpression.class);
        register('\u03c1', InvokeExpression.class);
    }

    private static IExpression create(CharReaderIterator iter) throws ExpressionParseException {
        if (iter.current() == '\0') {
            return null;
        } else if((iter.current() == '"') || (iter.current() == '\'')) {
            // While quoted is set, isValidCharacter also accepts '(', ')' and ',', so 'a,b' parses
            // as the single string a,b.
            quoted = true;
            char quotChar = iter.current();
            iter.next();
            IExpression result = create(iter);
            if (iter.current() != quotChar) {
                throw new ExpressionParseException(
                    "Expression use " + quotChar +
                    " to enclose the string, must end with " + quotChar + ".");
            }
            quoted = false;
            iter.next();
            iter.skipWhiteSpace();
            return result;
        } else if(isValidCharacter(iter.current())) {
            // Spaces count as valid characters, so a run keeps inner and trailing spaces. x y is
            // one string, and in λ(x , y) the first argument is "x ". Only whitespace right after
            // '(' or ',' is skipped.
            StringBuffer sb = new StringBuffer();
            while(isValidCharacter(iter.current())) {
                sb.append(iter.current());
                iter.next();
            }
            iter.skipWhiteSpace();
            return new StringExpression(sb.toString());
        } else {
            // Characters above 128, such as the Greek markers, fall through to this registry
            // lookup.
            CompositeExpression result = ExpressionFactory.getExpression(iter.
                current());
            if (result == null) {
                throw new ExpressionParseException(
                    "Expression Parser can not recognise the char '" +
                    iter.current() + "'.");
            }
            // Clearing quoted here lets a marker inside quotes still split its arguments on ','
            // and close on ')'.
            quoted = false;
            char exprIdent = iter.current();
            iter.next();
            iter.skipWhiteSpace();
            if (iter.current() == '(') {
                iter.next();
                iter.skipWhiteSpace();
                if (iter.current() != ')') {
                    IExpression param = create(iter);
                    result.add(param);
                    while (iter.current() == ',') {
                        iter.next();
                        iter.skipWhiteSpace();
                        param = create(iter);
                        result.add(param);
                    }
                } else {
                    // An empty list such as φ() still gets one EmptyExpression argument, and
                    // EmptyExpression relies on this to return a set.
                    result.add(new EmptyExpression());
                }

                if (iter.current() != ')') {
                    throw new ExpressionParseException(
                        "Expression must end with ')', but with '" +
                        iter.current() +"'.");
                }
                iter.next();
                iter.skipWhiteSpace();
            } else {
                // Only EmptyExpression may appear without parentheses.
                if (result instanceof EmptyExpression == false) {
                    throw new ExpressionParseException(
                        "Expression must have '(' after "+exprIdent+".");
                }
            }
            return result;
        }
    }

    private static boolean isValidCharacter(char ch) {
        // Quotes, control characters and characters above 128 are never plain characters.
        return (ch != '\''&&ch!='"' && ch >= ' '&& ch<=128 && (quoted || (ch != '(' && ch != ')' && ch != ',')));
    }
}
