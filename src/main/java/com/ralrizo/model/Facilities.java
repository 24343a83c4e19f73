package com.ralrizo.model;

/**
 * A venue facility, held in VenueDetails' list.
 */
public class Facilities {
}
