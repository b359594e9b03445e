// Stands in for the host ERP's class rs.evvinor.util.PzExpressionParser: a small expression evaluator written from the module's callers.
package rs.evvinor.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Recursive-descent evaluator for expressions such as {@code round(1200.5*0.2)}, {@code sum(1,2,3)},
 * {@code 'V' == 'V' && 3 > 2} or {@code upper('abc')}. Values are Double, String or Boolean.
 * Precedence, lowest first: ||, &&, comparisons, + -, * /, unary - and !.
 */
public class PzExpressionParser {

	/** Raised for empty input, syntax errors, unknown functions and type mismatches. */
	public static class PzExpressionParserException extends Exception {
		private static final long serialVersionUID = 1L;

		public PzExpressionParserException(String message) {
			super(message);
		}

		public PzExpressionParserException(String message, Throwable cause) {
			super(message, cause);
		}
	}

	private static final Pattern STRING = Pattern.compile("'((?:[^']++|'')*+)'");
	private static final Pattern NUMBER = Pattern.compile("(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");
	private static final Pattern NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");
	private static final String[] COMPARISONS = { "==", "!=", "<=", ">=", "<", ">" };

	private final String src;
	private int pos;

	private PzExpressionParser(String src) {
		this.src = src;
	}

	public static Double getDouble(String expr) throws PzExpressionParserException {
		Object v = evaluate(expr);
		if (v instanceof Double d) {
			return d;
		}
		throw new PzExpressionParserException("Expression is not numeric: " + expr);
	}

	public static Boolean getBoolean(String expr) throws PzExpressionParserException {
		Object v = evaluate(expr);
		if (v instanceof Boolean b) {
			return b;
		}
		throw new PzExpressionParserException("Expression is not boolean: " + expr);
	}

	public static String getString(String expr) throws PzExpressionParserException {
		return toText(evaluate(expr));
	}

	private static Object evaluate(String expr) throws PzExpressionParserException {
		if (expr == null || expr.isBlank()) {
			throw new PzExpressionParserException("Empty expression");
		}
		PzExpressionParser p = new PzExpressionParser(expr);
		Object v = p.parseOr();
		if (p.peek() != '\0') {
			throw p.error("Unexpected '" + p.src.charAt(p.pos) + "'");
		}
		return v;
	}

	private Object parseOr() throws PzExpressionParserException {
		Object left = parseAnd();
		while (accept("||")) {
			boolean l = asBoolean(left, "||");
			left = asBoolean(parseAnd(), "||") || l;
		}
		return left;
	}

	private Object parseAnd() throws PzExpressionParserException {
		Object left = parseComparison();
		while (accept("&&")) {
			boolean l = asBoolean(left, "&&");
			left = asBoolean(parseComparison(), "&&") && l;
		}
		return left;
	}

	private Object parseComparison() throws PzExpressionParserException {
		Object left = parseAdditive();
		for (String op = acceptAny(COMPARISONS); op != null; op = acceptAny(COMPARISONS)) {
			Object right = parseAdditive();
			int c;
			if (left instanceof Double l && right instanceof Double r) {
				c = l == r.doubleValue() ? 0 : Double.compare(l, r); // so 0 == -0
			} else if (left instanceof String l && right instanceof String r) {
				c = l.compareTo(r);
			} else if (op.equals("==") || op.equals("!=")) {
				c = left.equals(right) ? 0 : 1; // booleans, or values of different types
			} else {
				throw error("Cannot compare " + typeName(left) + " with " + typeName(right) + " using " + op);
			}
			left = switch (op) {
				case "==" -> c == 0;
				case "!=" -> c != 0;
				case "<" -> c < 0;
				case ">" -> c > 0;
				case "<=" -> c <= 0;
				default -> c >= 0;
			};
		}
		return left;
	}

	private Object parseAdditive() throws PzExpressionParserException {
		Object left = parseMultiplicative();
		for (String op = acceptAny("+", "-"); op != null; op = acceptAny("+", "-")) {
			Object right = parseMultiplicative();
			if (op.equals("+") && (left instanceof String || right instanceof String)) {
				left = toText(left) + toText(right);
			} else {
				double l = asDouble(left, op), r = asDouble(right, op);
				left = number(op.equals("+") ? l + r : l - r);
			}
		}
		return left;
	}

	private Object parseMultiplicative() throws PzExpressionParserException {
		Object left = parseUnary();
		for (String op = acceptAny("*", "/"); op != null; op = acceptAny("*", "/")) {
			double l = asDouble(left, op), r = asDouble(parseUnary(), op);
			if (op.equals("/") && r == 0) {
				throw error("Division by zero");
			}
			left = number(op.equals("*") ? l * r : l / r);
		}
		return left;
	}

	private Object parseUnary() throws PzExpressionParserException {
		if (accept("-")) {
			return number(-asDouble(parseUnary(), "-"));
		}
		if (accept("!")) {
			return !asBoolean(parseUnary(), "!");
		}
		return parsePrimary();
	}

	private Object parsePrimary() throws PzExpressionParserException {
		char c = peek();
		if (c == '(') {
			pos++;
			Object v = parseOr();
			expect(')');
			return v;
		}
		Matcher m = STRING.matcher(src).region(pos, src.length());
		if (m.lookingAt()) {
			pos = m.end();
			return m.group(1).replace("''", "'"); // '' inside a literal stands for one quote
		}
		if (c == '\'') {
			throw error("Unterminated string literal");
		}
		m = NUMBER.matcher(src).region(pos, src.length());
		if (m.lookingAt()) {
			pos = m.end();
			return number(Double.parseDouble(m.group()));
		}
		m = NAME.matcher(src).region(pos, src.length());
		if (m.lookingAt()) {
			pos = m.end();
			String name = m.group().toLowerCase(Locale.ROOT);
			if (accept("(")) {
				List<Object> args = new ArrayList<>();
				if (!accept(")")) {
					do {
						args.add(parseOr());
					} while (accept(","));
					expect(')');
				}
				return call(name, args);
			}
			if (name.equals("true") || name.equals("false")) {
				return Boolean.valueOf(name);
			}
			throw error("Unknown identifier '" + name + "'");
		}
		throw error(c == '\0' ? "Unexpected end of expression" : "Unexpected '" + c + "'");
	}

	private Object call(String name, List<Object> args) throws PzExpressionParserException {
		int n = args.size();
		switch (name) {
			case "sum":
				double sum = 0;
				for (Object a : args) {
					sum += asDouble(a, name);
				}
				return number(sum);
			case "min":
			case "max":
				if (n == 0) {
					break;
				}
				double r = asDouble(args.get(0), name);
				for (Object a : args) {
					r = name.equals("min") ? Math.min(r, asDouble(a, name)) : Math.max(r, asDouble(a, name));
				}
				return r;
			case "round":
				if (n == 1 || n == 2) {
					int scale = n == 2 ? (int) Math.round(asDouble(args.get(1), name)) : 2;
					return BigDecimal.valueOf(asDouble(args.get(0), name)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
				}
				break;
			case "abs":
			case "upper":
			case "lower":
			case "trim":
				if (n != 1) {
					break;
				}
				Object a = args.get(0);
				return switch (name) {
					case "abs" -> Math.abs(asDouble(a, name));
					case "upper" -> toText(a).toUpperCase(Locale.ROOT);
					case "lower" -> toText(a).toLowerCase(Locale.ROOT);
					default -> toText(a).trim();
				};
			default:
				throw error("Unknown function '" + name + "'");
		}
		throw error("Function '" + name + "' does not take " + n + " argument(s)");
	}

	private Double number(double d) throws PzExpressionParserException {
		if (Double.isNaN(d) || Double.isInfinite(d)) {
			throw error("Numeric result is not finite");
		}
		return d;
	}

	private double asDouble(Object v, String op) throws PzExpressionParserException {
		return as(Double.class, v, op);
	}

	private boolean asBoolean(Object v, String op) throws PzExpressionParserException {
		return as(Boolean.class, v, op);
	}

	private <T> T as(Class<T> type, Object v, String op) throws PzExpressionParserException {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		throw error("'" + op + "' expects a " + (type == Double.class ? "number" : "boolean") + ", got " + typeName(v));
	}

	private static String typeName(Object v) {
		return v instanceof Double ? "number" : v instanceof Boolean ? "boolean" : "string";
	}

	/** Text form of a value: strings as is, whole numbers without ".0", other numbers in plain decimal. */
	private static String toText(Object v) {
		return v instanceof Double d ? BigDecimal.valueOf(d).stripTrailingZeros().toPlainString() : String.valueOf(v);
	}

	/** Skips whitespace and returns the next character, or '\0' at the end. */
	private char peek() {
		while (pos < src.length() && Character.isWhitespace(src.charAt(pos))) {
			pos++;
		}
		return pos < src.length() ? src.charAt(pos) : '\0';
	}

	private boolean accept(String token) {
		peek();
		if (src.startsWith(token, pos)) {
			pos += token.length();
			return true;
		}
		return false;
	}

	private String acceptAny(String... tokens) {
		for (String t : tokens) {
			if (accept(t)) {
				return t;
			}
		}
		return null;
	}

	private void expect(char c) throws PzExpressionParserException {
		if (peek() != c) {
			throw error("Expected '" + c + "'");
		}
		pos++;
	}

	private PzExpressionParserException error(String message) {
		return new PzExpressionParserException(message + " at position " + pos + " in: " + src);
	}
}
