/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity: an Activity that loads the engine's native
 * library (libcocos2dlua, built by the pom from stubs/native/cocos2dlua.c), runs "GL thread" work
 * on the main looper, and tells Cocos2dxHelper which activity is current and whether it is visible.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public class Cocos2dxActivity extends Activity {

	static {
		try {
			System.loadLibrary("cocos2dlua");
		} catch (UnsatisfiedLinkError e) {
			loadCopy(e);
		}
	}

	/**
	 * Robolectric may load this class again in another class loader, and the JVM lets a library
	 * belong to one class loader only: that loader gets a temporary copy of the library.
	 */
	private static void loadCopy(UnsatisfiedLinkError cause) {
		String name = System.mapLibraryName("cocos2dlua");
		for (String dir : System.getProperty("java.library.path", "").split(File.pathSeparator)) {
			File lib = new File(dir, name);
			if (lib.isFile()) {
				try {
					Path copy = Files.createTempFile("cocos2dlua", ".so");
					copy.toFile().deleteOnExit();
					Files.copy(lib.toPath(), copy, StandardCopyOption.REPLACE_EXISTING);
					System.load(copy.toString());
					return;
				} catch (IOException io) {
					cause.addSuppressed(io);
				}
			}
		}
		throw cause;
	}

	/** The engine runs this on its GL thread; here it is queued on the main looper. */
	public void runOnGLThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cocos2dxHelper.init(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Cocos2dxHelper.setActivityVisible(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Cocos2dxHelper.setActivityVisible(false);
	}
}
