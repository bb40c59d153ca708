/*
 * Defines attribute ID arrays and, for the RecyclerView array only, index constants that name the
 * slot of each attribute in that array. All fields are public, static and non-final, and receive
 * their values in the static initializer when the class first loads.
 */
package androidx.recyclerview;

public abstract class R$styleable {
	public static int[] ColorStateListItem;
	public static int[] FontFamily;
	public static int[] FontFamilyFont;
	public static int[] GradientColor;
	public static int[] GradientColorItem;
	/**
	 * Twelve IDs in ascending order; each RecyclerView_ index constant below is a position in this
	 * array.
	 */
	public static int[] RecyclerView;
	public static int RecyclerView_android_clipToPadding;
	public static int RecyclerView_android_descendantFocusability;
	public static int RecyclerView_android_orientation;
	public static int RecyclerView_fastScrollEnabled;
	public static int RecyclerView_fastScrollHorizontalThumbDrawable;
	public static int RecyclerView_fastScrollHorizontalTrackDrawable;
	public static int RecyclerView_fastScrollVerticalThumbDrawable;
	public static int RecyclerView_fastScrollVerticalTrackDrawable;
	public static int RecyclerView_layoutManager;
	public static int RecyclerView_reverseLayout;
	public static int RecyclerView_spanCount;
	public static int RecyclerView_stackFromEnd;
	static {
		// Assignment order does not matter, since each constant is a fixed slot:
		// RecyclerView_layoutManager = 8 picks RecyclerView[8] = 2130969233, and
		// RecyclerView_spanCount = 10 picks RecyclerView[10] = 2130969645.
		R$styleable.RecyclerView_android_orientation = 0;
		R$styleable.RecyclerView_android_clipToPadding = 1;
		R$styleable.RecyclerView_android_descendantFocusability = 2;
		R$styleable.RecyclerView_layoutManager = 8;
		R$styleable.RecyclerView_spanCount = 10;
		R$styleable.RecyclerView_reverseLayout = 9;
		R$styleable.RecyclerView_stackFromEnd = 11;
		R$styleable.RecyclerView_fastScrollEnabled = 3;
		R$styleable.RecyclerView_fastScrollHorizontalThumbDrawable = 4;
		R$styleable.RecyclerView_fastScrollHorizontalTrackDrawable = 5;
		R$styleable.RecyclerView_fastScrollVerticalThumbDrawable = 6;
		R$styleable.RecyclerView_fastScrollVerticalTrackDrawable = 7;
		R$styleable.RecyclerView = new int[] { 16842948, 16842987, 16842993, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969233, 2130969546, 2130969645, 2130969729 };
		// These five arrays have no index constants in this class, so their entries are reached by
		// position only.
		R$styleable.ColorStateListItem = new int[] { 16843173, 16843551, 16844359, 2130968628, 2130969219 };
		R$styleable.FontFamilyFont = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969111, 2130969121, 2130969122, 2130969123, 2130969942 };
		R$styleable.FontFamily = new int[] { 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120 };
		R$styleable.GradientColorItem = new int[] { 16843173, 16844052 };
		R$styleable.GradientColor = new int[] { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
	}
}
