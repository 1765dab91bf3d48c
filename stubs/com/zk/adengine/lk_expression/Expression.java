// Stand-in: the zk ad engine's attribute expression (the engine is not in the project): a number, or the
// default when the text is missing or not a number; no formulas.
package com.zk.adengine.lk_expression;

import com.zk.adengine.lk_sdk.AdContext;

public class Expression {
    private final String name;
    private final ExpressionListener listener;
    private float value;

    public Expression(AdContext context, String name, String text, float defaultValue, ExpressionListener listener,
            boolean scaled) {
        this.name = name;
        this.listener = listener;
        float parsed = defaultValue;
        if (text != null) {
            try {
                parsed = Float.parseFloat(text.trim());
                if (scaled) {
                    parsed *= context.scale;
                }
            } catch (NumberFormatException ignored) {
            }
        }
        value = parsed;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float newValue) {
        value = newValue;
        if (listener != null) {
            listener.onValue(name, newValue);
        }
    }

    public interface ExpressionListener {
        void onValue(String name, float value);
    }
}
