/*
 * Holds one attribute resource ID constant, set when the class first initializes.
 */
package androidx.recyclerview;

public abstract class R$attr {
	public static int recyclerViewStyle;
	static {
		R$attr.recyclerViewStyle = 2130969538;
	}
}
