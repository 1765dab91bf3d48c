package com.ixtavio.cmn.biz.ststrategy.entity;

import java.util.List;

/**
 * One entry of a config's meta list: an event type, where and how it is uploaded.
 */
public class MetaEntity {

    public final String dataType;
    public final int category;
    public final int eventValue;
    public final String name;
    public final String url;
    public final List<String> eventKeys;
    public final int immFlag;
    public final int aggrFlag;
    public final int batchNums;
    public final int uploadFlag;
    public final long modifyTime;
    public final String split;
    public final List<String> judgePosids;
    public final List<String> oldMetaNameList;
    public final String newDatatype;
    public final String version;

    private MetaEntity(Builder builder) {
        dataType = builder.dataType;
        category = builder.category;
        eventValue = builder.eventValue;
        name = builder.name;
        url = builder.url;
        eventKeys = builder.eventKeys;
        immFlag = builder.immFlag;
        aggrFlag = builder.aggrFlag;
        batchNums = builder.batchNums;
        uploadFlag = builder.uploadFlag;
        modifyTime = builder.modifyTime;
        split = builder.split;
        judgePosids = builder.judgePosids;
        oldMetaNameList = builder.oldMetaNameList;
        newDatatype = builder.newDatatype;
        version = builder.version;
    }

    @Override
    public String toString() {
        return "MetaEntity{dataType=" + dataType + ", category=" + category + ", eventValue=" + eventValue + ", name=" + name + ", url=" + url + ", eventKeys=" + eventKeys + ", immFlag=" + immFlag + ", aggrFlag=" + aggrFlag + ", batchNums=" + batchNums + ", uploadFlag=" + uploadFlag + ", modifyTime=" + modifyTime + ", split=" + split + ", judgePosids=" + judgePosids + ", oldMetaNameList=" + oldMetaNameList + ", newDatatype=" + newDatatype + ", version=" + version + "}";
    }

    public static class Builder {
        private String dataType;
        private int category;
        private int eventValue;
        private String name;
        private String url;
        private List<String> eventKeys;
        private int immFlag;
        private int aggrFlag;
        private int batchNums;
        private int uploadFlag;
        private long modifyTime;
        private String split;
        private List<String> judgePosids;
        private List<String> oldMetaNameList;
        private String newDatatype;
        private String version;

        public Builder setDataType(String dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setCategory(int category) {
            this.category = category;
            return this;
        }

        public Builder setEventValue(int eventValue) {
            this.eventValue = eventValue;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setEventKeys(List<String> eventKeys) {
            this.eventKeys = eventKeys;
            return this;
        }

        public Builder setImmFlag(int immFlag) {
            this.immFlag = immFlag;
            return this;
        }

        public Builder setAggrFlag(int aggrFlag) {
            this.aggrFlag = aggrFlag;
            return this;
        }

        public Builder setBatchNums(int batchNums) {
            this.batchNums = batchNums;
            return this;
        }

        public Builder setUploadFlag(int uploadFlag) {
            this.uploadFlag = uploadFlag;
            return this;
        }

        public Builder setModifyTime(long modifyTime) {
            this.modifyTime = modifyTime;
            return this;
        }

        public Builder setSplit(String split) {
            this.split = split;
            return this;
        }

        public Builder setJudgePosids(List<String> judgePosids) {
            this.judgePosids = judgePosids;
            return this;
        }

        public Builder setOldMetaNameList(List<String> oldMetaNameList) {
            this.oldMetaNameList = oldMetaNameList;
            return this;
        }

        public Builder setNewDatatype(String newDatatype) {
            this.newDatatype = newDatatype;
            return this;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public MetaEntity build() {
            return new MetaEntity(this);
        }
    }
}
