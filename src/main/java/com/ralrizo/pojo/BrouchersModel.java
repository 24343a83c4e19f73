/*
 * Holds one document entry: id, model, language, preference, short description, tags, URL,
 * creation date, security type and type, all as Strings with plain accessors and no checks. It is
 * not Serializable, unlike several other classes in this package.
 */
package com.ralrizo.pojo;

public class BrouchersModel {
    /**
     * Field names mix styles (DocId, created_date, type), and each getter and setter follows its
     * field's spelling, so the accessor for created_date is getCreated_date.
     */
    String DocId, DocModel, Language, Preference, ShortDescription, Tags, URL, created_date, SecurityType, type;

    public String getCreated_date() {
        return created_date;
    }

    public String getDocId() {
        return DocId;
    }

    public String getDocModel() {
        return DocModel;
    }

    public String getLanguage() {
        return Language;
    }

    public String getPreference() {
        return Preference;
    }

    public String getSecurityType() {
        return SecurityType;
    }

    public String getShortDescription() {
        return ShortDescription;
    }

    public String getTags() {
        return Tags;
    }

    public String getType() {
        return type;
    }

    public String getURL() {
        return URL;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public void setDocId(String docId) {
        DocId = docId;
    }

    public void setDocModel(String docModel) {
        DocModel = docModel;
    }

    public void setLanguage(String language) {
        Language = language;
    }

    public void setPreference(String preference) {
        Preference = preference;
    }

    public void setSecurityType(String securityType) {
        SecurityType = securityType;
    }

    public void setShortDescription(String shortDescription) {
        ShortDescription = shortDescription;
    }

    public void setTags(String tags) {
        Tags = tags;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The URL is stored as given, without parsing or validation.
     */
    public void setURL(String URL) {
        this.URL = URL;
    }
}
