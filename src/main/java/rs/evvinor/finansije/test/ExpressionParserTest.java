/*
 * Prints the result of a boolean string comparison evaluated by PzExpressionParser, as a manual
 * check.
 */
package rs.evvinor.finansije.test;

import rs.evvinor.util.PzExpressionParser;

public class ExpressionParserTest
{

    public static void main(String[] args) throws Exception
    {
        test();
    }

    private static void test() throws PzExpressionParser.PzExpressionParserException
    {
        // Compares two unequal quoted literals through the parser.
        System.out.println(PzExpressionParser.getBoolean("'A' == 'C'"));
    }

}
