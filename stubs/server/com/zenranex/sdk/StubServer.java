// Stand-in for the platform's account and payment server and for the host game's server, for tests
// and the example. It runs in-process on a loopback port and keeps its state in memory: accounts,
// tokens, SMS codes (kept, printed, read back by smsCode) and host orders. Third-party sign-in and
// billing are plain stand-ins: the sign-in page is a page on this server, and billing answers unpaid
// until setPaid(true).
package com.zenranex.sdk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each request goes through handle, which decodes the query and then, holding the class lock that
 * the public helpers also take, routes /third/ paths to the sign-in pages, /host/ paths to the
 * game-server part and every other path to api. api checks appid, the MD5 sign of data plus the
 * key and the version field. It then matches the method number to its .ashx path before call runs
 * it. A path that matches nothing answers 404, and a thrown exception answers 500.
 */
public class StubServer {

	private static class Acc {
		String name, pwd, mobile = "", email = "", uid, type, nick;
		int coins;
		boolean step2;
	}

	private static String base, appId, appKey;
	private static volatile boolean paid;
	private static int uidSeq = 10000, orderSeq;
	private static final Random rnd = new SecureRandom();
	private static final Map<String, String> names = new HashMap<>();
	private static final Map<String, Acc> accounts = new HashMap<>(), tokens = new HashMap<>(), guests = new HashMap<>();
	private static final Set<String> expired = new HashSet<>();
	private static final Map<String, String> sms = new HashMap<>(), thirdCodes = new HashMap<>();
	private static final Map<String, String[]> orders = new HashMap<>(); // productid, money, cpinfo, paid

	static {
		String[] s = ("1 Initialize 2 Register 3 Login 4 BindMobile 5 ResetPassword 9 SendResetPwdSMS 10 SendBindSMS "
				+ "21 GetProduct 22 Buy 23 Pay 24 GetUserCoins 27 SendRegisterSMS 28 ThirdLogin 29 ThirdVerify "
				+ "30 QuickLogin 31 VerifyToken 33 IsBindMobile 35 ChangeMobileStep1 36 ChangeMobileStep2 "
				+ "37 ChangeMobileStep3 38 ChangeMobileStep4 42 GetUnreadMsg 44 GetHasMsg").split(" ");
		for (int i = 0; i < s.length; i += 2)
			names.put(s[i], s[i + 1]);
	}

	/** Starts the server once per JVM and sets zenranex.url and ldsdk.url; returns zenranex.url. */
	public static synchronized String start(String id, String key) {
		if (base != null)
			return base;
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			s.createContext("/", StubServer::handle);
			s.setExecutor(Executors.newFixedThreadPool(4, r -> {
				Thread t = new Thread(r, "StubServer");
				t.setDaemon(true);
				return t;
			}));
			s.start();
			appId = id;
			appKey = key;
			base = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		System.setProperty("zenranex.url", base);
		System.setProperty("ldsdk.url", base + "host/");
		return base;
	}

	/** The last code "sent" to this mobile, or null. */
	public static synchronized String smsCode(String mobile) {
		return sms.get(mobile);
	}

	/** Billing switch: false (the default) makes RechargeOrder fail as unpaid. */
	public static void setPaid(boolean p) {
		paid = p;
	}

	/** Seeds an account (plain password; mobile "" for not bound). */
	public static synchronized void addAccount(String name, String password, String mobile) {
		add(name, md5(password), mobile == null ? "" : mobile, "1", name);
	}

	/** Logs the account in server-side and returns a fresh token (null when there is no such account). */
	public static synchronized String issueToken(String name) {
		Acc a = find(name);
		return a == null ? null : newToken(a);
	}

	private static void handle(HttpExchange ex) {
		String path = ex.getRequestURI().getPath(), out, type = "application/json";
		int status = 200;
		try {
			Map<String, String> q = new HashMap<>();
			String raw = ex.getRequestURI().getRawQuery();
			if (raw != null)
				for (String p : raw.split("&")) {
					int i = p.indexOf('=');
					q.put(dec(i < 0 ? p : p.substring(0, i)), i < 0 ? "" : dec(p.substring(i + 1)));
				}
			synchronized (StubServer.class) {
				if (path.startsWith("/third/")) {
					type = "text/html";
					out = third(path, q);
				} else if (path.startsWith("/host/"))
					out = host(path, q);
				else
					out = api(path, q);
			}
			if (out == null) {
				status = 404;
				out = "not found";
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = e.toString();
		}
		try {
			byte[] b = out.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
			ex.sendResponseHeaders(status, b.length);
			try (OutputStream o = ex.getResponseBody()) {
				o.write(b);
			}
		} catch (Exception e) {
			ex.close();
		}
	}

	private static String api(String path, Map<String, String> q) throws Exception {
		JSONObject r = new JSONObject();
		String data = g(q, "data");
		if (!path.startsWith("/api/v1/"))
			return null;
		if (!appId.equals(q.get("appid")))
			return r.put("code", 2).toString();
		if (!md5(data + appKey).equals(q.get("sign")))
			return r.put("code", 3).toString();
		JSONObject d = new JSONObject(data);
		if (!"1000".equals(d.optString("version")))
			return r.put("code", 4).toString();
		String m = d.optString("method");
		if (!path.equals("/api/v1/" + names.get(m) + ".ashx"))
			return null;
		r.put("code", call(Integer.parseInt(m), d, r));
		return r.toString();
	}

	// One method of the platform server: puts the reply keys into r and returns the code.
	private static int call(int m, JSONObject d, JSONObject r) throws Exception {
		String name = d.optString("accountname"), mobile = d.optString("mobile"), code = d.optString("randomnum");
		String tk = d.optString("token");
		Acc a = tokens.get(tk);
		if (m == 4 || m == 10 || m >= 21 && m <= 24 || m == 31 || m >= 35) {
			if (a == null)
				return 5;
			if (expired.contains(tk))
				return 6;
		}
		String[] o;
		switch (m) {
		case 1:
			return 1;
		case 3:
			a = find(name);
			if (a == null)
				return 5;
			if (!a.pwd.equals(d.optString("password")))
				return 6;
			return login(a, r);
		case 30:
			a = guests.get(d.optString("deviceid"));
			if (a == null) {
				a = add("guest" + (uidSeq + 1), "", "", "2", "游客");
				guests.put(d.optString("deviceid"), a);
			}
			return login(a, r);
		case 28:
			r.put("desc", b64(base + "third/auth?type=" + d.optString("type")));
			return 1;
		case 29: {
			String t = thirdCodes.remove(d.optString("code"));
			if (t == null)
				return 5;
			boolean qq = "2".equals(t);
			a = accounts.get(qq ? "qq_user" : "sina_user");
			if (a == null)
				a = add(qq ? "qq_user" : "sina_user", "", "", "3", qq ? "QQ用户" : "新浪用户");
			return login(a, r);
		}
		case 31:
			keys(a, tk, r);
			return 1;
		case 27:
			if (used(mobile, null))
				return 5;
			sendSms(mobile);
			return 1;
		case 2:
			if (code.isEmpty()) {
				if (accounts.containsKey(name.toLowerCase()))
					return 5;
			} else {
				if (used(name, null))
					return 8;
				if (!code.equals(sms.get(name)))
					return 9;
			}
			add(name, d.optString("password"), code.isEmpty() ? "" : name, "1", name);
			return 1;
		case 10:
			if (!a.mobile.isEmpty())
				return 7;
			if (used(mobile, a))
				return 11;
			sendSms(mobile);
			return 1;
		case 4:
			if (!code.equals(sms.get(mobile)))
				return 9;
			a.mobile = mobile;
			return 1;
		case 33:
			a = find(name);
			if (a == null)
				return 5;
			r.put("isbind", a.mobile.isEmpty() ? 0 : 1).put("mobile", a.mobile);
			return 1;
		case 9:
			a = find(name);
			if (a == null)
				return 5;
			if (a.mobile.isEmpty())
				return 6;
			if (!a.mobile.equals(mobile))
				return 7;
			sendSms(mobile);
			return 1;
		case 5:
			a = find(name);
			if (a == null)
				return 7;
			if (!mobile.equals(a.mobile) || !code.equals(sms.get(mobile)))
				return 5;
			a.pwd = d.optString("newpassword");
			for (Map.Entry<String, Acc> e : tokens.entrySet())
				if (e.getValue() == a)
					expired.add(e.getKey());
			return 1;
		case 35:
		case 36:
			if (a.mobile.isEmpty())
				return 8;
			if (!a.mobile.equals(mobile))
				return 9;
			if (m == 35) {
				sendSms(mobile);
				return 1;
			}
			if (!code.equals(sms.get(mobile)))
				return 10;
			a.step2 = true;
			return 1;
		case 37:
			if (!mobile.matches("1\\d{10}"))
				return 7;
			if (a.mobile.isEmpty())
				return 8;
			if (used(mobile, null))
				return 10;
			sendSms(mobile);
			return 1;
		case 38:
			if (a.mobile.isEmpty())
				return 8;
			if (!a.step2)
				return 9;
			if (used(mobile, a))
				return 10;
			if (!code.equals(sms.get(mobile)))
				return 11;
			a.mobile = mobile;
			a.step2 = false;
			return 1;
		case 21:
			if ((o = order(d)) == null)
				return 5;
			r.put("productid", o[0]).put("productname", "商品" + o[0]).put("productprice", o[1])
					.put("order", d.optString("order")).put("extradata", o[2]);
			return 1;
		case 24:
			r.put("coin", a.coins);
			return 1;
		case 22:
			if ((o = order(d)) == null || o[3] != null)
				return 5;
			if (a.coins < money(o[1]))
				return 7;
			a.coins -= money(o[1]);
			o[3] = "paid";
			r.put("order", d.optString("order")).put("productid", o[0]);
			return 1;
		case 23:
			if (!paid)
				return 8;
			a.coins += money(d.optString("money"));
			r.put("coin", a.coins);
			return 1;
		case 42:
			r.put("msgs", new JSONArray());
			return 1;
		case 44:
			r.put("hasmsg", 0);
			return 1;
		}
		return 0;
	}

	// The host game's server: plain parameters, string codes.
	private static String host(String path, Map<String, String> q) throws Exception {
		JSONObject r = new JSONObject().put("code", "0");
		if (path.equals("/host/login")) {
			String uid = g(q, "uid"), sid = g(q, "sessionid");
			Acc a = tokens.get(sid);
			if (a != null && !expired.contains(sid) && a.uid.equals(uid)) {
				String t = String.valueOf(System.currentTimeMillis());
				r.put("code", "1").put("uid", uid).put("logintime", t).put("sign", md5(uid + t));
			}
		} else if (path.equals("/host/order")) {
			String no = "ORD" + (++orderSeq);
			orders.put(no, new String[] { g(q, "productid"), g(q, "money"), g(q, "cpinfo"), null });
			r.put("code", "1").put("order", no);
		} else
			return null;
		return r.toString();
	}

	// The third-party authorisation page and the page its link redirects to.
	private static String third(String path, Map<String, String> q) {
		if (path.equals("/third/auth")) {
			String c = Long.toHexString(rnd.nextLong());
			thirdCodes.put(c, g(q, "type"));
			return "<html><body><a id=\"auth\" href=\"" + base + "third/back?code=" + c + "\">授权并登录</a></body></html>";
		}
		return path.equals("/third/back") ? "<html><body>授权成功</body></html>" : null;
	}

	private static Acc add(String name, String pwd, String mobile, String type, String nick) {
		String n = name.toLowerCase();
		Acc a = accounts.get(n);
		if (a == null) {
			a = new Acc();
			a.uid = String.valueOf(++uidSeq);
			accounts.put(n, a);
		}
		a.name = n;
		a.pwd = pwd;
		a.mobile = mobile;
		a.type = type;
		a.nick = nick;
		a.email = n.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? n : "";
		return a;
	}

	// By lower-cased name, else by bound mobile, else by e-mail.
	private static Acc find(String n) {
		Acc a = accounts.get(n.toLowerCase());
		if (a == null && !n.isEmpty())
			for (Acc x : accounts.values())
				if (n.equals(x.mobile))
					return x;
		if (a == null && !n.isEmpty())
			for (Acc x : accounts.values())
				if (n.equalsIgnoreCase(x.email))
					return x;
		return a;
	}

	// True when the mobile is the name or bound mobile of an account other than self.
	private static boolean used(String mobile, Acc self) {
		for (Acc x : accounts.values())
			if (x != self && !mobile.isEmpty() && (mobile.equalsIgnoreCase(x.name) || mobile.equals(x.mobile)))
				return true;
		return false;
	}

	private static String[] order(JSONObject d) {
		String[] o = orders.get(d.optString("order"));
		return o != null && o[0].equals(d.optString("productid")) ? o : null;
	}

	private static int login(Acc a, JSONObject r) throws Exception {
		keys(a, newToken(a), r);
		return 1;
	}

	private static String newToken(Acc a) {
		String t = new BigInteger(128, rnd).toString(16);
		tokens.put(t, a);
		return t;
	}

	private static void keys(Acc a, String token, JSONObject r) throws Exception {
		r.put("accountname", a.name).put("token", token).put("isbind", a.mobile.isEmpty() ? 0 : 1).put("uid", a.uid)
				.put("usertype", a.type).put("nickname", b64(a.nick)).put("mobile", a.mobile)
				.put("isbindemail", a.email.isEmpty() ? 0 : 1).put("email", a.email);
	}

	private static void sendSms(String mobile) {
		String c = String.format("%06d", rnd.nextInt(1000000));
		sms.put(mobile, c);
		System.out.println("[StubServer] SMS to " + mobile + ": " + c);
	}

	private static int money(String s) {
		try {
			return (int) Math.round(Double.parseDouble(s));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String g(Map<String, String> q, String k) {
		return q.getOrDefault(k, "");
	}

	private static String dec(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static String b64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	static String md5(String s) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
