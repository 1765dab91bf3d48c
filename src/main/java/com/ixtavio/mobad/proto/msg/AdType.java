package com.ixtavio.mobad.proto.msg;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Ad type of a page in the own ad request.
 */
public enum AdType implements WireEnum {
    DEFAULT(0),
    TYPE_3(3),
    TYPE_6(6);

    public static final ProtoAdapter<AdType> ADAPTER = new EnumAdapter<AdType>(AdType.class) {
        @Override
        protected AdType fromValue(int value) {
            return AdType.fromValue(value);
        }
    };

    private final int value;

    AdType(int value) {
        this.value = value;
    }

    public static AdType fromValue(int value) {
        for (AdType item : values()) {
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
