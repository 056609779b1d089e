// Part of the backend stand-in (stubs/server): the terminal area's paths, the shop user's home tab
// (dashboard, agreements, tasks, sales, activities, logistics).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

class TerminalRoutes {
    /** The series codes the sales statistics filter sends, by series name. */
    private static final String[][] SERIES = {{"Z010101", "臻酿"}, {"Z010102", "井台"}, {"Z010103", "典藏"},
            {"Z010104", "鸿运"}, {"Z010107", "菁翠"}};

    static void register(Backend b) {
        // ---- the dashboard and the supplementary agreement ----
        // Every shop's own dashboard; homeData holds its banners and links, where it has any.
        b.authed("get_home_data", req -> {
            JsonObject home = b.find("homeData", "userId", user(req));
            JsonObject data = home == null ? new JsonObject() : without(home, "userId");
            // the agreements the shop signed, and those of the levels it signed under still waiting for it
            List<String> levels = new ArrayList<>();
            List<String> signed = new ArrayList<>();
            for (JsonObject row : b.rows("activeSigns", mine(req))) {
                levels.add(Backend.text(row, "levelId"));
                signed.add(Backend.text(row, "agreementCode"));
            }
            data.addProperty("baseActiveCount", b.rows("activeBaseSigns", mine(req)).size());
            data.addProperty("activeCount", signed.size());
            data.addProperty("willActiveCount", b.rows("activeAgreements", row -> levels.contains(Backend.text(row, "levelId"))
                    && !signed.contains(Backend.text(row, "activeCode"))).size());
            int display = b.rows("homeDisplayTasks", mine(req).and(TerminalRoutes::displayPending)).size();
            int sign = b.rows("homeSignTasks", mine(req).and(TerminalRoutes::signPending)).size();
            int questions = InteractRoutes.questionnaires(b, req, true).size();
            data.addProperty("disPlayTipNum", display);
            data.addProperty("taskExeTipNum", sign);
            data.addProperty("questionTipNum", questions);
            data.addProperty("totalTipNum", display + sign + questions);
            data.addProperty("terminalActiveCount", b.rows("homeShopActivities",
                    mine(req).and(row -> row.get("status").getAsInt() == 0 && toAnswer(row))).size());
            JsonObject target = target(b, user(req));
            if (target != null) {
                data.add("cumulativeSalesVO", target.get("salesTotal"));
                data.add("yearTarget", target.get("yearTargetTotal"));
                data.add("startTime", target.get("startTime"));
                data.add("endTime", target.get("endTime"));
            }
            for (JsonObject agreement : b.rows("homeSupplyAgreements", mine(req))) {
                if (!agreement.get("signed").getAsBoolean()) {
                    data.add("supplyAgreement", without(agreement, "userId", "signed"));
                    break;
                }
            }
            return Backend.ok(data);
        });
        b.authed("query_supplementary_agreement", req -> {
            List<JsonObject> rows = b.rows("homeSupplyAgreements", mine(req).and(equal(req, "code", "code")));
            if (rows.isEmpty() || !req.has("code")) {
                return Backend.fail("1", "补充协议不存在");
            }
            rows.get(0).addProperty("signed", true);
            rows.get(0).addProperty("signTime", System.currentTimeMillis());
            return Backend.ok(true);
        });
        // A PDF the app downloads and shows (supplementary agreement, activity, agreement).
        b.route("home/doc.pdf", req -> "%PDF-1.4\n% " + req.param("name") + "\n%%EOF\n");

        // ---- display tasks ----
        b.authed("query_display_task", req -> Backend.ok(Backend.slice(b.rows("homeDisplayTasks", mine(req)
                .and(equal(req, "exeStatus", "exeStatus")).and(equal(req, "upLoad", "upLoad")).and(equal(req, "humanSatus", "human"))
                .and(contains(req, "name", "name")).and(within(req, "endTime"))), req)));
        b.authed("query_pending_display_task_list", req -> Backend.ok(Backend.slice(
                b.rows("homeDisplayTasks", mine(req).and(TerminalRoutes::displayPending)), req)));
        b.authed("query_display_task_detail", req -> Backend.ok(task(b, "homeDisplayTasks", req)));
        b.authed("query_display_task_upload", req -> {
            JsonObject task = task(b, "homeDisplayTasks", req);
            if (task == null) {
                return Backend.fail("1", "任务不存在");
            }
            JsonArray urls = new JsonArray();
            if (req.has("urlList")) {
                for (String url : req.param("urlList").split(",")) {
                    urls.add(url);
                }
            }
            b.keep(req, "displayFiles", uploads(b) + "display/").forEach(urls::add);
            task.add("imgUrl", urls);
            task.addProperty("upLoad", 1);
            task.addProperty("human", 2);
            task.addProperty("upPicTime", format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            return Backend.ok(true);
        });

        // ---- sign tasks ----
        b.authed("query_sign_task", req -> Backend.ok(Backend.slice(b.rows("homeSignTasks", mine(req)
                .and(equal(req, "status", "status")).and(equal(req, "completeStatus", "completeStatus"))
                .and(contains(req, "taskName", "name")).and(within(req, "endTime"))), req)));
        b.authed("query_pending_sign_task_list", req -> Backend.ok(Backend.slice(
                b.rows("homeSignTasks", mine(req).and(TerminalRoutes::signPending)), req)));
        b.authed("query_sign_task_detail", req -> Backend.ok(task(b, "homeSignTasks", req)));
        b.authed("query_sign_upload", req -> {
            JsonObject task = task(b, "homeSignTasks", req);
            if (task == null) {
                return Backend.fail("1", "任务不存在");
            }
            JsonArray urls = task.getAsJsonArray("imgUrl");
            b.keep(req, "taskFiles", uploads(b) + "sign/").forEach(urls::add);
            task.addProperty("affirm", req.intParam("affirm", 0));
            task.addProperty("completeStatus", 1);
            task.addProperty("completeTime", System.currentTimeMillis());
            for (String field : new String[]{"agentCode", "lat", "lng"}) {
                if (req.has(field)) {
                    task.addProperty(field, req.param(field));
                }
            }
            return Backend.ok(true);
        });

        // ---- sales target and records ----
        b.authed("get_activity_sales_target", req -> Backend.ok(target(b, user(req))));
        for (String path : new String[]{"get_sales_details", "get_admin_sales_details"}) {
            b.authed(path, req -> {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject order : b.rows("homeSalesOrders", terminal(req).and(within(req, "salesTime")))) {
                    JsonObject vo = new JsonObject();
                    for (String field : new String[]{"terminalId", "orderNumber", "salesTime"}) {
                        vo.add(field, order.get(field));
                    }
                    JsonObject row = new JsonObject();
                    row.add("terminalSalesDetailsListVO", vo);
                    row.addProperty("cumulativeNumber", String.valueOf(boxes(order)));
                    list.add(row);
                }
                return Backend.ok(Backend.slice(list, req));
            });
        }
        for (String path : new String[]{"query_sales_order_details", "query_admin_sales_order_details"}) {
            b.authed(path, req -> {
                List<JsonObject> orders = b.rows("homeSalesOrders", terminal(req).and(equal(req, "orderNumber", "orderNumber")));
                if (orders.isEmpty()) {
                    return Backend.fail("1", "订单不存在");
                }
                JsonObject detail = new JsonObject();
                detail.add("orderNumber", orders.get(0).get("orderNumber"));
                detail.add("salesTime", orders.get(0).get("salesTime"));
                detail.add("terminalSalesDetailsInfoVO", orders.get(0).get("items"));
                return Backend.ok(detail);
            });
        }
        // Boxes sold per month and series, summed over the orders' items.
        for (String path : new String[]{"get_sales_statistics", "get_admin_sales_statistics"}) {
            b.authed(path, req -> {
                Map<String, JsonObject> sums = new LinkedHashMap<>();
                for (JsonObject order : b.rows("homeSalesOrders", terminal(req).and(within(req, "salesTime")))) {
                    String month = format(order.get("salesTime").getAsLong(), "yyyy-M");
                    for (JsonElement element : order.getAsJsonArray("items")) {
                        JsonObject item = element.getAsJsonObject();
                        String series = item.get("shopSeries").getAsString();
                        if ((req.has("seriesCode") && !series.equals(seriesName(req.param("seriesCode"))))
                                || (req.has("productName") && !item.get("shopName").getAsString().contains(req.param("productName")))) {
                            continue;
                        }
                        JsonObject sum = sums.computeIfAbsent(month + "|" + series, key -> {
                            JsonObject row = new JsonObject();
                            row.addProperty("year", month.split("-")[0]);
                            row.addProperty("month", month.split("-")[1]);
                            row.addProperty("series", series);
                            row.addProperty("number", 0d);
                            return row;
                        });
                        sum.addProperty("number", sum.get("number").getAsDouble() + item.get("standardBoxNum").getAsDouble());
                    }
                }
                return Backend.ok(new ArrayList<>(sums.values()));
            });
        }

        // ---- shop activities ----
        b.authed("query_shop_activity_list", req -> Backend.ok(Backend.slice(b.rows("homeShopActivities", mine(req)
                .and(equal(req, "status", "status")).and(contains(req, "name", "name"))
                .and(row -> !req.has("execStatus") || (req.param("execStatus").equals("3") ? toAnswer(row)
                        : req.param("execStatus").equals(Backend.text(row, "execStatus"))))
                .and(row -> inRange(req, "startDate", "endDate", parse(row.get("endTime").getAsString(), "yyyy-MM-dd")))), req)));
        b.authed("get_shop_activity_status", req -> {
            List<JsonObject> rows = b.rows("homeShopActivities", mine(req).and(equal(req, "execId", "execId")));
            if (rows.isEmpty() || !toAnswer(rows.get(0))) {
                return Backend.fail("1", "该活动不可参与");
            }
            rows.get(0).addProperty("execStatus", req.intParam("execStatus", 0));
            return Backend.ok(true);
        });
        // The activity's page, which the detail screen shows when the activity has no PDF: a shop's own
        // activity, or for a salesman one of the terminals' activities his list shows.
        b.route("active/getActiveData", req -> {
            JsonObject user = b.sessions.get(req.param("token"));
            List<JsonObject> rows = user == null ? new ArrayList<>() : "1".equals(Backend.text(user, "type"))
                    ? b.rows("homeShopActivities", row -> Backend.text(row, "userId").equals(Backend.text(user, "userId"))
                            && Backend.text(row, "execId").equals(req.param("activeExecId")))
                    : b.rows("salesmanActivities", row -> Backend.text(row, "execId").equals(req.param("activeExecId")));
            return rows.isEmpty() ? "<html><body>活动不存在</body></html>"
                    : "<html><body><h3>" + Backend.text(rows.get(0), "name") + "</h3>" + Backend.text(rows.get(0), "content") + "</body></html>";
        });

        // ---- my agreements ----
        b.authed("query_agreement_list", req -> {
            List<JsonObject> rows = agreements(b, user(req));
            rows.removeIf(equal(req, "type", "type").and(equal(req, "agreementStatus", "status")).and(within(req, "createTime")).negate());
            return Backend.ok(rows);
        });
        // The agreement's page, which the detail screen shows for agreements that are neither HTML nor PDF.
        b.route("agreement/selectAgreementContentPage", req -> {
            JsonObject user = b.sessions.get(req.param("token"));
            List<JsonObject> rows = user == null ? new ArrayList<>() : agreements(b, Backend.text(user, "userId"));
            rows.removeIf(row -> !String.valueOf(req.param("agreementCode")).equals(Backend.text(row, "agreementCode")));
            return rows.isEmpty() ? "<html><body>协议不存在</body></html>"
                    : "<html><body><h3>" + Backend.text(rows.get(0), "activeName") + "</h3>" + Backend.text(rows.get(0), "content") + "</body></html>";
        });

        // ---- logistics ----
        b.authed("query_logistics_list", req -> Backend.ok(Backend.slice(b.rows("homeLogistics", mine(req)
                .and(contains(req, "waybillNum", "waybillNum")).and(equal(req, "state", "state"))
                .and(row -> inRange(req, "startTime", "endTime", parse(row.get("deliveryTime").getAsString(), "yyyy-MM-dd HH:mm:ss")))), req)));
        // The app sends no token for the detail.
        b.route("query_logistics_detail", req -> {
            JsonObject row = b.find("homeLogistics", "id", req.param("logisticsId"));
            return row == null ? Backend.fail("1", "物流信息不存在") : Backend.ok(without(row, "id", "userId", "state"));
        });
    }

    // ---- rules ----

    /** A display task waits for the shop while it runs and has no upload, or failed the review with no final verdict. */
    private static boolean displayPending(JsonObject row) {
        return row.get("exeStatus").getAsInt() == 2 && (row.get("upLoad").getAsInt() == 0
                || ("0".equals(Backend.text(row, "human")) && Backend.text(row, "finalStatus") == null));
    }

    /** A sign task waits for the shop while it runs and is not confirmed. */
    private static boolean signPending(JsonObject row) {
        return row.get("status").getAsInt() == 1 && row.get("completeStatus").getAsInt() == 0;
    }

    /** A shop activity waits for the shop's answer while its exec status is unset or 3. */
    private static boolean toAnswer(JsonObject row) {
        String status = Backend.text(row, "execStatus");
        return status == null || status.equals("3");
    }

    /** The shop's yearly target, its sales per quarter and in all worked out from its orders, or null. */
    static JsonObject target(Backend b, String userId) {
        JsonObject target = without(b.find("homeSalesTargets", "userId", userId), "userId");
        if (target == null) {
            return null;
        }
        List<JsonObject> orders = b.rows("homeSalesOrders", mine(userId));
        int today = quarter(System.currentTimeMillis());
        double sales = 0;
        double goal = 0;
        for (JsonElement element : target.getAsJsonArray("targetList")) {
            JsonObject quarter = element.getAsJsonObject();
            int index = quarter.get("year").getAsInt() * 4 + quarter.get("quarter").getAsInt();
            double sale = 0;
            for (JsonObject order : orders) {
                if (quarter(order.get("salesTime").getAsLong()) == index) {
                    sale += boxes(order);
                }
            }
            double quarterTarget = quarter.get("quarterTarget").getAsDouble();
            quarter.addProperty("isAfter", index > today ? 1 : 0);
            quarter.addProperty("quarterSale", sale);
            quarter.addProperty("completionRate", quarterTarget == 0 ? 0 : sale / quarterTarget);
            sales += sale;
            goal += quarterTarget;
        }
        target.addProperty("salesTotal", sales);
        target.addProperty("yearTargetTotal", goal);
        target.addProperty("targetTotal", goal);
        target.addProperty("completionTargetRate", goal == 0 ? 0 : sales / goal);
        return target;
    }

    /** The quarter of the time as year * 4 + its quarter (1..4). */
    private static int quarter(long time) {
        return Integer.parseInt(format(time, "yyyy")) * 4 + (Integer.parseInt(format(time, "M")) + 2) / 3;
    }

    /**
     * The shop's agreements: those on record, then the user base agreement and the activity agreements
     * it signed, each with its status worked out from its dates.
     */
    private static List<JsonObject> agreements(Backend b, String userId) {
        List<JsonObject> rows = b.rows("homeAgreements", mine(userId));
        JsonObject base = b.object("activeBaseAgreement");
        for (JsonObject sign : b.rows("activeBaseSigns", mine(userId))) {
            rows.add(signed(sign, base, 0, Backend.text(base, "activeName"), Backend.text(sign, "agreementId")));
        }
        for (JsonObject sign : b.rows("activeSigns", mine(userId))) {
            JsonObject agreement = b.find("activeAgreements", "activeCode", Backend.text(sign, "agreementCode"));
            rows.add(signed(sign, agreement, 1, Backend.text(agreement, "displayName"), Backend.text(sign, "agreementCode")));
        }
        return rows;
    }

    /** A signed agreement as the list has it: a PDF by its address, the base agreement's HTML as given, else its page. */
    private static JsonObject signed(JsonObject sign, JsonObject agreement, int type, String name, String code) {
        JsonObject row = new JsonObject();
        row.addProperty("type", type);
        row.addProperty("activeName", name);
        row.addProperty("agreementCode", code);
        row.add("startTime", agreement.get("startTime"));
        row.add("endTime", agreement.get("endTime"));
        row.add("createTime", sign.get("signTime"));
        long now = System.currentTimeMillis();
        row.addProperty("status", now < agreement.get("startTime").getAsLong() ? 1 : now > agreement.get("endTime").getAsLong() ? 3 : 2);
        String pdf = Backend.text(agreement, "pdfUrl");
        boolean isPdf = pdf != null && !pdf.isEmpty();
        row.addProperty("direction", isPdf ? 2 : type == 0 ? 0 : 1);
        row.addProperty("content", isPdf ? pdf : Backend.text(agreement, "content"));
        return row;
    }

    /** The standard boxes of the order's items. */
    private static double boxes(JsonObject order) {
        double boxes = 0;
        for (JsonElement item : order.getAsJsonArray("items")) {
            boxes += item.getAsJsonObject().get("standardBoxNum").getAsDouble();
        }
        return boxes;
    }

    // ---- helpers ----

    /** Where uploaded files are kept. */
    private static String uploads(Backend b) {
        return b.store.get("homeUploads").getAsString();
    }

    private static String user(Req req) {
        return Backend.text(req.user, "userId");
    }

    private static Predicate<JsonObject> mine(Req req) {
        return mine(user(req));
    }

    private static Predicate<JsonObject> mine(String userId) {
        return row -> userId.equals(Backend.text(row, "userId"));
    }

    /** The shop's own orders, or those of the terminal a salesman names. */
    private static Predicate<JsonObject> terminal(Req req) {
        return req.has("userTerminalId") ? row -> req.param("userTerminalId").equals(Backend.text(row, "terminalId")) : mine(req);
    }

    private static Predicate<JsonObject> equal(Req req, String param, String field) {
        return row -> !req.has(param) || req.param(param).equals(Backend.text(row, field));
    }

    private static Predicate<JsonObject> contains(Req req, String param, String field) {
        return row -> !req.has(param) || String.valueOf(Backend.text(row, field)).contains(req.param(param));
    }

    /** The row's time field (ms) lies in the startTime..endTime range the app sends, if any. */
    private static Predicate<JsonObject> within(Req req, String field) {
        return row -> inRange(req, "startTime", "endTime", row.get(field).getAsLong());
    }

    /** The app sends its bounds as "yyyy-MM-dd HH:mm:ss +0000". */
    private static boolean inRange(Req req, String start, String end, long time) {
        return (!req.has(start) || time >= parse(req.param(start), "yyyy-MM-dd HH:mm:ss Z"))
                && (!req.has(end) || time <= parse(req.param(end), "yyyy-MM-dd HH:mm:ss Z"));
    }

    private static JsonObject task(Backend b, String table, Req req) {
        List<JsonObject> rows = b.rows(table, mine(req).and(equal(req, "exeId", "exeId")));
        return rows.isEmpty() || !req.has("exeId") ? null : rows.get(0);
    }

    private static JsonObject without(JsonObject row, String... fields) {
        if (row == null) {
            return null;
        }
        JsonObject copy = row.deepCopy();
        for (String field : fields) {
            copy.remove(field);
        }
        return copy;
    }

    private static String seriesName(String code) {
        for (String[] series : SERIES) {
            if (series[0].equals(code)) {
                return series[1];
            }
        }
        return null;
    }

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(time);
    }

    private static long parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(text, e);
        }
    }
}
