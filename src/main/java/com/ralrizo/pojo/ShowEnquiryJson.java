/*
 * Holds one enquiry as a mutable bean: its annotated fields map one-to-one to JSON keys through
 * Gson, and three unannotated fields track duplicate, error and offline state. Values move in and
 * out only through the getters and setters. None of them checks or converts anything, so whatever
 * Gson or a caller stores is returned unchanged. No method depends on another, so the calls may
 * come in any order.
 */
package com.ralrizo.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Enquiry record. Each annotated field carries its own SerializedName key string, and renaming
 * the field leaves that string unchanged. Every annotated field starts null, Integer ones included, so
 * unboxing one to int without a null check throws NullPointerException.
 */
public class ShowEnquiryJson {

@Expose
@SerializedName(value = "BuyerStatus")
private String buyerStatus;
@Expose
@SerializedName(value = "CBU")
private String cBU;
@Expose
@SerializedName(value = "confidenceLevel")
private String confidenceLevel;
@Expose
@SerializedName(value = "Dealer")
private String dealer;
@Expose
@SerializedName(value = "EnquiryDate")
private String enquiryDate;
@Expose
@SerializedName(value = "EnquiryDetailId")
private Integer enquiryDetailId;
@Expose
@SerializedName(value = "Exchange")
private String exchange;
/**
 * Exchange1 is a separate JSON key and Integer field from the String Exchange above, and no code
 * here keeps the two in step.
 */
@Expose
@SerializedName(value = "Exchange1")
private Integer exchange1;
@Expose
@SerializedName(value = "ExpectedDeliveryDate")
private String expectedDeliveryDate;
@Expose
@SerializedName(value = "HP")
private String hP;
@Expose
@SerializedName(value = "Location")
private String location;
@Expose
@SerializedName(value = "MemberId")
private Integer memberId;
@Expose
@SerializedName(value = "MobileNo")
private String mobileNo;
@Expose
@SerializedName(value = "Model")
private String model;
@Expose
@SerializedName(value = "Name")
private String name;
@Expose
@SerializedName(value = "NextFollowUpDate")
private String nextFollowUpDate;
@Expose
@SerializedName(value = "PrefferedModelId")
private Integer prefferedModelId;
@Expose
@SerializedName(value = "Remarks")
private String remarks;
@Expose
@SerializedName(value = "Salesman")
private String salesman;
@Expose
@SerializedName(value = "Source")
private String source;
@Expose
@SerializedName(value = "SourceId")
private Integer sourceId;
@Expose
@SerializedName(value = "StatusId")
private Integer statusId;
@Expose
@SerializedName(value = "SubSource")
private String subSource;
/**
 * Typed Object, so Gson fills it with whatever JSON value arrives. By default a number such as 7
 * becomes the Double 7.0, a string stays a String, and JSON null stays null, so callers must check
 * the runtime type before casting.
 */
@Expose
@SerializedName(value = "SubSourceId")
private Object subSourceId;
@Expose
@SerializedName(value = "SubSubSource")
private String subSubSource;
/**
 * Follows the same rule as SubSourceId: the runtime type depends on the JSON, and a value set by a
 * caller is written out as whatever Gson makes of that object's type.
 */
@Expose
@SerializedName(value = "SubSubSourceId")
private Object subSubSourceId;
@Expose
@SerializedName(value = "Tehsil")
private String tehsil;
@Expose
@SerializedName(value = "TehsilId")
private Integer tehsilId;
@Expose
@SerializedName(value = "UniqueID")
private Integer uniqueID;
@Expose
@SerializedName(value = "Village")
private String village;
@Expose
@SerializedName(value = "VillageId")
private Integer villageId;

/**
 * These three fields have no SerializedName key and have defaults: the flags start false and errorMessage
 * starts empty. They stay non-null unless a setter is passed null.
 */
private boolean isDuplicateEnquiry=false;
/**
 * Gson creates this object through its implicit no-arg constructor, so these initializers run
 * first. When the Expose-only mode skips these fields, they keep their defaults after parsing.
 */
private String errorMessage="";
private boolean isOffline=false;

/* ===================== GETTERS ===================== */

public String getBuyerStatus() {
	return buyerStatus;
}

public String getCBU() {
	return cBU;
}

public String getConfidenceLevel() {
	return confidenceLevel;
}

public String getDealer() {
	return dealer;
}

public String getEnquiryDate() {
	return enquiryDate;
}

public Integer getEnquiryDetailId() {
	return enquiryDetailId;
}

/**
 * Returns the empty string rather than null unless setErrorMessage has stored something else.
 */
public String getErrorMessage() {
	return errorMessage;
}

public String getExchange() {
	return exchange;
}

public Integer getExchange1() {
	return exchange1;
}

public String getExpectedDeliveryDate() {
	return expectedDeliveryDate;
}

public String getHP() {
	return hP;
}

public String getLocation() {
	return location;
}

public Integer getMemberId() {
	return memberId;
}

public String getMobileNo() {
	return mobileNo;
}

public String getModel() {
	return model;
}

public String getName() {
	return name;
}

public String getNextFollowUpDate() {
	return nextFollowUpDate;
}

public Integer getPrefferedModelId() {
	return prefferedModelId;
}

public String getRemarks() {
	return remarks;
}

public String getSalesman() {
	return salesman;
}

public String getSource() {
	return source;
}

public Integer getSourceId() {
	return sourceId;
}

public Integer getStatusId() {
	return statusId;
}

public String getSubSource() {
	return subSource;
}

public Object getSubSourceId() {
	return subSourceId;
}

public String getSubSubSource() {
	return subSubSource;
}

public Object getSubSubSourceId() {
	return subSubSourceId;
}

public String getTehsil() {
	return tehsil;
}

public Integer getTehsilId() {
	return tehsilId;
}

public Integer getUniqueID() {
	return uniqueID;
}

public String getVillage() {
	return village;
}

public Integer getVillageId() {
	return villageId;
}

/**
 * The getter keeps the is- prefix and the setter drops it (setDuplicateEnquiry), so JavaBeans
 * introspection sees a single boolean property named duplicateEnquiry.
 */
public boolean isDuplicateEnquiry() {
	return isDuplicateEnquiry;
}

/**
 * Pairs with setOffline, so bean introspection exposes a single boolean property named offline.
 */
public boolean isOffline() {
	return isOffline;
}

/* ===================== SETTERS ===================== */

public void setBuyerStatus(String buyerStatus) {
	this.buyerStatus = buyerStatus;
}

public void setCBU(String cBU) {
	this.cBU = cBU;
}

public void setConfidenceLevel(String confidenceLevel) {
	this.confidenceLevel = confidenceLevel;
}

public void setDealer(String dealer) {
	this.dealer = dealer;
}

public void setDuplicateEnquiry(boolean isDuplicateEnquiry) {
	this.isDuplicateEnquiry = isDuplicateEnquiry;
}

public void setEnquiryDate(String enquiryDate) {
	this.enquiryDate = enquiryDate;
}

/**
 * Takes a boxed Integer, so passing null clears the value, and getEnquiryDetailId then returns
 * null.
 */
public void setEnquiryDetailId(Integer enquiryDetailId) {
	this.enquiryDetailId = enquiryDetailId;
}

public void setErrorMessage(String errorMessage) {
	this.errorMessage = errorMessage;
}

public void setExchange(String exchange) {
	this.exchange = exchange;
}

public void setExchange1(Integer exchange1) {
	this.exchange1 = exchange1;
}

public void setExpectedDeliveryDate(String expectedDeliveryDate) {
	this.expectedDeliveryDate = expectedDeliveryDate;
}

public void setHP(String hP) {
	this.hP = hP;
}

public void setLocation(String location) {
	this.location = location;
}

public void setMemberId(Integer memberId) {
	this.memberId = memberId;
}

public void setMobileNo(String mobileNo) {
	this.mobileNo = mobileNo;
}

public void setModel(String model) {
	this.model = model;
}

public void setName(String name) {
	this.name = name;
}

public void setNextFollowUpDate(String nextFollowUpDate) {
	this.nextFollowUpDate = nextFollowUpDate;
}

public void setOffline(boolean isOffline) {
	this.isOffline = isOffline;
}

public void setPrefferedModelId(Integer prefferedModelId) {
	this.prefferedModelId = prefferedModelId;
}

public void setRemarks(String remarks) {
	this.remarks = remarks;
}

public void setSalesman(String salesman) {
	this.salesman = salesman;
}

public void setSource(String source) {
	this.source = source;
}

public void setSourceId(Integer sourceId) {
	this.sourceId = sourceId;
}

public void setStatusId(Integer statusId) {
	this.statusId = statusId;
}

public void setSubSource(String subSource) {
	this.subSource = subSource;
}

/**
 * Accepts any object, and Gson serializes it by its runtime type: an Integer 5 is written as the
 * number 5, and a String "5" as the quoted "5".
 */
public void setSubSourceId(Object subSourceId) {
	this.subSourceId = subSourceId;
}

public void setSubSubSource(String subSubSource) {
	this.subSubSource = subSubSource;
}

public void setSubSubSourceId(Object subSubSourceId) {
	this.subSubSourceId = subSubSourceId;
}

public void setTehsil(String tehsil) {
	this.tehsil = tehsil;
}

public void setTehsilId(Integer tehsilId) {
	this.tehsilId = tehsilId;
}

public void setUniqueID(Integer uniqueID) {
	this.uniqueID = uniqueID;
}

public void setVillage(String village) {
	this.village = village;
}

public void setVillageId(Integer villageId) {
	this.villageId = villageId;
}


}
