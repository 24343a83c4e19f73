/*
 * Holds a lookup entry: an id paired with a name, or with dealer, place or event details. The
 * constructors each fill a different subset of fields and leave the rest null for Strings and 0
 * for ints. A shared static comparator orders entries by Enquiry_Name.
 */
package com.ralrizo.pojo;

import java.io.Serializable;
import java.util.Comparator;

public class SourceModal implements Serializable{

	String CBU;
	String DealerCode;
	String DealerName;
	String	Enquiry_Name;
	String eventDate;
	String	isFor;
	String Location;
	/**
	 * Primitive int, so an id that was never set reads 0 rather than null.
	 */
	int Pk_Enquiry_Id;
	String	VillageName;
	String TehsilName;
	int	VillageID = 0;
	int	TehsilID = 0;
	int	SalesmanID = 0;
	
	/**
	 * Leaves every String null and every int 0, so an entry built here has no name for
	 * nameComparator to compare.
	 */
	public SourceModal() {
		
	}
	
	public SourceModal(int id, String nm) {
		Pk_Enquiry_Id = id;
		Enquiry_Name = nm;
	}
	
	/**
	 * Leaves Enquiry_Name null, so sorting entries built this way with nameComparator throws
	 * NullPointerException.
	 */
	public SourceModal(int id, String loc, String code) {
		Pk_Enquiry_Id = id;
		Location = loc;
		DealerCode = code;
	}
	
	public SourceModal(int id, String nm, String code, int sid) {
		Pk_Enquiry_Id = id;
		Enquiry_Name = nm;
		DealerCode = code;
		SalesmanID = sid;
	}
	
	public SourceModal(int id, String nm, String eventDate, int VillageID, String VillageName, int TehsilID, String TehsilName) {
		Pk_Enquiry_Id = id;
		Enquiry_Name = nm;
		this.eventDate = eventDate;
		this.VillageID = VillageID;
		this.VillageName = VillageName;
		this.TehsilID = TehsilID;
		this.TehsilName = TehsilName;
	}

	/**
	 * Public, static and replaceable through setNameComparator, so a single replacement changes
	 * the ordering for every later caller of getNameComparator.
	 */
	public static Comparator<SourceModal> nameComparator = new Comparator<SourceModal>() {

		public int compare(SourceModal cm1, SourceModal cm2) {

		   String  place1 = cm1.getEnquiry_Name();
		   String  place2 = cm2.getEnquiry_Name();

	       // String.compareTo compares UTF-16 units case-sensitively, so "Zeta" sorts before
	       // "alpha" because 'Z' is 90 and 'a' is 97. A null name on either side throws
	       // NullPointerException.
	       return place1.compareTo(place2);

	    }
	};

	public static Comparator<SourceModal> getNameComparator() {
		return nameComparator;
	}

	public static void setNameComparator(Comparator<SourceModal> nameComparator) {
		SourceModal.nameComparator = nameComparator;
	}
	
	public String getCBU() {
		return CBU;
	}
	
	public void setCBU(String cBU) {
		CBU = cBU;
	}
	
	public String getDealerCode() {
		return DealerCode;
	}
	
	public void setDealerCode(String dealerCode) {
		DealerCode = dealerCode;
	}
	
	public String getDealerName() {
		return DealerName;
	}
	
	public void setDealerName(String dealerName) {
		DealerName = dealerName;
	}
	
	public String getEnquiry_Name() {
		return Enquiry_Name;
	}
	
	public void setEnquiry_Name(String enquiry_Name) {
		Enquiry_Name = enquiry_Name;
	}
	
	public String getIsFor() {
		return isFor;
	}
	
	public void setIsFor(String isFor) {
		this.isFor = isFor;
	}
	
	public String getLocation() {
		return Location;
	}
	
	public void setLocation(String location) {
		Location = location;
	}
	
	public int getPk_Enquiry_Id() {
		return Pk_Enquiry_Id;
	}
	
	public void setPk_Enquiry_Id(int pk_Enquiry_Id) {
		Pk_Enquiry_Id = pk_Enquiry_Id;
	}
	
	public String getVillageName() {
		return VillageName;
	}
	
	public void setVillageName(String villageName) {
		VillageName = villageName;
	}
	
	public String getTehsilName() {
		return TehsilName;
	}
	
	public void setTehsilName(String tehsilName) {
		TehsilName = tehsilName;
	}
	
	public int getVillageID() {
		return VillageID;
	}
	
	public void setVillageID(int villageID) {
		VillageID = villageID;
	}
	
	public int getTehsilID() {
		return TehsilID;
	}
	
	public void setTehsilID(int tehsilID) {
		TehsilID = tehsilID;
	}
	
	public int getSalesmanID() {
		return SalesmanID;
	}
	
	public void setSalesmanID(int salesmanID) {
		SalesmanID = salesmanID;
	}
	
	public String getEventDate() {
		return eventDate;
	}
	
	public void setEventDate(String eventDate) {
		this.eventDate = eventDate;
	}
	
}
