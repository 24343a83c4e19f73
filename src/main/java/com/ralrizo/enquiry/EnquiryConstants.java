/*
 * Lists customer statuses, each with an integer code; the detail screen picks one by declaration
 * position.
 */
package com.ralrizo.enquiry;

public class EnquiryConstants {
    public enum CustomerStatus {
        Status(0),
        First_Time_Buyer(1),
        CNH_CUSTOMER(2),
        COMPETITOR(3),
        CNH_$_COMPETITOR(3);
        public int code;
        CustomerStatus(int code) {
            this.code = code;
        }
    }
}
