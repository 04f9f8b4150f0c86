/*
 * Declares an empty TabActivity subclass with no members of its own.
 */
package com.dalnetix.assistance.core.base;

import android.app.TabActivity;

public class AXATabActivity extends TabActivity {

}
