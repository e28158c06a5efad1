package com.cyvarix.jflashcard.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PaidMode {

	/***
	 * Check signature, see if its against our own package
	 */
	public static boolean isPaid(Context ctx, String packageName)
	{
		String basePackage = "com.cyvarix.jflashcard";
		// Any result other than SIGNATURE_MATCH, including either package not being installed,
		// yields false.
		int i = ctx.getPackageManager().checkSignatures(basePackage, packageName);
		return i == PackageManager.SIGNATURE_MATCH ;
	}
}
