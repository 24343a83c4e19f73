/*
 * Captures the generic type ArrayList<OldCustomerBeatPlanningModal> so Gson can deserialize JSON
 * lists of it.
 */
package com.ralrizo.dialyplan

import com.ralrizo.pojo.OldCustomerBeatPlanningModal
import com.google.gson.reflect.TypeToken

class OldCustomerListTypeToken : TypeToken<ArrayList<OldCustomerBeatPlanningModal>>()
