/*
 * Callback that receives the adapter position of a tapped calendar day.
 */
package com.ralrizo.dialyplan;

public interface OnDayClickListener {

    void onDayClick(int position);


}
