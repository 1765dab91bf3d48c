package com.ixtavio.mobad.ui;

import android.view.View;

/**
 * Supplies a view that the host builds on demand (for example the host's own bottom area).
 */
public interface ClickListener {
    View createView();
}
