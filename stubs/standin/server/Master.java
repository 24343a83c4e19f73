/*
 * Stand-in DMS server, part 1: login, forgot password, master-data lists (sources, tehsils, villages,
 * models, activities, demonstrators, salesmen, dealers, CBUs) and the content API (brochures,
 * incentives and their files) of the app's dealer-management server.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralrizo.security.PasswordEncryptor;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.*;

import static standin.server.DmsStandIn.*;

class Master {

    /** DMS calls made without a token. */
    static final Set<String> OPEN = new HashSet<>(Arrays.asList("", "validateUserForForgetPassword", "validateOTPNumber"));

    static final String[] LOGIN_KEYS = {"userCode", "buCode", "userType", "employeeName", "employeeEmailId", "dealerCode", "cbuCode",
            "empId", "dealerLocation", "dealerName", "employeeMobileNumber", "jobType"};

    static void routes(DmsStandIn s) {
        s.dms.put("", r -> {
            JsonObject u = s.user(r.b("username"));
            if (u.size() == 0 || !new PasswordEncryptor().encrypt(str(u, "password")).equals(r.b("password")))
                throw new Fail("Invalid username or password");
            String token = UUID.randomUUID().toString().replace("-", "");
            s.tokens.put(token, new Object[]{str(u, "userCode"), System.currentTimeMillis() + s.tokenTtlMillis});
            if (!r.b("imeiNumber").isEmpty()) u.addProperty("IMEI", r.b("imeiNumber"));
            JsonObject out = obj("token", token);
            for (String k : LOGIN_KEYS) if (u.has(k)) out.add(k, u.get(k));
            r.message = "Welcome " + str(u, "employeeName");
            return one(out);
        });
        s.dms.put("validateUserForForgetPassword", r -> {
            JsonObject u = s.user(r.b("username"));
            if (u.size() == 0) throw new Fail("User " + r.b("username") + " is not registered");
            // The reply below says the OTP was sent, but no message goes out here. The code is
            // kept in otps, printed to standard output, and can be read back through
            // DmsStandIn.otp.
            String otp = String.format("%04d", new Random().nextInt(10000));
            s.otps.put(str(u, "userCode"), otp);
            System.out.println("OTP for " + str(u, "userCode") + ": " + otp);
            r.message = "OTP sent to your registered mobile number";
            return obj("status", "OK");
        });
        s.dms.put("validateOTPNumber", r -> {
            JsonObject u = s.user(r.b("username"));
            String otp = s.otps.get(str(u, "userCode"));
            if (otp == null || !otp.equals(r.b("otp"))) throw new Fail("Invalid OTP");
            if (r.b("password").isEmpty() || !r.b("password").equals(r.b("confirmPassword"))) throw new Fail("Passwords do not match");
            u.addProperty("password", r.b("password"));
            s.otps.remove(str(u, "userCode"));
            r.message = "Password changed";
            return obj("status", "OK");
        });

        s.dms.put("getSourcesSubsourcesRevisedList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject d : s.dealersOf(r.user))
                for (JsonObject src : s.rows("sources"))
                    for (JsonElement se : src.getAsJsonArray("subs"))
                        for (JsonObject ss : subSubs(s, src, se.getAsJsonObject(), str(d, "DealerCode"), true)) {
                            JsonObject row = obj("SourceId", num(str(src, "SourceId")), "SourceName", str(src, "SourceName"),
                                    "SubSourceId", num(str(se.getAsJsonObject(), "SubSourceId")), "SubSourceName", str(se.getAsJsonObject(), "SubSourceName"),
                                    "CBU", str(d, "CBU"), "DealerCode", str(d, "DealerCode"));
                            ss.entrySet().forEach(e -> row.add(e.getKey(), e.getValue()));
                            out.add(row);
                        }
            return arr(out);
        });
        s.dms.put("getSources", r -> arr(s.rows("sources").stream().map(x -> obj("SourceId", num(str(x, "SourceId")), "SourceName", str(x, "SourceName"))).toList()));
        s.dms.put("getSubSources", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement se : subsOf(s, r.b("SourceId")))
                out.add(obj("SubSourceId", num(str(se.getAsJsonObject(), "SubSourceId")), "SubSourceName", str(se.getAsJsonObject(), "SubSourceName")));
            return arr(out);
        });
        s.dms.put("getSubSubSources", r -> {
            List<JsonObject> out = new ArrayList<>();
            JsonObject src = s.find("sources", "SourceId", r.b("SourceId"));
            for (JsonElement se : subsOf(s, r.b("SourceId")))
                if (str(se.getAsJsonObject(), "SubSourceId").equals(r.b("SubSourceId")))
                    for (JsonObject ss : subSubs(s, src, se.getAsJsonObject(), r.b("DealerCode"), false))
                        out.add(obj("SubSubSourceId", ss.get("SubSubSourceId"), "SubSubSourceName", ss.get("SubSubSourceName")));
            return arr(out);
        });

        s.dms.put("getTehsilVillages", r -> {
            Set<String> codes = s.codesOf(r.user);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject v : s.rows("villages")) {
                if (!codes.contains(str(v, "DealerCode"))) continue;
                JsonObject d = s.dealer(str(v, "DealerCode"));
                JsonObject row = obj("TehsilId", num(str(v, "TehsilId")), "TehsilName", str(v, "TehsilName"), "VillageId", num(str(v, "VillageId")),
                        "VillageName", str(v, "VillageName"), "CBU", str(d, "CBU"), "DealerCode", str(d, "DealerCode"), "Location", str(d, "DlrLoc"));
                if (r.b("IsFor").equalsIgnoreCase("Activity"))
                    row.addProperty("SalesmanId", String.join(",", s.where("salesmen", m -> str(m, "DealerCode").equals(str(d, "DealerCode")))
                            .stream().map(m -> str(m, "SalesmanId")).toList()));
                out.add(row);
            }
            return arr(out);
        });
        s.dms.put("getDealerTehsils", r -> {
            JsonObject sm = s.find("salesmen", "SalesmanId", r.b("salesmanId"));
            Set<String> codes = s.codesOf(r.user);
            if (sm.size() > 0) codes.retainAll(Collections.singleton(str(sm, "DealerCode")));
            return arr(s.where("tehsils", x -> codes.contains(str(x, "DealerCode"))).stream()
                    .map(x -> obj("TEHSILID", num(str(x, "TehsilId")), "TEHSILNAME", str(x, "TehsilName"))).toList());
        });
        s.dms.put("getVillagesOnTehsil", r -> arr(s.where("villages", v -> str(v, "TehsilId").equals(r.b("TehsilId"))).stream()
                .map(v -> obj("VILLAGEID", num(str(v, "VillageId")), "VILLAGENAME", str(v, "VillageName"),
                        "VillageID", num(str(v, "VillageId")), "VillageName", str(v, "VillageName"))).toList()));
        s.dms.put("getProductCategories", r -> arr(s.rows("categories").stream()
                .map(c -> obj("HPCategoryId", num(str(c, "HPCategoryId")), "HPCategoryName", str(c, "HPCategoryName"))).toList()));
        s.dms.put("getModelsOnCategory", r -> {
            String cat = r.b("category");
            JsonObject c = s.find("categories", "HPCategoryName", cat);
            return arr(s.where("models", m -> cat.isEmpty() || str(m, "HPCategoryId").equals(cat) || str(m, "HPCategoryId").equals(str(c, "HPCategoryId")))
                    .stream().map(m -> obj("Pk_NHModel_Id", num(str(m, "Pk_NHModel_Id")), "NHModel_Name", str(m, "NHModel_Name"))).toList());
        });
        s.dms.put("fetchDropdownActivityList", r -> arr(s.where("activities", a -> Arrays.asList(str(a, "IsFor").split(",")).contains(r.u("userType")))
                .stream().map(a -> obj("EventID", num(str(a, "EventID")), "EventTypeDisplay1", str(a, "EventTypeDisplay1"), "IsFor", r.u("userType"))).toList()));
        s.dms.put("fetchDemostratorsBasedOnUserCode", r -> {
            Set<String> cbus = s.cbusOf(r.user);
            return arr(s.where("demonstrators", d -> cbus.contains(str(d, "CBUCode"))).stream()
                    .map(d -> obj("DemonstratorID", num(str(d, "DemonstratorID")), "DemonstratorName", str(d, "DemonstratorName"), "CBUCode", str(d, "CBUCode"))).toList());
        });
        s.dms.put("fetchDemostratorsDealerBasedOnCBUID", r -> {
            boolean demo = s.find("demonstrators", "DemonstratorID", r.b("DemonstratorID")).size() > 0;
            Set<String> codes = s.codesOf(r.user);
            return arr((demo ? s.demoDealers(r.b("DemonstratorID")) : s.dealersOf(r.user)).stream().filter(d -> codes.contains(str(d, "DealerCode")))
                    .map(d -> obj("DealerCode", str(d, "DealerCode"), "Location", str(d, "DlrLoc"), "CBU", str(d, "CBU"), "DealerName", str(d, "DlrName"))).toList());
        });
        s.dms.put("getDemoTractors", r -> {
            Set<String> cbus = s.cbusOf(r.user);
            return arr(s.where("demoTractors", x -> cbus.contains(str(x, "CBU"))).stream()
                    .map(x -> obj("TRACTORNO_Sr_No", str(x, "TRACTORNO_Sr_No"), "CBU", str(x, "CBU"), "MODEL", str(x, "MODEL"))).toList());
        });
        s.dms.put("getsalesmanListOnUser", r -> {
            Set<String> codes = s.codesOf(r.user);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : s.rows("salesmen")) {
                if (!codes.contains(str(m, "DealerCode"))) continue;
                JsonObject d = s.dealer(str(m, "DealerCode"));
                int id = num(str(m, "SalesmanId"));
                out.add(obj("Salesman", str(m, "Salesman"), "SalesmanId", id, "CBU", str(d, "CBU"), "DealerCode", str(d, "DealerCode"),
                        "DealerName", str(d, "DlrName"), "Location", str(d, "DlrLoc"), "TraineeName", str(m, "Salesman"), "Memberid", id));
            }
            return arr(out);
        });
        s.dms.put("getCbusBasedOnUser", r -> arr(s.cbusOf(r.user).stream().map(c -> obj("cbucode", c)).toList()));
        s.dms.put("fetchDealerListBasedOnCbu", r -> arr(s.dealersOf(r.user).stream()
                .filter(d -> r.b("CBUCode").isEmpty() || str(d, "CBU").equalsIgnoreCase(r.b("CBUCode")))
                .map(d -> obj("DealerCode", str(d, "DealerCode"), "DlrName", str(d, "DlrName"), "DlrLoc", str(d, "DlrLoc"))).toList()));
        s.dms.put("fetchDownloadedAppList", r -> {
            Set<String> codes = s.codesOf(r.user);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject u : s.rows("users")) {
                if (str(u, "IMEI").isEmpty() || !codes.contains(str(u, "dealerCode")) || !str(u, "userType").matches("3114|3117")) continue;
                JsonObject d = s.dealer(str(u, "dealerCode"));
                String job = str(u, "jobType").isEmpty() ? "SM" : str(u, "jobType");
                out.add(obj("CBU", str(d, "CBU"), "DealerCode", str(d, "DealerCode"), "DealerName", str(d, "DlrName"), "Location", str(d, "DlrLoc"),
                        "Salesman", str(u, "employeeName"), "JobType", job, "ContactNo", str(u, "employeeMobileNumber"), "IMEI", str(u, "IMEI"),
                        "UserId", str(u, "userCode"), "Password", str(u, "password")));
            }
            return arr(out);
        });

        // content API (base W): no token
        s.web.put("getbrochurevideolistgtm", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject b : s.rows("brochures")) {
                if (!r.q("GroupId").isEmpty() && !Arrays.asList(str(b, "Groups").split(",")).contains(r.q("GroupId"))) continue;
                String url = b.has("URL") ? str(b, "URL") : "http://" + r.host + "/SalesAPI/Docs/" + str(b, "File");
                out.add(obj("Type", str(b, "Type"), "ShortDescription", str(b, "ShortDescription"), "URL", url, "SecurityType", str(b, "SecurityType"),
                        "Tags", str(b, "Tags"), "CreatedOn", fmt(str(b, "CreatedOn"), SLASH), "Language", str(b, "Language"),
                        "DocModel", str(b, "DocModel"), "Preference", str(b, "Preference"), "DocId", num(str(b, "DocId"))));
            }
            return arr(out);
        });
        s.web.put("getsalesmanincentivelistgtm", r -> arr(s.where("incentives", x -> str(x, "SalesmanId").isEmpty() || str(x, "SalesmanId").equals(r.q("SalesmanId")))
                .stream().map(x -> obj("DocName", str(x, "DocName"), "ShortDescription", str(x, "ShortDescription"), "CreatedOn", fmt(str(x, "CreatedOn"), SLASH),
                        "Month", fmt(str(x, "Month"), "MMM yyyy"), "DocId", num(str(x, "DocId")))).toList()));
        s.web.put("downloadbrochure", r -> brochure(r, s.find("brochures", "DocId", r.q("DocId"))));
        s.web.put("docs", r -> brochure(r, s.find("brochures", "File", r.q("file"))));
        s.web.put("downloadincentivefile", r -> {
            JsonObject x = s.find("incentives", "DocId", r.q("DocId"));
            if (x.size() == 0) throw new Fail("No document " + r.q("DocId"));
            r.message = "application/pdf";
            return pdf(str(x, "ShortDescription") + " - " + fmt(str(x, "Month"), "MMMM yyyy"), str(x, "Text"));
        });
    }

    static Iterable<JsonElement> subsOf(DmsStandIn s, String sourceId) {
        JsonObject src = s.find("sources", "SourceId", sourceId);
        return src.size() == 0 ? Collections.emptyList() : src.getAsJsonArray("subs");
    }

    /** Sub-sub-sources of a sub-source: seeded ones, and for ACTIVITY the dealer's events of that activity. */
    static List<JsonObject> subSubs(DmsStandIn s, JsonObject src, JsonObject sub, String dealerCode, boolean keepEmpty) {
        List<JsonObject> out = new ArrayList<>();
        if (sub.has("subsubs")) for (JsonElement e : sub.getAsJsonArray("subsubs"))
            out.add(subSub(num(str(e.getAsJsonObject(), "SubSubSourceId")), str(e.getAsJsonObject(), "SubSubSourceName"), "", 0, new JsonObject()));
        if (str(src, "SourceName").equalsIgnoreCase("ACTIVITY"))
            for (JsonObject ev : s.rows("events"))
                if (str(ev, "ActivityId").equals(str(sub, "SubSourceId")) && (dealerCode.isEmpty() || str(ev, "DealerCode").equals(dealerCode))) {
                    JsonObject v = s.village(str(ev, "VillageId"));
                    out.add(subSub(num(str(ev, "EventId")), fmt(str(ev, "EventDate"), MON) + " - " + str(v, "VillageName"),
                            fmt(str(ev, "EventDate"), DASH), num(str(ev, "SalesmanId")), v));
                }
        if (out.isEmpty() && keepEmpty) out.add(subSub(0, "", "", 0, new JsonObject()));
        return out;
    }

    static JsonObject subSub(int id, String name, String eventDate, int salesman, JsonObject v) {
        return obj("SubSubSourceId", id, "SubSubSourceName", name, "SalesmanID", salesman, "EventDate", eventDate,
                "VillageName", str(v, "VillageName"), "TehsilName", str(v, "TehsilName"),
                "VillageID", num(str(v, "VillageId")), "TehsilID", num(str(v, "TehsilId")));
    }

    /**
     * No stored file is served. Each document is drawn on request from its row: a one-page PDF
     * built from title and text for .pdf names, otherwise a coloured picture.
     */
    static Object brochure(DmsStandIn.Req r, JsonObject b) throws Exception {
        String file = str(b, "File");
        if (file.isEmpty()) throw new Fail("No file for document " + r.q("DocId"));
        String title = str(b, "ShortDescription");
        if (file.toLowerCase().endsWith(".pdf")) { r.message = "application/pdf"; return pdf(title, str(b, "Text")); }
        boolean png = file.toLowerCase().endsWith(".png");
        r.message = png ? "image/png" : "image/jpeg";
        return image(title + str(b, "Text"), png ? "png" : "jpg");
    }

    /** A small picture for an image document: a banner and a band coloured from its text. */
    static byte[] image(String text, String format) throws Exception {
        BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0, 84, 166)); g.fillRect(0, 0, 320, 40);
        g.setColor(new Color(text.hashCode() | 0xff000000)); g.fillRect(0, 40, 320, 160);
        g.dispose();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(img, format, bo);
        return bo.toByteArray();
    }

    /** A one-page PDF with a title line and a text line. */
    static byte[] pdf(String title, String text) {
        // The PDF text is reduced to printable ASCII, with other characters shown as "?", so the
        // replies carry only the words of the row, not any real document content.
        String content = "BT /F1 16 Tf 50 780 Td (" + pdfText(title) + ") Tj /F1 11 Tf 0 -28 Td (" + pdfText(text) + ") Tj ET";
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objs.length; i++) {
            offsets.add(sb.length());
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) sb.append(String.format("%010d 00000 n \n", o));
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    static String pdfText(String s) { return s.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)"); }
}
