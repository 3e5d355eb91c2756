/*
 * Thin ListTouchFormActivity where enter pushes a page as a new form and back pops one, finishing
 * the screen once none remain.
 */
package com.elvator.support.ui;

import com.elvator.common.ListTouchFormActivity;

/**
 * A list screen that moves between pages.
 */
public class CommonListActivity extends ListTouchFormActivity {

    public void enter(MenuHandler page) {
        enterMenu(page);
    }

    public void back() {
        backToPreviousForm(this);
    }
}
