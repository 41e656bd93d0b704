package com.xm.quarotix.library_base;

import android.content.Context;
import android.util.Log;

/**
 * 用于获取布局、图片、颜色等资源文件id，在sdk使用中
 * 
 */
public class QuarotixAQUniR {

	/**
	 * Overloads that take a Context resolve in that context and never log. The String-only
	 * overloads use PlatformInfo's context and log when nothing is found. Every lookup returns 0
	 * for an unknown name.
	 */
	private static final String	LAYOUT	= "layout";

	private static final String	ID		= "id";

	private static final String	DRAWABLE	= "drawable";

	private static final String	COLOR	= "color";

	private static final String	DIMEN	= "dimen";

	/**
	 * Used only for the not-found log in getResourcesIdByName.
	 */
	private static final String	TAG		= "SDK";

	private static final String	RAW		= "raw";

	private static final String	STRING	= "string";

	private static final String	STYLE	= "style";

	private static final String	ANIM	= "anim";

	public static int getAnimId(Context context, String name) {
		return context.getResources().getIdentifier(name, ANIM, context.getPackageName());
	}

	/**
	 * @param name
	 *            在 assets/res/values/colors.xml中添加color,  可通过<color name="imagecolor"></color>得到ID
	 * @return Color
	 */
	public static int getColorId(Context context, String name) {
		return context.getResources().getIdentifier(name, COLOR, context.getPackageName());
	}

	/**
	 * @param name
	 *            在 assets/res/values/colors.xml中添加color,如  <color name="imagecolor"></color>
	 * @return Color
	 */
	public static int getColorId(String name) {
		return getResourcesIdByName(COLOR, name);
	}

	/**
	 * @param name
	 *            在 assets/res/values/dimens.xml中添加一个 dimen ,如  <dimen name= "text_size_small" >14sp</dimen>
	 * @return dimen
	 */
	public static int getDimenId(String name) {
		return getResourcesIdByName(DIMEN, name);
	}

	public static int getDrawableId(Context context, String name) {
		return context.getResources().getIdentifier(name, DRAWABLE,
				context.getPackageName());
	}

	/**
	 * @param name
	 *            在 assets/res/drawable 文件中添加图片名称xxx ,可通过   R.drawable.xxx得到
	 * @return Drawable
	 */
	public static int getDrawableId(String name) {
		return getResourcesIdByName(DRAWABLE, name);
	}

	/**
	 * @param name
	 *            assets/res/layout/****.xml, 即****
	 * @return Layout
	 */
	public static int getLayoutId(Context context, String name) {
		return context.getResources().getIdentifier(name, LAYOUT,
				context.getPackageName());
	}

	/**
	 * @param name
	 *            assets/res/layout/****.xml, 即****
	 * @return Layout
	 */
	public static int getLayoutId(String name) {
		return getResourcesIdByName(LAYOUT, name);
	}

	/**
	 * @param name
	 *            assets/res/raw
	 * @return raw
	 */

	public static int getRawId(String name) {
		return getResourcesIdByName(RAW, name);
	}

	/**
	 * PlatformInfo.getContext() must return a Context before any String-only overload runs,
	 * otherwise the dereference throws.
	 */
	private static int getResourcesIdByName(String type, String resName) {
		// 通过平台保存的Context查找资源id，找不到时记录日志
		Context context = PlatformInfo.getContext();
		int id = context.getResources().getIdentifier(resName, type,
				context.getPackageName());
		// 0 is never a valid resource id, so it marks a miss. The 0 is still returned, so callers
		// must check it.
		if (id == 0) {
			Log.e(TAG, "找不到" + type + "." + resName);
		}
		return id;
	}

	/**
	 * @param name
	 *            在 assets/res/values/strings.xml中添加string ,可通过  R.string.****得到
	 * @return String
	 */
	public static int getStringId(Context context, String name) {
		return context.getResources().getIdentifier(name, STRING,
				context.getPackageName());
	}

	/**
	 * @param name
	 *            在 assets/res/values/strings.xml中添加string ,可通过  R.string.****得到
	 * @return String
	 */
	public static int getStringId(String name) {
		return getResourcesIdByName(STRING, name);
	}

	/**
	 * @param name
	 *            筛选字符串，可通过R.style.*****或R.style.******. 得到
	 * @return Style
	 */
	public static int getStyleId(Context context, String name) {
		return context.getResources().getIdentifier(name, STYLE,
				context.getPackageName());
	}

	/**
	 * @param name
	 *            筛选字符串，可通过R.style.*****或R.style.******. 得到
	 * @return Style
	 */
	public static int getStyleId(String name) {
		return getResourcesIdByName(STYLE, name);
	}

	public static int getStyleableId(Context context, String name) {
		return context.getResources().getIdentifier(name, "styleable", context.getPackageName());
	}

	public static int getViewID(Context context, String name) {
		return context.getResources().getIdentifier(name, ID,
				context.getPackageName());
	}

	/**
	 * DialogUtil's probe for its optional close button comes through here, so a layout without
	 * that button produces an error log.
	 */
	public static int getViewID(String name) {
		return getResourcesIdByName(ID, name);
	}
}
