package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * App 后台的替身。真正的后台拿不到，这里用 JDK 自带的 HttpServer 实现 App 用到的全部接口：
 * 数据放在内存里，从 stubs/server/data/seed.json 读入（相对当前目录，即项目根目录），
 * 图片从 stubs/server/data/upload 提供。测试在进程内用 start/stop/reset 启动它，
 * README 的启动命令或 main 也可以单独运行它（端口取 args[0]，默认 8080）。
 * POST {base}/service 收 JSON {"action","params"} 或找货上传的 multipart；GET {base}/service?action=..
 * 同样分发；GET {base}/upload/名字 返回图片。回答 {"success","message","data"}。
 */
public class BackendServer {
	private static final String DATA_DIR = "stubs/server/data";
	private static final String[] USER_KEYS = { "id", "loginName", "phone", "fullName", "address", "avatarFile",
			"companyName", "commonSteels", "coverageSteels", "specialNeeds", "telephone", "role" };

	private final HttpServer server;
	private final ExecutorService executor;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Random random = new Random();
	private Map<String, List<Map<String, Object>>> db;
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, String> lastCodes = new HashMap<>();
	private final Set<String> verified = new HashSet<>();
	private final List<Map<String, Object>> needs = new ArrayList<>();
	private final List<Map<String, Object>> uploads = new ArrayList<>();
	private int seq;
	private String failing;

	/** 接口的业务错误：success=false，message 和 data 都是这句话 */
	private static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Fail(String message) {
			super(message);
		}
	}

	private record Reply(String message, Object data) {
	}

	private BackendServer(int port) throws IOException {
		reset();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/oneSteel/service", this::service);
		server.createContext("/oneSteel/upload/", this::picture);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.start();
	}

	/** 启动；port 为 0 时取一个空闲端口，只监听 127.0.0.1 */
	public static BackendServer start(int port) {
		try {
			return new BackendServer(port);
		} catch (IOException e) {
			throw new IllegalStateException("后台替身启动失败：" + e.getMessage(), e);
		}
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/oneSteel";
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** 重新读入种子数据，清掉验证码、需求和上传记录 */
	public synchronized void reset() {
		try {
			String json = Files.readString(Paths.get(DATA_DIR, "seed.json"), StandardCharsets.UTF_8);
			db = gson.fromJson(json, new TypeToken<Map<String, List<Map<String, Object>>>>() {
			}.getType());
		} catch (IOException e) {
			throw new IllegalStateException("读不到种子数据 " + Paths.get(DATA_DIR, "seed.json").toAbsolutePath(), e);
		}
		codes.clear();
		lastCodes.clear();
		verified.clear();
		needs.clear();
		uploads.clear();
		seq = 0;
		failing = null;
	}

	/** 让这个接口（如 "BanerAction$getBanerList"）回答失败，直到 fail(null) 或 reset */
	public synchronized void fail(String action) {
		failing = action;
	}

	/** 清空一张表（如 "news"），直到 reset */
	public synchronized void clear(String table) {
		table(table).clear();
	}

	/** 最近发给这个手机号的短信验证码（没有则为 null） */
	public synchronized String lastCode(String phone) {
		return lastCodes.get(phone);
	}

	public synchronized List<Map<String, Object>> needs() {
		return new ArrayList<>(needs);
	}

	public synchronized List<Map<String, Object>> uploads() {
		return new ArrayList<>(uploads);
	}

	/** 订单（含 items 明细），没有则为 null */
	public synchronized Map<String, Object> order(String id) {
		Map<String, Object> o = find("orders", id);
		return o == null ? null : new LinkedHashMap<>(o);
	}

	/** 用户（含 passWord 的 MD5 和 serviceId），没有则为 null */
	public synchronized Map<String, Object> user(String loginName) {
		Map<String, Object> u = userByLogin(loginName);
		return u == null ? null : new LinkedHashMap<>(u);
	}

	/** 该用户的购物车记录 */
	public synchronized List<Map<String, Object>> cart(String userId) {
		return where("carts", "userId", userId);
	}

	public static void main(String[] args) throws Exception {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("后台替身已启动: " + s.baseUrl());
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- HTTP

	private void service(HttpExchange ex) throws IOException {
		Map<String, Object> answer = new LinkedHashMap<>();
		try {
			Reply reply;
			if (ex.getRequestMethod().equalsIgnoreCase("GET")) {
				Map<String, String> params = query(ex.getRequestURI().getRawQuery());
				String action = params.remove("action");
				reply = dispatch(action == null ? "" : action, params);
			} else {
				byte[] body = ex.getRequestBody().readAllBytes();
				String type = ex.getRequestHeaders().getFirst("Content-Type");
				if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
					reply = upload(type, body);
				} else {
					Map<String, Object> req;
					try {
						req = gson.fromJson(new String(body, StandardCharsets.UTF_8),
								new TypeToken<Map<String, Object>>() {
								}.getType());
					} catch (JsonSyntaxException e) {
						req = null;
					}
					if (req == null || !(req.get("action") instanceof String)) {
						throw new Fail("请求格式不正确");
					}
					Map<String, String> params = new HashMap<>();
					if (req.get("params") instanceof Map<?, ?> m) {
						for (Map.Entry<?, ?> e : m.entrySet()) {
							params.put(String.valueOf(e.getKey()), e.getValue() == null ? "" : String.valueOf(e.getValue()));
						}
					}
					reply = dispatch((String) req.get("action"), params);
				}
			}
			answer.put("success", true);
			answer.put("message", reply.message());
			answer.put("data", reply.data());
		} catch (Fail e) {
			answer.put("success", false);
			answer.put("message", e.getMessage());
			answer.put("data", e.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			answer.put("success", false);
			answer.put("message", "服务器内部错误");
			answer.put("data", "服务器内部错误");
		}
		send(ex, 200, "application/json; charset=UTF-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
	}

	private void picture(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/oneSteel/upload/".length());
		Path file = Paths.get(DATA_DIR, "upload", name);
		if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.contains("..") || !Files.isRegularFile(file)) {
			send(ex, 404, "text/plain; charset=UTF-8", "文件不存在".getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, "image/png", Files.readAllBytes(file));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw == null || raw.isEmpty()) {
			return map;
		}
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return map;
	}

	/** 找货上传（ZhaoHuoAct）：文本 userId/content/phone，文件 photo/voice（都可缺） */
	private synchronized Reply upload(String contentType, byte[] body) {
		String boundary = null;
		for (String part : contentType.split(";")) {
			part = part.trim();
			if (part.toLowerCase().startsWith("boundary=")) {
				boundary = part.substring(9).replace("\"", "");
			}
		}
		if (boundary == null) {
			throw new Fail("请求格式不正确");
		}
		Map<String, String> text = new HashMap<>();
		Map<String, byte[]> files = new HashMap<>();
		Map<String, String> fileNames = new HashMap<>();
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > next) {
				break;
			}
			String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataStart = headEnd + 4, dataEnd = Math.max(dataStart, next - 2);
			String name = headerParam(headers, "name"), fileName = headerParam(headers, "filename");
			if (name != null) {
				if (fileName != null) {
					byte[] bytes = new byte[dataEnd - dataStart];
					System.arraycopy(body, dataStart, bytes, 0, bytes.length);
					files.put(name, bytes);
					fileNames.put(name, fileName);
				} else {
					text.put(name, new String(body, dataStart, dataEnd - dataStart, charsetOf(headers)));
				}
			}
			pos = next;
		}
		String content = text.getOrDefault("content", "").trim(), phone = text.getOrDefault("phone", "").trim();
		if (content.isEmpty() || phone.isEmpty()) {
			throw new Fail("请填写找货内容和联系电话");
		}
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("userId", text.getOrDefault("userId", ""));
		row.put("content", content);
		row.put("phone", phone);
		row.put("photo", files.containsKey("photo") ? files.get("photo").length : 0);
		row.put("voice", files.containsKey("voice") ? files.get("voice").length : 0);
		row.put("photoName", fileNames.getOrDefault("photo", ""));
		row.put("voiceName", fileNames.getOrDefault("voice", ""));
		uploads.add(row);
		return new Reply("提交成功", "提交成功");
	}

	private static String headerParam(String headers, String key) {
		for (String line : headers.split("\r\n")) {
			if (!line.toLowerCase().startsWith("content-disposition:")) {
				continue;
			}
			for (String p : line.substring(line.indexOf(':') + 1).split(";")) {
				p = p.trim();
				if (p.startsWith(key + "=")) {
					return p.substring(key.length() + 1).replace("\"", "");
				}
			}
		}
		return null;
	}

	private static Charset charsetOf(String headers) {
		for (String line : headers.split("\r\n")) {
			int i = line.toLowerCase().indexOf("charset=");
			if (line.toLowerCase().startsWith("content-type:") && i > 0) {
				try {
					return Charset.forName(line.substring(i + 8).split(";")[0].replace("\"", "").trim());
				} catch (RuntimeException e) {
					return StandardCharsets.UTF_8;
				}
			}
		}
		return StandardCharsets.UTF_8;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- 接口

	private synchronized Reply dispatch(String fullAction, Map<String, String> p) {
		String action = fullAction.substring(fullAction.lastIndexOf('.') + 1);
		if (action.equals(failing)) {
			throw new Fail("服务器内部错误");
		}
		switch (action) {
		case "LoginAction$login": return login(p);
		case "LoginAction$getValidate": return getValidate(p);
		case "LoginAction$checkValidate": return checkValidate(p);
		case "LoginAction$register": return register(p);
		case "LoginAction$forgetPassword": return forgetPassword(p);
		case "LoginAction$changPassword": return changPassword(p);
		case "GoodsAction$getDescriptionList": {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> d : table("descriptions")) {
				if (arg(p, "category").isEmpty() || arg(p, "category").equals(s(d, "category"))) {
					out.add(pick(d, "id", "descriptionName"));
				}
			}
			return list(out, p);
		}
		case "GoodsAction$getMaterialList": return list(present("materials", "materialid", p, new String[] { "nameid" },
				"id", "materialName"), p);
		case "GoodsAction$getNormsList": return list(present("norms", "normsid", p, new String[] { "nameid", "materialid" },
				"id", "normsName"), p);
		case "GoodsAction$getGoodLengthList": return list(present("lengths", "lengthsid", p,
				new String[] { "nameid", "materialid", "normsid" }, "id", "lengths"), p);
		case "GoodsAction$getOrginList": return list(present("orgins", "orginid", p,
				new String[] { "nameid", "materialid", "normsid", "lengthsid" }, "id", "orginName", "avatarFile"), p);
		case "GoodsAction$getGoodsList": return getGoodsList(p);
		case "GoodsAction$getGoodsInfo": return getGoodsInfo(p);
		case "ShoppingCartAction$getShopping": return getShopping(p);
		case "ShoppingCartAction$setShoppingCart": return setShoppingCart(p);
		case "ShoppingCartAction$del": {
			Map<String, Object> row = find("carts", arg(p, "id"));
			if (row == null) {
				throw new Fail("购物车记录不存在");
			}
			table("carts").remove(row);
			return new Reply("删除成功", "success");
		}
		case "OrderAction$setOrder": return setOrder(p);
		case "OrderAction$getList": return orderList(where("orders", "userId", arg(p, "userId")), p);
		case "OrderAction$getLists": {
			Map<String, Object> staff = find("users", arg(p, "userId"));
			if (staff == null || !"4".equals(s(staff, "role"))) {
				throw new Fail("无权限");
			}
			List<Map<String, Object>> orders = new ArrayList<>();
			for (Map<String, Object> o : table("orders")) {
				Map<String, Object> buyer = find("users", s(o, "userId"));
				if (buyer != null && s(staff, "id").equals(s(buyer, "serviceId"))) {
					orders.add(o);
				}
			}
			return orderList(orders, p);
		}
		case "OrderAction$getOrder": return getOrder(p);
		case "OrderAction$ManageOrder": {
			Map<String, Object> o = find("orders", arg(p, "orderid"));
			if (o == null) {
				throw new Fail("订单不存在");
			}
			if (!arg(p, "code").matches("[0-4]")) {
				throw new Fail("状态不正确");
			}
			o.put("code", arg(p, "code"));
			o.put("bz", arg(p, "bz"));
			return new Reply("操作成功", "success");
		}
		case "NewsMarketAction$getNewMarketList": {
			List<Map<String, Object>> news = where("news", "code", arg(p, "code"));
			news.sort(newest("timeUp"));
			return list(pickAll(news, "id", "title", "timeUp", "avatarFile"), p);
		}
		case "NewsMarketAction$getNewMarketinfo": return new Reply("查询成功",
				pick(found("news", arg(p, "id"), "资讯不存在"), "id", "title", "timeUp", "byuser", "content"));
		case "SteelServiceAction$getNewMarketList": {
			List<Map<String, Object>> rows = new ArrayList<>(table("services"));
			rows.sort(newest("createTime"));
			return list(pickAll(rows, "id", "title", "createTime"), p);
		}
		case "SteelServiceAction$getNewMarkeInfo": return new Reply("查询成功",
				pick(found("services", arg(p, "id"), "服务不存在"), "id", "title", "createTime", "userName", "content"));
		case "BanerAction$getBanerList": return list(pickAll(table("banners"), "id", "avatarFile"), p);
		case "BanerAction$getbuyerList": return list(pickAll(table("buyerBanners"), "id", "avatarFile"), p);
		case "NeedAction$setNeedInfo": {
			for (String k : new String[] { "name", "material", "specification", "department", "demand" }) {
				if (arg(p, k).trim().isEmpty()) {
					throw new Fail("请填写完整的需求信息");
				}
			}
			Map<String, Object> need = new LinkedHashMap<>();
			for (String k : new String[] { "name", "material", "specification", "department", "demand", "users", "phone" }) {
				need.put(k, arg(p, k));
			}
			needs.add(need);
			return new Reply("提交成功", "success");
		}
		default:
			throw new Fail("未知的接口：" + action);
		}
	}

	private Reply login(Map<String, String> p) {
		Map<String, Object> u = userByLogin(arg(p, "loginName"));
		if (u == null) {
			throw new Fail("用户不存在");
		}
		if (!s(u, "passWord").equalsIgnoreCase(arg(p, "passWord"))) {
			throw new Fail("密码错误");
		}
		Map<String, Object> out = pick(u, USER_KEYS);
		Map<String, Object> staff = find("users", s(u, "serviceId"));
		out.put("serviceUsers", staff == null ? "" : s(staff, "phone"));
		out.put("servicename", staff == null ? "" : s(staff, "fullName"));
		return new Reply("登录成功", out);
	}

	private Reply getValidate(Map<String, String> p) {
		String phone = arg(p, "phone");
		boolean known = userByLogin(phone) != null;
		if ("1".equals(arg(p, "Vtype")) && known) {
			throw new Fail("该手机号已注册");
		}
		if ("2".equals(arg(p, "Vtype")) && !known) {
			throw new Fail("该手机号未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		lastCodes.put(phone, code);
		System.out.println("短信验证码 " + phone + ": " + code);
		return new Reply("验证码已发送", "success");
	}

	private Reply checkValidate(Map<String, String> p) {
		String phone = arg(p, "phone");
		String code = codes.get(phone);
		if (code == null) {
			throw new Fail("请先获取验证码");
		}
		if (!code.equals(arg(p, "valNum").trim())) {
			throw new Fail("验证码错误");
		}
		codes.remove(phone);
		verified.add(phone);
		return new Reply("验证成功", "success");
	}

	private Reply register(Map<String, String> p) {
		String loginName = arg(p, "loginName");
		if (userByLogin(loginName) != null) {
			throw new Fail("该手机号已注册");
		}
		if (!verified.remove(loginName)) {
			throw new Fail("请先验证手机号");
		}
		Map<String, Object> staff = null;
		for (Map<String, Object> u : table("users")) {
			if (staff == null && "4".equals(s(u, "role"))) {
				staff = u;
			}
		}
		Map<String, Object> u = new LinkedHashMap<>();
		u.put("id", nextId("users"));
		for (String k : new String[] { "loginName", "passWord", "phone", "fullName", "address", "companyName",
				"commonSteels", "coverageSteels", "specialNeeds", "telephone" }) {
			u.put(k, arg(p, k));
		}
		if (arg(p, "phone").isEmpty()) {
			u.put("phone", loginName);
		}
		u.put("avatarFile", "");
		u.put("role", "1");
		u.put("serviceId", staff == null ? "" : s(staff, "id"));
		table("users").add(u);
		return new Reply("注册成功", "success");
	}

	private Reply forgetPassword(Map<String, String> p) {
		Map<String, Object> u = userByLogin(arg(p, "loginName"));
		if (u == null) {
			throw new Fail("用户不存在");
		}
		if (!verified.remove(arg(p, "loginName"))) {
			throw new Fail("请先验证手机号");
		}
		u.put("passWord", arg(p, "newPassWord"));
		return new Reply("密码重置成功", "success");
	}

	private Reply changPassword(Map<String, String> p) {
		Map<String, Object> u = userByLogin(arg(p, "loginName"));
		if (u == null) {
			throw new Fail("用户不存在");
		}
		if (!s(u, "passWord").equalsIgnoreCase(arg(p, "oldPassWord"))) {
			throw new Fail("原密码错误");
		}
		u.put("passWord", arg(p, "newPassWord"));
		return new Reply("密码修改成功", "success");
	}

	private Reply getGoodsList(Map<String, String> p) {
		List<Map<String, Object>> goods = goods(p, "nameid", "materialid", "normsid", "lengthsid", "orginid");
		Comparator<Map<String, Object>> byPrice = Comparator.comparingDouble(g -> number(s(g, "price")));
		if ("1".equals(arg(p, "direct"))) {
			goods.sort(byPrice);
		} else if ("2".equals(arg(p, "direct"))) {
			goods.sort(byPrice.reversed());
		}
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> g : goods) {
			Map<String, Object> row = pick(g, "id", "storage", "price", "mobilePhone");
			row.put("norms", name("norms", s(g, "normsid"), "normsName"));
			row.put("lengths", name("lengths", s(g, "lengthsid"), "lengths"));
			row.put("orgin", name("orgins", s(g, "orginid"), "orginName"));
			out.add(row);
		}
		return list(out, p);
	}

	private Reply getGoodsInfo(Map<String, String> p) {
		Map<String, Object> g = found("goods", arg(p, "id"), "商品不存在");
		Map<String, Object> out = pick(g, "id");
		putNames(out, g);
		out.putAll(pick(g, "price", "area", "storage", "inventory"));
		out.put("goodsupdateTime", s(g, "updateTime"));
		return new Reply("查询成功", out);
	}

	private Reply getShopping(Map<String, String> p) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> c : where("carts", "userId", arg(p, "userId"))) {
			Map<String, Object> g = find("goods", s(c, "goodsId"));
			Map<String, Object> row = pick(c, "id", "goodsId");
			if (g != null) {
				putNames(row, g);
				row.remove("lengths");
				row.put("storage", s(g, "storage"));
			}
			row.put("buyNum", s(c, "buyNum"));
			row.put("singlePrice", s(c, "singlePrice"));
			out.add(row);
		}
		return list(out, p);
	}

	private Reply setShoppingCart(Map<String, String> p) {
		Map<String, Object> row = null;
		if (!arg(p, "id").isEmpty()) {
			row = find("carts", arg(p, "id"));
			if (row == null) {
				throw new Fail("购物车记录不存在");
			}
		}
		if (find("users", arg(p, "userId")) == null) {
			throw new Fail("用户不存在");
		}
		Map<String, Object> g = found("goods", arg(p, "goodsId"), "商品不存在");
		double num = number(arg(p, "buyNum"));
		if (!(num > 0)) {
			throw new Fail("数量不正确");
		}
		if (num > number(s(g, "inventory"))) {
			throw new Fail("库存不足");
		}
		if (row == null) {
			row = new LinkedHashMap<>();
			row.put("id", nextId("carts"));
			table("carts").add(row);
		}
		row.put("userId", arg(p, "userId"));
		row.put("goodsId", arg(p, "goodsId"));
		row.put("buyNum", arg(p, "buyNum"));
		row.put("singlePrice", arg(p, "singlePrice"));
		return new Reply("加入购物车成功", "success");
	}

	private Reply setOrder(Map<String, String> p) {
		String userId = arg(p, "userId");
		if (find("users", userId) == null) {
			throw new Fail("用户不存在");
		}
		List<Map<String, Object>> cart = where("carts", "userId", userId);
		if (cart.isEmpty()) {
			throw new Fail("购物车为空");
		}
		if (arg(p, "phone").trim().isEmpty() || arg(p, "address").trim().isEmpty()) {
			throw new Fail("请填写收货电话和地址");
		}
		List<Map<String, Object>> items = new ArrayList<>();
		double tons = 0;
		for (Map<String, Object> c : cart) {
			Map<String, Object> g = find("goods", s(c, "goodsId"));
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("id", String.valueOf(items.size() + 1));
			item.put("goodsId", s(c, "goodsId"));
			if (g != null) {
				putNames(item, g);
				item.put("storage", s(g, "storage"));
				item.put("price", s(g, "price"));
			}
			item.put("buyNum", s(c, "buyNum"));
			item.put("singlePrice", s(c, "singlePrice"));
			items.add(item);
			tons += number(s(c, "buyNum"));
		}
		Date now = new Date();
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("id", nextId("orders"));
		o.put("orderNumber", "YG" + new SimpleDateFormat("yyyyMMddHHmmss").format(now) + String.format("%03d", ++seq));
		o.put("orderDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
		o.put("code", "0");
		o.put("userId", userId);
		o.put("phone", arg(p, "phone"));
		o.put("address", arg(p, "address"));
		o.put("totalValue", arg(p, "totalValue"));
		o.put("totaltons", String.format("%.3f", tons));
		o.put("bz", "");
		o.put("items", items);
		table("orders").add(o);
		table("carts").removeAll(cart);
		return new Reply("订单提交成功", s(o, "id"));
	}

	private Reply orderList(List<Map<String, Object>> orders, Map<String, String> p) {
		orders = new ArrayList<>(orders);
		orders.sort(newest("orderDate"));
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> o : orders) {
			Map<String, Object> row = pick(o, "id", "orderNumber", "orderDate", "code");
			Map<String, Object> buyer = find("users", s(o, "userId"));
			row.put("buyer", buyer == null ? "" : s(buyer, "companyName"));
			out.add(row);
		}
		return list(out, p);
	}

	@SuppressWarnings("unchecked")
	private Reply getOrder(Map<String, String> p) {
		Map<String, Object> o = found("orders", arg(p, "orderid"), "订单不存在");
		Map<String, Object> buyer = find("users", s(o, "userId"));
		Map<String, Object> staff = buyer == null ? null : find("users", s(buyer, "serviceId"));
		Map<String, Object> out = pick(o, "id", "orderNumber", "orderDate");
		out.put("companyName", buyer == null ? "" : s(buyer, "companyName"));
		out.put("buyUser", buyer == null ? "" : s(buyer, "fullName"));
		out.put("phone", s(o, "phone"));
		out.put("telephone", staff == null ? "" : s(staff, "telephone"));
		out.put("address", s(o, "address"));
		out.put("code", s(o, "code"));
		out.put("service", staff == null ? "" : s(staff, "fullName"));
		out.put("totaltons", s(o, "totaltons"));
		out.put("totalValue", s(o, "totalValue"));
		List<Map<String, Object>> items = o.get("items") instanceof List ? (List<Map<String, Object>>) o.get("items") : List.of();
		out.put("orders", pickAll(items, "id", "name", "material", "norms", "lengths", "orgin", "storage", "price",
				"buyNum", "singlePrice"));
		return new Reply("查询成功", out);
	}

	// ---------------------------------------------------------------- 工具

	private List<Map<String, Object>> table(String name) {
		return db.computeIfAbsent(name, k -> new ArrayList<>());
	}

	private Map<String, Object> find(String table, String id) {
		for (Map<String, Object> row : table(table)) {
			if (s(row, "id").equals(id)) {
				return row;
			}
		}
		return null;
	}

	private Map<String, Object> found(String table, String id, String missing) {
		Map<String, Object> row = find(table, id);
		if (row == null) {
			throw new Fail(missing);
		}
		return row;
	}

	private List<Map<String, Object>> where(String table, String key, String value) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> row : table(table)) {
			if (s(row, key).equals(value)) {
				out.add(row);
			}
		}
		return out;
	}

	private Map<String, Object> userByLogin(String loginName) {
		List<Map<String, Object>> rows = where("users", "loginName", loginName);
		return rows.isEmpty() ? null : rows.get(0);
	}

	private String nextId(String table) {
		int max = 0;
		for (Map<String, Object> row : table(table)) {
			max = Math.max(max, (int) number(s(row, "id")));
		}
		return String.valueOf(max + 1);
	}

	private String name(String table, String id, String field) {
		Map<String, Object> row = find(table, id);
		return row == null ? "" : s(row, field);
	}

	/** name/material/norms/lengths/orgin 的名称 */
	private void putNames(Map<String, Object> out, Map<String, Object> g) {
		out.put("name", name("descriptions", s(g, "nameid"), "descriptionName"));
		out.put("material", name("materials", s(g, "materialid"), "materialName"));
		out.put("norms", name("norms", s(g, "normsid"), "normsName"));
		out.put("lengths", name("lengths", s(g, "lengthsid"), "lengths"));
		out.put("orgin", name("orgins", s(g, "orginid"), "orginName"));
	}

	/** 按 keys 中非空的参数筛选商品 */
	private List<Map<String, Object>> goods(Map<String, String> p, String... keys) {
		List<Map<String, Object>> out = new ArrayList<>();
		next: for (Map<String, Object> g : table("goods")) {
			for (String k : keys) {
				if (!arg(p, k).isEmpty() && !arg(p, k).equals(s(g, k))) {
					continue next;
				}
			}
			out.add(g);
		}
		return out;
	}

	/** 在筛选后的商品中出现过的表行；筛选参数全空时返回整张表 */
	private List<Map<String, Object>> present(String table, String goodsKey, Map<String, String> p, String[] filters,
			String... fields) {
		boolean any = false;
		for (String f : filters) {
			any |= !arg(p, f).isEmpty();
		}
		Set<String> ids = new HashSet<>();
		for (Map<String, Object> g : goods(p, filters)) {
			ids.add(s(g, goodsKey));
		}
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> row : table(table)) {
			if (!any || ids.contains(s(row, "id"))) {
				out.add(pick(row, fields));
			}
		}
		return out;
	}

	/** 有 pageNumber（从 1 起）和 pageSize 时分页，否则返回全部 */
	private static Reply list(List<Map<String, Object>> rows, Map<String, String> p) {
		try {
			int number = Integer.parseInt(arg(p, "pageNumber")), size = Integer.parseInt(arg(p, "pageSize"));
			if (number >= 1 && size >= 1) {
				int from = (int) Math.min((long) (number - 1) * size, rows.size());
				rows = rows.subList(from, Math.min(from + size, rows.size()));
			}
		} catch (NumberFormatException e) {
			// 没有分页参数：全部
		}
		return new Reply("查询成功", new ArrayList<>(rows));
	}

	/** 按时间字段倒序，相同时 id 大的在前 */
	private static Comparator<Map<String, Object>> newest(String timeKey) {
		Comparator<Map<String, Object>> c = Comparator.comparing(r -> s(r, timeKey));
		return c.thenComparingDouble(r -> number(s(r, "id"))).reversed();
	}

	private static Map<String, Object> pick(Map<String, Object> row, String... keys) {
		Map<String, Object> out = new LinkedHashMap<>();
		for (String k : keys) {
			out.put(k, s(row, k));
		}
		return out;
	}

	private static List<Map<String, Object>> pickAll(List<Map<String, Object>> rows, String... keys) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> row : rows) {
			out.add(pick(row, keys));
		}
		return out;
	}

	private static String s(Map<String, Object> row, String key) {
		Object v = row.get(key);
		return v == null ? "" : String.valueOf(v);
	}

	private static String arg(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	private static double number(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}
}
