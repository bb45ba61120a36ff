package org.renvaren.app.lib.common.nativeinit;

import utils.StringUtils;

/**
 * Loads the native library once per process and passes data to its initMobile entry point.
 */
public abstract class NativeLoader
{
	// Loads the native library if needed and initializes it with the given data.
	public static void initialize(byte[] fontData, int styleIndex)
	{
		// The library must be loaded before initMobile is called, or the JVM throws
		// UnsatisfiedLinkError.
		loadNativeLibrary();
		initMobile(fontData, styleIndex);
	}

	// Avoid multiple attempts to load the native library.
	private static boolean loaded = false;

	// Optional path to the native library; when empty, the library is loaded by name.
	private static String libraryPath = null;

	private static void loadNativeLibrary()
	{
		if (loaded)
			return;

		if (StringUtils.isNotEmpty(libraryPath))
			System.load(libraryPath);
		else
			System.loadLibrary("fntmangr");

		// Set only after a load returns, so a load that throws leaves it false and the next call
		// tries again.
		loaded = true;
	}

	public static native void initMobile(byte[] fontData, int styleIndex);
}
