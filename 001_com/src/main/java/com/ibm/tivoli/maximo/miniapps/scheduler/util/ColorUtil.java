/*
 * Every public method parses the text into an AWT Color, then writes it back in one CSS form. Text
 * that does not parse comes back unchanged.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.util;

import java.awt.Color;

/** Colours as the grid's CSS takes them: "#rrggbb" (or "rgba(...)"), from "#rgb", "#rrggbb" or a number. */
public class ColorUtil {

	/** The colour as "#rrggbb"; null or an unreadable value stays as it is. */
	public static String toColor(String color) {
		Color c = parse(color);
		return c == null ? color : String.format("#%02X%02X%02X", c.getRed(), c.getGreen(), c.getBlue());
	}

	public static String toDarkerColor(String color) {
		Color c = parse(color);
		// AWT's darker() and brighter() step each component down or up by a fixed factor.
		return c == null ? color : toColor(c.darker());
	}

	public static String toLighterColor(String color) {
		Color c = parse(color);
		return c == null ? color : toColor(c.brighter());
	}

	/** The colour with the alpha (0 to 1) as "rgba(r,g,b,a)". */
	public static String toRGBACSS(String color, float alpha) {
		Color c = parse(color);
		return c == null ? color : "rgba(" + c.getRed() + "," + c.getGreen() + "," + c.getBlue() + "," + alpha + ")";
	}

	private static String toColor(Color c) {
		return String.format("#%02X%02X%02X", c.getRed(), c.getGreen(), c.getBlue());
	}

	private static Color parse(String color) {
		if (color == null)
			return null;
		String s = color.trim();
		try {
			if (s.startsWith("#") && s.length() == 4)
				s = "#" + s.charAt(1) + s.charAt(1) + s.charAt(2) + s.charAt(2) + s.charAt(3) + s.charAt(3);
			return Color.decode(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
