/*
 * Splits an arithmetic string into tokens for ArithmeticExpression. nextToken returns TT_NUMBER
 * with the value in nval for a run of digits, and TT_WORD with the character in cval for + - * /.
 * It returns TT_EOF at the end or at any other character, such as a space, without advancing past
 * it. For 12+3 the tokens are 12, '+', 3, end.
 */
package org.beltavex.compiler.expression;

class ExpressionTokenizer {

    private String expr = null;
    private int position = 0;
    public static final int TT_EOF = 0;
    public static final int TT_NUMBER = 1;
    public static final int TT_WORD = 2;

    public int nval;
    public char cval;

    public ExpressionTokenizer(String expr) {
    	this.expr= expr;
    }
    
    // 下一个词法标记
    public int nextToken() {
    	// 到了结束
    	if(position>=expr.length()) {
    		return TT_EOF;
    	}
    	char ch=expr.charAt(position);
    	if(Character.isDigit(ch)) {
    		StringBuffer sb=new StringBuffer();
    		do {
				sb.append(ch);position++;
				if(position>=expr.length())
					break;
				ch=expr.charAt(position);		
			} while (Character.isDigit(ch));
			nval=Integer.parseInt(sb.toString());
			return TT_NUMBER;
    	}else if(ch=='+'||ch=='-'||ch=='*'||ch=='/') {
    		cval=ch;
    		++position;
    		return TT_WORD;
    	}else {
    		return TT_EOF;
    	}
    }
    
    // 跳过空格
    protected void skipWhitespace() {
        while (position < expr.length() && Character.isWhitespace(expr.charAt(position)))
        	if (position < expr.length())
        		position++;
    }
}
