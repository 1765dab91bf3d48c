package com.ixtavio.cmn.biz.ststrategy;

/**
 * The strategy module's own version, sent with each config request and statistic.
 */
public class StStrategyManager {

    private static final int ST_VER_CODE = 1;

    public static int getStVerCode() {
        return ST_VER_CODE;
    }
}
