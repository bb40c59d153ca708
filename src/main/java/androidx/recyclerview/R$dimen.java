/*
 * Holds three dimension resource ID constants, assigned consecutive values in the static
 * initializer when the class loads.
 */
package androidx.recyclerview;

public abstract class R$dimen {
	public static int fastscroll_default_thickness;
	public static int fastscroll_margin;
	public static int fastscroll_minimum_range;
	static {
		R$dimen.fastscroll_default_thickness = 2131165536;
		R$dimen.fastscroll_margin = 2131165537;
		R$dimen.fastscroll_minimum_range = 2131165538;
	}
}
