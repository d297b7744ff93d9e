package compat;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's AppCompat activities; it adds nothing to AppCompatActivity.
 */
public abstract class CompatActivity extends AppCompatActivity {
}
