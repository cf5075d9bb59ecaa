/*
 * Stand-in for the support library's action-bar activity base (android.support.v7.a.f, as the app's
 * shrunk build names it). Not the real library: a plain Activity subclass, so the screens built on
 * it run as ordinary activities.
 */
package android.support.v7.a;

import android.app.Activity;

public class f extends Activity {
}
