/*
 * Holds one resource ID constant, assigned once in the static initializer below.
 */
package androidx.lifecycle.runtime;

public abstract class R$id {
	public static int view_tree_lifecycle_owner;
	static {
		R$id.view_tree_lifecycle_owner = 2131362839;
	}
}
