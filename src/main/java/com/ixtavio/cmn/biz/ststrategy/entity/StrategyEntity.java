package com.ixtavio.cmn.biz.ststrategy.entity;

import java.util.List;

/**
 * The upload strategy of a config: timing, batch sizes, the keys of each part and how each is encrypted.
 */
public class StrategyEntity {

    public final int frequencyTime;
    public final int batchNums;
    public final List<String> headKeys;
    public final List<String> bodyKeys;
    public final List<String> commonKeys;
    public final List<String> dmKeys;
    public final long modifyTime;
    public final int wfTime;
    public final int triggerNums;
    public final int prtflg;
    public final List<String> aesKeys;
    public final List<String> sha256Keys;
    public final List<String> md5Keys;
    public final List<String> noKeys;
    public final int reportLimit;
    public final List<String> extKeys;

    private StrategyEntity(Builder builder) {
        frequencyTime = builder.frequencyTime;
        batchNums = builder.batchNums;
        headKeys = builder.headKeys;
        bodyKeys = builder.bodyKeys;
        commonKeys = builder.commonKeys;
        dmKeys = builder.dmKeys;
        modifyTime = builder.modifyTime;
        wfTime = builder.wfTime;
        triggerNums = builder.triggerNums;
        prtflg = builder.prtflg;
        aesKeys = builder.aesKeys;
        sha256Keys = builder.sha256Keys;
        md5Keys = builder.md5Keys;
        noKeys = builder.noKeys;
        reportLimit = builder.reportLimit;
        extKeys = builder.extKeys;
    }

    @Override
    public String toString() {
        return "StrategyEntity{frequencyTime=" + frequencyTime + ", batchNums=" + batchNums + ", headKeys=" + headKeys + ", bodyKeys=" + bodyKeys + ", commonKeys=" + commonKeys + ", dmKeys=" + dmKeys + ", modifyTime=" + modifyTime + ", wfTime=" + wfTime + ", triggerNums=" + triggerNums + ", prtflg=" + prtflg + ", aesKeys=" + aesKeys + ", sha256Keys=" + sha256Keys + ", md5Keys=" + md5Keys + ", noKeys=" + noKeys + ", reportLimit=" + reportLimit + ", extKeys=" + extKeys + "}";
    }

    public static class Builder {
        private int frequencyTime;
        private int batchNums;
        private List<String> headKeys;
        private List<String> bodyKeys;
        private List<String> commonKeys;
        private List<String> dmKeys;
        private long modifyTime;
        private int wfTime;
        private int triggerNums;
        private int prtflg;
        private List<String> aesKeys;
        private List<String> sha256Keys;
        private List<String> md5Keys;
        private List<String> noKeys;
        private int reportLimit;
        private List<String> extKeys;

        public Builder setFrequencyTime(int frequencyTime) {
            this.frequencyTime = frequencyTime;
            return this;
        }

        public Builder setBatchNums(int batchNums) {
            this.batchNums = batchNums;
            return this;
        }

        public Builder setHeadKeys(List<String> headKeys) {
            this.headKeys = headKeys;
            return this;
        }

        public Builder setBodyKeys(List<String> bodyKeys) {
            this.bodyKeys = bodyKeys;
            return this;
        }

        public Builder setCommonKeys(List<String> commonKeys) {
            this.commonKeys = commonKeys;
            return this;
        }

        public Builder setDmKeys(List<String> dmKeys) {
            this.dmKeys = dmKeys;
            return this;
        }

        public Builder setModifyTime(long modifyTime) {
            this.modifyTime = modifyTime;
            return this;
        }

        public Builder setWfTime(int wfTime) {
            this.wfTime = wfTime;
            return this;
        }

        public Builder setTriggerNums(int triggerNums) {
            this.triggerNums = triggerNums;
            return this;
        }

        public Builder setPrtflg(int prtflg) {
            this.prtflg = prtflg;
            return this;
        }

        public Builder setAesKeys(List<String> aesKeys) {
            this.aesKeys = aesKeys;
            return this;
        }

        public Builder setSha256Keys(List<String> sha256Keys) {
            this.sha256Keys = sha256Keys;
            return this;
        }

        public Builder setMd5Keys(List<String> md5Keys) {
            this.md5Keys = md5Keys;
            return this;
        }

        public Builder setNoKeys(List<String> noKeys) {
            this.noKeys = noKeys;
            return this;
        }

        public Builder setReportLimit(int reportLimit) {
            this.reportLimit = reportLimit;
            return this;
        }

        public Builder setExtKeys(List<String> extKeys) {
            this.extKeys = extKeys;
            return this;
        }

        public StrategyEntity build() {
            return new StrategyEntity(this);
        }
    }
}
