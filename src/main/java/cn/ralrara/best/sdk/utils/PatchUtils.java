/*
 * Declares a class with no fields or methods.
 */
package cn.ralrara.best.sdk.utils;

public class PatchUtils {
}
