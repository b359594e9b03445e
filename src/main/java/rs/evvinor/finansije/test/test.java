/*
 * Prints the current user's home directory from the user.home system property.
 */
package rs.evvinor.finansije.test;

public class test
{
    public static void main(String[] args)
    {
        System.out.println("User Home Path: " + System.getProperty("user.home"));
    }
}
