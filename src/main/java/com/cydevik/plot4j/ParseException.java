/*
 * Checked exception that prefixes the engine's message with the column position inside the
 * function text.
 */
package com.cydevik.plot4j;

public class ParseException extends Exception {
	
	private int columnNumber;
	private String originalMessage;
	
	public ParseException(String msg, int colNum) {
		originalMessage = msg;
		columnNumber = colNum;
	}

	@Override
	public String getMessage() {
		// Builds the message from the stored fields, because nothing is passed to the superclass
		// constructor.
		return "Parse Error at position " + columnNumber + "\n" + originalMessage;
	}
	
}
