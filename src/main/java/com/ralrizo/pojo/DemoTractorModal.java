/*
 * Holds a tractor serial number, model and CBU as Strings, set through the constructor or setters.
 */
package com.ralrizo.pojo;

public class DemoTractorModal {
   String  TRACTORNO_Sr_No, modal, CBU;
    public DemoTractorModal() {
    }

    /**
     * Arguments come in the order CBU, serial number, model, not the field order, so swapping them
     * silently stores values in the wrong fields.
     */
    public DemoTractorModal(String CBU, String TRACTORNO_Sr_No, String modal) {
        this.CBU = CBU;
        this.TRACTORNO_Sr_No = TRACTORNO_Sr_No;
        this.modal = modal;
    }

    public String getCBU() {
        return CBU;
    }

    public String getModal() {
        return modal;
    }

    public String getTRACTORNO_Sr_No() {
        return TRACTORNO_Sr_No;
    }

    public void setCBU(String CBU) {
        this.CBU = CBU;
    }

    public void setModal(String modal) {
        this.modal = modal;
    }

    public void setTRACTORNO_Sr_No(String TRACTORNO_Sr_No) {
        this.TRACTORNO_Sr_No = TRACTORNO_Sr_No;
    }
}
