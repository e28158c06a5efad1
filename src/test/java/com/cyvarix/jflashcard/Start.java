/*
 * Finds the launcher through the package manager's launch intent instead of naming a class, starts
 * it with that intent, and prints its title and then each item of its android.R.id.list view, one
 * per line.
 */
package com.cyvarix.jflashcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start command: mvn test -Dtest=Start. Robolectric starts the launcher and this prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Class.forName throws if the named class is absent, and asSubclass throws
		// ClassCastException if it is not an Activity.
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		System.out.println(activity.getTitle());
		// A ListActivity provides a view with this id; a launcher without one would give null
		// here.
		ListView list = activity.findViewById(android.R.id.list);
		for (int i = 0; i < list.getCount(); i++)
			System.out.println(list.getItemAtPosition(i));
	}
}
