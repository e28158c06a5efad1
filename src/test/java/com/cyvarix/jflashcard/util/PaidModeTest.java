/*
 * Checks PaidMode.isPaid against signatures held by Robolectric's package manager shadow. It
 * returns true for the installed package signed like the app's own package, and false both before
 * that package is installed and for a package signed differently.
 */
package com.cyvarix.jflashcard.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class PaidModeTest {

	@Test
	public void paidOnlyWhenSignedLikeTheApp() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		// Gives the app's own package a signature to compare against; the named package is not
		// installed yet, so isPaid is false.
		pm.getInternalMutablePackageInfo("com.cyvarix.jflashcard").signatures = new Signature[] { new Signature("0a0b") };
		assertFalse(PaidMode.isPaid(app, "com.cyvarix.jflashcard.paid"));

		install(pm, "com.cyvarix.jflashcard.paid", "0a0b");
		install(pm, "com.example.other", "0c0d");
		assertTrue(PaidMode.isPaid(app, "com.cyvarix.jflashcard.paid"));
		assertFalse(PaidMode.isPaid(app, "com.example.other"));
	}

	/**
	 * Registers a minimal PackageInfo whose one signature is built from the given hex string.
	 */
	private static void install(ShadowPackageManager pm, String name, String signature) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.signatures = new Signature[] { new Signature(signature) };
		pm.installPackage(info);
	}
}
