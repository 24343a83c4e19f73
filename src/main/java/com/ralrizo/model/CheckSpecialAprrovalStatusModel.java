/*
 * Holds one public int that reads 0 until assigned.
 */
package com.ralrizo.model;

public class CheckSpecialAprrovalStatusModel {
    public int Column1;
}
