/*
 * Stand-in DMS server, part 2: field work of the app's dealer-management server. Enquiries,
 * follow-ups, promotional events and plans, beat plans and actuals, old-customer visits, photos,
 * failure and usage logs, and the histories, follow-up lists, details and reports read from them.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.*;
import java.util.function.Function;

import static standin.server.DmsStandIn.*;

/**
 * Registers field-work handlers on a DmsStandIn, and all of them work on its shared tables. The
 * write calls append rows to enquiries, followups, events, plans, beats, visits, oldCustomers,
 * usage or failures, or update a row found by id, and take new ids from newId. The read calls
 * rebuild reply rows by joining those rows with village, dealer, source, model and activity rows.
 * visible and inScope keep only rows whose dealer code is in the caller's codesOf set, and the
 * reports also filter on parsed date ranges or on one month. stageIndex sorts an enquiry by its
 * expected delivery: in 20 days gives Hot, in 60 gives Warm, and in 100 days or no date gives
 * Cold. follow, history, promotion, visit, beat and customer shape the stored rows for replies,
 * turning yyyy-MM-dd dates into the display pattern each reply uses.
 */
class Field {

    static final List<String> STATUS = Arrays.asList("Status", "First Time Buyer", "CNH CUSTOMER", "COMPETITOR", "CNH+COMPETITOR");

    static void routes(DmsStandIn s) {
        s.dms.put("v1/addEnquiry", r -> {
            String name = r.b("Name"), mobile = r.b("MobileNo");
            if (name.isEmpty() || mobile.isEmpty()) throw new Fail("Name and mobile number are required");
            for (JsonObject e : s.rows("enquiries"))
                if (str(e, "MobileNo").equals(mobile) && str(e, "Name").equalsIgnoreCase(name)) {
                    r.message = "Duplicate enquiry: " + name + " (" + mobile + ") already has enquiry " + str(e, "EnquiryId");
                    return one(obj("EnquiryId", 1000, "Msg", r.message));
                }
            String dealer = r.b("DealerCode").isEmpty() ? r.u("dealerCode") : r.b("DealerCode");
            String date = iso(r.b("EnquiryDate")).isEmpty() ? LocalDate.now().toString() : iso(r.b("EnquiryDate"));
            String next = iso(r.b("NextFollowUpDate"));
            int id = s.newId();
            s.rows("enquiries").add(obj("EnquiryId", id, "Name", name, "MobileNo", mobile, "DealerCode", dealer,
                    "CBUCode", r.b("CBUCode").isEmpty() ? str(s.dealer(dealer), "CBU") : r.b("CBUCode"), "MemberId", r.b("MemberId"),
                    "SourceId", r.bi("SourceId"), "SubSourceId", r.bi("SubSourceId"), "SubSubSourceId", r.bi("Sub-SubSourceID"),
                    "TehsilId", r.bi("TehsilId"), "VillageId", r.bi("VillageId"), "PrefferedModelId", r.bi("PrefferedModelId"),
                    "HpCategoryId", r.bi("HpCategoryId"), "StatusId", status(r.b("StatusId")),
                    "Exchange", r.b("Exchange").matches("(?i)yes|true|1"), "Remarks", r.b("Remarks"), "confidenceLevel", r.b("confidenceLevel"),
                    "EnquiryDate", date, "ExpectedDeliveryDate", iso(r.b("ExpectedDeliveryDate")), "NextFollowUpDate", next.isEmpty() ? date : next,
                    "LastFollowupOn", "", "LastRemarks", "", "CreatedBy", r.u("userCode"), "UserGroup", r.u("userType"), "created", LocalDate.now().toString()));
            r.message = "Enquiry " + id + " saved";
            return one(obj("EnquiryId", id, "Msg", r.message));
        });
        s.dms.put("v1/addEnquiryFollowup", r -> {
            JsonObject e = s.find("enquiries", "EnquiryId", r.b("EnquiryId"));
            if (e.size() == 0) throw new Fail("Enquiry " + r.b("EnquiryId") + " not found");
            String call = iso(r.b("CallDate")).isEmpty() ? LocalDate.now().toString() : iso(r.b("CallDate"));
            s.rows("followups").add(obj("EnquiryId", num(str(e, "EnquiryId")), "CallDate", call, "FollowUpDate", iso(r.b("FollowUpDate")),
                    "ExpectedDeliveryDate", iso(r.b("ExpectedDeliveryDate")), "Remarks", r.b("Remarks"), "confidenceLevel", r.b("confidenceLevel"),
                    "CreatedBy", r.u("userCode"), "created", LocalDate.now().toString()));
            if (!iso(r.b("FollowUpDate")).isEmpty()) e.addProperty("NextFollowUpDate", iso(r.b("FollowUpDate")));
            if (!iso(r.b("ExpectedDeliveryDate")).isEmpty()) e.addProperty("ExpectedDeliveryDate", iso(r.b("ExpectedDeliveryDate")));
            if (!r.b("confidenceLevel").isEmpty()) e.addProperty("confidenceLevel", r.b("confidenceLevel"));
            e.addProperty("LastFollowupOn", call);
            e.addProperty("LastRemarks", r.b("Remarks"));
            r.message = "Follow-up saved";
            return one(obj("EnquiryId", num(str(e, "EnquiryId"))));
        });
        s.dms.put("v1/getFollowupEnquiryList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : visible(s, r.user))
                if ((r.b("DealerCode").isEmpty() || str(e, "DealerCode").equals(r.b("DealerCode")))
                        && (r.b("SalesmanId").isEmpty() || str(e, "MemberId").equals(r.b("SalesmanId")))) out.add(follow(s, e));
            out.sort(Comparator.comparing(o -> iso(str(o, "FollowUpDate"))));
            return out.isEmpty() ? one(obj("Message", "No follow-up enquiries")) : arr(out);
        });
        s.dms.put("v1/getOpenEnquiryDetailsInBeatVillage", r -> {
            List<String> ids = Arrays.asList(r.b("VillageId").replace(" ", "").split(","));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : visible(s, r.user))
                if (ids.contains(str(e, "VillageId"))) { JsonObject row = follow(s, e); row.addProperty("VillageID", num(str(e, "VillageId"))); out.add(row); }
            return arr(out);
        });
        s.dms.put("v1/getHistory", r -> {
            String who = r.b("usename").isEmpty() ? r.u("userCode") : r.b("usename");
            String since = LocalDate.now().minusDays(5).toString();
            int call = r.bi("CallValue");
            String table = call == 12 ? "enquiries" : call == 13 ? "events" : call == 14 ? "visits" : null;
            if (table == null) throw new Fail("Unknown CallValue " + r.b("CallValue"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject x : s.where(table, x -> str(x, "CreatedBy").equals(who) && str(x, "created").compareTo(since) >= 0))
                out.add(call == 12 ? history(s, x) : call == 13 ? promotion(s, x) : visit(s, x));
            return arr(out);
        });
        s.dms.put("v1/getEnquiryDetails", r -> {
            JsonObject e = s.find("enquiries", "EnquiryId", r.b("EnquiryId")), ev = s.find("events", "EventId", r.b("EnquiryId"));
            if (e.size() > 0) {
                JsonObject src = s.find("sources", "SourceId", str(e, "SourceId")), m = s.find("models", "Pk_NHModel_Id", str(e, "PrefferedModelId"));
                return one(obj("EnquiryDate", fmt(str(e, "EnquiryDate"), MON), "ExpectedDeliveryDate", fmt(str(e, "ExpectedDeliveryDate"), MON),
                        "NextFollowUpDate", fmt(str(e, "NextFollowUpDate"), MON), "SourceName", str(src, "SourceName"), "SubSourceName", subName(s, e),
                        "MobileNo", str(e, "MobileNo"), "Name", str(e, "Name"), "TehsilName", str(s.tehsil(str(e, "TehsilId")), "TehsilName"),
                        "VillageName", str(s.village(str(e, "VillageId")), "VillageName"),
                        "HpCategoryName", str(s.find("categories", "HPCategoryId", str(e, "HpCategoryId").equals("0") ? str(m, "HPCategoryId") : str(e, "HpCategoryId")), "HPCategoryName"),
                        "PreferedModelName", str(m, "NHModel_Name"), "Remarks", str(e, "Remarks"), "Exchange", str(e, "Exchange"), "StatusId", str(e, "StatusId")));
            }
            if (ev.size() > 0) {
                JsonObject v = s.village(str(ev, "VillageId"));
                return one(obj("EventDate", fmt(str(ev, "EventDate"), MON), "Activity", str(s.activity(str(ev, "ActivityId")), "EventTypeDisplay1"),
                        "Tehsil", str(v, "TehsilName"), "Village", str(v, "VillageName"), "Location", str(ev, "EventLocation"),
                        "Demostrator", str(s.find("demonstrators", "DemonstratorID", str(ev, "DemonstratorId")), "DemonstratorName"),
                        "DemoTractorSrNo", str(ev, "DemoTractorSrNo"), "ParticipantsCount", str(ev, "BuyersAttended"), "EventImages", str(ev, "EventImages")));
            }
            throw new Fail("No enquiry or event " + r.b("EnquiryId"));
        });
        s.dms.put("getEnquiryBasedOnuser", r -> {
            Map<String, int[]> counts = new TreeMap<>();
            for (JsonObject e : visible(s, r.user)) {
                String who = s.person(str(e, "MemberId"));
                counts.computeIfAbsent(who.isEmpty() ? str(s.dealer(str(e, "DealerCode")), "DlrName") : who, k -> new int[3])[stageIndex(e)]++;
            }
            List<JsonObject> out = new ArrayList<>();
            counts.forEach((k, c) -> out.add(obj("Name", k, "HOT", c[0], "WARM", c[1], "COLD", c[2])));
            return arr(out);
        });
        s.dms.put("getEnquiryDetail", r -> arr(byStage(s, r.user, r.b("Type"))));
        s.asmx.put("getenquirydetail", r -> arr(byStage(s, s.user(r.q("LoginId")), r.q("Type"))));

        s.dms.put("addPromotionalActivityDetails", r -> addEvent(r, r::b));
        s.asmx.put("addpromotionalactivities", r -> addEvent(r, k -> r.q(k.equals("SalesmanId") ? "MemberId" : k)));
        s.dms.put("addPlanActivity", r -> {
            int id = s.newId();
            JsonObject v = s.village(r.b("pinId"));
            String date = iso(r.b("activityFromDate")).isEmpty() ? LocalDate.now().toString() : iso(r.b("activityFromDate"));
            if (str(s.activity(r.b("activityID")), "EventTypeDisplay1").equalsIgnoreCase("beat"))
                s.rows("beats").add(obj("BeatPlanId", id, "SalesmanId", r.bi("salesManId"), "DealerCode", r.b("dealerCode"), "VillageId", num(str(v, "VillageId")),
                        "BeatPlan", date, "BeatActual", "", "ActualActivityId", 0));
            else s.rows("plans").add(obj("RECNO", "" + id, "ActivityId", r.bi("activityID"), "DealerCode", r.b("dealerCode"), "SalesmanId", r.bi("salesManId"),
                    "DemonstratorID", 0, "VillageId", num(str(v, "VillageId")), "Date", date, "ActualDone", 0, "ActualDoneOn", "", "Location", r.b("activityLocation")));
            r.message = "Activity planned";
            return one(obj("planActivityId", id));
        });
        s.dms.put("addBeatActual", r -> {
            JsonObject b = s.find("beats", "BeatPlanId", r.b("BeatPlanId"));
            if (b.size() == 0) throw new Fail("Beat plan " + r.b("BeatPlanId") + " not found");
            b.addProperty("BeatActual", iso(r.b("BeatActualdate")).isEmpty() ? LocalDate.now().toString() : iso(r.b("BeatActualdate")));
            b.addProperty("ActualActivityId", num(str(b, "BeatPlanId")));
            r.message = "Beat actual saved";
            return one(obj("BeatPlanId", num(str(b, "BeatPlanId"))));
        });
        s.dms.put("updatePlanActivityDate", r -> {
            JsonObject p = s.find("plans", "RECNO", r.b("activityPlanID")), b = s.find("beats", "BeatPlanId", r.b("activityPlanID"));
            String date = iso(r.b("activityFromDate"));
            if (p.size() + b.size() == 0 || date.isEmpty()) throw new Fail("Plan " + r.b("activityPlanID") + " not found");
            if (p.size() > 0) p.addProperty("Date", date); else b.addProperty("BeatPlan", date);
            return one(obj("msg", "Activity re-scheduled"));
        });
        Api visit = r -> {
            String cid = r.b("CustomerId").isEmpty() ? r.b("RecordNo") : r.b("CustomerId");
            JsonObject c = s.find("oldCustomers", "RecordNo", cid);
            boolean isNew = c.size() == 0;
            if (isNew) {
                c = obj("RecordNo", "" + s.newId(), "CustomerName", r.b("CustomerName"), "CustomerMobile", r.b("ContactNo"), "TractorSrNo", r.b("TractorSerialNo"),
                        "DeliveryDate", "", "Make", r.b("Make"), "Model", r.b("Model"), "DealerCode", r.b("DealerCode"), "VillageId", r.bi("VillageId"),
                        "IsSatisfiedCustomer", r.b("isCustSatisfied"), "Is_Owner", r.b("Make").isEmpty() ? "N" : "Y", "Referral_Type", "", "Profession", "",
                        "Next_Followup_date", iso(r.b("VisitDate")), "CollectionType", "no", "CollectionDate", "", "Pending_Payment_Amount", 0);
                s.rows("oldCustomers").add(c);
            } else if (!r.b("isCustSatisfied").isEmpty()) c.addProperty("IsSatisfiedCustomer", r.b("isCustSatisfied"));
            int id = s.newId();
            JsonObject v = r.body.deepCopy();
            v.remove("Token");
            v.addProperty("VisitId", id); v.addProperty("CustomerId", str(c, "RecordNo")); v.addProperty("VisitDate", iso(r.b("VisitDate")));
            v.addProperty("NewCustomer", isNew); v.addProperty("CreatedBy", r.u("userCode")); v.addProperty("created", LocalDate.now().toString());
            s.rows("visits").add(v);
            r.message = "Visit saved";
            return one(obj("CustomerId", num(str(c, "RecordNo")), "VisitId", "" + id));
        };
        s.dms.put("addOldCustomerDetails", visit);
        s.dms.put("v1/addOldCustomerDetails", visit);
        s.dms.put("uploadProfileImage", r -> {
            if (r.files.isEmpty()) throw new Fail("No file received");
            s.photos.putAll(r.files);
            r.message = "Image uploaded";
            return arr(r.files.keySet().stream().map(n -> obj("FileName", n)).toList());
        });
        s.asmx.put("webapp/eventimages", r -> {
            if (r.files.isEmpty()) throw new Fail("No file received");
            s.photos.putAll(r.files);
            return "<string>" + r.files.keySet().iterator().next() + "</string>";
        });
        s.dms.put("updateApiErrors", r -> log(s, r, "failures"));
        s.dms.put("updateApiUsage", r -> log(s, r, "usage"));

        s.dms.put("fetchBeatPlanList", r -> {
            Set<String> codes = s.codesOf(r.user);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject b : s.rows("beats"))
                if (codes.contains(str(b, "DealerCode")) && (r.b("SalesmanId").isEmpty() || str(b, "SalesmanId").equals(r.b("SalesmanId")))) out.add(beat(s, b));
            return arr(out);
        });
        s.dms.put("v1/fetchBeatVillageOldCustomerList", r -> {
            List<String> ids = Arrays.asList(r.b("VillageId").replace(" ", "").split(","));
            Set<String> codes = s.codesOf(r.user);
            return arr(s.where("oldCustomers", c -> codes.contains(str(c, "DealerCode")) && ids.contains(str(c, "VillageId"))).stream().map(c -> customer(s, c)).toList());
        });
        s.dms.put("v1/fetchOldNHCustomerDTLList", r -> {
            Set<String> codes = s.codesOf(r.user);
            return arr(s.where("oldCustomers", c -> codes.contains(str(c, "DealerCode"))).stream().map(c -> customer(s, c)).toList());
        });
        s.dms.put("fetchPromotionalActivityPlanList", r -> {
            Set<String> codes = s.codesOf(r.user);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : s.rows("plans")) {
                if (!codes.contains(str(p, "DealerCode"))) continue;
                JsonObject v = s.village(str(p, "VillageId")), d = s.dealer(str(p, "DealerCode"));
                out.add(obj("ActivityName", str(s.activity(str(p, "ActivityId")), "EventTypeDisplay1"), "Tehsil", str(v, "TehsilName"), "Village", str(v, "VillageName"),
                        "CBU", str(d, "CBU"), "Category", str(v, "Category"), "Salesman", s.person(str(p, "SalesmanId")), "RECNO", str(p, "RECNO"),
                        "DealerCode", str(d, "DealerCode"), "DealerLocation", str(d, "DlrLoc"), "LocationName", str(p, "Location").isEmpty() ? str(v, "VillageName") : str(p, "Location"),
                        "ActivityPlanDate", fmt(str(p, "Date"), MON2), "ActualDoneOn", fmt(str(p, "ActualDoneOn"), MON2),
                        "TehsilId", num(str(v, "TehsilId")), "VillageId", num(str(v, "VillageId")), "ActivityId", num(str(p, "ActivityId")),
                        "SalesmanId", num(str(p, "SalesmanId")), "ActualDone", num(str(p, "ActualDone")), "DemonstratorID", num(str(p, "DemonstratorID"))));
            }
            return out.isEmpty() ? one(obj("Message", "No activity plans")) : arr(out);
        });

        s.dms.put("fetchOldCustomerReport", r -> {
            LocalDate from = date(r.b("StartDate")), to = date(r.b("EndDate"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject v : inScope(s, r.user, s.rows("visits"), r.b("CBUCode"), r.b("DealerId"))) {
                LocalDate d = date(str(v, "VisitDate"));
                if (d == null || from != null && d.isBefore(from) || to != null && d.isAfter(to)) continue;
                JsonObject dl = s.dealer(str(v, "DealerCode")), vil = s.village(str(v, "VillageId")), c = s.find("oldCustomers", "RecordNo", str(v, "CustomerId"));
                out.add(obj("CBU", str(dl, "CBU"), "Dealer", str(dl, "DlrName"), "Location", str(dl, "DlrLoc"), "Salesman", s.person(str(v, "SalesmanId")),
                        "Visit Date", fmt(str(v, "VisitDate"), SLASH), "CustomerName", str(c, "CustomerName"), "Mobileno", str(c, "CustomerMobile"),
                        "Tehsil", str(vil, "TehsilName"), "Village", str(vil, "VillageName"), "TSN", str(v, "TractorSerialNo"), "DeliveryDate", str(c, "DeliveryDate"),
                        "TSNStatus", str(v, "NewCustomer").equals("true") ? "New" : "Existing", "Model", str(c, "Model"), "Make", str(c, "Make"),
                        "Source", str(v, "BeatPlanId").isEmpty() ? "Direct" : "Beat"));
            }
            return arr(out);
        });
        s.dms.put("fetchBeatActivityReport", r -> {
            LocalDate from = date(r.b("StartDate")), to = date(r.b("EndDate"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject b : inScope(s, r.user, s.rows("beats"), r.b("CBUCode"), r.b("DealerCode"))) {
                LocalDate d = date(str(b, "BeatPlan"));
                if (d == null || from != null && d.isBefore(from) || to != null && d.isAfter(to)) continue;
                JsonObject row = beat(s, b), dl = s.dealer(str(b, "DealerCode"));
                String id = str(b, "BeatPlanId");
                out.add(obj("CBU", str(dl, "CBU"), "DealerCode", str(dl, "DealerCode"), "Location", str(dl, "DlrLoc"), "Tehsil", row.get("Tehsil"),
                        "Village", row.get("Village"), "Salesman", row.get("Salesman"), "Category", row.get("Category"),
                        "Beat Plan", fmt(str(b, "BeatPlan"), SLASH), "Beat Actual", fmt(str(b, "BeatActual"), SLASH),
                        "OldCustomer", "" + s.where("visits", v -> str(v, "BeatPlanId").equals(id)).size(),
                        "Enquiry", "" + s.where("enquiries", e -> str(e, "SubSubSourceId").equals(id)).size()));
            }
            return arr(out);
        });
        s.dms.put("fetchPromotionalActivityPlanReport", r -> {
            int m = r.bi("FinMonth");
            if (m < 1 || m > 12) return new JsonArray();
            YearMonth ym = YearMonth.of(r.bi("FinYear"), m);
            boolean detail = r.b("SPCall").equals("2");
            Map<String, int[]> counts = new LinkedHashMap<>();
            for (JsonObject d : s.dealersOf(r.user))
                if ((!detail || str(d, "CBU").equals(r.b("CBU"))) && (r.b("DealerCode").isEmpty() || str(d, "DealerCode").equals(r.b("DealerCode"))))
                    counts.putIfAbsent(detail ? str(d, "DealerCode") : str(d, "CBU"), new int[3]);
            for (JsonObject p : s.rows("plans")) {
                int[] c = counts.get(detail ? str(p, "DealerCode") : str(s.dealer(str(p, "DealerCode")), "CBU"));
                LocalDate d = date(str(p, "Date"));
                if (c == null || d == null || !YearMonth.from(d).equals(ym)) continue;
                c[1]++;
                if (!d.isAfter(LocalDate.now())) c[0]++;
            }
            for (JsonObject ev : s.rows("events")) {
                int[] c = counts.get(detail ? str(ev, "DealerCode") : str(s.dealer(str(ev, "DealerCode")), "CBU"));
                LocalDate d = date(str(ev, "EventDate"));
                if (c != null && d != null && YearMonth.from(d).equals(ym)) c[2]++;
            }
            List<JsonObject> out = new ArrayList<>();
            counts.forEach((k, c) -> out.add(detail ? obj("Location", str(s.dealer(k), "DlrLoc"), "DealerCode", k, "MTDPlan", c[0], "TotalPlan", c[1], "Actual", c[2])
                    : obj("CBU", k, "MTDPlan", c[0], "TotalPlan", c[1], "Actual", c[2])));
            return arr(out);
        });

        s.asmx.put("getreferralenquirylist", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : s.rows("enquiries")) {
                if (!str(s.find("sources", "SourceId", str(e, "SourceId")), "SourceName").equalsIgnoreCase("REFERRALS")) continue;
                if (!str(e, "DealerCode").equals(r.q("UserCode")) && !str(e, "CBUCode").equalsIgnoreCase(r.q("UserCode"))) continue;
                JsonObject d = s.dealer(str(e, "DealerCode")), v = s.village(str(e, "VillageId"));
                JsonObject ref = s.find("oldCustomers", "RecordNo", str(e, "SubSubSourceId")), rv = s.village(str(ref, "VillageId"));
                out.add(obj("CBU", str(e, "CBUCode"), "EnquiryDetailId", num(str(e, "EnquiryId")), "Dealer", str(d, "DlrName"), "Location", str(d, "DlrLoc"),
                        "Name", str(e, "Name"), "MobileNo", str(e, "MobileNo"), "Tehsil", str(v, "TehsilName"), "Village", str(v, "VillageName"),
                        "ReferenceName", str(ref, "CustomerName"), "ReferenceMobile", str(ref, "CustomerMobile"),
                        "ReferenceTehsil", str(rv, "TehsilName"), "ReferenceVillage", str(rv, "VillageName")));
            }
            return arr(out);
        });
        s.asmx.put("gettodaydelivery", r -> {
            String day = iso(r.q("Date"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : s.rows("enquiries"))
                if (str(e, "ExpectedDeliveryDate").equals(day) && (r.q("Dealercode").isEmpty() ? str(e, "CBUCode").equalsIgnoreCase(r.q("Cbucode")) : str(e, "DealerCode").equals(r.q("Dealercode")))) {
                    JsonObject v = s.village(str(e, "VillageId"));
                    out.add(obj("Customer Name", str(e, "Name"), "Contact No", str(e, "MobileNo"), "Tehsil", str(v, "TehsilName"), "Village", str(v, "VillageName"),
                            "Salesman", s.person(str(e, "MemberId")), "Exp. Delivery", fmt(day, SLASH)));
                }
            return arr(out);
        });
        s.asmx.put("getevent", r -> {
            Set<String> codes = s.codesOf(s.user(r.q("LoginId")));
            return arr(s.where("events", ev -> codes.contains(str(ev, "DealerCode"))).stream().map(ev -> obj("EventID", num(str(ev, "EventId")),
                    "EventType", str(s.activity(str(ev, "ActivityId")), "EventTypeDisplay1"), "EventLocation", str(ev, "EventLocation"),
                    "EventSummary", "Buyers attended: " + str(ev, "BuyersAttended") + (str(ev, "Description").isEmpty() ? "" : ". " + str(ev, "Description")),
                    "EventDate", fmt(str(ev, "EventDate"), SLASH))).toList());
        });
        s.asmx.put("addeventdetails", r -> {
            JsonObject ev = s.find("events", "EventId", r.q("EventId"));
            if (ev.size() == 0) throw new Fail("Event " + r.q("EventId") + " not found");
            List<String> images = new ArrayList<>(Arrays.asList(str(ev, "EventImages").split(",")));
            // the app sends "null" for a photo slot it has not filled
            for (String k : new String[]{"image1", "image2", "image3"}) if (!r.q(k).isEmpty() && !r.q(k).equals("null")) images.add(r.q(k));
            images.removeIf(String::isEmpty);
            ev.addProperty("EventImages", String.join(",", images));
            ev.addProperty("Description", r.q("Description"));
            ev.addProperty("GEOLocation", r.q("GeoLocation"));
            return "<string>Event " + str(ev, "EventId") + " updated</string>";
        });
        s.asmx.put("insert_cbcountercopy", r -> {
            s.rows("usage").add(obj("uId", r.q("LoginId"), "IMEI", r.q("IMEI"), "action", r.q("Module"), "date", LocalDate.now().toString()));
            return one(obj("Result", "Saved"));
        });
    }

    static Object addEvent(DmsStandIn.Req r, Function<String, String> in) {
        DmsStandIn s = r.s;
        int id = s.newId();
        String dealer = in.apply("DealerCode");
        JsonObject ev = obj("EventId", id, "ActivityId", num(in.apply("ActivityId")), "DealerCode", dealer,
                "CBUCode", in.apply("CBUCode").isEmpty() ? str(s.dealer(dealer), "CBU") : in.apply("CBUCode"), "SalesmanId", in.apply("SalesmanId"),
                "DemonstratorId", in.apply("DemostratorId"), "TehsilId", num(in.apply("TehsilId")), "VillageId", num(in.apply("VillageId")),
                "EventLocation", in.apply("EventLocation"), "EventDate", iso(in.apply("EventDate")).isEmpty() ? LocalDate.now().toString() : iso(in.apply("EventDate")),
                "DemoTractorSrNo", in.apply("DemoTractorSrNo"), "BuyersAttended", in.apply("BuyersAttended"), "EventImages", in.apply("EventImages"),
                "RECNO", in.apply("RECNO"), "GEOLocation", in.apply("GEOLocation"), "CreatedBy", r.u("userCode"), "created", LocalDate.now().toString());
        s.rows("events").add(ev);
        JsonObject plan = s.find("plans", "RECNO", in.apply("RECNO").equals("0") ? "" : in.apply("RECNO"));
        if (plan.size() > 0) { plan.addProperty("ActualDone", id); plan.addProperty("ActualDoneOn", str(ev, "EventDate")); }
        r.message = "Activity " + id + " saved";
        return one(obj("EventId", id));
    }

    static Object log(DmsStandIn s, DmsStandIn.Req r, String table) {
        for (JsonElement e : r.list) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            row.addProperty("user", r.u("userCode"));
            s.rows(table).add(row);
        }
        r.message = r.list.size() + " entries saved";
        return one(obj("Count", r.list.size()));
    }

    static int status(String s) {
        if (s.matches("\\d+")) return Integer.parseInt(s);
        for (int i = 0; i < STATUS.size(); i++) if (STATUS.get(i).equalsIgnoreCase(s)) return i;
        return 0;
    }

    /** Enquiries of the dealers the user may see. */
    static List<JsonObject> visible(DmsStandIn s, JsonObject u) {
        Set<String> codes = s.codesOf(u);
        return s.where("enquiries", e -> codes.contains(str(e, "DealerCode")));
    }

    static List<JsonObject> inScope(DmsStandIn s, JsonObject u, List<JsonObject> rows, String cbu, String dealer) {
        Set<String> codes = s.codesOf(u);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : rows)
            if (codes.contains(str(x, "DealerCode")) && (cbu.isEmpty() || str(s.dealer(str(x, "DealerCode")), "CBU").equalsIgnoreCase(cbu))
                    && (dealer.isEmpty() || str(x, "DealerCode").equals(dealer))) out.add(x);
        return out;
    }

    /** 0 hot (delivery within 30 days), 1 warm (within 90), 2 cold. */
    static int stageIndex(JsonObject e) {
        LocalDate d = date(str(e, "ExpectedDeliveryDate"));
        if (d == null) return 2;
        return d.isBefore(LocalDate.now().plusDays(31)) ? 0 : d.isBefore(LocalDate.now().plusDays(91)) ? 1 : 2;
    }

    static final String[] STAGES = {"Hot", "Warm", "Cold"};

    static List<JsonObject> byStage(DmsStandIn s, JsonObject u, String type) {
        int want = -1;
        for (int i = 0; i < 3; i++) if (type.toLowerCase().contains(STAGES[i].toLowerCase())) want = i;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : visible(s, u))
            if (want < 0 || stageIndex(e) == want)
                out.add(obj("Name", str(e, "Name"), "VILLAGENAME", str(s.village(str(e, "VillageId")), "VillageName"), "Phone", str(e, "MobileNo"),
                        "Follow", fmt(str(e, "NextFollowUpDate"), SLASH)));
        return out;
    }

    static String subName(DmsStandIn s, JsonObject e) {
        for (JsonElement se : Master.subsOf(s, str(e, "SourceId")))
            if (str(se.getAsJsonObject(), "SubSourceId").equals(str(e, "SubSourceId"))) return str(se.getAsJsonObject(), "SubSourceName");
        return "";
    }

    /** Name of what an enquiry's sub-sub-source id points at: a seeded sub-sub-source, event, beat or old customer. */
    static String subSubName(DmsStandIn s, JsonObject e) {
        String id = str(e, "SubSubSourceId");
        for (JsonElement se : Master.subsOf(s, str(e, "SourceId")))
            for (JsonObject ss : Master.subSubs(s, s.find("sources", "SourceId", str(e, "SourceId")), se.getAsJsonObject(), "", false))
                if (str(ss, "SubSubSourceId").equals(id)) return str(ss, "SubSubSourceName");
        JsonObject b = s.find("beats", "BeatPlanId", id), c = s.find("oldCustomers", "RecordNo", id);
        if (b.size() > 0) return "Beat " + fmt(str(b, "BeatPlan"), MON) + " - " + str(s.village(str(b, "VillageId")), "VillageName");
        return str(c, "CustomerName");
    }

    static JsonObject follow(DmsStandIn s, JsonObject e) {
        JsonObject v = s.village(str(e, "VillageId"));
        String next = str(e, "NextFollowUpDate");
        boolean late = next.compareTo(LocalDate.now().toString()) < 0;
        return obj("EnquiryId", num(str(e, "EnquiryId")), "Name", str(e, "Name"), "MobileNo", str(e, "MobileNo"), "Tehsil", str(v, "TehsilName"),
                "Village", str(v, "VillageName"), "Model", str(s.find("models", "Pk_NHModel_Id", str(e, "PrefferedModelId")), "NHModel_Name"),
                "EnquiryDate", fmt(str(e, "EnquiryDate"), SLASH), "FollowUpDate", fmt(next, SLASH), "ExpDelivery", fmt(str(e, "ExpectedDeliveryDate"), SLASH),
                "Type", str(s.find("sources", "SourceId", str(e, "SourceId")), "SourceName"),
                "EnquiryStage", late ? "overdue" : next.equals(LocalDate.now().toString()) ? "today" : "upcoming",
                "LastRemarks", str(e, "LastRemarks").isEmpty() ? str(e, "Remarks") : str(e, "LastRemarks"),
                "LastFollowupOn", fmt(str(e, "LastFollowupOn").isEmpty() ? str(e, "EnquiryDate") : str(e, "LastFollowupOn"), SLASH),
                "Stage", STAGES[stageIndex(e)]);
    }

    static JsonObject history(DmsStandIn s, JsonObject e) {
        JsonObject v = s.village(str(e, "VillageId")), d = s.dealer(str(e, "DealerCode"));
        JsonObject m = s.find("models", "Pk_NHModel_Id", str(e, "PrefferedModelId"));
        boolean exchange = str(e, "Exchange").equals("true");
        int id = num(str(e, "EnquiryId"));
        return obj("Name", str(e, "Name"), "MobileNo", str(e, "MobileNo"), "Tehsil", str(v, "TehsilName"), "Village", str(v, "VillageName"),
                "Dealer", str(d, "DlrName"), "Location", str(d, "DlrLoc"), "Source", str(s.find("sources", "SourceId", str(e, "SourceId")), "SourceName"),
                "SubSource", subName(s, e), "SubSubSource", subSubName(s, e), "ExpectedDeliveryDate", fmt(str(e, "ExpectedDeliveryDate"), SLASH),
                "EnquiryDate", fmt(str(e, "EnquiryDate"), SLASH), "NextFollowUpDate", fmt(str(e, "NextFollowUpDate"), SLASH), "Remarks", str(e, "Remarks"),
                "Salesman", s.person(str(e, "MemberId")), "Model", str(m, "NHModel_Name"),
                "HP", str(s.find("categories", "HPCategoryId", str(m, "HPCategoryId")), "HPCategoryName"), "Exchange", exchange ? "Yes" : "No",
                "CBU", str(e, "CBUCode"), "BuyerStatus", STATUS.get(num(str(e, "StatusId")) % STATUS.size()), "UniqueID", id, "confidenceLevel", str(e, "confidenceLevel"),
                "EnquiryDetailId", id, "SourceId", num(str(e, "SourceId")), "StatusId", num(str(e, "StatusId")), "TehsilId", num(str(v, "TehsilId")),
                "VillageId", num(str(e, "VillageId")), "PrefferedModelId", num(str(e, "PrefferedModelId")), "Exchange1", exchange ? 1 : 0,
                "MemberId", num(str(e, "MemberId")), "SubSourceId", num(str(e, "SubSourceId")), "SubSubSourceId", num(str(e, "SubSubSourceId")));
    }

    static JsonObject promotion(DmsStandIn s, JsonObject ev) {
        JsonObject v = s.village(str(ev, "VillageId")), d = s.dealer(str(ev, "DealerCode"));
        return obj("CBU", str(ev, "CBUCode"), "CreatedBy", str(ev, "CreatedBy"), "DealerLocation", str(d, "DlrLoc"), "DealerName", str(d, "DlrName"),
                "Delaer", str(d, "DealerCode"), "Demonstrator", str(s.find("demonstrators", "DemonstratorID", str(ev, "DemonstratorId")), "DemonstratorName"),
                "EventDate", fmt(str(ev, "EventDate"), SLASH), "EventLocation", str(ev, "EventLocation"),
                "EventType", str(s.activity(str(ev, "ActivityId")), "EventTypeDisplay1"), "SalesmanName", s.person(str(ev, "SalesmanId")),
                "Tehsil", str(v, "TehsilName"), "Village", str(v, "VillageName"), "EventID", num(str(ev, "EventId")));
    }

    static JsonObject visit(DmsStandIn s, JsonObject x) {
        JsonObject v = s.village(str(x, "VillageId")), d = s.dealer(str(x, "DealerCode")), c = s.find("oldCustomers", "RecordNo", str(x, "CustomerId"));
        return obj("CBU", str(d, "CBU"), "CreatedBy", str(x, "CreatedBy"), "CustomerName", str(c, "CustomerName"), "DealerLocation", str(d, "DlrLoc"),
                "DealerName", str(d, "DlrName"), "Delaer", str(d, "DealerCode"), "Make", str(c, "Make"), "MobileNo", str(c, "CustomerMobile"),
                "Model", str(c, "Model"), "SalesmanName", s.person(str(x, "SalesmanId")), "Tehsil", str(v, "TehsilName"), "TractorSrNo", str(c, "TractorSrNo"),
                "Village", str(v, "VillageName"), "VisitDate", fmt(str(x, "VisitDate"), SLASH));
    }

    static JsonObject beat(DmsStandIn s, JsonObject b) {
        JsonObject v = s.village(str(b, "VillageId")), d = s.dealer(str(b, "DealerCode"));
        boolean done = !str(b, "BeatActual").isEmpty();
        return obj("BeatPlanId", str(b, "BeatPlanId"), "RecordNo", str(b, "BeatPlanId"), "BeatPlan", fmt(str(b, "BeatPlan"), MON2),
                "BeatActual", fmt(str(b, "BeatActual"), MON2), "isAddActual", done ? "Yes" : "No", "ActualActivityId", num(str(b, "ActualActivityId")),
                "VillageId", num(str(v, "VillageId")), "TehsilId", num(str(v, "TehsilId")), "Village", str(v, "VillageName"), "Tehsil", str(v, "TehsilName"),
                "Location", str(d, "DlrLoc"), "Salesman", s.person(str(b, "SalesmanId")), "CBU", str(d, "CBU"), "Category", str(v, "Category"),
                "DealerCode", str(d, "DealerCode"), "SalesmanId", str(b, "SalesmanId"));
    }

    static JsonObject customer(DmsStandIn s, JsonObject c) {
        JsonObject v = s.village(str(c, "VillageId"));
        return obj("RecordNo", str(c, "RecordNo"), "CustomerName", str(c, "CustomerName"), "CustomerMobile", str(c, "CustomerMobile"),
                "TractorSrNo", str(c, "TractorSrNo"), "DeliveryDate", str(c, "DeliveryDate"), "Make", str(c, "Make"), "Model", str(c, "Model"),
                "VillageId", str(c, "VillageId"), "VillageName", str(v, "VillageName"), "TehsilId", str(v, "TehsilId"), "TehsilName", str(v, "TehsilName"),
                "DealerCode", str(c, "DealerCode"), "LocationName", str(s.dealer(str(c, "DealerCode")), "DlrLoc"),
                "Next_Followup_date", fmt(str(c, "Next_Followup_date"), MON2), "Is_Owner", str(c, "Is_Owner"), "Referral_Type", str(c, "Referral_Type"),
                "Profession", str(c, "Profession"), "CollectionType", str(c, "CollectionType"), "CollectionDate", fmt(str(c, "CollectionDate"), SLASH),
                "IsSatisfiedCustomer", str(c, "IsSatisfiedCustomer"), "Pending_Payment_Amount", num(str(c, "Pending_Payment_Amount")));
    }
}
