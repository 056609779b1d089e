// Part of the backend stand-in (stubs/server): the salesman area's paths: the terminal list and its
// detail and trail, temporary terminals, sales bans, terminal tasks and targets, the terminals'
// activities, grade change requests and the salesman's profile.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

class SalesmanRoutes {

    static void register(Backend b) {
        // ---- the terminal list ----

        b.authed("get_area", req -> Backend.ok(b.table("salesmanAreas")));
        b.authed("get_store_status", req -> Backend.ok(b.table("salesmanStoreStatus")));

        // Filtered by the search text (sign or code), status and area, paged by page and size.
        b.authed("get_store_list", req -> {
            List<JsonObject> rows = b.rows("salesmanStores", search(req, "signOrCode", "sign", "code"));
            rows.retainAll(b.match("salesmanStores", req, "status", "provinceId", "cityId", "districtId"));
            return Backend.ok(Backend.paged(rows, req));
        });

        // The terminals the salesman serves (in charge: his own ones) or all terminals, as a plain page.
        b.authed("get_store_list_sales", req -> Backend.ok(Backend.slice(b.rows("salesmanStores",
                search(req, "search", "sign", "code").and(row -> Backend.text(row, "salesUserId")
                        .equals(Backend.text(req.user, "userId")))), req)));
        b.authed("get_store_list_terminal", req -> Backend.ok(Backend.slice(b.rows("salesmanStores",
                search(req, "search", "sign", "code")), req)));

        b.authed("update_terminal_phone", req -> {
            JsonObject store = b.find("salesmanStores", "id", req.param("terminalId"));
            if (store == null) {
                return Backend.fail("1", "终端不存在");
            }
            if (!req.has("phone")) {
                return Backend.fail("1", "请输入门店电话");
            }
            store.addProperty("userTel", req.param("phone"));
            return Backend.ok("修改成功");
        });

        b.authed("get_store_detail", req -> {
            JsonObject store = b.find("salesmanStores", "id", req.param("terminalId"));
            if (store == null) {
                return Backend.fail("1", "终端不存在");
            }
            JsonObject detail = new JsonObject();
            detail.add("terminalName", store.get("sign"));
            detail.add("terminalCode", store.get("code"));
            detail.add("terminalType", store.get("typeIdStr"));
            detail.add("terminalLevel", store.get("levelIdStr"));
            detail.add("headPicUrl", store.get("signPic"));
            for (String field : new String[]{"activateTime", "licenseName", "license", "licenseAddress",
                    "actualAddress", "userName", "userTel"}) {
                detail.add(field, store.get(field));
            }
            return Backend.ok(detail);
        });

        // The terminal's growth, oldest first.
        b.authed("get_store_trail", req -> {
            List<JsonObject> rows = b.match("salesmanTrails", req, "terminalId");
            rows.sort(Comparator.comparingLong(row -> row.get("createTime").getAsLong()));
            return Backend.ok(rows);
        });

        // ---- temporary terminals ----

        b.authed("terminal_add_list", req -> Backend.ok(Backend.paged(
                b.rows("salesmanTempTerminals", search(req, "terminalCode", "code", "sign")), req)));

        b.authed("terminal_add_list_detail", req -> {
            JsonObject row = b.find("salesmanTempTerminals", "id", req.param("terminalId"));
            return row == null ? Backend.fail("1", "终端不存在") : Backend.ok(row);
        });

        b.authed("terminal_add_commit", req -> saveTempTerminal(b, req, new JsonObject()));
        b.authed("terminal_add_update", req -> {
            JsonObject row = b.find("salesmanTempTerminals", "id", req.param("id"));
            if (row == null) {
                return Backend.fail("1", "终端不存在");
            }
            if (!row.get("status").isJsonNull()) {
                return Backend.fail("1", "终端已激活，不能修改");
            }
            return saveTempTerminal(b, req, row);
        });

        b.authed("terminal_add_select_distributor", req -> Backend.ok(
                b.rows("salesmanDistributors", search(req, "nameOrCode", "customerName", "customerCode"))));

        // ---- sales bans ----

        // Newest first; each ban shows its terminal's sign, code, level, picture and status.
        b.authed("get_store_forbbiden_list", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject ban : b.match("salesmanForbidden", req, "status")) {
                JsonObject row = withStore(b, ban);
                if (search(req, "signOrCode", "terminalSign", "terminalCode").test(row)) {
                    rows.add(row);
                }
            }
            rows.sort(Comparator.comparingInt((JsonObject row) -> row.get("id").getAsInt()).reversed());
            return Backend.ok(Backend.paged(rows, req));
        });

        // The terminals with no ban passed or waiting for review.
        b.authed("get_store_forbbiden_list_for_add", req -> Backend.ok(Backend.paged(b.rows("salesmanStores",
                search(req, "signOrCode", "sign", "code").and(store -> b.rows("salesmanForbidden",
                        ban -> Backend.text(ban, "terminalId").equals(Backend.text(store, "id"))
                                && ("1".equals(Backend.text(ban, "status")) || "2".equals(Backend.text(ban, "status"))))
                        .isEmpty())), req)));

        // A new ban waits for review (status 2).
        b.authed("store_forbidden_save", req -> {
            if (b.find("salesmanStores", "id", req.param("terminalId")) == null) {
                return Backend.fail("1", "终端不存在");
            }
            JsonObject ban = new JsonObject();
            ban.addProperty("terminalId", req.intParam("terminalId", 0));
            ban.addProperty("type", req.intParam("type", 0));
            ban.addProperty("status", 2);
            ban.addProperty("notice", req.param("notice"));
            ban.addProperty("auditTime", 0);
            b.insert("salesmanForbidden", ban);
            return Backend.ok("提交成功");
        });

        b.authed("store_forbidden_cancel", req -> {
            JsonObject ban = b.find("salesmanForbidden", "id", req.param("id"));
            if (ban == null) {
                return Backend.fail("1", "禁售记录不存在");
            }
            ban.addProperty("status", 3);
            return Backend.ok("取消成功");
        });

        b.authed("get_store_forbidden_detail", req -> {
            JsonObject ban = b.find("salesmanForbidden", "id", req.param("id"));
            return ban == null ? Backend.fail("1", "禁售记录不存在") : Backend.ok(withStore(b, ban));
        });

        // ---- terminal tasks and targets ----

        // Per terminal: its unfinished display and sign tasks and the year's progress to target.
        b.authed("get_store_task_list", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject store : b.rows("salesmanStores", search(req, "signOrCode", "sign", "code"))) {
                String id = Backend.text(store, "id");
                JsonObject row = new JsonObject();
                row.add("terminalId", store.get("id"));
                row.add("terminalCode", store.get("code"));
                row.add("sign", store.get("sign"));
                row.addProperty("displayCount", b.rows("salesmanDisplayTasks", task -> id.equals(Backend.text(task, "terminalId"))
                        && task.get("upload").getAsInt() != 1).size());
                row.addProperty("taskCount", b.rows("salesmanSignTasks", task -> id.equals(Backend.text(task, "terminalId"))
                        && task.get("completeStatus").getAsInt() != 1).size());
                JsonObject target = target(b, id);
                row.addProperty("processPercent", target == null ? 0 : target.get("completionTargetRate").getAsDouble());
                rows.add(row);
            }
            JsonObject answer = new JsonObject();
            JsonArray page = new JsonArray();
            Backend.slice(rows, req).forEach(page::add);
            answer.add("rows", page);
            return Backend.ok(answer);
        });

        b.authed("get_store_display_task_list", req -> Backend.ok(b.match("salesmanDisplayTasks", req, "terminalId")));

        b.authed("get_store_display_task_detail", req -> {
            JsonObject task = b.find("salesmanDisplayTasks", "id", req.param("id"));
            if (task == null) {
                return Backend.fail("1", "任务不存在");
            }
            JsonObject detail = new JsonObject();
            detail.add("displayExec", task);
            JsonObject display = new JsonObject();
            display.add("displayTypeStr", task.get("displayTypeStr"));
            detail.add("display", display);
            JsonElement latest = null;
            for (JsonElement img : task.getAsJsonArray("imgList")) {
                if (latest == null || img.getAsJsonObject().get("createDate").getAsLong()
                        > latest.getAsJsonObject().get("createDate").getAsLong()) {
                    latest = img;
                }
            }
            detail.add("latestImg", latest);
            int totalNum = 0;
            int totalSkuNum = 0;
            for (JsonElement product : task.getAsJsonArray("productList")) {
                totalNum += product.getAsJsonObject().get("displayNum").getAsInt();
                totalSkuNum += product.getAsJsonObject().get("skuNum").getAsInt();
            }
            detail.add("productList", task.get("productList"));
            detail.addProperty("totalNum", totalNum);
            detail.addProperty("totalSkuNum", totalSkuNum);
            return Backend.ok(detail);
        });

        // A sign task as the list has it: the task and this terminal's execution of it.
        b.authed("get_store_sign_task_list", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject task : b.match("salesmanSignTasks", req, "terminalId")) {
                JsonObject exec = new JsonObject();
                for (String field : new String[]{"id", "taskId", "terminalId", "startTime", "endTime", "status",
                        "affirm", "completeStatus"}) {
                    exec.add(field, task.get(field));
                }
                exec.addProperty("completeTime", Backend.text(task, "completeTime"));
                JsonObject row = new JsonObject();
                row.add("tTerminalTaskExec", exec);
                row.add("tbTerminalTask", signTask(task));
                rows.add(row);
            }
            return Backend.ok(rows);
        });

        b.authed("get_store_sign_task_detail", req -> {
            JsonObject task = b.find("salesmanSignTasks", "id", req.param("id"));
            if (task == null) {
                return Backend.fail("1", "任务不存在");
            }
            JsonObject exec = new JsonObject();
            for (String field : new String[]{"completeTime", "affirm", "agencyName"}) {
                exec.add(field, task.get(field));
            }
            JsonObject detail = new JsonObject();
            detail.add("tbTerminalTask", signTask(task));
            detail.add("tTerminalTaskExec", exec);
            detail.add("resultList", task.get("resultList"));
            detail.add("img", task.get("img"));
            return Backend.ok(detail);
        });

        b.authed("get_store_target", req -> {
            JsonObject target = target(b, req.param("terminalId"));
            return target == null ? Backend.fail("1", "该终端暂无销售目标") : Backend.ok(target);
        });

        // ---- a terminal's activities ----

        b.authed("query_terminanl_activity_list", req -> {
            List<JsonObject> rows = b.match("salesmanActivities", req, "termianId", "status", "execStatus");
            rows.removeIf(search(req, "name", "name").negate());
            if (req.has("startDate") && req.has("endDate")) {
                String from = req.param("startDate").substring(0, 10);
                String to = req.param("endDate").substring(0, 10);
                rows.removeIf(row -> Backend.text(row, "endTime").compareTo(from) < 0
                        || Backend.text(row, "endTime").compareTo(to) > 0);
            }
            return Backend.ok(Backend.slice(rows, req));
        });

        // ---- grade changes ----

        // Newest first; status is the review state (0 rejected, 1 passed, 2 pending, 3 cancelled).
        b.authed("get_store_degrade_apply_list", req -> {
            List<JsonObject> rows = b.rows("salesmanGradeApplies", search(req, "signOrCode", "terminalSign", "terminalCode"));
            rows.retainAll(b.match("salesmanGradeApplies", req, "status"));
            rows.sort(Comparator.comparingInt((JsonObject row) -> row.get("id").getAsInt()).reversed());
            return Backend.ok(Backend.paged(rows, req));
        });

        b.authed("store_degrade_levels", req -> Backend.ok(b.table("salesmanLevels")));

        b.authed("get_store_degrade_list_for_add", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject store : b.rows("salesmanStores", search(req, "signOrCode", "sign", "code"))) {
                if (!req.has("levelId") || req.param("levelId").equals(Backend.text(store, "levelId"))) {
                    JsonObject row = new JsonObject();
                    for (String field : new String[]{"id", "sign", "code", "levelIdStr", "levelId", "level"}) {
                        row.add(field, store.get(field));
                    }
                    rows.add(row);
                }
            }
            return Backend.ok(Backend.paged(rows, req));
        });

        // A request waits for review; the terminal keeps its level until it passes.
        b.authed("store_degrade_save", req -> {
            JsonObject store = b.find("salesmanStores", "id", req.param("terminalId"));
            JsonObject target = b.find("salesmanLevels", "id", req.param("targetTerminalLevelId"));
            if (store == null || target == null) {
                return Backend.fail("1", "请选择终端和目标等级");
            }
            if (req.param("targetTerminalLevelId").equals(Backend.text(store, "levelId"))) {
                return Backend.fail("1", "目标等级与当前等级相同");
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", String.valueOf(b.table("salesmanGradeApplies").size() + 1));
            row.add("terminalId", store.get("id"));
            row.add("terminalSign", store.get("sign"));
            row.add("terminalCode", store.get("code"));
            row.add("image", store.get("signPic"));
            row.add("targetTerminalLevelStr", target.get("name"));
            row.addProperty("typeDesc", req.intParam("newLevel", 0) > req.intParam("oldLevel", 0) ? "升级" : "降级");
            row.addProperty("status", 2);
            row.addProperty("statusDesc", "待审核");
            row.addProperty("applyDesc", req.param("notice"));
            row.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            row.addProperty("auditDate", "");
            b.table("salesmanGradeApplies").add(row);
            return Backend.ok("提交成功");
        });

        // ---- the salesman's profile ----

        b.authed("get_saleman_user_info", req -> {
            JsonObject info = b.find("salesmanUserInfo", "userId", Backend.text(req.user, "userId"));
            return info == null ? Backend.fail("1", "用户不存在") : Backend.ok(info);
        });
    }

    /** Rows whose fields contain the request's search text, or all rows when it sends none. */
    private static Predicate<JsonObject> search(Req req, String param, String... fields) {
        return row -> {
            if (!req.has(param)) {
                return true;
            }
            for (String field : fields) {
                String value = Backend.text(row, field);
                if (value != null && value.contains(req.param(param))) {
                    return true;
                }
            }
            return false;
        };
    }

    /** The ban with its terminal's sign, code, level, picture and status. */
    private static JsonObject withStore(Backend b, JsonObject ban) {
        JsonObject row = ban.deepCopy();
        JsonObject store = b.find("salesmanStores", "id", Backend.text(ban, "terminalId"));
        if (store != null) {
            row.add("terminalSign", store.get("sign"));
            row.add("terminalCode", store.get("code"));
            row.add("levelName", store.get("levelIdStr"));
            row.add("terminalPic", store.get("signPic"));
            row.add("terminalStatus", store.get("status"));
        }
        return row;
    }

    private static JsonObject signTask(JsonObject task) {
        JsonObject row = new JsonObject();
        row.add("id", task.get("taskId"));
        for (String field : new String[]{"name", "startTime", "endTime"}) {
            row.add(field, task.get(field));
        }
        return row;
    }

    /** The terminal's target: that of its shop's user, as the shop sees it, or null. */
    private static JsonObject target(Backend b, String terminalId) {
        JsonObject store = b.find("salesmanStores", "id", terminalId);
        JsonObject user = store == null ? null : b.find("users", "account", Backend.text(store, "userTel"));
        return user == null ? null : TerminalRoutes.target(b, Backend.text(user, "userId"));
    }

    /** A new or edited temporary terminal, its distributors looked up from agentIds. */
    private static Object saveTempTerminal(Backend b, Req req, JsonObject row) {
        for (String field : new String[]{"code", "terminalName", "manager", "phone", "actualAddress", "agentIds"}) {
            if (!req.has(field)) {
                return Backend.fail("1", "请填写完整的终端信息");
            }
        }
        JsonArray customers = new JsonArray();
        for (String id : req.param("agentIds").split(",")) {
            JsonObject distributor = b.find("salesmanDistributors", "id", id);
            if (distributor == null) {
                return Backend.fail("1", "经销商不存在");
            }
            customers.add(distributor);
        }
        row.addProperty("sign", req.param("terminalName"));
        for (String field : new String[]{"code", "manager", "phone", "actualAddress", "license", "name"}) {
            row.addProperty(field, req.param(field));
        }
        row.add("customers", customers);
        if (!row.has("id")) {
            row.addProperty("levelIdStr", "");
            row.addProperty("signPic", "");
            row.add("status", null);
            b.insert("salesmanTempTerminals", row);
        }
        return Backend.ok("保存成功");
    }
}
