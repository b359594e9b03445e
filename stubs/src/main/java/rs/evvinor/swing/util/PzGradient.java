// Stands in for the host ERP's gradient: the two colours and the direction a PzPanel paints behind its children.
package rs.evvinor.swing.util;

import java.awt.Color;

import rs.evvinor.swing.PzPanel;

public class PzGradient {

	public static final PzGradient DEFAULT_GRADIENT = new PzGradient(Color.WHITE, new Color(220, 228, 240),
			PzPanel.GRADIENT_SOUTH_NORTH);

	private final Color color1;
	private final Color color2;
	private final int smer;

	public PzGradient(Color color1, Color color2, int smer) {
		this.color1 = color1;
		this.color2 = color2;
		this.smer = smer;
	}

	public Color getColor1() {
		return color1;
	}

	public Color getColor2() {
		return color2;
	}

	public int getSmer() {
		return smer;
	}
}
