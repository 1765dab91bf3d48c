package com.ixtavio.mobad.proto;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Type of a strategy rule: how its items are tried.
 */
public enum RuleType implements WireEnum {
    DEFAULT(0),
    FIRST(1),
    SECOND(2);

    public static final ProtoAdapter<RuleType> ADAPTER = new EnumAdapter<RuleType>(RuleType.class) {
        @Override
        protected RuleType fromValue(int value) {
            return RuleType.fromValue(value);
        }
    };

    private final int value;

    RuleType(int value) {
        this.value = value;
    }

    public static RuleType fromValue(int value) {
        for (RuleType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }

    @Override
    public int getValue() {
        return value;
    }
}
