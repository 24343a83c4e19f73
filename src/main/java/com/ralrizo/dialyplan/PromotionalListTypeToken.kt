/*
 * Captures the generic type ArrayList<PromotionalSearchModal> so Gson can deserialize JSON lists
 * of it.
 */
package com.ralrizo.dialyplan

import com.ralrizo.pojo.PromotionalSearchModal
import com.google.gson.reflect.TypeToken

class PromotionalListTypeToken : TypeToken<ArrayList<PromotionalSearchModal>>()
