/*
 * Reformats source text byte by byte into an output stream. Each ';' ends a line, and braces go on
 * their own lines as the indent grows or shrinks by two spaces. Spacing around quotes is squeezed
 * out. A one-byte lookahead, pending, hands a brace or semicolon found after spaces back to the
 * main switch. Neither stream is closed here.
 */
package org.beltavex.compiler.ui;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CodeFormatter {
	public static void format(InputStream r, OutputStream w)
	{
		StringBuffer ident = new StringBuffer();
		char c;
		int ch;
		// Holds a lookahead byte read while scanning spaces, or -1 when the next byte must come
		// from the stream.
		int pending = -1;
		String cr = "\n";
		try{
			while((ch = (pending != -1 ? pending : r.read()))!= -1)
			{	
				c = (char)ch;
				pending = -1;
				
				switch(c)
				{
					case ';':
						StringBuffer sb = new StringBuffer();
						sb.append(';');
						sb.append(cr);
						sb.append(ident);
						w.write(sb.toString().getBytes());
						break;
					
					case '{':
						sb = new StringBuffer();
						sb.append(cr);
						sb.append(ident);
						sb.append('{');
						sb.append(cr);
						ident.append("  ");
						sb.append(ident);
						w.write(sb.toString().getBytes());
						break;
					case '}':
						sb = new StringBuffer();
						sb.append(cr);
						// Keeps the indent from going negative when closing braces outnumber
						// opening ones.
						if(ident.length() >= 2)
							ident.delete(ident.length()-2, ident.length());
						sb.append(ident);
						sb.append('}');
						sb.append(cr);

						w.write(sb.toString().getBytes());
						break;
					case ' ':
						sb = new StringBuffer();
						int tmpch = (int)' ';
						// Each whitespace byte in the run, tabs and newlines included, is written
						// as a plain space, so " \t" becomes two spaces.
						while(Character.isWhitespace((char)tmpch))
						{
							sb.append((char)ch);
							tmpch = r.read();
						}
						if(tmpch == -1)
						{
							System.out.println(sb);
							w.write(sb.toString().getBytes());
							return;
						}
						
						char tmpchar = (char)tmpch;
						// After spaces, a quote drops those spaces and any whitespace after the
						// quote, so input "x ' y" comes out as "x'y".
						if(tmpchar == '\"' || tmpchar == '\'')
						{	sb.delete(0, sb.length());
							sb.append(tmpchar);
							tmpch = r.read();
							while(Character.isWhitespace((char)tmpch))
							{
								tmpch = r.read();
							}
							
							if(tmpch == -1)	
							{	w.write(sb.toString().getBytes());
								return;
							}
							else
							{
								// This byte is written as it is and skips the switch, so a ';'
								// here gets no line break.
								sb.append((char)tmpch);
							}
						}
						else if(tmpchar == ';' || tmpchar == '{' || tmpchar == '}')
						{
							pending = tmpch;
						}
						else
						{
							sb.append(tmpchar);
						}
						w.write(sb.toString().getBytes());
						
						break;
					// Only a single quote gets this treatment when met directly. A double quote
					// reaching the switch is copied unchanged by the default branch.
					case '\'':
						sb = new StringBuffer();
						sb.append(c);
						tmpch = r.read();
						while(Character.isWhitespace((char)tmpch))
						{
							tmpch = r.read();
						}
						
						if(tmpch == -1)	
						{	w.write(sb.toString().getBytes());
							return;
						}
						else
						{
							sb.append((char)tmpch);
						}
						w.write(sb.toString().getBytes());
						break;
						
					default:
						w.write((char)c);
				}
			}
		}catch(IOException ex)
		{System.err.println("ERROR!");}

	}

}
