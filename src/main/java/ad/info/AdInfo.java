/*
 * Plain holder for one ad: a picture address, an action string and a display window given as two
 * longs. Each field has one getter and one setter, and none of them checks its value.
 */
package ad.info;

public class AdInfo   {

    private String picUrl; // 广告URL
    private String action  ;// 跳转event
    /**
     * No setter checks that startTime comes before endTime; both stay 0 when AdInfoResponse finds
     * no matching key.
     */
    private long startTime; // 展示起始时间
    private long endTime;  //  展示结束时间

    public String getAction() {
        return action;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public long getStartTime() {
        return startTime;
    }
}
