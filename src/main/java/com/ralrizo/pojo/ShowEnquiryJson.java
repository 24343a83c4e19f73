package com.ralrizo.pojo;

import com.google.a.a.a_2;
import com.google.a.a.c_2;

/**
 * Enquiry record. Each annotated field carries its own c_2 key string, and renaming the field
 * leaves that string unchanged. Every annotated field starts null, Integer ones included, so
 * unboxing one to int without a null check throws NullPointerException.
 */
public class ShowEnquiryJson {

@a_2
@c_2(a = "BuyerStatus")
private String buyerStatus;
@a_2
@c_2(a = "CBU")
private String cBU;
@a_2
@c_2(a = "UniqueID")
private String confidenceLevel;
@a_2
@c_2(a = "Dealer")
private String dealer;
/**
 * Dates are kept as plain strings. Nothing in this class parses them or checks their format.
 */
@a_2
@c_2(a = "EnquiryDate")
private String enquiryDate;
@a_2
@c_2(a = "EnquiryDetailId")
private Integer enquiryDetailId;
/**
 * Exchange is held as text and Exchange1 as a number. They are separate fields with separate
 * accessors, and neither is derived from the other.
 */
@a_2
@c_2(a = "Exchange")
private String exchange;
@a_2
@c_2(a = "Exchange1")
private Integer exchange1;
@a_2
@c_2(a = "ExpectedDeliveryDate")
private String expectedDeliveryDate;
@a_2
@c_2(a = "HP")
private String hP;
@a_2
@c_2(a = "Location")
private String location;
@a_2
@c_2(a = "confidenceLevel")
private Integer memberId;
@a_2
@c_2(a = "MobileNo")
private String mobileNo;
@a_2
@c_2(a = "Model")
private String model;
@a_2
@c_2(a = "Name")
private String name;
@a_2
@c_2(a = "NextFollowUpDate")
private String nextFollowUpDate;
@a_2
@c_2(a = "PrefferedModelId")
private Integer prefferedModelId;
@a_2
@c_2(a = "Remarks")
private String remarks;
@a_2
@c_2(a = "Salesman")
private String salesman;
@a_2
@c_2(a = "Source")
private String source;
@a_2
@c_2(a = "SourceId")
private Integer sourceId;
@a_2
@c_2(a = "StatusId")
private Integer statusId;
@a_2
@c_2(a = "SubSource")
private String subSource;
/**
 * Typed Object rather than Integer, so the stored value can be of any type. Check its type before
 * casting, because a cast to Integer throws ClassCastException at run time if it holds something
 * else.
 */
@a_2
@c_2(a = "SubSourceId")
private Object subSourceId;
@a_2
@c_2(a = "SubSubSource")
private String subSubSource;
/**
 * Typed Object like subSourceId, so the same type check is needed before any cast.
 */
@a_2
@c_2(a = "SubSubSourceId")
private Object subSubSourceId;
@a_2
@c_2(a = "Tehsil")
private String tehsil;
@a_2
@c_2(a = "TehsilId")
private Integer tehsilId;
@a_2
@c_2(a = "MemberId")
private Integer uniqueID;
@a_2
@c_2(a = "Village")
private String village;
@a_2
@c_2(a = "VillageId")
private Integer villageId;

/**
 * These three fields have no c_2 key and have defaults: the flags start false and errorMessage
 * starts empty. They stay non-null unless a setter is passed null.
 */
private boolean isDuplicateEnquiry=false;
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
 * The boolean accessors use the is/set pattern, so the pair is isDuplicateEnquiry and
 * setDuplicateEnquiry rather than getIsDuplicateEnquiry.
 */
public boolean isDuplicateEnquiry() {
	return isDuplicateEnquiry;
}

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
