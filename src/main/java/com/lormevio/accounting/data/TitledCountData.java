/*
 * Holds a title, a subtitle, a count and an optional extra string, all mutable.
 */
package com.lormevio.accounting.data;

public class TitledCountData {
    private String title;
    private String subtitle;
    /**
     * count is kept as given, with no range check.
     */
    private int count;
    private String extra;

    public TitledCountData(String title, String subtitle, int count) {
        this.title = title;
        this.subtitle = subtitle;
        this.count = count;
    }

    /**
     * Delegates to the three-argument constructor and then sets extra. When only the
     * three-argument constructor is used, extra stays null.
     */
    public TitledCountData(String title, String subtitle, int count, String extra) {
        this(title, subtitle, count);
        this.extra = extra;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

}
