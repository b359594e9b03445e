/*
 * Declares an empty class with no fields or methods.
 */
package rs.evvinor.finansije.engine.izvod;

public class ShemaFinder {
}
