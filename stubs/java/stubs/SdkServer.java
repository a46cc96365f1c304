/*
 * SdkServer: a plain stand-in of the SDK server for the example host and the tests, NOT the real server.
 * It runs on the JDK's own HTTP server on 127.0.0.1, answers the services the module's ApiClient calls
 * (POST JSON {service, data, version, sid, gameId} -> {code, message, data, [updateFreq], [state]}) from
 * its own in-memory state, and is a billing stand-in: orders stay unpaid until a test calls markPaid.
 * Run: java stubs.SdkServer PORT (0 = any free port); it prints its URL.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SdkServer {
	// Settings the replies are computed from (tests may change them).
	public volatile String resFlag = "1.0", channelId = "", loginUrl = null, updateUrl = "";
	public volatile boolean disableAppUpdate, disableExitDialog, disableSmsCode, disableHiddenButton, disableResUpdate;
	public volatile boolean rexInitEnable = true, rexUpdateEnable = true, needUpdate, forceUpdate;
	public volatile int msgInterval = 60, tipsInfoDelay = 5, elapseSeconds = 0, randomPasswordRemind = 3,
			randomPasswordForce = 5, updateFreq = 0;
	public final List<Object> requestMsgTypes = new ArrayList<Object>(Arrays.<Object> asList(1, 2));
	public final List<Object> businessMsgTypes = new ArrayList<Object>(), banners = new ArrayList<Object>();
	public final Map<String, Object> thirdParty = new LinkedHashMap<String, Object>();
	/** Names of the services received, in order. */
	public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	private static final class Account {
		String name, password, mobile, ticket, randomPassword;
		long ucid;
		boolean needInit, vip;
		final List<Object> friends = new ArrayList<Object>();
	}

	private final HttpServer http;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Account> accounts = new HashMap<String, Account>(); // name and mobile -> account
	private final Map<String, Account> sessions = new HashMap<String, Account>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final List<Account> history = new ArrayList<Account>(); // newest first
	private final List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> extendData = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> notices = new ArrayList<Map<String, Object>>();
	private final List<Object> statKeys = new ArrayList<Object>();
	private boolean gameOpen = true, alphaCode = false;
	private long nextUcid = 100000000L + new SecureRandom().nextInt(100000000), nextId = 1;

	private SdkServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
	}

	public static SdkServer start(int port) {
		try {
			SdkServer s = new SdkServer(port);
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new IllegalStateException("cannot listen on port " + port, e);
		}
	}

	public static void main(String[] args) {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).getUrl());
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	// ---- test controls and accessors ----
	public synchronized void setGameOpen(boolean open) {
		gameOpen = open;
	}

	public synchronized void setAlphaCode(boolean need) {
		alphaCode = need;
	}

	/** The account (created if absent) gets pwd as a server-issued random password until it is changed. */
	public synchronized void setRandomPassword(String account, String pwd) {
		Account a = accounts.get(account);
		if (a == null) a = newAccount(account, null);
		a.password = pwd;
		a.randomPassword = pwd;
	}

	/** Flags an existing account as a QQ/mobile account whose login name and password are not set yet. */
	public synchronized void setNeedInitLoginInfo(String account, boolean need) {
		Account a = accounts.get(account);
		if (a != null) a.needInit = need;
	}

	public synchronized void setVip(String account, boolean vip) {
		Account a = accounts.get(account);
		if (a != null) a.vip = vip;
	}

	/** Adds a friend's name to an existing account's zone friend list. */
	public synchronized void addFriend(String account, String friend) {
		Account a = accounts.get(account);
		if (a != null) a.friends.add(friend);
	}

	/** The account name a session id was issued to, or null. */
	public synchronized String accountOfSession(String sid) {
		Account a = sessions.get(sid);
		return a == null ? null : a.name;
	}

	public synchronized String lastSmsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	public synchronized boolean markPaid(String orderId) {
		for (Map<String, Object> o : orders)
			if (orderId.equals(o.get("orderId"))) {
				o.put("paid", true);
				return true;
			}
		return false;
	}

	public synchronized List<Map<String, Object>> orders() {
		return new ArrayList<Map<String, Object>>(orders);
	}

	public synchronized List<Map<String, Object>> extendData() {
		return new ArrayList<Map<String, Object>>(extendData);
	}

	public synchronized List<Object> statKeys() {
		return new ArrayList<Object>(statKeys);
	}

	/** Adds a tip message (msg.tips.list); the returned map may be edited (priority, startTime/endTime in epoch ms...). */
	public synchronized Map<String, Object> addMessage(int msgType, String content, String contentUrl) {
		Map<String, Object> m = map("content", content, "contentUrl", contentUrl, "displayTime", 5, "endTime", 0,
				"gameId", 1, "msgId", nextId++, "msgRate", 1, "msgType", msgType, "priority", 1, "startTime", 0);
		messages.add(m);
		return m;
	}

	/** Adds a notice (msg.notice.list): title, body, priority, whether it opens by itself. */
	public synchronized Map<String, Object> addNotice(String title, String detail, int priority, boolean isAuto) {
		Map<String, Object> m = map("priority", priority, "content", title, "contentDetail", detail, "isAuto",
				isAuto);
		notices.add(m);
		return m;
	}

	// ---- HTTP ----
	private void serve(HttpExchange ex) throws IOException {
		Map<String, Object> out;
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			InputStream in = ex.getRequestBody();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;)
				buf.write(b, 0, n);
			Object req = new Json(buf.toString("UTF-8")).parse();
			if (!(req instanceof Map)) throw new IllegalArgumentException("not an object");
			out = answer((Map<?, ?>) req);
		} catch (RuntimeException e) {
			out = reply(-1, "请求格式错误: " + e.getMessage(), null, null);
		}
		byte[] body = Json.write(out).getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private synchronized Map<String, Object> answer(Map<?, ?> req) {
		String service = str(req, "service");
		calls.add(service);
		Object d = req.get("data");
		Map<?, ?> data = d instanceof Map ? (Map<?, ?>) d : new HashMap<String, Object>();
		String sid = "pay.page.wap.create".equals(service) && !str(data, "sid").isEmpty() ? str(data, "sid")
				: str(req, "sid");
		Account user = sessions.get(sid);
		boolean needSid = service.startsWith("user.") || service.equals("account.password.update")
				|| service.equals("account.loginInfo.init") || service.equals("account.history.sync")
				|| service.equals("game.extend.data") || service.equals("pay.page.wap.create");
		if (needSid && user == null) return reply(11, "用户未登录", null, "USER_NOT_LOGIN");
		if ("system.channel.check".equals(service)) {
			return ok(map("channelId", channelId.isEmpty() ? str(data, "channelId") : channelId, "resFlag", resFlag));
		} else if ("sdk.config.get".equals(service)) {
			return ok(map("switches", map("disableAppUpdate", disableAppUpdate, "disableExitDialog", disableExitDialog,
					"disableSmsCode", disableSmsCode, "disableHiddenButton", disableHiddenButton, "disableResUpdate",
					disableResUpdate), "loginUrl", loginUrl != null ? loginUrl : getUrl()));
		} else if ("system.config.get".equals(service)) {
			return ok(map("rexInitEnable", rexInitEnable, "rexUpdateEnable", rexUpdateEnable, "msgInterval",
					msgInterval, "tipsInfoDelay", tipsInfoDelay, "businessMsgTypes", businessMsgTypes,
					"requestMsgTypes", requestMsgTypes, "elapseSeconds", elapseSeconds, "randomPasswordRemind",
					randomPasswordRemind, "randomPasswordForce", randomPasswordForce, "banners", banners, "thirdParty",
					thirdParty));
		} else if ("app.update.check".equals(service)) {
			return ok(map("isNeedUpdate", needUpdate ? 1 : 0, "isForceUpdate", forceUpdate ? 1 : 0, "updateUrl",
					updateUrl));
		} else if ("account.register".equals(service)) {
			String name = str(data, "account"), mobile = str(data, "mobile"), pwd = str(data, "password");
			if (name.isEmpty()) name = mobile;
			if (name.isEmpty() || pwd.isEmpty()) return fail(104, "账号和密码不能为空");
			if (accounts.containsKey(name)) return fail(103, "账号已被注册");
			Account a = newAccount(name, pwd);
			if (!mobile.isEmpty() && !accounts.containsKey(mobile)) {
				a.mobile = mobile;
				accounts.put(mobile, a);
			}
			return ok(map("ucid", a.ucid, "account", a.name));
		} else if ("account.login".equals(service)) {
			return login(data);
		} else if ("account.sms.send".equals(service)) {
			String mobile = str(data, "mobile");
			if (!mobile.matches("\\d{6,15}")) return fail(104, "手机号码不正确");
			smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
			return ok(map());
		} else if ("account.password.update".equals(service)) {
			String newPwd = str(data, "newPassword");
			if (user.password == null || !user.password.equals(str(data, "oldPassword")))
				return fail(102, "原密码错误");
			if (newPwd.isEmpty()) return fail(104, "新密码不能为空");
			user.password = newPwd;
			user.randomPassword = null;
			return ok(map());
		} else if ("account.loginInfo.init".equals(service)) {
			String name = str(data, "loginName"), pwd = str(data, "password");
			if (name.isEmpty() || pwd.isEmpty()) return fail(104, "登录名和密码不能为空");
			Account other = accounts.get(name);
			if (other != null && other != user) return fail(103, "登录名已被使用");
			accounts.put(name, user);
			user.name = name;
			user.password = pwd;
			user.needInit = false;
			return ok(map("account", name));
		} else if ("account.history.sync".equals(service)) {
			List<Object> list = new ArrayList<Object>();
			for (Account a : history)
				list.add(map("account", a.name, "ucid", a.ucid));
			return ok(map("accounts", list));
		} else if ("game.extend.data".equals(service)) {
			extendData.add(map("ucid", user.ucid, "type", str(data, "type"), "data", data.get("data")));
			return ok(map());
		} else if ("user.vip.check".equals(service)) {
			return ok(map("ucid", user.ucid, "isVip", user.vip ? 1 : 0));
		} else if ("user.vip.info".equals(service)) {
			return ok(map("ucid", user.ucid, "account", user.name, "isVip", user.vip ? 1 : 0));
		} else if ("user.zone.friends".equals(service)) {
			return ok(map("ucid", user.ucid, "friends", new ArrayList<Object>(user.friends)));
		} else if ("pay.page.wap.create".equals(service)) {
			return pay(sid, data);
		} else if ("msg.tips.list".equals(service)) {
			List<String> types = Arrays.asList(str(data, "msgType").replaceAll("[\\[\\] ]", "").split(","));
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> m : messages)
				if (types.contains(String.valueOf(m.get("msgType")))) list.add(m);
			return ok(map("msgs", list));
		} else if ("msg.notice.list".equals(service)) {
			return ok(map("msgs", new ArrayList<Object>(notices)));
		} else if ("stat.report".equals(service)) {
			if (data.get("keys") instanceof List) statKeys.addAll((List<?>) data.get("keys"));
			return ok(map());
		}
		return fail(-1, "未知服务: " + service);
	}

	private Map<String, Object> login(Map<?, ?> data) {
		long type = num(data, "accountType");
		String name = str(data, "account"), pwd = str(data, "password"), ticket = str(data, "ticket");
		Account a;
		if (type == 3 || type == 301) {
			a = null;
			for (Account x : accounts.values())
				if (!ticket.isEmpty() && ticket.equals(x.ticket)) a = x;
			if (a == null || (!name.isEmpty() && accounts.get(name) != a)) return fail(102, "登录凭证无效");
		} else if (type == 1) {
			String code = smsCodes.get(name);
			if (code == null || !code.equals(pwd)) return fail(102, "验证码错误");
			smsCodes.remove(name);
			a = accounts.get(name);
			if (a == null) {
				a = newAccount(name, null);
				a.mobile = name;
			}
		} else {
			a = accounts.get(name);
			if (a == null) return fail(101, "账号不存在");
			if (a.password == null || !a.password.equals(pwd)) return fail(102, "密码错误");
		}
		String sid = hex(16);
		sessions.put(sid, a);
		if (a.ticket == null) a.ticket = hex(12);
		history.remove(a);
		history.add(0, a);
		return ok(map("sid", sid, "ucid", a.ucid, "account", a.name, "ticket", a.ticket, "isOpen", gameOpen ? 1 : 0,
				"isAlphaCode", alphaCode ? 1 : 0, "isRandomPassword", a.randomPassword != null ? 1 : 0,
				"randomPassword", a.randomPassword != null ? a.randomPassword : "", "remindCount",
				randomPasswordRemind, "forceCount", randomPasswordForce, "needInitLoginInfo", a.needInit ? 1 : 0,
				"suggestName", a.needInit ? "uc" + a.ucid : ""));
	}

	private Map<String, Object> pay(String sid, Map<?, ?> data) {
		String custom = str(data, "customInfo");
		Map<String, Object> order = null;
		for (Map<String, Object> o : orders)
			if (sid.equals(o.get("sid")) && custom.equals(o.get("customInfo"))) order = o;
		if (order == null) {
			Object amount = data.get("amount");
			if (amount instanceof String) amount = Double.valueOf((String) amount);
			order = map("orderId", "ORD" + System.currentTimeMillis() + (nextId++), "orderAmount", amount, "sid", sid,
					"customInfo", custom, "roleId", str(data, "roleId"), "roleName", str(data, "roleName"), "grade",
					str(data, "grade"), "paid", false);
			orders.add(order);
		}
		if (Boolean.TRUE.equals(order.get("paid")))
			return ok(map("orderId", order.get("orderId"), "orderAmount", order.get("orderAmount")));
		return reply(2, "订单未支付", map("orderId", order.get("orderId")), null);
	}

	private Account newAccount(String name, String pwd) {
		Account a = new Account();
		a.name = name;
		a.password = pwd;
		a.ucid = nextUcid++;
		accounts.put(name, a);
		return a;
	}

	private String hex(int bytes) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < bytes; i++)
			b.append(String.format("%02x", random.nextInt(256)));
		return b.toString();
	}

	private Map<String, Object> ok(Map<String, Object> data) {
		return reply(1, "成功", data, null);
	}

	private Map<String, Object> fail(int code, String msg) {
		return reply(code, msg, null, null);
	}

	private Map<String, Object> reply(int code, String msg, Map<String, Object> data, String state) {
		Map<String, Object> r = map("code", code, "message", msg);
		if (data != null) r.put("data", data);
		if (updateFreq > 0) r.put("updateFreq", updateFreq);
		if (state != null) r.put("state", state);
		return r;
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static String str(Map<?, ?> m, String k) {
		Object v = m.get(k);
		if (v instanceof Double && (Double) v == Math.rint((Double) v)) v = ((Double) v).longValue();
		return v == null ? "" : String.valueOf(v);
	}

	private static long num(Map<?, ?> m, String k) {
		Object v = m.get(k);
		if (v instanceof Number) return ((Number) v).longValue();
		try {
			return Long.parseLong(str(m, k).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Minimal JSON reader/writer: objects (LinkedHashMap), arrays (ArrayList), strings, numbers, booleans, null. */
	static final class Json {
		private final String s;
		private int i;

		Json(String s) {
			this.s = s;
		}

		Object parse() {
			Object v = value();
			ws();
			if (i != s.length()) throw new IllegalArgumentException("trailing text at " + i);
			return v;
		}

		private void ws() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i)))
				i++;
		}

		private char next() {
			ws();
			if (i >= s.length()) throw new IllegalArgumentException("unexpected end");
			return s.charAt(i);
		}

		private void expect(char c) {
			if (next() != c) throw new IllegalArgumentException("'" + c + "' expected at " + i);
			i++;
		}

		private Object value() {
			char c = next();
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				i++;
				if (next() == '}') {
					i++;
					return m;
				}
				do {
					if (next() != '"') throw new IllegalArgumentException("key expected at " + i);
					String k = string();
					expect(':');
					m.put(k, value());
				} while (next() == ',' && ++i > 0);
				expect('}');
				return m;
			}
			if (c == '[') {
				List<Object> l = new ArrayList<Object>();
				i++;
				if (next() == ']') {
					i++;
					return l;
				}
				do
					l.add(value());
				while (next() == ',' && ++i > 0);
				expect(']');
				return l;
			}
			if (c == '"') return string();
			for (String w : new String[] { "true", "false", "null" })
				if (s.startsWith(w, i)) {
					i += w.length();
					return w.equals("null") ? null : Boolean.valueOf(w);
				}
			int st = i;
			while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0)
				i++;
			String n = s.substring(st, i);
			if (n.isEmpty()) throw new IllegalArgumentException("value expected at " + st);
			return n.matches("-?\\d{1,18}") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
		}

		private String string() {
			StringBuilder b = new StringBuilder();
			i++;
			for (char c; (c = s.charAt(i++)) != '"';) {
				if (c != '\\') {
					b.append(c);
					continue;
				}
				c = s.charAt(i++);
				int k = "\"\\/bfnrt".indexOf(c);
				if (k >= 0) b.append("\"\\/\b\f\n\r\t".charAt(k));
				else if (c == 'u') {
					b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
					i += 4;
				} else throw new IllegalArgumentException("bad escape at " + i);
			}
			return b.toString();
		}

		static String write(Object o) {
			StringBuilder b = new StringBuilder();
			write(b, o);
			return b.toString();
		}

		private static void write(StringBuilder b, Object o) {
			if (o == null || o instanceof Number || o instanceof Boolean) {
				b.append(o);
			} else if (o instanceof Map) {
				b.append('{');
				for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
					if (b.charAt(b.length() - 1) != '{') b.append(',');
					write(b, String.valueOf(e.getKey()));
					b.append(':');
					write(b, e.getValue());
				}
				b.append('}');
			} else if (o instanceof Collection) {
				b.append('[');
				for (Object v : (Collection<?>) o) {
					if (b.charAt(b.length() - 1) != '[') b.append(',');
					write(b, v);
				}
				b.append(']');
			} else {
				b.append('"');
				for (char c : o.toString().toCharArray()) {
					if (c == '"' || c == '\\') b.append('\\').append(c);
					else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
					else b.append(c);
				}
				b.append('"');
			}
		}
	}
}
