// Stand-in for the app's server, which can't be had: it serves every endpoint the app calls
// (multipart POSTs answered with {"code", "msg"}), the images by GET, and keeps its state in memory,
// seeded from stubs/server/data/seed.json. The SMS gateway is a stand-in too (see Sms).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;

public class StubServer {

	/** An answer that ends a call with a code other than 200. */
	static class Refusal extends RuntimeException {
		final int code;

		Refusal(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	static final int PAGE = 20;
	static final int BOOKABLE_DAYS = 92;

	private final File dataDir;
	private final Random random = new Random();
	private final Sms sms = new Sms();
	private HttpServer http;
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();

	private JSONObject systemSet, version;
	private List<JSONObject> bars, goods, banners, members, orders, feedback, logs;
	private Map<String, String> sessions;
	/** Payments started with a payment app, by trade number, until the provider's notice. */
	private Map<String, JSONObject> trades;
	private int nextId;

	interface Handler {
		Object handle(Map<String, String> p, Map<String, FileItem> files);
	}

	public StubServer(File dataDir) {
		this.dataDir = dataDir;
		reset();
		routes();
	}

	public Sms sms() {
		return sms;
	}

	/** Reloads the seed data; sessions and uploads are dropped. */
	public synchronized void reset() {
		try {
			JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(new File(dataDir, "seed.json").toPath()),
					StandardCharsets.UTF_8));
			systemSet = seed.getJSONObject("systemSet");
			version = seed.getJSONObject("version");
			bars = list(seed.getJSONArray("bars"));
			banners = list(seed.getJSONArray("banners"));
			members = list(seed.getJSONArray("members"));
			orders = list(seed.getJSONArray("orders"));
			goods = new ArrayList<JSONObject>();
			for (JSONObject bar : bars) {
				int n = 0;
				for (JSONObject item : list(seed.getJSONArray("menu"))) {
					JSONObject g = new JSONObject(true);
					g.putAll(item);
					g.put("goodsId", String.valueOf(bar.getIntValue("barId") * 100 + ++n));
					g.put("barId", bar.getString("barId"));
					goods.add(g);
				}
			}
			for (JSONObject o : orders) {
				o.put("goTime", day(o.getIntValue("daysAgo") * -1));
				o.remove("daysAgo");
			}
			feedback = new ArrayList<JSONObject>();
			logs = new ArrayList<JSONObject>();
			sessions = new HashMap<String, String>();
			trades = new HashMap<String, JSONObject>();
			uploads.clear();
			nextId = 1000;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static List<JSONObject> list(JSONArray a) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; a != null && i < a.size(); i++)
			l.add(a.getJSONObject(i));
		return l;
	}

	public int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
		http.start();
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		StubServer s = new StubServer(new File(args.length > 1 ? args[1] : "stubs/server/data"));
		System.out.println("stub server on 127.0.0.1:" + s.start(port));
	}

	// ------------------------------------------------------------------ HTTP

	private void serve(HttpExchange ex) throws IOException {
		// the app's paths start with "//", which URI would read as an authority
		String path = ex.getRequestURI().toString().replaceAll("\\?.*", "");
		String name = path.substring(path.lastIndexOf('/') + 1);
		try {
			if (name.endsWith(".do") && "POST".equals(ex.getRequestMethod())) {
				Map<String, String> p = new HashMap<String, String>();
				Map<String, FileItem> files = new HashMap<String, FileItem>();
				parse(ex, p, files);
				JSONObject answer = new JSONObject();
				Handler h = handlers.get(name.substring(0, name.length() - 3));
				try {
					if (h == null)
						throw new Refusal(-1, "接口不存在");
					Object msg;
					synchronized (this) {
						msg = h.handle(p, files);
					}
					answer.put("code", 200);
					answer.put("msg", msg instanceof String ? msg : JSON.toJSONString(msg));
				} catch (Refusal r) {
					answer.put("code", r.code);
					answer.put("msg", r.getMessage());
				}
				send(ex, 200, "application/json; charset=UTF-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
			} else if ("GET".equals(ex.getRequestMethod())) {
				String rel = path.replaceAll("^/+", "");
				byte[] body = uploads.get(rel);
				File f = new File(dataDir, rel);
				if (body == null && !rel.contains("..") && f.isFile())
					body = Files.readAllBytes(f.toPath());
				if (body == null)
					send(ex, 404, "text/plain", new byte[0]);
				else
					send(ex, 200, rel.endsWith(".png") ? "image/png" : "image/jpeg", body);
			} else {
				send(ex, 405, "text/plain", new byte[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static void parse(final HttpExchange ex, Map<String, String> p, Map<String, FileItem> files)
			throws Exception {
		final String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.startsWith("multipart/"))
			return;
		RequestContext ctx = new RequestContext() {
			public String getCharacterEncoding() {
				return "UTF-8";
			}

			public String getContentType() {
				return type;
			}

			public int getContentLength() {
				String l = ex.getRequestHeaders().getFirst("Content-Length");
				return l == null ? -1 : Integer.parseInt(l);
			}

			public InputStream getInputStream() {
				return ex.getRequestBody();
			}
		};
		FileUpload upload = new FileUpload(new DiskFileItemFactory());
		upload.setHeaderEncoding("UTF-8");
		for (List<FileItem> items : upload.parseParameterMap(ctx).values()) {
			for (FileItem item : items) {
				if (item.isFormField())
					p.put(item.getFieldName(), item.getString("UTF-8"));
				else
					files.put(item.getFieldName(), item);
			}
		}
	}

	// ------------------------------------------------------------------ helpers

	private static String s(Map<String, String> p, String k) {
		String v = p.get(k);
		return v == null ? "" : v.trim();
	}

	private static Refusal no(String msg) {
		return new Refusal(-1, msg);
	}

	private static String money(BigDecimal m) {
		return m.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static BigDecimal dec(Object v) {
		return v == null || "".equals(v.toString()) ? BigDecimal.ZERO : new BigDecimal(v.toString());
	}

	static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private String newId() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date()) + (++nextId);
	}

	private static JSONObject find(List<JSONObject> l, String field, String value) {
		for (JSONObject o : l)
			if (value != null && value.equals(o.getString(field)))
				return o;
		return null;
	}

	private static <T> List<T> filter(List<T> l, Predicate<T> keep) {
		List<T> out = new ArrayList<T>();
		for (T o : l)
			if (keep.test(o))
				out.add(o);
		return out;
	}

	/** The page after the item whose field equals cursor (empty cursor: the first page). */
	private static List<JSONObject> page(List<JSONObject> l, String field, String cursor) {
		int from = 0;
		if (!cursor.isEmpty()) {
			for (int i = 0; i < l.size(); i++)
				if (cursor.equals(l.get(i).getString(field)))
					from = i + 1;
		}
		return new ArrayList<JSONObject>(l.subList(Math.min(from, l.size()), Math.min(from + PAGE, l.size())));
	}

	private BigDecimal fee() {
		return dec(systemSet.getString("feePercent").replace("%", "")).movePointLeft(2);
	}

	/** The member acting through sessionCode: -401 none, -402 ended, -403 taken over. */
	private JSONObject member(Map<String, String> p) {
		String code = s(p, "sessionCode");
		if (code.isEmpty())
			throw new Refusal(-401, "请先登录");
		String id = sessions.get(code);
		if (id == null)
			throw new Refusal(-402, "登录已失效，请重新登录");
		JSONObject m = find(members, "memberId", id);
		if (!code.equals(m.getString("sessionCode")))
			throw new Refusal(-403, "您的帐号已在其他设备登录");
		return m;
	}

	private JSONObject manager(Map<String, String> p) {
		JSONObject m = member(p);
		if (!"1".equals(m.getString("isManager")))
			throw no("您不是酒吧管理者");
		return m;
	}

	private JSONObject byAccount(String account) {
		return find(members, "memberAccountNum", account);
	}

	private void checkPayPassword(JSONObject m, String payPwd) {
		if (m.getString("payPassword") == null || m.getString("payPassword").isEmpty())
			throw new Refusal(-18, "请先设置支付密码");
		if (!m.getString("payPassword").equals(payPwd))
			throw no("支付密码错误");
	}

	private void cashFlow(JSONObject m, String type, BigDecimal amount, String explain, String busId) {
		JSONObject f = new JSONObject(true);
		f.put("gcfId", newId());
		f.put("gcfBusId", busId);
		f.put("gcfType", type);
		f.put("gcfMoney", (amount.signum() > 0 ? "+" : "") + money(amount));
		f.put("gcfExplain", explain);
		f.put("gcfPayType", "200");
		f.put("inputTime", now());
		m.getJSONArray("cashFlow").add(0, f);
		m.put("money", money(dec(m.get("money")).add(amount)));
	}

	private JSONObject userView(JSONObject m) {
		JSONObject u = new JSONObject(true);
		for (String k : new String[] { "memberId", "memberAccountNum", "memberName", "memberPetName", "memberBirthday",
				"memberSex", "memberImg", "isManager", "sessionCode" })
			u.put(k, m.getString(k));
		u.put("payPassword", m.getString("payPassword") == null || m.getString("payPassword").isEmpty() ? "" : "1");
		return u;
	}

	// ------------------------------------------------------------------ bars and goods

	private static boolean favorable(JSONObject bar, String day) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(day));
			return bar.getJSONArray("favorableWeekdays").contains(c.get(Calendar.DAY_OF_WEEK));
		} catch (Exception e) {
			return false;
		}
	}

	private static boolean takesTable(JSONObject order) {
		for (Object po : order.getJSONArray("placeOrders"))
			for (Object it : ((JSONObject) po).getJSONArray("items"))
				if ("1".equals(((JSONObject) it).getString("goodsShowType")))
					return true;
		return false;
	}

	private int tablesLeft(JSONObject bar, String day) {
		int taken = 0;
		for (JSONObject o : orders)
			if (bar.getString("barId").equals(o.getString("barId")) && day.equals(o.getString("goTime"))
					&& !"70".equals(o.getString("goState")) && takesTable(o))
				taken++;
		return bar.getIntValue("barCounts") - taken;
	}

	private int ordered(String goodsId) {
		int n = 0;
		for (JSONObject o : orders)
			for (Object po : o.getJSONArray("placeOrders"))
				if (!"15".equals(((JSONObject) po).getString("poState")))
					for (Object it : ((JSONObject) po).getJSONArray("items"))
						if (goodsId.equals(((JSONObject) it).getString("goodsId")))
							n += ((JSONObject) it).getIntValue("poiNumber");
		return n;
	}

	/** A bar's good with that day's price, cashback and stock. */
	private JSONObject goodView(JSONObject g, String day) {
		JSONObject bar = find(bars, "barId", g.getString("barId"));
		JSONObject v = new JSONObject(true);
		v.putAll(g);
		v.remove("stock");
		BigDecimal price = dec(g.get("goodsPrice"));
		v.put("goodsPrice", money(price));
		if (favorable(bar, day)) {
			v.put("goodsDiscountPrice", money(price.multiply(dec(bar.get("favorableRate")))));
			v.put("favorableMsg", bar.getString("favorableMsg"));
		} else {
			v.put("goodsDiscountPrice", money(price));
		}
		int last = g.getIntValue("stock") - ordered(g.getString("goodsId"));
		v.put("lastNumber", last);
		v.put("lastNumberStr", "剩余" + last + "份");
		return v;
	}

	// ------------------------------------------------------------------ orders

	private static final Map<String, String> GO_STATE = new HashMap<String, String>();
	private static final Map<String, String> PO_STATE = new HashMap<String, String>();
	static {
		String[] go = { "10", "待付款", "30", "支付中", "40", "待消费", "50", "消费中", "55", "已消费", "60", "已评价", "70", "已退款" };
		for (int i = 0; i < go.length; i += 2)
			GO_STATE.put(go[i], go[i + 1]);
		String[] po = { "5", "未支付", "10", "已支付", "15", "已退款", "20", "已消费" };
		for (int i = 0; i < po.length; i += 2)
			PO_STATE.put(po[i], po[i + 1]);
	}

	private JSONObject[] findPo(String poId) {
		for (JSONObject o : orders)
			for (Object po : o.getJSONArray("placeOrders"))
				if (poId.equals(((JSONObject) po).getString("poId")))
					return new JSONObject[] { o, (JSONObject) po };
		throw no("点单不存在");
	}

	private JSONObject order(String goId) {
		JSONObject o = find(orders, "goId", goId);
		if (o == null)
			throw no("订单不存在");
		return o;
	}

	private static BigDecimal total(JSONObject o, String... states) {
		BigDecimal t = BigDecimal.ZERO;
		for (Object x : o.getJSONArray("placeOrders")) {
			JSONObject po = (JSONObject) x;
			for (String st : states)
				if (st.equals(po.getString("poState")))
					t = t.add(dec(po.get("poTotal")));
		}
		return t;
	}

	private JSONObject poView(JSONObject o, JSONObject po) {
		JSONObject v = new JSONObject(true);
		v.putAll(po);
		v.remove("items");
		v.put("goodsorderId", o.getString("goId"));
		v.put("poStateName", PO_STATE.get(po.getString("poState")));
		v.put("goState", o.getString("goState"));
		v.put("placeOrderItemList", po.getJSONArray("items"));
		return v;
	}

	private JSONObject orderView(JSONObject o) {
		JSONObject v = new JSONObject(true);
		v.putAll(o);
		v.remove("placeOrders");
		v.remove("deleted");
		JSONArray pos = new JSONArray();
		BigDecimal back = BigDecimal.ZERO;
		for (Object x : o.getJSONArray("placeOrders")) {
			pos.add(poView(o, (JSONObject) x));
			back = back.add(dec(((JSONObject) x).get("poBackMoney")));
		}
		BigDecimal total = total(o, "5", "10", "20");
		v.put("placeOrderList", pos);
		v.put("goTotalMoney", money(total));
		v.put("goDiscountPrice", money(total));
		v.put("goBackMoney", money(back));
		v.put("rakeMoney", money(total.multiply(fee())));
		v.put("goStateName", GO_STATE.get(o.getString("goState")));
		// 1: no table yet, so drinks added later may take one; 2: booked with a table
		v.put("goType", takesTable(o) ? "2" : "1");
		v.put("goIsOver", o.getString("goTime").compareTo(day(0)) < 0 ? "1" : "0");
		JSONObject m = find(members, "memberId", o.getString("memberId"));
		v.put("memberName", m.getString("memberName"));
		v.put("memberAccountNum", m.getString("memberAccountNum"));
		return v;
	}

	/** A place order (5) of the chosen goods, priced for the order's day. */
	private JSONObject newPlaceOrder(JSONObject o, String goodsJson) {
		JSONArray chosen = JSON.parseArray(goodsJson);
		JSONObject po = new JSONObject(true);
		po.put("poId", newId());
		JSONArray items = new JSONArray();
		BigDecimal price = BigDecimal.ZERO, pay = BigDecimal.ZERO, back = BigDecimal.ZERO;
		for (int i = 0; chosen != null && i < chosen.size(); i++) {
			int n = chosen.getJSONObject(i).getIntValue("poiNumber");
			JSONObject g = find(goods, "goodsId", chosen.getJSONObject(i).getString("goodsId"));
			if (n <= 0 || g == null || !o.getString("barId").equals(g.getString("barId")))
				continue;
			JSONObject gv = goodView(g, o.getString("goTime"));
			BigDecimal num = new BigDecimal(n), unit = dec(gv.get("goodsDiscountPrice"));
			BigDecimal full = dec(gv.get("goodsPrice")), cash = dec(gv.get("goodsBackMoney"));
			JSONObject it = new JSONObject(true);
			it.put("poiId", newId());
			it.put("poId", po.getString("poId"));
			it.put("goodsId", g.getString("goodsId"));
			it.put("goodsName", g.getString("goodsName"));
			it.put("goodsShowType", g.getString("goodsShowType"));
			it.put("poiNumber", String.valueOf(n));
			it.put("poiPrice", money(full));
			it.put("poiDiscountPrice", money(unit));
			it.put("poiDiscountMoney", money(full.subtract(unit).multiply(num)));
			it.put("poiBackMoney", money(cash));
			it.put("poiTotalBackMoney", money(cash.multiply(num)));
			it.put("poiMoney", money(unit.multiply(num)));
			it.put("poiPromotionRemark", gv.getString("favorableMsg"));
			items.add(it);
			price = price.add(full.multiply(num));
			pay = pay.add(unit.multiply(num));
			back = back.add(cash.multiply(num));
		}
		if (items.isEmpty())
			throw no("请选择商品");
		po.put("items", items);
		po.put("poPrice", money(price));
		po.put("poDiscountPrice", money(pay));
		po.put("poTotal", money(pay));
		po.put("poBackMoney", money(back));
		po.put("poState", "5");
		po.put("inputTime", now());
		o.getJSONArray("placeOrders").add(po);
		return po;
	}

	/** The order and the unpaid place orders that a payment of busType/busId covers. */
	private List<JSONObject> payable(JSONObject m, String busType, String busId) {
		JSONObject o;
		List<JSONObject> pos = new ArrayList<JSONObject>();
		if ("1".equals(busType)) {
			o = order(busId);
			for (Object x : o.getJSONArray("placeOrders"))
				if ("5".equals(((JSONObject) x).getString("poState")))
					pos.add((JSONObject) x);
		} else {
			JSONObject[] found = findPo(busId);
			o = found[0];
			if ("5".equals(found[1].getString("poState")))
				pos.add(found[1]);
		}
		if (!m.getString("memberId").equals(o.getString("memberId")))
			throw no("订单不存在");
		if (pos.isEmpty())
			throw no("没有需要支付的点单");
		pos.add(0, o);
		return pos;
	}

	private static BigDecimal sum(List<JSONObject> pos) {
		BigDecimal t = BigDecimal.ZERO;
		for (JSONObject po : pos.subList(1, pos.size()))
			t = t.add(dec(po.get("poTotal")));
		return t;
	}

	private String authCode() {
		while (true) {
			String code = String.valueOf(100000 + random.nextInt(900000));
			if (find(orders, "goAuthCode", code) == null)
				return code;
		}
	}

	/**
	 * Records a payment started with a payment app under its trade number; answers the amount the
	 * app has to pay.
	 */
	private BigDecimal pending(Map<String, String> p, String tradeNo) {
		JSONObject m = member(p);
		List<JSONObject> pay = payable(m, s(p, "busType"), s(p, "busId"));
		BigDecimal amount = sum(pay), fromBalance = BigDecimal.ZERO;
		if ("1".equals(s(p, "isUserBalance"))) {
			checkPayPassword(m, s(p, "payPwd"));
			fromBalance = amount.min(dec(m.get("money")));
			amount = amount.subtract(fromBalance);
		}
		JSONObject o = pay.get(0);
		if ("10".equals(o.getString("goState")))
			o.put("goState", "30");
		JSONObject t = new JSONObject();
		t.put("memberId", m.getString("memberId"));
		t.put("pay", pay);
		t.put("fromBalance", money(fromBalance));
		trades.put(tradeNo, t);
		return amount;
	}

	private BigDecimal recharge(Map<String, String> p, String tradeNo) {
		JSONObject m = member(p);
		BigDecimal amount = dec(s(p, "rechargelogMoney"));
		if (amount.signum() <= 0)
			throw no("充值金额不正确");
		JSONObject t = new JSONObject();
		t.put("memberId", m.getString("memberId"));
		t.put("recharge", money(amount));
		trades.put(tradeNo, t);
		return amount;
	}

	/** The balance part leaves the balance; the place orders are paid and an unpaid order waits at the bar. */
	private void settle(JSONObject m, List<JSONObject> pay, BigDecimal fromBalance) {
		JSONObject o = pay.get(0);
		if (fromBalance.signum() > 0)
			cashFlow(m, "10", fromBalance.negate(), "购物：" + o.getString("barName"), o.getString("goId"));
		for (JSONObject po : pay.subList(1, pay.size()))
			po.put("poState", "10");
		if ("10".equals(o.getString("goState")) || "30".equals(o.getString("goState"))) {
			o.put("goState", "40");
			o.put("goAuthCode", authCode());
		}
	}

	/** A payment provider's notice that the trade was paid. */
	@SuppressWarnings("unchecked")
	private Object notified(Map<String, String> p) {
		JSONObject t = trades.remove(s(p, "out_trade_no"));
		if (t == null)
			throw no("交易不存在");
		JSONObject m = find(members, "memberId", t.getString("memberId"));
		if (t.containsKey("recharge"))
			cashFlow(m, "2", dec(t.get("recharge")), "充值", s(p, "out_trade_no"));
		else
			settle(m, (List<JSONObject>) t.get("pay"), dec(t.get("fromBalance")));
		return "success";
	}

	private List<JSONObject> visibleOrders(Predicate<JSONObject> keep) {
		List<JSONObject> l = filter(orders, o -> !o.getBooleanValue("deleted") && keep.test(o));
		l.sort((a, b) -> b.getString("goId").compareTo(a.getString("goId")));
		return l;
	}

	private List<JSONObject> views(List<JSONObject> l) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : l)
			out.add(orderView(o));
		return out;
	}

	// ------------------------------------------------------------------ endpoints

	private void routes() {
		// bars, goods, banners, settings
		handlers.put("bar_queryBars", (p, f) -> page(bars, "barId", s(p, "barId")));
		handlers.put("bar_getBar", (p, f) -> {
			JSONObject bar = find(bars, "barId", s(p, "barId"));
			if (bar == null)
				throw no("酒吧不存在");
			return bar;
		});
		handlers.put("baseinfo_getBanner", (p, f) -> filter(banners, b -> s(p, "bannerTypeId").equals(b.getString("bannerTypeId"))));
		handlers.put("baseinfo_getSystemSet", (p, f) -> systemSet);
		handlers.put("versions_getVersion4Android", (p, f) -> version);
		handlers.put("baseinfo_getDateList", (p, f) -> {
			JSONObject bar = find(bars, "barId", s(p, "barId"));
			if (bar == null)
				throw no("酒吧不存在");
			JSONArray fav = new JSONArray(), full = new JSONArray();
			for (int i = 0; i < BOOKABLE_DAYS; i++) {
				String d = day(i);
				if (favorable(bar, d))
					fav.add(d);
				if (tablesLeft(bar, d) <= 0)
					full.add(d);
			}
			JSONObject r = new JSONObject(true);
			r.put("haveFavorable", fav);
			r.put("noReserve", full);
			return r;
		});
		handlers.put("goods_queryGoods", (p, f) -> {
			JSONObject bar = find(bars, "barId", s(p, "barId"));
			if (bar == null)
				throw no("酒吧不存在");
			String d = s(p, "goId").isEmpty() ? s(p, "goTime") : order(s(p, "goId")).getString("goTime");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject g : page(filter(goods, g -> bar.getString("barId").equals(g.getString("barId"))), "goodsId", s(p, "goodsId")))
				list.add(goodView(g, d));
			JSONObject r = new JSONObject(true);
			r.put("barsCount", tablesLeft(bar, d));
			r.put("goodsList", list);
			return r;
		});
		handlers.put("baseinfo_addFeedBack", (p, f) -> {
			JSONObject m = member(p);
			if (s(p, "commentContent").isEmpty())
				throw no("意见不能为空");
			JSONObject fb = new JSONObject();
			fb.put("memberId", m.getString("memberId"));
			fb.put("commentContent", s(p, "commentContent"));
			feedback.add(fb);
			return "提交成功";
		});
		handlers.put("appuploadlog_uploadAndroidLog", (p, f) -> {
			logs.add(new JSONObject(new HashMap<String, Object>(p)));
			return "ok";
		});

		// members
		handlers.put("member_phoneCode", (p, f) -> {
			String account = s(p, "memberAccountNum"), type = s(p, "type");
			if (!account.matches("1[3-9]\\d{9}"))
				throw no("手机号码不正确");
			if ("1".equals(type) && byAccount(account) != null)
				throw no("该手机号已注册");
			if (!"1".equals(type) && byAccount(account) == null)
				throw no("该手机号未注册");
			sms.send(account, type, String.valueOf(100000 + random.nextInt(900000)));
			return "验证码已发送";
		});
		handlers.put("member_addMember", (p, f) -> {
			String account = s(p, "memberAccountNum");
			if (byAccount(account) != null)
				throw no("该手机号已注册");
			if (s(p, "memberPassword").isEmpty())
				throw no("密码不能为空");
			sms.check(account, "1", s(p, "verificationCode"));
			JSONObject m = new JSONObject(true);
			m.put("memberId", newId());
			m.put("memberAccountNum", account);
			m.put("memberPassword", s(p, "memberPassword"));
			m.put("memberName", account);
			m.put("memberPetName", account);
			m.put("memberBirthday", "");
			m.put("memberSex", "");
			m.put("memberImg", "");
			m.put("isManager", "0");
			m.put("payPassword", "");
			m.put("money", "0.00");
			m.put("recommendMemberId", "");
			m.put("cashFlow", new JSONArray());
			m.put("withdrawals", new JSONArray());
			members.add(m);
			return "注册成功";
		});
		handlers.put("member_login", (p, f) -> {
			JSONObject m = byAccount(s(p, "memberAccountNum"));
			if (m == null || !m.getString("memberPassword").equals(s(p, "memberPassword")))
				throw no("帐号或密码错误");
			String code = java.util.UUID.randomUUID().toString().replace("-", "");
			sessions.put(code, m.getString("memberId"));
			m.put("sessionCode", code);
			return userView(m);
		});
		handlers.put("member_logout", (p, f) -> {
			JSONObject m = member(p);
			sessions.remove(s(p, "sessionCode"));
			m.remove("sessionCode");
			return "已退出";
		});
		handlers.put("member_updatePwd", (p, f) -> {
			JSONObject m = member(p);
			if (!m.getString("memberPassword").equals(s(p, "oldPwd")))
				throw no("旧密码错误");
			if (s(p, "memberPassword").isEmpty())
				throw no("新密码不能为空");
			m.put("memberPassword", s(p, "memberPassword"));
			return "修改成功";
		});
		handlers.put("member_forgetPwd", (p, f) -> {
			sms.check(s(p, "memberAccountNum"), "2", s(p, "messageContent"));
			return "验证成功";
		});
		handlers.put("member_forgetUpdatePwd", (p, f) -> {
			sms.check(s(p, "memberAccountNum"), "2", s(p, "messageContent"));
			if (s(p, "newPwd").isEmpty())
				throw no("新密码不能为空");
			byAccount(s(p, "memberAccountNum")).put("memberPassword", s(p, "newPwd"));
			return "修改成功";
		});
		handlers.put("member_forgetPayPwd", (p, f) -> {
			sms.check(s(p, "memberAccountNum"), "3", s(p, "messageContent"));
			return "验证成功";
		});
		handlers.put("member_forgetUpdatePayPwd", (p, f) -> {
			JSONObject m = member(p);
			if (!m.getString("memberAccountNum").equals(s(p, "memberAccountNum")))
				throw no("手机号不是当前帐号");
			sms.check(s(p, "memberAccountNum"), "3", s(p, "messageContent"));
			if (!s(p, "newPwd").matches("\\d{6}"))
				throw no("支付密码须为6位数字");
			m.put("payPassword", s(p, "newPwd"));
			return "设置成功";
		});
		handlers.put("member_updateMember", (p, f) -> {
			JSONObject m = member(p);
			if (s(p, "memberName").isEmpty())
				throw no("姓名不能为空");
			for (String k : new String[] { "memberName", "memberPetName", "memberBirthday", "memberSex" })
				m.put(k, s(p, k));
			FileItem img = f.get("fileModel.att");
			if (img != null && img.getSize() > 0) {
				String path = "upload/" + m.getString("memberId") + "_" + newId() + ".jpg";
				uploads.put(path, img.get());
				m.put("memberImg", path);
			}
			return userView(m);
		});
		handlers.put("member_getMemberAccount", (p, f) -> {
			JSONObject m = member(p);
			JSONObject a = new JSONObject(true);
			a.put("memberId", m.getString("memberId"));
			a.put("money", m.getString("money"));
			JSONObject card = m.getJSONObject("bankcard");
			if (card != null) {
				a.put("mbcNumber", card.getString("mbcNumber"));
				a.put("mbcBank", card.getString("mbcBank"));
				a.put("mbcInfo", card.getString("mbcBank") + " " + card.getString("mbcOpenBank"));
			}
			return a;
		});
		handlers.put("member_getBankcard", (p, f) -> {
			JSONObject card = member(p).getJSONObject("bankcard");
			return card == null ? "" : card;
		});
		handlers.put("member_changeBankcard", (p, f) -> {
			JSONObject m = member(p);
			String number = s(p, "mbc.mbcNumber");
			if (s(p, "mbc.memberName").isEmpty() || s(p, "mbc.mbcBank").isEmpty() || s(p, "mbc.mbcOpenBank").isEmpty()
					|| !number.matches("\\d{4,}"))
				throw no("银行卡信息不完整");
			sms.check(m.getString("memberAccountNum"), "4", s(p, "messageContent"));
			JSONObject card = new JSONObject(true);
			card.put("memberName", s(p, "mbc.memberName"));
			card.put("mbcBank", s(p, "mbc.mbcBank"));
			card.put("mbcOpenBank", s(p, "mbc.mbcOpenBank"));
			card.put("mbcNumber", number);
			m.put("bankcard", card);
			return "绑定成功";
		});
		handlers.put("member_delBankcard", (p, f) -> {
			JSONObject m = member(p);
			if (m.remove("bankcard") == null)
				throw no("没有绑定银行卡");
			return "删除成功";
		});
		handlers.put("member_getMemberCashFlow", (p, f) -> member(p).getJSONArray("cashFlow"));
		handlers.put("member_getShareUrl", (p, f) -> {
			JSONObject r = new JSONObject();
			r.put("url", "http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort()
					+ "/share?recommendMemberId=" + member(p).getString("memberId"));
			return r;
		});
		handlers.put("member_getRecommendMembers", (p, f) -> {
			String id = s(p, "recommendMemberId").isEmpty() ? member(p).getString("memberId") : s(p, "recommendMemberId");
			member(p);
			return team(filter(members, m -> id.equals(m.getString("recommendMemberId"))));
		});
		handlers.put("member_queryRecommendMembers", (p, f) -> {
			JSONObject caller = member(p);
			JSONObject me = s(p, "memberId").isEmpty() ? caller : find(members, "memberId", s(p, "memberId"));
			if (me == null)
				throw no("会员不存在");
			List<JSONObject> l = filter(members, m -> me.getString("memberId").equals(m.getString("recommendMemberId")));
			l.add(0, me);
			return team(l);
		});

		// money
		handlers.put("withdrawapply_withdrawapply", (p, f) -> {
			JSONObject m = member(p);
			checkPayPassword(m, s(p, "payPwd"));
			BigDecimal amount;
			try {
				amount = new BigDecimal(s(p, "waMoney"));
			} catch (NumberFormatException e) {
				throw no("提现金额不正确");
			}
			if (amount.signum() <= 0 || amount.compareTo(dec(m.get("money"))) > 0)
				throw no("提现金额不正确或余额不足");
			if (m.getJSONObject("bankcard") == null)
				throw no("请先绑定银行卡");
			JSONObject w = new JSONObject(true);
			w.put("waId", newId());
			w.put("waMoney", money(amount));
			w.put("waState", "0");
			w.put("waStateName", "申请中");
			w.put("waRemark", "");
			w.put("inputTime", now());
			m.getJSONArray("withdrawals").add(0, w);
			cashFlow(m, "5", amount.negate(), "提现", w.getString("waId"));
			return "申请成功";
		});
		handlers.put("withdrawapply_queryWithdrawapply", (p, f) -> page(list(member(p).getJSONArray("withdrawals")), "waId", s(p, "waId")));
		handlers.put("member_getAliPayGoodsOrderInfo", (p, f) -> {
			String tradeNo = "recharge" + newId();
			return aliPay(tradeNo, recharge(p, tradeNo));
		});
		handlers.put("member_getWeiPayInfo", (p, f) -> {
			String tradeNo = newId();
			return weiPay(tradeNo, recharge(p, tradeNo));
		});
		handlers.put("member_getUnionTransNumber", (p, f) -> {
			String tn = "TN" + newId();
			recharge(p, tn);
			return tn;
		});
		// the app names the order's busId as the trade to Alipay and WeChat
		handlers.put("goodsorder_getAliPayGoodsOrderInfo", (p, f) -> aliPay(s(p, "busId"), pending(p, s(p, "busId"))));
		handlers.put("goodsorder_getWeiPayInfo", (p, f) -> weiPay(s(p, "busId"), pending(p, s(p, "busId"))));
		handlers.put("goodsorder_getUnionTransNumber", (p, f) -> {
			String tn = "TN" + newId();
			pending(p, tn);
			return tn;
		});
		handlers.put("alipay_notify", (p, f) -> notified(p));
		handlers.put("weipay_notify", (p, f) -> notified(p));
		handlers.put("unionpay_notify", (p, f) -> notified(p));

		// orders
		handlers.put("goodsorder_order", (p, f) -> {
			JSONObject m = member(p);
			JSONObject bar = find(bars, "barId", s(p, "barId"));
			if (bar == null)
				throw no("酒吧不存在");
			String d = s(p, "goTime");
			if (d.compareTo(day(0)) < 0)
				throw no("请选择正确的预定时间");
			JSONObject o = new JSONObject(true);
			o.put("goId", newId());
			o.put("barId", bar.getString("barId"));
			o.put("barName", bar.getString("barName"));
			o.put("memberId", m.getString("memberId"));
			o.put("goTime", d);
			o.put("inputTime", now());
			o.put("goState", "10");
			o.put("goIsAuth", "0");
			o.put("goIsEvaluate", "0");
			o.put("goBarNumber", "");
			o.put("placeOrders", new JSONArray());
			JSONObject po = newPlaceOrder(o, s(p, "goodsorderListJson"));
			if (tablesLeft(bar, d) <= 0) {
				JSONObject full = poView(o, po);
				full.put("goState", "20");
				return full;
			}
			orders.add(o);
			return poView(o, po);
		});
		handlers.put("goodsorder_placeorder", (p, f) -> {
			JSONObject m = member(p);
			JSONObject o = order(s(p, "goId"));
			if (!m.getString("memberId").equals(o.getString("memberId")) || "70".equals(o.getString("goState")))
				throw no("该订单不能点单");
			return poView(o, newPlaceOrder(o, s(p, "goodsorderListJson")));
		});
		handlers.put("goodsorder_getGoodsOrder", (p, f) -> {
			member(p);
			return orderView(order(s(p, "goId")));
		});
		handlers.put("goodsorder_queryGoodsOrder", (p, f) -> {
			JSONObject m = member(p);
			String type = s(p, "goodsOrderListType"), id = m.getString("memberId");
			Predicate<JSONObject> keep;
			if ("12".equals(type)) {
				keep = o -> id.equals(o.getString("goWorkerMemberId")) && "50".equals(o.getString("goState"));
			} else {
				keep = o -> {
					String st = o.getString("goState");
					if (!id.equals(o.getString("memberId")))
						return false;
					switch (type) {
					case "3":
						return "10".equals(st) || "30".equals(st);
					case "6":
						return "40".equals(st);
					case "2":
						return "55".equals(st) && "0".equals(o.getString("goIsEvaluate"));
					case "5":
						return "70".equals(st);
					default:
						return true;
					}
				};
			}
			return views(page(visibleOrders(keep), "goId", s(p, "goId")));
		});
		handlers.put("goodsorder_queryGoodsOrderOverHaveTotalMoney", (p, f) -> {
			member(p);
			String worker = s(p, "goWorkerMemberId"), owner = s(p, "memberId"), month = s(p, "dateStr");
			List<JSONObject> l = visibleOrders(o -> ("55".equals(o.getString("goState")) || "60".equals(o.getString("goState")))
					&& (worker.isEmpty() ? owner.equals(o.getString("memberId")) : worker.equals(o.getString("goWorkerMemberId")))
					&& o.getString("goTime").startsWith(month));
			BigDecimal total = BigDecimal.ZERO;
			for (JSONObject o : l)
				total = total.add(total(o, "20"));
			JSONObject r = new JSONObject(true);
			r.put("totalMoney", money(total));
			r.put("totalRakeMoney", money(total.multiply(fee())));
			r.put("orderList", views(page(l, "goId", s(p, "goId"))));
			return r;
		});
		handlers.put("goodsorder_payByBalance", (p, f) -> {
			JSONObject m = member(p);
			List<JSONObject> pay = payable(m, s(p, "busType"), s(p, "busId"));
			checkPayPassword(m, s(p, "payPwd"));
			BigDecimal amount = sum(pay);
			if (amount.compareTo(dec(m.get("money"))) > 0)
				throw no("余额不足");
			settle(m, pay, amount);
			return "付款成功";
		});
		handlers.put("goodsorder_backMoney", (p, f) -> {
			JSONObject m = member(p);
			JSONObject[] found = findPo(s(p, "poId"));
			JSONObject o = found[0], po = found[1];
			if (!m.getString("memberId").equals(o.getString("memberId")) || !"10".equals(po.getString("poState")))
				throw no("该点单不能退款");
			BigDecimal refund = dec(po.get("poTotal")).multiply(BigDecimal.ONE.subtract(fee()));
			po.put("poState", "15");
			cashFlow(m, "10", refund, "退款：" + o.getString("barName"), po.getString("poId"));
			if (total(o, "10", "20").signum() == 0)
				o.put("goState", "70");
			return "退款成功";
		});
		handlers.put("goodsorder_delGoodsOrder", (p, f) -> {
			JSONObject m = member(p);
			JSONObject o = order(s(p, "goId"));
			if (!m.getString("memberId").equals(o.getString("memberId")) && !m.getString("memberId").equals(o.getString("goWorkerMemberId")))
				throw no("订单不存在");
			o.put("deleted", true);
			return "删除成功";
		});
		handlers.put("goodsorder_delPlaceOrder", (p, f) -> {
			JSONObject m = member(p);
			JSONObject[] found = findPo(s(p, "poId"));
			JSONObject o = found[0];
			if (!m.getString("memberId").equals(o.getString("memberId")) || !"5".equals(found[1].getString("poState")))
				throw no("该点单不能删除");
			o.getJSONArray("placeOrders").remove(found[1]);
			if (o.getJSONArray("placeOrders").isEmpty())
				orders.remove(o);
			return "删除成功";
		});
		handlers.put("goodsorder_verifyOrderAuth", (p, f) -> {
			JSONObject m = manager(p);
			JSONObject o = find(orders, "goAuthCode", s(p, "goAuthCode"));
			if (o == null || !m.getString("barId").equals(o.getString("barId")) || !"40".equals(o.getString("goState")))
				throw no("无效的验证码");
			o.put("goState", "50");
			o.put("goIsAuth", "1");
			o.put("goWorkerMemberId", m.getString("memberId"));
			return orderView(o);
		});
		handlers.put("goodsorder_verifyPlaceorder", (p, f) -> {
			JSONObject m = manager(p);
			JSONObject[] found = findPo(s(p, "poId"));
			JSONObject o = found[0], po = found[1];
			if (!m.getString("memberId").equals(o.getString("goWorkerMemberId")) || !"10".equals(po.getString("poState")))
				throw no("该点单不能确认消费");
			po.put("poState", "20");
			cashFlow(find(members, "memberId", o.getString("memberId")), "15", dec(po.get("poBackMoney")), "返现：" + o.getString("barName"), po.getString("poId"));
			if (total(o, "10").signum() == 0)
				o.put("goState", "55");
			return "确认成功";
		});
		handlers.put("goodsorder_updateGoBarNumber", (p, f) -> {
			JSONObject m = manager(p);
			JSONObject o = order(s(p, "goId"));
			if (!m.getString("memberId").equals(o.getString("goWorkerMemberId")) || s(p, "goBarNumber").isEmpty())
				throw no("不能修改吧台备注");
			o.put("goBarNumber", s(p, "goBarNumber"));
			return "修改成功";
		});
		handlers.put("goodsorder_addEvaluate", (p, f) -> {
			JSONObject m = member(p);
			JSONObject o = order(s(p, "evaluate.goId"));
			int stars = dec(s(p, "evaluate.evaluateNum")).intValue();
			if (!m.getString("memberId").equals(o.getString("memberId")) || !"0".equals(o.getString("goIsEvaluate"))
					|| !Arrays.asList("50", "55", "60").contains(o.getString("goState"))
					|| stars < 1 || stars > 5 || s(p, "evaluate.evaluateContent").isEmpty())
				throw no("该订单不能评价");
			o.put("goIsEvaluate", "1");
			// an order the bar is still serving stays in service
			if (!"50".equals(o.getString("goState")))
				o.put("goState", "60");
			o.put("evaluateNum", String.valueOf(stars));
			o.put("evaluateContent", s(p, "evaluate.evaluateContent"));
			return "评价成功";
		});
	}

	private JSONObject team(List<JSONObject> list) {
		BigDecimal total = BigDecimal.ZERO;
		JSONArray users = new JSONArray();
		for (JSONObject m : list) {
			users.add(userView(m));
			for (JSONObject o : orders)
				if (m.getString("memberId").equals(o.getString("memberId")))
					total = total.add(total(o, "20"));
		}
		for (Object u : users)
			((JSONObject) u).remove("sessionCode");
		JSONObject r = new JSONObject(true);
		r.put("totalMoney", money(total));
		r.put("memberList", users);
		return r;
	}

	private static JSONObject aliPay(String tradeNo, BigDecimal amount) {
		JSONObject r = new JSONObject();
		r.put("content", "out_trade_no=\"" + tradeNo + "\"&subject=\"eyedian\"&total_fee=\"" + money(amount)
				+ "\"&notify_url=\"/mobile/alipay_notify.do\"");
		return r;
	}

	private static JSONObject weiPay(String orderId, BigDecimal amount) {
		JSONObject r = new JSONObject(true);
		r.put("orderId", orderId);
		r.put("payMoney", money(amount));
		r.put("notifyurl", "/mobile/weipay_notify.do");
		return r;
	}
}
