package app;

public final class ResourceIds
{
	public static final int[] layoutResIds = new int[]{
			2130903680,
	};
}
