/*
 * Plain mutable record of six strings and one int, with getters and setters that store and return
 * values unchanged. Unlike most models here it does not implement Serializable, so it cannot be
 * passed where a Serializable is required.
 */
package com.ralrizo.model;

public class BrandItem {

    private String type;
    private String shortDesc;
    private String createDate;
    private String url;
    private String tags;
    /**
     * Only this field is capitalized; setStateName assigns it without the this prefix since its
     * parameter differs in case.
     */
    private String StateName;
    /**
     * A primitive int, so it reads 0 until setIsPlay is called, and no range is checked.
     */
    private int isPlay;
    public String getType() {
        return type;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getUrl() {
        return url;
    }

    public String getTags() {
        return tags;
    }
    public String getStateName() {
        return StateName;
    }
    public int getIsPlay() {
        return isPlay;
    }


    public void setIsPlay(int isPlay) {
        this.isPlay = isPlay;
    }
    public void setStateName(String stateName) {
        StateName = stateName;
    }
    public void setType(String type) {
        this.type = type;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
