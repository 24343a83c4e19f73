/*
 * Gathers one enquiry being entered, as plain strings plus eight nested SourceModal entries. Every
 * String field except memberId starts empty, and every nested entry starts as its own new
 * SourceModal, so getters return non-null values until a setter passes null. Getters hand back the
 * stored nested objects themselves, not copies, so changing one through a returned reference
 * changes this record.
 */
package com.ralrizo.pojo;

import java.io.Serializable;

/**
 * The class is Serializable, and its nested SourceModal fields are Serializable too, so Java
 * serialization writes them along with the strings.
 */
public class TempModal implements Serializable{

	/**
	 * The only String field without a default, so it reads null until setMemberId is called.
	 */
	String memberId;
	String mobile 			= "";
	String name 			="";
	String remarks 			="";
	String enquiryDate 		="";
	String deliveryDate  	="";
	String followDate 		="";
	String exchange			= "";
	String enquiryId 		="";
	String dealerCode		="";
	String cbuCode 			="";
	String createdBy 		= "";
	String UserGroup 		= "";
	String OfflineEntryDate	= "";
	String Location			= "";
	String recordNo 		= "";
	
	/**
	 * Coordinates are held as strings that start empty, and nothing here parses or range-checks
	 * them.
	 */
	String lat= "";
	String lng =""; 
	
	boolean duplicateEnquiry=false;
	String errorMessage="";
	
	
	/**
	 * Primitive int, so 0 is both the default and a value a caller could set, and the field cannot
	 * tell the two apart.
	 */
	int uniqueId=0;
	String confidenceLevel="";
	
	/**
	 * Each instance creates its own eight SourceModal objects, so two TempModals share a nested
	 * entry only when a setter hands the same object to both.
	 */
	SourceModal sourceModal = new SourceModal();
	SourceModal subSourceModal = new SourceModal();
	SourceModal tehsil = new SourceModal();
	SourceModal village = new SourceModal();
	SourceModal hpCategory = new SourceModal();
	SourceModal preferredModel = new SourceModal();
	SourceModal status = new SourceModal();
	SourceModal subSubSourceModal = new SourceModal();
	
	public String getCbuCode() {
		return cbuCode;
	}
	public String getConfidenceLevel() {
		return confidenceLevel;
	}
	
	public String getCreatedBy() {
		return createdBy;
	}
	public String getDealerCode() {
		return dealerCode;
	}
	public String getDeliveryDate() {
		return deliveryDate;
	}
	public String getEnquiryDate() {
		return enquiryDate;
	}

	public String getEnquiryId() {
		return enquiryId;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getExchange() {
		return exchange;
	}

	public String getFollowDate() {
		return followDate;
	}

	public SourceModal getHpCategory() {
		return hpCategory;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public String getLocation() {
		return Location;
	}

	public String getMemberId() {
		return memberId;
	}

	public String getMobile() {
		return mobile;
	}

	public String getName() {
		return name;
	}

	public String getOfflineEntryDate() {
		return OfflineEntryDate;
	}

	public SourceModal getPreferredModel() {
		return preferredModel;
	}

	public String getRecordNo() {
		return recordNo;
	}


	public String getRemarks() {
		return remarks;
	}

	/**
	 * Returns the stored object itself, so calling setPk_Enquiry_Id on the result updates this
	 * record directly.
	 */
	public SourceModal getSourceModal() {
		return sourceModal;
	}

	public SourceModal getStatus() {
		return status;
	}

	public SourceModal getSubSourceModal() {
		return subSourceModal;
	}

	public SourceModal getSubSubSourceModal() {
		return subSubSourceModal;
	}

	public SourceModal getTehsil() {
		return tehsil;
	}

	public int getUniqueId() {
		return uniqueId;
	}

	public String getUserGroup() {
		return UserGroup;
	}

	public SourceModal getVillage() {
		return village;
	}

	/**
	 * Reads false until setDuplicateEnquiry stores true.
	 */
	public boolean isDuplicateEnquiry() {
		return duplicateEnquiry;
	}

	public void setCbuCode(String cbuCode) {
		this.cbuCode = cbuCode;
	}

	public void setConfidenceLevel(String confidenceLevel) {
		this.confidenceLevel = confidenceLevel;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public void setDealerCode(String dealerCode) {
		this.dealerCode = dealerCode;
	}

	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public void setDuplicateEnquiry(boolean duplicateEnquiry) {
		this.duplicateEnquiry = duplicateEnquiry;
	}

	public void setEnquiryDate(String enquiryDate) {
		this.enquiryDate = enquiryDate;
	}

	public void setEnquiryId(String enquiryId) {
		this.enquiryId = enquiryId;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setExchange(String exchange) {
		this.exchange = exchange;
	}

	public void setFollowDate(String followDate) {
		this.followDate = followDate;
	}

	/**
	 * Stores the given reference as is. Passing null makes getHpCategory return null, and later
	 * changes to the passed object show up in this record.
	 */
	public void setHpCategory(SourceModal hpCategory) {
		this.hpCategory = hpCategory;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setLocation(String location) {
		Location = location;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOfflineEntryDate(String offlineEntryDate) {
		OfflineEntryDate = offlineEntryDate;
	}

	public void setPreferredModel(SourceModal preferredModel) {
		this.preferredModel = preferredModel;
	}

	public void setRecordNo(String recordNo) {
		this.recordNo = recordNo;
	}
	
	
	  public void setRemarks(String remarks) { this.remarks = remarks; }
	  
	  public void setSourceModal(SourceModal sourceModal) { this.sourceModal =sourceModal; }
	  
	  public void setStatus(SourceModal status) { this.status =status; }
	  
	  public void setSubSourceModal(SourceModal subSourceModal) {
	  this.subSourceModal = subSourceModal; }
	  
	  public void setSubSubSourceModal(SourceModal subSubSourceModal) {
	  this.subSubSourceModal = subSubSourceModal; }
	  
	  public void setTehsil(SourceModal tehsil) { this.tehsil = tehsil; }
	  
	  public void setUniqueId(int uniqueId) { this.uniqueId = uniqueId; }
	  
	  public void setUserGroup(String userGroup) { UserGroup = userGroup; }
	  
	  public void setVillage(SourceModal village) { this.village = village; }
	 
	
}
