/*
 * OBRACUN_GRADIENT simply reuses PzGradient.DEFAULT_GRADIENT instead of defining a gradient.
 */
package rs.evvinor.finansije.util;

import rs.evvinor.swing.util.PzGradient;

public class FinansijeGradientUtil
{
    public static final PzGradient OBRACUN_GRADIENT = PzGradient.DEFAULT_GRADIENT;
    
}
