/*
 * Serializable holder of two boxed Double values that start null, not zero.
 */
package com.ralrizo.model;

import java.io.Serializable;

public class TaxModel implements Serializable {

    public Double price;
    public Double FreightInsurance;

    public TaxModel() {

    }

}
