// Stand-in for the app's backend: start-up, accounts, sessions and profiles (system.*, login.*,
// regist.*, logout, user.*, userinfo.*). The SMS gateway is a plain stand-in: codes are printed.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.List;

import static backend.Api.err;
import static backend.Api.ok;

final class AccountApi {
    private AccountApi() { }

    /** Session tokens live 15 days (as the app assumes). */
    static final long TOKEN_MS = 15L * 24 * 3600 * 1000;
    /** Removed account: the app offers to recover it (RecoverHelper). */
    static final int ERR_REMOVED = 0x47F;
    /** Account recycled (marked "recycled" after long disuse): the app offers to get it back. */
    static final int ERR_RECYCLED = 0x487;

    static void register(BackendServer s) {
        Store st = s.store;
        // ---- start path
        s.route("system.genarate.sign", r -> s.newSignKey());
        s.route("system.reportHeart", r -> ok(new JSONObject().fluentPut("time", System.currentTimeMillis())));
        s.route("system.app.conf", r -> ok(appConfig(st)));
        s.route("system.checkVersion", r -> {
            // The latest version known to this server is the highest one any client reported or /admin/version stored with its file.
            JSONObject v = meta(st, "version");
            long code = Math.max(v.getLongValue("code"), r.l("versionCode"));
            v.put("code", code);
            return ok(new JSONObject().fluentPut("type", r.s("type")).fluentPut("version_code", String.valueOf(code))
                    .fluentPut("version_name", String.valueOf(code)).fluentPut("download_url", v.getOrDefault("download_url", "")).fluentPut("force", 0)
                    .fluentPut("message", "").fluentPut("md5", v.getOrDefault("md5", "")).fluentPut("packageName", ""));
        });
        s.route("system.phoneCode", r -> {
            String phone = r.s("phone");
            if (phone.isEmpty()) return err(2, "请输入手机号");
            String code = String.format("%06d", new java.util.Random().nextInt(1000000));
            st.removeIf("smscode", c -> phone.equals(c.getString("phone")));
            st.add("smscode", new JSONObject().fluentPut("phone", phone).fluentPut("code", code)
                    .fluentPut("type", r.s("type")).fluentPut("expire", System.currentTimeMillis() + 10 * 60 * 1000));
            System.out.println("[SMS] 验证码 to " + phone + " (" + r.s("type") + "): " + code);
            return ok();
        });
        s.route("system.privacy.agree", r -> { if (r.uid != 0) r.me().put("privacy_version", r.s("version")); return ok(); });

        // ---- register and log in
        s.route("regist.phone", r -> {
            String phone = r.s("phone");
            checkCode(st, phone, r.s("veriCode", "verifyCode", "code"));
            if (r.s("passwd").isEmpty()) return err(2, "请设置密码");
            JSONObject u = newUser(st, phone);
            u.put("passwd", r.s("passwd"));
            return loginReply(r, u, true);
        });
        s.route("login.phone.special", r -> {
            List<JSONObject> acc = byPhone(st, r.s("phone"));
            if (acc.isEmpty()) return err(3, "该手机号未注册");
            JSONObject u = null;
            for (JSONObject a : acc) if (r.s("passwd").equals(a.getString("passwd")) && (u == null || a.getLongValue("id") == r.l("uid"))) u = a;
            if (u == null) return err(2, "密码错误");
            return loginReply(r, u, false);
        });
        s.route("login.phone.code", r -> codeLogin(r, r.s("phone"), r.s("verifyCode", "veriCode", "code")));
        s.route("login.phone.nonPwd", r -> {
            JSONObject u = st.get("user", r.l("uid"));
            if (u == null || !r.s("loginToken").equals(u.getString("loginToken"))) return err(4, "登录已失效，请重新登录");
            u.remove("loginToken");
            JSONObject reply = loginReply(r, u, false);
            reply.put("data", new JSONObject().fluentPut("userInfo", reply.get("user")));
            return reply;
        });
        s.route("login.phone.oneKey", r -> err(10, "一键登录不可用，请使用手机号登录"));
        s.route("login.phone.query.phonebind.userlist", r -> {
            JSONArray a = new JSONArray();
            // passwd "1": the account has a password (the app then asks for it, else to set one)
            for (JSONObject u : byPhone(st, r.s("phone"))) a.add(userOf(st, u).fluentPut("passwd", u.containsKey("passwd") ? "1" : "0"));
            return ok(a);
        });
        s.route("login.phone.setPasswd", r -> {
            String phone = r.s("phone");
            checkCode(st, phone, r.s("veriCode", "verifyCode", "code"));
            JSONObject u = null;
            for (JSONObject a : byPhone(st, phone)) if (u == null || a.getLongValue("id") == r.l("uid")) u = a;
            if (u == null) u = newUser(st, phone);
            u.put("passwd", r.s("passwd"));
            return loginReply(r, u, false);
        });
        s.route("login.third", r -> {
            String type = r.s("type"), openid = r.s("openid");
            if (openid.isEmpty()) return err(2, "授权失败");
            JSONObject u = st.first("user", o -> openid.equals(o.getString("third_" + type)));
            boolean created = u == null;
            if (created) { u = newUser(st, ""); u.put("third_" + type, openid); }
            return loginReply(r, u, created);
        });
        // A login from a device other than the account's last one must be verified by SMS (48).
        s.route("login.query.device", r -> {
            JSONObject u = r.uid != 0 ? r.me() : st.first("user", o -> !r.s("openid").isEmpty() && r.s("openid").equals(o.getString("third_" + r.s("type"))));
            if (u == null) return err(2, "参数错误");
            if (u.containsKey("device") && !r.s("device").equals(u.getString("device"))) return err(48, "新设备登录，请验证手机号");
            u.put("device", r.s("device"));
            return ok();
        });
        s.route("login.phone.sms", r -> {
            String phone = r.s("phone");
            checkCode(st, phone, r.s("veriCode", "verifyCode", "code"));
            List<JSONObject> acc = byPhone(st, phone);
            JSONObject u = acc.isEmpty() ? st.get("user", r.l("uid")) : acc.get(0);
            if (u == null) return err(3, "该手机号未注册");
            return loginReply(r, u, false);
        });
        s.route("login.verify.device", r -> {
            checkCode(st, r.s("phone"), r.s("veriCode", "code"));
            for (JSONObject u : byPhone(st, r.s("phone"))) u.put("device", r.s("device"));
            return ok();
        });
        s.route("logout", r -> {
            if (r.uid != 0) { st.removeIf("session", o -> o.getLongValue("uid") == r.uid); s.relay.logout(r.uid); }
            return ok();
        });
        s.route("user.session.expire", r -> {
            JSONObject sess = newSession(st, r.me());
            return ok(new JSONObject().fluentPut("token", sess.getString("token")).fluentPut("expire", sess.getLongValue("expire")));
        });
        s.route("user.tim.sign", r -> ok(new JSONObject().fluentPut("userSign", imSign(st, r.me().getLongValue("id")))));
        // WebJsBridge.login grants the page the user when data.msg is "ok"
        s.route("userinfo.web.login", r -> ok(new JSONObject().fluentPut("msg", "ok").fluentPut("uid", r.me().get("id")).fluentPut("token", newSession(st, r.me()).getString("token"))));

        // ---- profile
        s.route("userinfo.get.base", r -> userReply(st, r.user("uid", "touid"), r.uid));
        s.route("userinfo.get.detail", r -> userReply(st, r.user("uid", "touid"), r.uid));
        s.route("userinfo.get.list", r -> {
            List<Long> ids = new java.util.ArrayList<>();
            for (String u : r.s("uids").split(",")) if (Api.toLong(u) != 0) ids.add(Api.toLong(u));
            return ok(Api.users(st, ids, r.uid));
        });
        s.route("system.city.list", r -> ok(cities(st)));
        // settings: each set field of UserConfigParam under its own name, kept in the user's appConfig
        s.route("user.config.update", r -> {
            JSONObject config = RoomApi.sub(r.me(), "appConfig");
            int n = 0;
            for (String f : CONFIG) if (r.has(f)) { config.put(f, r.i(f)); n++; }
            if (n == 0) return err(2, "没有要修改的设置");
            return ok(appConfigOf(r.me()));
        });
        s.route("userinfo.update.info", r -> {
            JSONObject u = r.me();
            for (String f : new String[]{"nickname", "birthday", "city", "province", "country", "mood", "category",
                    "school_name", "hobbies", "job_id", "sign_text", "languages", "email"})
                if (r.p.containsKey(f)) u.put(f, r.p.get(f));
            if (r.has("sex")) u.put("sex", r.i("sex"));
            if (r.has("job_id")) u.put("job_id", r.i("job_id"));
            if (r.p.containsKey("hobbies")) u.put("hobbies", MiscApi.hobbies(r.p.get("hobbies")));
            u.put("age", age(u.getString("birthday")));
            return userReply(st, u, r.uid);
        });
        s.route("user.image.update", r -> {
            JSONObject u = r.me();
            String url = r.s("url");
            if (url.isEmpty() && r.has("photo_id")) {
                JSONObject ph = photo(u, r.l("photo_id"));
                if (ph != null) url = ph.getString("original_pic");
            }
            if (url.isEmpty()) return err(2, "请选择头像");
            u.put("headimgurl", url);
            u.put("headimg_audit", 0);
            JSONObject d = new JSONObject().fluentPut("headimgurl", url).fluentPut("headImgIconUrl", url)
                    .fluentPut("headimg_audit", 0).fluentPut("photo", addPhoto(u, url, 0));
            return ok(d).fluentPut("photo", d.get("photo"));
        });
        s.route("userinfo.uploadPhotoByUrl", r -> {
            JSONObject ph = addPhoto(r.me(), r.s("url"), r.i("number"));
            return ok(ph).fluentPut("photo", ph);
        });
        s.route("userinfo.photos.delete", r -> {
            JSONArray photos = r.me().getJSONArray("photos");
            if (photos != null) photos.removeIf(o -> ((JSONObject) o).getLongValue("img_id") == r.l("photo_id"));
            return ok();
        });
        s.route("photo.upload.remain.info", r -> {
            JSONArray photos = r.me().getJSONArray("photos");
            int used = photos == null ? 0 : photos.size();
            return ok(new JSONObject().fluentPut("total", 32).fluentPut("used", used).fluentPut("remain", 32 - used)
                    .fluentPut("remain_num", Math.max(0, 32 - used)).fluentPut("total_num", 32).fluentPut("unblock_time", r.me().getLongValue("photo_unblock_time")));
        });

        // ---- phone binding, account removal and recovery
        s.route("userinfo.bindphone.get", r -> {
            String phone = r.me().getString("phone");
            return ok(new JSONObject().fluentPut("phone", phone == null ? "" : phone)).fluentPut("phone", phone == null ? "" : phone);
        });
        s.route("userinfo.bindphone.verifyoldphone", r -> {
            if (!r.s("phone").equals(r.me().getString("phone"))) return err(2, "手机号与绑定的不一致");
            checkCode(st, r.s("phone"), r.s("veriCode", "code"));
            return ok();
        });
        s.route("userinfo.bindphone.bind", r -> {
            checkCode(st, r.s("phone"), r.s("veriCode", "code"));
            r.me().put("phone", r.s("phone"));
            return ok(new JSONObject().fluentPut("phone", r.s("phone")));
        });
        s.route("userinfo.thirdlogin.unbind", r -> {
            checkCode(st, r.s("phone"), r.s("veriCode", "code"));
            r.me().keySet().removeIf(k -> k.startsWith("third_"));
            return ok();
        });
        s.route("user.remove.check", r -> {
            JSONObject u = r.me();
            boolean hasPhone = u.getString("phone") != null && !u.getString("phone").isEmpty();
            return ok(new JSONObject().fluentPut("checkAccount", hasPhone).fluentPut("checkLogin", true));
        });
        s.route("user.remove", r -> {
            JSONObject u = r.me();
            checkCode(st, r.s("phone").isEmpty() ? u.getString("phone") : r.s("phone"), r.s("code", "auth_code", "veriCode"));
            u.put("removed", 1);
            st.removeIf("session", o -> o.getLongValue("uid") == r.uid);
            s.relay.logout(r.uid);
            return ok();
        });
        // signed out, the account recovered is the one whose login this client (its appKey) was just refused
        s.route("user.recover", r -> { recovering(st, r).remove("removed"); return ok(); });
        s.route("user.recycle.recover", r -> { recovering(st, r).remove("recycled"); return ok(); });
    }

    // ------------------------------------------------------------------ helpers

    /** The user's settings (UserConfig); a setting never changed is on (1). */
    static final String[] CONFIG = {"chatNotice", "commentNotice", "fansCallNotice", "giftEffectView", "likeNotice", "matchNotice",
            "messagePopup", "messageShock", "messageVoice", "noticeShowDetail"};

    /** The user's settings as the app's UserConfig reads them: each under its snake_case name. */
    static JSONObject appConfigOf(JSONObject u) {
        JSONObject c = new JSONObject(true), saved = u.getJSONObject("appConfig");
        for (String f : CONFIG) c.put(f.replaceAll("([A-Z])", "_$1").toLowerCase(), saved != null && saved.containsKey(f) ? saved.getIntValue(f) : 1);
        return c;
    }

    /** Provinces and their cities; cities that users named in their profiles are added. */
    static final String[][] CITIES = {{"北京", "北京"}, {"天津", "天津"}, {"上海", "上海"}, {"重庆", "重庆"}, {"河北", "石家庄", "唐山", "保定"},
            {"山西", "太原", "大同"}, {"江苏", "南京", "苏州", "无锡"}, {"浙江", "杭州", "宁波", "温州"}, {"广东", "广州", "深圳", "东莞", "佛山"},
            {"四川", "成都", "绵阳"}, {"湖北", "武汉", "宜昌"}, {"湖南", "长沙", "株洲"}, {"山东", "济南", "青岛"}, {"福建", "福州", "厦门"}};

    static JSONObject cities(Store st) {
        java.util.Map<String, java.util.LinkedHashSet<String>> m = new java.util.LinkedHashMap<>();
        for (String[] p : CITIES) m.put(p[0], new java.util.LinkedHashSet<>(List.of(p).subList(1, p.length)));
        for (JSONObject u : st.all("user")) {
            String p = u.getString("province"), c = u.getString("city");
            if (p != null && !p.isEmpty() && c != null && !c.isEmpty()) m.computeIfAbsent(p, k -> new java.util.LinkedHashSet<>()).add(c);
        }
        JSONArray provinces = new JSONArray();
        for (java.util.Map.Entry<String, java.util.LinkedHashSet<String>> e : m.entrySet()) {
            JSONArray cs = new JSONArray();
            for (String c : e.getValue()) cs.add(new JSONObject().fluentPut("name", c));
            provinces.add(new JSONObject(true).fluentPut("name", e.getKey()).fluentPut("city", cs));
        }
        return new JSONObject().fluentPut("province", provinces);
    }

    /** A row of table "meta" used as a named settings object. */
    static JSONObject meta(Store st, String name) {
        JSONObject m = st.first("meta", o -> name.equals(o.getString("name")));
        return m != null ? m : st.add("meta", new JSONObject().fluentPut("name", name));
    }

    /** Remote config (ConfigTable.Config); server_ip stays empty so the app keeps this server only. */
    static JSONObject appConfig(Store st) {
        JSONObject c = new JSONObject(true);
        c.put("s_t", System.currentTimeMillis() / 1000);
        c.put("server_ip", "");
        c.put("use_https", 0);
        c.put("and_pix", 0);
        c.put("and_um_pix", 0);
        c.put("app_hougong_show", 1);
        c.put("conditional_match_show", 1);
        c.put("zego_voice_rate", 32768);
        c.put("annce_beans", 500);
        c.put("room_type", RoomApi.roomTypes());
        // the launch ad (ConfigTable.Config.AndroidLaunchAd) the operators set, if any
        JSONObject ad = st.first("meta", o -> "launch_ad".equals(o.getString("name")));
        if (ad != null) c.put("android_launch_ad", ad.getJSONObject("ad"));
        return c;
    }

    static JSONObject recovering(Store st, Api.Req r) {
        JSONObject u = r.uid != 0 ? r.me() : st.get("user", meta(st, "recover").getLongValue(r.s("appKey")));
        if (u == null) throw new Api.Fail(2, "没有要恢复的账号");
        return u;
    }

    static List<JSONObject> byPhone(Store st, String phone) {
        return st.find("user", u -> !phone.isEmpty() && phone.equals(u.getString("phone")));
    }

    /** Checks and uses up an SMS code sent to the phone. */
    static void checkCode(Store st, String phone, String code) {
        JSONObject c = st.first("smscode", o -> phone != null && phone.equals(o.getString("phone")));
        if (c == null || code.isEmpty() || !code.equals(c.getString("code")) || c.getLongValue("expire") < System.currentTimeMillis())
            throw new Api.Fail(5, "验证码错误或已过期");
        st.remove("smscode", c.getLongValue("id"));
    }

    static JSONObject newUser(Store st, String phone) {
        JSONObject u = new JSONObject(true);
        u.put("id", st.nextId("user"));
        u.put("phone", phone);
        u.put("nickname", "");
        u.put("headimgurl", "");
        u.put("sex", 0);
        u.put("register_time", System.currentTimeMillis() / 1000);
        u.put("new_user", 1);
        u.put("coins", 0);
        u.put("beans", 0);
        u.put("diamonds", 0);
        u.put("grade", 1);
        return st.add("user", u);
    }

    static JSONObject newSession(Store st, JSONObject u) {
        JSONObject sess = new JSONObject().fluentPut("uid", u.getLongValue("id")).fluentPut("token", BackendServer.randomHex(16))
                .fluentPut("expire", System.currentTimeMillis() + TOKEN_MS);
        return st.add("session", sess);
    }

    /** The IM user signature of a uid (checked by the IM relay's /im/login). */
    static String imSign(Store st, long uid) {
        JSONObject m = meta(st, "imsecret");
        if (!m.containsKey("secret")) m.put("secret", BackendServer.randomHex(16));
        return BackendServer.md5(("" + uid + ":" + m.getString("secret")).getBytes());
    }

    /** Log-in reply: top-level user and token; the user's "sign" is the IM signature. */
    static JSONObject loginReply(Api.Req r, JSONObject u, boolean created) {
        if (u.getIntValue("removed") == 1 || u.getIntValue("recycled") == 1) {
            meta(r.store, "recover").put(r.s("appKey"), u.getLongValue("id"));
            if (u.getIntValue("removed") == 1) throw new Api.Fail(ERR_REMOVED, "该账号已注销，是否恢复？");
            throw new Api.Fail(ERR_RECYCLED, "该账号长期未登录已被回收，是否找回？");
        }
        if (u.getIntValue("banned") == 1) throw new Api.Fail(4, "该账号已被封禁");
        JSONObject sess = newSession(r.store, u);
        JSONObject view = userOf(r.store, u);
        view.put("new_user", created ? 1 : 0);
        return ok(view).fluentPut("user", view).fluentPut("token", sess.getString("token"));
    }

    /** The user as the signed-in user's own model (WEUserInfo) reads it. */
    static JSONObject userOf(Store st, JSONObject u) {
        JSONObject v = Api.userView(st, u, u.getLongValue("id"));
        v.put("sign", imSign(st, u.getLongValue("id")));
        v.put("appConfig", appConfigOf(u));
        v.put("user_perm_list", u.getJSONArray("user_perm_list") == null ? new JSONArray() : u.getJSONArray("user_perm_list"));
        v.put("new_user", 0);
        // how the account logs in (WEUserInfo.type): its third-party login, else its phone
        String phone = u.getString("phone");
        v.put("type", phone == null || phone.isEmpty() ? "" : "mobile_phone");
        for (String t : new String[]{"qq", "weixin", "weibo"}) if (u.containsKey("third_" + t)) v.put("type", t);
        return v;
    }

    static JSONObject userReply(Store st, JSONObject u, long viewer) {
        JSONObject v = u.getLongValue("id") == viewer ? userOf(st, u) : Api.userView(st, u, viewer);
        return ok(v).fluentPut("user", v);
    }

    /** Code login: no account = a new one; several = a list and a one-time login token. */
    static JSONObject codeLogin(Api.Req r, String phone, String code) {
        Store st = r.store;
        JSONObject sms = st.first("smscode", o -> phone.equals(o.getString("phone")));
        checkCode(st, phone, code);
        List<JSONObject> acc = byPhone(st, phone);
        JSONObject data = new JSONObject(), result = new JSONObject();
        data.put("resultData", result);
        if (acc.size() > 1) {
            String token = BackendServer.randomHex(12);
            JSONArray list = new JSONArray();
            for (JSONObject u : acc) { u.put("loginToken", token); list.add(Api.userView(st, u, 0)); }
            data.put("resultType", 1);
            result.put("loginToken", token);
            result.put("userAccountList", list);
            return ok(data);
        }
        boolean created = acc.isEmpty();
        JSONObject u = created ? newUser(st, phone) : acc.get(0);
        if (u.getIntValue("removed") == 1 || u.getIntValue("recycled") == 1) st.add("smscode", sms);   // refused: the code stays for the login after recovery
        JSONObject reply = loginReply(r, u, created);
        data.put("resultType", created ? 2 : 0);
        result.put("userInfo", reply.get("user"));
        return reply.fluentPut("data", data);
    }

    static int age(String birthday) {
        try { return java.time.Period.between(LocalDate.parse(birthday.substring(0, 10)), LocalDate.now()).getYears(); }
        catch (Exception e) { return 0; }
    }

    static JSONObject photo(JSONObject u, long id) {
        JSONArray photos = u.getJSONArray("photos");
        if (photos != null) for (Object o : photos) if (((JSONObject) o).getLongValue("img_id") == id) return (JSONObject) o;
        return null;
    }

    /** Adds a photo (bbs Image model) to the user's album. */
    static JSONObject addPhoto(JSONObject u, String url, int number) {
        JSONArray photos = u.getJSONArray("photos");
        if (photos == null) { photos = new JSONArray(); u.put("photos", photos); }
        long id = 1;
        for (Object o : photos) id = Math.max(id, ((JSONObject) o).getLongValue("img_id") + 1);
        JSONObject ph = new JSONObject().fluentPut("img_id", id).fluentPut("number", number).fluentPut("state", 1)
                .fluentPut("thumbnail_pic", url).fluentPut("original_pic", url).fluentPut("halfsize_pic", url).fluentPut("wh", "");
        photos.add(ph);
        return ph;
    }
}
