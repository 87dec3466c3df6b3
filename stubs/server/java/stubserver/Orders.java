/*
 * Stand-in for the app's back end, which cannot be had: its nanny orders and coupons.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The users' nanny orders ("orders": orderno, uid, nurseid, profession, datetime, address,
 * babycount, times, days, money, desc, status, lastcount, couponid) and coupons ("coupons": id,
 * uid, profession, expiretime yyyy-MM-dd, type xianjin or zhekou, money, lowest, orderno: the
 * order it was used on) with the calls submitorder, orderlist, orderdetail, unsuccess,
 * delorderform, couponlist and consumecoupon. A new order of a live-in nanny (母婴保健师, 育婴师,
 * 育儿嫂) waits for her interview ("interview"), others for payment ("pay"); payment itself goes
 * to the payment service, which tells this server nothing, so orders only become "serving" or
 * "finished" in the data.
 */
class Orders {

	/** The states of an order that still holds the nanny's date. */
	static final List<String> OPEN = Arrays.asList("interview", "pay", "serving");
	private static final List<String> UNPAID = Arrays.asList("interview", "pay");
	private static final List<String> LIVE_IN = Arrays.asList("母婴保健师", "育婴师", "育儿嫂");

	private final StubServer server;
	private final Accounts accounts;

	Orders(final StubServer server, final Accounts accounts, final Nannies nannies) {
		this.server = server;
		this.accounts = accounts;

		// id is the nanny; times and days name one of her packages; babycount 2 adds her
		// towbabyprice.
		server.register("submitorder.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				String uid = user(p);
				JSONObject nurse = nannies.nurse(p.get("id"));
				if (!nurse.getJSONArray("professions").contains(p.get("profession"))) {
					throw new Failure("101", "阿姨不提供这项服务");
				}
				if (!Accounts.text(p, "datetime").matches("\\d{8}")) {
					throw new Failure("101", "请选择服务日期");
				}
				if (Accounts.empty(p.get("address"))) {
					throw new Failure("101", "请输入服务地址");
				}
				if (nannies.full(nurse, p.get("datetime"))) {
					throw new Failure("101", "阿姨当天已约满");
				}
				JSONObject pack = null;
				for (Object o : nurse.getJSONArray("packages")) {
					JSONObject each = (JSONObject) o;
					if (each.getString("times").equals(p.get("times"))
							&& each.getString("days").equals(p.get("days"))) {
						pack = each;
					}
				}
				if (pack == null) {
					throw new Failure("101", "没有这个套餐");
				}
				BigDecimal money = new BigDecimal(pack.getString("price"));
				if ("2".equals(p.get("babycount")) && !Accounts.empty(nurse.getString("towbabyprice"))) {
					money = money.add(new BigDecimal(nurse.getString("towbabyprice")));
				}
				JSONObject order = new JSONObject(true);
				order.put("orderno", newOrderno());
				order.put("uid", uid);
				order.put("nurseid", nurse.getString("id"));
				order.put("profession", p.get("profession"));
				order.put("datetime", p.get("datetime"));
				order.put("address", p.get("address"));
				order.put("babycount", "2".equals(p.get("babycount")) ? "2" : "1");
				order.put("times", pack.getString("times"));
				order.put("days", pack.getString("days"));
				order.put("money", money.toPlainString());
				order.put("desc", Accounts.text(p, "desc"));
				order.put("status", LIVE_IN.contains(p.get("profession")) ? "interview" : "pay");
				order.put("lastcount", count(order));
				order.put("couponid", "");
				server.array("orders").add(0, order);
				JSONObject data = new JSONObject();
				data.put("orderno", order.getString("orderno"));
				return data;
			}
		});

		// type "all" lists the unpaid orders, "serving" and "finished" the others.
		server.register("orderlist.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				String uid = user(p);
				String type = p.get("type");
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (Object o : server.array("orders")) {
					JSONObject order = (JSONObject) o;
					String status = order.getString("status");
					if (uid.equals(order.getString("uid")) && ("all".equals(type) ? UNPAID.contains(status)
							: status.equals(type))) {
						found.add(order);
					}
				}
				JSONArray list = new JSONArray();
				for (JSONObject order : StubServer.page(found, p)) {
					JSONObject nurse = nannies.nurse(order.getString("nurseid"));
					JSONObject item = new JSONObject(true);
					item.put("orderno", order.getString("orderno"));
					item.put("nurseuid", nurse.getString("id"));
					item.put("name", nurse.getString("name"));
					item.put("avatar", nurse.getString("avatar"));
					item.put("profession", order.getString("profession"));
					item.put("money", order.getString("money"));
					item.put("status", order.getString("status"));
					item.put("totalcount", count(order));
					item.put("lastcount", order.getString("lastcount"));
					item.put("commented", reviewed(order) ? "1" : "0");
					list.add(item);
				}
				return StubServer.list(list);
			}
		});

		server.register("orderdetail.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				JSONObject order = order(user(p), p.get("orderno"));
				JSONObject nurse = nannies.nurse(order.getString("nurseid"));
				JSONObject data = new JSONObject(true);
				for (String key : new String[] { "orderno", "desc", "address", "money", "profession",
						"datetime", "babycount" }) {
					data.put(key, order.getString(key));
				}
				String status = order.getString("status");
				data.put("status", new String[] { "待面试", "待支付", "服务中", "已完成", "面试未通过" }[Arrays
						.asList("interview", "pay", "serving", "finished", "failed").indexOf(status)]);
				data.put("couponmoney", couponMoney(order));
				data.put("nursename", nurse.getString("name"));
				data.put("nursephone", nurse.getString("phone"));
				data.put("totalcount", count(order));
				return data;
			}
		});

		// The interview did not pass: the order ends and frees the nanny's date.
		server.register("unsuccess.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				JSONObject order = order(user(p), p.get("orderno"));
				if (!"interview".equals(order.getString("status"))) {
					throw new Failure("101", "订单不在面试中");
				}
				order.put("status", "failed");
				release(order);
				return new JSONObject();
			}
		});

		// Only an unpaid or failed order goes (success "1"); its coupon comes back.
		server.register("delorderform.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				JSONObject order = order(user(p), p.get("orderno"));
				JSONObject data = new JSONObject();
				if ("serving".equals(order.getString("status"))
						|| "finished".equals(order.getString("status"))) {
					data.put("success", "0");
					return data;
				}
				release(order);
				server.array("orders").remove(order);
				data.put("success", "1");
				return data;
			}
		});

		// type 1: usable, 2: expired, 0: used. The pay screen adds the order's profession and
		// money: only coupons for that service, cash ones only from their least amount.
		server.register("couponlist.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				String uid = user(p);
				String type = p.get("type");
				JSONArray list = new JSONArray();
				for (Object o : server.array("coupons")) {
					JSONObject coupon = (JSONObject) o;
					String state = !Accounts.empty(coupon.getString("orderno")) ? "0"
							: expired(coupon) ? "2" : "1";
					if (uid.equals(coupon.getString("uid")) && state.equals(type)
							&& fits(coupon, p.get("profession"), p.get("money"))) {
						JSONObject item = new JSONObject(true);
						for (String key : new String[] { "id", "profession", "expiretime", "type", "money",
								"lowest" }) {
							item.put(key, coupon.getString(key));
						}
						list.add(item);
					}
				}
				return StubServer.list(list);
			}
		});

		// Binds a usable coupon to an unpaid order of the user; the coupon is then used.
		server.register("consumecoupon.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				String uid = user(p);
				JSONObject order = order(uid, p.get("orderno"));
				JSONObject coupon = null;
				for (Object o : server.array("coupons")) {
					JSONObject each = (JSONObject) o;
					if (each.getString("id").equals(p.get("couponid")) && uid.equals(each.getString("uid"))) {
						coupon = each;
					}
				}
				if (coupon == null || !Accounts.empty(coupon.getString("orderno")) || expired(coupon)
						|| !fits(coupon, order.getString("profession"), order.getString("money"))) {
					throw new Failure("101", "优惠券不可用");
				}
				if (!UNPAID.contains(order.getString("status"))
						|| !Accounts.empty(order.getString("couponid"))) {
					throw new Failure("101", "订单不能使用优惠券");
				}
				coupon.put("orderno", order.getString("orderno"));
				order.put("couponid", coupon.getString("id"));
				return new JSONObject();
			}
		});
	}

	/** The uid that the request names, which must be a user's. */
	private String user(Map<String, String> p) throws Failure {
		if (accounts.user(p.get("uid")) == null) {
			throw new Failure("102", "请先登录");
		}
		return p.get("uid");
	}

	private JSONObject order(String uid, String orderno) throws Failure {
		for (Object o : server.array("orders")) {
			JSONObject order = (JSONObject) o;
			if (order.getString("orderno").equals(orderno) && uid.equals(order.getString("uid"))) {
				return order;
			}
		}
		throw new Failure("101", "没有这个订单");
	}

	private String newOrderno() {
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		for (int n = server.array("orders").size() + 1;; n++) {
			String orderno = day + String.format(Locale.ROOT, "%04d", n);
			boolean taken = false;
			for (Object o : server.array("orders")) {
				taken |= orderno.equals(((JSONObject) o).getString("orderno"));
			}
			if (!taken) {
				return orderno;
			}
		}
	}

	/** The number of services of the order: its times, or its days for a package of days. */
	private static String count(JSONObject order) {
		return "0".equals(order.getString("times")) ? order.getString("days") : order.getString("times");
	}

	private boolean reviewed(JSONObject order) {
		for (Object o : server.array("reviews")) {
			if (order.getString("orderno").equals(((JSONObject) o).getString("orderno"))) {
				return true;
			}
		}
		return false;
	}

	private JSONObject coupon(String id) {
		for (Object o : server.array("coupons")) {
			if (((JSONObject) o).getString("id").equals(id)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** What the order's coupon takes off: a cash coupon its money, a discount the rest. */
	private String couponMoney(JSONObject order) {
		JSONObject coupon = coupon(order.getString("couponid"));
		if (coupon == null) {
			return "0";
		}
		BigDecimal coupons = new BigDecimal(coupon.getString("money"));
		if ("zhekou".equals(coupon.getString("type"))) {
			BigDecimal money = new BigDecimal(order.getString("money"));
			coupons = money.subtract(money.multiply(coupons).divide(BigDecimal.TEN));
		}
		return coupons.stripTrailingZeros().toPlainString();
	}

	/** Gives the order's coupon back. */
	private void release(JSONObject order) {
		JSONObject coupon = coupon(order.getString("couponid"));
		if (coupon != null) {
			coupon.put("orderno", "");
			order.put("couponid", "");
		}
	}

	private static boolean expired(JSONObject coupon) {
		return coupon.getString("expiretime").compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0;
	}

	private static boolean fits(JSONObject coupon, String profession, String money) {
		if (!Accounts.empty(profession) && !profession.equals(coupon.getString("profession"))) {
			return false;
		}
		return Accounts.empty(money) || !"xianjin".equals(coupon.getString("type"))
				|| new BigDecimal(coupon.getString("lowest")).compareTo(new BigDecimal(money)) <= 0;
	}
}
