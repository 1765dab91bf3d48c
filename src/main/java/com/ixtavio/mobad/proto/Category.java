package com.ixtavio.mobad.proto;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Provider category of a strategy item, rule or report; the value is the provider type.
 */
public enum Category implements WireEnum {
    DEFAULT(0),
    FIRST(1),
    SECOND(2),
    THIRD(3),
    FOURTH(4),
    FIFTH(5),
    SIXTH(6),
    SEVENTH(7),
    EIGHTH(8);

    public static final ProtoAdapter<Category> ADAPTER = new EnumAdapter<Category>(Category.class) {
        @Override
        protected Category fromValue(int value) {
            return Category.fromValue(value);
        }
    };

    private final int value;

    Category(int value) {
        this.value = value;
    }

    public static Category fromValue(int value) {
        for (Category category : values()) {
            if (category.value == value) {
                return category;
            }
        }
        return null;
    }

    @Override
    public int getValue() {
        return value;
    }
}
