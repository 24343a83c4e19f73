/*
 * Stand-in DMS server, part 3: the sales-order and account actions of the app's dealer-management
 * server (ASMX-style GETs answering bare JSON arrays): dealer credit, models and prices, order
 * headers and lines, approval chain, order reports, MTD dispatch and collection, sales-tab access.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;

import static standin.server.DmsStandIn.*;

class Sales {

    static final int DRAFT = 1, APPROVED = 2, REJECTED = 3, FIRST_LEVEL = 10;
    static final Map<Integer, String> LEVELS = new HashMap<>();
    static {
        LEVELS.put(DRAFT, "Draft"); LEVELS.put(APPROVED, "Approved"); LEVELS.put(REJECTED, "Rejected");
        LEVELS.put(10, "Area Sales Manager"); LEVELS.put(11, "Regional Manager"); LEVELS.put(12, "Credit Controller"); LEVELS.put(13, "Business Head");
    }

    static void routes(DmsStandIn s) {
        s.asmx.put("getcbuwisedealer", r -> arr(s.dealersOf(s.user(r.q("LoginId"))).stream().filter(d -> str(d, "CBU").equalsIgnoreCase(r.q("Cbucode")))
                .map(d -> obj("MDL_DealerCode", str(d, "DealerCode"), "MLOC_LocationName", str(d, "DlrLoc"), "DepotCode", str(d, "DepotCode"))).toList()));
        s.asmx.put("getsalesdetail", r -> detail(s, r.q("DealerCode"), r.q("Year"), r.q("Mon"), null));
        s.asmx.put("getsalesdetailapproval", r -> detail(s, r.q("DealerCode"), r.q("Year"), r.q("Mon"), order(s, r.q("PONO"))));
        s.asmx.put("getmodel", r -> arr(s.rows("models").stream().map(m -> obj("model", str(m, "NHModel_Name"))).toList()));
        s.asmx.put("getvariant", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject v : variants(s)) if (str(v, "model").equalsIgnoreCase(r.q("model")))
                out.add(obj("MMOD_ModelNo", str(v, "MMOD_ModelNo"), "MMOD_ModelName", str(v, "MMOD_ModelName")));
            return arr(out);
        });
        s.asmx.put("getvariantprice", r -> {
            JsonObject v = variant(s, r.q("VariantCode"));
            return v.size() == 0 ? new JsonArray() : one(obj("price", dbl(str(v, "price")), "FreightInsurance", dbl(str(v, "FreightInsurance"))));
        });
        s.asmx.put("getvarianttax", r -> {
            JsonObject v = variant(s, r.q("VariantCode"));
            if (v.size() == 0) throw new Fail("Unknown variant " + r.q("VariantCode"));
            return one(obj("Taxamount", round(dbl(r.q("Price")) * dbl(str(v, "taxRate")) / 100)));
        });
        s.asmx.put("savehdrsingletime", r -> {
            JsonObject o = order(s, r.q("PONO"));
            if (o.size() == 0) o = newOrder(s, r.q("DealerCode"), r.q("PONO"));
            return one(obj("Column1", str(o, "refno"), "RecNo", str(o, "refno")));
        });
        s.asmx.put("savehdrmultipletime", r -> {
            JsonObject o = order(s, r.q("pono"));
            if (o.size() == 0) o = s.find("orders", "refno", r.q("refno"));
            if (o.size() == 0 || !str(o, "submitted").isEmpty()) throw new Fail("No open order " + r.q("pono"));
            int qty = num(r.q("qty"));
            if (qty <= 0) throw new Fail("Quantity must be positive");
            JsonArray lines = o.getAsJsonArray("lines");
            lines.add(obj("POSITION", "" + (lines.size() + 1), "MODELNO", r.q("modelno"), "VARIANTCODE", r.q("variantcode"), "MODELPRICE", amt(dbl(r.q("price"))),
                    "QTY", "" + qty, "APPROVEDQTY", "" + qty, "QTYALLOCATED", "0", "QTYBILLED", "0", "QTYSHIPPED", "0",
                    "autoinvoice", r.q("autoinvoice"), "remarks", r.q("remarks")));
            return one(obj("POSITION", "" + lines.size()));
        });
        s.asmx.put("gethdrmultipletime", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement l : lines(order(s, r.q("pono")))) {
                JsonObject row = l.getAsJsonObject().deepCopy();
                row.addProperty("total", amt(lineTotal(row)));
                row.remove("remarks");
                out.add(row);
            }
            return arr(out);
        });
        s.asmx.put("getdealerbillingtype", r -> {
            JsonObject d = s.dealer(r.q("DealerCode"));
            return d.size() == 0 ? new JsonArray() : one(obj("MDL_prefloc", str(d, "prefloc")));
        });
        s.asmx.put("getthisordervalue", r -> orderPrice(s, r));
        s.asmx.put("savesalesorder", r -> {
            JsonObject o = order(s, r.q("PONO"));
            if (o.size() == 0 || !str(o, "submitted").isEmpty()) throw new Fail("No open order " + r.q("PONO"));
            if (lines(o).size() == 0) throw new Fail("Order " + r.q("PONO") + " has no lines");
            LocalDate ship = null;
            for (String p : new String[]{"M/d/yyyy", "MM/dd/yyyy"}) try { ship = LocalDate.parse(r.q("ShipDate"), DateTimeFormatter.ofPattern(p)); } catch (Exception e) { }
            o.addProperty("submitted", LocalDate.now().toString());
            o.addProperty("ShipDate", ship == null ? "" : ship.toString());
            o.addProperty("remarks", r.q("remarks"));
            o.addProperty("MTD_COLLECTION", r.q("SubMTD"));
            o.addProperty("LoginId", r.q("LoginId"));
            o.addProperty("STATUS_CURRENT", FIRST_LEVEL);
            return one(obj("PONO", str(o, "PONO"), "Result", "Order submitted"));
        });
        s.asmx.put("getsalesorderapprovalreport", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : submitted(s, r)) {
                int cur = num(str(o, "STATUS_CURRENT"));
                if (cur < FIRST_LEVEL) continue;
                JsonObject d = s.dealer(str(o, "DealerCode")), credit = detail(s, str(o, "DealerCode"), "", "", o).get(0).getAsJsonObject();
                int fin = finalLevel(dbl(str(d, "CreditLimit")), dbl(str(credit, "AvailableLimit")));
                out.add(obj("MDL_CBUCODE", str(d, "CBU"), "DEALERCODE", str(d, "DealerCode"), "MDL_DEALERNAME", str(d, "DlrName"), "MLOC_LOCATIONNAME", str(d, "DlrLoc"),
                        "PONO", str(o, "PONO"), "PODATE", fmt(str(o, "submitted"), SLASH), "ORDERPRICE", amt(value(o)), "STATUS_CURRENT", LEVELS.get(fin),
                        "CS", LEVELS.get(cur), "SHIPPINGDATE", fmt(str(o, "ShipDate"), SLASH), "REMARKS", str(o, "remarks"), "S", "Pending",
                        "CC", "" + cur, "RN", "" + (out.size() + 1)));
            }
            return arr(out);
        });
        s.asmx.put("getsalesorderreport_new", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : submitted(s, r)) {
                JsonObject d = s.dealer(str(o, "DealerCode"));
                int cur = num(str(o, "STATUS_CURRENT"));
                out.add(obj("MDL_CBUCode", str(d, "CBU"), "dealerCode", str(d, "DealerCode"), "MDL_DealerName", str(d, "DlrName"), "PONO", str(o, "PONO"),
                        "PODATE", fmt(str(o, "submitted"), SLASH), "ORDERPRICE", amt(value(o)), "status_current", LEVELS.get(cur), "s", statusText(cur),
                        "s1", fmt(str(o, "ShipDate"), SLASH), "current_status_id", "" + cur, "rn", "" + (out.size() + 1), "RECNO", str(o, "refno")));
            }
            return arr(out);
        });
        s.asmx.put("getapprovallist", r -> {
            JsonObject o = order(s, r.q("Pono"));
            return o.size() == 0 ? new JsonArray() : o.getAsJsonArray("approvals");
        });
        s.asmx.put("getsalesordercurrentstatus", r -> currentStatus(s, r));
        s.asmx.put("checkspecialaprrovalstatus", r ->
                one(obj("Column1", finalLevel(dbl(r.q("creditLimit")), dbl(r.q("order"))))));
        s.asmx.put("salesorderqtyupdate", r -> {
            for (JsonElement l : lines(order(s, r.q("Pono")))) {
                JsonObject line = l.getAsJsonObject();
                if (str(line, "VARIANTCODE").equals(r.q("variant")) && (r.q("model").isEmpty() || str(line, "MODELNO").equals(r.q("model")))) {
                    int q = num(r.q("appqty"));
                    if (q < 0 || q > num(str(line, "QTY"))) throw new Fail("Approved quantity must be between 0 and " + str(line, "QTY"));
                    line.addProperty("APPROVEDQTY", "" + q);
                    return null;
                }
            }
            throw new Fail("No line " + r.q("variant") + " in order " + r.q("Pono"));
        });
        s.asmx.put("salesorderapprove", r -> {
            JsonObject o = pending(s, r.q("Pono"));
            int next = num(r.q("currentstatus"));
            approval(s, r, o, LEVELS.getOrDefault(num(str(o, "STATUS_CURRENT")), ""), r.q("cremarks"), r.q("MTD_COL"));
            o.addProperty("STATUS_CURRENT", next);
            if (!r.q("MTD_COL").isEmpty()) o.addProperty("MTD_COLLECTION", r.q("MTD_COL"));
            return one(obj("STATUS_CURRENT", str(o, "STATUS_CURRENT")));
        });
        s.asmx.put("salesorderreject", r -> {
            JsonObject o = pending(s, r.q("Pono"));
            approval(s, r, o, "Rejected", r.q("cremarks"), r.q("MTDCOLLECTION"));
            o.addProperty("STATUS_CURRENT", REJECTED);
            o.addProperty("remarks", r.q("remarks"));
            return one(obj("STATUS_CURRENT", "" + REJECTED));
        });

        s.asmx.put("payment", r -> month(s, r, "dispatches", false));
        s.asmx.put("paymentdetail", r -> monthDetail(s, r, "dispatches", false));
        s.asmx.put("collection", r -> month(s, r, "collections", true));
        s.asmx.put("collectiondetail", r -> monthDetail(s, r, "collections", true));
        s.asmx.put("checksaleorderaccess", r -> {
            JsonObject u = s.user(r.q("UserID"));
            if (u.size() == 0) return new JsonArray();
            return one(obj("Access", str(u, "SalesAccess").isEmpty() ? "No" : str(u, "SalesAccess")));
        });
    }

    static List<JsonObject> variants(DmsStandIn s) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : s.rows("models"))
            if (m.has("variants")) for (JsonElement v : m.getAsJsonArray("variants")) {
                JsonObject row = v.getAsJsonObject().deepCopy();
                row.addProperty("model", str(m, "NHModel_Name"));
                out.add(row);
            }
        return out;
    }

    static JsonObject variant(DmsStandIn s, String code) {
        for (JsonObject v : variants(s)) if (str(v, "MMOD_ModelNo").equals(code)) return v;
        return new JsonObject();
    }

    static JsonObject order(DmsStandIn s, String pono) { return s.find("orders", "PONO", pono); }

    static JsonObject pending(DmsStandIn s, String pono) {
        JsonObject o = order(s, pono);
        if (o.size() == 0 || num(str(o, "STATUS_CURRENT")) < FIRST_LEVEL) throw new Fail("Order " + pono + " is not awaiting approval");
        return o;
    }

    static JsonObject newOrder(DmsStandIn s, String dealer, String pono) {
        int id = s.newId();
        JsonObject o = obj("PONO", pono.isEmpty() ? "PO" + id : pono, "refno", id, "DealerCode", dealer, "created", LocalDate.now().toString(), "submitted", "",
                "ShipDate", "", "remarks", "", "STATUS_CURRENT", DRAFT, "MTD_COLLECTION", "", "lines", new JsonArray(), "approvals", new JsonArray());
        s.rows("orders").add(o);
        return o;
    }

    static JsonArray lines(JsonObject o) { return o.has("lines") ? o.getAsJsonArray("lines") : new JsonArray(); }

    static double lineTotal(JsonObject l) { return dbl(str(l, "MODELPRICE")) * num(str(l, "APPROVEDQTY")); }

    static double value(JsonObject o) {
        double v = 0;
        for (JsonElement l : lines(o)) v += lineTotal(l.getAsJsonObject());
        return v;
    }

    static double round(double v) { return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue(); }

    static String amt(double v) { return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    static String statusText(int level) { return level == APPROVED ? "Approved" : level == REJECTED ? "Rejected" : level == DRAFT ? "Draft" : "Pending"; }

    /** 11 while the available limit keeps a fifth of the credit limit, 12 while it stays positive, else 13. */
    static int finalLevel(double creditLimit, double available) { return available >= creditLimit * 0.2 ? 11 : available >= 0 ? 12 : 13; }

    static Object orderPrice(DmsStandIn s, DmsStandIn.Req r) {
        JsonObject o = order(s, r.q("Pono"));
        return o.size() == 0 ? new JsonArray() : one(obj("ORDERPRICE", amt(value(o))));
    }

    /** Dealer credit position; PoNo is the given order's number, else the dealer's open order (opened now if none). */
    static JsonArray detail(DmsStandIn s, String dealer, String year, String mon, JsonObject order) {
        JsonObject d = s.dealer(dealer);
        if (d.size() == 0) return new JsonArray();
        LocalDate now = LocalDate.now();
        int y = year.isEmpty() ? now.getYear() : num(year), m = mon.isEmpty() ? now.getMonthValue() : num(mon);
        if (order == null) {
            for (JsonObject o : s.rows("orders")) if (str(o, "DealerCode").equals(dealer) && str(o, "submitted").isEmpty()) order = o;
            if (order == null) order = newOrder(s, dealer, "");
        }
        double pendingOrders = 0, approved = 0;
        for (JsonObject o : s.where("orders", o -> str(o, "DealerCode").equals(dealer) && !str(o, "submitted").isEmpty())) {
            int st = num(str(o, "STATUS_CURRENT"));
            if (st >= FIRST_LEVEL) pendingOrders += value(o);
            else if (st == APPROVED && inMonth(str(o, "submitted"), y, m)) approved += value(o);
        }
        double mtd = 0;
        for (JsonObject x : s.rows("dispatches")) if (str(x, "DealerCode").equals(dealer) && inMonth(str(x, "Date"), y, m)) mtd += dbl(str(x, "Amt"));
        double credit = dbl(str(d, "CreditLimit")), effective = dbl(str(d, "Outstanding")) + approved;
        JsonObject row = obj("DEALERCODE", dealer, "MLOC_LocationName", str(d, "DlrLoc"), "GRADE", str(d, "GRADE"), "VALUE", str(d, "VALUE"),
                "CreditLimit", amt(credit), "Security", amt(dbl(str(d, "Security"))), "Aging", amt(dbl(str(d, "Outstanding"))),
                "Date", now.format(DateTimeFormatter.ofPattern(SLASH)), "Time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm")),
                "MTD", amt(mtd), "Finance", amt(dbl(str(d, "Finance"))), "PoNo", str(order, "PONO"), "PDSO", amt(dbl(str(d, "PDSO"))),
                "PendingOrder", amt(pendingOrders), "ApproveOrder", amt(approved), "OrderValue", amt(value(order)),
                "AvailableLimit", amt(credit - effective - pendingOrders), "MTDBILL", amt(mtd), "Effectiveoutstanding", amt(effective), "GSTIN", str(d, "GSTIN"));
        JsonArray age = d.has("Age") ? d.getAsJsonArray("Age") : new JsonArray();
        for (int i = 0; i < 6; i++) row.addProperty("Age" + (i + 1), amt(i < age.size() ? age.get(i).getAsDouble() : 0));
        return one(row);
    }

    static boolean inMonth(String iso, int y, int m) {
        LocalDate d = date(iso);
        return d != null && d.getYear() == y && d.getMonthValue() == m;
    }

    /** Submitted orders of the LoginId user's dealers within the lastDate period (1, 3, 5, 10 days), for a CBU or All. */
    static List<JsonObject> submitted(DmsStandIn s, DmsStandIn.Req r) {
        Set<String> codes = s.codesOf(s.user(r.q("LoginId")));
        int[] days = {1, 3, 5, 10};
        int i = num(r.q("lastDate"));
        String since = LocalDate.now().minusDays(i >= 1 && i <= 4 ? days[i - 1] : 10).toString();
        String cbu = r.q("cbuCode");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : s.rows("orders"))
            if (codes.contains(str(o, "DealerCode")) && !str(o, "submitted").isEmpty() && str(o, "submitted").compareTo(since) >= 0
                    && (cbu.isEmpty() || cbu.equalsIgnoreCase("All") || str(s.dealer(str(o, "DealerCode")), "CBU").equalsIgnoreCase(cbu))) out.add(o);
        return out;
    }

    static Object currentStatus(DmsStandIn s, DmsStandIn.Req r) {
        JsonObject o = order(s, r.q("Pono"));
        if (o.size() == 0) return new JsonArray();
        int cur = num(str(o, "STATUS_CURRENT"));
        return one(obj("remarks", str(o, "remarks"), "status", cur == APPROVED || cur == REJECTED ? cur : DRAFT,
                "STATUS_CURRENT", cur, "MTD_COLLECTION", str(o, "MTD_COLLECTION"), "DEALERCODE", str(o, "DealerCode")));
    }

    static void approval(DmsStandIn s, DmsStandIn.Req r, JsonObject o, String level, String remarks, String mtd) {
        JsonObject u = s.user(r.q("LoginId"));
        if (u.size() == 0) u = r.user;
        o.getAsJsonArray("approvals").add(obj("LEVELS", level, "NAME", str(u, "employeeName"),
                "APPROVEDON", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm")), "MTD_COLLECTION", mtd,
                "REMARKS", remarks, "APPROVER", str(u, "userCode")));
    }

    /** MTD dispatch (Amt) or collection (No_Disp) per dealer of the LoginId user for yr/mon. */
    static Object month(DmsStandIn s, DmsStandIn.Req r, String table, boolean collection) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : s.dealersOf(s.user(r.q("LoginId")))) {
            if (s.user(r.q("LoginId")).size() == 0) break;
            double sum = 0; int n = 0;
            for (JsonObject x : s.rows(table))
                if (str(x, "DealerCode").equals(str(d, "DealerCode")) && inMonth(str(x, "Date"), num(r.q("yr")), num(r.q("mon")))) { sum += dbl(str(x, "Amt")); n++; }
            if (n > 0) out.add(collection ? obj("CBUCode", str(d, "CBU"), "code", str(d, "DealerCode"), "No_Disp", amt(sum))
                    : obj("CBUCode", str(d, "CBU"), "Code", str(d, "DealerCode"), "Amt", amt(sum)));
        }
        return arr(out);
    }

    static Object monthDetail(DmsStandIn s, DmsStandIn.Req r, String table, boolean collection) {
        Set<String> codes = s.codesOf(s.user(r.q("LoginId")));
        List<JsonObject> out = new ArrayList<>();
        if (s.user(r.q("LoginId")).size() == 0 || !codes.contains(r.q("name"))) return arr(out);
        for (JsonObject x : s.rows(table))
            if (str(x, "DealerCode").equals(r.q("name")) && inMonth(str(x, "Date"), num(r.q("yr")), num(r.q("mon"))))
                out.add(collection ? obj("code", str(x, "Code"), "No_Disp", amt(dbl(str(x, "Amt")))) : obj("Code", str(x, "Code"), "Amt", amt(dbl(str(x, "Amt")))));
        return arr(out);
    }
}
