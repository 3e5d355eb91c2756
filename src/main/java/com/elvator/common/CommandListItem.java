/*
 * The same row as CmdListItem, but cmdId is final, so it keeps the constructor's id even if the
 * inherited public id is reassigned.
 */
package com.elvator.common;

/**
 * A CmdListItem whose id is read as cmdId.
 */
public class CommandListItem extends CmdListItem {
    public final int cmdId;

    public CommandListItem(int cmdId, String label) {
        this(cmdId, label, null);
    }

    public CommandListItem(int cmdId, String label, String value) {
        super(cmdId, label, value);
        this.cmdId = cmdId;
    }
}
