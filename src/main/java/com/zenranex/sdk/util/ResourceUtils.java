/*
 * Looks up a resource id by name and type in the context's own package.
 */
package com.zenranex.sdk.util;

import android.content.Context;

public class ResourceUtils {

	/** 按名称查找本包资源，找不到时为 0 */
	public static int getResID(Context ctx, String name, String type) {
		return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
	}
}
