package com.oplus.instant.router.callback;

import android.database.Cursor;

import com.oplus.instant.router.app.CursorReader;

import java.util.Map;

/**
 * Receives the result of a routing request. The host app answers with a row holding "code" and
 * "msg".
 */
public abstract class Callback {

    public abstract void onResponse(Response response);

    public void onResponse(Map<String, Object> params, Cursor cursor) {
        Map<String, Object> row = CursorReader.queryMap(cursor);
        Response response = new Response();
        if (row == null || !(row.get("code") instanceof Number)) {
            response.setCode(-8);
            response.setMsg("no result from host");
        } else {
            response.setCode(((Number) row.get("code")).intValue());
            response.setMsg(row.get("msg") == null ? null : String.valueOf(row.get("msg")));
        }
        onResponse(response);
    }

    public static class Response {

        private int code;

        private String msg;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        @Override
        public String toString() {
            return "Response{code=" + code + ", msg=" + msg + "}";
        }
    }
}
