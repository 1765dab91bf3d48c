/*
 * Carries the settings of one ad slot request. It is filled through setters and read by
 * AdRequestCodec.encodeRequest to build the request message. Every field starts at its Java
 * default except errorCode, which starts at -1.
 */
package com.ixtavio.mobad.model.data;

/**
 * 广告位信息
 */
public class PageInfo extends BaseData {
    private static short[] $ = {19984, 20019, 20002, 20021, 20030, 19991, 20018, 19972, 20019, 20007, 20003, 20019,
            20005, 20002, 20013, 20023, 20006, 20031, 19968, 20019, 20004, 20075, 23165, 23153, 23088, 23073, 23073,
            23064, 23093, 23148, 23158, 17935, 17923, 18003, 17996, 18000, 18026, 17991, 17950, 17924, 22799, 22787,
            22867, 22860, 22864, 22903, 22874, 22867, 22854, 22814, 18606, 18594, 18674, 18669, 18673, 18634, 18663,
            18667, 18661, 18666, 18678, 18623, 21494, 21498, 21418, 21429, 21417, 21389, 21427, 21438, 21422, 21426,
            21479, 16854, 16858, 16776, 16799, 16788, 16798, 16799, 16776, 16809, 16782, 16771, 16790, 16799, 16839,
            16788, 16792, 16842, 16861, 16854, 16860, 16861, 16842, 16887, 16842, 16849, 16773};

    private String pageName;// 广告位名称

    /**
     * Sent unchanged as the request's page type.
     */
    private int pageType; // 广告位类型

    private String pageUrl;// 广告位代码

    /**
     * AdRequestCodec also reads this as the code that picks both the page source type and the ad
     * type; for example, 3 gives TYPE_3 for both.
     */
    private int width; // 广告位宽度

    /**
     * Sent as the media size height together with duration.
     */
    private int height; // 广告位高度

    private int duration; // 请求时长

    private String content; // 检测内容

    /**
     * AdRequestCodec maps only 1 and 2 to a content status; any other value sends none.
     */
    private int status; // 检测内容状态


    /**
     * Stays -1 unless setErrorCode is called, and is sent as-is in the request page.
     */
    private int errorCode = -1; // 错误码

    /**
     * Same slice-and-XOR builder as the other data classes; used only by toString.
     */
    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }

    public String getContent() {
        return content;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public PageInfo() {
        super();
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public int getPageType() {
        return pageType;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getHeight() {
        return height;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getDuration() {
        return duration;
    }

    public int getErrorCode() {
        return errorCode;
    }


    @Override
    public String toString() {
        // content is left out of the printed form.
        return $(0, 22, 20054) + pageType + $(22, 31, 23121) + pageName + "'" + $(31, 40, 17955) + pageUrl + "'"
                + $(40, 50, 22819) + width + $(50, 62, 18562) + height + $(62, 73, 21466) + duration
                + $(73, 87, 16890) + status + $(87, 99, 16824) + errorCode + "}";
    }
}
