package com.ixtavio.cmn.biz.ststrategy.entity;

/**
 * A parsed strategy config: result code, message and the data.
 */
public class STConfigEntity {

    public final int code;
    public final String msg;
    public final DataEntity dataEntity;

    private STConfigEntity(Builder builder) {
        code = builder.code;
        msg = builder.msg;
        dataEntity = builder.dataEntity;
    }

    @Override
    public String toString() {
        return "STConfigEntity{code=" + code + ", msg=" + msg + ", dataEntity=" + dataEntity + "}";
    }

    public static class Builder {
        private int code;
        private String msg;
        private DataEntity dataEntity;

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder setDataEntity(DataEntity dataEntity) {
            this.dataEntity = dataEntity;
            return this;
        }

        public STConfigEntity build() {
            return new STConfigEntity(this);
        }
    }
}
