/*
 * Empty abstract activity that adds nothing to CompatActivity; subclasses supply all behaviour.
 */
package webview;

import compat.CompatActivity;

public abstract class BaseWebActivity extends CompatActivity {
}
