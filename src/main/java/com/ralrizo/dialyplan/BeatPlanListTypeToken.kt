/*
 * Captures the generic type ArrayList<BeatPlanningModal> so Gson can deserialize JSON lists of it.
 */
package com.ralrizo.dialyplan

import com.ralrizo.pojo.BeatPlanningModal
import com.google.gson.reflect.TypeToken

class BeatPlanListTypeToken : TypeToken<ArrayList<BeatPlanningModal>>()
