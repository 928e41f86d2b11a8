/*
 * Checked exception holding a message and the underlying cause, raised when a query expression
 * fails to parse.
 */
package com.calvator.surveillance.model;

public class QueryExpressionException extends Exception
{
	public QueryExpressionException(String message, Throwable cause) {
		super(message, cause);
	}
}
