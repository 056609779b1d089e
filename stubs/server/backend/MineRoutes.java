// Part of the backend stand-in (stubs/server): the shop user's profile paths.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class MineRoutes {

    static void register(Backend b) {
        // The profile: the account's name and avatar (as login answers them) and the shop's data.
        b.authed("get_my_data", req -> Backend.ok(profile(b, req.user)));

        b.authed("query_my_new_name", req -> {
            if (!req.has("terminalNewName")) {
                return Backend.fail("1", "名称不能为空");
            }
            req.user.addProperty("terminalName", req.param("terminalNewName"));
            return Backend.ok(true);
        });

        b.authed("query_my_new_photo", req -> {
            List<String> urls = b.keep(req, "terminalHeadPortrait",
                    b.store.get("mineUploads").getAsString() + Backend.text(req.user, "userId") + "_");
            if (urls.isEmpty()) {
                return Backend.fail("1", "请上传头像");
            }
            req.user.addProperty("headPicUrl", urls.get(0));
            return Backend.ok(urls.get(0));
        });

        // The shop's growth trail, oldest first.
        b.authed("get_my_terminal", req -> {
            List<JsonObject> rows = b.rows("mineTrajectory",
                    row -> Backend.text(row, "userId").equals(Backend.text(req.user, "userId")));
            rows.sort(Comparator.comparingLong(row -> row.get("createTime").getAsLong()));
            return Backend.ok(rows);
        });

        // The salesmen serving the shop, paged when the app sends page and rows.
        b.authed("get_my_salesman_list", req -> Backend.ok(Backend.slice(shopSalesmen(b, req.user), req)));

        // newSalesManId is what the salesman's QR carries, his code (YW…); type 1 adds him to the shop,
        // type 2 puts him in the place of oldSalesManId.
        b.authed("change_my_salesman", req -> {
            String userId = Backend.text(req.user, "userId");
            JsonObject info = b.find("salesmanUserInfo", "code", req.param("newSalesManId"));
            String salesmanId = info == null ? null : Backend.text(info, "userId");
            if (b.find("mineSalesmen", "id", salesmanId) == null) {
                return Backend.fail("1", "未找到该业务员");
            }
            if (link(b, userId, salesmanId) != null) {
                return Backend.fail("1", "该业务员已在为您服务");
            }
            if ("2".equals(req.param("type"))) {
                JsonObject old = link(b, userId, req.param("oldSalesManId"));
                if (old == null) {
                    return Backend.fail("1", "请选择要更换的业务员");
                }
                old.addProperty("salesmanId", salesmanId);
            } else {
                JsonObject row = new JsonObject();
                row.add("userId", req.user.get("userId"));
                row.addProperty("salesmanId", salesmanId);
                b.table("mineShopSalesmen").add(row);
            }
            return Backend.ok(true);
        });
    }

    private static JsonObject profile(Backend b, JsonObject account) {
        JsonObject profile = new JsonObject();
        JsonObject shop = b.find("mineProfiles", "userId", Backend.text(account, "userId"));
        if (shop != null) {
            for (String field : shop.keySet()) {
                profile.add(field, shop.get(field));
            }
        }
        profile.add("terminalName", account.get("terminalName"));
        profile.add("headPicUrl", account.get("headPicUrl"));
        return profile;
    }

    private static List<JsonObject> shopSalesmen(Backend b, JsonObject account) {
        List<JsonObject> salesmen = new ArrayList<>();
        for (JsonElement link : b.table("mineShopSalesmen")) {
            if (Backend.text(link.getAsJsonObject(), "userId").equals(Backend.text(account, "userId"))) {
                JsonObject salesman = b.find("mineSalesmen", "id", Backend.text(link.getAsJsonObject(), "salesmanId"));
                if (salesman != null) {
                    salesmen.add(salesman);
                }
            }
        }
        return salesmen;
    }

    private static JsonObject link(Backend b, String userId, String salesmanId) {
        List<JsonObject> links = b.rows("mineShopSalesmen", row -> userId.equals(Backend.text(row, "userId"))
                && salesmanId != null && salesmanId.equals(Backend.text(row, "salesmanId")));
        return links.isEmpty() ? null : links.get(0);
    }
}
