// Part of the backend stand-in (stubs/server): the active area's paths: the SMS code and password
// reset, the user base agreement, old and new activation (shop information), and the activity
// agreement a shop signs.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Random;

class ActiveRoutes {
    private static final String PDF = "%PDF-1.4\n1 0 obj << /Type /Catalog >> endobj\ntrailer << /Root 1 0 R >>\n%%EOF\n";
    private static final Random RANDOM = new Random();

    static void register(Backend b) {
        // ---- SMS code and password ----

        b.route("get_verification_num_url", req -> {
            if (b.find("users", "account", req.param("phoneNum")) == null) {
                return Backend.fail("1002", "账号不存在");
            }
            b.table("activeSmsCodes").remove(b.find("activeSmsCodes", "phoneNum", req.param("phoneNum")));
            JsonObject sms = new JsonObject();
            sms.addProperty("phoneNum", req.param("phoneNum"));
            // This stub only keeps the six-digit code in activeSmsCodes and sends nothing to the
            // phone, unlike the app's own backend, which delivers it by SMS. reset_password_url
            // checks the request against this stored value, and a new request replaces the phone's
            // earlier code.
            sms.addProperty("code", String.valueOf(100000 + RANDOM.nextInt(900000)));
            b.table("activeSmsCodes").add(sms);
            return Backend.ok(true);
        });

        // An account not yet activated keeps state 1003 with its new password until it signs:
        // 3001 when its shop already has an agreement (old user), 3002 when the shop is new.
        b.route("reset_password_url", req -> {
            JsonObject account = b.find("users", "account", req.param("phoneNum"));
            if (account == null) {
                return Backend.fail("1002", "账号不存在");
            }
            JsonObject sms = b.find("activeSmsCodes", "phoneNum", req.param("phoneNum"));
            if (sms == null || !Backend.text(sms, "code").equals(req.param("verificationCode"))) {
                return Backend.fail("1005", "验证码错误");
            }
            if (!req.has("inputPassWord") || !req.param("inputPassWord").equals(req.param("nextPassWord"))) {
                return Backend.fail("1007", "两次输入的密码不一致");
            }
            b.table("activeSmsCodes").remove(sms);
            account.addProperty("password", req.param("inputPassWord"));
            if ("1003".equals(Backend.text(account, "state"))) {
                return account.has("hasTerminalAgreement") && account.get("hasTerminalAgreement").getAsBoolean()
                        ? Backend.fail("3001", "请签署用户基础服务协议") : Backend.fail("3002", "请签署协议并完善门店信息");
            }
            account.remove("state");
            return Backend.ok(session(b, account));
        });

        // ---- user base agreement and activation ----

        b.route("get_user_base_agreement", req -> Backend.ok(b.object("activeBaseAgreement")));
        b.route("agreements/user_base_agreement.pdf", req -> PDF);

        // also where a logged-in shop signs the agreement it has not signed yet (the home screen's prompt)
        b.route("query_old_activation", req -> {
            JsonObject account = b.find("users", "account", req.param("phoneNum"));
            if (account == null || req.fileNames("autographFiles").isEmpty()) {
                return Backend.fail("1002", account == null ? "账号不存在" : "请先签名");
            }
            sign(b, account, req);
            account.remove("state");
            return Backend.ok(session(b, account));
        });

        // ---- shop information (new activation) ----

        b.route("get_user_man_area", req -> {
            JsonObject terminal = b.find("activeTerminals", "phone", req.param("phoneNum"));
            if (terminal == null) {
                return Backend.fail("1002", "未找到该手机号的营销区域");
            }
            JsonObject area = new JsonObject();
            area.add("districtList", districts(b, "1", "0"));
            for (String field : new String[]{"storeImgUrl", "businessImgUrl", "saleManName", "provinceId", "cityId", "districtId"}) {
                area.add(field, terminal.get(field));
            }
            return Backend.ok(area);
        });

        b.route("get_user_man_area_distric_list", req -> Backend.ok(districts(b, req.param("areaLevel"), req.param("parentId"))));

        b.route("get_terminal_info", req -> {
            JsonObject terminal = b.find("activeTerminals", "phone", req.param("phone"));
            return terminal == null ? Backend.fail("1002", "未找到终端信息") : Backend.ok(terminal);
        });

        b.route("query_new_activation", req -> {
            JsonObject account = inactive(b, req.param("phoneNum"));
            if (account == null || req.fileNames("autographFiles").isEmpty() || req.fileNames("shopFiles").isEmpty()) {
                return Backend.fail("1002", account == null ? "账号无需激活" : "请上传签名和门店照片");
            }
            JsonObject terminal = b.find("activeTerminals", "phone", req.param("phoneNum"));
            if (terminal == null) {
                terminal = b.insert("activeTerminals", new JsonObject());
                terminal.addProperty("phone", req.param("phoneNum"));
            }
            for (String field : new String[]{"manager", "license", "name", "nameAddress", "address", "latitude",
                    "longitude", "provinceName", "cityName", "districtName"}) {
                terminal.addProperty(field, req.param(field));
            }
            // the picked region comes first; the same names follow again with the sales area's ids
            for (String field : new String[]{"provinceId", "cityId", "districtId"}) {
                terminal.addProperty(field, String.valueOf(req.param(field)).split(",")[0]);
            }
            terminal.addProperty("shopImg", req.fileNames("shopFiles").get(0));
            List<String> business = req.fileNames("businessFiles");
            terminal.addProperty("businessImg", business.isEmpty() ? null : business.get(0));
            terminal.addProperty("activated", true);
            sign(b, account, req);
            account.remove("state");
            return Backend.ok(session(b, account));
        });

        // ---- activity agreement ----

        b.authed("query_sign_level", req -> Backend.ok(b.table("activeLevels")));

        b.authed("query_active_agreement", req -> Backend.ok(b.find("activeAgreements", "levelId", req.param("levelId"))));

        b.authed("page/getActiveContentPage", req -> {
            JsonObject agreement = b.find("activeAgreements", "levelId", req.param("levelId"));
            return agreement == null ? Backend.fail("1002", "该等级暂无活动协议")
                    : "<html><body><h3>" + Backend.text(agreement, "displayName") + "</h3>" + Backend.text(agreement, "content")
                    + "<p>陈列面数：" + req.param("disPlayNum") + "</p></body></html>";
        });
        b.route("agreements/active_agreement.pdf", req -> PDF);

        b.authed("query_save_active_agreement", req -> {
            JsonObject agreement = b.find("activeAgreements", "activeCode", req.param("agreementCode"));
            if (agreement == null) {
                return Backend.fail("1002", "协议不存在");
            }
            JsonObject signed = new JsonObject();
            signed.add("userId", req.user.get("userId"));
            signed.addProperty("agreementCode", req.param("agreementCode"));
            signed.add("levelId", agreement.get("levelId"));
            signed.addProperty("disPlayNum", req.param("disPlayNum"));
            signed.addProperty("signTime", System.currentTimeMillis());
            b.insert("activeSigns", signed);
            return Backend.ok(true);
        });
    }

    /** The account of the phone while it waits for activation, or null. */
    private static JsonObject inactive(Backend b, String phone) {
        JsonObject account = b.find("users", "account", phone);
        return account != null && "1003".equals(Backend.text(account, "state")) ? account : null;
    }

    /** Records the signed user base agreement (the current one) with the signature's file name. */
    private static void sign(Backend b, JsonObject account, Req req) {
        JsonObject signed = new JsonObject();
        signed.add("userId", account.get("userId"));
        signed.addProperty("phoneNum", req.param("phoneNum"));
        signed.addProperty("agreementId", req.has("agreementId") ? req.param("agreementId")
                : Backend.text(b.object("activeBaseAgreement"), "id"));
        signed.addProperty("autograph", req.fileNames("autographFiles").get(0));
        signed.addProperty("signTime", System.currentTimeMillis());
        b.insert("activeBaseSigns", signed);
    }

    /** A new session for the account, which ends its others, as a login does. */
    private static JsonObject session(Backend b, JsonObject account) {
        b.sessions.values().removeIf(account::equals);
        return LoginRoutes.loginInfo(account, b.openSession(account));
    }

    private static JsonArray districts(Backend b, String level, String parentId) {
        JsonArray list = new JsonArray();
        for (JsonObject row : b.rows("activeDistricts", row -> String.valueOf(level).equals(Backend.text(row, "areaLevel"))
                && String.valueOf(parentId).equals(Backend.text(row, "parentId")))) {
            JsonObject district = new JsonObject();
            district.add("id", row.get("id"));
            district.add("name", row.get("name"));
            list.add(district);
        }
        return list;
    }
}
