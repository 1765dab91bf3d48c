package com.ixtavio.mobad.ads.model;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Where a click on a content item or ad leads: a page opened by the host, or a web page.
 */
public enum ActionType implements WireEnum {
    OPEN_PAGE(1),
    WEB_PAGE(2);

    public static final ProtoAdapter<ActionType> ADAPTER = new EnumAdapter<ActionType>(ActionType.class) {
        @Override
        protected ActionType fromValue(int value) {
            return ActionType.fromValue(value);
        }
    };

    private final int value;

    ActionType(int value) {
        this.value = value;
    }

    public static ActionType fromValue(int value) {
        for (ActionType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }

    @Override
    public int getValue() {
        return value;
    }
}
