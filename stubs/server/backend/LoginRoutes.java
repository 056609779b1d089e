// Part of the backend stand-in (stubs/server): the update check, login and logout.
package backend;

import com.google.gson.JsonObject;

import java.util.Arrays;

class LoginRoutes {
    /** Codes the login screen handles itself, answered for accounts the seed marks with them. */
    private static final String[][] ACCOUNT_STATES = {
            {"1003", "用户未激活"}, {"1004", "需修改密码"}, {"1200", "需设置密码"},
            {"1006", "无效用户"}, {"0023", "邮箱无效"}};

    static void register(Backend b) {
        b.route("get_updata_app", req -> Backend.ok(b.object("app")));

        b.route("login_url", req -> {
            JsonObject account = b.find("users", "account", req.param("mobilePhoneNumber"));
            if (account == null) {
                return Backend.fail("1002", "账号不存在");
            }
            String state = Backend.text(account, "state");
            if (state != null) {
                return Arrays.stream(ACCOUNT_STATES).filter(s -> s[0].equals(state))
                        .map(s -> Backend.fail(s[0], s[1])).findFirst().orElse(Backend.fail(state, state));
            }
            if (!String.valueOf(req.param("password")).equals(Backend.text(account, "password"))) {
                return Backend.fail("1001", "密码错误");
            }
            boolean online = b.sessions.containsValue(account);
            if (online && !Boolean.parseBoolean(req.param("secondLogin"))) {
                return Backend.fail("3008", "该账号已在其他设备登录，继续登录将使其下线");
            }
            b.sessions.values().removeIf(account::equals);
            return Backend.ok(loginInfo(account, b.openSession(account)));
        });

        b.authed("logout_url", req -> {
            b.sessions.remove(req.param("token"));
            return Backend.ok(true);
        });
        b.authed("logout_salemane_url", req -> {
            b.sessions.remove(req.param("token"));
            return Backend.ok("退出成功");
        });
    }

    /** The account as the app's LoginInfo sees it. */
    static JsonObject loginInfo(JsonObject account, String token) {
        JsonObject info = new JsonObject();
        for (String field : new String[]{"userId", "terminalName", "headPicUrl", "type", "hasPermission"}) {
            if (account.has(field)) {
                info.add(field, account.get(field));
            }
        }
        info.addProperty("token", token);
        info.addProperty("updateTime", System.currentTimeMillis());
        return info;
    }
}
