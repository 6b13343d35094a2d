package brasaria.android.pay;

import android.content.Context;

/**
 * Finds the app's resources by name.
 */
public class Brasaria_GetResId {
	/** The id of resource name of the given type ("string", "layout", "id", ...), 0 when there is none. */
	public static int GetId(Context ctx, String name, String type) {
		return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
	}

	/** The text of string resource name, "" when there is none. */
	public static String GetString(Context ctx, String name) {
		int id = GetId(ctx, name, "string");
		return id == 0 ? "" : ctx.getString(id);
	}
}
