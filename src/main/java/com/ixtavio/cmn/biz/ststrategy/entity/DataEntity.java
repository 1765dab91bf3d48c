package com.ixtavio.cmn.biz.ststrategy.entity;

import java.util.Map;

/**
 * The data of a strategy config: the strategy, the encrypt keys and the meta entries by data type.
 */
public class DataEntity {

    public final StrategyEntity strategyEntity;
    public final EncryptEntity encryptEntity;
    public final Map<String, MetaEntity> metaEntityMap;

    private DataEntity(Builder builder) {
        strategyEntity = builder.strategyEntity;
        encryptEntity = builder.encryptEntity;
        metaEntityMap = builder.metaEntityMap;
    }

    @Override
    public String toString() {
        return "DataEntity{strategyEntity=" + strategyEntity + ", encryptEntity=" + encryptEntity
                + ", metaEntityMap=" + metaEntityMap + "}";
    }

    public static class Builder {
        private StrategyEntity strategyEntity;
        private EncryptEntity encryptEntity;
        private Map<String, MetaEntity> metaEntityMap;

        public Builder setStrategyEntity(StrategyEntity strategyEntity) {
            this.strategyEntity = strategyEntity;
            return this;
        }

        public Builder setEncryptEntity(EncryptEntity encryptEntity) {
            this.encryptEntity = encryptEntity;
            return this;
        }

        public Builder setMetaEntityMap(Map<String, MetaEntity> metaEntityMap) {
            this.metaEntityMap = metaEntityMap;
            return this;
        }

        public DataEntity build() {
            return new DataEntity(this);
        }
    }
}
