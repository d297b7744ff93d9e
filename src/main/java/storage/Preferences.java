/*
 * Opens the private SharedPreferences file named by NAME; the class cannot be instantiated, so
 * only of is used.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The audience SDK's own private preferences file.
 */
public final class Preferences {
	public static final String NAME = "glimr_sdk";
	
	private Preferences() {
	}
	
	public static SharedPreferences of(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}
}
