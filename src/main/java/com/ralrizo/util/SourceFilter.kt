/*
 * Companion helpers that turn display names into ids from lookup lists, and that filter or sort
 * lists of brochures, tehsils and promotional entries. Each find lookup strips spaces, trims and
 * lowercases both sides, URL-decodes only the list entry, and returns the first entry whose
 * decoded text contains the query. The filters return new lists, but sortByActualDoneOn reorders
 * its argument in place.
 */
package com.ralrizo.util

import com.ralrizo.session.SessionHelper
import com.ralrizo.model.SourceDataModel
import com.ralrizo.pojo.BrouchersModel
import com.ralrizo.pojo.ModelOfflineTehsil
import com.ralrizo.pojo.PromotionalSearchModal
import com.ralrizo.pojo.SourceModal
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

class SourceFilter {

    companion object SourceFilterHelper {
        /**
         * Spaces are removed before decoding, so an entry "news%20paper" decodes to "news paper"
         * and does not match the query "News Paper" (normalized to "newspaper"). An empty query
         * matches every entry, and no match makes [0] throw IndexOutOfBoundsException.
         */
        fun findSourceId(sourceName: String, list: List<SourceDataModel>): Int {
            return list.filter {
                URLDecoder
                    .decode(it.sourceName.lowercase().trim().replace(" ", ""), "UTF-8")
                    .contains(sourceName.lowercase().trim().replace(" ", ""))
            }[0].sourceId
        }

        @Throws(UnsupportedEncodingException::class)
        fun findEnquiryIdByName(activityName: String, list: List<SourceModal>): Int {
            return list.filter {
                URLDecoder
                    .decode(it.enquiry_Name.lowercase().trim().replace(" ", ""), "UTF-8")
                    .contains(activityName.lowercase().trim().replace(" ", ""))
            }[0].pk_Enquiry_Id
        }


        /**
         * Looks in the offline dealer list (synced only for 3113 and 3115, who pick a dealer), then
         * in the salesman list every login syncs, whose rows carry their dealer's code and location.
         */
        @Throws(UnsupportedEncodingException::class)
        fun findLocationByDealerCode(dealerCode: String): String {
            return (SessionHelper.getOfflineDealerList() + SessionHelper.getSalesmanList()).filter {
                // Rows with a null dealerCode are skipped. Offline dealers come first in the
                // combined list, so their row wins when both lists match.
                it.dealerCode != null && URLDecoder
                    .decode(it.dealerCode.lowercase().trim().replace(" ", ""), "UTF-8")
                    .contains(dealerCode.lowercase().trim().replace(" ", ""))
            }[0].location
        }


        fun filterBrochuresByLanguage(
            list: ArrayList<BrouchersModel>,
            language: String,
            preference: String
        ): ArrayList<BrouchersModel> {
            // With "all" only the preference test applies: "y" keeps rows whose preference is "y"
            // in any case, and "n" drops rows marked "A". Any other preference returns the
            // caller's list itself rather than a copy.
            return if (language.lowercase().equals("all")) {
                when (preference.lowercase()) {
                    "y" -> ArrayList(list.filter { it.preference.equals(preference, true) })
                    "n" -> ArrayList(list.filter { !it.preference.equals("A", true) })
                    else -> list
                }
            } else {
                when (preference.lowercase()) {
                    "y" -> ArrayList(list.filter {
                        it.language.trim()
                            .equals(language.trim(), true) && it.preference.equals(preference, true)
                    })
                    "n" -> ArrayList(list.filter {
                        it.language.trim()
                            .equals(language.trim(), true) && !it.preference.equals("A", true)
                    })
                    else -> ArrayList(list.filter { it.language.trim().equals(language.trim(), true) })

                }
            }
        }


        fun filterTehsilsBySalesman(
            salesman: String,
            list: ArrayList<ModelOfflineTehsil>
        ): List<ModelOfflineTehsil> {
            // This is a substring test, so salesman "12" also matches salesmanId "112".
            return list.filter { it.salesmanId.contains(salesman) }
        }


        fun filterTehsilsByDealerCode(
            dealerCode: String,
            list: ArrayList<ModelOfflineTehsil>
        ): List<ModelOfflineTehsil> {
            // Unlike the salesman filter, the dealer code must match exactly, including case.
            return list.filter { it.dealerCode == dealerCode }
        }



        fun findSubSourceId(subSourceName: String, list: List<SourceDataModel>): Int {
            return list.filter {
                URLDecoder
                    .decode(
                        it.subSourceName.lowercase().trim().replace(" ", ""),
                        "UTF-8"
                    )
                    .contains(subSourceName.lowercase().trim().replace(" ", ""))
            }[0].subSourceId
        }


        fun findDealerCodeByEnquiryId(salesman: String, list: ArrayList<SourceModal>): String {
            // toInt throws NumberFormatException on non-numeric input. single throws when no row
            // or more than one row has that id.
            return list.single { it.pk_Enquiry_Id == salesman.toInt() }.dealerCode
        }


        /**
         * Keys are compared as strings, so order follows the characters of the date text. The sort
         * is stable, so rows with equal keys keep their order.
         */
        fun sortByActualDoneOn(list: ArrayList<PromotionalSearchModal>) {
            // Falls back to the date when actualDoneOn is empty
            if (list.size > 1) list.sortWith(compareBy { if (it.actualDoneOn.isEmpty()) it.date else it.actualDoneOn })
        }
    }

}
