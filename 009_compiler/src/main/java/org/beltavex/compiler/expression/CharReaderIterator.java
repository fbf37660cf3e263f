package org.beltavex.compiler.expression;

/**
 * Walks through the characters of an expression text, one at a time.
 * current() gives '\0' once the end is passed.
 */
public class CharReaderIterator {
    private String text = null;
    private int position = 0;

    public CharReaderIterator(String text) {
        this.text = text;
    }

    public char current() {
        if (position < text.length()) {
            return text.charAt(position);
        }
        return '\0';
    }

    public char next() {
        if (position < text.length()) {
            position++;
        }
        return current();
    }

    public void skipWhiteSpace() {
        while (position < text.length() && Character.isWhitespace(text.charAt(position))) {
            position++;
        }
    }

    // the text read so far, then the rest after a mark
    public String toString() {
        return text.substring(0, position) + " ^ " + text.substring(position);
    }
}
