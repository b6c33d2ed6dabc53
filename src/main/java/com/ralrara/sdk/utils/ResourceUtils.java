/*
 * Looks up resource ids by name at runtime. Each method passes a fixed resource type and the
 * context's own package name to Resources.getIdentifier. This lets callers reach strings, colors,
 * drawables, styles, layouts, view ids and dimensions from name strings. A name with no matching
 * resource yields 0, so callers should check for 0 before using the id.
 */
package com.ralrara.sdk.utils;

import android.content.Context;

/**
 * 按名称获取资源id
 */
public class ResourceUtils {
    /**
     * 获取一个字符串id
     */
    public static int getStringId(Context context, String stringName) {
        // Only the package from context.getPackageName() is searched. For example, the name
        // "app_name" returns the same id as a string resource declared under that name.
        return context.getResources().getIdentifier(stringName, "string",
                context.getPackageName());
    }

    /**
     * 获取到一个颜色id
     */
    public static int getColorId(Context context, String colorName) {
        return context.getResources().getIdentifier(colorName, "color",
                context.getPackageName());
    }

    /**
     * 获取到一个资源id
     */
    public static int getDrawableId(Context context, String drawableName) {
        return context.getResources().getIdentifier(drawableName, "drawable",
                context.getPackageName());
    }

    /**
     * 获取一个样式id
     */
    public static int getStyleId(Context context, String styleName) {
        return context.getResources().getIdentifier(styleName, "style",
                context.getPackageName());
    }

    /**
     * 获取一个xml布局id
     */
    public static int getLayoutId(Context context, String layoutName) {
        return context.getResources().getIdentifier(layoutName, "layout",
                context.getPackageName());
    }

    /**
     * 获取一个标识id
     */
    public static int getId(Context context, String idName) {
        // The "id" type covers ids declared in layouts or id resource files.
        return context.getResources().getIdentifier(idName, "id",
                context.getPackageName());
    }

    /**
     * 获取到长度id
     */
    public static int getDimenId(Context context, String dimenName) {
        return context.getResources().getIdentifier(dimenName, "dimen",
                context.getPackageName());
    }

}
