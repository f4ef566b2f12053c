/*
 * One entry of the activity list returned by fetchActivities: its title, summary, page url and end
 * time. The id has no getter.
 */
package com.lormevio.accounting.net.data;

public class ActivityItem {
    private long id;
    private String title;
    private String summary;
    private String url;
    private long endTime;

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getUrl() {
        return url;
    }

    public long getEndTime() {
        return endTime;
    }
}
