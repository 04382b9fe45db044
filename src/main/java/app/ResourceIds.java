/*
 * Holds a single-entry array of attribute ids, named for a custom text view's styleable
 * attributes.
 */
package app;

public final class ResourceIds
{
	public static final int[] customTextViewAttrs = new int[]{
			2130903680,
	};
}
