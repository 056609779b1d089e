// Part of the backend stand-in (stubs/server): the interact area's paths (questionnaires, announcements,
// videos, customized service, anomaly reports), the scan and the activity sales targets.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class InteractRoutes {
    /** The questionnaire list's filter for those still to answer. */
    private static final String UNFINISHED = "3";
    /** Each announcement list's path and the kind of its rows. */
    private static final String[][] ANNOUNCEMENTS = {{"get_consumer_activity", "consumer"},
            {"get_notice_info", "notice"}, {"get_product_book", "product"}, {"get_brand_story", "story"},
            {"get_anti_fake", "antiFake"}};
    /** Rows whose createTime is text ("yyyy-MM-dd HH:mm..."), the latest first. */
    private static final Comparator<JsonObject> NEWEST_FIRST =
            Comparator.comparing((JsonObject row) -> Backend.text(row, "createTime")).reversed();

    static void register(Backend b) {
        questionnaires(b);
        announcements(b);
        customizedService(b);
        anomalies(b);
        scan(b);

        // The user's videos; startTime and endTime (as the app renders a Date) keep those begun in between.
        b.authed("get_my_video", req -> {
            long from = date(req.param("startTime"), Long.MIN_VALUE);
            long to = date(req.param("endTime"), Long.MAX_VALUE);
            return Backend.ok(b.rows("interactVideos", row -> mine(row, req)
                    && row.get("startTime").getAsLong() >= from && row.get("startTime").getAsLong() <= to));
        });

        b.authed("get_active_sale_target", req -> Backend.ok(b.match("interactSaleTargets", req, "execId")));
    }

    // ---- questionnaires ----

    private static void questionnaires(Backend b) {
        // questionnaireStatus 3: those still to answer (status 1); any other: those done or expired.
        b.authed("get_questionnaire_tab", req -> Backend.ok(Backend.slice(
                questionnaires(b, req, UNFINISHED.equals(req.param("questionnaireStatus"))), req)));

        // The questions; once the user answered, flag 0 and the answers (uploaded photos as files/ addresses).
        b.authed("get_interact_list", req -> {
            JsonObject questionnaire = b.find("interactQuestionnaires", "interactionId", req.param("interactionId"));
            if (questionnaire == null) {
                return Backend.fail("1", "问卷不存在");
            }
            List<JsonObject> questions = b.match("interactQuestions", req, "interactionId");
            JsonObject answer = answer(b, req, req.param("interactionId"));
            JsonObject data = new JsonObject();
            data.addProperty("flag", answer == null ? 1 : 0);
            data.add("imgUrl", questionnaire.get("imgUrl"));
            JsonArray result = new JsonArray();
            questions.forEach(result::add);
            data.add("resultList", result);
            JsonArray exec = new JsonArray();
            if (answer != null) {
                String[] values = answer.get("data").getAsString().split(",", -1);
                List<String> files = new ArrayList<>();
                answer.getAsJsonArray("files").forEach(file -> files.add(file.getAsString()));
                for (int i = 0; i < questions.size(); i++) {
                    JsonObject detail = new JsonObject();
                    detail.addProperty("answer", i < values.length ? values[i] : "");
                    JsonArray urls = new JsonArray();
                    if (questions.get(i).get("questionType").getAsInt() == 4) {
                        for (int n = questions.get(i).get("pictureNum").getAsInt(); n > 0 && !files.isEmpty(); n--) {
                            urls.add(files.remove(0));
                        }
                    }
                    detail.add("urlList", urls);
                    exec.add(detail);
                }
            }
            data.add("detailExec", exec);
            return Backend.ok(data);
        });

        // ids and data are comma lists in the questions' order; the photos come as "files".
        b.authed("submit_interact_result", req -> {
            String id = req.param("interactionId");
            if (b.find("interactQuestionnaires", "interactionId", id) == null) {
                return Backend.fail("1", "问卷不存在");
            }
            if (answer(b, req, id) != null) {
                return Backend.fail("1", "该问卷已提交");
            }
            int asked = b.match("interactQuestions", req, "interactionId").size();
            if (!req.has("ids") || req.param("ids").split(",").length != asked) {
                return Backend.fail("1", "请回答全部题目");
            }
            JsonObject row = new JsonObject();
            row.addProperty("interactionId", id);
            row.add("userId", req.user.get("userId"));
            row.addProperty("ids", req.param("ids"));
            row.addProperty("data", req.param("data"));
            JsonArray files = new JsonArray();
            b.keep(req, "files", b.store.get("interactUploads").getAsString()).forEach(files::add);
            row.add("files", files);
            b.table("interactAnswers").add(row);
            return Backend.ok(true);
        });
    }

    /** The questionnaires the user has still to answer (status 1, not answered by him), or the others. */
    static List<JsonObject> questionnaires(Backend b, Req req, boolean unfinished) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : b.table("interactQuestionnaires")) {
            JsonObject row = element.getAsJsonObject().deepCopy();
            if (answer(b, req, row.get("interactionId").getAsString()) != null) {
                row.addProperty("status", 0);
            }
            if (unfinished == (row.get("status").getAsInt() == 1)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static JsonObject answer(Backend b, Req req, String interactionId) {
        List<JsonObject> rows = b.rows("interactAnswers", row -> interactionId.equals(Backend.text(row, "interactionId"))
                && Backend.text(row, "userId").equals(Backend.text(req.user, "userId")));
        return rows.isEmpty() ? null : rows.get(0);
    }

    // ---- announcements ----

    private static void announcements(Backend b) {
        for (String[] list : ANNOUNCEMENTS) {
            b.authed(list[0], req -> Backend.ok(b.rows("interactAnnouncements", row -> list[1].equals(Backend.text(row, "kind")))));
        }
        // The content of one; opening it marks it read (completeStatus 1).
        b.authed("get_interact_H5", req -> {
            JsonObject row = b.find("interactAnnouncements", "id", req.param("id"));
            if (row == null) {
                return Backend.fail("1", "内容不存在");
            }
            row.addProperty("completeStatus", 1);
            return Backend.ok(row);
        });
        // The PDF files the announcements name.
        b.route("interact_files/product_book.pdf", req -> "%PDF-1.4\n% 产品手册\n%%EOF\n");
    }

    // ---- customized service ----

    private static void customizedService(Backend b) {
        // The user's requests with a new reply (isNew 1): their count and ids.
        b.authed("get_new_cs_msg_count", req -> {
            JsonObject data = new JsonObject();
            JsonArray records = new JsonArray();
            b.rows("interactServices", row -> mine(row, req) && row.get("isNew").getAsInt() == 1)
                    .forEach(row -> records.add(idOnly(row)));
            data.addProperty("count", records.size());
            data.add("records", records);
            return Backend.ok(data);
        });

        // Newest first; name is a part of the title, startTime and endTime (yyyy-MM-dd) bound the day made.
        b.authed("get_customized_service_list", req -> {
            List<JsonObject> rows = b.rows("interactServices", row -> mine(row, req)
                    && (!req.has("name") || Backend.text(row, "name").contains(req.param("name")))
                    && (!req.has("startTime") || Backend.text(row, "createTime").substring(0, 10).compareTo(req.param("startTime")) >= 0)
                    && (!req.has("endTime") || Backend.text(row, "createTime").substring(0, 10).compareTo(req.param("endTime")) <= 0));
            rows.sort(NEWEST_FIRST);
            return Backend.ok(Backend.paged(rows, req));
        });

        b.authed("get_cs_apply_type", req -> Backend.ok(b.table("interactServiceTypes")));

        b.authed("add_customized_service", req -> {
            if (!req.has("name") || !req.has("content")
                    || b.find("interactServiceTypes", "id", req.param("type")) == null) {
                return Backend.fail("1", "请填写完整");
            }
            JsonObject row = new JsonObject();
            row.add("userId", req.user.get("userId"));
            row.addProperty("name", req.param("name"));
            row.addProperty("type", req.intParam("type", 0));
            row.addProperty("content", req.param("content"));
            row.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
            row.addProperty("isNew", 0);
            return Backend.ok(b.insert("interactServices", row));
        });

        b.authed("read_cs_chat", req -> {
            JsonObject row = service(b, req, req.param("id"));
            if (row == null) {
                return Backend.fail("1", "定制服务不存在");
            }
            row.addProperty("isNew", 0);
            return Backend.ok(true);
        });

        // Page 1 holds the newest messages; each page is in the order they were sent.
        b.authed("get_cs_chat_msg", req -> {
            if (service(b, req, req.param("serverId")) == null) {
                return Backend.fail("1", "定制服务不存在");
            }
            List<JsonObject> rows = b.match("interactServiceMessages", req, "serverId");
            Collections.reverse(rows);
            JsonObject page = Backend.paged(rows, req);
            JsonArray records = page.getAsJsonArray("records");
            JsonArray inOrder = new JsonArray();
            for (int i = records.size() - 1; i >= 0; i--) {
                inOrder.add(records.get(i));
            }
            page.add("records", inOrder);
            return Backend.ok(page);
        });

        b.authed("send_cs_chat_msg", req -> {
            if (service(b, req, req.param("serverId")) == null || !req.has("content")) {
                return Backend.fail("1", "发送失败");
            }
            JsonObject row = new JsonObject();
            row.addProperty("serverId", req.intParam("serverId", 0));
            row.addProperty("type", 1);
            row.addProperty("content", req.param("content"));
            b.insert("interactServiceMessages", row);
            return Backend.ok("发送成功");
        });
    }

    private static JsonObject service(Backend b, Req req, String id) {
        JsonObject row = b.find("interactServices", "id", id);
        return row != null && mine(row, req) ? row : null;
    }

    // ---- anomaly reports ----

    private static void anomalies(Backend b) {
        // Newest first, ten a page; solve, searchKey (a part of the name), submitManCount and the
        // time span ("yyyy-MM-dd HH:mm:ss +0000") filter where sent.
        b.authed("get_anomaly_list", req -> {
            String from = req.has("startTime") ? req.param("startTime").substring(0, 19) : "";
            String to = req.has("endTime") ? req.param("endTime").substring(0, 19) : "9";
            List<JsonObject> rows = b.rows("interactAnomalies", row ->
                    (!req.has("solve") || req.param("solve").equals(Backend.text(row, "solve")))
                    && (!req.has("searchKey") || Backend.text(row, "name").contains(req.param("searchKey")))
                    && (!req.has("submitManCount") || req.param("submitManCount").equals(Backend.text(row, "submitManCount")))
                    && Backend.text(row, "createTime").compareTo(from) >= 0 && Backend.text(row, "createTime").compareTo(to) <= 0);
            rows.sort(NEWEST_FIRST);
            return Backend.ok(Backend.slice(rows, req, 10));
        });

        b.authed("get_anomaly_detail", req -> {
            JsonObject row = b.find("interactAnomalies", "id", req.param("id"));
            return row == null ? Backend.fail("1", "异常报告不存在") : Backend.ok(row);
        });

        // A multipart form; each photo group keeps its uploads as files/ addresses.
        b.authed("save_anomaly", req -> {
            if (!req.has("name") || !req.has("productName") || !req.has("content") || !req.has("type")) {
                return Backend.fail("1", "请填写完整");
            }
            JsonObject row = new JsonObject();
            row.addProperty("name", req.param("name"));
            row.addProperty("productName", req.param("productName"));
            row.addProperty("content", req.param("content"));
            row.addProperty("type", req.intParam("type", 2));
            row.addProperty("submitManCount", req.param("submitManCount"));
            row.add("submitManName", req.user.get("terminalName"));
            row.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            row.addProperty("solve", 0);
            String[][] groups = {{"bottleImgFiles", "bottleImgUrls"}, {"scanImgFiles", "scanImgUrls"},
                    {"otherErrorFiles", "otherErrorUrls"}};
            for (String[] group : groups) {
                JsonArray urls = new JsonArray();
                b.keep(req, group[0], b.store.get("interactUploads").getAsString()).forEach(urls::add);
                row.add(group[1], urls);
            }
            b.insert("interactAnomalies", row);
            return Backend.ok(true);
        });
    }

    // ---- scan ----

    private static void scan(Backend b) {
        // What a code is: a box (type 1, with its bottles) or a bottle (type 0); one sent out already is refused.
        b.authed("query_scan_code", req -> {
            JsonObject row = b.find("interactScanCodes", "codeData", req.param("codeData"));
            if (row == null) {
                return Backend.fail("1", "该码不是本公司产品，请上报异常");
            }
            if (row.has("outUserId")) {
                return Backend.fail("1", "该码已出库");
            }
            return Backend.ok(row);
        });

        // code: the JSON list of the looked-up codes; each is marked sent out by the user, and together
        // they are the shop's sale: an order of one item per code, which the sales records show.
        b.authed("query_scan", req -> {
            JsonArray codes;
            try {
                codes = JsonParser.parseString(String.valueOf(req.param("code"))).getAsJsonArray();
            } catch (RuntimeException e) {
                return Backend.fail("1", "数据格式错误");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement code : codes) {
                JsonObject row = b.find("interactScanCodes", "codeData", Backend.text(code.getAsJsonObject(), "codeData"));
                if (row == null || row.has("outUserId")) {
                    return Backend.fail("1", "提交的码有误");
                }
                rows.add(row);
            }
            rows.forEach(row -> row.add("outUserId", req.user.get("userId")));
            JsonArray items = new JsonArray();
            for (JsonObject row : rows) {
                int base = row.get("baseNumber").getAsInt();
                int number = row.get("type").getAsInt() == 1 ? base : 1;
                JsonObject item = new JsonObject();
                item.add("barcodeContent", row.get("codeData"));
                item.add("shopName", row.get("proName"));
                item.add("outType", row.get("type"));
                item.add("shopSeries", row.get("shopSeries"));
                item.addProperty("shopNumber", number);
                item.addProperty("baseNumber", base);
                item.addProperty("standardBoxNum", Math.round(100.0 * number / base) / 100.0);
                items.add(item);
            }
            JsonObject store = b.find("salesmanStores", "userTel", Backend.text(req.user, "account"));
            JsonObject order = new JsonObject();
            order.add("userId", req.user.get("userId"));
            order.addProperty("terminalId", store == null ? null : Backend.text(store, "terminalId"));
            order.addProperty("orderNumber", String.format(Locale.CHINA, "XS%s%03d",
                    new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()), b.table("homeSalesOrders").size() + 1));
            order.addProperty("salesTime", System.currentTimeMillis());
            order.add("items", items);
            b.table("homeSalesOrders").add(order);
            return Backend.ok(true);
        });
    }

    // ---- helpers ----

    private static boolean mine(JsonObject row, Req req) {
        return Backend.text(row, "userId").equals(Backend.text(req.user, "userId"));
    }

    private static JsonObject idOnly(JsonObject row) {
        JsonObject id = new JsonObject();
        id.add("id", row.get("id"));
        return id;
    }

    /** A date as java.util.Date prints itself, in milliseconds, or the fallback when absent. */
    private static long date(String text, long fallback) {
        if (text == null || text.isEmpty()) {
            return fallback;
        }
        try {
            return new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            return fallback;
        }
    }
}
