/*
 * Declares a deprecated checked exception type with no members of its own.
 */
package cn.ralrara.best.sdk.crash;

@Deprecated
public class CrashHandler extends Exception {
}
