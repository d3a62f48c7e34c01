package com.mobvista.msdk.core.ui;

import android.app.Fragment;

/**
 * Base of the wall fragments.
 */
public abstract class AppWallBase extends Fragment {
}
