// Stand-in for the MSA OAID SDK's JLibrary (loads its native part). Nothing to load here: the
// device ids it would give are simply never there.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
