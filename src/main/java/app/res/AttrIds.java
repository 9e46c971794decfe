/*
 * Declares named int constants whose values ascend in the same order as the names sort
 * alphabetically, from alpha to ttcIndex.
 */
package app.res;

/**
 * Every field is a static final int with a literal initializer, so javac copies each value into
 * the classes that read it, and a changed value reaches only classes recompiled against this one.
 */
public final class AttrIds {
	public static final int alpha = 2130968624;
	public static final int font = 2130969019;
	public static final int fontProviderAuthority = 2130969021;
	public static final int fontProviderCerts = 2130969022;
	public static final int fontProviderFetchStrategy = 2130969023;
	public static final int fontProviderFetchTimeout = 2130969024;
	public static final int fontProviderPackage = 2130969025;
	public static final int fontProviderQuery = 2130969026;
	public static final int fontProviderSystemFontFamily = 2130969027;
	public static final int fontStyle = 2130969028;
	public static final int fontVariationSettings = 2130969029;
	public static final int fontWeight = 2130969030;
	public static final int lStar = 2130969119;
	public static final int nestedScrollViewStyle = 2130969311;
	public static final int queryPatterns = 2130969380;
	public static final int shortcutMatchRequired = 2130969422;
	public static final int ttcIndex = 2130969645;
}
