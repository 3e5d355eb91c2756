/*
 * Page base where the title is both the form title and the spoken prompt, and where clicks arrive
 * as CommandListItem.
 */
package com.elvator.support.ui;

import com.elvator.common.CmdListItem;
import com.elvator.common.CommandListItem;

/**
 * A CommonListSimpleAdapter whose prompt is its title and whose rows are CommandListItems.
 */
public abstract class CommonListPage extends CommonListSimpleAdapter {

    public CommonListPage(CommonListActivity activity) {
        super(activity);
    }

    public abstract void onItemClick(CommandListItem listItem);

    public abstract String getTitle();

    @Override
    public String getPromptText() {
        return getTitle();
    }

    @Override
    public void onCmdItemClicked(CmdListItem item) {
        // Every row not handled by a listener must be a CommandListItem; a plain CmdListItem
        // throws ClassCastException here.
        onItemClick((CommandListItem) item);
    }
}
