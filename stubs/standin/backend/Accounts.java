/*
 * Part of the backend stand-in (see Backend): accounts under /uc. Passwords arrive AES-encrypted
 * (key = today's yyyyMMdd + "00000000", IV = the nonce sent alongside) and are kept as salted
 * SHA-256 hashes. Verification codes are six digits, one use each, valid for ten minutes, for the
 * purpose (type) and account they were sent for. WeChat sign-in exchanges the code WeChat gave the
 * app for the WeChat user's openId.
 */
package standin.backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;
import standin.backend.Backend.Call;
import standin.backend.Backend.Refused;

final class Accounts {
    static final String[][] COUNTRIES = {{"1", "中国"}, {"2", "United States"}, {"3", "日本"}, {"4", "한국"},
            {"5", "España"}, {"6", "Việt Nam"}, {"7", "ประเทศไทย"}, {"8", "Malaysia"}, {"9", "Pilipinas"},
            {"10", "Indonesia"}, {"11", "France"}, {"12", "United Kingdom"}, {"13", "Россия"}};

    static final class User {
        String id, userName, avatar, phone, email, gender, countryId, countryName;
        transient String salt, hash, openId;
    }

    static final class LoginRecord {
        String id, deviceId, deviceName, updateTime;
        transient String userId;
    }

    static final Map<String, User> USERS = new LinkedHashMap<>();
    static final Map<String, String> TOKENS = new HashMap<>();
    static final Map<String, String[]> CODES = new HashMap<>();
    static final Map<String, String> SENT = new HashMap<>();
    static final Map<String, String> WECHAT = new HashMap<>();
    static final List<LoginRecord> LOGINS = new ArrayList<>();
    static final SecureRandom RANDOM = new SecureRandom();
    static int nextId = 10001;

    static MockResponse serve(Call c) {
        if (c.is("GET", "/uc/country/list")) {
            List<Map<String, String>> list = new ArrayList<>();
            for (String[] country : COUNTRIES) {
                Map<String, String> m = new LinkedHashMap<>();
                m.put("id", country[0]);
                m.put("name", country[1]);
                list.add(m);
            }
            return Backend.ok(list);
        }
        if (c.is("GET", "/uc/code")) {
            String type = c.q("type"), account = c.q("account");
            if (account.isEmpty()) throw new Refused("请输入账号");
            if (type.equals("reg") && find(account) != null) throw new Refused("该账号已注册");
            if (type.equals("forget") && find(account) == null) throw new Refused("账号不存在");
            if (type.equals("bind") || type.equals("update")) c.user();
            return Backend.ok(send(type, account));
        }
        if (c.is("GET", "/uc/code/disagree")) {
            User u = c.user();
            return Backend.ok(send("disagree", u.phone != null ? u.phone : u.email));
        }
        if (c.is("POST", "/uc/sign-up")) {
            JsonObject o = c.json();
            String account = Call.s(o, "account");
            if (find(account) != null) throw new Refused("该账号已注册");
            check("reg", account, c.q("smsCode"));
            User u = create(account, Call.s(o, "countryId"));
            setPassword(u, decrypt(Call.s(o, "password"), Call.s(o, "nonce")));
            return Backend.ok(u.id);
        }
        if (c.is("POST", "/uc/sign-in")) {
            JsonObject o = c.json();
            User u = find(Call.s(o, "account"));
            String password = decrypt(Call.s(o, "password"), Call.s(o, "nonce"));
            if (u == null || u.hash == null || !u.hash.equals(hash(u.salt, password))) throw new Refused("账号或密码错误");
            return Backend.ok(signIn(u, o));
        }
        if (c.is("POST", "/uc/phone/sms-login") || c.is("POST", "/uc/email/login")) {
            JsonObject o = c.json();
            boolean phone = c.path.contains("phone");
            String account = Call.s(o, phone ? "phone" : "email");
            check("login", account, Call.s(o, phone ? "smsCode" : "emailCode"));
            User u = find(account);
            return Backend.ok(signIn(u != null ? u : create(account, Call.s(o, "countryId")), o));
        }
        if (c.is("GET", "/uc/wechat_login")) {
            String openId = WECHAT.remove(c.q("code"));
            if (openId == null) throw new Refused("微信授权已失效");
            User u = null;
            for (User x : USERS.values()) if (openId.equals(x.openId)) u = x;
            if (u == null) {
                u = create(null, "1");
                u.openId = openId;
            }
            return Backend.ok(signIn(u, new JsonObject()));
        }
        if (c.is("GET", "/uc/token")) {
            User u = c.user();
            if (u.phone == null && u.email == null) throw new Refused("未设置手机号");
            return Backend.ok(u);
        }
        if (c.is("PUT", "/uc/reset")) {
            JsonObject o = c.json();
            String account = Call.s(o, "account");
            User u = find(account);
            if (u == null) throw new Refused("账号不存在");
            check("forget", account, o.has("code") ? Call.s(o, "code") : Call.s(o, "smsCode"));
            setPassword(u, decrypt(Call.s(o, "password"), Call.s(o, "nonce")));
            return Backend.ok("ok");
        }
        if (c.is("GET", "/uc/sign-out")) {
            User u = c.user();
            if (!c.q("smsCode").isEmpty()) check("disagree", u.phone != null ? u.phone : u.email, c.q("smsCode"));
            TOKENS.remove(c.token);
            return Backend.ok("ok");
        }
        if (c.is("GET", "/uc/sign-away")) {
            User u = c.user();
            USERS.remove(u.id);
            TOKENS.values().removeIf(u.id::equals);
            LOGINS.removeIf(r -> r.userId.equals(u.id));
            Devices.DEVICES.values().removeIf(d -> d.owner.equals(u.id));
            return Backend.ok("ok");
        }
        if (c.under("GET", "/uc/login-record/list/")) {
            User u = c.user();
            List<LoginRecord> mine = new ArrayList<>();
            for (LoginRecord r : LOGINS) if (r.userId.equals(u.id)) mine.add(0, r);
            return Backend.ok(Backend.page(mine, Integer.parseInt(c.rest("/uc/login-record/list/")), 20));
        }
        if (c.under("DELETE", "/uc/login-record/")) {
            User u = c.user();
            String id = c.rest("/uc/login-record/");
            if (!LOGINS.removeIf(r -> r.id.equals(id) && r.userId.equals(u.id))) throw new Refused("记录不存在");
            return Backend.ok("ok");
        }
        if (c.is("PUT", "/uc/userinfo")) {
            User u = c.user();
            if (!c.q("username").isEmpty()) u.userName = c.q("username");
            if (!c.q("gender").isEmpty()) u.gender = c.q("gender");
            if (!c.q("countyId").isEmpty()) setCountry(u, c.q("countyId"));
            return Backend.ok("ok");
        }
        if (c.is("PUT", "/uc/phone") || c.is("PUT", "/uc/phone/bind")) {
            User u = c.user();
            String phone = c.q("phone");
            if (find(phone) != null && find(phone) != u) throw new Refused("该手机号已被使用");
            check(c.path.endsWith("bind") ? "bind" : "update", phone, c.q("smsCode"));
            u.phone = phone;
            return Backend.ok("ok");
        }
        if (c.is("PUT", "/uc/email")) {
            User u = c.user();
            String email = c.q("email");
            if (find(email) != null && find(email) != u) throw new Refused("该邮箱已被使用");
            check("update", email, c.q("emailCode"));
            u.email = email;
            return Backend.ok("ok");
        }
        return null;
    }

    static User byToken(String token) {
        String id = token == null ? null : TOKENS.get(token);
        return id == null ? null : USERS.get(id);
    }

    static String weChatCode(String openId) {
        String code = UUID.randomUUID().toString().replace("-", "");
        WECHAT.put(code, openId);
        return code;
    }

    static User find(String account) {
        for (User u : USERS.values()) {
            if (account.equals(u.phone) || account.equals(u.email)) return u;
        }
        return null;
    }

    static User create(String account, String countryId) {
        User u = new User();
        u.id = String.valueOf(nextId++);
        u.userName = "用户" + u.id;
        u.gender = "";
        if (account != null) {
            if (account.contains("@")) u.email = account;
            else u.phone = account;
        }
        // the screens start on 中国 before any country list is loaded: an unknown id means 中国
        boolean known = false;
        for (String[] country : COUNTRIES) known |= country[0].equals(countryId);
        setCountry(u, known ? countryId : COUNTRIES[0][0]);
        USERS.put(u.id, u);
        return u;
    }

    static void setCountry(User u, String countryId) {
        for (String[] country : COUNTRIES) {
            if (country[0].equals(countryId)) {
                u.countryId = country[0];
                u.countryName = country[1];
                return;
            }
        }
        throw new Refused("国家不存在");
    }

    static String send(String type, String account) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(type + ":" + account, new String[]{code, String.valueOf(System.currentTimeMillis() + 600000)});
        SENT.put(account, code);
        return "验证码已发送";
    }

    static void check(String type, String account, String code) {
        String[] sent = CODES.get(type + ":" + account);
        if (sent == null || !sent[0].equals(code) || Long.parseLong(sent[1]) < System.currentTimeMillis()) {
            throw new Refused("验证码错误");
        }
        CODES.remove(type + ":" + account);
    }

    /** A new token for the account, and a login record for the phone it signed in from. */
    static String signIn(User u, JsonObject o) {
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, u.id);
        String deviceId = Call.s(o, "deviceCode");
        LoginRecord record = null;
        for (LoginRecord r : LOGINS) if (r.userId.equals(u.id) && r.deviceId.equals(deviceId)) record = r;
        if (record == null) {
            record = new LoginRecord();
            record.id = String.valueOf(LOGINS.size() + 1) + "-" + token.substring(0, 6);
            record.userId = u.id;
            record.deviceId = deviceId;
            LOGINS.add(record);
        }
        record.deviceName = o.has("deviceName") ? Call.s(o, "deviceName") : "微信";
        record.updateTime = Backend.now();
        return token;
    }

    static String decrypt(String password, String nonce) {
        try {
            String key = new SimpleDateFormat("yyyyMMdd").format(new Date()) + "00000000";
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(nonce.getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(Base64.getDecoder().decode(password)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Refused("密码格式错误");
        }
    }

    static void setPassword(User u, String password) {
        if (password.isEmpty()) throw new Refused("请输入密码");
        byte[] salt = new byte[16];
        RANDOM.nextBytes(salt);
        u.salt = Base64.getEncoder().encodeToString(salt);
        u.hash = hash(u.salt, password);
    }

    static String hash(String salt, String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(d);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
