/*
 * Stands in for the app's backend server (HttpConfig.url_host and url_protocol_host): the REST
 * calls under /uc, /dev, /ota and /res, the legal pages under /protocol and the files it hands out.
 * A reply is {"code":200,"msg":"ok","data":...}; a refused call carries another code and the reason
 * in msg. The caller is the account its token (header "Authorization") was issued to. Everything
 * is kept in memory for the life of the process. The verification codes it sends can be read back
 * with lastCode(account), as from a mailbox or an SMS log.
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import standin.StandIns;

public final class Backend implements StandIns.Route {
    static final Gson GSON = new Gson();

    /** The code last sent to this phone number or e-mail address, or null. */
    public static String lastCode(String account) {
        synchronized (Backend.class) {
            return Accounts.SENT.get(account);
        }
    }

    /** What WeChat hands the app after its user with this openId agrees to sign in: a one-time code. */
    public static String weChatCode(String openId) {
        synchronized (Backend.class) {
            return Accounts.weChatCode(openId);
        }
    }

    @Override
    public MockResponse serve(RecordedRequest request) {
        Call call = new Call(request);
        synchronized (Backend.class) {
            try {
                MockResponse r = Accounts.serve(call);
                if (r == null) r = Devices.serve(call);
                if (r == null) r = Files.serve(call);
                if (r == null) r = Records.serve(call);
                if (r == null) r = Content.serve(call);
                return r;
            } catch (Refused e) {
                return reply(e.code, e.getMessage(), null);
            }
        }
    }

    static MockResponse reply(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(o.toString());
    }

    static MockResponse ok(Object data) {
        return reply(200, "ok", data);
    }

    static MockResponse file(byte[] bytes, String contentType) {
        return new MockResponse().setHeader("Content-Type", contentType).setBody(new Buffer().write(bytes));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** One page of a list, in the shape the app reads ({list, pageSize, currentPage, ...}). */
    static JsonObject page(List<?> all, int page, int size) {
        int from = Math.min(all.size(), (page - 1) * size), to = Math.min(all.size(), from + size);
        JsonObject o = new JsonObject();
        o.add("list", GSON.toJsonTree(new ArrayList<>(all.subList(from, to))));
        o.addProperty("pageSize", size);
        o.addProperty("currentPage", page);
        o.addProperty("totalPage", (all.size() + size - 1) / size);
        o.addProperty("hasNext", to < all.size());
        o.addProperty("hasPre", page > 1);
        o.addProperty("total", all.size());
        return o;
    }

    /** A refused call: its code and reason go back to the app. */
    static final class Refused extends RuntimeException {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }

        Refused(String msg) {
            this(400, msg);
        }
    }

    /** One request as the handlers read it. */
    static final class Call {
        final String method, path, base, token;
        final HttpUrl url;
        final byte[] body;
        final String contentType;

        Call(RecordedRequest r) {
            url = r.getRequestUrl();
            method = r.getMethod();
            path = url.encodedPath();
            base = url.scheme() + "://" + r.getHeader("Host");
            token = r.getHeader("Authorization");
            body = r.getBody().readByteArray();
            contentType = r.getHeader("Content-Type");
        }

        boolean is(String m, String p) {
            return method.equals(m) && path.equals(p);
        }

        boolean under(String m, String prefix) {
            return method.equals(m) && path.startsWith(prefix) && path.length() > prefix.length();
        }

        String rest(String prefix) {
            return path.substring(prefix.length());
        }

        String q(String name) {
            String v = url.queryParameter(name);
            return v == null ? "" : v;
        }

        JsonObject json() {
            return JsonParser.parseString(new String(body, java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
        }

        static String s(JsonObject o, String name) {
            JsonElement e = o.get(name);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        /** The signed-in account, or a refusal the app reads as "sign in again". */
        Accounts.User user() {
            Accounts.User u = Accounts.byToken(token);
            if (u == null) {
                throw new Refused(401, "登录已失效，请重新登录");
            }
            return u;
        }
    }
}
