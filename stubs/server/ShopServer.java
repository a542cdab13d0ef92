// Replacement of the shop's SOAP web service for development and tests: one JDK-only program that
// answers POST /WebService.asmx (SOAP 1.1, namespace http://tempuri.org/) for every method the app
// calls with <{Method}Result>{"State":…,"Msg":…,"Data":…}</{Method}Result>, computed from an in-memory
// shop seeded from shop-data.txt beside it (carts, orders, collects, addresses, bonuses, balance,
// password and feedback are kept while it runs), GET /apk/version.xml for the update check, and GET
// of the pictures the seed names (goods pictures, data/afficheimg/ + ad code: a solid-colour PNG each,
// made when asked) and of uploaded avatars. The app's fixed image hosts reach it as an HTTP proxy
// (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT): it answers absolute-URI requests by their path.
// Run: java stubs/server/ShopServer.java PORT [DATAFILE]; tests: ShopServer.start(0, path).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ShopServer {
	static final String NS = "http://tempuri.org/", XML = "text/xml; charset=utf-8";

	static class Goods { int id, cat, brand, promoteNum, clicks; String name, sn; double shop, market, promote, member; long pStart, pEnd, added; List<String> pics; }
	static class Region { int id, parent, type; String name, agency; }
	static class User { int id, rank, points, addressId; String name, password, email, mobile, photo, openid = ""; double money; LocalDate signed; }
	static class Address { int id, user, isDefault; String consignee, tel, city, district, address; }
	static class Act { int id, type, ext; String name; double min; List<Integer> goods; Map<Integer, Double> items; }
	static class Line { int rec, user, goods, number, isGift, actType; String session; double price; }
	static class Order { int id, user; String sn, consignee, tel, address; double amount; long time; List<Line> lines = new ArrayList<>(); }
	static class Comment { int id, goods, rank; String user, content, reply; long time; }
	static class Card { String password; double value; boolean used; }
	static class BonusType { String name; double money, min; long end; }
	static class Bonus { int id, type, user; String sn; boolean used; }

	private final HttpServer http;
	private final long started = now();
	private String version = "1";
	final Map<Integer, int[]> cats = new LinkedHashMap<>(); // id -> {id, parent}
	final Map<Integer, String> catNames = new HashMap<>(), brands = new HashMap<>(), attrs = new LinkedHashMap<>();
	final Map<Integer, Goods> goods = new LinkedHashMap<>();
	final Map<Integer, String[]> gattrs = new LinkedHashMap<>(); // goods_attr_id -> {goods, attr, value}
	final Map<Integer, Region> regions = new LinkedHashMap<>();
	final Map<Integer, Map<Integer, Integer>> stock = new HashMap<>(); // agency -> goods -> number
	final Map<Integer, User> users = new LinkedHashMap<>();
	final Map<Integer, Address> addresses = new LinkedHashMap<>();
	final Map<Integer, Act> acts = new LinkedHashMap<>();
	final List<String> keywords = new ArrayList<>();
	final List<Comment> comments = new ArrayList<>();
	final List<String[]> ads = new ArrayList<>();
	final Map<String, Card> cards = new HashMap<>();
	final Map<Integer, BonusType> bonusTypes = new HashMap<>();
	final List<Bonus> bonuses = new ArrayList<>();
	final Map<String, List<Line>> carts = new HashMap<>();
	final List<Order> orders = new ArrayList<>();
	final Map<Integer, Set<Integer>> collects = new HashMap<>();
	final Map<Integer, List<Object[]>> accountLog = new HashMap<>(); // user -> {time, payment, amount}
	final List<Map<String, String>> feedback = new ArrayList<>();
	final Map<String, byte[]> avatars = new HashMap<>(); // path -> uploaded image
	private final Random random = new Random();
	private int nextRec = 1, nextOrder = 1, nextAddress = 1, nextUser = 1;

	public static void main(String[] args) {
		ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				Paths.get(args.length > 1 ? args[1] : "stubs/server/shop-data.txt"));
		System.out.println("ShopServer: http://localhost:" + s.port() + "/WebService.asmx");
	}

	/** Loads the data file and serves on port (0 = a free port). */
	public static ShopServer start(int port, Path dataFile) {
		try {
			return new ShopServer(port, dataFile);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() { return http.getAddress().getPort(); }

	public void stop() { http.stop(0); }

	private ShopServer(int port, Path dataFile) throws IOException {
		load(dataFile);
		http = HttpServer.create(new InetSocketAddress(port), 0);
		http.createContext("/", ex -> {
			try {
				handle(ex);
			} catch (Exception e) {
				// Every fault here carries faultcode soap:Client, even for an exception thrown
				// while answering, whereas an ASP.NET web service reports that case as
				// soap:Server.
				send(ex, 500, XML, fault(String.valueOf(e)));
			} finally {
				ex.close();
			}
		});
		http.start();
	}

	// HTTP and SOAP

	private void handle(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath(), verb = ex.getRequestMethod();
		if (verb.equals("GET") && path.equals("/apk/version.xml")) {
			String host = ex.getRequestHeaders().getFirst("Host");
			send(ex, 200, XML, "<?xml version=\"1.0\" encoding=\"utf-8\"?><update><androidversion>"
					+ version + "</androidversion><androidurl>http://" + (host == null ? "localhost:" + port() : host)
					+ "/apk/mouth.apk</androidurl></update>");
			return;
		}
		byte[] picture = verb.equals("GET") ? picture(path.substring(1)) : null;
		if (picture != null) {
			send(ex, 200, "image/png", picture);
			return;
		}
		// A GET of /WebService.asmx gets 404 here, whereas an ASP.NET .asmx service answers it
		// with its help page, or with its WSDL when ?wsdl is added.
		if (!verb.equals("POST") || !path.equalsIgnoreCase("/WebService.asmx")) {
			send(ex, 404, "text/plain; charset=utf-8", "not found");
			return;
		}
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		NodeList found = f.newDocumentBuilder().parse(new ByteArrayInputStream(ex.getRequestBody().readAllBytes()))
				.getElementsByTagNameNS(NS, "*");
		String method = null;
		Map<String, String> params = new LinkedHashMap<>();
		if (found.getLength() > 0) {
			Element m = (Element) found.item(0);
			method = m.getLocalName();
			for (Node c = m.getFirstChild(); c != null; c = c.getNextSibling()) {
				if (c instanceof Element && !"true".equals(((Element) c).getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil")))
					params.put(c.getLocalName(), c.getTextContent());
			}
		} else if (ex.getRequestHeaders().getFirst("SOAPAction") != null) {
			method = ex.getRequestHeaders().getFirst("SOAPAction").replace("\"", "").replace(NS, "");
		}
		String json = method == null ? null : call(method, params);
		if (json == null) {
			send(ex, 500, XML, fault("Unknown method: " + method));
			return;
		}
		send(ex, 200, XML, "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope"
				+ " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body><" + method + "Response xmlns=\"" + NS + "\"><"
				+ method + "Result>" + xml(json) + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>");
	}

	private static String fault(String msg) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + xml(msg)
				+ "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// methods

	/**
	 * Runs a web service method as POST /WebService.asmx does and returns its JSON text, or null for
	 * an unknown method. Parameters are the SOAP body's texts by name.
	 */
	public synchronized String call(String method, Map<String, String> params) {
		Map<String, String> p = params == null ? Map.of() : params;
		try {
			return dispatch(method, p);
		} catch (RuntimeException e) {
			System.err.println("ShopServer " + method + " " + p + ": " + e);
			return fail("参数错误");
		}
	}

	private String dispatch(String m, Map<String, String> p) {
		switch (m) {
		// goods and categories
		case "S_Ad": {
			List<Object> l = new ArrayList<>();
			for (String[] a : ads)
				if (a[1].equals(s(p, "isapp_position")))
					l.add(obj("ad_id", Integer.parseInt(a[0]), "ad_name", a[2], "ad_code", a[3], "shopid_str", a[4], "isapp_position", Integer.parseInt(a[1])));
			return ok(l);
		}
		case "S_Commodity": {
			List<Goods> l;
			if (!s(p, "GoodsIds").isEmpty())
				l = ids(s(p, "GoodsIds")).stream().map(goods::get).filter(Objects::nonNull).collect(Collectors.toList());
			else if (i(p, "ad") == 2)
				l = select(g -> g.promote > 0 && now() > g.pStart && now() < g.pEnd);
			else if (i(p, "ad") == 6)
				l = select(g -> g.member > 0);
			else
				l = select(g -> true);
			return ok(rows(page(l, i(p, "Page"), i(p, "Count"))));
		}
		case "S_CommodityClassify": {
			List<Object> l = new ArrayList<>();
			for (int[] c : cats.values())
				if (c[1] == i(p, "Parent_ID")) l.add(obj("cat_id", c[0], "cat_name", catNames.get(c[0]), "parent_id", c[1]));
			return ok(l);
		}
		case "S_CommodityMessage": {
			Set<Integer> tree = subtree(i(p, "Parent_ID"));
			List<Goods> l = select(g -> tree.contains(g.cat));
			sort(l, s(p, "Sort"), s(p, "Sortord").equalsIgnoreCase("desc"));
			return ok(rows(page(l, i(p, "Page"), i(p, "Count"))));
		}
		case "S_GetCategoryAttList": {
			Set<Integer> tree = subtree(i(p, "CateId"));
			int brand = i(p, "BrandId");
			List<Goods> l = select(g -> tree.contains(g.cat) && (brand == 0 || g.brand == brand));
			List<Object> out = new ArrayList<>(), brandData = new ArrayList<>(), prices = new ArrayList<>();
			Set<Integer> seen = new HashSet<>();
			double max = 0;
			for (Goods g : l) {
				if (seen.add(g.brand) && brands.containsKey(g.brand))
					brandData.add(obj("attr_id", "0", "attr_value", brands.get(g.brand), "goods_attr_id", String.valueOf(g.brand)));
				max = Math.max(max, g.shop);
			}
			out.add(obj("itemId", "0", "itemName", "品牌", "itemData", json(brandData)));
			prices.add(obj("start", "0", "end", "0"));
			int[] bounds = { 0, 50, 100, 200, 500, 1000, 2000, 5000, 10000 };
			for (int k = 0; k + 1 < bounds.length && bounds[k] < max; k++)
				prices.add(obj("start", String.valueOf(bounds[k]), "end", String.valueOf(bounds[k + 1])));
			out.add(obj("itemId", "0", "itemName", "价格", "itemData", json(prices)));
			for (Map.Entry<Integer, String> a : attrs.entrySet()) {
				List<Object> values = new ArrayList<>();
				Set<String> names = new HashSet<>();
				for (Map.Entry<Integer, String[]> ga : gattrs.entrySet()) {
					String[] v = ga.getValue();
					if (Integer.parseInt(v[1]) == a.getKey() && l.contains(goods.get(Integer.parseInt(v[0]))) && names.add(v[2]))
						values.add(obj("attr_id", String.valueOf(a.getKey()), "attr_value", v[2], "goods_attr_id", String.valueOf(ga.getKey())));
				}
				if (!values.isEmpty())
					out.add(obj("itemId", String.valueOf(a.getKey()), "itemName", a.getValue(), "itemData", json(values)));
			}
			return ok(out);
		}
		case "S_GetCategoryGoods": {
			Set<Integer> tree = subtree(i(p, "CategoryId"));
			int brand = i(p, "BrandId");
			double min = d(p, "MinPrice"), max = d(p, "MaxPrice");
			List<String[]> filters = new ArrayList<>();
			for (String pair : s(p, "FilterAttr").split("\\.")) {
				String[] kv = pair.split(":");
				if (kv.length == 2) {
					String[] v = gattrs.get(Integer.parseInt(kv[1].trim()));
					filters.add(new String[] { kv[0].trim(), v == null ? null : v[2] });
				}
			}
			List<Goods> l = select(g -> tree.contains(g.cat) && (brand == 0 || g.brand == brand) && g.shop >= min
					&& (max == 0 || g.shop <= max) && filters.stream().allMatch(fl -> hasAttr(g, Integer.parseInt(fl[0]), fl[1])));
			sort(l, s(p, "OrderBy"), s(p, "Sort").equalsIgnoreCase("true") || s(p, "Sort").equalsIgnoreCase("desc"));
			return okOrEmpty(rows(page(l, Math.max(1, i(p, "Page")), i(p, "PageSize"))));
		}
		case "S_GetFavourableMark": {
			List<Object> l = new ArrayList<>();
			for (int id : ids(s(p, "GoodsIds")))
				for (Act a : actsOf(id))
					l.add(obj("GoodsId", id, "act_type", a.type, "act_type_ext", a.ext, "min_amount", (int) a.min));
			return ok(l);
		}
		case "S_GetFavourableList": {
			List<Object> l = new ArrayList<>();
			for (Act a : acts.values())
				if (a.type == 0 && (s(p, "GoodsId").isEmpty() || a.goods.contains(i(p, "GoodsId"))))
					l.add(obj("act_id", a.id, "act_name", a.name, "min_amount", a.min, "gift", gifts(a)));
			return ok(l);
		}
		case "S_GetPackageGoodsList": {
			List<Object> l = new ArrayList<>();
			for (Act a : acts.values()) {
				if (a.type != 100 || !(s(p, "GoodsId").isEmpty() || a.goods.contains(i(p, "GoodsId")))) continue;
				List<Object> gl = new ArrayList<>();
				double market = 0, price = 0;
				for (Map.Entry<Integer, Double> e : a.items.entrySet()) {
					Goods g = goods.get(e.getKey());
					market += g.market;
					price += e.getValue();
					gl.add(obj("goods_id", g.id, "goods_name", g.name, "rank_price", money(e.getValue()), "market_price", money(g.market), "goods_thumb", g.pics.get(0)));
				}
				l.add(obj("act_id", a.id, "act_name", a.name, "market_package", money(market), "package_price", money(price), "goods_list", gl));
			}
			return ok(l);
		}
		case "S_CommodityDetail": {
			Goods g = goods.get(i(p, "Goods_ID"));
			if (g == null) return fail("商品不存在");
			List<Object> pics = new ArrayList<>(), at = new ArrayList<>();
			for (String pic : g.pics)
				pics.add(obj("img_url", pic));
			for (String[] v : gattrs.values())
				if (Integer.parseInt(v[0]) == g.id)
					at.add(obj("attr_name", attrs.get(Integer.parseInt(v[1])), "attr_value", v[2]));
			OptionalDouble star = comments.stream().filter(c -> c.goods == g.id).mapToInt(c -> c.rank).average();
			return ok(obj("isAttention", collects.getOrDefault(i(p, "User_ID"), Set.of()).contains(g.id) ? 1 : 0,
					"starlevel", star.isPresent() ? String.format(Locale.ROOT, "%.1f", star.getAsDouble()) : "", "picturelist", pics, "attribute", at));
		}
		case "S_AddGoodsClick": {
			Goods g = goods.get(i(p, "Goods_ID"));
			if (g == null) return fail("商品不存在");
			g.clicks++;
			return ok("");
		}
		case "S_CommentList": {
			List<Object> l = new ArrayList<>();
			List<Comment> cs = comments.stream().filter(c -> c.goods == i(p, "Goods_ID")).sorted((a, b) -> Long.compare(b.time, a.time)).collect(Collectors.toList());
			for (Comment c : page(cs, i(p, "Page"), i(p, "Count")))
				l.add(obj("comment_id", c.id, "user_name", c.user, "content", c.content, "comment_rank", c.rank, "add_time", date(c.time, "yyyy-MM-dd"), "re_content", c.reply));
			return okOrEmpty(l);
		}
		case "S_Keywords": {
			List<Object> l = new ArrayList<>();
			for (String k : keywords)
				l.add(obj("keyword", k));
			return ok(l);
		}
		case "S_SearchGoods": {
			String k = s(p, "Keywords").toLowerCase(Locale.ROOT);
			return okOrEmpty(rows(page(select(g -> g.name.toLowerCase(Locale.ROOT).contains(k)), i(p, "Page"), i(p, "Count"))));
		}
		// regions and stock
		case "S_Cascade": {
			List<Object> l = new ArrayList<>();
			for (Region r : regions.values())
				if (r.parent == i(p, "Parent_ID") && (s(p, "Region_Type").isEmpty() || r.type == i(p, "Region_Type")))
					l.add(obj("region_id", r.id, "parent_id", r.parent, "region_name", r.name, "region_type", String.valueOf(r.type), "agency_id", r.agency));
			return ok(l);
		}
		case "S_GpsEntrepot": {
			Region r = regions.get(i(p, "region_id"));
			if (r == null)
				r = regions.values().stream().filter(x -> x.name.equals(s(p, "Region_Name"))).findFirst().orElse(null);
			String agency = agencyUnder(r);
			return agency == null ? fail("该地区暂无仓库") : ok(List.of(obj("agency_id", Integer.parseInt(agency))));
		}
		case "S_StockLevel": {
			Goods g = goods.get(i(p, "Goods_ID"));
			int agency = i(p, "Agency_ID");
			if (g == null || agency != 0 && !stock.containsKey(agency)) return fail(g == null ? "商品不存在" : "仓库不存在");
			return ok(obj("presenttime", now(), "goods_number", stockOf(g.id, agency), "promote_start_date", g.pStart,
					"promote_end_date", g.pEnd, "is_promote", g.promote > 0 ? 1 : 0, "promote_num", g.promoteNum));
		}
		// collects
		case "S_CollectGoods":
		case "S_CallOffCollectGoods": {
			User u = users.get(i(p, "UserID"));
			Goods g = goods.get(i(p, "Goods_ID"));
			if (u == null || g == null) return fail(u == null ? "用户不存在" : "商品不存在");
			Set<Integer> set = collects.computeIfAbsent(u.id, k -> new LinkedHashSet<>());
			if (m.equals("S_CollectGoods")) {
				set.add(g.id);
				return res(1, "收藏成功", "");
			}
			return set.remove(g.id) ? res(1, "取消收藏成功", "") : fail("未收藏该商品");
		}
		case "S_CollectGoodsList": {
			User u = users.get(i(p, "UserID"));
			if (u == null) return fail("用户不存在");
			return ok(rows(collects.getOrDefault(u.id, Set.of()).stream().map(goods::get).collect(Collectors.toList())));
		}
		// cart
		case "N_GetCart": {
			List<Line> c = cart(p);
			List<Object> items = new ArrayList<>(), favs = new ArrayList<>();
			double total = goodsTotal(c);
			Set<Act> gifts = new LinkedHashSet<>();
			for (Line l : c) {
				items.add(line(l));
				if (l.isGift == 0) {
					for (Act a : actsOf(l.goods))
						if (a.type == 0)
							gifts.add(a);
				}
			}
			for (Act a : gifts)
				favs.add(obj("act_id", a.id, "act_name", a.name, "min_amount", a.min, "available", total >= a.min, "gift", gifts(a)));
			return ok(obj("Cart", obj("cart_item", items), "FavourableList", favs));
		}
		case "N_AddCart": {
			Goods g = goods.get(i(p, "GoodsId"));
			if (g == null) return fail("商品不存在");
			if (i(p, "GoodsNum") < 1) return fail("购买数量错误");
			List<Line> c = cart(p);
			Line l = c.stream().filter(x -> x.goods == g.id && x.isGift == 0 && x.actType != 100).findFirst().orElse(null);
			int rank = i(p, "UserRank"), want = (l == null ? 0 : l.number) + i(p, "GoodsNum");
			String err = checkQuantity(g, want, i(p, "AgencyId"), rank);
			if (err != null) return fail(err);
			if (l == null) c.add(l = newLine(p, g.id, 0, actsOf(g.id).stream().filter(a -> a.type != 100).mapToInt(a -> a.type).findFirst().orElse(-1)));
			l.number = want;
			l.price = price(g, rank);
			return res(1, "已加入购物车", "");
		}
		case "N_UpdateCart": {
			Line l = findLine(i(p, "RecId"));
			if (l == null) return fail("购物车中没有该商品");
			int want = i(p, "GoodsNumber");
			String err = want < 1 ? "购买数量错误" : checkQuantity(goods.get(l.goods), want, i(p, "AgencyId"), l.isGift == 0 && l.actType != 100 ? i(p, "UserRank") : -1);
			if (err != null) return fail(err);
			l.number = want;
			if (l.isGift == 0 && l.actType != 100)
				l.price = price(goods.get(l.goods), i(p, "UserRank"));
			return res(1, "购物车已更新", "");
		}
		case "N_DropGoodsIds": {
			List<Integer> recs = ids(s(p, "RecIds"));
			for (List<Line> c : carts.values())
				c.removeIf(l -> recs.contains(l.rec));
			return res(1, "删除成功", "");
		}
		case "N_AddFavourable": {
			Act a = acts.get(i(p, "ActId"));
			if (a == null || a.type != 0) return fail("活动不存在");
			Double price = a.items.get(i(p, "GiftId"));
			if (price == null) return fail("赠品不存在");
			List<Line> c = cart(p);
			if (c.stream().anyMatch(l -> l.isGift == a.id && l.goods == i(p, "GiftId"))) return res(1, "赠品已在购物车中", "");
			if (goodsTotal(c) < a.min)
				return fail("购物车商品未满" + money(a.min) + "元，不能领取赠品");
			Line l = newLine(p, i(p, "GiftId"), a.id, 0);
			l.number = 1;
			l.price = price;
			c.add(l);
			return res(1, "赠品已加入购物车", "");
		}
		case "N_PackageToCart": {
			Act a = acts.get(i(p, "PackageId"));
			if (a == null || a.type != 100)
				a = acts.get(i(p, "ActId"));
			if (a == null || a.type != 100) return res(0, "套餐不存在", "套餐不存在");
			int n = s(p, "PackageNumber").isEmpty() ? 1 : i(p, "PackageNumber");
			List<Line> c = cart(p);
			for (int id : a.items.keySet()) {
				Line l = c.stream().filter(x -> x.goods == id && x.actType == 100).findFirst().orElse(null);
				if ((l == null ? 0 : l.number) + n > stockOf(id, i(p, "AgencyId"))) return res(0, "库存不足", "库存不足");
			}
			for (Map.Entry<Integer, Double> e : a.items.entrySet()) {
				Line l = c.stream().filter(x -> x.goods == e.getKey() && x.actType == 100).findFirst().orElse(null);
				if (l == null) c.add(l = newLine(p, e.getKey(), 0, 100));
				l.number += n;
				l.price = e.getValue();
			}
			return res(1, "套餐已加入购物车", "");
		}
		// orders
		case "N_OrderSubmit": {
			User u = users.get(i(p, "UserId"));
			Address a = addresses.get(i(p, "AddressId"));
			if (u == null) return fail("请先登录");
			if (a == null || a.user != u.id) return fail("收货地址不存在");
			Object parsed = new JsonReader(s(p, "GoodsList")).value();
			if (!(parsed instanceof List) || ((List<?>) parsed).isEmpty()) return fail("没有要结算的商品");
			Order o = new Order();
			List<Line> c = cart(p);
			for (Object item : (List<?>) parsed) {
				Map<?, ?> it = (Map<?, ?>) item;
				Line l = new Line();
				l.goods = Integer.parseInt(String.valueOf(it.get("goods_id")));
				l.number = Integer.parseInt(String.valueOf(it.get("goods_number")));
				l.rec = it.get("rec_id") == null ? 0 : Integer.parseInt(String.valueOf(it.get("rec_id")));
				if (!goods.containsKey(l.goods) || l.number < 1) return fail("商品信息错误");
				Line inCart = c.stream().filter(x -> l.rec != 0 && x.rec == l.rec).findFirst().orElse(null);
				l.price = inCart != null ? inCart.price : price(goods.get(l.goods), u.rank);
				o.lines.add(l);
				o.amount += l.number * l.price;
			}
			for (Line l : o.lines)
				c.removeIf(x -> l.rec != 0 && x.rec == l.rec);
			o.id = nextOrder++;
			o.user = u.id;
			o.sn = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%05d", o.id);
			o.amount = round2(o.amount);
			o.time = now();
			o.consignee = a.consignee;
			o.tel = a.tel;
			o.address = regionName(a.city) + regionName(a.district) + a.address;
			orders.add(o);
			return res(1, "订单提交成功", obj("order_id", o.id, "order_sn", o.sn, "goods_amount", String.valueOf(o.amount)));
		}
		case "S_Orders": {
			List<Object> l = new ArrayList<>();
			for (int k = orders.size() - 1; k >= 0; k--) {
				Order o = orders.get(k);
				if (o.user == i(p, "UserID"))
					l.add(obj("order_id", o.id, "order_sn", o.sn, "goods_amount", String.valueOf(o.amount), "add_time", date(o.time, "yyyy-MM-dd HH:mm"),
							"order_status", 0, "shipping_status", 0, "pay_status", 0, "consignee", o.consignee, "tel", o.tel, "address", o.address));
			}
			return okOrEmpty(l);
		}
		case "S_OrdersDetail": {
			Order o = orders.stream().filter(x -> x.id == i(p, "Order_ID")).findFirst().orElse(null);
			if (o == null) return fail("订单不存在");
			List<Object> l = new ArrayList<>();
			for (Line x : o.lines) {
				Goods g = goods.get(x.goods);
				l.add(obj("goods_id", g.id, "goods_sn", g.sn, "goods_name", g.name, "goods_number", x.number, "goods_price", money(x.price),
						"market_price", money(g.market), "goods_thumb", g.pics.get(0), "goods_img", g.pics.get(0)));
			}
			return ok(l);
		}
		// users
		case "S_Login": {
			String n = s(p, "UserName");
			User u = users.values().stream().filter(x -> n.equals(x.name) || n.equals(x.email) || n.equals(x.mobile)).findFirst().orElse(null);
			if (u == null || !u.password.equals(s(p, "PassWord"))) return fail("用户名或密码错误");
			return res(1, "登录成功", userInfo(u));
		}
		case "S_ThirdPartyLogin": {
			String key = s(p, "UserName");
			if (key.isEmpty()) return fail("登录失败");
			User u = users.values().stream().filter(x -> key.equals(x.openid)).findFirst().orElse(null);
			if (u == null) {
				u = new User();
				u.id = nextUser++;
				u.openid = key;
				u.name = s(p, "MajorKey").isEmpty() ? key : s(p, "MajorKey");
				u.password = UUID.randomUUID().toString();
				u.email = u.mobile = "";
				u.photo = s(p, "PhotoUrl");
				u.rank = 1;
				users.put(u.id, u);
			}
			return res(1, "登录成功", userInfo(u));
		}
		case "S_GetUserInfo": {
			User u = users.get(i(p, "UserId"));
			return u == null ? fail("用户不存在") : ok(List.of(obj("pay_points", String.valueOf(u.points), "user_money", money(u.money))));
		}
		case "S_Signin": {
			User u = users.get(i(p, "UserID"));
			if (u == null) return fail("用户不存在");
			if (LocalDate.now().equals(u.signed)) return fail("今天已经签到过了");
			u.signed = LocalDate.now();
			u.points += 10;
			return res(1, "签到成功，获得10积分", "");
		}
		case "S_UpdateHeadPortrait": {
			Object parsed = new JsonReader(s(p, "json")).value();
			Map<?, ?> it = parsed instanceof List && !((List<?>) parsed).isEmpty() ? (Map<?, ?>) ((List<?>) parsed).get(0) : Map.of();
			User u = users.get(Integer.parseInt(String.valueOf(it.get("User_ID"))));
			String img = String.valueOf(it.get("ImgStr")).replaceAll("\\s", "");
			if (u == null) return fail("用户不存在");
			byte[] bytes;
			try {
				bytes = Base64.getDecoder().decode(it.get("ImgStr") == null ? "" : img);
			} catch (IllegalArgumentException e) {
				return fail("头像数据错误");
			}
			if (bytes.length == 0) return fail("头像数据为空");
			u.photo = "data/avatar/" + u.id + "_" + now() + ".jpg";
			avatars.put(u.photo, bytes);
			return res(1, "头像上传成功", u.photo);
		}
		case "S_ChangePassword": {
			User u = users.get(i(p, "User_ID"));
			if (u == null || s(p, "Password").isEmpty()) return fail(u == null ? "用户不存在" : "密码不能为空");
			u.password = s(p, "Password");
			return res(1, "密码修改成功", "");
		}
		case "S_GetBackPassword": {
			String n = s(p, "User_Name");
			if (s(p, "Type").equals("mobile")) {
				User u = users.values().stream().filter(x -> n.equals(x.mobile)).findFirst().orElse(null);
				if (u == null) return fail("手机号未注册");
				return res(2, "验证码已发送", obj("user_id", String.valueOf(u.id), "verificationcode", String.format("%06d", random.nextInt(1000000))));
			}
			if (users.values().stream().noneMatch(x -> n.equals(x.email))) return fail("邮箱不存在");
			return res(1, "邮件已发送", "");
		}
		case "S_FeedBack": {
			if (s(p, "Title").isEmpty() || s(p, "Content").isEmpty()) return fail("标题和内容不能为空");
			feedback.add(new LinkedHashMap<>(p));
			return res(1, "反馈成功", "");
		}
		// addresses
		case "S_ShippingAddressList": {
			User u = users.get(i(p, "UserID"));
			if (u == null) return fail("用户不存在");
			List<Object> l = new ArrayList<>();
			for (Address a : addresses.values())
				if (a.user == u.id)
					l.add(obj("address_id", a.id, "user_id", a.user, "consignee", a.consignee, "tel", a.tel, "address", a.address, "city", a.city,
							"cityName", regionName(a.city), "district", a.district, "dinstrictName", regionName(a.district), "placename",
							regionName(a.district), "is_default", a.isDefault));
			return ok(l);
		}
		case "S_ShippingAddress":
		case "S_UpdateShippingAddress": {
			User u = users.get(i(p, "UserID"));
			boolean add = m.equals("S_ShippingAddress");
			Address a = add ? new Address() : addresses.get(i(p, "Address_ID"));
			if (u == null || a == null || !add && a.user != u.id) return fail(u == null ? "用户不存在" : "收货地址不存在");
			if (s(p, "Consignee").isEmpty() || s(p, "Tel").isEmpty() || s(p, "Address").isEmpty()) return fail("请填写完整的收货信息");
			a.consignee = s(p, "Consignee");
			a.tel = s(p, "Tel");
			a.city = s(p, "City");
			a.district = s(p, "District");
			a.address = s(p, "Address");
			if (!add) return res(1, "修改成功", "");
			a.id = nextAddress++;
			a.user = u.id;
			addresses.put(a.id, a);
			if (addresses.values().stream().noneMatch(x -> x.user == u.id && x.isDefault == 1))
				makeDefault(a);
			return res(1, "添加成功", String.valueOf(a.id));
		}
		case "S_DeleteShippingAddress":
		case "S_UpdateAddress": {
			User u = users.get(i(p, "UserID"));
			Address a = addresses.get(i(p, "Address_ID"));
			if (u == null || a == null || a.user != u.id) return fail(u == null ? "用户不存在" : "收货地址不存在");
			if (m.equals("S_UpdateAddress")) {
				makeDefault(a);
				return res(1, "已设为默认地址", "");
			}
			addresses.remove(a.id);
			if (a.isDefault == 1) {
				u.addressId = 0;
				addresses.values().stream().filter(x -> x.user == u.id).findFirst().ifPresent(this::makeDefault);
			}
			return res(1, "删除成功", "");
		}
		// balance and red envelopes
		case "S_VCardCharge": {
			User u = users.get(i(p, "User_ID"));
			Card card = cards.get(s(p, "CardNum"));
			if (u == null || card == null) return fail(u == null ? "用户不存在" : "充值卡不存在");
			if (!card.password.equals(s(p, "Password"))) return fail("充值卡密码错误");
			if (card.used) return fail("该充值卡已使用");
			card.used = true;
			u.money = round2(u.money + card.value);
			accountLog.computeIfAbsent(u.id, k -> new ArrayList<>()).add(new Object[] { now(), "充值卡充值", money(card.value) });
			return res(1, "充值成功", "");
		}
		case "S_AccountLog": {
			List<Object[]> logs = new ArrayList<>(accountLog.getOrDefault(i(p, "User_ID"), List.of()));
			Collections.reverse(logs);
			List<Object> l = new ArrayList<>();
			for (Object[] e : page(logs, i(p, "Page_Index"), i(p, "Page_Size")))
				l.add(obj("payment", e[1], "add_time", String.valueOf(e[0]), "amount", e[2]));
			return okOrEmpty(l);
		}
		case "S_BonusList": {
			List<Bonus> mine = bonuses.stream().filter(b -> b.user == i(p, "User_ID") && b.user != 0).sorted((a, b) -> b.id - a.id).collect(Collectors.toList());
			List<Object> l = new ArrayList<>();
			for (Bonus b : page(mine, i(p, "Page_Index"), i(p, "Page_Size"))) {
				BonusType t = bonusTypes.get(b.type);
				l.add(obj("bonus_id", b.id, "type_name", t.name, "type_money", money(t.money), "min_goods_amount", money(t.min), "bonus_sn", b.sn,
						"use_end_date", String.valueOf(t.end), "status", b.used ? "已使用" : "未使用"));
			}
			return okOrEmpty(l);
		}
		case "S_AddBonus": {
			User u = users.get(i(p, "User_ID"));
			Bonus b = bonuses.stream().filter(x -> x.sn.equals(s(p, "Bonus_SN"))).findFirst().orElse(null);
			if (u == null || b == null) return fail(u == null ? "用户不存在" : "红包序号不存在");
			if (b.user != 0) return fail("该红包已被领取");
			b.user = u.id;
			return res(1, "红包添加成功", "");
		}
		default:
			return null;
		}
	}

	// shop helpers

	/** An uploaded avatar's bytes, or a 64x64 PNG in the colour of the k-th picture the seed names; null for others. */
	private synchronized byte[] picture(String name) throws IOException {
		if (avatars.containsKey(name)) return avatars.get(name);
		List<String> names = new ArrayList<>();
		for (Goods g : goods.values())
			names.addAll(g.pics);
		for (String[] a : ads)
			names.add("data/afficheimg/" + a[3]);
		int k = names.indexOf(name);
		if (k < 0) return null;
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB(k * 0.618034f % 1, 0.5f, 0.9f);
		for (int x = 0; x < 64; x++)
			for (int y = 0; y < 64; y++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private List<Goods> select(Predicate<Goods> f) {
		return goods.values().stream().filter(f).collect(Collectors.toList());
	}

	private Set<Integer> subtree(int cat) {
		Set<Integer> s = new HashSet<>(List.of(cat));
		for (boolean grew = true; grew;) {
			grew = false;
			for (int[] c : cats.values())
				grew |= s.contains(c[1]) && s.add(c[0]);
		}
		return s;
	}

	private static void sort(List<Goods> l, String field, boolean desc) {
		Comparator<Goods> c;
		switch (field) {
		case "click_count": c = Comparator.comparingInt(g -> g.clicks); break;
		case "shop_price": c = Comparator.comparingDouble(g -> g.shop); break;
		case "last_update": case "add_time": c = Comparator.comparingLong(g -> g.added); break;
		default: c = Comparator.comparingInt(g -> g.id);
		}
		l.sort(desc ? c.reversed().thenComparingInt(g -> g.id) : c.thenComparingInt(g -> g.id));
	}

	private static <T> List<T> page(List<T> l, int page, int size) {
		if (size <= 0) return l;
		int from = (Math.max(page, 1) - 1) * size;
		return from >= l.size() ? List.of() : l.subList(from, Math.min(l.size(), from + size));
	}

	private boolean hasAttr(Goods g, int attr, String value) {
		return gattrs.values().stream().anyMatch(v -> Integer.parseInt(v[0]) == g.id && Integer.parseInt(v[1]) == attr && v[2].equals(value));
	}

	private List<Act> actsOf(int goodsId) {
		return acts.values().stream().filter(a -> a.goods.contains(goodsId)).collect(Collectors.toList());
	}

	private List<Object> gifts(Act a) {
		List<Object> l = new ArrayList<>();
		for (Map.Entry<Integer, Double> e : a.items.entrySet()) {
			Goods g = goods.get(e.getKey());
			l.add(obj("id", g.id, "name", g.name, "price", money(e.getValue()), "market_price", money(g.market), "shop_price", money(g.shop), "goods_thumb", g.pics.get(0)));
		}
		return l;
	}

	private List<Object> rows(List<Goods> l) {
		List<Object> out = new ArrayList<>();
		for (Goods g : l) {
			List<Act> a = actsOf(g.id);
			out.add(obj("goods_id", g.id, "goods_sn", g.sn, "goods_name", g.name, "goods_number", stockOf(g.id, 0), "goods_thumb", g.pics.get(0),
					"goods_img", g.pics.get(0), "brand_name", brands.getOrDefault(g.brand, ""), "market_price", g.market, "shop_price", g.shop,
					"shop_price2", g.shop, "promote_price", g.promote, "member_price", g.member, "is_promote", g.promote > 0 ? 1 : 0,
					"promote_num", g.promoteNum, "presenttime", now(), "promote_start_date", g.pStart, "promote_end_date", g.pEnd,
					"act_type", a.isEmpty() ? -1 : a.get(0).type, "act_id", a.isEmpty() ? 0 : a.get(0).id));
		}
		return out;
	}

	private boolean promoNow(Goods g, int rank) {
		return g.promote > 0 && now() > g.pStart && now() < g.pEnd && (g.promoteNum == 0 || rank >= 1);
	}

	/** Promote price in its window (no limit, or a member), a lower member price for members, else the shop price. */
	private double price(Goods g, int rank) {
		double p = promoNow(g, rank) ? g.promote : g.shop;
		return rank >= 1 && g.member > 0 && g.member < p ? g.member : p;
	}

	/** Null when want pieces are in stock at the agency and within the purchase limit (rank -1: no limit check). */
	private String checkQuantity(Goods g, int want, int agency, int rank) {
		if (want > stockOf(g.id, agency)) return "库存不足";
		if (rank >= 0 && promoNow(g, rank) && g.promoteNum > 0 && want > g.promoteNum) return "超过限购数量" + g.promoteNum + "件";
		return null;
	}

	/** Stock at the agency; agency 0 or unknown: the total over all agencies. */
	private int stockOf(int goodsId, int agency) {
		if (stock.containsKey(agency)) return stock.get(agency).getOrDefault(goodsId, 0);
		return stock.values().stream().mapToInt(s -> s.getOrDefault(goodsId, 0)).sum();
	}

	private String agencyUnder(Region r) {
		if (r == null) return null;
		if (r.type == 3) return r.agency.isEmpty() ? null : r.agency;
		for (Region c : regions.values()) {
			String a = c.parent == r.id ? agencyUnder(c) : null;
			if (a != null) return a;
		}
		return null;
	}

	private String regionName(String id) {
		Region r = id.matches("\\d+") ? regions.get(Integer.parseInt(id)) : null;
		return r == null ? "" : r.name;
	}

	/** The user's cart, or the session's for a guest; a signed-in user's cart takes in the session's guest lines. */
	private List<Line> cart(Map<String, String> p) {
		int u = i(p, "UserId");
		List<Line> c = carts.computeIfAbsent(u != 0 ? "u" + u : "s" + s(p, "SessionId"), k -> new ArrayList<>());
		List<Line> guest = u == 0 ? null : carts.remove("s" + s(p, "SessionId"));
		for (Line g : guest == null ? List.<Line>of() : guest) {
			Line same = c.stream().filter(x -> x.goods == g.goods && x.isGift == g.isGift && x.actType == g.actType).findFirst().orElse(null);
			if (same != null) {
				same.number += g.number;
				continue;
			}
			g.user = u;
			if (g.isGift == 0 && g.actType != 100 && users.containsKey(u))
				g.price = price(goods.get(g.goods), users.get(u).rank);
			c.add(g);
		}
		return c;
	}

	/** What a gift offer's min_amount is measured against: the cart's goods, gifts left out. */
	private static double goodsTotal(List<Line> c) {
		return c.stream().filter(l -> l.isGift == 0).mapToDouble(l -> l.price * l.number).sum();
	}

	private Line newLine(Map<String, String> p, int goodsId, int isGift, int actType) {
		Line l = new Line();
		l.rec = nextRec++;
		l.user = i(p, "UserId");
		l.session = s(p, "SessionId");
		l.goods = goodsId;
		l.isGift = isGift;
		l.actType = actType;
		return l;
	}

	private Line findLine(int rec) {
		return carts.values().stream().flatMap(List::stream).filter(l -> l.rec == rec).findFirst().orElse(null);
	}

	private Map<String, Object> line(Line l) {
		Goods g = goods.get(l.goods);
		return obj("rec_id", l.rec, "user_id", l.user, "session_id", l.session, "goods_id", g.id, "goods_sn", g.sn, "goods_name", g.name,
				"goods_number", l.number, "goods_price", money(l.price), "market_price", money(g.market), "goods_img", g.pics.get(0),
				"goods_thumb", g.pics.get(0), "is_gift", l.isGift, "is_promote", g.promote > 0 ? 1 : 0, "presenttime", now(),
				"promote_start_date", g.pStart, "promote_end_date", g.pEnd, "promote_num", g.promoteNum, "act_type", l.actType);
	}

	private Map<String, Object> userInfo(User u) {
		return obj("user_id", u.id, "user_name", u.name, "email", u.email, "user_photo", u.photo, "user_rank", u.rank, "address_id", u.addressId,
				"user_money", u.money, "pay_points", u.points, "isSignin", LocalDate.now().equals(u.signed) ? 1 : 0);
	}

	private void makeDefault(Address a) {
		for (Address x : addresses.values())
			if (x.user == a.user)
				x.isDefault = x == a ? 1 : 0;
		users.get(a.user).addressId = a.id;
	}

	// seed file

	private void load(Path file) throws IOException {
		for (String raw : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (raw.isBlank() || raw.startsWith("#")) continue;
			String[] f = raw.split("\\|", -1);
			switch (f[0]) {
			case "version": version = f[1]; break;
			case "cat": cats.put(n(f[1]), new int[] { n(f[1]), n(f[2]) }); catNames.put(n(f[1]), f[3]); break;
			case "brand": brands.put(n(f[1]), f[2]); break;
			case "attr": attrs.put(n(f[1]), f[2]); break;
			case "goods": {
				Goods g = new Goods();
				g.id = n(f[1]); g.cat = n(f[2]); g.brand = n(f[3]); g.name = f[4]; g.sn = f[5];
				g.shop = Double.parseDouble(f[6]); g.market = Double.parseDouble(f[7]); g.promote = Double.parseDouble(f[8]); g.member = Double.parseDouble(f[9]);
				g.pStart = time(f[10]); g.pEnd = time(f[11]); g.promoteNum = n(f[12]); g.clicks = n(f[13]); g.added = time(f[14]);
				g.pics = List.of(f[15].split(","));
				goods.put(g.id, g);
				break;
			}
			case "gattr": gattrs.put(n(f[1]), new String[] { f[2], f[3], f[4] }); break;
			case "region": {
				Region r = new Region();
				r.id = n(f[1]); r.parent = n(f[2]); r.name = f[3]; r.type = n(f[4]); r.agency = f[5];
				regions.put(r.id, r);
				break;
			}
			case "stock": {
				Map<Integer, Integer> s = stock.computeIfAbsent(n(f[1]), k -> new HashMap<>());
				for (String e : f[2].split(","))
					s.put(n(e.split(":")[0]), n(e.split(":")[1]));
				break;
			}
			case "user": {
				User u = new User();
				u.id = n(f[1]); u.name = f[2]; u.password = f[3]; u.email = f[4]; u.mobile = f[5]; u.money = Double.parseDouble(f[6]);
				u.points = n(f[7]); u.rank = n(f[8]); u.photo = f[9];
				users.put(u.id, u);
				nextUser = Math.max(nextUser, u.id + 1);
				break;
			}
			case "address": {
				Address a = new Address();
				a.id = n(f[1]); a.user = n(f[2]); a.consignee = f[3]; a.tel = f[4]; a.city = f[5]; a.district = f[6]; a.address = f[7];
				addresses.put(a.id, a);
				nextAddress = Math.max(nextAddress, a.id + 1);
				if (n(f[8]) == 1)
					makeDefault(a);
				break;
			}
			case "act": {
				Act a = new Act();
				a.id = n(f[1]); a.type = n(f[2]); a.name = f[3]; a.min = Double.parseDouble(f[4]); a.ext = n(f[5]); a.goods = ids(f[6]);
				a.items = new LinkedHashMap<>();
				for (String e : f[7].split(","))
					if (!e.isEmpty())
						a.items.put(n(e.split(":")[0]), Double.parseDouble(e.split(":")[1]));
				acts.put(a.id, a);
				break;
			}
			case "keyword": keywords.addAll(List.of(f[1].split(","))); break;
			case "comment": {
				Comment c = new Comment();
				c.id = n(f[1]); c.goods = n(f[2]); c.user = f[3]; c.rank = n(f[4]); c.time = time(f[5]); c.content = f[6]; c.reply = f[7];
				comments.add(c);
				break;
			}
			case "ad": ads.add(Arrays.copyOfRange(f, 1, 6)); break;
			case "card": {
				Card c = new Card();
				c.password = f[2]; c.value = Double.parseDouble(f[3]); c.used = n(f[4]) == 1;
				cards.put(f[1], c);
				break;
			}
			case "bonustype": {
				BonusType t = new BonusType();
				t.name = f[2]; t.money = Double.parseDouble(f[3]); t.min = Double.parseDouble(f[4]); t.end = time(f[5]);
				bonusTypes.put(n(f[1]), t);
				break;
			}
			case "bonus": {
				Bonus b = new Bonus();
				b.id = n(f[1]); b.type = n(f[2]); b.sn = f[3]; b.user = n(f[4]); b.used = n(f[5]) == 1;
				bonuses.add(b);
				break;
			}
			default: throw new IOException("unknown record in " + file + ": " + raw);
			}
		}
	}

	/** "+30d", "-12h" (from the start), Unix seconds, or 0. */
	private long time(String v) {
		if (v.endsWith("d") || v.endsWith("h"))
			return started + Long.parseLong(v.substring(0, v.length() - 1).replace("+", "")) * (v.endsWith("d") ? 86400 : 3600);
		return v.isEmpty() ? 0 : Long.parseLong(v);
	}

	// small utilities

	private static long now() { return System.currentTimeMillis() / 1000; }

	private static int n(String v) { return Integer.parseInt(v.trim()); }

	private static String s(Map<String, String> p, String k) { return p.get(k) == null ? "" : p.get(k).trim(); }

	private static int i(Map<String, String> p, String k) { return s(p, k).isEmpty() ? 0 : (int) Double.parseDouble(s(p, k)); }

	private static double d(Map<String, String> p, String k) { return s(p, k).isEmpty() ? 0 : Double.parseDouble(s(p, k)); }

	private static List<Integer> ids(String v) {
		List<Integer> l = new ArrayList<>();
		for (String x : v.split(","))
			if (!x.trim().isEmpty()) l.add(n(x));
		return l;
	}

	private static double round2(double v) { return BigDecimal.valueOf(v).setScale(2, java.math.RoundingMode.HALF_UP).doubleValue(); }

	private static String money(double v) { return String.format(Locale.ROOT, "%.2f", v); }

	private static String date(long seconds, String pattern) {
		return DateTimeFormatter.ofPattern(pattern).withZone(ZoneId.systemDefault()).format(Instant.ofEpochSecond(seconds));
	}

	private static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int k = 0; k < kv.length; k += 2)
			m.put((String) kv[k], kv[k + 1]);
		return m;
	}

	private static String ok(Object data) { return res(1, "成功", data); }

	private static String okOrEmpty(List<Object> l) { return ok(l.isEmpty() ? "" : l); }

	private static String fail(String msg) { return res(0, msg, ""); }

	private static String res(int state, String msg, Object data) { return json(obj("State", state, "Msg", msg, "Data", data)); }

	static String json(Object o) {
		StringBuilder b = new StringBuilder();
		write(b, o);
		return b.toString();
	}

	private static void write(StringBuilder b, Object o) {
		if (o instanceof String) {
			b.append('"');
			for (char c : ((String) o).toCharArray()) {
				if (c == '"' || c == '\\') b.append('\\').append(c);
				else if (c < 0x20 || c == '\u2028' || c == '\u2029')
					b.append(String.format("\\u%04x", (int) c));
				else b.append(c);
			}
			b.append('"');
		} else if (o instanceof Double) {
			b.append(BigDecimal.valueOf((Double) o).stripTrailingZeros().toPlainString());
		} else if (o instanceof Map) {
			b.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				b.append(sep);
				write(b, String.valueOf(e.getKey()));
				b.append(':');
				write(b, e.getValue());
				sep = ",";
			}
			b.append('}');
		} else if (o instanceof Collection) {
			b.append('[');
			String sep = "";
			for (Object e : (Collection<?>) o) {
				b.append(sep);
				write(b, e);
				sep = ",";
			}
			b.append(']');
		} else {
			b.append(o); // numbers, booleans, null
		}
	}

	/** A lenient JSON reader for the JSON texts the app sends: objects, arrays, strings; other values as their text. */
	static class JsonReader {
		private final String s;
		private int i;

		JsonReader(String s) { this.s = s; }

		Object value() {
			skip();
			char c = s.charAt(i);
			if (c == '{' || c == '[') {
				i++;
				boolean object = c == '{';
				char close = object ? '}' : ']';
				Map<String, Object> m = new LinkedHashMap<>();
				List<Object> l = new ArrayList<>();
				skip();
				if (s.charAt(i) == close) {
					i++;
					return object ? m : l;
				}
				while (true) {
					if (object) {
						String key = String.valueOf(value());
						skip();
						if (s.charAt(i++) != ':')
							throw new IllegalArgumentException("':' expected at " + i);
						m.put(key, value());
					} else {
						l.add(value());
					}
					skip();
					char d = s.charAt(i++);
					if (d == close) return object ? m : l;
					if (d != ',')
						throw new IllegalArgumentException("',' expected at " + i);
				}
			}
			if (c == '"') {
				StringBuilder b = new StringBuilder();
				for (i++; (c = s.charAt(i++)) != '"';) {
					if (c < ' ')
						throw new IllegalArgumentException("control character in a string at " + i);
					if (c != '\\') {
						b.append(c);
						continue;
					}
					c = s.charAt(i++);
					switch (c) {
					case 'n': b.append('\n'); break;
					case 't': b.append('\t'); break;
					case 'r': b.append('\r'); break;
					case 'b': b.append('\b'); break;
					case 'f': b.append('\f'); break;
					case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
					default: b.append(c);
					}
				}
				return b.toString();
			}
			int from = i;
			while (i < s.length() && ",:]} \t\r\n".indexOf(s.charAt(i)) < 0)
				i++;
			String t = s.substring(from, i);
			if (t.isEmpty())
				throw new IllegalArgumentException("value expected at " + i);
			return t.equals("null") ? null : t.equals("true") || t.equals("false") ? Boolean.valueOf(t) : t;
		}

		private void skip() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i)))
				i++;
		}
	}
}
