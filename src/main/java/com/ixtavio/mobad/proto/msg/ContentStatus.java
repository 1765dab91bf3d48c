package com.ixtavio.mobad.proto.msg;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Content status of the own ad request.
 */
public enum ContentStatus implements WireEnum {
    DEFAULT(0),
    STATUS_1(1),
    STATUS_2(2);

    public static final ProtoAdapter<ContentStatus> ADAPTER = new EnumAdapter<ContentStatus>(ContentStatus.class) {
        @Override
        protected ContentStatus fromValue(int value) {
            return ContentStatus.fromValue(value);
        }
    };

    private final int value;

    ContentStatus(int value) {
        this.value = value;
    }

    public static ContentStatus fromValue(int value) {
        for (ContentStatus item : values()) {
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
