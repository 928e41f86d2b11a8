package com.calvator.surveillance.model;

import antlr.RecognitionException;
import antlr.TokenStreamException;
import antlr.collections.AST;

import com.calvator.util.Pair;

import java.io.StringReader;

public class QueryExpression
{
	public static final int IMPORTANCE_LOW = 0;
	public static final int IMPORTANCE_MEDIUM = 1;
	public static final int IMPORTANCE_HIGH = 2;

	public static final String BOOL_PREFIX = "boolean:";

	/**
	 * Create a classic keyword/description/importance search expression.
	 *
	 * @param text substring to look for in keywords or description
	 * @param importance importance level (low, medium, high).
	 * If -1, will not add importance-based criteria to the expression.
	 */
	public static QueryExpression createSearchExpression(String text, int importance) {
		// "door" with importance 2 gives (keyword like '%door%' or description like '%door%')
		// and importance = 2. A quote in the text is doubled, so it stays inside the literal.
		text = text.replace("'", "''");
		StringBuilder exp = new StringBuilder();
		exp.append("(keyword like '%"); exp.append(text); exp.append("%' or ");
		exp.append("description like '%"); exp.append(text); exp.append("%'");
		exp.append(")");

		if (importance != -1) {
			exp.append(" and importance = "); exp.append(importance);
		}

		return new QueryExpression(exp.toString());
	}


	private final String _value;

	public QueryExpression(String value) {
		if (value == null || value.length() == 0) {
			throw new IllegalArgumentException("QueryExpression cannot be null or zero length: " + value);
		}
		_value = value;
	}

	/**
	 * Builds a fresh lexer and parser on every call. Both ANTLR exception kinds are rethrown as
	 * QueryExpressionException.
	 */
	public AST parse() throws QueryExpressionException {
		try {
			QueryExpressionLexer lexer = new QueryExpressionLexer(new StringReader(_value));
			QueryExpressionParser parser = new QueryExpressionParser(lexer);
			parser.expr();
			return parser.getAST();
		} catch (RecognitionException e) {
			throw new QueryExpressionException("Error parsing query expression: " + _value, e);
		} catch (TokenStreamException e) {
			throw new QueryExpressionException("Error parsing query expression: " + _value, e);
		}
	}

	public String getValue() { return _value; }

	@Override
	public String toString() {
		return getValue();
	}

	/**
	 * If the query expression is of the form "keyword like '%abc%' or
	 * description like '%abc%' [and importance = x]" then parse out the
	 * [string, importance] pieces; the importance is null when absent.
	 * Otherwise return a pair with the prefixed boolean expression and a null
	 * importance value.
	 *
	 * @return the pair containing the classic string and optional importance
	 * values parsed from the query expression, or a pair where the first
	 * element identifies the boolean expression and the second element is
	 * null.
	 *
	 * @throws QueryExpressionException for parse errors
	 */
	public Pair<String, Integer> getTextAndImportance() throws QueryExpressionException {
		Pair<String, Integer> pair = null;
		AST ast = parse();
		// A root of type 5 should hold the text part as its first child and the importance part as
		// that child's sibling. Any other root is tried as text alone.
		int type = ast.getType();
		// token types below are those generated for the query expression grammar
		if (type == 5) {
			AST left = ast.getFirstChild();
			int importance = getImportance(left.getNextSibling());
			// Text is kept only when an importance is found alongside it; otherwise the boolean
			// fallback below applies.
			if (importance != -1) {
				String text = getText(left);
				if (text != null) {
					pair = new Pair<String, Integer>(text, importance);
				}
			}
		} else {
			String text = getText(ast);
			if (text != null) {
				pair = new Pair<String, Integer>(text, null);
			}
		}

		// If we didn't find the text and importance above, create a
		// wrapping pair: <boolean:query_expr, null>.
		if (pair == null) {
			// The prefix lets callers tell a free-form expression apart from classic text.
			pair = new Pair<String, Integer>(BOOL_PREFIX + getValue(), null);
		}

		return pair;
	}

	private int getImportance(AST parent) {
		if (parent.getType() == 7) {
			AST left = parent.getFirstChild();
			if (left.getType() == 12) {
				AST right = left.getNextSibling();
				// The importance literal must be an integer, or NumberFormatException escapes.
				return Integer.parseInt(right.getText());
			}
		}
		return -1;
	}

	private String getText(AST parent) {
		int type = parent.getType();
		if (type == 4) {
			AST left = parent.getFirstChild();
			AST right = left.getNextSibling();
			if (left.getType() == 9
				&& right.getType() == 9)
			{
				String keyword = getTextFromKeywordOrDescription(left);
				String desc = getTextFromKeywordOrDescription(right);
				// Keyword and description must carry the same text, as createSearchExpression
				// writes them. Different texts fall back to the boolean form.
				if (keyword != null && keyword.equals(desc)) {
					return keyword;
				}
			}
		}
		return null;
	}

	private String getTextFromKeywordOrDescription(AST parent) {
		AST left = parent.getFirstChild();
		if (left.getType() == 11
			|| left.getType() == 6)
		{
			String text = left.getNextSibling().getText();
			if (text.startsWith("'%") && text.endsWith("%'")) {
				// Strips the leading '% and the trailing %', and undoes doubled quotes, so
				// '%door%' yields door.
				return text.substring(2, (text.length() - 2)).replace("''", "'");
			}
		}
		return null;
	}
}
